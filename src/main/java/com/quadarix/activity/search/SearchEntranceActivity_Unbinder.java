/*
 * Wires a search entrance activity to its views and resources. The constructor looks up the
 * toolbar, content frame, search button, search field and back button, and stores them in the
 * target's fields. It attaches listeners that forward events to the target's handler methods and
 * resolves three colors against the given theme. The private View fields keep the views that carry
 * listeners, so unbind can detach exactly those listeners later. unbind may run only once; it
 * nulls the target's fields, removes each listener it added and drops its own references.
 */
package com.quadarix.activity.search;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.quadarix.activity.R;

public class SearchEntranceActivity_Unbinder<T extends SearchEntranceActivity> implements Unbinder {
    /**
     * Set by the constructor and nulled at the end of unbind; a null value marks the bindings as
     * already cleared.
     */
    protected T target;

    private View searchActionView;

    private View searchEdidtextView;

    private TextWatcher searchTextWatcher;

    private View toolbarBackView;

    public SearchEntranceActivity_Unbinder(final T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
        this.target = target;

        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.searchContentLayout = finder.findRequiredViewAsType(source, R.id.search_content_layout, "field 'searchContentLayout'", FrameLayout.class);
        View view;
        // The description names the field and both handler methods, so a missing view reports
        // every binding that depends on it.
        view = finder.findRequiredView(source, R.id.search_action, "field 'searchAction', method 'onclick', and method 'onTouch'");
        target.searchAction = finder.castView(view, R.id.search_action, "field 'searchAction'", TextView.class);
        searchActionView = view;
        // ButterKnife debounces repeated clicks in quick succession before they reach the target's
        // onclick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onclick(clicked);
            }
        });
        // The target's onTouch result is returned unchanged; if it returns true the event is
        // consumed, which can keep the click listener above from firing.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                return target.onTouch(touched, event);
            }
        });
        view = finder.findRequiredView(source, R.id.search_edidtext, "field 'searchEdidtext', method 'onEditorAction', and method 'onTextChanged'");
        target.searchEdidtext = finder.castView(view, R.id.search_edidtext, "field 'searchEdidtext'", EditText.class);
        searchEdidtextView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return target.onEditorAction(textView, actionId, keyEvent);
            }
        });
        // The watcher is kept in a field because removeTextChangedListener in unbind needs this
        // same instance; only onTextChanged forwards to the target.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        view = finder.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onclick'");
        target.toolbarBack = finder.castView(view, R.id.toolbar_back, "field 'toolbarBack'", ImageView.class);
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onclick(clicked);
            }
        });
        // Colors are resolved once at bind time with the theme passed in, so later theme changes
        // do not update these ints.
        target.blue = Utils.getColor(res, theme, R.color.blue);
        target.blue20 = Utils.getColor(res, theme, R.color.blue20);
        target.black20 = Utils.getColor(res, theme, R.color.black20);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here instead of dereferencing the already-cleared view fields
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.searchContentLayout = null;
        target.searchAction = null;
        target.searchEdidtext = null;
        target.toolbarBack = null;

        // Listeners are detached before the view references are dropped, so the views stop calling
        // into the target after unbind.
        searchActionView.setOnClickListener(null);
        searchActionView.setOnTouchListener(null);
        searchActionView = null;

        ((TextView) searchEdidtextView).setOnEditorActionListener(null);
        ((TextView) searchEdidtextView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        searchEdidtextView = null;

        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;

        this.target = null;
    }
}
