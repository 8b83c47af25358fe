/*
 * Minimal presenter contract: one onDestroy call ends its work.
 */
package com.quadarix.mvp;

/**
 * A presenter as its screen sees it: the screen ends it in onDestroy.
 */
public interface BasePresenter {
    void onDestroy();
}
