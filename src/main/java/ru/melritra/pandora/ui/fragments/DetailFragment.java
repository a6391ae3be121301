/*
 * Binds the views of StatsPageFragment using the AndroidAnnotations view-change notifier. In
 * onCreate, the fragment registers itself with its own notifier. onCreateView supplies the root
 * view, inflating a layout if the superclass returns none. onViewCreated fires the notifier, which
 * calls onViewChanged to look up each widget by id and then start loadData. onDestroyView clears
 * every bound reference, so the next view creation rebinds them from scratch.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.melritra.pandora.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class DetailFragment extends StatsPageFragment implements HasViews, OnViewChangedListener {
  private View rootView;

  /**
   * One notifier per instance, so only this fragment's listener receives its view-changed
   * callback.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  private void inject(Bundle savedInstanceState) {
    // Registers with whichever notifier is current; onCreate makes that notifier viewInjector for
    // the duration of this call.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int viewId) {
    // Returns null before onCreateView or after onDestroyView, so lookups in those windows yield
    // null fields.
    return rootView == null ? null : (T) rootView.findViewById(viewId);
  }

  @Override
  public void onViewChanged(HasViews view) {
    // Each cast assumes the layout's view with that id has the matching widget type; an id missing
    // from the layout leaves the field null.
    pageTitle = (TextView) view.internalFindViewById(R.id.title);
    alarmCountText = (TextView) view.internalFindViewById(R.id.alarm_count);
    timeText = (TextView) view.internalFindViewById(R.id.time);
    distanceText = (TextView) view.internalFindViewById(R.id.distance);
    speedText = (TextView) view.internalFindViewById(R.id.speed);
    progressBar = (ProgressBar) view.internalFindViewById(R.id.progressBar);
    contentLayout = (LinearLayout) view.internalFindViewById(R.id.content_layout);
    // Runs only after all fields above are assigned, and again each time a new view is created.
    loadData();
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
    // A view from the superclass takes priority; the layout resource is inflated only as a
    // fallback, with attachToRoot false because the fragment manager adds the view to the
    // container.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(2131493047, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references lets the destroyed view tree be freed while the fragment instance
    // lives on.
    rootView = null;
    pageTitle = null;
    alarmCountText = null;
    timeText = null;
    distanceText = null;
    speedText = null;
    progressBar = null;
    contentLayout = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must follow onCreateView, because onViewChanged searches rootView through
    // internalFindViewById.
    this.viewInjector.notifyViewChanged(this);
  }
}
