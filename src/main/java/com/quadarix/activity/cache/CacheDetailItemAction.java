/*
 * Realm transaction body bound to one CachedArticle and its CacheDetailHolder. execute passes
 * both, with the Realm the transaction runs in, to the static CacheDetailActivity.setItemChecked.
 */
package com.quadarix.activity.cache;

import com.quadarix.activity.cache.adapter.CacheDetailAdapter;
import com.quadarix.model.CachedArticle;

import io.realm.Realm;

final class CacheDetailItemAction implements Realm.Transaction {
    private final CachedArticle item;
    private final CacheDetailAdapter.CacheDetailHolder holder;

    private CacheDetailItemAction(CachedArticle item, CacheDetailAdapter.CacheDetailHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    public static Realm.Transaction create(CachedArticle item, CacheDetailAdapter.CacheDetailHolder holder) {
        return new CacheDetailItemAction(item, holder);
    }

    @Override
    public void execute(Realm realm) {
        // Writes made through this realm commit or roll back together with the transaction.
        CacheDetailActivity.setItemChecked(item, holder, realm);
    }
}
