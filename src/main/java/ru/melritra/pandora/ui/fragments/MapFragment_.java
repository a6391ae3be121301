/*
 * Wires a MapContainerFragment to its layout through the AndroidAnnotations view-change notifier.
 * The notifier is registered during onCreate and fired from onViewCreated. It then attaches a
 * click handler to the floating action button and calls setupMapFragment. Here onDestroyView
 * clears only rootView, since no view fields are stored.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.melritra.pandora.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class MapFragment_ extends MapContainerFragment implements HasViews, OnViewChangedListener {
  private View rootView;

  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  private void inject(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int viewId) {
    return rootView == null ? null : (T) rootView.findViewById(viewId);
  }

  @Override
  public void onViewChanged(HasViews view) {
    View v;
    v = view.internalFindViewById(R.id.floatingActionButton);
    // If the layout has no such button, no listener is attached, but setupMapFragment still runs.
    if (v != null) {
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
            // Each tap calls notifyListener with no arguments; the clicked view is ignored.
            notifyListener();
        }
      });
    }
    // Runs on every view creation, after the button is wired.
    setupMapFragment();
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
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Fallback layout, used only when the superclass supplies no view.
      rootView = inflater.inflate(2131493035, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.viewInjector.notifyViewChanged(this);
  }
}
