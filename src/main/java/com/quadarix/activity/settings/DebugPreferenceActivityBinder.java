/*
 * Wires DebugPreferenceActivity's two switch fields and three click handlers to views found in the
 * source, and undoes that wiring in unbind. Each view is kept in a field so unbind can detach its
 * listener after the activity fields are cleared.
 */
package com.quadarix.activity.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;
import com.quadarix.widget.SettingItemView;

public class DebugPreferenceActivityBinder<T extends DebugPreferenceActivity> extends BaseActivityUnbinder<T> {
  private View useTestServerView;
  private View pubStatusView;
  private View gitLogView;

  public DebugPreferenceActivityBinder(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails with an error naming this field and method when the id is absent;
    // castView then checks that the view is a SettingItemView.
    view = finder.findRequiredView(source, R.id.debug_pref_use_test_server, "field 'prefUseTestServer' and method 'useTestServer'");
    target.prefUseTestServer = finder.castView(view, R.id.debug_pref_use_test_server, "field 'prefUseTestServer'", SettingItemView.class);
    useTestServerView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not flip the switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.useTestServer();
      }
    });
    view = finder.findRequiredView(source, R.id.debug_pref_pub_status, "field 'pubStatus' and method 'changePubStatus'");
    target.pubStatus = finder.castView(view, R.id.debug_pref_pub_status, "field 'pubStatus'", SettingItemView.class);
    pubStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePubStatus();
      }
    });
    // Only a click handler is bound for the git-log row; the activity has no field for it.
    view = finder.findRequiredView(source, R.id.debug_pref_view_git_log, "method 'viewGitLog'");
    gitLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewGitLog();
      }
    });
  }

  @Override
  public void unbind() {
    // Holds a local reference so the clears below use the activity this binder was built for.
    T target = this.target;

    super.unbind();

    target.prefUseTestServer = null;
    target.pubStatus = null;

    useTestServerView.setOnClickListener(null);
    useTestServerView = null;
    pubStatusView.setOnClickListener(null);
    pubStatusView = null;
    gitLogView.setOnClickListener(null);
    gitLogView = null;
  }
}
