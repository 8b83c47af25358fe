/*
 * Shows the account's favorite videos and lets FavoriteActivity switch the list between viewing
 * (mode 1) and deleting (mode 0), in the same way as the article page. onStart shows the loading
 * dialog and calls UserDataApi.fetchFavoriteVideosWithEvent, and the result arrives as a
 * FavoriteVideoListHolder event on the main thread. The videos list is shared with the adapter,
 * and each video's checked flag plus selectedCount record the delete selection. Confirming a
 * delete sends the checked sids through an Rx chain kept in subscriptions, and a click in view
 * mode opens VideoDetailActivity for that video's sid.
 */
package com.quadarix.activity.favorite.fragment;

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

import com.quadarix.account.AccountManager;
import com.quadarix.activity.R;
import com.quadarix.activity.VideoDetailActivity;
import com.quadarix.activity.favorite.FavoriteActivity;
import com.quadarix.activity.favorite.adapter.FavoriteMovieAdapter;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.model.persistence.FavoriteVideo;
import com.quadarix.network.api.user.UserDataApi;
import com.quadarix.ui.fragment.dialog.AlertDialogFragment;
import com.quadarix.ui.fragment.dialog.listener.AlertDialogListener;
import com.quadarix.ui.fragment.dialog.bean.AlertDialogBean;
import com.quadarix.wrapper.FavoriteHolders;
import com.zenrevo.utils.ResourceUtils;
import com.zenrevo.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class FavoriteMovieFragment extends Fragment implements FavoriteActivity.EditableFragment,
        FavoriteMovieAdapter.OnMovieClickListener, AlertDialogListener {

    @BindView(R.id.main_content_list)
    EMRecyclerView mainContentList;

    private RecyclerView recyclerView;
    private FavoriteMovieAdapter adapter;
    /**
     * null until the first load; deselectAll and selectAllItems need it set.
     */
    private List<FavoriteVideo> videos;
    private FavoriteActivity activity;

    private boolean userVisible;
    /**
     * 1 is view mode and 0 delete mode; set only by initViews, enterViewMode and enterDeleteMode.
     */
    private int mode;
    private static final String dialogTag = FavoriteActivity.class.getSimpleName();
    /**
     * Count of checked videos, moved one step at a time by toggleVideoSelection and set outright
     * by deselectAll and selectAllItems.
     */
    private int selectedCount = 0;
    private LoadingDialog progressDialog;

    /**
     * Replaced in onDestroyView because an unsubscribed CompositeSubscription would immediately
     * unsubscribe anything added to it later.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Captured at construction; the delete call and fetchVideos both use this account.
     */
    private AccountInfo accountInfo;

    public FavoriteMovieFragment() {
        accountInfo = AccountManager.getInstance().getAccountInfo();
    }

    public static FavoriteMovieFragment newInstance() {
        FavoriteMovieFragment fragment = new FavoriteMovieFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered across view re-creation until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteHolders.FavoriteVideoListHolder holder) {
        // Dismissed on both outcomes; code 0 replaces the list, any other code only shows the
        // toast.
        progressDialog.dismiss();
        if (holder.getCode() == 0) {
            videos = holder.getItems();
            adapter.setVideos(videos);
            if (userVisible) {
                activity.resetEditMode();
                notifyDataChanged();
            }
        } else {
            ToastUtils.show("网络异常");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending delete chain; the fresh composite on the next line lets the next
        // view add work again.
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mainContentList.setEmptyView(LayoutInflater.from(getActivity())
                .inflate(R.layout.favorite_video_empty_view, mainContentList, false));
        // The cast assumes the host is a FavoriteActivity; any other host throws
        // ClassCastException.
        activity = (FavoriteActivity) getActivity();
        initViews();
        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // progressDialog was created in onViewCreated, which runs before onStart.
        progressDialog.show();
        UserDataApi.fetchFavoriteVideosWithEvent(AccountManager.getInstance().getAccountInfo());
    }

    private void initListeners() {
        adapter.setOnMovieClickListener(this);
        // In delete mode (0), scrolling turns the adapter's edit state back on if it was off.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mode == 0 && !adapter.getEditMode()) {
                    adapter.setEditMode(true);
                }
            }
        });
    }

    private void initViews() {
        mode = 1;
        recyclerView = mainContentList.getRecyclerView();
        // The inner RecyclerView's padding is set to zero on every side.
        recyclerView.setPadding(0, 0, 0, 0);
        mainContentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(0));

        adapter = new FavoriteMovieAdapter();
        mainContentList.setAdapter(adapter);

        progressDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void setEditMode(int mode) {
        // Clearing the edit flag first makes every switch start from a non-edit adapter.
        if (adapter.getEditMode()) {
            adapter.setEditMode(false);
        }
        // Mode 0 enters delete mode and 1 view mode; any other value only clears the flag.
        switch (mode) {
        case 0:
            enterDeleteMode();
            break;
        case 1:
            enterViewMode();
            break;
        }
    }

    @Override
    public void notifyDataChanged() {
        if (activity != null) {
            // A missing or empty list hides the action button.
            if (videos == null || videos.size() == 0) {
                activity.hideActionButton();
            } else {
                activity.showActionButton();
            }
        }
    }

    @Override
    public int getSelectedCount() {
        // Returns the loaded video count, not selectedCount; 0 before the first load.
        return videos == null ? 0 : videos.size();
    }

    private void enterViewMode() {
        mode = 1;
        adapter.setDisplayMode(mode);
        adapter.notifyDataSetChanged();
    }

    private void enterDeleteMode() {
        // Clears selections before the mode changes; needs videos loaded, or the loop throws
        // NullPointerException.
        deselectAll();
        mode = 0;
        adapter.setDisplayMode(mode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delete() {
        showConfirmDialog(ResourceUtils.getString(R.string.delete_title));
    }

    private void showConfirmDialog(String title) {
        AlertDialogFragment fragment =
                AlertDialogFragment.newInstance(new AlertDialogBean(title,
                        ResourceUtils.getString(R.string.sure),
                        ResourceUtils.getString(R.string.cancel)), FavoriteMovieFragment.this);
        fragment.show(getFragmentManager(), dialogTag);
    }

    @Override
    public void selectAll() {
        if (!adapter.getEditMode()) {
            adapter.setEditMode(true);
        }
        selectAllItems();
    }

    private void deselectAll() {
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).setChecked(false);
        }
        selectedCount = 0;
        activity.updateDeleteButton(false, selectedCount);
        adapter.notifyDataSetChanged();
    }

    private void selectAllItems() {
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).setChecked(true);
        }
        // With 4 loaded videos the count becomes 4 and the activity receives (true, 4).
        selectedCount = videos.size();
        activity.updateDeleteButton(true, selectedCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMovieClick(FavoriteMovieAdapter.MovieHolder holder, FavoriteVideo video) {
        // Mode 0 toggles selection; mode 1 opens the detail screen.
        switch (mode) {
        case 0:
            toggleVideoSelection(holder, video);
            break;
        case 1:
            // Only the video's sid is passed to the detail screen.
            VideoDetailActivity.start(activity, video.getSid());
            break;
        }
    }

    private void toggleVideoSelection(FavoriteMovieAdapter.MovieHolder holder, FavoriteVideo video) {
        // The holder flips its check first and the video copies that state.
        holder.toggleCheck();
        video.setChecked(holder.isChecked());
        if (video.getChecked()) {
            selectedCount++;
            activity.updateDeleteButton(true, selectedCount);
        } else {
            selectedCount--;
            // Here the first flag follows the count: going from 1 checked to 0 passes (false, 0).
            activity.updateDeleteButton(selectedCount > 0, selectedCount);
        }
    }

    @Override
    public void onPositiveClick() {
        StringBuilder params = new StringBuilder();
        // Checked sids are joined as "a,b,c". When none are checked, no request is sent.
        for (FavoriteVideo video : videos) {
            if (video.getChecked()) {
                params.append(video.getSid()).append(",");
            }
        }
        // An empty builder means no video was checked.
        if (params.length() > 0) {
            // Drops the trailing comma after the last sid.
            params.deleteCharAt(params.length() - 1);
            // Errors from deleteVideo go to onErrorReturn with MovieErrorMapper, then
            // MovieQueryFunc runs in flatMap and results are observed on the main thread;
            // deleteVideo is given no session token.
            progressDialog.show();
          // delete the checked videos, then reload the favorite list
          subscriptions.add(UserDataApi
                  .getService()
                  .deleteVideo(
                          accountInfo.getAccountNumber(),
                          params.toString(),
                          0)
                  .onErrorReturn(MovieErrorMapper.getInstance())
                  .flatMap(MovieQueryFunc.create(this))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(MovieListAction.create(this), MovieErrorAction.create(this))
          );
        }
    }

    /**
     * nextPage is ignored. The request is made with the fixed "account" argument and the captured
     * account's id and token.
     */
    rx.Observable fetchVideos(final Object nextPage) {
        return UserDataApi.getService().getFavoriteVideos(accountInfo.getAccountNumber(), "account",
                accountInfo.getAccessToken(), true);
    }

    /**
     * Stores the raw list and gives it to the adapter, then dismisses the dialog and, only while
     * visible, resets edit mode and the action button.
     */
    void onVideosLoaded(List videos) {
        this.videos = videos;
        adapter.setVideos(this.videos);

        progressDialog.dismiss();
        if (userVisible) {
            activity.resetEditMode();
            notifyDataChanged();
        }
    }

    /**
     * Keeps the current list; it only closes the dialog and shows the fixed error toast.
     */
    final void onLoadError(Throwable e) {
        progressDialog.dismiss();
        ToastUtils.show("网络异常");

    }

    /**
     * Cancel takes no action here.
     */
    @Override
    public void onNegativeClick() {

    }

    /**
     * Always returns null, whatever the error.
     */
    static Object nullOnError(Throwable e) {
        return null;
    }
}
