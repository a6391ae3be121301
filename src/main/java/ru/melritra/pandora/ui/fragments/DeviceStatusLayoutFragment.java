/*
 * A concrete DeviceStatusFragment2 that supplies the screen layout and binds its views. onCreate
 * briefly makes injectionHelper the current notifier so that injectMembers registers this fragment
 * on it. onViewCreated then fires onViewChanged, which finds each view by id, wires the settings
 * icon to showTrackDialog and calls setUpMap. onDestroyView nulls every view field, and the
 * Builder creates instances carrying the given arguments.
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

import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class DeviceStatusLayoutFragment extends DeviceStatusFragment2 implements HasViews, OnViewChangedListener {
  private View rootView;

  @Override
  public void onViewChanged(HasViews finder) {
    // Runs after the view exists; any id missing from rootView leaves its field null.
    iconImage = (ImageView) finder.internalFindViewById(2131296470);
    statusPanel = (ConstraintLayout) finder.internalFindViewById(2131296471);
    actionMenu = (FloatingActionMenu) finder.internalFindViewById(2131296469);
    callFab = (FloatingActionButton) finder.internalFindViewById(2131296347);
    lockFab = (FloatingActionButton) finder.internalFindViewById(2131296786);
    statusText = (TextView) finder.internalFindViewById(2131296856);
    lastSeenText = (TextView) finder.internalFindViewById(2131296492);
    temperatureText = (TextView) finder.internalFindViewById(2131297019);
    voltageText = (TextView) finder.internalFindViewById(2131297109);
    balanceText = (TextView) finder.internalFindViewById(2131296359);
    settingsIcon = (ImageView) finder.internalFindViewById(2131297055);
    // The click listener is attached only when the icon is present in the inflated layout.
    if (settingsIcon != null) {
      settingsIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showTrackDialog();
        }
      });
    }
    // setUpMap runs only after views are bound, because it looks the map up among the child
    // fragments.
    setUpMap();
  }

  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

  private void injectMembers(Bundle bundle) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle bundle) {
    // Registrations made during creation land on this fragment's notifier; restoring the previous
    // one afterwards leaves other fragments unaffected.
    OnViewChangedNotifier binder = OnViewChangedNotifier
    .replaceNotifier(injectionHelper);
    injectMembers(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(binder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    // Uses a view from the superclass if it gives one; otherwise it inflates this screen's layout
    // without attaching it to the container.
    rootView = super.onCreateView(inflater, container, bundle);
    if (rootView == null) {
      rootView = inflater.inflate(2131493038, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references keeps the destroyed views from being held while the fragment
    // itself lives on.
    rootView = null;
    iconImage = null;
    statusPanel = null;
    actionMenu = null;
    callFab = null;
    lockFab = null;
    statusText = null;
    lastSeenText = null;
    temperatureText = null;
    voltageText = null;
    balanceText = null;
    settingsIcon = null;
  }

  @Override
  @Subscribe
  public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
    super.onDevicesSettingsReceived(event);
  }

  @Override
  @Subscribe
  public void onLastStatusUpdated(LastStatusUpdated event) {
    super.onLastStatusUpdated(event);
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    // Fires onViewChanged, so binding happens only once the view hierarchy exists.
    injectionHelper.notifyViewChanged((HasViews) this);
  }

  /**
   * Builds the layout subclass and hands it the collected arguments.
   */
  public static class Builder extends FragmentBuilder<Builder, DeviceStatusFragment2> {
    @Override
    public DeviceStatusFragment2 build() {
      DeviceStatusLayoutFragment fragment_ = new DeviceStatusLayoutFragment();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
