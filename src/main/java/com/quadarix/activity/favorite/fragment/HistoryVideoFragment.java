/*
 * Lists SubjectItem entries for FavoriteActivity with the same view (1) and delete (0) modes as
 * the favorites pages, but the data lives in an AccountPresenter rather than in this fragment.
 * createPresenter makes that presenter, initViews starts its load, and it answers through the
 * AccountView methods. showLoading and hideLoading wrap the dialog, showAccounts fills the
 * adapter, updateCount and updateAdapter refresh the selection count, and showError shows a toast.
 * Select all, deselect, counting, emptiness and deletion are all handed to the presenter, while
 * single taps are counted here in selectedCount.
 */
package com.quadarix.activity.favorite.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.quadarix.activity.R;
import com.quadarix.activity.VideoDetailActivity;
import com.quadarix.activity.favorite.FavoriteActivity;
import com.quadarix.activity.favorite.adapter.HistoryVideoAdapter;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.model.SubjectItem;
import com.quadarix.mvp.BaseMvpFragment;
import com.quadarix.mvp.BasePresenter;
import com.quadarix.account.manage.AccountPresenter;
import com.quadarix.account.manage.AccountView;
import com.quadarix.ui.fragment.dialog.AlertDialogFragment;
import com.quadarix.ui.fragment.dialog.listener.AlertDialogListener;
import com.quadarix.ui.fragment.dialog.bean.AlertDialogBean;
import com.zenrevo.utils.ResourceUtils;
import com.zenrevo.utils.ToastUtils;

import java.util.List;

public class HistoryVideoFragment extends BaseMvpFragment implements FavoriteActivity.EditableFragment, HistoryVideoAdapter.OnHistoryClickListener,
        AccountView, AlertDialogListener {

    @BindView(R.id.main_content_list)
    EMRecyclerView mainContentList;

    private RecyclerView recyclerView;
    private HistoryVideoAdapter adapter;
    private FavoriteActivity activity;

    private boolean userVisible;
    /**
     * 1 is view mode and 0 delete mode; initViews starts it at 1.
     */
    private int mode;
    private static final String dialogTag = FavoriteActivity.class.getSimpleName();
    /**
     * Raised or lowered by toggleVideoSelection and overwritten by updateCount and updateAdapter.
     */
    private int selectedCount = 0;
    /**
     * Created anew in each showLoading, so hideLoading needs showLoading to have run first.
     */
    private LoadingDialog progressDialog;

    public static HistoryVideoFragment newInstance() {
        HistoryVideoFragment fragment = new HistoryVideoFragment();
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainContentList.setEmptyView(LayoutInflater.from(getActivity())
                .inflate(R.layout.recent_video_empty_view, mainContentList, false));
        // The cast assumes the host is a FavoriteActivity.
        activity = (FavoriteActivity) getActivity();
        initViews();
        initListeners();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Every cast of presenter in this class relies on this returning an AccountPresenter, so
        // an override of newPresenter must keep doing that.
        return newPresenter();
    }

    protected AccountPresenter newPresenter() {
        return new AccountPresenter(this);
    }

    private void initViews() {
        mode = 1;
        // The inner RecyclerView's padding is set to zero on every side.
        recyclerView = mainContentList.getRecyclerView();
        recyclerView.setPadding(0, 0, 0, 0);
        mainContentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(0));

        adapter = new HistoryVideoAdapter();
        // The adapter is in place before loadAccounts runs, so showAccounts has an adapter to
        // fill.
        mainContentList.setAdapter(adapter);

        ((AccountPresenter) presenter).loadAccounts();
    }

    private void initListeners() {
        adapter.setOnHistoryClickListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // In delete mode (0), scrolling turns the adapter's edit state back on if it was
                // off.
                if (mode == 0 && !adapter.getEditMode()) {
                    adapter.setEditMode(true);
                }
            }
        });
    }

    @Override
    public void setEditMode(int mode) {
        // Clearing the edit flag first makes every switch start from a non-edit adapter.
        if (adapter.getEditMode()) {
            adapter.setEditMode(false);
        }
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
            // Emptiness comes from the presenter, since this fragment keeps no list of its own.
            if (((AccountPresenter) presenter).isEmpty()) {
                activity.hideActionButton();
            } else {
                activity.showActionButton();
            }
        }
    }

    @Override
    public int getSelectedCount() {
        // Returns the presenter's count, not selectedCount.
        return ((AccountPresenter) presenter).getCount();
    }

    private void enterViewMode() {
        mode = 1;
        adapter.setDisplayMode(mode);
        adapter.notifyDataSetChanged();
    }

    private void enterDeleteMode() {
        ((AccountPresenter) presenter).deselectAll();
        // The mode changes only after the presenter has deselected everything.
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
                        ResourceUtils.getString(R.string.cancel)), HistoryVideoFragment.this);
        fragment.show(getFragmentManager(), dialogTag);
    }

    @Override
    public void selectAll() {
        // The adapter's edit state is switched on before the presenter marks every item.
        if (!adapter.getEditMode()) {
            adapter.setEditMode(true);
        }
        ((AccountPresenter) presenter).selectAll();
    }

    @Override
    public void onHistoryClick(HistoryVideoAdapter.MovieHolder holder, SubjectItem historyItem) {
        // Mode 0 toggles selection; mode 1 opens the detail screen by sid.
        switch (mode) {
        case 0:
            toggleVideoSelection(holder, historyItem);
            break;
        case 1:
            VideoDetailActivity.start(activity, historyItem.getSid());
            break;
        }
    }

    private void toggleVideoSelection(HistoryVideoAdapter.MovieHolder holder, SubjectItem historyItem) {
        // The holder flips its check first and the item copies that state.
        holder.toggleCheck();
        historyItem.setChecked(holder.isChecked());
        // Both branches pass true with the new count, so unchecking the last item gives (true, 0).
        if (historyItem.isChecked()) {
            selectedCount++;
            activity.updateDeleteButton(true, selectedCount);
        } else {
            selectedCount--;
            activity.updateDeleteButton(true, selectedCount);
        }
    }

    /**
     * Deleting the checked items is left entirely to the presenter.
     */
    @Override
    public void onPositiveClick() {
        ((AccountPresenter) presenter).deleteSelected();
    }

    @Override
    public void onNegativeClick() {

    }

    @Override
    public void showLoading() {
        // Builds a fresh dialog on every call and keeps only the latest one in progressDialog.
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Dismisses the dialog from the latest showLoading; called before any showLoading, this
        // throws NullPointerException.
        progressDialog.dismiss();
    }

    @Override
    public void updateCount(int count) {
        // Takes the presenter's count and passes true whatever the count is.
        selectedCount = count;
        activity.updateDeleteButton(true, selectedCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateAdapter() {
        // Resets the count to 0 and passes false, then redraws the rows.
        selectedCount = 0;
        activity.updateDeleteButton(false, selectedCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAccounts(List<SubjectItem> accounts) {
        // The presenter's items go straight to the adapter; edit mode and the action button are
        // reset only while this page is visible.
        adapter.setHistories(accounts);
        if (userVisible) {
            activity.resetEditMode();
            notifyDataChanged();
        }
    }

    @Override
    public void showError() {
        // Shows the fixed error toast; the list on screen is left as it is.
        ToastUtils.show("网络异常");
    }
}
