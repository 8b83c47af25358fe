/*
 * Wires a hotkey search fragment's views, click handlers and colours when it is constructed, and
 * undoes that wiring in unbind. The constructor looks up each required view in source, stores
 * typed references on the target, and attaches debounced listeners that call changeKey or
 * onHotkeyClick. The six clickable views are also kept in private fields, so unbind can remove
 * their listeners after clearing the target's references. Unbind can run once per binder; a second
 * call throws.
 */
package com.quadarix.activity.search.fragment;

import android.content.res.Resources;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.quadarix.activity.R;

public class SearchHotkeyFragmentBinder<T extends SearchHotkeyFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener; the target holds its own typed reference as
   * changeHotKey.
   */
  private View changeHotKeyView;

  /**
   * The five hotkey views are held here just for listener removal; their typed references reach
   * the target through the hotkeyText list instead.
   */
  private View hotkeyView1;

  private View hotkeyView2;

  private View hotkeyView3;

  private View hotkeyView4;

  private View hotkeyView5;

  public SearchHotkeyFragmentBinder(final T target, final Finder finder, Object source,
      Resources res, Resources.Theme theme) {
    this.target = target;

    View view;
    target.progress = finder.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ImageView.class);
    target.changeHotKeyText = finder.findRequiredViewAsType(source, R.id.change_hot_key_text, "field 'changeHotKeyText'", TextView.class);
    // One lookup serves both the changeHotKey field and the click binding, so the id must resolve
    // to a view that is also a LinearLayout.
    view = finder.findRequiredView(source, R.id.change_hot_key, "field 'changeHotKey' and method 'changeKey'");
    target.changeHotKey = finder.castView(view, R.id.change_hot_key, "field 'changeHotKey'", LinearLayout.class);
    changeHotKeyView = view;
    // A debounced listener filters out repeat clicks that arrive before the previous one has been
    // handled, so changeKey runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeKey();
      }
    });
    target.netErrView = finder.findRequiredViewAsType(source, R.id.netErrViewStub, "field 'netErrView'", ViewStubCompat.class);
    // Here hotkey_1 is bound only for its click; the same id is fetched again below as a TextView
    // for the hotkeyText list.
    view = finder.findRequiredView(source, R.id.hotkey_1, "method 'onHotkeyClick'");
    hotkeyView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to TextView so onHotkeyClick receives the exact label that was
        // tapped; if the view is not a TextView the cast fails with a message naming doClick and
        // onHotkeyClick.
        target.onHotkeyClick(finder.<TextView>castParam(p0, "doClick", 0, "onHotkeyClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.hotkey_2, "method 'onHotkeyClick'");
    hotkeyView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHotkeyClick(finder.<TextView>castParam(p0, "doClick", 0, "onHotkeyClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.hotkey_3, "method 'onHotkeyClick'");
    hotkeyView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHotkeyClick(finder.<TextView>castParam(p0, "doClick", 0, "onHotkeyClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.hotkey_4, "method 'onHotkeyClick'");
    hotkeyView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHotkeyClick(finder.<TextView>castParam(p0, "doClick", 0, "onHotkeyClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.hotkey_5, "method 'onHotkeyClick'");
    hotkeyView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHotkeyClick(finder.<TextView>castParam(p0, "doClick", 0, "onHotkeyClick", 0));
      }
    });
    // List order follows the ids, so index 0 is hotkey_1 and index 4 is hotkey_5; code indexing
    // hotkeyText relies on this order.
    target.hotkeyText = Utils.listOf(
        finder.findRequiredViewAsType(source, R.id.hotkey_1, "field 'hotkeyText'", TextView.class),
        finder.findRequiredViewAsType(source, R.id.hotkey_2, "field 'hotkeyText'", TextView.class),
        finder.findRequiredViewAsType(source, R.id.hotkey_3, "field 'hotkeyText'", TextView.class),
        finder.findRequiredViewAsType(source, R.id.hotkey_4, "field 'hotkeyText'", TextView.class),
        finder.findRequiredViewAsType(source, R.id.hotkey_5, "field 'hotkeyText'", TextView.class));
    // Colours are resolved against the given theme, so a themed colour resource yields the value
    // for the current theme.
    target.blue = Utils.getColor(res, theme, R.color.blue);
    target.blue50 = Utils.getColor(res, theme, R.color.blue50);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once target is nulled at the end, any further call throws rather than dereferencing cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.progress = null;
    target.changeHotKeyText = null;
    target.changeHotKey = null;
    target.netErrView = null;
    target.hotkeyText = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable after unbinding.
    changeHotKeyView.setOnClickListener(null);
    changeHotKeyView = null;
    hotkeyView1.setOnClickListener(null);
    hotkeyView1 = null;
    hotkeyView2.setOnClickListener(null);
    hotkeyView2 = null;
    hotkeyView3.setOnClickListener(null);
    hotkeyView3 = null;
    hotkeyView4.setOnClickListener(null);
    hotkeyView4 = null;
    hotkeyView5.setOnClickListener(null);
    hotkeyView5 = null;

    this.target = null;
  }
}
