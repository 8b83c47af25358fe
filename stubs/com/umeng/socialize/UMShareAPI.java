// Stand-in for Umeng social's UMShareAPI (com.umeng.socialize). A plain stand-in: no third-party
// sign-in is offered, so every sign-in or profile request reports an error to its listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The listener is answered before this method returns, while Umeng answers later, once the
     * platform's app replies.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_AUTHORIZE, unavailable(platform));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_GET_PROFILE, unavailable(platform));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static Throwable unavailable(SHARE_MEDIA platform) {
        return new UnsupportedOperationException(platform + " sign-in is not available");
    }
}
