/*
 * Fills the base dialog with a ViewPager whose pages are EpisodeGridPage grids of up to 25
 * episodes, titled in the pager tab by their episode range. All cache marks live in the
 * CacheStatusDB singleton, keyed by episode id and pid. Taps toggle a mark and selectAll sets
 * every mark. Each change is followed by refreshCacheCount and a data-change notification, so the
 * start button and the cells are redrawn. setupViews relies on the base class having bound the
 * views before it runs.
 */
package com.quadarix.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadarix.activity.cache.realm.CacheStatusDB;
import com.quadarix.component.pageindicator.MovieDetailSetPagerTab;
import com.quadarix.metis.R;
import com.zenrevo.utils.NetworkUtils;
import com.zenrevo.utils.ToastUtils;

/**
 * TV-style episode picker for caching: pages of 25 episodes in a grid, each cell showing its cache
 * state. A tap toggles the episode's cache task; the right-hand button starts the queued tasks.
 */
public class EpisodesCacheDialogTv extends EpisodesCacheDialog {

    /**
     * Episodes per page; this also fixes the page titles, such as 1-25 and 26-50.
     */
    private static final int PAGE_SIZE = 25;

    ViewPager mViewPager;
    MovieDetailSetPagerTab mMovieDetailSetPagerTab;
    LinearLayout mMovieDetailLvCache;
    TextView settingCacheTvRight;

    /**
     * Set in setupViews and kept so selectAll can ask the pager to rebuild its pages.
     */
    private EpisodePagerAdapter pagerAdapter;

    private class EpisodePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Ceiling division: 51 episodes give (51 + 24) / 25 = 3 pages, 50 give 2, and 0 give
            // none.
            return (totalCount + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The bounds are 1-based and inclusive; page 2 of 60 episodes gets 51 to 60.
            EpisodeGridPage page = new EpisodeGridPage(getActivity(), getPageStartIndex(position),
                    getPageEndIndex(position), episodes);
            GridView gridView = page.createView();
            final EpisodeGridPage.EpisodeGridAdapter adapter = page.getAdapter();
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The cell's tag is the index into the whole episode list.
                    int index = (Integer) view.getTag();
                    // The mark is toggled by id, title and pid; the count and this page's cells
                    // are then refreshed.
                    CacheStatusDB.getInstance().toggleTask(episodes.get(index).getId(), episodes.get(index).getTitle(), pid);
                    refreshCacheCount();
                    adapter.notifyDataSetChanged();
                }
            });
            container.addView(gridView);
            // The grid itself is the page key, which isViewFromObject compares by identity.
            return gridView;
        }

        /**
         * Pages are rebuilt on every data change, so they show the new cache states.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The last page of 60 episodes is titled "51-60".
            return String.format("%d-%d", getPageStartIndex(position), getPageEndIndex(position));
        }

        /** First episode of the page, counted from 1. */
        private int getPageStartIndex(int pageIndex) {
            return pageIndex * PAGE_SIZE + 1;
        }

        /** Last episode of the page; the last page stops at totalCount. */
        private int getPageEndIndex(int pageIndex) {
            // Page 2 of 60 episodes: min(51 + 24, 60) = 60.
            return Math.min(getPageStartIndex(pageIndex) + PAGE_SIZE - 1, totalCount);
        }
    }

    @Override
    public void setupViews() {
        // Rows open without the marks left from an earlier session.
        CacheStatusDB.getInstance().resetByPid(pid);
        pagerAdapter = new EpisodePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mMovieDetailSetPagerTab.setViewPager(mViewPager);
        // Both buttons go through the listener and do nothing while none is set.
        mMovieDetailTvResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheListener != null)
                    cacheListener.onResolutionClick();
            }
        });
        mMovieDetailLvCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheListener != null)
                    cacheListener.onCacheListClick();
            }
        });
        // Sets the start button from the counts left after the reset above.
        refreshCacheCount();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cache_tv_episodes;
    }

    /**
     * The button turns blue and shows the count, for example "(3)", while tasks are queued.
     */
    private void refreshCacheCount() {
        // The count is requested without a pid.
        int count = CacheStatusDB.getInstance().countDownloading();
        if (count > 0) {
            settingCacheTvRight.setTextColor(getResources().getColor(R.color.blue));
            settingCacheTvRight.setText(getString(R.string.start_cache_desc) + "(" + count + ")");
        } else {
            settingCacheTvRight.setTextColor(getResources().getColor(R.color.black20));
            settingCacheTvRight.setText(getString(R.string.start_cache_desc));
        }
    }

    /**
     * Queues every episode; episodes already queued stay queued.
     */
    void selectAll() {
        for (int i = 0; i < totalCount; i++) {
            // Runs over the whole episode list, not only the visible page.
            CacheStatusDB.getInstance().startTask(episodes.get(i).getId(), episodes.get(i).getTitle(), pid);
        }
        refreshCacheCount();
        // This rebuilds every page, because getItemPosition returns POSITION_NONE.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Only acts when a network is available; otherwise it shows a toast and leaves the dialog
     * open.
     */
    void startCache() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The listener is told before the pid's tasks are paused and the dialog is closed.
            if (cacheListener != null)
                cacheListener.onStartCache();
            CacheStatusDB.getInstance().pauseByPid(pid);
            dismiss();
        } else {
            ToastUtils.show("网络不可用");
        }
    }
}
