/*
 * Fragment for one page of device statistics, with one page per period from day to year.
 * newInstance stores the page number and device id as arguments, and onCreate reads them back and
 * injects the stats loader. loadData picks the period and then shows either a cached result or one
 * fetched through the loader. showResult stores each result in the application cache under a
 * per-device, per-period key, so a later load of the same page skips the fetch.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.events.StatsParam;
import ru.melritra.pandora.model.domains.json.StatResult;

import unnamed.StatsInteractor;
import unnamed.TimeUtils;

public class StatsPageFragment extends BaseFragment {

    private int pageNumber;

    private long deviceId;

    protected TextView pageTitle;

    protected TextView alarmCountText;

    protected TextView timeText;

    protected TextView distanceText;

    protected TextView speedText;

    protected ProgressBar progressBar;

    protected LinearLayout contentLayout;

    @Inject
    StatsInteractor statsLoader;

    private String cacheKey;
    private String periodName;

    /**
     * Arguments must be set here because onCreate reads them without a null check.
     */
    public static StatsPageFragment newInstance(int pageNumber, long deviceId) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt("arg_page_number", pageNumber);
        args.putLong("arg_device_id", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt("arg_page_number");
        deviceId = getArguments().getLong("arg_device_id");
        PandoraApplication.getComponent().inject(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any fetch started by loadData is cancelled here, because its callback uses getString and
        // the page's views.
        statsLoader.cancel();
    }

    public void loadData() {
        // Pages 0 to 3 map to day, week, month and year. The title arrows point to the
        // neighbouring pages, so the first page has only > and the last has only <. Any other page
        // number leaves the title, key and period as they were. For page 1 and device 42 the key
        // is week_42 and the period is week.
        if (pageNumber == 0) {
            pageTitle.setText(String.format("%s >", getString(R.string.daily_stat_title)));
            cacheKey = String.format("day_%d", deviceId);
            periodName = "day";
        }
        else if (pageNumber == 1) {
            pageTitle.setText(String.format("< %s >", getString(R.string.weekly_stat_title)));
            cacheKey = String.format("week_%d", deviceId);
            periodName = "week";
        }
        else if (pageNumber == 2) {
            pageTitle.setText(String.format("< %s >", getString(R.string.monthly_stat_title)));
            cacheKey = String.format("month_%d", deviceId);
            periodName = "month";
        }
        else if (pageNumber == 3) {
            pageTitle.setText(String.format("< %s", getString(R.string.yearly_stat_title)));
            cacheKey = String.format("year_%d", deviceId);
            periodName = "year";
        }

        // The spinner stays visible until showResult swaps the two views back, whether the data
        // comes from the cache or from the loader.
        contentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // On a cache hit showResult runs at once; on a miss it is passed to the loader as the
        // callback.
        if (!appComponent.getCache().getStats().containsKey(cacheKey))
            statsLoader.execute(new StatsParam(deviceId, periodName), this::showResult);
        else
            showResult(appComponent.getCache().getStats().get(cacheKey));
    }

    private void showResult(StatResult result) {
        // Remove followed by put leaves the newest result under the current key and replaces any
        // older entry for this device and period.
        appComponent.getCache().getStats().remove(cacheKey);
        appComponent.getCache().getStats().put(cacheKey, result);

        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        alarmCountText.setText(String.valueOf(result.getAlarm()));
        timeText.setText(TimeUtils.formatDuration(result.getTime(), getActivity()));
        // %.0f rounds to a whole number, so a distance of 12.6 shows as 13 followed by the km
        // abbreviation.
        distanceText.setText(String.format("%.0f %s", result.getDist(), getString(R.string.abbreviaton_km)));
        speedText.setText(String.format("%.0f %s", result.getSpeed(), getString(R.string.abbreviaton_kmh)));
    }
}
