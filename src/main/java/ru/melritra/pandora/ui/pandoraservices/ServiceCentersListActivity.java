/*
 * Lists the session user's service centers and filters them by the search field in the toolbar.
 * setupToolbar prepares the RecyclerView with a layout manager, a divider and an adapter over the
 * full list, and onCreateOptionsMenu builds the SearchView and its listeners. Typing or submitting
 * swaps in a new adapter holding the matching centers. Tapping the close button resets the query
 * and shows the full list again.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import ru.melritra.pandora.R;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.model.domains.types.ServiceCenter;

import com.jakewharton.rxbinding.view.RxView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import unnamed.ServiceCenterAdapter;
import unnamed.ThemeUtils;
import rx.functions.Action1;

public class ServiceCentersListActivity extends BaseActivity {

    protected RecyclerView recyclerView;

    private ServiceCenterAdapter adapter;
    private SearchView searchView;

    /**
     * Called from the close-button click stream; the Void argument carries nothing.
     */
    private void onSearchClosed(Void v) {
        refresh();
    }

    private void showServiceCenters(List<ServiceCenter> serviceCenters) {
        adapter = new ServiceCenterAdapter(serviceCenters);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps centers whose type or address contains the query, ignoring case; for the query "main",
     * an address "12 Main Street" matches because both sides are lowercased before the check.
     */
    private void filterServiceCenters(String search) {
        List<ServiceCenter> filteredServiceCenters = new ArrayList<>();
        for (ServiceCenter serviceCenter : session.getUser().getServiceCenters())
            if (serviceCenter.getType().toLowerCase().contains(search.toLowerCase()) ||
                    serviceCenter.getAddress().toLowerCase().contains(search.toLowerCase()))
                filteredServiceCenters.add(serviceCenter);

        showServiceCenters(filteredServiceCenters);
    }

    /**
     * Needs searchView, which exists only after onCreateOptionsMenu. It empties the query without
     * submitting and collapses the field before showing every center.
     */
    private void refresh() {
        searchView.clearFocus();
        searchView.setQuery("", false);
        searchView.setIconified(true);
        showServiceCenters(session.getUser().getServiceCenters());
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Divider color comes from a theme attribute, and its size and margins from dimension
        // resources.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, ThemeUtils.getAttrResourceId(2130969348, this)))
                .sizeResId(2131165350)
                .marginResId(2131165351, 2131165351)
                .build());

        adapter = new ServiceCenterAdapter(session.getUser().getServiceCenters());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Search option
        getMenuInflater().inflate(2131558416, menu);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(2131296921).getActionView();
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));

        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Shorter text leaves the current list unchanged, so deleting "main" down to "ma"
                // still shows the "main" results.
                if (s.length() >= 3)
                    filterServiceCenters(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                filterServiceCenters(s);
                // Returning false also lets the SearchView run its default submit action.
                return false;
            }
        });

        // Close-button clicks are only wired on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            RxView.clicks((ImageView)searchView.findViewById(R.id.search_close_btn))
                    .subscribe((Action1<Void>) v -> onSearchClosed(v));

        View v = searchView.findViewById(R.id.search_plate);
        v.setBackgroundColor(ContextCompat.getColor(this, ThemeUtils.getAttrResourceId(2130969345, this)));
        // Starts collapsed to its icon.
        searchView.setIconified(true);

        return super.onCreateOptionsMenu(menu);
    }

}
