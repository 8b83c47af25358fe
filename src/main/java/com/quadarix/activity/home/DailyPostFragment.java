/*
 * Shows the daily post feed as a list with pull-to-refresh and load-more, filled from ContentApi
 * in pages of 30 items. When the view is created, it first reads page 0 from the HTTP cache only
 * and then calls autoRefresh. A pull-to-refresh asks for cursor 0 again and accepts a cached copy
 * up to five minutes old. Load-more asks for the cursor saved from the last response. Both
 * response handlers and the load-more listener share nextCursor, and PageSubscriber also stops the
 * refresh and load-more indicators and turns load-more off when the feed ends.
 */
package com.quadarix.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.home.adapter.DailyPageAdapter;
import com.quadarix.base.utils.ListUtils;
import com.quadarix.base.utils.ToastUtils;
import com.quadarix.component.ItemDividerDecoration;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.component.recyclerview.OnMoreListener;
import com.quadarix.component.refresh.PullRefreshLayout;
import com.quadarix.model.response.DailyResponse;
import com.quadarix.network.ResponseFunc;
import com.quadarix.network.api.content.ContentApi;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 每日推荐
 */
public class DailyPostFragment extends Fragment {

  private static final String CACHE_CONTROL_ONLY_IF_CACHED = "only-if-cached";
  private static final String CACHE_CONTROL_MAX_AGE_5_MIN = "max-age=300";
  private static final String CACHE_CONTROL_NO_CACHE = "no-cache";

  public static final int PAGE_SIZE = 30;
  @Bind(R.id.main_content_list) protected EMRecyclerView dailyRecyclerList;
  private RecyclerView recyclerView;
  private DailyPageAdapter adapter;

  /**
   * Cursor for the next load-more request; every non-null response overwrites it, whether it came
   * from the cache or the network.
   */
  private long nextCursor = 0;

  public static DailyPostFragment newInstance() {
    return new DailyPostFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_main, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    recyclerView = dailyRecyclerList.getRecyclerView();
    dailyRecyclerList.setEnableLoadMore(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.addItemDecoration(
      new ItemDividerDecoration((int) getResources().getDimension(R.dimen.daily_item_divider)));
    adapter = new DailyPageAdapter();
    dailyRecyclerList.setAdapter(adapter);
    dailyRecyclerList.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // A refresh starts again from the top, so load-more is re-enabled even if an earlier page
        // turned it off.
        dailyRecyclerList.setEnableLoadMore(true);
        loadNextPage(CACHE_CONTROL_MAX_AGE_5_MIN, 0);
      }
    });
    dailyRecyclerList.setOnMoreListener(new OnMoreListener() {
      @Override public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        loadNextPage(CACHE_CONTROL_MAX_AGE_5_MIN, nextCursor);
      }
    });
    // The cache-only read can fill the list from stored data without waiting for the network; its
    // subscriber leaves the indicators alone.
    loadFirstPage(CACHE_CONTROL_ONLY_IF_CACHED, 0);
    dailyRecyclerList.autoRefresh();
  }

  private void loadFirstPage(String cacheControl, long cursor) {
    ContentApi.getInstance().getDailyPosts(cacheControl, cursor, PAGE_SIZE)
      .d(Schedulers.io())
      .r(new ResponseFunc())
      .a(AndroidSchedulers.mainThread())
      .b(new FirstPageSubscriber());
  }

  private void loadNextPage(String cacheControl, long cursor) {
    ContentApi.getInstance().getDailyPosts(cacheControl, cursor, PAGE_SIZE)
      .d(Schedulers.io())
      .r(new ResponseFunc())
      .a(AndroidSchedulers.mainThread())
      .b(new PageSubscriber(cursor));
  }

  /**
   * Handles the cache-only first page. Failures are ignored, and neither the indicators nor the
   * load-more state are touched; a non-null response saves its cursor, and a non-empty item list
   * goes to the adapter with true.
   */
  private class FirstPageSubscriber extends Subscriber<DailyResponse> {

    @Override public void onCompleted() {
      // do nothing
    }

    @Override public void onError(Throwable e) {
      // do nothing
    }

    @Override public void onNext(DailyResponse daily) {
      handleResponse(daily);
    }

    protected void handleResponse(DailyResponse daily) {
      if (daily == null) return;
      nextCursor = daily.getNextCursor();
      if (!ListUtils.isEmpty(daily.getItems())) {
        adapter.loadItems(daily.getItems(), true);
      }
    }
  }

  /**
   * Handles refresh and load-more replies; requestedCursor keeps the cursor this request used,
   * since nextCursor may change before the reply arrives.
   */
  private class PageSubscriber extends Subscriber<DailyResponse> {

    private long requestedCursor;

    public PageSubscriber(long requestedCursor) {
      this.requestedCursor = requestedCursor;
    }

    @Override public void onCompleted() {
      if (dailyRecyclerList.isRefreshing()) {
        dailyRecyclerList.finishRefresh();
      }
      if (dailyRecyclerList.isLoadingMore()) {
        dailyRecyclerList.finishLoadMore();
      }
    }

    @Override public void onError(Throwable e) {
      showLoadError(e);
      // RxJava does not call onCompleted after onError, so it is called here to stop whichever
      // indicator is running.
      onCompleted();
    }

    @Override public void onNext(DailyResponse daily) {
      handleResponse(daily);
    }

    protected void handleResponse(DailyResponse daily) {
      if (daily == null) {
        return;
      }
      nextCursor = daily.getNextCursor();
      // A negative next cursor marks the last page: with -1 the items of this page are still
      // added, but load-more is disabled.
      if (nextCursor < 0) {
        dailyRecyclerList.setEnableLoadMore(false);
      }
      if (!ListUtils.isEmpty(daily.getItems())) {
        // The flag is true only when this request used cursor 0, as every refresh does; a
        // load-more at cursor 1234 passes false.
        adapter.loadItems(daily.getItems(), requestedCursor == 0);
      } else {
        // An empty item list also turns load-more off.
        dailyRecyclerList.setEnableLoadMore(false);
      }
    }

  }

  private void showLoadError(Throwable e) {
    adapter.onLoadFailed();
    // The toast appears only when the list already has items and the fragment is still attached;
    // otherwise only onLoadFailed reacts.
    if (adapter.getItemCount() == 0 || getActivity() == null) {
      return;
    }
    ToastUtils.show(R.string.network_error);
  }
}
