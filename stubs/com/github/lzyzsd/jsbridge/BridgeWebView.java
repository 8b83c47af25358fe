// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge): a WebView whose page and
// Java code call each other's handlers by name and answer through callbacks. Each loaded page
// gets window.WebViewJavascriptBridge (registerHandler, callHandler); messages travel as JSON.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String NATIVE_NAME = "BridgeNative";
    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}, callbacks = {}, seq = 0;"
            + "function send(message) { " + NATIVE_NAME + ".send(JSON.stringify(message)); }"
            + "window.WebViewJavascriptBridge = {"
            + "registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "callHandler: function(name, data, callback) {"
            + "var message = {handlerName: name, data: data};"
            + "if (callback) { var id = 'js_' + (++seq); callbacks[id] = callback; message.callbackId = id; }"
            + "send(message); },"
            + "_handleMessageFromNative: function(message) {"
            + "if (message.responseId) {"
            + "var callback = callbacks[message.responseId]; delete callbacks[message.responseId];"
            + "if (callback) { callback(message.responseData); } return; }"
            + "var handler = handlers[message.handlerName];"
            + "if (handler) { handler(message.data, function(responseData) {"
            + "if (message.callbackId) { send({responseId: message.callbackId, responseData: responseData}); }"
            + "}); } }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(event);"
            + "})();";

    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    // Messages for the page wait here until the page has loaded and has the bridge.
    private List<JSONObject> pendingMessages = new ArrayList<>();
    private long callbackSeq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeReceiver(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put(HANDLER_NAME, handlerName);
            message.put(DATA, data);
            if (callBack != null) {
                String callbackId = "java_" + (++callbackSeq);
                callbacks.put(callbackId, callBack);
                message.put(CALLBACK_ID, callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sendToPage(message);
    }

    void onBridgePageStarted() {
        // A pending queue is made again at each page start, so every page holds messages until it
        // has loaded, unlike JsBridge, which queues them only until its first page finishes.
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<>();
        }
    }

    void onBridgePageFinished() {
        evaluate(BRIDGE_SCRIPT);
        List<JSONObject> messages = pendingMessages;
        pendingMessages = null;
        if (messages != null) {
            for (JSONObject message : messages) {
                sendToPage(message);
            }
        }
    }

    private void sendToPage(JSONObject message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            evaluate("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");");
        }
    }

    private void evaluate(String script) {
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    // A message from the page: either the answer to a Java call or a call of a Java handler.
    private void receive(JSONObject message) {
        String responseId = message.optString(RESPONSE_ID, null);
        if (responseId != null) {
            CallBackFunction callBack = callbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(message.optString(RESPONSE_DATA, null));
            }
            return;
        }
        // A message without a handler name finds no handler and is dropped here, unlike JsBridge,
        // which hands such messages to its default handler.
        BridgeHandler handler = handlers.get(message.optString(HANDLER_NAME));
        if (handler == null) {
            return;
        }
        final String callbackId = message.optString(CALLBACK_ID, null);
        handler.handler(message.optString(DATA, null), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put(RESPONSE_ID, callbackId);
                    response.put(RESPONSE_DATA, data);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                sendToPage(response);
            }
        });
    }

    private class NativeReceiver {

        // Called by the page on the WebView's own thread; the message is handled on the UI thread.
        @JavascriptInterface
        public void send(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        receive(new JSONObject(json));
                    } catch (JSONException e) {
                        // A message that is not JSON cannot name a handler; it is dropped.
                    }
                }
            });
        }
    }
}
