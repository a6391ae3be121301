/*
 * Concrete status panel built on AlarmStatusFragment, created through newInstance() and its
 * Builder, which carries fragment arguments. During onCreate it registers its view-change listener
 * and reads whether to show outside temperature from those arguments. After onViewCreated, the
 * notifier binds the status icons, the action menu and its buttons by id, then calls onViewsBound.
 * Every bound field is cleared again in onDestroyView, so showStatus and showEvent are valid only
 * while a view exists.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import ru.melritra.pandora.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StatusMenuFragment extends AlarmStatusFragment implements HasViews, OnViewChangedListener {
  /**
   * loadOutTempArgument repeats this literal rather than using the constant, so a change to one
   * must be made in both.
   */
  public static final String IS_SHOW_OUT_TEMP_ARG = "ru.melritra.toyotares.IS_SHOW_OUT_TEMP_ARG";

  private View rootView;

  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  private void inject(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reads arguments in onCreate, before the superclass onCreate runs; a retained instance keeps
    // the value across configuration changes without reading it again.
    loadOutTempArgument();
  }

  public static Builder newInstance() {
    return new Builder();
  }

  private void loadOutTempArgument() {
    final Bundle bundle = getArguments();
    // A missing bundle or key leaves showOutTemp at its default of true; a stored false turns it
    // off.
    if (bundle != null && bundle.containsKey("ru.melritra.toyotares.IS_SHOW_OUT_TEMP_ARG")) {
      this.showOutTemp = bundle.getBoolean("ru.melritra.toyotares.IS_SHOW_OUT_TEMP_ARG");
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int viewId) {
    return rootView == null ? null : (T) rootView.findViewById(viewId);
  }

  @Override
  public void onViewChanged(HasViews view) {
    // A view id absent from the layout leaves its field null, and the casts assume each id has the
    // matching widget type.
    iconImage = (ImageView) view.internalFindViewById(R.id.icon);
    statusPanel = (ConstraintLayout) view.internalFindViewById(R.id.status_panel);
    actionMenu = (FloatingActionMenu) view.internalFindViewById(R.id.fab_menu);
    callFab = (FloatingActionButton) view.internalFindViewById(R.id.fab_call);
    lockFab = (FloatingActionButton) view.internalFindViewById(R.id.fab_lock);
    gsmIcon = (ImageView) view.internalFindViewById(R.id.gsm);
    gsmLevelIcon = (ImageView) view.internalFindViewById(R.id.gsm_level);
    outTempIcon = (ImageView) view.internalFindViewById(R.id.out_temp_icon);
    outTempText = (TextView) view.internalFindViewById(R.id.out_temp);
    smsIcon = (ImageView) view.internalFindViewById(R.id.sms);
    callIcon = (ImageView) view.internalFindViewById(R.id.call);
    gpsIcon = (ImageView) view.internalFindViewById(R.id.gps);
    autostartIcon = (ImageView) view.internalFindViewById(R.id.autostart);
    extraIcon = (ImageView) view.internalFindViewById(R.id.extra_icon);
    // Called only after every field above is assigned, so overrides can use any of them.
    onViewsBound();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // make this fragment's binder current while registering, then restore the previous one
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass's view wins; the layout below is inflated only when it returns null.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(2131493020, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears every reference bound in onViewChanged, so nothing holds the destroyed view tree.
    rootView = null;
    iconImage = null;
    statusPanel = null;
    actionMenu = null;
    callFab = null;
    lockFab = null;
    gsmIcon = null;
    gsmLevelIcon = null;
    outTempIcon = null;
    outTempText = null;
    smsIcon = null;
    callIcon = null;
    gpsIcon = null;
    autostartIcon = null;
    extraIcon = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged with this fragment, whose internalFindViewById searches the rootView set
    // in onCreateView.
    this.viewInjector.notifyViewChanged(this);
  }

  public static class Builder extends FragmentBuilder<Builder, AlarmStatusFragment> {
    /**
     * Declared to return AlarmStatusFragment, but always creates a StatusMenuFragment and hands it
     * the builder's arguments before it is attached.
     */
    public AlarmStatusFragment build() {
      StatusMenuFragment fragment = new StatusMenuFragment();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
