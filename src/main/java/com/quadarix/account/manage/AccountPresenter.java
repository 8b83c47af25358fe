/*
 * Loads the user's "account" subject items from the user data API, keeps them in memory, and shows
 * them through an AccountView with loading and error states. The constructor captures the account
 * number and access token once and registers on the default EventBus, so onDestroy must run to
 * unregister. Each SubjectItem's checked flag holds the selection; deleteSelected sends the
 * checked ids to the delete endpoint and then fetches the list again.
 */
package com.quadarix.account.manage;

import com.quadarix.account.AccountManager;
import com.quadarix.model.SubjectItem;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.network.HttpCallback;
import com.quadarix.network.HttpSubscriber;
import com.quadarix.network.api.user.UserDataApi;
import com.quadarix.presenter.BasePresenter;
import com.quadarix.wrapper.FavoriteHolders;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountPresenter extends BasePresenter<AccountView> {

    /**
     * Null until the first successful load; getCount and isEmpty treat null as empty, but
     * deleteSelected, selectAll and deselectAll iterate it directly and so need a load to have
     * completed.
     */
    private List<SubjectItem> accounts;
    private AccountInfo accountInfo;

    /**
     * Runs on the main thread: a holder code of 0 reloads the list, and any other code shows the
     * error state and leaves the current list as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteHolders.IntHolder holder) {
        if (holder.getCode() == 0) {
            loadAccounts();
        } else {
            view.showError();
        }
    }

    public AccountPresenter(AccountView view) {
        // Read once here; every later request reuses these credentials.
        accountInfo = AccountManager.getInstance().getAccountInfo();
        attachView(view);
        EventBus.getDefault().register(this);
    }

    public void loadAccounts() {
        view.showLoading();
        // Both outcomes hide the loading state; on success the fetched list replaces the stored
        // one.
        subscribe(UserDataApi.getService()
                .getSubjectItems("account", accountInfo.getAccountNumber(), accountInfo.getAccessToken())
                .onErrorReturn(t -> {
                    return null;
                }), new HttpSubscriber(
                new HttpCallback<List<SubjectItem>>() {
                    @Override
                    public void onSuccess(List<SubjectItem> mSubjectItems) {
                        accounts = mSubjectItems;
                        view.hideLoading();
                        view.showAccounts(accounts);
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        view.hideLoading();
                        view.showError();
                    }

                    @Override
                    public void onFinish() {

                    }
                })
        );
    }

    public void deleteSelected() {
        view.showLoading();
        StringBuilder ids = new StringBuilder();
        // Builds a comma-separated id list, for example checked sids 3 and 7 give "3,7,", and the
        // trailing comma is removed below to leave "3,7".
        for (SubjectItem account : accounts) {
            if (account.isChecked()) {
                ids.append(account.getSid()).append(",");
            }
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        } else {
            // Nothing is checked: hides the loading state and returns.
            view.hideLoading();
            return;
        }
        // Loading stays visible across the delete and the follow-up fetch, and is hidden only when
        // the refetch succeeds or either request fails.
        subscribe(UserDataApi.getService().deleteSubjectItems("account", accountInfo.getAccountNumber(), ids.toString(), accountInfo.getAccessToken())
                        .onErrorReturn(t -> {
                            return null;
                        })
                , new HttpSubscriber(new HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody s) {
                // After a successful delete the list is fetched again rather than trimmed locally,
                // so the view shows what the server still holds.
                subscribe(UserDataApi.getService()
                                .getSubjectItems("account", accountInfo.getAccountNumber(), accountInfo.getAccessToken())
                        , new HttpSubscriber(
                                new HttpCallback<List<SubjectItem>>() {
                                    @Override
                                    public void onSuccess(List<SubjectItem> mSubjectItems) {
                                        accounts = mSubjectItems;
                                        view.hideLoading();
                                        view.showAccounts(accounts);
                                    }

                                    @Override
                                    public void onError(int errCode, String msg) {
                                        view.hideLoading();
                                        view.showError();
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                })
                );
            }

            @Override
            public void onError(int errCode, String msg) {
                view.hideLoading();
                view.showError();
            }

            @Override
            public void onFinish() {

            }
        }));
    }

    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    public boolean isEmpty() {
        return accounts == null || accounts.size() == 0;
    }

    public void deselectAll() {
        // Clears each checked flag in place and asks the view to redraw.
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).setChecked(false);
        }
        view.updateAdapter();
    }

    public void selectAll() {
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).setChecked(true);
        }
        view.updateCount(accounts.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops holder events from reaching a destroyed presenter.
        EventBus.getDefault().unregister(this);
    }
}
