/*
 * Wires PersonalCenterFragment's views and clicks to its layout. Five views are looked up by id
 * and stored in fields. Six ids get debounced click listeners that call the fragment's handlers:
 * two of them share processLogin, and the favourite, settings and cache rows are bound to methods
 * only, with no field.
 */
package com.quadarix.activity.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadarix.activity.R;

public class PersonalCenterFragment$$ViewBinder<T extends PersonalCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personal_civ_user_logo, "field 'personalCivUserLogo'");
    target.personalCivUserLogo = finder.castView(view, R.id.personal_civ_user_logo, "field 'personalCivUserLogo'");
    view = finder.findRequiredView(source, R.id.personal_tv_user_nike, "field 'personalTvUserNike'");
    target.personalTvUserNike = finder.castView(view, R.id.personal_tv_user_nike, "field 'personalTvUserNike'");
    // The description names both the field and the method, so a missing view reports both uses.
    view = finder.findRequiredView(source, R.id.personal_ll_user_login, "field 'personalLlUserLogin' and method 'processLogin'");
    target.personalLlUserLogin = finder.castView(view, R.id.personal_ll_user_login, "field 'personalLlUserLogin'");
    // DebouncingOnClickListener ignores a second click that comes before the first has been
    // handled, so a quick double tap runs processLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.processLogin();
      }
    });
    // This second login area calls the same processLogin handler as the one above.
    view = finder.findRequiredView(source, R.id.personal_rl_login, "field 'personalRlLogin' and method 'processLogin'");
    target.personalRlLogin = finder.castView(view, R.id.personal_rl_login, "field 'personalRlLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.processLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_ib_edit, "field 'personalIbEdit' and method 'enterAccountEdit'");
    target.personalIbEdit = finder.castView(view, R.id.personal_ib_edit, "field 'personalIbEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.enterAccountEdit();
      }
    });
    // This row is bound only for its click; the fragment keeps no field for it.
    view = finder.findRequiredView(source, R.id.personal_rl_favourite, "method 'enterFavourite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.enterFavourite();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_rl_settings, "method 'enterSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.enterSettings();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_rl_cache, "method 'enterCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.enterCache();
      }
    });
  }

  /**
   * Only the five view fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.personalCivUserLogo = null;
    target.personalTvUserNike = null;
    target.personalLlUserLogin = null;
    target.personalRlLogin = null;
    target.personalIbEdit = null;
  }
}
