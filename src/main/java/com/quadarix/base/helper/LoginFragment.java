/*
 * Runs the login screen from a headless fragment. requireLogin calls the callback at once when the
 * account is already logged in. Otherwise it adds or reuses a fragment tagged with the
 * LoginCallback class name, and that fragment starts LoginActivity for a result. When that
 * activity returns RESULT_OK, the fragment calls its stored callback.
 */
package com.quadarix.base.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.login.LoginActivity;

public class LoginFragment extends Fragment {
  private int REQUEST_CODE = 1;

  private LoginCallback callback;

  public interface LoginCallback {
    void onLoggedIn();
  }

  public void setCallback(LoginCallback callback) {
    this.callback = callback;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Login starts only on first creation; after the activity is recreated savedInstanceState is
    // non-null, so the login screen is not launched a second time.
    if (savedInstanceState == null) {
      startLogin();
    }
  }

  private void startLogin() {
    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE);
  }

  public static void requireLogin(FragmentActivity activity, LoginCallback callback) {
    if (AccountManager.getInstance().isLoggedIn()) {
      callback.onLoggedIn();
    } else {
      LoginFragment current = (LoginFragment) activity.getSupportFragmentManager()
          .findFragmentByTag(LoginCallback.class.getName());
      // Reusing the fragment found by tag avoids stacking a second one; its callback is replaced
      // and login restarted directly, since onActivityCreated does not run again for it.
      if (current == null) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setCallback(callback);
        activity.getSupportFragmentManager()
            .beginTransaction()
            .add(loginFragment, LoginCallback.class.getName())
            .commit();
      } else {
        current.setCallback(callback);
        current.startLogin();
      }
    }
  }

  /**
   * Same flow as requireLogin, but the fragment is not given this callback; a finished login calls
   * whatever callback the fragment already held, if any.
   */
  public static void requireLoginWithoutCallback(FragmentActivity activity, LoginCallback callback) {
    if (AccountManager.getInstance().isLoggedIn()) {
      callback.onLoggedIn();
    } else {
      LoginFragment current = (LoginFragment) activity.getSupportFragmentManager()
          .findFragmentByTag(LoginCallback.class.getName());
      if (current == null) {
        LoginFragment loginFragment = new LoginFragment();
        activity.getSupportFragmentManager()
            .beginTransaction()
            .add(loginFragment, LoginCallback.class.getName())
            .commit();
      } else {
        current.startLogin();
      }
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or failed login returns another result code and calls nothing.
    if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      if (callback != null) {
        callback.onLoggedIn();
      }
    }
  }
}
