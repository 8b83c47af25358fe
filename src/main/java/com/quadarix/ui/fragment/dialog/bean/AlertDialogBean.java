/*
 * Serializable holder for an alert's message and its positive and negative button texts, so it can
 * travel in a fragment's arguments Bundle. It can be filled through the three-argument
 * constructor, or through the empty constructor followed by the setters.
 */
package com.quadarix.ui.fragment.dialog.bean;

import java.io.Serializable;

/**
 * AlertDialog的Bean
 */

public class AlertDialogBean implements Serializable {

    private String message;
    private String positiveText;
    private String negativeText;

    /**
     * Leaves all three texts null until the setters are called.
     */
    public AlertDialogBean() { }

    public AlertDialogBean(String message, String positiveText, String negativeText) {
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }
}
