/*
 * Binds a TransparentToolBar. The constructor looks up the required views, stores them in the
 * target's fields, wires a debounced click on back and touch listeners on favorite and share that
 * call the target's methods, and resolves two colors with the theme. It keeps its own references
 * to the three views with listeners. unbind nulls the target's fields, clears those listeners and
 * drops the target, and throws on a second call.
 */
package com.quadarix.widget;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.quadarix.metis.R;

/**
 * Binds the views, listeners and colors of a {@link TransparentToolBar}: Back, Favorite and Share icons.
 *
 */
public class TransparentToolBarUnbinder<T extends TransparentToolBar> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's fields so unbind can still remove the listeners after it nulls
   * those fields.
   */
  private View backView;
  private View favoriteView;
  private View shareView;

  /**
   * @param target Target view for binding.
   * @param source Source on which the lookup for the view is rooted.
   */
  public TransparentToolBarUnbinder(final T target, Finder finder, Object source, Resources res,
      Resources.Theme theme) {
    this.target = target;

    View view;
    target.toolbarLikeCount = finder.findRequiredViewAsType(source, R.id.toolbar_like_count,
        "field 'toolbarLikeCount'", TextView.class);
    // Looked up as a plain View first because the same view is both cast into the field and given
    // the listener; the text names the field and method for the error if the view is missing.
    view = finder.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'back'");
    target.toolbarBack = finder.castView(view, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores repeat clicks that follow too closely, so back runs once per
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_favorite, "field 'toolbarFavorite' and method "
        + "'onTouchFavorite'");
    target.toolbarFavorite = finder.castView(view, R.id.toolbar_favorite, "field 'toolbarFavorite'", ImageView.class);
    favoriteView = view;
    // The target's return value decides if the touch is consumed; false lets the view's own
    // handling go on.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchFavorite(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_share, "field 'toolbarShare' and method 'onTouchShare'");
    target.toolbarShare = finder.castView(view, R.id.toolbar_share, "field 'toolbarShare'", ImageView.class);
    shareView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchShare(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_divider, "field 'toolbarDivider'");
    target.toolbarDivider = view;
    // Colors are resolved through the theme and stored as color ints on the target.
    target.dividerColor = Utils.getColor(res, theme, R.color.toolbar_divider);
    target.backgroundColor = Utils.getColor(res, theme, R.color.colorf5);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarLikeCount = null;
    target.toolbarBack = null;
    target.toolbarFavorite = null;
    target.toolbarShare = null;
    target.toolbarDivider = null;

    // Clearing the listeners stops the views from holding the anonymous listeners, which refer to
    // the target.
    backView.setOnClickListener(null);
    backView = null;
    favoriteView.setOnTouchListener(null);
    favoriteView = null;
    shareView.setOnTouchListener(null);
    shareView = null;

    this.target = null;
  }
}
