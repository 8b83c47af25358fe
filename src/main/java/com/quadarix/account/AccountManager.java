/*
 * A lazy singleton whose constructor reads the saved account from Hawk once; after that the
 * in-memory field answers getAccountInfo and isLoggedIn. saveAccount and logout update both the
 * field and Hawk. Signing in starts a history sync and both favorite fetches, and signing out
 * clears the favorites.
 */
package com.quadarix.account;

import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.network.api.user.UserDataApi;
import com.orhanobut.hawk.Hawk;

/**
 * Holds the signed-in account, kept in Hawk under "account" so it survives restarts. Callers post
 * the account events themselves after saveAccount and logout.
 */
public class AccountManager {
    private static final String KEY_ACCOUNT = "account";
    private static AccountManager instance;
    private AccountInfo accountInfo;

    public static AccountManager getInstance() {
        // The constructor reads Hawk, so the first call performs a storage read on the calling
        // thread.
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private AccountManager() {
        accountInfo = Hawk.get(KEY_ACCOUNT);
    }

    /**
     * Loads the stored account; a signed-in user gets the favorite lists fetched from the server.
     */
    public static void init() {
        AccountInfo info = getInstance().getAccountInfo();
        if (info != null) {
            UserDataApi.fetchFavoriteArticles(info);
            UserDataApi.fetchFavoriteVideos(info);
        }
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean isLoggedIn() {
        return accountInfo != null;
    }

    /**
     * Stores the account, uploads the history played while signed out and fetches the favorites.
     */
    public void saveAccount(AccountInfo info) {
        // The field is set before the Hawk write and the server calls, so isLoggedIn is already
        // true while they run.
        accountInfo = info;
        Hawk.put(KEY_ACCOUNT, info);
        UserDataApi.syncHistory(info);
        UserDataApi.fetchFavoriteArticles(info);
        UserDataApi.fetchFavoriteVideos(info);
    }

    public void logout() {
        accountInfo = null;
        Hawk.remove(KEY_ACCOUNT);
        UserDataApi.clearFavorites();
    }
}
