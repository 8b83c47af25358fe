/*
 * Lists in-progress cache records from Realm and lets the user start them, or select and delete
 * them. items is loaded from DatabaseManager, while a live RealmResults over all RealmRecord rows
 * sends changes to onChange, which sorts by timestamp and refreshes the adapter. A record's flag
 * is its selection mark: select-all, clear-all and single toggles write it inside Realm
 * transactions, and delete gathers the sources of flagged records. The toolbar label edit_desc or
 * canel_desc tracks edit mode, and EventBus events about storage and Wi-Fi become toasts. The
 * Realm, the change listener and the EventBus registration are set up in onCreate and released in
 * onDestroy.
 */
package com.quadarix.activity.cache;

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
import com.quadarix.activity.cache.adapter.CachingAdapter;
import com.quadarix.activity.cache.realm.DatabaseManager;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.component.recyclerview.EMRecyclerView;
import com.quadarix.model.RealmRecord;
import com.quadarix.widget.SlideBottomTabRelativeLayout;
import com.quadarix.wrapper.BooleanCell;
import com.quadarix.wrapper.BooleanHolder;
import com.quadarix.wrapper.ToggleHolders;
import com.zenrevo.utils.ToastUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CachingActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, CachingAdapter.CachingItemClickListener, RealmChangeListener<RealmResults<RealmRecord>> {

    public static final int MODE_NORMAL = 1;
    public static final int MODE_DELETE = 0;
    private static final int ANIMATION_DURATION = 300;
    private int selectedCount = 0;
    /**
     * Opened in onCreate and closed in onDestroy; the select, clear and toggle transactions all
     * run on it.
     */
    private Realm realm;
    private int mode;
    @BindView(R.id.main_content_list)
    EMRecyclerView mainContentList;
    @BindView(R.id.setting_cache_bottom)
    SlideBottomTabRelativeLayout settingCacheBottom;
    @BindView(R.id.setting_cache_tv_right)
    TextView settingCacheTvRight;
    private RecyclerView recyclerView;

    private CachingAdapter adapter;



    private LoadingDialog progressDialog;
    /**
     * Snapshot from DatabaseManager used by delete, getItemCount and onSelectAll. refreshItems
     * reloads it, and so does onChange in normal mode.
     */
    private List<RealmRecord> items;
    /**
     * Kept in a field so onDestroy can remove the change listener added in onCreate.
     */
    private RealmResults<RealmRecord> results;

    @OnClick(2131493144)
    void selectAll() {
        // Switches the adapter's edit flag on, then flags every record through an asynchronous
        // transaction.
        if (!adapter.isEditMode()) adapter.setEditMode(true);
        selectAllInRealm();
    }

    @OnClick(2131493145)
    void delete() {
        // The dialog is shown before checking for selections; if none are flagged it is dismissed
        // at once and no delete is requested.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
        StringBuffer toggleText = new StringBuffer();
        int count = 0;
        // Example: flagged records with sources a and b build "a,b,", which the trim below turns
        // into "a,b" before it goes to deleteTasks.
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).isFlag()) {
                toggleText.append(items.get(j).getSource() + ",");
                count++;
            }
        }
        if (count == 0) {
            progressDialog.dismiss();
        } else {
            String toggleString = toggleText.toString();
            // A count above zero means at least one entry and its comma were appended, so the
            // string here is never empty.
            toggleString = toggleString.substring(0, toggleString.length() - 1);
            DatabaseManager.getInstance().deleteTasks(toggleString, CachingDeleteAction.create(this));
        }
    }

    final void onDeleteSuccess() {
        // Reloads the list and returns to normal mode before dismissing the dialog, then posts
        // BooleanCell(true) on EventBus.
        refreshItems();
        progressDialog.dismiss();
        ToastUtils.show("删除成功");
        EventBus.getDefault().post(new BooleanCell(true));
    }

    /**
     * Time of the last list refresh in delete mode, where 0 means none yet; onChange uses it to
     * throttle.
     */
    private long lastUpdateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cache_going_desc);
        setContentView(R.layout.activity_setting_caching);
        // Registered before any event can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mainContentList.setEmptyView(LayoutInflater.from(this).inflate(R.layout.caching_empty_view, mainContentList, false));
        initView();
        initListeners();
        // The Realm is opened after initView, which reads items through DatabaseManager rather
        // than through this instance.
        realm = Realm.getDefaultInstance();
        results = realm.where(RealmRecord.class).findAll();
        // From here on, any change to RealmRecord rows reaches onChange on this thread.
        results.addChangeListener(this);
    }

    private void initListeners() {
        adapter.setOnItemClickListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mode == MODE_DELETE && !adapter.isEditMode()) adapter.setEditMode(true);
            }
        });
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    private void initView() {
        toolbar.setActionButton(getString(R.string.edit_desc), CachingClickListener.create(this));
        setToolbarActionColor(getResources().getColor(R.color.black87));
        mode = MODE_NORMAL;
        recyclerView = mainContentList.getRecyclerView();
        recyclerView.setPadding(0, 0, 0, 0);
        mainContentList.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(0));
        adapter = new CachingAdapter(this);
        mainContentList.setAdapter(adapter);
        items = loadCachedItems();
        adapter.setItems(items);
        refreshActionButton();
    }

    void onEditButtonClick(View view) {
        // Chooses by the button's current label; any other text is ignored.
        if (getString(R.string.edit_desc).equals(toolbar.getActionBtnText())) {
            enterEditMode();
        } else if (getString(R.string.canel_desc).equals(toolbar.getActionBtnText())) {
            exitEditMode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanHolder event) {
        // An event with isEnabled true shows the storage-space toast.
        if (event.isEnabled()) {
            ToastUtils.show("缓存暂停，存储空间不足");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleHolders.ToggleHolder event) {
        // An event with isEnabled false shows the Wi-Fi interruption toast.
        if (!event.isEnabled()) {
            ToastUtils.show("WI-FI连接中断，离线下载暂停");
        }
    }

    public List<RealmRecord> loadCachedItems() {
        return DatabaseManager.getInstance().getAllTasks();
    }

    /**
     * 进入编辑模式，显示底部删除栏
     */
    public void enterEditMode() {
        // Guarded by getItemCount, the size of the items snapshot; with nothing loaded, nothing
        // changes.
        if (getItemCount() > 0) {
            setMode(MODE_DELETE);
            settingCacheBottom.slideIn(ANIMATION_DURATION);
            toolbar.setActionBtnText(getString(R.string.canel_desc));
        }
    }

    /**
     * 退出编辑模式，底部删除栏消失
     */
    public void exitEditMode() {
        if (getItemCount() > 0) {
            setMode(MODE_NORMAL);
            settingCacheBottom.slideOut(ANIMATION_DURATION);
            toolbar.setActionBtnText(getString(R.string.edit_desc));
        }
    }

    /**
     * 重置到默认状态，底部删除栏消失
     */
    public void resetEditMode() {
        // No count guard, so refreshItems can always return to normal mode.
        setMode(MODE_NORMAL);
        settingCacheBottom.slideOut(ANIMATION_DURATION);
        toolbar.setActionBtnText(getString(R.string.edit_desc));
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the bar is hidden without animation only after the first layout.
        toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        settingCacheBottom.slideOut(0);
    }

    @Override
    public void onBackPressed() {
        if (getString(R.string.canel_desc).equals(toolbar.getActionBtnText())) {
            // The label is reset even when exitEditMode does nothing because items is empty.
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
        // Example: 4 selected gives a blue delete_desc(4); zero selected, or hasItem false, gives
        // the grey plain label.
        if (hasItem) {
            if (selectedCount > 0) {
                updateDeleteLabel(selectedCount);
            } else {
                resetDeleteLabel();
            }
        } else {
            resetDeleteLabel();
        }
    }

    private void updateDeleteLabel(int selectedCount) {
        settingCacheTvRight.setTextColor(getResources().getColor(R.color.blue));
        settingCacheTvRight.setText(getString(R.string.delete_desc) + "(" + selectedCount + ")");
    }

    private void resetDeleteLabel() {
        settingCacheTvRight.setTextColor(getResources().getColor(R.color.black20));
        settingCacheTvRight.setText(getString(R.string.delete_desc));
    }

    /**
     * 显示编辑按钮
     */
    public void showEditButton() {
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
        // Every mode change clears the adapter's edit flag; a scroll in MODE_DELETE, selectAll or
        // onChange turns it back on.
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
        // A null or empty items list hides the button.
        if (items != null && items.size() != 0) {
            showEditButton();
        } else {
            hideEditButton();
        }
    }

    public int getItemCount() {
        // Size of the loaded snapshot, with null counted as 0.
        return items == null ? 0 : items.size();
    }

    private void selectNormalMode() {
        mode = MODE_NORMAL;
        adapter.setDisplayMode(mode);
        adapter.notifyDataSetChanged();
    }

    private void selectEditMode() {
        // Starts the asynchronous transaction in deleteSelected. The mode switch and redraw below
        // run immediately, not after that transaction finishes.
        deleteSelected();
        mode = MODE_DELETE;
        adapter.setDisplayMode(mode);
        adapter.notifyDataSetChanged();
    }

    public void refreshItems() {
        // Full refresh after a delete: a new snapshot, new adapter items, normal mode and updated
        // button visibility.
        items = loadCachedItems();
        adapter.setItems(items);
        resetEditMode();
        refreshActionButton();
    }

    /**
     * CachingSuccessAction is the transaction body, CachingFinishAction for this activity receives
     * success, and CachingLoadErrorHandler receives errors. Realm delivers both callbacks on this
     * thread.
     */
    private void deleteSelected() {
        // Uses the activity's Realm instance, which onDestroy closes.
        realm.executeTransactionAsync(CachingSuccessAction.getInstance(), CachingFinishAction.create(this), CachingLoadErrorHandler.getInstance());
    }

    static void uncheckAllInRealm(Realm db) {
        // Writes to records queried from the given Realm, so it must run inside a write
        // transaction on that Realm.
        for (RealmRecord item : db.where(RealmRecord.class).findAll()) item.setFlag(false);
    }

    final void onUnselectAllDone() {
        // Sets the count to zero, shows the grey label and redraws rows so they show their current
        // flags.
        selectedCount = 0;
        updateDeleteButton(false, selectedCount);
        adapter.notifyDataSetChanged();
    }

    static void onUncheckError(Throwable e) {

    }

    private void selectAllInRealm() {
        // Same pattern as deleteSelected: CachingResultAction is the body, and
        // CachingCompleteAction and CachingErrorHandler are the callbacks.
        realm.executeTransactionAsync(CachingResultAction.getInstance(), CachingCompleteAction.create(this), CachingErrorHandler.getInstance());
    }

    static void checkAllInRealm(Realm db) {
        // Sets every record's flag to true; like uncheckAllInRealm, it needs a write transaction.
        for (RealmRecord item : db.where(RealmRecord.class).findAll()) item.setFlag(true);
    }

    final void onSelectAll() {
        // The count is taken from the size of the items snapshot.
        selectedCount = items.size();
        updateDeleteButton(true, items.size());
        adapter.notifyDataSetChanged();
    }

    static void onCheckError(Throwable e) {

    }


    @Override
    public void onItemClick(CachingAdapter.CachingHolder holder, RealmRecord item) {
        switch (mode) {
            case MODE_NORMAL:
                // In normal mode the record's getHeight value picks the CacheManager call: 3 calls
                // cleanUp, 2 calls startDownload with the record, and any other value calls
                // startCaching.
                if(item.getHeight() == 3){
                    CacheManager.getInstance().cleanUp();
                } else if(item.getHeight() == 2){
                    CacheManager.getInstance().startDownload(item);
                }else {
                    CacheManager.getInstance().startCaching(item);
                }
                break;
            case MODE_DELETE:
                toggleItem(holder, item);
                break;
        }
    }

    private void toggleItem(CachingAdapter.CachingHolder holder, RealmRecord item) {
        // The holder is toggled before the synchronous transaction, and the count step then
        // follows item.isFlag() as it stands after that transaction.
        holder.toggleChecked();
        realm.executeTransaction(CachingItemAction.create(item, holder));
        if (item.isFlag()) {
            selectedCount++;
            updateDeleteButton(true, selectedCount);
        } else {
            selectedCount--;
            updateDeleteButton(true, selectedCount);
        }
    }

    static void setItemChecked(RealmRecord realmRecord, CachingAdapter.CachingHolder holder, Realm realm) {
        // Copies the holder's checked state into the record's flag; for a managed record this must
        // run inside a write transaction.
        realmRecord.setFlag(holder.isChecked());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed while the Realm is still open, then the Realm is closed.
        results.removeChangeListener(this);
        realm.close();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onChange(RealmResults<RealmRecord> updated) {
        // In delete mode list refreshes are throttled and the adapter's edit flag is forced on. In
        // normal mode every change sorts the list, reloads items and updates the edit button.
        switch (mode) {
            case MODE_DELETE:
                // Example: a first change at t=1000 sets lastUpdateTime to 1000, so the gap is 0
                // and nothing refreshes. A change at 1600 is 600 later, so the list refreshes and
                // lastUpdateTime becomes 1600. A change at 1900 is skipped and only shows up with
                // the next change that passes.
                if (lastUpdateTime == 0) {
                    lastUpdateTime = System.currentTimeMillis();
                }
                long now = System.currentTimeMillis();
                // 编辑模式下最多每500毫秒刷新一次列表
                if (now - lastUpdateTime > 500) {
                    adapter.setEditMode(true);
                    adapter.setItems(updated.sort("timestamp", Sort.DESCENDING));
                    lastUpdateTime = now;
                }
                break;
            case MODE_NORMAL:
                // The adapter gets the live results sorted newest first by timestamp, while items
                // is reloaded separately from DatabaseManager for counts and deletes.
                adapter.setItems(updated.sort("timestamp", Sort.DESCENDING));
                items = loadCachedItems();
                refreshActionButton();
                break;
        }

    }

    /**
     * Static entry that calls onEditButtonClick on the given activity with the given view.
     */
    static void access$1600(CachingActivity activity, View view) {
        activity.onEditButtonClick(view);
    }

    /**
     * Static entries from here down forward to uncheckAllInRealm, onUncheckError, checkAllInRealm
     * and onCheckError.
     */
    static void access$1800(Realm db) {
        uncheckAllInRealm(db);
    }

    static void access$1900(Throwable e) {
        onUncheckError(e);
    }

    static void access$2100(Realm db) {
        checkAllInRealm(db);
    }

    static void access$2200(Throwable e) {
        onCheckError(e);
    }
}
