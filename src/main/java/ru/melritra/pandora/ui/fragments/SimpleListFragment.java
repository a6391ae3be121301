/*
 * Binds a list screen for HelpFragment through the AndroidAnnotations view-change mechanism.
 * onCreate installs this fragment's own notifier while it registers itself, and onCreateView
 * inflates fragment_list unless the parent returns a view. onViewCreated fires the notifier, so
 * onViewChanged binds listView by id and calls loadItems; onDestroyView drops the root and list
 * references.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ru.melritra.pandora.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class SimpleListFragment extends HelpFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier lifecycle = new OnViewChangedNotifier();
    private View rootView;
    private void bindCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    public static Builder createBuilder() {
        return new Builder();
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView stores a root view and after onDestroyView clears it.
        T view = rootView == null ? null : rootView.findViewById(id);
        return view;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = (ListView) finder.internalFindViewById(R.id.list);
        // Called only after listView is bound.
        loadItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes the registration in bindCallbacks land in it; the
        // previous one is restored afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(lifecycle);
        bindCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            rootView = view;
            return view;
        }
        // Inflated only when the parent returns no view.
        return rootView = inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        listView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycle.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<SimpleListFragment.Builder, HelpFragment> {
        /**
         * Declared to return HelpFragment, but it builds this subclass with the builder's
         * arguments.
         */
        public HelpFragment build() {
            final SimpleListFragment fragment = new SimpleListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
