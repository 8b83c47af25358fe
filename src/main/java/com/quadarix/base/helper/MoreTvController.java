/*
 * Sends remote-control commands as HTTP GET requests through one shared OkHttpClient held by a
 * lazily created singleton. Each command builds a query string on top of the given URL: urlPrefix
 * drops any existing query and ends the text with a question mark. appendParams then appends
 * key=value pairs joined by ampersands, and sendGetRequest enqueues the call asynchronously. Key
 * presses use the event action with a small JSON params value and log the response. Push-play
 * requests hand the caller's callback straight to OkHttp.
 */
package com.quadarix.base.helper;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MoreTvController {
  /**
   * Key names accepted by sendKeyEvent; they are sent verbatim inside the keyName JSON field.
   */
  public static final String LEFT         = "Left";
  public static final String UP           = "Up";
  public static final String RIGHT        = "Right";
  public static final String DOWN         = "Down";
  public static final String ENTER        = "Enter";
  public static final String HOME         = "Home";
  public static final String ESC          = "Esc";
  public static final String MENU         = "Menu";
  public static final String VOLUME_DOWN  = "volumeDown";
  public static final String VOLUME_UP    = "volumeUp";

  private static final String TAG                 = "MoreTvController";
  private static final String ACTION_KEY          = "Action";
  private static final String EVENT_TYPE_KEY      = "eventType";
  private static final String PARAMS_KEY          = "params";
  private static final String KEY_NAME_KEY        = "keyName";
  private static final String P_SID_KEY           = "pSid";
  private static final String S_SID_KEY           = "sSid";
  private static final String CONTENT_TYPE_KEY    = "contentType";
  private static final String POSITION_KEY        = "position";

  private static final String EVENT_ACTION        = "event";
  private static final String PUSH_PLAY_ACTION    = "pushplay";

  private static final String KEY_PRESS_EVENT_TYPE    = "100";

  private static MoreTvController instance;

  private OkHttpClient httpClient = new OkHttpClient();

  public static MoreTvController getInstance() {
    if (instance == null) {
      instance = new MoreTvController();
    }
    return instance;
  }

  public void sendGetRequest(String url, Callback callback) {
    Request request = new Request.Builder().url(url).build();
    // enqueue returns at once; the callback runs later on an OkHttp worker thread, not the main
    // thread.
    httpClient.newCall(request).enqueue(callback);
  }

  public void sendKeyEvent(String url, String keyName) {
    // A missing URL or key name drops the command without any request or callback.
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(keyName)) {
      return;
    }

    String prefix = urlPrefix(url);

    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put(ACTION_KEY, EVENT_ACTION);
    paramsMap.put(EVENT_TYPE_KEY, KEY_PRESS_EVENT_TYPE);
    // Example: keyName Up gives the params value {"keyName":"Up"}.
    paramsMap.put(PARAMS_KEY, buildKeyJson(keyName));

    String requestUrl = appendParams(prefix, paramsMap);

    sendGetRequest(requestUrl, new Callback() {
      @Override public void onFailure(Call call, IOException e) {
        e.printStackTrace();
      }

      // 异步调用，不在主线程
      @Override public void onResponse(Call call, Response response) throws IOException {
        if (response != null && response.body() != null) {
          Log.i(TAG, "response: " + response.toString());
          // Closing the body releases the connection, since the response content is only logged
          // through toString and never read.
          response.body().close();
        }
      }
    });
  }

  public void sendPushPlay(String url, String pSid, String sSid, String contentType,
                           String position, Callback callback) {
    // pSid and position are not checked and go into the query as given.
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sSid) || TextUtils.isEmpty(contentType)) {
      return;
    }

    String prefix = urlPrefix(url);

    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put(ACTION_KEY, PUSH_PLAY_ACTION);
    paramsMap.put(P_SID_KEY, pSid);
    paramsMap.put(S_SID_KEY, sSid);
    paramsMap.put(CONTENT_TYPE_KEY, contentType);
    paramsMap.put(POSITION_KEY, position);

    String requestUrl = appendParams(prefix, paramsMap);

    sendGetRequest(requestUrl, callback);
  }

  private String buildKeyJson(String keyName) {
    String json = "{";
    json += "\"" + KEY_NAME_KEY + "\":";
    json += "\"" + keyName + "\"";
    json += "}";
    return json;
  }

  private String appendParams(String prefix, Map<String, String> paramsMap) {
    // HashMap iteration order is unspecified, so parameter order in the URL can vary between
    // calls.
    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
      prefix += entry.getKey() + "=" + entry.getValue() + "&";
    }
    // Drops the trailing ampersand; both callers put entries in the map, so this never removes the
    // question mark.
    prefix = prefix.substring(0, prefix.length() - 1);
    return prefix;
  }

  /**
   * A url without a question mark gets one appended.
   */
  public String urlPrefix(String url) {
    // Uses the last question mark and drops everything after it: a path such as /remote?x=1
    // becomes /remote?, and /remote becomes /remote?.
    int questionMarkIndex = url.lastIndexOf("?");
    if (questionMarkIndex < 0) {
      return url + "?";
    }
    return url.substring(0, questionMarkIndex + 1);
  }
}
