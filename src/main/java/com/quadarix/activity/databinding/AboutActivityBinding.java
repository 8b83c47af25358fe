/*
 * Binds the about screen's layout to an AboutActivity: it shows the version text and makes the
 * back button finish the activity. mDirtyFlags records what needs rebinding: bit 1 when the
 * activity variable changes and bit 2 for a full refresh. executeBindings reads and clears the
 * flags under the lock and acts only on bit 2. Clicks reach _internalCallbackOnClick through
 * mCallback, which reads the activity at click time.
 */
package com.quadarix.activity.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadarix.activity.R;
import com.quadarix.activity.settings.AboutActivity;
import com.zenrevo.utils.AppContext;

public class AboutActivityBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 3 to 6. Slots 0 to 2 are found through the layout's tags
     * instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final TextView appDesc;
    public final ImageView appIcon;
    public final TextView appName;
    public final View line;
    public final RelativeLayout root;
    public final TextView version;
    private AboutActivity mActivity;
    
    private final ImageView backButton;
    private final View.OnClickListener mCallback;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 2.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.about_app_icon, 3);
        sViewsWithIds.put(R.id.about_app_name, 4);
        sViewsWithIds.put(R.id.about_line, 5);
        sViewsWithIds.put(R.id.about_app_desc, 6);
    }

    public AboutActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: 0 is the root, 1 the back button, 2 the version text, and 3 to 6 the views
        // listed by id.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.appDesc = (TextView) bindings[6];
        this.appIcon = (ImageView) bindings[3];
        this.appName = (TextView) bindings[4];
        this.line = (View) bindings[5];
        this.root = (RelativeLayout) bindings[0];
        // Clears the tags that were used to find these views in the layout.
        this.root.setTag(null);
        this.version = (TextView) bindings[2];
        this.version.setTag(null);
        this.backButton = (ImageView) bindings[1];
        this.backButton.setTag(null);
        setRootTag(root);
        // Source id 1 is passed back to _internalCallbackOnClick when the back button is clicked.
        this.mCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-refresh bit, which executeBindings uses to
            // set the version text and the click listener.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean result;
            if (this.mDirtyFlags != 0) result = true; else result = false;
            return result;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 2 is the activity. Any other id is refused by returning false.
        if (2 == variableId) {
            setActivity((AboutActivity) variable);
            return true;
        }
        return false;
    }

    public void setActivity(AboutActivity activity) {
        this.mActivity = activity;
        synchronized (this) {
            // Only bit 1 is set. The click callback reads mActivity directly, so no rebinding step
            // depends on this bit.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public AboutActivity getActivity() {
        return this.mActivity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AboutActivity activity = this.mActivity;
        // Runs only on a full refresh. The text is version_format filled with the version name and
        // version code from AppContext.
        if ((2 & dirtyFlags) != 0)
        {
            TextViewBindingAdapter.setText(this.version, version.getResources().getString(R.string.version_format, AppContext.getVersionName(), AppContext.getVersionCode()));
            this.backButton.setOnClickListener(this.mCallback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        AboutActivity activity = this.mActivity;
        // A click before setActivity has been called does nothing.
        boolean callbackArg_01 = activity != null;
        if (callbackArg_01) {
            activity.finish();
        }
    }

    public static AboutActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AboutActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (AboutActivityBinding) DataBindingUtil.inflate(inflater, R.layout.activity_about, root, attachToRoot, bindingComponent);
    }

    public static AboutActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AboutActivityBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout without a parent, then binds the result.
        return bind(inflater.inflate(R.layout.activity_about, null, false), bindingComponent);
    }

    public static AboutActivityBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AboutActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view's tag must be "layout/activity_about_0". Otherwise the RuntimeException message
        // includes the tag that was found.
        if (!"layout/activity_about_0".equals(view.getTag())) {
            throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(view.getTag()).toString());
        }
        return new AboutActivityBinding(bindingComponent, view);
    }
}
