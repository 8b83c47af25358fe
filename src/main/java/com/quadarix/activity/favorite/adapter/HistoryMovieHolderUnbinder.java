/*
 * Fills HistoryVideoAdapter.MovieHolder's three view fields from views found by id through the
 * Finder, and clears them in unbind. Binding happens in the constructor. unbind nulls target, so a
 * second call throws IllegalStateException.
 */
package com.quadarix.activity.favorite.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class HistoryMovieHolderUnbinder<T extends HistoryVideoAdapter.MovieHolder> implements Unbinder {
  protected T target;

  public HistoryMovieHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.movieItemCheck = finder.findRequiredViewAsType(source, R.id.favorite_item_check, "field 'movieItemCheck'", CheckBox.class);
    target.settingMovieIvPic = finder.findRequiredViewAsType(source, R.id.setting_movie_iv_pic, "field 'settingMovieIvPic'", ImageView.class);
    // Uses the same ids as the favorite movie row, because both adapters inflate
    // layout_setting_favorite_movie. Here the title only needs to be a TextView.
    target.settingMovieIvTitle = finder.findRequiredViewAsType(source, R.id.setting_movie_iv_title, "field 'settingMovieIvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.movieItemCheck = null;
    target.settingMovieIvPic = null;
    target.settingMovieIvTitle = null;

    // A null target is what the guard above treats as already unbound.
    this.target = null;
  }
}
