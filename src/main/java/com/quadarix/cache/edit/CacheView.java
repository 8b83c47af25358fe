/*
 * Callbacks CachePresenter uses to show or update the cached group list, remove a row, and show
 * counts, toasts, loading and empty states.
 */
package com.quadarix.cache.edit;

import com.quadarix.activity.cache.adapter.CachedAdapter;
import com.quadarix.model.CachedArticleGroup;

import java.util.List;

public interface CacheView {
    void showToast(String tasks);

    void showCaches(List<CachedArticleGroup> items);

    void removeItem(CachedAdapter.CachedHolder holder, CachedArticleGroup group);

    void updateCaches(List<CachedArticleGroup> items);

    void updateCount(int size);

    void showLoading();

    void hideLoading();

    void showEmpty();
}
