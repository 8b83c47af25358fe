/*
 * Drives the personal-center tab: a data-bound layout uses this fragment as its listener, its
 * click handlers start other screens or route favorites and the avatar chooser through
 * LoginFragment, and EventBus subscribers keep the view in step with account changes. onCreateView
 * inflates the binding, registers for events and shows the current account, and onDestroyView
 * unregisters, so events arrive only while a view exists. A chosen avatar URI is uploaded behind a
 * loading dialog.
 */
package com.quadarix.activity.home.personal;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.quadarix.account.AccountManager;
import com.quadarix.activity.BaseSettingActivity;
import com.quadarix.activity.R;
import com.quadarix.activity.SettingUserActivity;
import com.quadarix.activity.cache.CachedActivity;
import com.quadarix.activity.databinding.PersonalCenterFragmentBinding;
import com.quadarix.activity.favorite.FavoriteActivity;
import com.quadarix.activity.login.LoginActivity;
import com.quadarix.base.helper.LoginFragment;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.wrapper.BooleanBox;
import com.quadarix.wrapper.Wrappers;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.network.RetrofitCallback;
import com.quadarix.network.api.account.AccountApiHelper;
import com.quadarix.network.api.user.AccountApi;
import com.quadarix.widget.AvatarChooseFragment;
import com.zenrevo.utils.AnimationHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PersonalCenterFragment extends Fragment {
    /**
     * Set in onCreateView. The event handlers and updateAccountInfo dereference it, so they depend
     * on the EventBus registration lasting only while the binding exists.
     */
    private PersonalCenterFragmentBinding binding;
    /**
     * A new dialog is created for each avatar upload, and both upload callbacks dismiss it only if
     * it is still showing.
     */
    private LoadingDialog progressDialog;
    /**
     * Applied before each avatar load. It sets the avatar_img placeholder and error image plus a
     * 200 ms fade-in.
     */
    private RequestManager.DefaultOptions avatarOptions = new RequestManager.DefaultOptions() {
        @Override
        public <T> void apply(GenericRequestBuilder<T, ?, ?, ?> requestBuilder) {
            requestBuilder.placeholder(R.drawable.avatar_img);
            requestBuilder.error(R.drawable.avatar_img);
            requestBuilder.animate(AnimationHelper.createFadeIn(200));
        }
    };

    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }

    /**
     * Logs the click first, then hands opening favorites to FavoritesClickListener, which runs
     * when LoginFragment reports a login.
     */
    public void onFavoritesClick() {
        trackCollectClick();
        LoginFragment.requireLogin(getActivity(),
                FavoritesClickListener.create(this));
    }

    final void startFavoriteActivity() {
        startActivity(new Intent(getActivity(), FavoriteActivity.class));
    }

    private void trackCollectClick() {
        Map hashMap = new HashMap<>();
        hashMap.put("duration", "0");
        Tracker.sendLog("enterCollect", "click", hashMap);
    }

    /**
     * The avatar chooser opens for a logged-in user; otherwise the login screen opens.
     */
    public void onAvatarClick() {
        LoginFragment.requireLoginWithoutCallback(getActivity(),
                AvatarClickListener.create(this));
    }

    /**
     * Uses the host activity's support fragment manager, so getActivity() must be non-null when
     * this runs.
     */
    final void showAvatarDialog() {
        new AvatarChooseFragment().show(getActivity().getSupportFragmentManager(), AvatarChooseFragment.class.getName());
    }

    public void startLoginActivity() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    public void startSettingActivity() {
        startActivity(new Intent(getActivity(), BaseSettingActivity.class));
    }

    public void startUserSettingActivity() {
        startActivity(new Intent(getActivity(), SettingUserActivity.class));
    }

    public void startCacheActivity() {
        startActivity(new Intent(getActivity(), CachedActivity.class));
    }

    /**
     * Runs on the main thread because it touches the settings item's badge: an enabled box resets
     * the badge, and a disabled one hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanBox booleanBox) {
        if (booleanBox.isEnabled()) {
            this.binding.itemSettings.resetBadge();
        } else {
            this.binding.itemSettings.hideBadge();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates without attaching to viewGroup, because the fragment framework adds the
        // returned root itself.
        this.binding = (PersonalCenterFragmentBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_personal_center, viewGroup, false);
        this.binding.setListener(this);
        // Registers only after the binding exists, so any event delivered afterwards finds a
        // non-null binding. onDestroyView undoes this registration.
        EventBus.getDefault().register(this);
        updateAccountInfo(AccountManager.getInstance().getAccountInfo());
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // checkIsNew is called here only for a logged-in account; the AccountInfoHolder handler
        // repeats it after account changes.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountApi.checkIsNew(AccountManager.getInstance().getAccountInfo());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so later events never touch the binding of
        // a destroyed view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread. A new loading dialog
     * shows while the URI's file path is uploaded, and both callbacks close it if it is still
     * showing.
     */
    @Subscribe
    public void onEvent(AvatarChooseFragment.AvatarUriEvent avatarUriEvent) {
        this.progressDialog = new LoadingDialog(getActivity());
        this.progressDialog.show();
        AccountApiHelper.uploadAvatar(avatarUriEvent.getUri().getPath(), new RetrofitCallback<String>() {
            @Override
            public void onError(Throwable th) {
                if (PersonalCenterFragment.this.progressDialog != null && PersonalCenterFragment.this.progressDialog.isShowing()) {
                    PersonalCenterFragment.this.progressDialog.dismiss();
                }
                // The fragment may be detached by the time the upload fails, so the short failure
                // toast is shown only when an activity is attached.
                if (PersonalCenterFragment.this.getActivity() != null) {
                    Toast.makeText(PersonalCenterFragment.this.getActivity(), "上传头像失败", 0).show();
                }
            }

            @Override
            public void onSuccess(String str) {
                if (PersonalCenterFragment.this.progressDialog != null && PersonalCenterFragment.this.progressDialog.isShowing()) {
                    PersonalCenterFragment.this.progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * On an account change, the view is refreshed from the event's account, and then checkIsNew is
     * run on AccountManager's stored account rather than on the event's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Wrappers.AccountInfoHolder accountInfoHolder) {
        updateAccountInfo(accountInfoHolder.getAccount());
        AccountApi.checkIsNew(AccountManager.getInstance().getAccountInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Wrappers.EmptyHolder emptyHolder) {
        updateAccountInfo(null);
    }

    /**
     * Pushes the account, or null, into the binding, and sets avatarOptions as Glide's defaults
     * for this fragment before loading the avatar. This order lets the placeholder, error image
     * and fade-in apply to this request.
     */
    private void updateAccountInfo(AccountInfo accountInfo) {
        this.binding.setAccountInfo(accountInfo);
        Glide.with(this).setDefaultOptions(this.avatarOptions);
        Glide.with(this).load(accountInfo != null ? accountInfo.getAvatar() : "").into(this.binding.avatar);
    }
}
