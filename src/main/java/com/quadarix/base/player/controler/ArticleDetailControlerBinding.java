/*
 * Connects the article controller to its layout: the base binding first fills in the shared
 * controls, then this one fills coverView, playAction and errorFrame. It also routes debounced
 * clicks on the play button, error frame and full-screen view to play, retryPlay and
 * enterFullScreen. unbind runs the base unbind and then clears these fields and removes the three
 * listeners.
 */
package com.quadarix.base.player.controler;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class ArticleDetailControlerBinding<T extends ArticleDetailControler> extends BaseMediaControllerBinding<T> {
  private View playActionView;
  private View errorFrameView;
  /**
   * Kept only so unbind can remove its listener, since the full-screen view has no field on the
   * controller.
   */
  private View fullScreenView;

  public ArticleDetailControlerBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.coverView = finder.findRequiredViewAsType(source, R.id.video_cover, "field 'coverView'", ImageView.class);
    View view;
    // The same view serves as the playAction field and as the click source for play.
    view = finder.findRequiredView(source, R.id.play_action, "field 'playAction' and method 'play'");
    target.playAction = finder.castView(view, R.id.play_action, "field 'playAction'", ImageView.class);
    playActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
    view = finder.findRequiredView(source, R.id.error_frame, "field 'errorFrame' and method 'retryPlay'");
    target.errorFrame = view;
    errorFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retryPlay();
      }
    });
    view = finder.findRequiredView(source, R.id.play_full_screen, "method 'enterFullScreen'");
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterFullScreen();
      }
    });
  }

  @Override
  public void unbind() {
    // Captured before super.unbind, because the base unbind sets this.target to null.
    ArticleDetailControler target = this.target;

    // On a second unbind the base throws IllegalStateException before any subclass field is
    // touched.
    super.unbind();
    target.coverView = null;
    target.playAction = null;
    target.errorFrame = null;

    playActionView.setOnClickListener(null);
    playActionView = null;
    errorFrameView.setOnClickListener(null);
    errorFrameView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
  }
}
