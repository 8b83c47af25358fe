/*
 * Extends the base activity's binder, so the base class's views are bound and unbound first; it
 * then binds the template path list and sets the add button to call addTemplatePath.
 */
package com.quadarix.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadarix.activity.R;

public class WebTemplatePathActivity$$ViewBinder<T extends com.quadarix.activity.settings.WebTemplatePathActivity> extends com.quadarix.activity.base.BaseActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling super keeps the base activity's bindings; leaving it out would leave those fields
    // unset.
    super.bind(finder, target, source);

    target.templatePathListView = finder.castView((View) finder.findRequiredView(source, R.id.lv_template_path, "field 'templatePathListView'"), R.id.lv_template_path, "field 'templatePathListView'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_add_template_path, "method 'addTemplatePath'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.addTemplatePath();
      }
    });
  }

  @Override public void unbind(T target) {
    // Base fields are cleared first, then this activity's list view.
    super.unbind(target);

    target.templatePathListView = null;
  }
}
