/*
 * A concrete ServicesListFragment that inflates the screen layout and binds its views. A
 * per-fragment notifier is current during onCreate, so this fragment registers on it.
 * onViewCreated fires onViewChanged, which finds the list and the refresh layout by id and then
 * calls setUpViews. onDestroyView clears every view field, and the Builder returns instances
 * carrying the given arguments.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class ServicesListLayoutFragment extends ServicesListFragment implements HasViews, OnViewChangedListener {
  private View rootView;

  @Override
  public void onViewChanged(HasViews finder) {
    iconImage = (ImageView) finder.internalFindViewById(2131296470);
    statusPanel = (ConstraintLayout) finder.internalFindViewById(2131296471);
    actionMenu = (FloatingActionMenu) finder.internalFindViewById(2131296469);
    callFab = (FloatingActionButton) finder.internalFindViewById(2131296347);
    lockFab = (FloatingActionButton) finder.internalFindViewById(2131296786);
    // setUpViews dereferences servicesList and refreshLayout, so both ids must exist in the
    // inflated layout.
    servicesList = (ListView) finder.internalFindViewById(2131296942);
    refreshLayout = (SwipeRefreshLayout) finder.internalFindViewById(2131296879);
    setUpViews();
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
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle bundle) {
    // The notifier swap lets injectMembers register this fragment on injectionHelper; the previous
    // notifier is restored afterwards.
    OnViewChangedNotifier binder = OnViewChangedNotifier
    .replaceNotifier(injectionHelper);
    injectMembers(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(binder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    // Inflates this screen's layout only when the superclass supplies no view.
    rootView = super.onCreateView(inflater, container, bundle);
    if (rootView == null) {
      rootView = inflater.inflate(2131493045, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the view references; a new view cycle binds them again through onViewChanged.
    rootView = null;
    iconImage = null;
    statusPanel = null;
    actionMenu = null;
    callFab = null;
    lockFab = null;
    servicesList = null;
    refreshLayout = null;
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    // Binding happens here, after the view hierarchy exists.
    injectionHelper.notifyViewChanged((HasViews) this);
  }

  public static class Builder extends FragmentBuilder<Builder, ServicesListFragment> {
    @Override
    public ServicesListFragment build() {
      ServicesListLayoutFragment fragment_ = new ServicesListLayoutFragment();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
