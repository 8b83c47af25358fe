/*
 * Nested value holders. AccountInfoHolder carries an AccountInfo, EmptyHolder carries nothing, and
 * StringHolder carries a String. The account and string holders can be changed through their
 * setters.
 */
package com.quadarix.wrapper;

import android.support.annotation.NonNull;

import com.quadarix.model.persistence.AccountInfo;

public class Wrappers {

    public static class  AccountInfoHolder {
        private AccountInfo account;

        public AccountInfoHolder(@NonNull AccountInfo account) {
            this.account = account;
        }

        public AccountInfo getAccount() {
            return account;
        }

        public void setAccount(AccountInfo account) {
            this.account = account;
        }
    }

    public static class EmptyHolder {

    }


    public static class StringHolder {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public StringHolder(String value) {
            this.value = value;
        }
    }
}
