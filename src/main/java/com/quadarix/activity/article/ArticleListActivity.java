/*
 * Lists the posts of one discovery item page by page, fetching the next page when the list scrolls
 * to its end. onCreate injects the item from the intent, registers for network changes, starts
 * page tracking and requests page 1. Each page that arrives is appended to postList, and the whole
 * list is handed to the adapter. An empty page turns load-more off, and a failure moves page back
 * so the same page is asked for again. Regaining a network connection while nothing has been
 * loaded triggers a new request.
 */
package com.quadarix.activity.article;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.f2prateek.dart.Dart;
import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.component.recyclerview.OnLoadMoreListener;
import com.quadarix.metis.tracking.PageName;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.model.DiscoveryItem;
import com.quadarix.model.PostItem;
import com.quadarix.network.HttpResultFunc;
import com.quadarix.network.api.article.ArticleApiProvider;
import com.quadarix.network.receiver.NetReceiver;
import com.zenrevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleListActivity extends BaseActivity implements NetReceiver.NetStateListener{
    public static final String EXTRA_DISCOVER_LIST="DISCOVER_LIST_EXTRA";

    protected RecyclerView recyclerView;
    private ArticleListAdapter adapter;
    /**
     * One-based number of the page being requested. Example: load-more moves it from 2 to 3, and
     * if that request fails, onError sets it back to 2.
     */
    private int page = 1;
    /**
     * Holds every loaded page's items in arrival order.
     */
    private List<PostItem> postList = new ArrayList<>();
    DiscoveryItem discoveryItem;
    @BindView(R.id.main_content_list) protected EMRecyclerView superRecyclerView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before discoveryItem is read. It throws if the extra is missing.
        Dart.inject(this);
        // Registered here and removed in onDestroy.
        NetReceiver.addListener((NetReceiver.NetStateListener) this);
        setTitle(discoveryItem.getTitle());
        setContentView(R.layout.fragment_main);

        Tracker.enterPage(toString(),"interview","enter",new String[]{"interviewType"},new String[]{discoveryItem.getType().toLowerCase()});
        // Stores the lowercased type as the page source. ArticleDetailActivity reads it back
        // through PageName.getSource as the "entrance" value.
        PageName.setSource(discoveryItem.getType().toLowerCase());
        recyclerView = superRecyclerView.getRecyclerView();
        if (discoveryItem!=null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration((int) getResources().getDimension(R.dimen.daily_item_divider)));
            adapter = new ArticleListAdapter();
            superRecyclerView.setAdapter(adapter);
            //加载更多
            superRecyclerView.setEnableLoadMore(true);
            superRecyclerView.setOnMoreListener(new OnLoadMoreListener() {
                @Override public void onLoadMore(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    page++;
                    loadArticles();
                }
            });
            superRecyclerView.showProgress();
            loadArticles();
        }
    }


    /**
     * The request runs on the io scheduler, HttpResultFunc turns the response into the post list,
     * and the callbacks run on the main thread.
     */
    private void loadArticles() {
        ArticleApiProvider.getArticleApi()
                .getArticleList(discoveryItem.getId(), page)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<PostItem>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PostItem>>() {
                    @Override public void onNext(List<PostItem> postItems) {
                        onPostsLoaded(postItems);
                    }

                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        // Page 1 is never decremented, so the lowest page requested stays 1.
                        if (page > 1) {
                            page--;
                        }
                        superRecyclerView.hideProgress();
                        superRecyclerView.stopLoadMore();
                        adapter.showLoadFailed();
                    }

                    public void onPostsLoaded(List<PostItem> posts) {
                        superRecyclerView.hideProgress();
                        // An empty or null page is treated as the end of the list: load-more is
                        // disabled and postList is left unchanged.
                        if (ListUtils.isEmpty(posts)) {
                            superRecyclerView.setEnableLoadMore(false);
                        }else {
                            postList.addAll(posts);
                            // The adapter always receives the full accumulated list, not just the
                            // new page.
                            adapter.setItems(postList);
                            superRecyclerView.stopLoadMore();
                        }
                    }
                });
    }


    @Override protected void onDestroy() {
        // Uses the same arguments as the enter call in onCreate so the two tracking events pair
        // up.
        Tracker.leavePage(toString(),"interview","exit",new String[]{"interviewType"},new String[]{discoveryItem.getType().toLowerCase()});
        super.onDestroy();
        NetReceiver.removeListener(this);
    }

    @Override public void onNetStateChanged(NetReceiver.NetState netState) {
        switch (netState) {
            // Any connected state reloads while nothing has been loaded yet; other states are ignored.
            case NET_WIFI :
            case NET_2G :
            case NET_3G :
            case NET_4G :
                // Page is not reset here, so the retry asks for the current page value. That value
                // is still 1 when only the first request has failed.
                if (postList.isEmpty()) {
                    loadArticles();
                }
                break;
        }
    }


}
