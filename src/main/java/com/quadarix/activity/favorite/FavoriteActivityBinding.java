/*
 * Binds FavoriteActivity's four annotated view fields and its two click handlers to views found in
 * source, and reverses all of it in unbind. Each findRequired call fails when its view is missing,
 * and its description string names the field or method involved. The two click views are kept in
 * fields only so that unbind can detach their listeners.
 */
package com.quadarix.activity.favorite;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.component.pageindicator.MovieDetailSetPagerTab;
import com.quadarix.widget.FavoriteViewPager;
import com.quadarix.widget.SlideBottomTabRelativeLayout;

public class FavoriteActivityBinding<T extends FavoriteActivity> extends BaseActivityUnbinder<T> {

  private View deleteView;

  private View selectAllView;

  public FavoriteActivityBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);
    target.settingFavoriteSetTabs = finder.findRequiredViewAsType(source, R.id.setting_favorite_set_tabs, "field 'settingFavoriteSetTabs'", MovieDetailSetPagerTab.class);
    target.settingFavoriteSetPager = finder.findRequiredViewAsType(source, R.id.setting_favorite_set_pager, "field 'settingFavoriteSetPager'", FavoriteViewPager.class);
    target.settingFavoriteBottom = finder.findRequiredViewAsType(source, R.id.setting_favorite_bottom, "field 'settingFavoriteBottom'", SlideBottomTabRelativeLayout.class);
    // The delete view serves both the settingFavoriteTvRight field and the delete click, so it is
    // looked up once and then cast.
    View deleteView = finder.findRequiredView(source, R.id.setting_favorite_tv_right, "field 'settingFavoriteTvRight' and method 'delete'");
    target.settingFavoriteTvRight = finder.castView(deleteView, R.id.setting_favorite_tv_right, "field 'settingFavoriteTvRight'", TextView.class);
    this.deleteView = deleteView;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls delete() only once.
    deleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    View selectAllView = finder.findRequiredView(source, R.id.setting_favorite_tv_left, "method 'selectAll'");
    this.selectAllView = selectAllView;
    selectAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured locally before super.unbind(), so its fields can still be cleared
    // whatever the superclass does with this.target.
    T target = this.target;
    super.unbind();
    target.settingFavoriteSetTabs = null;
    target.settingFavoriteSetPager = null;
    target.settingFavoriteBottom = null;
    target.settingFavoriteTvRight = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
  }
}
