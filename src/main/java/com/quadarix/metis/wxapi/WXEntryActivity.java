/*
 * Activity that takes all of its behaviour from the social SDK's WeChat callback activity and adds
 * none of its own.
 */
package com.quadarix.metis.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
