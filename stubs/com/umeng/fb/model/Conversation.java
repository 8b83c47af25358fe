// Stand-in for Umeng feedback 5.x's Conversation (com.umeng.fb.model): the user's feedback
// replies, kept in memory.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<String> replies = new ArrayList<>();

    public synchronized void addUserReply(String content) {
        replies.add(content);
    }
}
