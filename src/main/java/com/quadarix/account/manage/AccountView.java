/*
 * Callbacks AccountPresenter uses to show the account list, selection count, loading and error
 * states.
 */
package com.quadarix.account.manage;

import com.quadarix.model.SubjectItem;

import java.util.List;

public interface AccountView {
    void showAccounts(List<SubjectItem> items);

    void updateCount(int size);

    void showLoading();

    void hideLoading();

    void updateAdapter();

    void showError();
}
