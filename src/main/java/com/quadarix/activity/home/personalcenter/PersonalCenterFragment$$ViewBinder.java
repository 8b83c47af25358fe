/*
 * Wires PersonalCenterFragment to its layout: bind looks up each required view by id in source,
 * stores five of them in the fragment's fields, and attaches debouncing click listeners that call
 * the fragment's handler methods. Two views, the login row and the login area, both route to
 * processLogin. unbind nulls only the five stored fields; the favourites, settings and cache rows
 * get listeners but no field, so nothing holds them after binding.
 */
package com.quadarix.activity.home.personalcenter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadarix.activity.R;
import com.quadarix.widget.AlphaRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalCenterFragment$$ViewBinder<T extends com.quadarix.activity.home.personalcenter.PersonalCenterFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the given description when the id is missing from the layout,
    // and castView converts to the field's declared type, so a layout change that drops or retypes
    // one of these views breaks binding here.
    target.personalCivUserLogo = finder.castView((View) finder.findRequiredView(source, R.id.personal_civ_user_logo, "field 'personalCivUserLogo'"), R.id.personal_civ_user_logo, "field 'personalCivUserLogo'");
    target.personalTvUserNike = finder.castView((View) finder.findRequiredView(source, R.id.personal_tv_user_nike, "field 'personalTvUserNike'"), R.id.personal_tv_user_nike, "field 'personalTvUserNike'");
    // One local is reused for each view that needs a listener, because the listener is set on the
    // found view rather than on the cast field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.personal_ll_user_login, "field 'personalLlUserLogin' and method 'processLogin'");
    target.personalLlUserLogin = finder.castView(view, R.id.personal_ll_user_login, "field 'personalLlUserLogin'");
    // ButterKnife's debouncing listener drops taps that come in right after one it has handled, so
    // a quick double tap does not start the login flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.processLogin();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.personal_rl_login, "field 'personalRlLogin' and method 'processLogin'");
    target.personalRlLogin = finder.castView(view, R.id.personal_rl_login, "field 'personalRlLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.processLogin();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.personal_ib_edit, "field 'personalIbEdit' and method 'enterAccountEdit'");
    target.personalIbEdit = finder.castView(view, R.id.personal_ib_edit, "field 'personalIbEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.enterAccountEdit();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.personal_rl_favourite, "method 'enterFavourite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.enterFavourite();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.personal_rl_settings, "method 'enterSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.enterSettings();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.personal_rl_cache, "method 'enterCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.enterCache();
      }
    });
  }

  /**
   * Clears exactly the fields bind set, so the fragment holds no view references once its view is
   * gone; the listeners still reach target through the views themselves.
   */
  @Override public void unbind(T target) {
    target.personalCivUserLogo = null;
    target.personalTvUserNike = null;
    target.personalLlUserLogin = null;
    target.personalRlLogin = null;
    target.personalIbEdit = null;
  }
}
