/*
 * Shows a list of posts as swipeable pages, one ArticleDetailFragment per post. Each page's
 * fragment is built on demand by getItem, and the number of pages comes from the list.
 */
package com.quadarix.activity.article.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quadarix.activity.article.fragment.ArticleDetailFragment;
import com.quadarix.model.PostItem;

import java.util.List;

/**
 * 文章详情翻页，每页一个ArticleDetailFragment
 */
public class ArticleDetailPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Stored as given, not copied; if the list changes, the pager sees it only after
     * notifyDataSetChanged.
     */
    private List<PostItem> posts;

    public ArticleDetailPagerAdapter(FragmentManager fm, List<PostItem> posts) {
        super(fm);
        this.posts = posts;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built whenever the pager asks for a page, and receives the post at
        // that position.
        ArticleDetailFragment fragment = ArticleDetailFragment.newInstance();
        fragment.setPostItem(posts.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a position.
        return posts == null ? 0 : posts.size();
    }
}
