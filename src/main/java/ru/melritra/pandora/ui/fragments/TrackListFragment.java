/*
 * Track screen built on TrackMapFragment that binds its views by id once the layout exists. It
 * follows the same notifier sequence as the status screen. onCreate installs a private notifier
 * while registering, and onViewCreated then fires onViewChanged, which binds the views, wires the
 * refresh control and calls setupMap. onDestroyView clears the bindings, so the inherited null
 * checks skip work until the next view is created.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackLentaUpdated;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;

import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class TrackListFragment extends TrackMapFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier busHelper = new OnViewChangedNotifier();

    private void setupBus(Bundle bundle) {
        // Registers on the notifier that is current at the time, which is busHelper because
        // onCreate calls this between its two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        iconImage = (ImageView) finder.internalFindViewById(R.id.iconImage);
        statusPanel = (ConstraintLayout) finder.internalFindViewById(R.id.statusPanel);
        actionMenu = (FloatingActionMenu) finder.internalFindViewById(R.id.actionMenu);
        callFab = (FloatingActionButton) finder.internalFindViewById(R.id.callFab);
        lockFab = (FloatingActionButton) finder.internalFindViewById(R.id.lockFab);
        trackList = (ListView) finder.internalFindViewById(R.id.trackList);
        // Looked up only to attach a click handler that asks the host activity to refresh; it is
        // not kept in a field.
        View notifyView = finder.internalFindViewById(R.id.notifyAssist);
        if (notifyView != null) {
            notifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyHost();
                }
            });
        }
        // Must come after trackList is assigned, because setupMap sets its adapter and click
        // listener.
        setupMap();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Route view callbacks to this fragment's binder while it is being created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(busHelper);
        setupBus(bundle);
        super.onCreate(bundle);
        // Puts back the previous notifier so that fragments created later do not register on this
        // one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Uses the parent's view if it made one; otherwise it inflates fragment_track.
        rootView = super.onCreateView(inflater, container, bundle);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_track, container, false);
        }
        return rootView;
    }

    @Override
    @Subscribe
    public void onCurrentTrackLentaUpdated(CurrentTrackLentaUpdated event) {
        super.onCurrentTrackLentaUpdated(event);
    }

    @Override
    @Subscribe
    public void onCurrentTrackUpdated(CurrentTrackUpdated event) {
        super.onCurrentTrackUpdated(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references once the layout is gone. With iconImage and statusPanel null,
        // updateStatusIcon does nothing.
        rootView = null;
        iconImage = null;
        statusPanel = null;
        actionMenu = null;
        callFab = null;
        lockFab = null;
        trackList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        busHelper.notifyViewChanged((HasViews) this);
    }
}
