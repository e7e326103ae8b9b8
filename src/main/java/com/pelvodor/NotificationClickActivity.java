/*
 * Handles a tap on a system notification through the onSysNoticeOpened callback inherited from
 * AndroidPopupActivity. If the public static reactContext and PushMessageReceiver.instance are
 * both set, the tap is forwarded at once to the receiver's onNotificationOpened. Otherwise it is
 * saved as one JSON record in SharedPreferences, which
 * PushMessageReceiver.processPendingNotification later reads and clears through
 * getPendingNotification and clearPendingNotification. In both cases the main activity is then
 * started and this activity finishes. Other code must assign reactContext and mainClass before a
 * tap for the direct path and the explicit launch; otherwise the fallbacks are used.
 */
package com.pelvodor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义通知点击Activity
 */
public class NotificationClickActivity extends AndroidPopupActivity {
    private static final String TAG = "NotificationActivity";
    
    // 静态变量用于保存上下文
    public static ReactApplicationContext reactContext;
    
    // 静态变量用于保存MainActivity类
    public static Class<?> mainClass;
    
    // 存储待处理的通知数据
    private static final String PREF_NAME = "PelvoDorPrefs";
    /**
     * Only one record is kept under this key, so a second tap saved before the first is consumed
     * replaces it.
     */
    private static final String KEY_PENDING_NOTIFICATION = "pending_notification";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 获取Intent和Extras
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // 逐项读取附加数据（结果未使用）
                for (String key : extras.keySet()) {
                    extras.get(key);
                }
            }
        }
        
        // VIEW action 表示从通知启动，仅记录日志
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Log.i(TAG, "从通知启动");
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent instead of the one that first
        // created the activity.
        setIntent(intent);
    }
    
    /**
     * The direct path converts the extras map to a JSON string because onNotificationOpened takes
     * the extra as a string, which the receiver parses back into a map.
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        // React 上下文和接收器都就绪时立即发送事件，否则先存储等待
        if (reactContext != null && PushMessageReceiver.instance != null) {
            Log.i(TAG, "应用在前台，立即发送事件");
            
            // 转换 Map 为 JSON 字符串
            String extraJson = convertMapToJson(extraMap);
            
            // 立即发送到 React Native
            PushMessageReceiver.instance.onNotificationOpened(
                reactContext, title, summary, extraJson);
        } else {
            // 无法立即发送时，保存数据
            saveNotificationData(title, summary, extraMap);
        }
        
        // Runs in both branches, so the app opens even when the tap was only stored.
        launchMainActivity();
        
        // 关闭当前Activity
        finish();
    }
    
    /**
     * Stores the record as {"title","summary","timestamp","extra"}. The extras are nested as a
     * JSON string, not an object; for example {id=7} is saved as "extra":"{\"id\":\"7\"}". An
     * empty or null map is saved as "". If anything throws, nothing is stored and the error is
     * only logged.
     */
    private void saveNotificationData(String title, String summary, Map<String, String> extra) {
        try {
            SharedPreferences prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            
            JSONObject data = new JSONObject();
            data.put("title", title);
            data.put("summary", summary);
            data.put("timestamp", System.currentTimeMillis());
            
            if (extra != null && !extra.isEmpty()) {
                JSONObject extraJson = new JSONObject();
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    extraJson.put(entry.getKey(), entry.getValue());
                }
                data.put("extra", extraJson.toString());
            } else {
                data.put("extra", "");
            }
            
            // apply writes to disk in the background, but a later read in the same process sees
            // the new value at once.
            prefs.edit().putString(KEY_PENDING_NOTIFICATION, data.toString()).apply();
            Log.i(TAG, "通知数据已保存");
        } catch (Exception e) {
            Log.e(TAG, "保存通知数据失败: " + e.getMessage());
        }
    }
    
    /**
     * Uses the explicit mainClass when it is set, and the package's launcher intent otherwise.
     * CLEAR_TOP with SINGLE_TOP hands the intent to an existing top instance through onNewIntent
     * rather than stacking a new copy. NEW_TASK also marks the launch as coming from a
     * notification.
     */
    private void launchMainActivity() {
        try {
            // 方式1：使用MainActivity类（优先）
            if (mainClass != null) {
                Intent mainIntent = new Intent(this, mainClass);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                                   Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                   Intent.FLAG_ACTIVITY_SINGLE_TOP);
                
                // 添加标记，表明是从通知启动
                mainIntent.putExtra("from_notification", true);
                mainIntent.putExtra("notification_title", "来自通知");
                
                startActivity(mainIntent);
                Log.i(TAG, "已启动主Activity: " + mainClass.getName());
            } 
            // 方式2：降级方案，使用默认方式
            else {
                Log.w(TAG, "mainClass未设置，无法启动主Activity");
                
                // 备用方案：通过包名启动
                String packageName = getPackageName();
                // Null when the package declares no launcher activity; in that case the only trace
                // is a log entry.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    launchIntent.putExtra("from_notification", true);
                    startActivity(launchIntent);
                    Log.i(TAG, "使用默认方式启动主应用");
                } else {
                    Log.e(TAG, "无法获取启动Intent");
                }
            }
        } catch (Exception e) {
            // Launch failures, such as an activity that can't be found, are only logged, and
            // finish still runs.
            Log.e(TAG, "启动主Activity失败: " + e.getMessage());
        }
    }
    
    // 获取待处理的通知数据
    public static String getPendingNotification(Context context) {
        // A null context gives null, the same result as having no stored record.
        if (context == null) return null;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_PENDING_NOTIFICATION, null);
    }
    
    // 清除待处理的通知数据
    public static void clearPendingNotification(Context context) {
        // A null context leaves any stored record in place.
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().remove(KEY_PENDING_NOTIFICATION).apply();
    }
    
    // 辅助方法：将 Map 转换为 JSON 字符串
    private String convertMapToJson(Map<String, String> map) {
        // Returns "" rather than "{}" for a null or empty map; the receiver treats an empty string
        // as having no extras, so the event carries no extra field.
        if (map == null || map.isEmpty()) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            return json.toString();
        } catch (Exception e) {
            Log.e(TAG, "转换 Map 为 JSON 失败: " + e.getMessage());
            return "";
        }
    }
}
