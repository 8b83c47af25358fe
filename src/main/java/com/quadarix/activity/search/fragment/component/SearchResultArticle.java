/*
 * Shows one horizontal row of article search results with a count label and an optional "check
 * more" link. The base class inflates the row and binds views during construction, after which
 * initView here attaches an ArticleListAdapter sized by searchArticleWidth. showResults fills or
 * hides the row, and tapping "check more" posts an event carrying the stored total.
 */
package com.quadarix.activity.search.fragment.component;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindDimen;

import com.quadarix.activity.R;
import com.quadarix.activity.article.ArticleListAdapter;
import com.quadarix.activity.search.SearchArticleListActivity;
import com.quadarix.activity.search.fragment.SearchResultFragment;
import com.quadarix.model.PostItem;
import com.zenrevo.utils.ListUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchResultArticle extends SearchResultBaseList {

    /**
     * Filled in by the binder during super.initView, so it already holds its pixel value when the
     * adapter is created below.
     */
    @BindDimen(R.dimen.search_article_width)
    int searchArticleWidth;

    /**
     * Assigned inside initView, which runs from the superclass constructor; it has no field
     * initializer, so adding one such as = null would reset it after construction.
     */
    private ArticleListAdapter adapter;
    /**
     * Holds the total from the latest showResults call and is reported when "check more" is
     * tapped.
     */
    private int count = 0;

    public SearchResultArticle(Context context) {
        super(context);
    }

    public SearchResultArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultArticle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new ArticleListAdapter(searchArticleWidth);
        searchResultList.setAdapter(adapter);
    }

    public void showResults(int total, List<PostItem> items){
        // A null or empty list hides the whole row and leaves the count and adapter as they were.
        if (ListUtils.isEmpty(items)){
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        count = total;

        // The label shows total, the server-side count, not items.size(); for example total 12
        // with 5 items shows 12.
        searchResultCount.setText(getResources().getString(R.string.search_result_article_count,total));
        adapter.setItems(items);
        // The link is hidden only when total is exactly 1; total 1 hides it, while total 3 shows
        // it.
        setCheckMoreVisible(total != 1);
    }

    @Override
    protected void onMoreClick() {
        // The event names the article list activity and the last total, and whoever subscribes to
        // SearchResultEvent handles opening it.
        EventBus.getDefault().post(new SearchResultFragment.SearchResultEvent(SearchArticleListActivity.class, count));
    }
}
