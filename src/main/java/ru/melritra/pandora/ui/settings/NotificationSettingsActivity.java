/*
 * Lists the device's five alarm phone slots, three regular and two rescue, and opens the detail
 * screen for a tapped slot, passing its phone type. setupToolbar creates the adapter and the click
 * handling. refresh refills the list from the session's stored alarm settings on each resume and
 * on each settings-received event.
 */
package ru.melritra.pandora.ui.settings;

import android.widget.ListView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;

import com.squareup.otto.Subscribe;

public class NotificationSettingsActivity extends BaseActivity
{

  protected ListView listView;
  
  private unnamed.PhoneTypeAdapter adapter;
  
  /**
   * The tapped position indexes the adapter, whose order refresh fixes, so position 0 opens PHONE1
   * and position 4 RESCUE_PHONE2; the request code routes the result back to this activity.
   */
  private void onItemClick(android.widget.AdapterView paramAdapterView, android.view.View paramView, int paramInt, long paramLong)
  {
    android.content.Intent localIntent = NotificationSettingsDetailActivity_.newIntentBuilder(this).get();
    localIntent.putExtra("ru.melritra.toyotares.PHONE_TYPE_EXTRA", adapter.getItem(paramInt).getType());
    startActivityForResult(localIntent, PandoraConstants.NOTIFICATION_SETTINGS_ACTIVITY_REQUEST_CODE);
  }

  @Override
  public void setupToolbar()
  {
    super.setupToolbar();
    ensureDevice();
    // Created here because refresh clears and fills this adapter and must find it already set.
    adapter = new unnamed.PhoneTypeAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener((paramAdapterView, paramView, paramInt, paramLong) -> onItemClick(paramAdapterView, paramView, paramInt, paramLong));
  }

  public void refresh()
  {
    // Needs alarm settings stored for this device; without them the getters below are called on
    // null.
    AlarmSettings localAlarmSettings = session.getDeviceStore().getAlarmSettings().get(device.getId());
    adapter.clear();
    adapter.add(new unnamed.PhoneItem(unnamed.PhoneItem.PhoneType.PHONE1, localAlarmSettings.getPhone_1(), localAlarmSettings.getPhone_1_events()));
    adapter.add(new unnamed.PhoneItem(unnamed.PhoneItem.PhoneType.PHONE2, localAlarmSettings.getPhone_2(), localAlarmSettings.getPhone_2_events()));
    adapter.add(new unnamed.PhoneItem(unnamed.PhoneItem.PhoneType.PHONE3, localAlarmSettings.getPhone_3(), localAlarmSettings.getPhone_3_events()));
    adapter.add(new unnamed.PhoneItem(unnamed.PhoneItem.PhoneType.RESCUE_PHONE1, localAlarmSettings.getPhone_rescue1(), localAlarmSettings.getPhone_rescue1_events()));
    adapter.add(new unnamed.PhoneItem(unnamed.PhoneItem.PhoneType.RESCUE_PHONE2, localAlarmSettings.getPhone_rescue2(), localAlarmSettings.getPhone_rescue2_events()));
    adapter.notifyDataSetChanged();
  }

  @Subscribe
  public void onDevicesSettingsReceived(DevicesSettingsReceived paramDevicesSettingsReceived)
  {
    refresh();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    refresh();
  }

}
