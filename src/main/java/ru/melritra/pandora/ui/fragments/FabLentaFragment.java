/*
 * Binds the feed layout to LentaFragment through the AndroidAnnotations view-change mechanism.
 * onCreate installs this fragment's own OnViewChangedNotifier while it registers itself as a
 * listener, and onCreateView inflates fragment_lenta_fab unless the parent already returned a
 * view. onViewCreated then fires the notifier, which calls onViewChanged to look up each view by
 * id into the inherited fields and run setupViews. onDestroyView clears every bound view, and the
 * bus handlers each carry their own @Subscribe and only forward to the parent's handler.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleHistoryEnd;
import ru.melritra.pandora.otto.events.bt.BleHistoryReceived;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.androidannotations.api.builder.FragmentBuilder;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FabLentaFragment extends LentaFragment implements HasViews, OnViewChangedListener {
    /**
     * Notifier that onCreate makes current so this fragment registers into it, and that
     * onViewCreated fires once the view exists.
     */
    private final OnViewChangedNotifier lifecycle = new OnViewChangedNotifier();
    private View rootView;
    private void bindCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    /**
     * Arguments set on the returned builder become the fragment's arguments when build is called.
     */
    public static Builder createBuilder() {
        return new Builder();
    }
    @Override
    @Subscribe
    public void OnBleDisconnected(BleDisconnected event) {
        super.OnBleDisconnected(event);
    }
    @Override
    @Subscribe
    public void OnBleHistoryEnd(BleHistoryEnd event) {
        super.OnBleHistoryEnd(event);
    }
    @Override
    @Subscribe
    public void OnBleHistoryReceived(BleHistoryReceived event) {
        super.OnBleHistoryReceived(event);
    }
    @Override
    @Subscribe
    public void OnBleReady(BleReady event) {
        super.OnBleReady(event);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView has stored a root view and after onDestroyView has
        // cleared it, so lookups in those windows find nothing.
        T view = rootView == null ? null : rootView.findViewById(id);
        return view;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        iconImage = (ImageView) finder.internalFindViewById(R.id.status_bar_icon);
        statusPanel = (ConstraintLayout) finder.internalFindViewById(R.id.status_panel);
        actionMenu = (FloatingActionMenu) finder.internalFindViewById(R.id.action_menu);
        callFab = (FloatingActionButton) finder.internalFindViewById(R.id.call_fab);
        lockFab = (FloatingActionButton) finder.internalFindViewById(R.id.lock_fab);
        listView = (StickyListHeadersListView) finder.internalFindViewById(R.id.lenta);
        refreshLayout = (SwipeRefreshLayout) finder.internalFindViewById(R.id.swipeContainer);
        emptyView = (TextView) finder.internalFindViewById(R.id.empty_layout);
        pager = (ViewPager) finder.internalFindViewById(R.id.tabPager);
        // Runs only after the fields above are assigned, since setupViews and the resetState it
        // calls use listView, refreshLayout and pager.
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier first makes the static registration in
        // bindCallbacks land in it; restoring the previous one afterwards keeps later
        // registrations made elsewhere out of it.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(lifecycle);
        bindCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence, and the fab layout is inflated only when
        // the parent returns null.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            rootView = view;
            return view;
        }
        return rootView = inflater.inflate(R.layout.fragment_lenta_fab, container, false);
    }

    @Override
    public void onDestroyView() {
        // The parent retains its instance across configuration changes, so the instance outlives
        // its views; clearing these references stops the old view tree from being held after
        // teardown.
        super.onDestroyView();
        rootView = null;
        iconImage = null;
        statusPanel = null;
        actionMenu = null;
        callFab = null;
        lockFab = null;
        listView = null;
        refreshLayout = null;
        emptyView = null;
        pager = null;
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        super.onNeedTryAgain(event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so onViewChanged can find every view under rootView.
        lifecycle.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<FabLentaFragment.Builder, LentaFragment> {
        /**
         * Declared to return LentaFragment, but it builds this subclass with the builder's
         * arguments.
         */
        public LentaFragment build() {
            final FabLentaFragment fragment = new FabLentaFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
