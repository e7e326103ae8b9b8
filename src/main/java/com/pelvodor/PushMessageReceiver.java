/*
 * Turns push callbacks into React Native device events. Each callback builds a WritableMap, and
 * sendEvent emits it through RCTDeviceEventEmitter on the static reactContext set by
 * setReactContext; until that is set, every event is dropped without logging. Received
 * notifications, whether system or in-app, go out as "onNotification". Opened notifications and
 * pass-through messages both go out as "onMessageReceived", with different keys: title, summary
 * and extra for the first, messageId, title and content for the second. The static instance holds
 * the last receiver constructed, which NotificationClickActivity uses. processPendingNotification
 * replays a stored tap once a context is available.
 */
package com.pelvodor;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

import org.json.JSONObject;

public class PushMessageReceiver extends MessageReceiver {
    private static final String TAG = "PelvoDorReceiver";
    /**
     * Shared by every receiver instance; it stays null until setReactContext is called.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Always the most recently constructed receiver.
     */
    public static PushMessageReceiver instance;

    /**
     * Does not replay a stored tap; processPendingNotification must be called after this, because
     * it returns early while the context is null.
     */
    public static void setReactContext(ReactApplicationContext context) {
        reactContext = context;
    }

    public PushMessageReceiver() {
        super();
        // Each construction overwrites the static instance, including the temporary receiver made
        // in processPendingNotification.
        instance = this;
    }
    
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i(TAG, "收到通知: " + title);
        sendNotificationEvent("onNotification", title, summary, extraMap);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extra) {
        Log.i(TAG, "通知被点击: " + title);
        sendNotificationEventWithStringExtra("onMessageReceived", title, summary, extra);
    }

     /**
      * Only logged; no JS event is sent.
      */
     @Override
    public void onNotificationRemoved(Context context, String msgId) {
        Log.i(TAG, "通知被删除: " + msgId);
    }

    /**
     * Uses the same event name as onNotification; openType, openActivity and openUrl are not
     * forwarded.
     */
    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, 
                                          Map<String, String> extraMap, int openType, 
                                          String openActivity, String openUrl) {
        Log.i(TAG, "应用内收到通知: " + title);
        sendNotificationEvent("onNotification", title, summary, extraMap);
    }

    @Override
    public void onMessage(Context context, CPushMessage message) {
        Log.i(TAG, "收到透传消息: " + message.getTitle());
        
        WritableMap params = Arguments.createMap();
        params.putString("messageId", message.getMessageId());
        params.putString("title", message.getTitle());
        params.putString("content", message.getContent());
        
        sendEvent("onMessageReceived", params);
    }

    /**
     * Only logged; no JS event is sent.
     */
    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extra) {
        Log.i(TAG, "通知被点击（无动作）: " + title);
    }

    /**
     * The extra key is omitted entirely when the map is null or empty.
     */
    private void sendNotificationEvent(String eventName, String title, String summary, 
                                     Map<String, String> extraMap) {
        WritableMap eventMap = Arguments.createMap();
        eventMap.putString("title", title);
        eventMap.putString("summary", summary);
        
        if (extraMap != null && !extraMap.isEmpty()) {
            WritableMap extraWritableMap = Arguments.createMap();
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                extraWritableMap.putString(entry.getKey(), entry.getValue());
            }
            eventMap.putMap("extra", extraWritableMap);
        }
        
        sendEvent(eventName, eventMap);
    }

    /**
     * Parses the extra as a JSON object whose values are all turned into strings by optString; for
     * example "{\"id\":7}" becomes extra {id:"7"}. Text that is not a JSON object, such as "abc",
     * is passed through as a plain string, so JS can receive extra as either a map or a string.
     */
    private void sendNotificationEventWithStringExtra(String eventName, String title, String summary, 
                                                    String extraStr) {
        WritableMap eventMap = Arguments.createMap();
        eventMap.putString("title", title);
        eventMap.putString("summary", summary);
        
        if (extraStr != null && !extraStr.isEmpty()) {
            try {
                JSONObject extraJson = new JSONObject(extraStr);
                WritableMap extraWritableMap = Arguments.createMap();
                java.util.Iterator<String> keys = extraJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = extraJson.optString(key);
                    extraWritableMap.putString(key, value);
                }
                eventMap.putMap("extra", extraWritableMap);
            } catch (org.json.JSONException e) {
                Log.e(TAG, "解析extra参数失败: " + e.getMessage());
                eventMap.putString("extra", extraStr);
            }
        }
        
        sendEvent(eventName, eventMap);
    }


    /**
     * Missing fields in the record come back as "" from optString. When reactContext is null, the
     * record stays stored for a later call. If parsing throws, the clear step is not reached and
     * the record remains.
     */
    public static void processPendingNotification() {
        if (reactContext == null) {
            Log.w(TAG, "ReactContext为空，无法处理待处理通知");
            return;
        }
        
        try {
            String pendingData = NotificationClickActivity.getPendingNotification(reactContext);
            if (pendingData != null && !pendingData.isEmpty()) {
                JSONObject data = new JSONObject(pendingData);
                String title = data.optString("title");
                String summary = data.optString("summary");
                String extra = data.optString("extra");
                
                Log.i(TAG, "处理待处理通知: " + title);
                
                // 发送事件
                if (instance != null) {
                    instance.onNotificationOpened(reactContext, title, summary, extra);
                } else {
                    // Constructing this receiver also makes it the static instance.
                    PushMessageReceiver tempReceiver = new PushMessageReceiver();
                    tempReceiver.onNotificationOpened(reactContext, title, summary, extra);
                }
                
                // 清除待处理数据
                NotificationClickActivity.clearPendingNotification(reactContext);
            }
        } catch (Exception e) {
            Log.e(TAG, "处理待处理通知失败: " + e.getMessage());
        }
    }


    /**
     * With a null context the event is dropped silently; emit errors are only logged.
     */
    private void sendEvent(String eventName, WritableMap params) {
        if (reactContext != null) {
            try {
                reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
            } catch (Exception e) {
                Log.e("SendEvent", "Failed to send event: " + e.getMessage());
            }
        }
    }
}
