/*
 * Binds one template-path list row to its ViewHolder: the radio button, path text and delete
 * button go into fields, and clicks on the radio and on the delete button call the holder's
 * setCurrentTemplatePath and deleteTemplatePath. unbind clears the three fields.
 */
package com.quadarix.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadarix.activity.R;

public class WebTemplatePathActivity$TemplatePathListViewAdapter$ViewHolder$$ViewBinder<T extends com.quadarix.activity.settings.WebTemplatePathActivity.TemplatePathListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The radio button is both a field and a click target; its handler reads the path from
    // templatePathTextView, which is bound a few lines further on but before any click can arrive.
    view = (View) finder.findRequiredView(source, R.id.radio, "field 'radioButton' and method 'setCurrentTemplatePath'");
    target.radioButton = finder.castView(view, R.id.radio, "field 'radioButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setCurrentTemplatePath();
      }
    });
    target.templatePathTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_template_path, "field 'templatePathTextView'"), R.id.tv_template_path, "field 'templatePathTextView'");
    // The delete button gets the same pairing of a stored field and a click handler, here
    // deleteTemplatePath.
    view = (View) finder.findRequiredView(source, R.id.btn_del_template_path, "field 'delTemplatePathBtn' and method 'deleteTemplatePath'");
    target.delTemplatePathBtn = finder.castView(view, R.id.btn_del_template_path, "field 'delTemplatePathBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.deleteTemplatePath();
      }
    });
  }

  @Override public void unbind(T target) {
    target.radioButton = null;
    target.templatePathTextView = null;
    target.delTemplatePathBtn = null;
  }
}
