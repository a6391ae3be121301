/*
 * Fills a list with four help entries and starts the intent attached to whichever entry is tapped.
 * The adapter is created in onCreate, so loadItems must run after that and after listView has been
 * set.
 */
package ru.melritra.pandora.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.WebActivity_;

import unnamed.DrawableUtils;
import unnamed.MenuAdapter;
import unnamed.MenuItem;

public class HelpFragment extends BaseFragment {
    private MenuAdapter adapter;
    protected ListView listView;

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the adapter directly, matching the order in which loadItems
        // adds the entries.
        startActivity(adapter.getItem(position).getIntent());
    }

    /**
     * Attaches the adapter and click listener first, then appends entries. The adapter is not
     * cleared, so each call adds four more entries.
     */
    public void loadItems() {
        this.listView.setAdapter(this.adapter);
        ListView listView = this.listView;
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));

        // Three entries open the in-app web activity with a content location and a title passed as
        // extras. The last entry opens an external web page through the system VIEW action.
        this.adapter.add(new MenuItem(DrawableUtils.getAttrResourceId(R.attr.ic_action_help, getContext()), R.string.action_how_send_gsm_commands, null, WebActivity_.intent(this).get().putExtra("ru.melritra.toyotares.URI_EXTRA", "file:///android_asset/help/help-gsm-commands.html").putExtra("ru.melritra.toyotares.TITLE_EXTRA", getString(R.string.action_how_send_gsm_commands))));
        this.adapter.add(new MenuItem(DrawableUtils.getAttrResourceId(R.attr.ic_action_session, getContext()), R.string.action_manual_pandora, null, WebActivity_.intent(this).get().putExtra("ru.melritra.toyotares.URI_EXTRA", "help/manual_toyota.pdf").putExtra("ru.melritra.toyotares.TITLE_EXTRA", getString(R.string.action_manual_pandora))));
        this.adapter.add(new MenuItem(DrawableUtils.getAttrResourceId(R.attr.ic_action_navigation, getContext()), R.string.action_what_to_mode, null, WebActivity_.intent(this).get().putExtra("ru.melritra.toyotares.URI_EXTRA", "file:///android_asset/help/help-to-mode.html").putExtra("ru.melritra.toyotares.TITLE_EXTRA", getString(R.string.action_what_to_mode))));
        this.adapter.add(new MenuItem(-1, R.string.action_yandex_rules, null, new Intent("android.intent.action.VIEW", Uri.parse("https://yandex.ru/legal/maps_termsofuse"))));
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new MenuAdapter(getActivity());
    }
}
