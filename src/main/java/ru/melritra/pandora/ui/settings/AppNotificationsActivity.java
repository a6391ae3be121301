/*
 * Lists each installed application that has a launch intent, with a check box that starts checked
 * when its package name is in the settings store's apps list. setupToolbar creates the adapter and
 * attaches it to listView, so listView must be bound before it runs. onResume rebuilds the rows
 * through refresh. onDestroy writes the checked package names back to the store and saves it.
 */
package ru.melritra.pandora.ui.settings;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;

import unnamed.AppItem;
import unnamed.AppListAdapter;

public class AppNotificationsActivity extends BaseActivity {

    /**
     * One AppItem per launchable package; onDestroy reads only these rows when it rebuilds the
     * stored list.
     */
    private AppListAdapter adapter;

    protected ListView listView;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        adapter = new AppListAdapter(this);
        listView.setAdapter(adapter);
    }

    public void refresh() {
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        adapter.clear();

        final PackageManager pm = getPackageManager();
        final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // only applications that can be launched are listed
        final List<AppItem> list = new LinkedList<>();
        for (ApplicationInfo packageInfo : packages) {
            // getLaunchIntentForPackage returns null for packages with no launcher entry, so those
            // are skipped.
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                list.add(new AppItem(session.getSettingsStore().getAppsList().contains(packageInfo.packageName), packageInfo));
            }
        }
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // store the checked packages
        session.getSettingsStore().setAppsList(new ArrayList<>());
        for (int i = 0; i<adapter.getCount(); i++) {
            if (adapter.getItem(i).isChecked()) {
                session.getSettingsStore().getAppsList().add(adapter.getItem(i).getInfo().packageName);
            }
        }

        session.getSettingsStore().save();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
