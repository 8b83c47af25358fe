/*
 * Base horizontal result row with a count label, a horizontal RecyclerView and a "check more"
 * link. Each constructor inflates the shared layout into this view and binds it through initView,
 * which subclasses extend to install their adapter. A tap on "check more" reaches onMoreClick,
 * which does nothing here and is overridden by the video and article rows.
 */
package com.quadarix.activity.search.fragment.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.component.DividerItemDecoration;

public class SearchResultBaseList extends RelativeLayout {
    /**
     * Assigned by ButterKnife.bind in initView; they are null until that call returns.
     */
    @BindView(R.id.search_result_check_more) TextView searchResultCheckMore;
    @BindView(R.id.search_result_count) TextView searchResultCount;
    @BindView(R.id.search_result_list) RecyclerView searchResultList;

    /**
     * The divider width is used for every row type, while the minimum height depends on the
     * subclass.
     */
    @BindDimen(R.dimen.horizontal_video_list_divider) int videoDivider;
    @BindDimen(R.dimen.horizontal_video_item_height) int videoItemHeight;
    @BindDimen(R.dimen.horizontal_article_item_height) int articleItemHeight;

    public SearchResultBaseList(Context context) {
        super(context);
        // Each constructor calls initView, so a subclass override runs before that subclass's own
        // field initializers.
        initView();
    }

    public SearchResultBaseList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchResultBaseList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.search_result_horizontal, this);
        // Must come before any use of the bound views or dimensions below, which stay null or 0
        // until then.
        ButterKnife.bind(this);
        // The minimum height is chosen by runtime type: a video row uses videoItemHeight, and any
        // other row uses articleItemHeight.
        searchResultList.setMinimumHeight(this instanceof SearchResultVideo ? videoItemHeight : articleItemHeight);
        searchResultList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        // A new decoration is added on each call, so running initView twice would stack the
        // spacing.
        searchResultList.addItemDecoration(new DividerItemDecoration(videoDivider));
    }

    @OnClick(R.id.search_result_check_more)
    void onclick(){
        onMoreClick();
    }

    /**
     * The default does nothing, so a plain base row ignores "check more" taps.
     */
    protected void onMoreClick(){
    }

    public void setCheckMoreVisible(boolean b){
        searchResultCheckMore.setVisibility(b ? VISIBLE : GONE);
    }

    public TextView getSearchResultCheckMore() {
        return searchResultCheckMore;
    }

    public TextView getSearchResultCount() {
        return searchResultCount;
    }
}
