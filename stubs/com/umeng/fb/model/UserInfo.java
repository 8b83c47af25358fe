// Stand-in for Umeng feedback 5.x's UserInfo (com.umeng.fb.model): the contact the user leaves
// with a feedback.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
