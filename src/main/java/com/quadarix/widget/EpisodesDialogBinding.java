/*
 * Base binding for EpisodesDialog that only wires the close view to target.close() through a
 * debounced listener. Subclasses add their own views and call this unbind to detach the listener
 * and clear the target.
 */
package com.quadarix.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class EpisodesDialogBinding<T extends EpisodesDialog> implements Unbinder {
  protected T target;

  private View closeView;

  public EpisodesDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.movie_detail_tv_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws if the target is already cleared, which also stops subclass unbinds right after their
    // super call.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
