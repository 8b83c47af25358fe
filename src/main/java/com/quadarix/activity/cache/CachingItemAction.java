/*
 * Realm transaction body that carries one RealmRecord and its CachingHolder into the static
 * CachingActivity.setItemChecked, along with the Realm the transaction runs in.
 */
package com.quadarix.activity.cache;

import com.quadarix.activity.cache.adapter.CachingAdapter;
import com.quadarix.model.RealmRecord;

import io.realm.Realm;

final class CachingItemAction implements Realm.Transaction {
    private final RealmRecord item;
    private final CachingAdapter.CachingHolder holder;

    private CachingItemAction(RealmRecord item, CachingAdapter.CachingHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    public static Realm.Transaction create(RealmRecord item, CachingAdapter.CachingHolder holder) {
        return new CachingItemAction(item, holder);
    }

    @Override
    public void execute(Realm realm) {

        // Changes made through realm are committed only if this returns normally.
        CachingActivity.setItemChecked(item, holder, realm);
    }
}
