// Stand-in for Umeng feedback 5.x's FeedbackAgent (com.umeng.fb). A plain stand-in: the
// conversation and the user's contact are kept in memory only; nothing is uploaded.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

    private static final Conversation defaultConversation = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }

    /**
     * Empty here, while Umeng's sync exchanges replies with its server.
     */
    public void sync() {
    }

    public UserInfo getUserInfo() {
        return userInfo != null ? userInfo : new UserInfo();
    }

    public void setUserInfo(UserInfo userInfo) {
        FeedbackAgent.userInfo = userInfo;
    }

    public boolean updateUserInfo() {
        return false;
    }
}
