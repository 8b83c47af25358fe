/*
 * Chooses between a test and a production base URL for each of six services, using one static
 * testMode flag. The singleton's constructor loads that flag from SharedPreferences when the class
 * is first initialized. Because INSTANCE is built in a static initializer, any first use of the
 * class reads preferences through AppContext, so AppContext must already hold a context. The
 * static isTestModeEnabled and the instance isTestMode read the same field.
 */
package com.quadarix.h.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenrevo.utils.AppContext;

/**
 * Config for all server host or url
 */
public class HostUrlConfig {


    public static final String PREFS_NAME = "HOST_URL_SP";

    /**
     * Whether the test mode is enable
     */
    private static boolean testMode;
    /**
     * Key for saving test mode
     */
    private static final String KEY_TEST_CHECKED = "SP_KEY_IS_TEST_CHECKED";
    /**
     * Whether the test mode is enable by default
     */
    private static final boolean TEST_MODE_DEFAULT = false;

    // Urls for test
    private static final String TEST_URL_U = "http://test-u.service.example/";
    private static final String TEST_URL_UC = "http://test-uc.service.example/";
    private static final String TEST_URL_SEARCH = "http://test-search.service.example/";
    private static final String TEST_URL_ACCOUNT = "https://test-account.service.example/";
    private static final String TEST_URL_METIS = "http://test-main.service.example/";
    private static final String TEST_URL_VOD = "http://test-vod.service.example/";

    // Urls for real environment
    private static final String URL_U = "http://u.service.example/";
    private static final String URL_UC = "http://uc.service.example/";
    private static final String URL_SEARCH = "http://search.service.example/";
    private static final String URL_ACCOUNT = "https://account.service.example/";
    private static final String URL_METIS = "http://main.service.example/";
    private static final String URL_VOD = "http://vod.service.example/";

    /**
     * Declared after testMode, which has no initializer, so later static initialization does not
     * reset the value the constructor loads.
     */
    private static HostUrlConfig INSTANCE = new HostUrlConfig();

    /**
     * Load test mode as the default stage
     */
    private HostUrlConfig() {
        loadTestMode();
    }

    public static boolean isTestModeEnabled() {
        return testMode;
    }

    public static HostUrlConfig getInstance() {
        return INSTANCE;
    }

    /**
     * This is a bitwise AND with TEST_MODE_DEFAULT. While that default is false, testMode comes
     * out false whatever was stored. Only a true default lets the stored value decide.
     */
    private void loadTestMode() {
        // The stored choice only counts when test mode is enabled by default
        testMode = TEST_MODE_DEFAULT & AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_TEST_CHECKED, TEST_MODE_DEFAULT);
    }

    @SuppressLint("CommitPrefEdits")
    public void setTestMode(boolean isChecked){
        // The value is first written to preferences. loadTestMode then runs last and overwrites
        // the field, so testMode ends up as loadTestMode derives it rather than as isChecked.
        testMode = isChecked;
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean(KEY_TEST_CHECKED, testMode);
        spEditor.apply();
        loadTestMode();
    }

    public boolean isTestMode(){
        return testMode;
    }

    /**
     * Each getter reads testMode on every call, so a change applies from the next URL requested.
     */
    public String getUrlU() {
        return testMode ? TEST_URL_U : URL_U;
    }

    public String getUrlUc() {
        return testMode ? TEST_URL_UC : URL_UC;
    }

    public String getSearchUrl() {
        return testMode ? TEST_URL_SEARCH : URL_SEARCH;
    }

    public String getAccountUrl() {
        return testMode ? TEST_URL_ACCOUNT : URL_ACCOUNT;
    }

    public String getMetisUrl() {
        return testMode ? TEST_URL_METIS : URL_METIS;
    }

    public String getVodUrl() {
        return testMode ? TEST_URL_VOD : URL_VOD;
    }

}
