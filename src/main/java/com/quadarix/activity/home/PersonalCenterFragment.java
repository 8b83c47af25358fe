/*
 * Shows the personal center. When the user is logged in it shows their avatar and nickname, and
 * otherwise a login prompt, along with rows for favourites, settings, cache and account editing.
 * Click handlers ask AccountManager whether to open the target screen or LoginActivity. From
 * onCreateView to onDestroyView the fragment listens on the default EventBus. Login and logout
 * events switch the header, and an avatar chosen in AccountDialog is uploaded while the
 * LoadingDialog held in progressDialog is shown.
 */
package com.quadarix.activity.home;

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
import com.quadarix.activity.Application;
import com.quadarix.activity.BaseSettingActivity;
import com.quadarix.activity.R;
import com.quadarix.activity.SettingUserActivity;
import com.quadarix.activity.favorite.FavoriteActivity;
import com.quadarix.activity.login.LoginActivity;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.event.AccountEvents;
import com.quadarix.image.stack.ImageLoadFactory;
import com.quadarix.metis.tracking.EventTracker;
import com.quadarix.model.AccountInfo;
import com.quadarix.network.ApiCallback;
import com.quadarix.network.api.user.UserApi;
import com.quadarix.widget.AccountDialog;
import com.quadarix.widget.AlphaRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PersonalCenterFragment extends Fragment {

  private LoadingDialog progressDialog;

  @Bind(R.id.personal_civ_user_logo) CircleImageView personalCivUserLogo;

  @Bind(R.id.personal_tv_user_nike) TextView personalTvUserNike;

  @Bind(R.id.personal_ll_user_login) AlphaRelativeLayout personalLlUserLogin;

  @Bind(R.id.personal_rl_login) AlphaRelativeLayout personalRlLogin;

  @Bind(R.id.personal_ib_edit) ImageButton personalIbEdit;

  public static PersonalCenterFragment newInstance() {
    return new PersonalCenterFragment();
  }

  @OnClick(R.id.personal_rl_favourite) void enterFavourite() {
    // The click is tracked before the login check, so taps by logged-out users are counted too.
    trackFavouriteClick();

    if (AccountManager.getInstance().isLoggedIn()) {
      startActivity(new Intent(getActivity(), FavoriteActivity.class));
    } else {
      startLoginActivity();
    }
  }

  private void trackFavouriteClick() {
    Map<String,String> trackingInfo = new HashMap<String,String>();
    // The tracked duration is always the string 0 for this click.
    trackingInfo.put("duration", "0");
    EventTracker.track("enterCollect", "click", trackingInfo);
  }

  @OnClick({ R.id.personal_ll_user_login, R.id.personal_rl_login }) void processLogin() {
    // A logged-in user gets the account dialog instead of the login screen; both login areas lead
    // here.
    if (AccountManager.getInstance().isLoggedIn()) {
      // Show the account dialog
      AccountDialog accountDialog = new AccountDialog();
      accountDialog.showDialog(getActivity().getSupportFragmentManager(),
        AccountDialog.class.getName());

    } else {
      // show login activity
      startLoginActivity();
    }
  }

  @OnClick(R.id.personal_rl_settings) void enterSettings() {
    startActivity(new Intent(getActivity(), BaseSettingActivity.class));
  }

  @OnClick(R.id.personal_ib_edit) void enterAccountEdit() {
    startActivity(
      new Intent(getActivity(), SettingUserActivity.class));
  }

  /**
   * Opening cache does not navigate; it only shows a short toast using the application context.
   */
  @OnClick(R.id.personal_rl_cache) void enterCache() {
    Toast.makeText(Application.getInstance(), getString(R.string.tv_guide_other),
      Toast.LENGTH_SHORT).show();
  }

  private void startLoginActivity() {
    startActivity(new Intent(getActivity(), LoginActivity.class));
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
    ButterKnife.bind(this, view);
    // Registered with the view, as onDestroyView unregisters, so a recreated view registers again.
    EventBus.getDefault().register(this);
    // Only the logged-in case changes the views here; when logged out they keep their state as
    // inflated.
    refreshUserInfo();
    return view;
  }

  private void refreshUserInfo() {
    if (AccountManager.getInstance().isLoggedIn()) {
      showLoggedInState(AccountManager.getInstance().getAccountInfo());
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unregistering comes before ButterKnife.unbind, so the event handlers are detached before the
    // view fields they write become null.
    EventBus.getDefault().unregister(this);
    ButterKnife.unbind(this);
  }

  /**
   * Uses the default thread mode, so it runs on whichever thread posts the event; the upload takes
   * the path of the selected image.
   */
  @Subscribe public void onEvent(AccountDialog.AvatarSelectedEvent event) {
    // Kept in a field so both callbacks can dismiss it; each one checks first that it is still
    // showing.
    progressDialog = new LoadingDialog(getActivity());
    progressDialog.show();
    UserApi.uploadAvatar(event.getImage().getPath(),
      new ApiCallback<String>() {

        @Override public void onFailure(Throwable e) {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          // The toast needs an attached activity, so it is skipped once the fragment has left it;
          // the message says the avatar upload failed.
          if (getActivity() != null) {
            Toast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT).show();
          }
        }

        // Success only dismisses the dialog; the returned string is not read.
        @Override public void onSuccess(String s) {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }
      });
  }

  /**
   * Runs on the main thread because it changes views.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(AccountEvents.LoginEvent event) {
    showLoggedInState(event.getAccountInfo());
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(AccountEvents.LogoutEvent event) {
    showLoggedOutState();
  }

  /**
   * Restores the default avatar drawable and hides the nickname and edit button, leaving the login
   * prompt visible.
   */
  private void showLoggedOutState() {
    personalLlUserLogin.setVisibility(View.VISIBLE);
    personalTvUserNike.setVisibility(View.GONE);
    personalIbEdit.setVisibility(View.GONE);
    personalCivUserLogo.setImageResource(R.drawable.avatar_img);
  }

  /**
   * info must be non-null; the nickname is set directly, and the avatar is loaded from its URL
   * through ImageLoadFactory.
   */
  private void showLoggedInState(AccountInfo info) {
    personalLlUserLogin.setVisibility(View.GONE);
    personalTvUserNike.setVisibility(View.VISIBLE);
    personalIbEdit.setVisibility(View.VISIBLE);
    personalTvUserNike.setText(info.getNickname());
    ImageLoadFactory.getInstance().loadImage(personalCivUserLogo.getContext(), info.getAvatarUrl(), personalCivUserLogo);
  }
}
