/*
 * Supplies the favorites screen's pages to a ViewPager. The page count and titles come from the
 * titles array, and getItem creates a new fragment for each requested position. Position 1 yields
 * the history videos page and position 2 the favorite articles page. Position 0, or any other
 * index, yields the favorite movies page.
 */
package com.quadarix.activity.favorite.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadarix.activity.favorite.fragment.FavoriteArticleFragment;
import com.quadarix.activity.favorite.fragment.FavoriteMovieFragment;
import com.quadarix.activity.favorite.fragment.HistoryVideoFragment;

public class FavoritePagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length sets the page count, so each page index the pager asks getPageTitle for must
     * exist in it.
     */
    private String[] titles;

    public FavoritePagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return position == 1 ? HistoryVideoFragment.newInstance() :
                position == 2 ? FavoriteArticleFragment.newInstance() : FavoriteMovieFragment.newInstance();
    }

    // Builds the tag under which the pager stores the fragment for a given pager view id and item id.
    public String makeFragmentTag(int viewId, long id)
    {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
