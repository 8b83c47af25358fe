/*
 * Paged episode picker for series. Episodes are split into pages of 25, each page a grid made by
 * PlayedEpisodeGridPage, and the tab strip labels each page with the episode numbers it spans.
 * Tapping a cell records the play in PlayRecordStore and PlayHistoryStore and redraws that page.
 * Shortly after, the episode and playTarget go to callback and the dialog is dismissed.
 */
package com.quadarix.widget;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.quadarix.base.helper.storage.PlayHistoryStore;
import com.quadarix.base.helper.storage.PlayRecordStore;
import com.quadarix.component.pageindicator.MovieDetailSetPagerTab;
import com.quadarix.metis.R;

public class EpisodesDialogTv extends EpisodesDialog {

    @BindView(R.id.movie_detail_set_tabs)
    MovieDetailSetPagerTab mMovieDetailSetPagerTab;
    @BindView(R.id.movie_detail_set_pager)
    ViewPager mViewPager;

    private class EpisodePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Rounds episodeCount / 25 up: 60 episodes give 2 full pages plus 1 page for the
            // remaining 10, so 3 pages; zero episodes give no pages.
            int number = episodeCount / 25;
            if (episodeCount % 25 > 0) {
                number++;
            }
            return number;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page bounds passed here are 1-based and inclusive.
            PlayedEpisodeGridPage page = new PlayedEpisodeGridPage(getActivity(), getPageStartIndex(position), getPageEndIndex(position), episodes);
            GridView gridView = page.createView();
            final PlayedEpisodeGridPage.EpisodeGridAdapter adapter = page.getAdapter();
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The episode position comes from the cell's tag, not the grid-local i, so it
                    // indexes the whole episodes list; history stores it 1-based.
                    final int position = (Integer) view.getTag();
                    PlayRecordStore.getInstance().updateTime(episodes.get(position).getId());
                    PlayHistoryStore.getInstance().addHistory(pid, episodes.get(position).getId(), position + 1);
                    adapter.notifyDataSetChanged();
                    if (callback != null) {
                        // Selection and dismissal run 100 ms later on the main thread; with no
                        // callback the play is still recorded and the dialog stays open.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onEpisodeSelected(episodes.get(position), playTarget);
                                dismiss();
                            }
                        }, 100L);
                    }
                }
            });
            container.addView(gridView);
            // The grid itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem removes it as a View.
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles show the episodes' own index values at the page's first and last entries, not
            // their positions.
            return String.format("%d-%d", getPageStartNumber(position), getPageEndNumber(position));
        }

        private int getPageStartNumber(int pageIndex) {
            // Page indices are 1-based, so one is subtracted to read from episodes.
            return parseEpisodeNumber(getPageStartIndex(pageIndex) - 1);
        }

        private int getPageEndNumber(int pageIndex) {
            return parseEpisodeNumber(getPageEndIndex(pageIndex) - 1);
        }

        private int parseEpisodeNumber(int index) {
            // getEpisodeIndex must hold a decimal integer, or Integer.parseInt throws
            // NumberFormatException while titles are built.
            return Integer.parseInt(episodes.get(index).getEpisodeIndex());
        }

        private int getPageStartIndex(int pageIndex) {
            // Page 0 starts at 1 and page 2 at 51.
            return pageIndex * 25 + 1;
        }

        private int getPageEndIndex(int pageIndex) {
            // A page ends 24 entries after its start unless that reaches episodeCount: with 60
            // episodes, page 2 runs from 51 to 60 because 75 is not below 60.
            return getPageStartIndex(pageIndex) + 24 < episodeCount ?
                    getPageStartIndex(pageIndex) + 24 : episodeCount;
        }
    }

    @Override
    public void setupViews() {
        EpisodePagerAdapter pagerAdapter = new EpisodePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mMovieDetailSetPagerTab.setViewPager(mViewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_movie_detail_set_dialog;
    }

}
