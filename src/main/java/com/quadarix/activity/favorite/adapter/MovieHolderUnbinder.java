/*
 * Fills FavoriteMovieAdapter.MovieHolder's three view fields from views found by id through the
 * Finder, and clears them in unbind. Binding happens once in the constructor. Because unbind nulls
 * target, a second call throws IllegalStateException.
 */
package com.quadarix.activity.favorite.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.widget.BGABadgeTextView;

public class MovieHolderUnbinder<T extends FavoriteMovieAdapter.MovieHolder> implements Unbinder {
  protected T target;

  public MovieHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.movieItemCheck = finder.findRequiredViewAsType(source, R.id.favorite_item_check, "field 'movieItemCheck'", CheckBox.class);
    target.settingMovieIvPic = finder.findRequiredViewAsType(source, R.id.setting_movie_iv_pic, "field 'settingMovieIvPic'", ImageView.class);
    // Asking for BGABadgeTextView requires the title view in the layout to be of that type, since
    // the holder calls its resetBadge and hideBadge.
    target.settingMovieIvTitle = finder.findRequiredViewAsType(source, R.id.setting_movie_iv_title, "field 'settingMovieIvTitle'", BGABadgeTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.movieItemCheck = null;
    target.settingMovieIvPic = null;
    target.settingMovieIvTitle = null;

    // Nulling target is what makes a repeated unbind hit the guard above.
    this.target = null;
  }
}
