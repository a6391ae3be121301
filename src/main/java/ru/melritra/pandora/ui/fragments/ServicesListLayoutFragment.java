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

import unnamed.FragmentBuilder;
import unnamed.InjectionTarget;
import unnamed.ViewBinder;
import unnamed.ViewFinder;

/**
 * Binds the services list views, then sets them up once the view exists.
 */
public final class ServicesListLayoutFragment extends ServicesListFragment implements ViewFinder, InjectionTarget {
  private View rootView;

  @Override
  public void onViewChanged(ViewFinder finder) {
    fabMenuBackground = (ImageView) finder.findView(2131296470);
    fabMenuLayout = (ConstraintLayout) finder.findView(2131296471);
    fabMenu = (FloatingActionMenu) finder.findView(2131296469);
    primaryFab = (FloatingActionButton) finder.findView(2131296347);
    secondaryFab = (FloatingActionButton) finder.findView(2131296786);
    servicesList = (ListView) finder.findView(2131296942);
    refreshLayout = (SwipeRefreshLayout) finder.findView(2131296879);
    // setUpViews needs both servicesList and refreshLayout, so this call must come after they are
    // found.
    setUpViews();
  }

  private final ViewBinder injectionHelper = new ViewBinder();

  private void injectMembers(Bundle bundle) {
    ViewBinder.registerOnViewChangedListener((InjectionTarget) this);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
  public <T extends View> T findView(int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle bundle) {
    ViewBinder binder = ViewBinder
    .replaceNotifier(injectionHelper);
    // Registers this fragment as the view listener while the base onCreate runs.
    injectMembers(bundle);
    super.onCreate(bundle);
    ViewBinder.replaceNotifier(binder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    rootView = super.onCreateView(inflater, container, bundle);
    if (rootView == null) {
      rootView = inflater.inflate(2131493045, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears view references so the destroyed hierarchy is not kept alive.
    rootView = null;
    fabMenuBackground = null;
    fabMenuLayout = null;
    fabMenu = null;
    primaryFab = null;
    secondaryFab = null;
    servicesList = null;
    refreshLayout = null;
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    // Triggers onViewChanged and, through it, setUpViews.
    injectionHelper.notifyViewChanged((ViewFinder) this);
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
