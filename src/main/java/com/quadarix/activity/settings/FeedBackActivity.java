/*
 * Feedback form that sends the typed text through the Umeng feedback agent. The toolbar action
 * submits: empty content only shows a prompt; otherwise a new FeedbackAgent gets the text as a
 * reply in its default conversation, plus the contact field as user info when it is filled. Then
 * sync runs, a thank-you toast shows and the screen closes. A text watcher recolors the toolbar
 * action to show whether there is any content.
 */
package com.quadarix.activity.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.feedback_content)
    EditText feedbackContent;
    @BindView(R.id.feedback_contact_info)
    EditText contactEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Binding follows setContentView so the required views exist, and precedes the listeners
        // below that use the fields.
        ButterKnife.bind(this);
        setTitle("意见反馈");
        toolbar.setActionButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedBackContentStr = feedbackContent.getText().toString();
                // isEmpty is true only for zero length, so whitespace-only input such as two
                // spaces is still submitted.
                if (TextUtils.isEmpty(feedBackContentStr)) {
                    Toast.makeText(getApplicationContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackAgent agent = new FeedbackAgent(FeedBackActivity.this);
                    // The reply is added first so that it is already in the conversation when sync
                    // runs.
                    submitFeedback(feedBackContentStr, agent);
                    agent.sync();
                    Toast.makeText(getApplicationContext(), "谢谢您的反馈,我们会认真听取您的建议", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable feedBackContent) {
                // Uses the same emptiness test as the submit check, so the blue color appears
                // exactly when a submit would go through.
                if (!TextUtils.isEmpty(feedBackContent)) {
                    setToolbarActionColor(getResources().getColor(R.color.blue_light));
                } else {
                    setToolbarActionColor(getResources().getColor(R.color.black20));
                }
            }
        });
    }

    private void submitFeedback(final String feedBackContent, final FeedbackAgent agent) {
        agent.getDefaultConversation().addUserReply(feedBackContent);
        final String contact = contactEditText.getText().toString();
        //提供了联系方式时，更新User Info信息
        if (!TextUtils.isEmpty(contact)) {
            UserInfo userInfo = agent.getUserInfo();
            HashMap<String, String> contactMap = new HashMap<>();
            // The contact is put under the key "plain" in a new map.
            contactMap.put("plain", contact);
            userInfo.setContact(contactMap);
            agent.setUserInfo(userInfo);
            // updateUserInfo runs on a new thread, so the click handler can finish the activity
            // without waiting for it.
            new Thread() {
                @Override
                public void run() {
                    agent.updateUserInfo();
                }
            }.start();
        }
    }
}
