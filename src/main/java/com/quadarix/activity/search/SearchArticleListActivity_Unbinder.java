/*
 * Binds the article list view into the activity after the base unbinder's own bindings, and clears
 * that field again in unbind once the base bindings are released.
 */
package com.quadarix.activity.search;

import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.component.recyclerview.EMRecyclerView;

public class SearchArticleListActivity_Unbinder<T extends SearchArticleListActivity> extends BaseActivityUnbinder<T> {
    public SearchArticleListActivity_Unbinder(final T target, Finder finder, Object source) {
        super(target, finder, source);
        // Binding stops with an exception here if the layout has no main_content_list view or that
        // view is not an EMRecyclerView.
        target.superRecyclerView = finder.findRequiredViewAsType(source, R.id.main_content_list, "field 'superRecyclerView'", EMRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.superRecyclerView = null;
    }
}
