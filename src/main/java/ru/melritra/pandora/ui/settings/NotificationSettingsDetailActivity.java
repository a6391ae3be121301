/*
 * Edits one alarm phone slot of the current device, chosen by phoneType: its number and a bit mask
 * of notification events. refresh copies the stored number into phoneEdit and turns the mask into
 * seven checkable rows with two flags each. applyBluetoothSettings writes the typed number back
 * and rebuilds the mask from the rows. The four private accessors map phoneType to the matching
 * getter or setter on the device's stored alarm settings, and the row order in refresh must match
 * the bit order in applyBluetoothSettings.
 */
package ru.melritra.pandora.ui.settings;

import android.widget.EditText;
import android.widget.ListView;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;

import unnamed.CheckableItemAdapter;

public class NotificationSettingsDetailActivity extends BaseSettingsActivity
{

  protected EditText phoneEdit;
  protected ListView eventsList;
  /**
   * Picks the slot for every accessor; a null value makes each switch throw NullPointerException.
   */
  protected unnamed.PhoneItem.PhoneType phoneType;
  
  private CheckableItemAdapter eventsAdapter;
  
  /**
   * PHONE1 has no case, so it, like any value without a case, falls to the default return of
   * phone_1; the three methods below follow the same pattern.
   */
  private java.lang.String getPhone(unnamed.PhoneItem.PhoneType paramType)
  {
    switch (paramType)
    {
    case PHONE2:
      return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_2();
    case PHONE3:
      return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_3();
    case RESCUE_PHONE1:
      return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_rescue1();
    case RESCUE_PHONE2:
      return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_rescue2();
    }
    return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_1();
  }
  
  /**
   * Writes go straight into the store's AlarmSettings object for the device, so any later read
   * from the store sees the change.
   */
  private void setPhoneEvents(unnamed.PhoneItem.PhoneType paramType, java.lang.Integer paramInteger)
  {
    switch (paramType)
    {
    case PHONE2:
      session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_2_events(paramInteger);
      return;
    case PHONE3:
      session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_3_events(paramInteger);
      return;
    case RESCUE_PHONE1:
      session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_rescue1_events(paramInteger);
      return;
    case RESCUE_PHONE2:
      session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_rescue2_events(paramInteger);
      return;
    }
    session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_1_events(paramInteger);
  }
  
  private void setPhone(unnamed.PhoneItem.PhoneType paramType, java.lang.String paramString)
  {
    switch (paramType)
    {
    case PHONE2:
      session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_2(paramString);
      return;
    case PHONE3:
      session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_3(paramString);
      return;
    case RESCUE_PHONE1:
      session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_rescue1(paramString);
      return;
    case RESCUE_PHONE2:
      session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_rescue2(paramString);
      return;
    }
    session.getDeviceStore().getAlarmSettings().get(device.getId()).setPhone_1(paramString);
  }
  
  private java.lang.Integer getPhoneEvents(unnamed.PhoneItem.PhoneType paramType)
  {
    switch (paramType)
    {
    case PHONE2:
      return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_2_events();
    case PHONE3:
      return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_3_events();
    case RESCUE_PHONE1:
      return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_rescue1_events();
    case RESCUE_PHONE2:
      return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_rescue2_events();
    }
    return session.getDeviceStore().getAlarmSettings().get(device.getId()).getPhone_1_events();
  }

  @Override
  protected void refresh()
  {
    phoneEdit.setText(getPhone(phoneType));
    // The stored events value is unboxed here, so it must not be null.
    int i = getPhoneEvents(phoneType).intValue();
    eventsAdapter.clear();
    // Row k tests the masks 1 << 2k and 1 << 2k+1: security uses 1 and 2, auto-protect 4 and 8,
    // and so on up to engine run with 4096 and 8192.
    eventsAdapter.add(new unnamed.NotificationEventItem(unnamed.DrawableUtils.getAttrResourceId(R.attr.warning_icon, this), getString(R.string.notification_security), unnamed.BitUtils.hasAllFlags(i, 1), unnamed.BitUtils.hasAllFlags(i, 2)));
    eventsAdapter.add(new unnamed.NotificationEventItem(unnamed.DrawableUtils.getAttrResourceId(R.attr.shield_icon, this), getString(R.string.notification_auto_protect), unnamed.BitUtils.hasAllFlags(i, 4), unnamed.BitUtils.hasAllFlags(i, 8)));
    eventsAdapter.add(new unnamed.NotificationEventItem(unnamed.DrawableUtils.getAttrResourceId(R.attr.impact_icon, this), getString(R.string.notification_shock), unnamed.BitUtils.hasAllFlags(i, 16), unnamed.BitUtils.hasAllFlags(i, 32)));
    eventsAdapter.add(new unnamed.NotificationEventItem(unnamed.DrawableUtils.getAttrResourceId(R.attr.level_icon, this), getString(R.string.notification_slope), unnamed.BitUtils.hasAllFlags(i, 64), unnamed.BitUtils.hasAllFlags(i, 128)));
    eventsAdapter.add(new unnamed.NotificationEventItem(unnamed.DrawableUtils.getAttrResourceId(R.attr.run_icon, this), getString(R.string.notification_motion), unnamed.BitUtils.hasAllFlags(i, 256), unnamed.BitUtils.hasAllFlags(i, 512)));
    eventsAdapter.add(new unnamed.NotificationEventItem(unnamed.DrawableUtils.getAttrResourceId(R.attr.voltage_icon, this), getString(R.string.notification_low_voltage), unnamed.BitUtils.hasAllFlags(i, 1024), unnamed.BitUtils.hasAllFlags(i, 2048)));
    eventsAdapter.add(new unnamed.NotificationEventItem(unnamed.DrawableUtils.getAttrResourceId(R.attr.engine_icon, this), getString(R.string.notification_engine_run), unnamed.BitUtils.hasAllFlags(i, 4096), unnamed.BitUtils.hasAllFlags(i, 8192)));
    eventsList.setAdapter(eventsAdapter);
    eventsAdapter.notifyDataSetChanged();
  }

  @Override
  protected void applyBluetoothSettings()
  {
    super.applyBluetoothSettings();
    setPhone(phoneType, phoneEdit.getText().toString());
    // The mask starts at 0 and is rebuilt only from the rows, so an unchecked flag is cleared and
    // any bit outside the rows, such as 16384, is not carried over.
    int i = 0;
    // each event occupies two adjacent bits of the mask
    for (int j = 0; j < eventsAdapter.getCount(); j++)
    {
      if (eventsAdapter.getItem(j).isFirstChecked()) {
        // Shift binds looser than arithmetic, so for row j = 2 the first flag is 1 << 4 = 16 and
        // the second is 1 << 5 = 32, the same pair refresh reads for the shock row.
        i = unnamed.BitUtils.addFlags(i, 1 << j * 2);
      }
      if (eventsAdapter.getItem(j).isSecondChecked()) i = unnamed.BitUtils.addFlags(i, 1 << j * 2 + 1);
    }
    // Stored into the selected slot only; the other slots keep their masks.
    setPhoneEvents(phoneType, i);
  }

  @Override
  protected void onCreate(android.os.Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // refresh fills this adapter, so refresh must not run before this line.
    eventsAdapter = new CheckableItemAdapter(this);
    skipBluetooth = true;
  }

}
