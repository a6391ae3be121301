/*
 * Subclass that binds the configuration screen's views and click handlers once the layout is set.
 * onCreate installs its own notifier around super.onCreate and then sets the layout. Each
 * setContentView variant fires the notifier, which calls onViewChanged to fill the view fields,
 * attach the device, skin and save listeners, and finally run loadSettings. This order means the
 * settings are read only after the views exist.
 */
package ru.melritra.pandora.widget.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.melritra.pandora.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WidgetConfigureActivity_ extends WidgetConfigureActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  private void registerHelper(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  @SuppressWarnings("hiding")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The current notifier is swapped for this instance's helper while the superclass runs, so
    // registerHelper attaches this activity to the helper. The previous notifier is restored
    // afterwards.
    OnViewChangedNotifier oldHelper_ = OnViewChangedNotifier.replaceNotifier(helper);
    registerHelper(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldHelper_);
    // The layout is set after the superclass onCreate, so the data request has already gone out by
    // the time the views are bound.
    setContentView(R.layout.activity_widget_configure);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    helper.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(final HasViews finder) {
    this.darkRadio = ((RadioButton) finder.internalFindViewById(R.id.darkRadio));
    this.lightRadio = ((RadioButton) finder.internalFindViewById(R.id.lightRadio));
    this.alphaSeekBar = ((SeekBar) finder.internalFindViewById(R.id.alphaSeekBar));
    this.alphaValueText = ((TextView) finder.internalFindViewById(R.id.alphaValueText));
    this.deviceNameText = ((TextView) finder.internalFindViewById(R.id.deviceNameText));
    this.skinNameText = ((TextView) finder.internalFindViewById(R.id.skinNameText));
    View view_saveBtn = finder.internalFindViewById(R.id.saveBtn);
    // A view absent from the layout stays null and gets no listener.
    if (deviceNameText != null) {
      deviceNameText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              ((WidgetConfigureActivity_) WidgetConfigureActivity_.this).showDeviceDialog();
          }
      });
    }
    if (skinNameText != null) {
      skinNameText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              ((WidgetConfigureActivity_) WidgetConfigureActivity_.this).showSkinDialog();
          }
      });
    }
    if (view_saveBtn != null) {
      view_saveBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              ((WidgetConfigureActivity_) WidgetConfigureActivity_.this).saveBtn();
          }
      });
    }
    // Runs last because loadSettings writes to the radio buttons, seek bar and labels bound just
    // above.
    loadSettings();
  }

}
