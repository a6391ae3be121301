/*
 * Pages four statistics tabs for one user, each a new StatsPageFragment given its position and the
 * user id.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.melritra.pandora.ui.fragments.StatsPageFragment;

/**
 * Вкладки пейджера
 */

public class TabPagerAdapter extends FragmentPagerAdapter {

    private long userId;

    public TabPagerAdapter(FragmentManager fm, long userId) {
        super(fm);
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        return StatsPageFragment.newInstance(position, userId);
    }

    /**
     * POSITION_NONE marks every page as changed whenever the data set is reported as changed.
     */
    @Override
    public int getItemPosition(@android.support.annotation.NonNull Object object) {
        return POSITION_NONE;
    }
}
