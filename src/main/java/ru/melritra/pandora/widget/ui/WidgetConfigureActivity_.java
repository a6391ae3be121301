package ru.melritra.pandora.widget.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.melritra.pandora.R;

import unnamed.ViewBindable;
import unnamed.ViewBinder;
import unnamed.ViewFinder;

public final class WidgetConfigureActivity_ extends WidgetConfigureActivity
    implements ViewFinder, ViewBindable {

  private final ViewBinder helper = new ViewBinder();

  private void registerHelper(Bundle savedInstanceState) {
    ViewBinder.attach(this);
  }

  @Override
  @SuppressWarnings("hiding")
  public <T extends View> T find(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ViewBinder oldHelper_ = ViewBinder.replace(helper);
    registerHelper(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinder.replace(oldHelper_);
    setContentView(R.layout.activity_widget_configure);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    helper.bind(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    helper.bind(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    helper.bind(this);
  }

  @Override
  public void bindViews(final ViewFinder finder) {
    this.darkRadio = ((RadioButton) finder.find(R.id.darkRadio));
    this.lightRadio = ((RadioButton) finder.find(R.id.lightRadio));
    this.alphaSeekBar = ((SeekBar) finder.find(R.id.alphaSeekBar));
    this.alphaValueText = ((TextView) finder.find(R.id.alphaValueText));
    this.deviceNameText = ((TextView) finder.find(R.id.deviceNameText));
    this.skinNameText = ((TextView) finder.find(R.id.skinNameText));
    View view_saveBtn = finder.find(R.id.saveBtn);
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
    loadSettings();
  }

}
