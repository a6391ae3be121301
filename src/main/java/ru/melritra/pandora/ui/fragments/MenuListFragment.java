/*
 * Fragment subclass that binds its views by numeric id and then sets up the settings list. During
 * onCreate its own notifier is swapped in, so the fragment registers itself as the view-change
 * listener on that notifier. onCreateView keeps the root view, onViewCreated fires the notifier,
 * and onViewChanged fills the inherited view fields before calling setUpList. onDestroyView clears
 * every view reference so none outlives the destroyed view.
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class MenuListFragment extends SettingsListFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, so
     * internalFindViewById returns null at those times.
     */
    private View contentView;
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each id is looked up inside contentView, and all fields are assigned before setUpList,
        // which is called last so it can use them.
        iconImage = (ImageView) finder.internalFindViewById(2131296470);
        statusPanel = (ConstraintLayout) finder.internalFindViewById(2131296471);
        actionMenu = (FloatingActionMenu) finder.internalFindViewById(2131296469);
        callFab = (FloatingActionButton) finder.internalFindViewById(2131296347);
        lockFab = (FloatingActionButton) finder.internalFindViewById(2131296786);
        settingsList = (ListView) finder.internalFindViewById(2131296943);
        setUpList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // view-change notifications go to this fragment's binder while it is being created
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(binder);
        // Registration runs while binder is the current notifier, so this fragment ends up
        // listening on its own binder.
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps anything created later from registering on this
        // fragment's binder.
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept if it returns one; otherwise the fragment inflates its own
        // layout without attaching it to the container.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(2131492959, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        iconImage = null;
        statusPanel = null;
        actionMenu = null;
        callFab = null;
        lockFab = null;
        settingsList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires only here, after contentView has been stored, so the id lookups can
        // find their targets.
        binder.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<Builder, SettingsListFragment> {
        /**
         * Returns the subclass typed as its parent, carrying the arguments gathered by the
         * builder.
         */
        public SettingsListFragment build() {
            MenuListFragment fragment = new MenuListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
