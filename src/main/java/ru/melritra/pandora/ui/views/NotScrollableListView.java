/*
 * A vertical LinearLayout that adds one child per adapter item, with optional divider images
 * between items, and does no scrolling of its own. An observer registered while attached rebuilds
 * all children whenever the adapter reports a change. setAdapter only swaps the adapter; the new
 * one is observed and built on the next attach. Views from earlier builds are handed back to the
 * adapter by position for reuse.
 */
package ru.melritra.pandora.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class NotScrollableListView
        extends LinearLayout {

    /**
     * Treats both change and invalidation as a reason for a full rebuild.
     */
    private class AdapterObserver
            extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            rebuildViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            rebuildViews();
        }
    }

    private ListAdapter adapter;
    private AdapterObserver adapterObserver;
    private Drawable divider;
    private int dividerHeight;
    private List<View> recycledViews = new ArrayList<>();

    /**
     * This constructor reads no attributes, so no divider is drawn.
     */
    public NotScrollableListView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public NotScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    public NotScrollableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributes(attrs);
    }

    private void rebuildViews() {

        // Every child, dividers included, is removed and added again on each rebuild.
        removeAllViews();

        int count = adapter.getCount();
        int recycledCount = recycledViews.size();

        // One LayoutParams is shared by all divider views: full width and dividerHeight tall.
        // Dividers are skipped unless there is both a drawable and a positive height.
        ViewGroup.LayoutParams layoutParams = null;
        if (divider != null && dividerHeight > 0)
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);

        View view, convertView;

        for (int i = 0; i < count; i++) {
            // Child views created on earlier rebuilds are passed back to the adapter by position.
            // The list is not shrunk when the count drops; it is emptied when the adapter changes.
            convertView = (i < recycledCount) ?
                    recycledViews.get(i) :
                    null;
            view = adapter.getView(i, convertView, this);
            if (i >= recycledCount) { recycledViews.add(view); }
            addView(view);

            // Dividers go only between items; three items give five children: item, divider, item,
            // divider, item.
            if (divider != null && dividerHeight > 0 && i < count - 1) {
                ImageView dividerView = new ImageView(getContext());
                dividerView.setImageDrawable(divider);
                dividerView.setLayoutParams(layoutParams);
                addView(dividerView);
            }
        }
    }

    private void setAttributes(AttributeSet attributeSet) {

        // Reads the platform divider and dividerHeight attributes. Indexes 0 and 1 follow this
        // array's order, and a missing height defaults to 0, which turns dividers off.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet,
                new int[] { android.R.attr.divider, android.R.attr.dividerHeight });

        try {

            divider = typedArray.getDrawable(0);
            dividerHeight = typedArray.getDimensionPixelSize(1, 0);

        } finally {
            // Recycled in finally, so the TypedArray is released even if reading throws.
            typedArray.recycle();
        }

        setOrientation(LinearLayout.VERTICAL);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Without an adapter, nothing is observed or built.
        if (adapter == null) { return; }

        adapterObserver = new AdapterObserver();
        adapter.registerDataSetObserver(adapterObserver);
        rebuildViews();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if (adapter == null) { return; }

        // Unregister errors are swallowed, and the observer reference is dropped either way.
        try {
            adapter.unregisterDataSetObserver(adapterObserver);
        } catch (Exception e) {}
        finally {
            adapterObserver = null;
        }
    }

    public void setAdapter(ListAdapter adapter) {

        // The old adapter stops notifying this view; the new one is not registered or built until
        // onAttachedToWindow runs.
        if (this.adapter != null && adapterObserver != null)
            this.adapter.unregisterDataSetObserver(adapterObserver);

        this.adapter = adapter;
        // Old views came from the previous adapter, so they are no longer offered for reuse.
        recycledViews.clear();
    }
}
