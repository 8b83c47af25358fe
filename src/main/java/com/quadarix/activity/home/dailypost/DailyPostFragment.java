/*
 * Loads the daily article feed page by page into a DailyPostAdapter shown in an EMRecyclerView
 * with pull-to-refresh and load-more. When the view is created it requests a cache-only first page
 * and calls startRefresh. Refresh and load-more go through fetchMorePages with a 300-second
 * max-age. Each request runs on the io scheduler and delivers on the main thread to a subscriber
 * that updates nextCursor, the adapter and the load-more switch. A request with cursor 0 replaces
 * the list; any other cursor appends to it.
 */
package com.quadarix.activity.home.dailypost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.component.recyclerview.OnLoadMoreListener;
import com.quadarix.component.refresh.PullRefreshLayout;
import com.quadarix.model.ArticleDailyResponse;
import com.quadarix.network.HttpResultFunc;
import com.quadarix.network.api.article.ArticleApiProvider;
import com.orhanobut.hawk.Hawk;
import com.zenrevo.utils.ListUtils;
import com.zenrevo.utils.ToastUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Daily story list
 */
public class DailyPostFragment extends Fragment {

    /**
     * HTTP Cache-Control values: only-if-cached answers from the cache alone, and max-age=300
     * accepts a cached response up to 300 seconds old.
     */
    private static final String CACHE_ONLY_IF_CACHED = "only-if-cached";
    private static final String CACHE_MAX_AGE_300 = "max-age=300";
    private static final String CACHE_NO_CACHE = "no-cache";
    public static final int PAGE_SIZE = 30;

    /**
     * Cursor for the next load-more request, taken from getPreDate of the latest page; a negative
     * value turns load-more off.
     */
    private long nextCursor = 0;

    private RecyclerView recyclerView;
    private DailyPostAdapter adapter;

    @BindView(R.id.main_content_list)
    EMRecyclerView dailyRecyclerList;

    public static DailyPostFragment newInstance() {
        return new DailyPostFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Assigns dailyRecyclerList, which onViewCreated reads right after.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = dailyRecyclerList.getRecyclerView();
        dailyRecyclerList.setEnableLoadMore(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration((int) getResources().getDimension(R.dimen.daily_item_divider)));
        adapter = new DailyPostAdapter();
        dailyRecyclerList.setAdapter(adapter);
        dailyRecyclerList.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        dailyRecyclerList.setOnMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int numberOfItems, int numberBeforeMore, int currentItemPOs) {
                DailyPostFragment.this.onLoadMore(numberOfItems, numberBeforeMore, currentItemPOs);
            }
        });

        // The cache-only request and any refresh both use cursor 0 and replace the list, so the
        // response that arrives later is the one shown.
        fetchFirstPage(CACHE_ONLY_IF_CACHED, 0);
        dailyRecyclerList.startRefresh();
    }


    /**
     * Load-more is switched back on because an earlier page may have disabled it, and cursor 0
     * makes the result replace the list.
     */
    final void refresh() {
        dailyRecyclerList.setEnableLoadMore(true);
        fetchMorePages(CACHE_MAX_AGE_300, 0);
    }

    final void onLoadMore(int numberOfItems, int numberBeforeMore, int currentItemPOs){
        fetchMorePages(CACHE_MAX_AGE_300, nextCursor);
    }


    private void fetchFirstPage(String cacheControl, final long cursor) {
        // The last argument is the value Hawk holds under SP_KEY_PUB_STATUS, or 0 when none is
        // stored. observeOn puts subscriber callbacks on the main thread, where they touch the
        // adapter and views.
        ArticleApiProvider.getArticleApi().getDailyPosts(cacheControl, cursor, PAGE_SIZE, Hawk.get("SP_KEY_PUB_STATUS",
                0))
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FirstPageSubscriber());
    }

    private void fetchMorePages(String cacheControl, final long cursor) {
        ArticleApiProvider.getArticleApi().getDailyPosts(cacheControl, cursor, PAGE_SIZE, Hawk.get("SP_KEY_PUB_STATUS",
                0))
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageSubscriber(cursor));
    }


    /**
     * The toast shows only when the list already has items and the fragment is still attached to
     * an activity.
     */
    private void handleError(Throwable e) {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() != 0 && getActivity() != null) {
            ToastUtils.show(R.string.network_error);
        }
    }


    private class PageSubscriber extends Subscriber {

        /**
         * The cursor this request used; 0 means the page replaces the adapter's data instead of
         * being appended.
         */
        private long offset;

        public PageSubscriber(long offset) {
            this.offset = offset;
        }

        @Override
        public void onCompleted() {
            if (dailyRecyclerList.isRefreshing()) {
                dailyRecyclerList.stopRefresh();
            }
            if (dailyRecyclerList.isLoadingMore()) {
                dailyRecyclerList.stopLoadMore();
            }
        }

        @Override
        public void onError(Throwable e) {
            handleError(e);
            // RxJava does not call onCompleted after onError, so it is called here to stop the
            // refresh and load-more indicators.
            onCompleted();
        }

        @Override
        public void onNext(Object o) {
            applyPage((ArticleDailyResponse.DailyArticleList) o);
        }

        public void applyPage(ArticleDailyResponse.DailyArticleList dailyArticleList) {
            if (dailyArticleList != null) {
                nextCursor = dailyArticleList.getPreDate();
                if (nextCursor < 0) {
                    dailyRecyclerList.setEnableLoadMore(false);
                }
                if(!ListUtils.isEmpty(dailyArticleList.getDailyArticles())){
                    adapter.updateData(dailyArticleList.getDailyArticles(), offset == 0 ? true : false);
                }else{
                    // An empty page ends load-more as well.
                    dailyRecyclerList.setEnableLoadMore(false);
                }

            }
        }
    }


    /**
     * Handles the cache-only first page. Errors and completion do nothing here, so a failed cache
     * read shows no toast and leaves the loading indicators to PageSubscriber.
     */
    private class FirstPageSubscriber extends Subscriber {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
            applyFirstPage((ArticleDailyResponse.DailyArticleList) o);
        }

        public void applyFirstPage(ArticleDailyResponse.DailyArticleList dailyArticleList) {
            if (dailyArticleList != null) {
                // Unlike applyPage, this never disables load-more, whether the cursor is negative
                // or the page is empty.
                nextCursor = dailyArticleList.getPreDate();
                if(!ListUtils.isEmpty(dailyArticleList.getDailyArticles())){
                    adapter.updateData(dailyArticleList.getDailyArticles(), true);
                }
            }
        }
    }
}
