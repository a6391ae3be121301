/*
 * Settings screen with swipeable tabs. setupToolbar builds a pager adapter holding a main settings
 * page and an extended device settings page, and adds an alarm page unless the session is in
 * limited mode. It then links the tab strip to the pager, so the tab titles come from the adapter.
 * The pager and tab views must be bound before setupToolbar runs.
 */
package ru.melritra.pandora.ui.settings;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;

import unnamed.AlarmSettingsFragment;
import unnamed.ExtendedDeviceSettingsFragment;
import unnamed.MainSettingsFragment;

public class ApplicationSettingsActivity extends BaseActivity {

    TabLayout tabLayout;

    ViewPager viewPager;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Pages are added in display order, so a page's position in the adapter is its tab index.
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new MainSettingsFragment(), getString(2131821384));
        adapter.addFragment(new ExtendedDeviceSettingsFragment(), getString(2131821381));

        // In limited mode only the first two tabs exist.
        if (!session.isLimitedMode())
            adapter.addFragment(new AlarmSettingsFragment(), getString(2131821389));

        viewPager.setAdapter(adapter);
        // This call must follow setAdapter, since the tabs are built from the pager's current
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so one
     * position indexes a matching fragment and title, and getCount relies on the fragment list
     * alone.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
