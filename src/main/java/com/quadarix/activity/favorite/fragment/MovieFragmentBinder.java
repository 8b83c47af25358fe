/*
 * Binds the favorite-movie fragment's list: the constructor fetches the required main_content_list
 * view as an EMRecyclerView into mainContentList, and unbind sets that field and the stored target
 * to null. A repeated unbind therefore hits the IllegalStateException.
 */
package com.quadarix.activity.favorite.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.component.recyclerview.EMRecyclerView;

public class MovieFragmentBinder<T extends FavoriteMovieFragment> implements Unbinder {
    protected T target;

    public MovieFragmentBinder(T t, Finder finder, Object obj) {
        this.target = t;
        t.mainContentList = finder.findRequiredViewAsType(obj, R.id.main_content_list, "field 'mainContentList'", EMRecyclerView.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mainContentList = null;
        this.target = null;
    }
}
