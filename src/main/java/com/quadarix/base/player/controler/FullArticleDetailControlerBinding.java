/*
 * Adds the full-screen fields on top of the base binding. It fills videoTitle and titleFrame and
 * sends debounced clicks on the title and the exit button to exit. unbind runs the base unbind and
 * then clears these two fields and both listeners.
 */
package com.quadarix.base.player.controler;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class FullArticleDetailControlerBinding<T extends FullArticleDetailControler> extends BaseMediaControllerBinding<T> {
  private View titleView;
  private View exitView;

  public FullArticleDetailControlerBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The title view is both a bound field and a click source for exit.
    view = finder.findRequiredView(source, R.id.video_title, "field 'videoTitle' and method 'exit'");
    target.videoTitle = finder.castView(view, R.id.video_title, "field 'videoTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    target.titleFrame = finder.findRequiredView(source, R.id.title_frame, "field 'titleFrame'");
    view = finder.findRequiredView(source, R.id.play_exit_full_screen, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    // Captured before super.unbind, because the base unbind nulls this.target.
    FullArticleDetailControler target = this.target;

    super.unbind();
    target.videoTitle = null;
    target.titleFrame = null;

    titleView.setOnClickListener(null);
    titleView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
