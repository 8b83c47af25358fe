/*
 * Shows discovery items in a two-column grid that two ContentApi requests fill at the same time.
 * One request may answer only from the HTTP cache, and the other accepts a cached copy up to a day
 * old. Each list that arrives replaces the adapter's items and hides the progress view, so the
 * list that arrives last stays on screen. Only the second request reports failure, through
 * ErrorListSubscriber.
 */
package com.quadarix.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.home.adapter.DiscoveryAdapter;
import com.quadarix.component.GridSpacingDecoration;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.model.DiscoveryItem;
import com.quadarix.network.ResponseFunc;
import com.quadarix.network.api.content.ContentApi;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoveryFragment extends Fragment {

  private static final String CACHE_CONTROL_ONLY_IF_CACHED = "only-if-cached";
  private static final String CACHE_CONTROL_MAX_AGE_1_DAY = "max-age=86400";
  private static final String CACHE_CONTROL_NO_CACHE = "no-cache";

  private RecyclerView recyclerView;
  @Bind(R.id.main_content_list) protected EMRecyclerView dailyRecyclerList;
  private DiscoveryAdapter adapter;

  public static DiscoveryFragment newInstance() {
    return new DiscoveryFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_main, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    int padding = (int) getResources().getDimension(R.dimen.discovery_page_padding);
    // Bottom padding stays 0, so only the left, top and right edges are inset.
    view.setPadding(padding, padding, padding, 0);
    recyclerView = dailyRecyclerList.getRecyclerView();
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    adapter = new DiscoveryAdapter();
    // Uses the same column count, 2, as the layout manager above.
    recyclerView.addItemDecoration(new GridSpacingDecoration((int) getResources().getDimension(R.dimen.discovery_item_divider), 2));
    dailyRecyclerList.setAdapter(adapter);
    dailyRecyclerList.showProgress();
    loadDiscoveryList(CACHE_CONTROL_ONLY_IF_CACHED, new ListSubscriber());
    // Both requests start at once; the cache-only one may fill the grid first, while the one-day
    // limit lets the second go to the network.
    loadDiscoveryList(CACHE_CONTROL_MAX_AGE_1_DAY, new ErrorListSubscriber());
  }

  /**
   * Takes ListSubscriber so either subscriber class can be passed; the cache value goes into
   * getDiscoveryItems unchanged.
   */
  private void loadDiscoveryList(String cacheControl, ListSubscriber subscriber) {
    ContentApi.getInstance().getDiscoveryItems(cacheControl)
      .d(Schedulers.io())
      .r(new ResponseFunc())
      .a(AndroidSchedulers.mainThread())
      .b(subscriber);
  }

  private class ListSubscriber extends Subscriber<List<DiscoveryItem>> {

    @Override public void onCompleted() {
    }

    @Override public void onError(Throwable e) {
    }

    @Override public void onNext(List<DiscoveryItem> discoveryItems) {
      handleItems(discoveryItems);
    }

    protected void handleItems(List<DiscoveryItem> list) {
      adapter.setItems(list);
      dailyRecyclerList.hideProgress();
    }
  }

  private class ErrorListSubscriber extends ListSubscriber {
    /**
     * When the one-day request fails, the adapter is told and the progress view is hidden, so it
     * does not stay up.
     */
    @Override public void onError(Throwable e) {
      adapter.onLoadFailed();
      dailyRecyclerList.hideProgress();
    }
  }
}
