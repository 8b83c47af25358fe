/*
 * Shows cached article groups stored in Realm and lets the user select and delete them. The
 * constructor opens a Realm, watches all CachedArticle records and registers on the EventBus. Any
 * article change, or an enabled BooleanCell event, runs refresh, which purges groups that have no
 * articles and reloads the list. A group's expanded flag is its selection state. onDestroy undoes
 * these registrations and closes the Realm.
 */
package com.quadarix.cache.edit;

import com.quadarix.activity.cache.adapter.CachedAdapter;
import com.quadarix.activity.cache.realm.DatabaseManager;
import com.quadarix.model.CachedArticle;
import com.quadarix.model.CachedArticleGroup;
import com.quadarix.presenter.BasePresenter;
import com.quadarix.wrapper.BooleanCell;
import com.zenrevo.utils.ToastUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CachePresenter extends BasePresenter<CacheView>
        implements RealmChangeListener<RealmResults<CachedArticle>> {

    /**
     * Null until loadData, refresh or reloadAfterDelete runs, and deleteSelected and updateCount
     * rely on it being set.
     */
    private List<CachedArticleGroup> items;
    private Realm realm;
    private RealmResults<CachedArticle> results;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanCell cell) {
        if (cell.isEnabled()) {
            refresh();
        }
    }

    public CachePresenter(CacheView view) {
        attachView(view);
        EventBus.getDefault().register(this);
        realm = Realm.getDefaultInstance();
        // Kept in a field so onDestroy can detach the listener; any change to the cached articles
        // calls onChange.
        results = realm.where(CachedArticle.class).findAll();
        results.addChangeListener(this);
    }

    public void deleteSelected() {
        view.showLoading();
        StringBuilder builder = new StringBuilder();
        int size = 0;
        // For example, expanded groups "a" and "b" give "a,b,", and the last character is cut
        // below to leave "a,b".
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isExpanded()) {
                builder.append(items.get(i).getGroupId()).append(",");
                size++;
            }
        }
        if (size == 0) {
            view.hideLoading();
        } else {
            String str = builder.toString();
            String ids = (String) str.subSequence(0, str.length() - 1);
            // Loading stays shown until DatabaseManager calls back; onDeleteSuccess then reloads
            // the list and hides loading.
            DatabaseManager.getInstance().deleteGroupsByName(ids, () -> onDeleteSuccess());
        }
    }

    final void onDeleteSuccess() {
        loadData();
        view.hideLoading();
        ToastUtils.show("删除成功");
    }

    public void loadData() {
        items = loadCachedList();
        view.showCaches(items);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    public List<CachedArticleGroup> loadCachedList() {
        return DatabaseManager.getInstance().getAllGroups();
    }

    final void onItemDeleted(CachedAdapter.CachedHolder holder, CachedArticleGroup group, Realm realm1) {
        view.removeItem(holder, group);
    }

    public void deleteItem(CachedAdapter.CachedHolder holder, CachedArticleGroup group) {
        // Calls view.removeItem inside a synchronous write transaction on this Realm;
        // onItemDeleted ignores the transaction's Realm argument.
        realm.executeTransaction(realm1 -> this.onItemDeleted(holder, group, realm1));
    }

    public void selectAll() {
        // Marks every stored group in a background transaction; on success the view gets the
        // in-memory list size, and errors are ignored.
        realm.executeTransactionAsync(realm1 -> {
            for (CachedArticleGroup group : realm1.where(CachedArticleGroup.class).findAll()) {
                group.setExpanded(true);
            }
        }, () -> updateCount(), error -> {

        });
    }

    final void updateCount() {
        view.updateCount(items.size());
    }

    public void deselectAll() {
        // Clears the flag on every stored group in the background, then shows the empty state.
        realm.executeTransactionAsync(realm1 -> {
            for (CachedArticleGroup articleGroup : realm1.where(CachedArticleGroup.class).findAll()) {
                articleGroup.setExpanded(false);
            }
        }, () -> showEmptyState(), error -> {

        });
    }

    final void showEmptyState() {
        view.showEmpty();
    }

    @Override
    public void onChange(RealmResults<CachedArticle> results) {
        refresh();
    }

    public void refresh() {
        // Shows the task count before the purge and again after the reload.
        view.showToast(DatabaseManager.getInstance().countTasks());
        // drop groups that no longer hold any article, then reload the list
        this.realm.executeTransactionAsync(realm -> {
            for (CachedArticleGroup group : realm.where(CachedArticleGroup.class).findAll()) {
                if (group.getArticles().size() == 0) {
                    group.deleteFromRealm();
                }
            }
        }, () -> {
            items = loadCachedList();
            view.updateCaches(items);
            view.showToast(DatabaseManager.getInstance().countTasks());
        }, error -> {

        });
    }

    public void reloadAfterDelete() {
        items = loadCachedList();
        view.updateCaches(items);
        view.showToast(DatabaseManager.getInstance().countTasks());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        results.removeChangeListener(this);
        // The listener is removed before the Realm it belongs to is closed.
        realm.close();
    }
}
