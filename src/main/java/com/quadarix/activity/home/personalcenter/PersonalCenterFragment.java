/*
 * Shows the personal-center screen: the user's avatar and nickname when logged in, or a login
 * prompt otherwise, plus entries for favourites, settings, account editing and cached content.
 * onCreateView binds views, registers with EventBus and fills in the current account; account-info
 * and logout events then switch the screen between the two states, and onDestroyView undoes
 * registration and binding. Tapping the login area requires a login and then opens an avatar
 * picker; the picked file comes back as an AvatarSelectedEvent and is uploaded while a loading
 * dialog is shown.
 */
package com.quadarix.activity.home.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.BaseSettingActivity;
import com.quadarix.activity.R;
import com.quadarix.activity.SettingUserActivity;
import com.quadarix.activity.cache.CachedActivity;
import com.quadarix.activity.favorite.FavoriteActivity;
import com.quadarix.base.utils.LoginUtil;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.events.AccountEvents;
import com.quadarix.image.ImageLoader;
import com.quadarix.metis.analytics.EventReporter;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.network.ApiCallback;
import com.quadarix.network.api.user.AvatarApi;
import com.quadarix.widget.AlphaRelativeLayout;
import com.quadarix.widget.AvatarPickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PersonalCenterFragment extends Fragment
{
    /**
     * These fields are filled by binding in onCreateView and nulled in onDestroyView, so they are
     * usable only while the view exists.
     */
    @Bind(R.id.personal_civ_user_logo)
    CircleImageView personalCivUserLogo;
    @Bind(R.id.personal_tv_user_nike)
    TextView personalTvUserNike;
    @Bind(R.id.personal_ll_user_login)
    AlphaRelativeLayout personalLlUserLogin;
    @Bind(R.id.personal_rl_login)
    AlphaRelativeLayout personalRlLogin;
    @Bind(R.id.personal_ib_edit)
    ImageButton personalIbEdit;

    /**
     * Shared between onEvent and its upload callbacks, which dismiss it; each selected avatar
     * replaces it with a new dialog.
     */
    private LoadingDialog progressDialog;

    public static PersonalCenterFragment newInstance()
    {
        return new PersonalCenterFragment();
    }

    @OnClick(R.id.personal_rl_favourite)
    void enterFavourite()
    {
        // The report is sent before the login check, so it is recorded even when the user is not
        // logged in and no screen opens.
        reportEnterCollect();
        // FavoriteActivity starts only from onLoggedIn, once LoginUtil reports a logged-in user.
        LoginUtil.requireLogin(getActivity(), new LoginUtil.LoginCallback()
        {
            @Override
            public void onLoggedIn()
            {
                Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends an "enterCollect" click event whose duration argument is always the fixed string "0".
     */
    private void reportEnterCollect()
    {
        Map<String, String> args = new HashMap<>();
        args.put("duration", "0");
        EventReporter.report("enterCollect", "click", args);
    }

    @OnClick({R.id.personal_ll_user_login,R.id.personal_rl_login})
    void processLogin()
    {
        // The avatar picker appears only after login; the chosen file does not come back here but
        // through the AvatarSelectedEvent subscriber below.
        LoginUtil.requireLoginWithListener(getActivity(), new LoginUtil.LoginCallback()
        {
            @Override
            public void onLoggedIn()
            {
                AvatarPickerDialog dialog = new AvatarPickerDialog();
                dialog.show(getActivity().getSupportFragmentManager(), AvatarPickerDialog.class.getName());
            }
        },null);
    }

    @OnClick(R.id.personal_rl_settings)
    void enterSettings()
    {
        Intent intent = new Intent(getActivity(), BaseSettingActivity.class);
        startActivity(intent);
    }

    /**
     * The edit button that triggers this is made visible by showAccountInfo and hidden by
     * showLoggedOutState.
     */
    @OnClick(R.id.personal_ib_edit)
    void enterAccountEdit()
    {
        Intent intent = new Intent(getActivity(), SettingUserActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.personal_rl_cache)
    void enterCache()
    {
        Intent intent = new Intent(getActivity(), CachedActivity.class);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        // Binding must come before refreshUserInfo, which writes to the bound views.
        ButterKnife.bind(this, view);
        // Registered with the view, as onDestroyView unregisters, so a view recreated from the back
        // stack registers again.
        EventBus.getDefault().register(this);

        // When nobody is logged in nothing is changed, so the views keep the layout's initial
        // state until an account event arrives.
        refreshUserInfo();

        return view;
    }

    private void refreshUserInfo()
    {
        if (AccountManager.getInstance().isLoggedIn())
        {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            showAccountInfo(accountInfo);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Once unregistered, no further account events reach showAccountInfo or
        // showLoggedOutState, whose view fields unbind is about to null.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Subscribe
    public void onEvent(AvatarPickerDialog.AvatarSelectedEvent event)
    {
        // The dialog is shown before the upload starts; each callback dismisses it only if it is
        // still showing.
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.show();

        AvatarApi.uploadAvatar(event.getFile().getPath(), new ApiCallback<String>()
        {
            @Override
            public void onFailure(Throwable throwable)
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

                // getActivity returns null once the fragment is detached, so the failure toast is
                // skipped when the upload finishes after the user has left.
                if (getActivity() != null)
                {
                    Toast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String results)
            {
                // On success only the dialog is dismissed; the shown avatar is not changed here.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * MAIN thread mode because showAccountInfo writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvents.AccountInfoEvent event)
    {
        showAccountInfo(event.getAccountInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvents.LogoutEvent event)
    {
        showLoggedOutState();
    }

    /**
     * Mirrors showAccountInfo: brings back the login prompt and the default avatar drawable; the
     * nickname text is only hidden, not cleared.
     */
    private void showLoggedOutState()
    {
        personalLlUserLogin.setVisibility(View.VISIBLE);
        personalTvUserNike.setVisibility(View.GONE);
        personalIbEdit.setVisibility(View.GONE);
        personalCivUserLogo.setImageResource(R.drawable.avatar_img);
    }

    private void showAccountInfo(AccountInfo info)
    {
        personalLlUserLogin.setVisibility(View.GONE);
        personalTvUserNike.setVisibility(View.VISIBLE);
        personalIbEdit.setVisibility(View.VISIBLE);

        personalTvUserNike.setText(info.getNickname());
        // The image is loaded from the account's avatar URL using the image view's own context,
        // which needs no attached activity.
        ImageLoader.getInstance().displayImage(personalCivUserLogo.getContext(), info.getAvatarUrl(), personalCivUserLogo);
    }
}
