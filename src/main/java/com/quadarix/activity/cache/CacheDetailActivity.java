/*
 * Lists the cached articles of one group, identified by the pid extra, and lets the user either
 * play one or select and delete several. The toolbar action label switches between play mode and
 * edit mode, which slides a bottom bar with select-all and delete in or out. Selection is stored
 * in each article's read flag through Realm transactions, and selectedCount mirrors it to label
 * the delete button. Deletion goes through DatabaseManager, after which the list is reloaded, the
 * screen returns to play mode and a BooleanCell event is posted.
 */
package com.quadarix.activity.cache;

import android.app.Activity;
import android.content.Context;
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
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.activity.cache.adapter.CacheDetailAdapter;
import com.quadarix.activity.cache.realm.DatabaseManager;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.model.CachedArticle;
import com.quadarix.model.CachedArticleGroup;
import com.quadarix.player.LocalPlayerActivity;
import com.quadarix.wrapper.BooleanCell;
import com.quadarix.widget.SlideBottomTabRelativeLayout;
import com.zenrevo.utils.ToastUtils;

import java.util.Iterator;
import java.util.List;

public class CacheDetailActivity extends BaseActivity
        implements ViewTreeObserver.OnGlobalLayoutListener, CacheDetailAdapter.CacheDetailItemClickListener {
    public final static int MODE_EDIT = 0;
    public final static int MODE_PLAY = 1;

    private final static int ANIM_DURATION = 300;
    /**
     * Current screen mode, MODE_PLAY or MODE_EDIT; initViews sets it to play, and item clicks and
     * the scroll listener read it.
     */
    private int mode;

    public final static String EXTRA_KEY = "";
    private String pid;

    @BindView(R.id.main_content_list)
    EMRecyclerView mainContentList;

    private RecyclerView recyclerView;

    @BindView(R.id.setting_cache_bottom)
    SlideBottomTabRelativeLayout settingCacheBottom;

    @BindView(R.id.setting_cache_tv_right)
    TextView settingCacheTvRight;

    private CacheDetailAdapter adapter;
    private List<CachedArticle> cacheItems;

    /**
     * Running count of selected items: the select-all and unselect-all callbacks set it, and each
     * toggle moves it by one.
     */
    private int selectedCount = 0;
    private LoadingDialog loadingDialog;
    private io.realm.Realm realm;

    public static void start(Context context, String pid) {
        Intent intent = new Intent(context, CacheDetailActivity.class);
        intent.putExtra(EXTRA_KEY, pid);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires the new task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @OnClick(R.id.setting_cache_tv_left)
    void selectAll() {
        // Select-all turns the adapter's edit mode on first, then marks every article
        // asynchronously; onSelectAllDone updates the count and the label.
        if (!adapter.isEditMode()) {
            adapter.setEditMode(true);
        }
        selectAllItems();
    }

    @OnClick(R.id.setting_cache_tv_right)
    void delete() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        int count = 0;
        StringBuffer articleIds = new StringBuffer();
        // Selected items are those whose read flag is set. For ids 7 and 9 the buffer becomes
        // "7,9,", and the substring below drops the trailing comma to give "7,9".
        for (int i = 0; i < cacheItems.size(); i++) {
            CachedArticle item = cacheItems.get(i);
            if (item.isRead()) {
                articleIds.append(item.getArticleId() + ",");
                count++;
            }
        }
        // With nothing selected the dialog closes at once, which also keeps substring from running
        // on an empty buffer, where its end index would be -1.
        if (count == 0) {
            loadingDialog.dismiss();
        } else {
            String ids = articleIds.toString();
            String idList = ids.substring(0, ids.length() - 1);

            DatabaseManager.getInstance().deleteSegments(pid, idList, this::onDeleteSuccess);
        }
    }

    final void onDeleteSuccess() {
        // Reloading refreshes the adapter, returns to play mode and updates the toolbar before the
        // dialog closes; the toast says the delete succeeded, and the posted event reaches
        // EventBus subscribers.
        reloadItems();
        loadingDialog.dismiss();
        ToastUtils.show("删除成功");
        org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanCell(true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cache_finish_desc);

        // setContentView routes through BaseActivity, which binds the annotated views; everything
        // below relies on mainContentList, settingCacheBottom and toolbar being bound by then.
        setContentView(R.layout.activity_setting_cache_detail);

        mainContentList.setEmptyView(LayoutInflater.from(this)
                .inflate(R.layout.cache_detail_empty_view, mainContentList, false));
        initViews();
        setupListeners();
        // Realm is opened here and closed in onDestroy; only the selection paths use it, and they
        // run on user input after onCreate.
        realm = io.realm.Realm.getDefaultInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    private void setupListeners() {
        adapter.setOnItemClickListener(this);
        // A scroll switches the adapter into edit mode only while the screen is in MODE_EDIT.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mode == MODE_EDIT && !adapter.isEditMode())
                    adapter.setEditMode(true);
            }
        });
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void initViews() {
        toolbar.setActionButton(getString(R.string.edit_desc), this::onActionButtonClick);
        this.setToolbarActionColor(getResources().getColor(R.color.black87));

        mode = MODE_PLAY;

        recyclerView = mainContentList.getRecyclerView();
        recyclerView.setPadding(0, 0, 0, 0);
        mainContentList.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(0));

        adapter = new CacheDetailAdapter();
        mainContentList.setAdapter(adapter);

        pid = this.getIntent().getStringExtra(EXTRA_KEY);
        cacheItems = loadCacheItems();
        adapter.setItems(cacheItems);
        updateToolbarState();
    }

    void onActionButtonClick(View view) {
        // The action button's current text is the only record of which state it switches to;
        // startEditing and stopEditing set it.
        if (getString(R.string.edit_desc).equals(toolbar.getActionBtnText())) {
            startEditing();
        } else if (getString(R.string.canel_desc).equals(toolbar.getActionBtnText())) {
            stopEditing();
        }
    }

    public List<CachedArticle> loadCacheItems() {
        return DatabaseManager.getInstance().getSegmentsByGroup(pid);
    }

    /**
     * 开始编辑模式
     */
    public void startEditing() {
        // Both startEditing and stopEditing do nothing on an empty list, which leaves the label
        // unchanged.
        if (getItemCount() > 0) {
            setMode(MODE_EDIT);
            settingCacheBottom.slideIn(ANIM_DURATION);
            toolbar.setActionBtnText(getString(R.string.canel_desc));
        }
    }

    /**
     * 结束编辑模式
     */
    public void stopEditing() {
        if (getItemCount() > 0) {
            setMode(MODE_PLAY);
            settingCacheBottom.slideOut(ANIM_DURATION);
            toolbar.setActionBtnText(getString(R.string.edit_desc));
        }
    }

    public void resetToNormal() {
        // Unlike stopEditing, this has no empty-list guard, so a delete that empties the list
        // still returns the screen to play mode and the edit label.
        setMode(MODE_PLAY);
        settingCacheBottom.slideOut(ANIM_DURATION);
        toolbar.setActionBtnText(getString(R.string.edit_desc));
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener makes this run once; sliding out with zero duration hides the
        // bottom bar without animation after the first layout pass.
        toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        settingCacheBottom.slideOut(0);
    }

    @Override
    public void onBackPressed() {
        // While editing, back leaves edit mode instead of closing the screen; the label is reset
        // first so that it changes even when stopEditing skips an empty list.
        if (getString(R.string.canel_desc).equals(toolbar.getActionBtnText())) {
            toolbar.setActionBtnText(getString(R.string.edit_desc));
            stopEditing();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 删除按钮根据情况修改文案
     */
    public void updateDeleteButton(boolean hasSelectedItems, int selCount) {
        // A count appears, in blue, only when hasSelectedItems is true and selCount is above zero:
        // 3 gives the delete label followed by (3). Otherwise the plain label uses black20.
        if (hasSelectedItems) {
            if (selCount > 0)
                showDeleteCount(selCount);
            else
                showDefaultDeleteLabel();
        } else {
            showDefaultDeleteLabel();
        }
    }

    private void showDeleteCount(int selCount) {
        settingCacheTvRight.setTextColor(getResources().getColor(R.color.blue));
        settingCacheTvRight.setText(getString(R.string.delete_desc) + "(" + selCount + ")");
    }

    private void showDefaultDeleteLabel() {
        settingCacheTvRight.setTextColor(getResources().getColor(R.color.black20));
        settingCacheTvRight.setText(getString(R.string.delete_desc));
    }

    public void showToolbarContent() {
        if (toolbar != null) {
            toolbar.showActionButton();
        }
    }

    public void hideToolbarContent() {
        if (toolbar != null) {
            toolbar.hideActionButton();
        }
    }

    public void setMode(int mode) {
        // The adapter's edit flag is always cleared first; select-all, or the first scroll in
        // MODE_EDIT, turns it back on. Any other mode value changes nothing else.
        if (adapter.isEditMode())
            adapter.setEditMode(false);

        switch (mode) {
            case MODE_EDIT:
                enterEditMode();
                break;
            case MODE_PLAY:
                enterPlayMode();
                break;
        }
    }

    public void updateToolbarState() {
        if (cacheItems == null || cacheItems.size() == 0) {
            hideToolbarContent();
        } else {
            showToolbarContent();
        }
    }

    public int getItemCount() {
        return cacheItems == null ? 0 : cacheItems.size();
    }

    private void enterPlayMode() {
        this.mode = MODE_PLAY;
        adapter.setDisplayMode(mode);
        adapter.notifyDataSetChanged();
    }

    private void enterEditMode() {
        // Edit mode starts with no selection. The unselect transaction runs asynchronously, so the
        // list is redrawn now and again when onUnselectAllDone resets the count.
        unselectAllItems();

        this.mode = MODE_EDIT;
        adapter.setDisplayMode(mode);
        adapter.notifyDataSetChanged();
    }

    public void reloadItems() {
        cacheItems = loadCacheItems();
        adapter.setItems(cacheItems);
        resetToNormal();
        updateToolbarState();
    }

    private void unselectAllItems() {
        // Failures go to onUnselectError, which does nothing, so selectedCount and the label keep
        // their earlier values.
        realm.executeTransactionAsync(this::setAllUnselected, this::onUnselectAllDone,
                CacheDetailActivity::onUnselectError);
    }

    void setAllUnselected(io.realm.Realm realm) {
        // Runs inside Realm's asynchronous transaction with its own Realm instance. If no group
        // matches pid, findFirst returns null and the resulting exception reaches the error
        // callback, which rolls the transaction back.
        CachedArticleGroup segmentGroup = realm.where(CachedArticleGroup.class)
                .equalTo("groupId", pid)
                .findFirst();
        Iterator<CachedArticle> iterator = segmentGroup.getArticles().iterator();
        while (iterator.hasNext()) {
            CachedArticle item = iterator.next();
            item.setRead(false);
        }
    }

    final void onUnselectAllDone() {
        selectedCount = 0;
        updateDeleteButton(false, 0);

        adapter.notifyDataSetChanged();
    }

    static void onUnselectError(Throwable error) {
        // errors are ignored
    }

    private void selectAllItems() {
        realm.executeTransactionAsync(this::setAllSelected, this::onSelectAllDone,
                CacheDetailActivity::onSelectError);
    }

    void setAllSelected(io.realm.Realm realm) {
        CachedArticleGroup segmentGroup = realm.where(CachedArticleGroup.class)
                .equalTo("groupId", pid)
                .findFirst();
        Iterator<CachedArticle> iterator = segmentGroup.getArticles().iterator();
        while (iterator.hasNext()) {
            CachedArticle item = iterator.next();
            item.setRead(true);
        }
    }

    final void onSelectAllDone() {
        // The count assumes cacheItems holds the same articles as the group just marked: with 5
        // items the delete label shows (5).
        selectedCount = cacheItems.size();
        updateDeleteButton(true, cacheItems.size());

        adapter.notifyDataSetChanged();
    }

    static void onSelectError(Throwable error) {
        // errors are ignored
    }

    @Override
    public void onItemClick(CacheDetailAdapter.CacheDetailHolder holder, CachedArticle item) {
        switch (mode) {
            case MODE_EDIT:
                toggleItem(holder, item);
                break;
            case MODE_PLAY:
                // Play mode opens the locally stored video by article id; a null URL shows a toast
                // saying the video file does not exist.
                String localUrl = CacheManager.getInstance().getLocalUrl(item.getArticleId());
                if (localUrl != null) {
                    LocalPlayerActivity.start(this, localUrl, item.getTitle());
                } else {
                    ToastUtils.show("视频文件不存在");
                }
                break;
        }
    }

    private void toggleItem(CacheDetailAdapter.CacheDetailHolder holder, CachedArticle item) {
        // The holder flips first. A synchronous transaction then copies its checked state into the
        // read flag, so item.isRead below already reflects the tap. From a count of 2, tapping an
        // unchecked item gives 3 and tapping a checked one gives 1; a count of 0 falls back to the
        // plain label.
        holder.toggleChecked();
        this.realm.executeTransaction(realm -> setItemChecked(item, holder, realm));

        if (item.isRead()) {
            selectedCount++;
            updateDeleteButton(true, selectedCount);
        } else {
            selectedCount--;
            updateDeleteButton(true, selectedCount);
        }
    }

    static void setItemChecked(CachedArticle item, CacheDetailAdapter.CacheDetailHolder holder, io.realm.Realm realm) {
        item.setRead(holder.isChecked());
    }
}
