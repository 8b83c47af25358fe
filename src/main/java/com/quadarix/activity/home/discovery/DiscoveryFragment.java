/*
 * Shows discovery items in a two-column grid and loads them in two passes: first from the HTTP
 * cache only, then with a request that accepts a cached copy up to a day old. Each pass runs the
 * API call on an IO thread and delivers the result on the main thread to a subscriber, which fills
 * the adapter and hides the progress view. From onViewCreated until onDestroy the fragment also
 * listens to NetReceiver and repeats both passes when a connection comes up.
 */
package com.quadarix.activity.home.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.component.GridSpacingItemDecoration;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.model.DiscoveryItem;
import com.quadarix.network.HttpResultFunc;
import com.quadarix.network.api.article.ArticleApiProvider;
import com.quadarix.network.receiver.NetReceiver;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoveryFragment extends Fragment implements NetReceiver.NetStateListener{
    private static final String CACHE_ONLY_IF_CACHED = "only-if-cached";
    /**
     * 86400 seconds is 24 hours, so a response up to one day old can be reused.
     */
    private static final String CACHE_MAX_AGE_ONE_DAY = "max-age=86400";
    private static final String CACHE_NO_CACHE = "no-cache";
    private DiscoveryAdapter adapter;
    private RecyclerView recyclerView;
    @BindView(R.id.main_content_list)
    protected EMRecyclerView dailyRecyclerList;

    public static DiscoveryFragment newInstance() {
        DiscoveryFragment fragment = new DiscoveryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        NetReceiver.addListener(this);
        int padding = (int)getResources().getDimension(R.dimen.discovery_page_padding);
        view.setPadding(padding,padding,padding,0);

        recyclerView = dailyRecyclerList.getRecyclerView();
        // The column count of 2 here and the 2 passed to GridSpacingItemDecoration below should
        // change together, so the spacing matches the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new DiscoveryAdapter();
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(
                (int)getResources().getDimension(R.dimen.discovery_item_divider)
                , 2));
        dailyRecyclerList.setAdapter(adapter);
        dailyRecyclerList.showProgress();
        // Cached data first, then a request allowing a response up to one day old
        loadDiscovery(CACHE_ONLY_IF_CACHED, new DiscoveryListSubscriber());
        loadDiscovery(CACHE_MAX_AGE_ONE_DAY, new ErrorFallbackSubscriber());
    }

    private void loadDiscovery(String header, DiscoveryListSubscriber subscriber) {
        // Results are observed on the main thread because the subscribers touch the adapter and
        // views. The HttpResultFunc mapping runs before that switch.
        ArticleApiProvider.getArticleApi()
                .getDiscoveryList(header)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void onNetStateChanged(NetReceiver.NetState netState) {
        // Only connected states trigger a reload; any other NetState matches no case and does
        // nothing.
        switch (netState) {
            case NET_3G:
            case NET_4G:
            case NET_2G:
            case NET_WIFI:
                loadDiscovery(CACHE_ONLY_IF_CACHED, new DiscoveryListSubscriber());
                loadDiscovery(CACHE_MAX_AGE_ONE_DAY, new ErrorFallbackSubscriber());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetReceiver.removeListener(this);
    }

    private class DiscoveryListSubscriber extends Subscriber {

        @Override
        public void onCompleted() {

        }

        /**
         * A failed cache-only request is ignored here because the second request still follows.
         * The progress view stays up until one request delivers items or the fallback fails.
         */
        @Override
        public void onError(Throwable e) {
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onNext(Object o) {
            showItems((List<DiscoveryItem>) o);
        }

        /**
         * Both requests end up here, and whichever finishes later replaces the list set by the
         * other.
         */
        public void showItems(List<DiscoveryItem> items) {
            adapter.setItems(items);
            dailyRecyclerList.hideProgress();
        }
    }

    private class ErrorFallbackSubscriber extends DiscoveryListSubscriber {

        /**
         * Only the second request uses this class. The progress view is therefore hidden even when
         * that request fails, leaving on screen whatever list the adapter already holds.
         */
        @Override
        public void onError(Throwable e) {
            adapter.notifyDataSetChanged();
            dailyRecyclerList.hideProgress();
        }
    }
}
