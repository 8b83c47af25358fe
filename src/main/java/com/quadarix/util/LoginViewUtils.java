/*
 * Static checks for phone and SMS-code input: they read the area label, validate numbers and
 * switch the code and submit buttons.
 */
package com.quadarix.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.quadarix.widget.CaptchaTextView;

/**
 * Input rules shared by the login and bind-phone screens.
 */
public class LoginViewUtils {

    private static final String PLUS_SIGN = "+";
    private static final int CODE_LENGTH = 6;

    /**
     * Gives the calling code after the first "+" of the area label, e.g. "China +86" gives "86".
     */
    public static String getPhoneNumber(TextView areaView) {
        String area = areaView.getText().toString();
        // With no plus sign, indexOf gives -1, so the whole label is returned.
        return area.substring(area.indexOf(PLUS_SIGN) + 1);
    }

    /**
     * A domestic number is 11 digits starting with 1; any other area only needs a number.
     */
    public static boolean isInputValid(boolean isDomesticArea, String phone) {
        if (isDomesticArea) {
            // matches needs the whole string to fit. For example, 12345678901 passes, but a
            // 10-digit number or one with a leading plus does not.
            return phone.matches("1\\d{10}");
        }
        return !TextUtils.isEmpty(phone);
    }

    /**
     * Enables the SMS-code button for a valid phone number; a running countdown is left alone.
     */
    public static void checkPhoneInput(String phone, boolean isDomesticArea, CaptchaTextView captchaView) {
        // While a code is being sent or counted down, the button keeps its state whatever the
        // input.
        if (captchaView.isSending()) {
            return;
        }
        if (isInputValid(isDomesticArea, phone)) {
            captchaView.showEnabledState();
        } else {
            captchaView.showDisabledState();
        }
    }

    /**
     * Enables the submit button once a full SMS code is typed. flag names the button.
     */
    public static void checkCodeInput(String code, TextView submitView, int flag) {
        // Exactly six characters enable it; fewer or more disable it.
        submitView.setEnabled(code.length() == CODE_LENGTH);
    }
}
