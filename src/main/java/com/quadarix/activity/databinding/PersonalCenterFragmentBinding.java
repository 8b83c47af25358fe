/*
 * Binds the personal center layout to an AccountInfo and a PersonalCenterFragment listener. With
 * an account, the nickname and settings button are shown and the login panel is hidden; with null
 * the reverse applies. Six click listeners each carry a source id that _internalCallbackOnClick
 * maps to a listener method. mDirtyFlags bit 1 marks an account change, bit 2 a listener change
 * and bit 4 a full refresh. executeBindings reads and clears the flags under the lock.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadarix.activity.R;
import com.quadarix.activity.home.personal.PersonalCenterFragment;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.widget.AlphaRelativeLayout;
import com.quadarix.widget.PersonalCenterItemView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalCenterFragmentBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 8 to 12. Slots 0 to 7 are found through the layout's tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private AccountInfo accountInfo;
    
    public final PersonalCenterItemView itemSettings;
    private final RelativeLayout loginLayout;
    private PersonalCenterFragment listener;
    private final ImageButton settingsButton;
    private final TextView userNameText;
    private final PersonalCenterItemView itemSecond;
    private final PersonalCenterItemView itemThird;
    public final CircleImageView avatar;
    public final View loginDivider;
    public final AlphaRelativeLayout loginPanel;
    public final AlphaRelativeLayout registerPanel;
    public final TextView tvUserLogin;
    public final TextView tvUserRegister;
    public final View vLine;
    private final View.OnClickListener loginPanelClick;
    private final View.OnClickListener avatarClick;
    private final View.OnClickListener settingsButtonClick;
    private final View.OnClickListener itemThirdClick;
    private final View.OnClickListener itemSecondClick;
    private final View.OnClickListener itemSettingsClick;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 4.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.personal_rl_login, 8);
        sViewsWithIds.put(R.id.personal_tv_user_login, 9);
        sViewsWithIds.put(R.id.personal_line_login, 10);
        sViewsWithIds.put(R.id.personal_tv_user_register, 11);
        sViewsWithIds.put(R.id.personal_v_line, 12);
    }

    public PersonalCenterFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: 0 to 7 are tagged views and 8 to 12 are the id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.itemSettings = (PersonalCenterItemView) bindings[5];
        this.itemSettings.setTag(null);
        this.loginLayout = (RelativeLayout) bindings[0];
        this.loginLayout.setTag(null);
        this.settingsButton = (ImageButton) bindings[1];
        this.settingsButton.setTag(null);
        this.userNameText = (TextView) bindings[3];
        this.userNameText.setTag(null);
        this.itemSecond = (PersonalCenterItemView) bindings[6];
        this.itemSecond.setTag(null);
        this.itemThird = (PersonalCenterItemView) bindings[7];
        this.itemThird.setTag(null);
        this.avatar = (CircleImageView) bindings[2];
        this.avatar.setTag(null);
        // Views in slots 8 to 12 are found by id, so their tags are left as they are.
        this.loginDivider = (View) bindings[10];
        this.loginPanel = (AlphaRelativeLayout) bindings[4];
        this.loginPanel.setTag(null);
        this.registerPanel = (AlphaRelativeLayout) bindings[8];
        this.tvUserLogin = (TextView) bindings[9];
        this.tvUserRegister = (TextView) bindings[11];
        this.vLine = (View) bindings[12];
        setRootTag(root);
        // Source ids: 1 settings button to startUserSettingActivity, 2 avatar to onAvatarClick, 3
        // login panel to startLoginActivity, 4 itemSettings to onFavoritesClick, 5 itemSecond to
        // startCacheActivity, 6 itemThird to startSettingActivity.
        this.loginPanelClick = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.avatarClick = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.settingsButtonClick = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.itemThirdClick = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.itemSecondClick = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.itemSettingsClick = new android.databinding.generated.callback.OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with bit 4, so the next executeBindings attaches the
            // listeners and applies the account state.
            this.mDirtyFlags = 4;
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
        // Variable id 3 is the listener and id 1 is the account. Any other id returns false.
        switch(variableId)
        {
        case 3: 
            setListener((PersonalCenterFragment) variable);
            return true;
        case 1: 
            setAccountInfo((AccountInfo) variable);
            return true;
        default: 
            return false;
        }
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        synchronized (this) {
            // Bit 1 makes the next executeBindings update the nickname and the visibilities.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public void setListener(PersonalCenterFragment listener) {
        this.listener = listener;
        synchronized (this) {
            // Only bit 2 is set. The click callback reads listener at click time, so no rebinding
            // step depends on this bit.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public PersonalCenterFragment getListener() {
        return this.listener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String accountInfoNickname = null;
        boolean accountInfoNull = false;
        boolean accountInfoNotNull = false;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AccountInfo accountInfo = this.accountInfo;
        PersonalCenterFragment listener = this.listener;
        // Bits 1 or 4 mean the account changed or a full refresh is pending. Example:
        // setAccountInfo after the first bind leaves flags at 1, and 1 & 5 is non-zero, so the
        // text and visibilities update while 1 & 4 is zero, so the listeners are not re-attached.
        if ((dirtyFlags & 5) != 0) {
            accountInfoNull = accountInfo == null;
            accountInfoNotNull = accountInfo != null;
            if ((dirtyFlags & 5) != 0) {
                if (accountInfoNull) {
                    dirtyFlags |= 0x40;
                } else {
                    dirtyFlags |= 0x20;
                }
            }
            if ((dirtyFlags & 5) != 0) {
                if(accountInfoNotNull) {
                    dirtyFlags |= 16;
                }else {
                    dirtyFlags |= 8;
                }
            }
            // With no account the nickname is null, and the text view is set to that null.
            accountInfoNickname = accountInfo != null ? accountInfo.getNickname() : null;
        }
        // The listeners are attached only on a full refresh, which normally happens once after
        // construction.
        if ((dirtyFlags & 4) != 0) {
            this.itemSettings.setOnClickListener(this.itemSettingsClick);
            this.settingsButton.setOnClickListener(this.settingsButtonClick);
            this.itemSecond.setOnClickListener(this.itemSecondClick);
            this.itemThird.setOnClickListener(this.itemThirdClick);
            this.avatar.setOnClickListener(this.avatarClick);
            this.loginPanel.setOnClickListener(this.loginPanelClick);
        }
        if ((dirtyFlags & 5) != 0) {
            // The settings button and the user name follow the account being present; the login
            // panel shows only when it is absent.
            this.settingsButton.setVisibility(accountInfoNotNull ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.userNameText, accountInfoNickname);
            this.userNameText.setVisibility(accountInfoNotNull ? View.VISIBLE : View.GONE);
            this.loginPanel.setVisibility(accountInfoNull? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        PersonalCenterFragment personalCenterFragment;
        boolean accountInfoObj = false;
        // Each case reads listener at click time and does nothing while it is null.
        switch (sourceId) {
        case 2:
            personalCenterFragment = this.listener;
            accountInfoObj = personalCenterFragment != null;
            if (accountInfoObj)
                personalCenterFragment.onAvatarClick();
            break;
        case 5:
            personalCenterFragment = this.listener;
            accountInfoObj = personalCenterFragment != null;
            if (accountInfoObj)
                personalCenterFragment.startCacheActivity();
            break;
        case 6:
            personalCenterFragment = this.listener;
            accountInfoObj = personalCenterFragment != null;
            if (accountInfoObj)
                personalCenterFragment.startSettingActivity();
            break;
        case 3:
            personalCenterFragment = this.listener;
            accountInfoObj = personalCenterFragment != null;
            if (accountInfoObj)
                personalCenterFragment.startLoginActivity();
            break;
        case 1:
            personalCenterFragment = this.listener;
            accountInfoObj = personalCenterFragment != null;
            if (accountInfoObj)
                personalCenterFragment.startUserSettingActivity();
            break;
        case 4:
            personalCenterFragment = this.listener;
            accountInfoObj = personalCenterFragment != null;
            if (accountInfoObj)
                personalCenterFragment.onFavoritesClick();
            break;
        }
    }

    public static PersonalCenterFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PersonalCenterFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PersonalCenterFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_personal_center, root, attachToRoot, bindingComponent);
    }

    public static PersonalCenterFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PersonalCenterFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout without a parent, then binds the result.
        return bind(inflater.inflate(R.layout.fragment_personal_center, null, false), bindingComponent);
    }

    public static PersonalCenterFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PersonalCenterFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view's tag must be "layout/fragment_personal_center_0". Otherwise the
        // RuntimeException message includes the tag that was found.
        if (!"layout/fragment_personal_center_0".equals(view.getTag())) {
            throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(view.getTag()).toString());
        }
        return new PersonalCenterFragmentBinding(bindingComponent, view);
    }
}
