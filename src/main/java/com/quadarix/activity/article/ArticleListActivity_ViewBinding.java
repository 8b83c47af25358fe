/*
 * Adds the article list's recycler view on top of the bindings made by BaseActivityUnbinder, and
 * clears it after the base class has released its own.
 */
package com.quadarix.activity.article;

import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.component.recyclerview.EMRecyclerView;

/**
 * Binds the list view on top of the base activity bindings.
 */
public class ArticleListActivity_ViewBinding<T extends ArticleListActivity> extends BaseActivityUnbinder<T> {
    public ArticleListActivity_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);
        target.superRecyclerView = finder.findRequiredViewAsType(source, R.id.main_content_list, "field 'superRecyclerView'", EMRecyclerView.class);
    }

    @Override
    public void unbind() {
        // Kept in a local so the last step still reaches the activity, whatever super.unbind does
        // to the field.
        T target = this.target;

        super.unbind();

        target.superRecyclerView = null;
    }
}
