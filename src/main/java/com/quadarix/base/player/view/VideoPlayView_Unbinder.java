/*
 * Binds VideoPlayView's textureView and loadingView by resource id in its constructor and clears
 * them in unbind. Each view is fetched through the Finder as a required view of the given type.
 * unbind nulls both fields and the target, so a second unbind throws IllegalStateException.
 */
package com.quadarix.base.player.view;

import android.view.TextureView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

@SuppressWarnings("ALL")
public class VideoPlayView_Unbinder<T extends VideoPlayView> implements Unbinder {
  protected T target;

  public VideoPlayView_Unbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.textureView = finder.findRequiredViewAsType(source, R.id.video_texture, "field 'textureView'", TextureView.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textureView = null;
    target.loadingView = null;

    this.target = null;
  }
}
