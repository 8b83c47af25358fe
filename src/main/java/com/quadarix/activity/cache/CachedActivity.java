/*
 * Shows finished cache groups in a list and lets the user select and delete them. The data work
 * goes to a CachePresenter, and its results come back through the CacheView methods. The toolbar
 * button text doubles as edit-mode state: it reads edit_desc in normal mode and canel_desc in
 * delete mode, and onEditButtonClick and onBackPressed branch on it. mode and the adapter's
 * display mode change together through setMode, while selectedCount follows presenter callbacks
 * and drives the delete label. initView must run before initListeners, because the listeners use
 * the adapter and RecyclerView it creates.
 */
package com.quadarix.activity.cache;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.activity.cache.adapter.CachedAdapter;
import com.quadarix.cache.PresenterActivity;
import com.quadarix.cache.edit.CachePresenter;
import com.quadarix.cache.edit.CacheView;
import com.quadarix.mvp.BasePresenter;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.model.CachedArticleGroup;
import com.quadarix.player.LocalPlayerActivity;
import com.quadarix.widget.SlideBottomTabRelativeLayout;
import com.zenrevo.utils.ToastUtils;

import java.util.List;

public class CachedActivity extends PresenterActivity implements ViewTreeObserver.OnGlobalLayoutListener, CachedAdapter.CachedItemClickListener, CacheView {

    public static final int MODE_NORMAL = 1;
    // 管理模式(选择删除模式)
    public static final int MODE_DELETE = 0;

    /**
     * Duration passed to the bottom bar's slideIn and slideOut; onGlobalLayout passes 0 instead so
     * the bar hides at once.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Number shown in the delete label: updateCount sets it from the presenter, showEmpty sets it
     * to zero, and removeItem steps it by one per toggle.
     */
    private int selectedCount = 0;
    /**
     * Holds MODE_NORMAL or MODE_DELETE. Its default 0 equals MODE_DELETE until initView sets
     * MODE_NORMAL, which happens before the scroll listener that reads it is registered.
     */
    private int mode;

    @BindView(R.id.main_content_list)
    EMRecyclerView mainContentList;
    @BindView(R.id.setting_cache_bottom)
    SlideBottomTabRelativeLayout settingCacheBottom;
    @BindView(R.id.setting_cache_tv_right)
    TextView settingCacheTvRight;
    @BindView(R.id.setting_cache_tv_count)
    TextView settingCacheTvCount;

    @OnClick(2131493147)
    void goToCachingVideo() {
        startActivity(new Intent(this, CachingActivity.class));
    }

    @OnClick(2131493144)
    void selectAll() {
        // Switches the adapter's edit flag on if it is off, then asks the presenter to select
        // every group.
        if (!adapter.isEditMode()) adapter.setEditMode(true);
        ((CachePresenter) presenter).selectAll();
    }

    @OnClick(2131493145)
    void delete() {
        ((CachePresenter) presenter).deleteSelected();
    }

    private RecyclerView recyclerView;

    private CachedAdapter adapter;


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the overridable factory so a subclass can supply its own CachePresenter.
        return createCachedPresenter();
    }


    private LoadingDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.cache_finish_desc));
        setContentView(R.layout.activity_setting_cached);
        // The empty view is inflated with mainContentList as the layout parent but is not
        // attached, so only setEmptyView places it.
        mainContentList.setEmptyView(LayoutInflater.from(this).inflate(R.layout.cached_empty_view, mainContentList, false));
        initView();
        initListeners();
    }


    /**
     * Factory method to create a CachePresenter
     */
    protected CachePresenter createCachedPresenter() {
        return new CachePresenter(this);
    }


    private void initView() {
        // CachedActivityClickListener.create wraps this activity as the button's click handler;
        // the starting label edit_desc means normal mode.
        toolbar.setActionButton(getString(R.string.edit_desc), CachedActivityClickListener.create(this));
        setToolbarActionColor(getResources().getColor(R.color.black87));
        mode = MODE_NORMAL;
        recyclerView = mainContentList.getRecyclerView();
        recyclerView.setPadding(0, 0, 0, 0);
        mainContentList.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(0));
        adapter = new CachedAdapter(this);
        mainContentList.setAdapter(adapter);
        ((CachePresenter) presenter).reloadAfterDelete();
        // 设置ActionButton的初始显示状态
        refreshActionButton();
    }

    /**
     * Chooses by the button's current label; any label other than edit_desc or canel_desc does
     * nothing.
     */
    void onEditButtonClick(View view) {
        if (getString(R.string.edit_desc).equals(toolbar.getActionBtnText())) {
            enterEditMode();
        } else if (getString(R.string.canel_desc).equals(toolbar.getActionBtnText())) {
            exitEditMode();
        }
    }

    private void initListeners() {
        adapter.setOnItemClickListener(this);
        // A scroll switches the adapter into edit mode only while the screen is in MODE_DELETE.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mode == MODE_DELETE && !adapter.isEditMode()) adapter.setEditMode(true);
            }
        });
        // onGlobalLayout removes this listener on the first layout pass, so it fires once.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 进入编辑模式，显示底部删除栏
     */
    public void enterEditMode() {
        // With zero groups nothing changes, so an empty list never shows the delete bar or the
        // cancel label.
        if (((CachePresenter) presenter).getCount() > 0) {
            setMode(MODE_DELETE);
            settingCacheBottom.slideIn(ANIMATION_DURATION);
            toolbar.setActionBtnText(getString(R.string.canel_desc));
        }
    }

    /**
     * 退出编辑模式，底部删除栏消失
     */
    public void exitEditMode() {
        // Same zero-count guard as enterEditMode: with no groups, the mode, the bar and the label
        // stay as they are.
        if (((CachePresenter) presenter).getCount() > 0) {
            setMode(MODE_NORMAL);
            settingCacheBottom.slideOut(ANIMATION_DURATION);
            toolbar.setActionBtnText(getString(R.string.edit_desc));
        }
    }

    /**
     * 重置到默认状态，底部删除栏消失
     */
    public void resetEditMode() {
        // Unlike exitEditMode this has no count check, so showCaches can return to normal mode
        // even when the new list is empty.
        setMode(MODE_NORMAL);
        settingCacheBottom.slideOut(ANIMATION_DURATION);
        toolbar.setActionBtnText(getString(R.string.edit_desc));
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed before acting, so the bar is hidden without animation only after
        // the first layout.
        toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        settingCacheBottom.slideOut(0);
    }

    @Override
    public void onBackPressed() {
        // 按钮文字为取消时说明处于编辑模式，只需退出编辑模式
        if (getString(R.string.canel_desc).equals(toolbar.getActionBtnText())) {
            // The label is reset here even when exitEditMode then does nothing because the count
            // is zero.
            toolbar.setActionBtnText(getString(R.string.edit_desc));
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 设置删除按钮的文字和颜色
     */
    public void updateDeleteButton(boolean hasItem, int selectedCount) {
        // Example: hasItem true with 3 selected gives a blue label of delete_desc followed by
        // "(3)". Zero selected, or hasItem false, gives the plain grey label.
        if (hasItem) {
            if (selectedCount > 0) {
                showSelectedCount(selectedCount);
            } else {
                showDefaultDeleteLabel();
            }
        } else {
            showDefaultDeleteLabel();
        }
    }

    private void showSelectedCount(int selectedCount) {
        settingCacheTvRight.setTextColor(getResources().getColor(R.color.blue));
        settingCacheTvRight.setText(getString(R.string.delete_desc) + "(" + selectedCount + ")");
    }

    private void showDefaultDeleteLabel() {
        settingCacheTvRight.setTextColor(getResources().getColor(R.color.black20));
        settingCacheTvRight.setText(getString(R.string.delete_desc));
    }

    /**
     * 显示编辑按钮
     */
    public void showEditButton() {
        // The null check makes a call while toolbar is unset do nothing.
        if (toolbar != null) toolbar.showActionButton();
    }

    /**
     * 隐藏编辑按钮
     */
    public void hideEditButton() {
        if (toolbar != null) toolbar.hideActionButton();
    }

    /**
     * 设置当前显示模式
     */
    public void setMode(int mode) {
        // Every mode change clears the adapter's edit flag; a later scroll in MODE_DELETE or
        // selectAll turns it back on. A value that is neither mode only clears the flag.
        if (adapter.isEditMode()) adapter.setEditMode(false);
        switch (mode) {
            case MODE_NORMAL:
                selectNormalMode();
                break;
            case MODE_DELETE:
                selectEditMode();
                break;
        }
    }

    public void refreshActionButton() {
        // Button visibility follows the presenter's isEmpty, not the adapter's item list.
        if (((CachePresenter) presenter).isEmpty()) {
            hideEditButton();
        } else {
            showEditButton();
        }
    }

    private void selectNormalMode() {
        mode = MODE_NORMAL;
        adapter.setDisplayMode(mode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the presenter to deselect all groups before switching, then redraws every row in the
     * delete display mode.
     */
    private void selectEditMode() {
        ((CachePresenter) presenter).deselectAll();
        mode = MODE_DELETE;
        adapter.setDisplayMode(mode);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(CachedAdapter.CachedHolder holder, CachedArticleGroup cachedArticleGroup) {
        switch (mode) {
            case MODE_NORMAL:
                // In normal mode a group with one article plays that article's local file through
                // LocalPlayerActivity, or shows a toast when CacheManager returns no local url. A
                // group with more articles opens CacheDetailActivity by its group id.
                if (cachedArticleGroup.getArticles().size() == 1) {
                    String localUrl = CacheManager.getInstance().getLocalUrl(cachedArticleGroup.getArticles().get(0).getArticleId());
                    if (localUrl != null) {
                        LocalPlayerActivity.start(this, localUrl, cachedArticleGroup.getArticles().get(0).getTitle());
                    } else {
                        ToastUtils.show("视频文件不存在");
                    }

                } else {
                    CacheDetailActivity.start(this, cachedArticleGroup.getGroupId());
                }
                break;
            case MODE_DELETE:
                ((CachePresenter) presenter).deleteItem(holder, cachedArticleGroup);
                break;
        }
    }

    @Override
    public void showToast(String message) {
        // Writes the message into the count text view rather than showing a toast.
        settingCacheTvCount.setText(message);
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog, and hideLoading dismisses whichever was created last, so
        // each showLoading must come before its hideLoading.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showCaches(List<CachedArticleGroup> items) {
        // A full reload: replaces the items, returns to normal mode and sets the edit button's
        // visibility.
        adapter.setItems(items);
        resetEditMode();
        refreshActionButton();
    }

    @Override
    public void updateCaches(List<CachedArticleGroup> items) {
        // Only swaps the items; the mode, bottom bar and button are left as they are.
        adapter.setItems(items);
    }

    @Override
    public void updateCount(int count) {
        // Takes the presenter's count as given. hasItem is passed as true, so a count of zero
        // still gives the grey label.
        selectedCount = count;
        updateDeleteButton(true, selectedCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        selectedCount = 0;
        updateDeleteButton(false, selectedCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(CachedAdapter.CachedHolder holder, CachedArticleGroup item) {
        // The holder is toggled first, and its new checked state is stored in the item's expanded
        // flag, which then decides the step. Example: with selectedCount 2, checking a row gives 3
        // and the label delete_desc(3); unchecking it again gives 2.
        holder.toggleChecked();
        item.setExpanded(holder.isChecked());
        if (item.isExpanded()) {
            selectedCount++;
            updateDeleteButton(true, selectedCount);
        } else {
            selectedCount--;
            updateDeleteButton(true, selectedCount);
        }
    }

    /**
     * Static entry that calls onEditButtonClick on the given activity with the given view.
     */
    static void access$1600(CachedActivity activity, View view) {
        activity.onEditButtonClick(view);
    }
}
