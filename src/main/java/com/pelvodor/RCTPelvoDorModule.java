/*
 * Exposes push-notification operations to React Native JavaScript as a native module, wrapping the
 * SDK's CloudPushService. init has to succeed first: its register callback stores the service and
 * sets isInitialized. Until then, the device-ID, account, tag, alias and set-badge methods all
 * reject with NOT_INITIALIZED. Each bridge method checks its arguments, forwards the call to the
 * SDK with a CommonCallback, and settles the JavaScript promise from that callback: a map or array
 * on success, a coded rejection on failure. The constructor also hands the React context to
 * PushMessageReceiver and NotificationClickActivity so they can reach JavaScript outside this
 * module.
 */
package com.pelvodor;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.HonorRegister;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class RCTPelvoDorModule extends ReactContextBaseJavaModule {
    /**
     * The bridge name and the log tag hold the same text but are separate constants, so either can
     * change without affecting the other.
     */
    private static final String MODULE_NAME = "PelvoDor";
    private static final String TAG = "PelvoDor";
    private static final String EVENT_MESSAGE_RECEIVED = "onMessageReceived";
    private static final String EVENT_NOTIFICATION = "onNotification";
    private final ReactApplicationContext reactContext;
    /**
     * This becomes true only inside the register success callback, not when init returns. A call
     * made right after init, before the SDK answers, is still rejected with NOT_INITIALIZED.
     */
    private boolean isInitialized = false;
    /**
     * This is null until init runs. It is assigned before register is called, so the success
     * callback can read the device ID from it.
     */
    private CloudPushService pushService;
    /**
     * Holds the last value passed to setAppBadge, and 0 before any call. getAppBadge returns this
     * cached number instead of asking the system.
     */
    private int badgeNumber = 0;

    public RCTPelvoDorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // 设置PushMessageReceiver的ReactContext
        PushMessageReceiver.setReactContext(reactContext);
        // The activity keeps these in static fields, so this module overwrites them each time it
        // is constructed.
        NotificationClickActivity.reactContext = reactContext;
        // 获取MainActivity Class
        try {
            // The launch activity is assumed to be MainActivity in the app's root package. For
            // package com.example.app this loads com.example.app.MainActivity. If the class is
            // missing, the error is only logged and mainClass is not assigned here.
            NotificationClickActivity.mainClass =
                    Class.forName(reactContext.getPackageName() + ".MainActivity");
        } catch (Exception e) {
            Log.e(TAG, "无法获取MainActivity Class: " + e.getMessage());
        }

        Log.i(TAG, "模块初始化");
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return MODULE_NAME;
    }

    @ReactMethod
    public void init(String appKey, String appSecret, Promise promise) {
        // On first success this resolves {success, message, deviceId}. The promise settles from
        // the SDK callback, not when this method returns.
        try {
            Log.i(TAG, "开始初始化SDK，appKey: " + appKey);

            // 如果已经初始化，直接返回成功
            if (isInitialized) {
                Log.i(TAG, "阿里云推送已经初始化过，跳过重复初始化");
                // A repeat call resolves without a deviceId key, unlike the result of the first
                // successful init.
                WritableMap result = Arguments.createMap();
                result.putBoolean("success", true);
                result.putString("message", "已经初始化");
                promise.resolve(result);
                return;
            }

            // 参数校验
            if (appKey == null || appKey.isEmpty()) {
                // Empty or null keys are rejected before any channel or SDK setup happens.
                promise.reject("INIT_ERROR", "appKey不能为空");
                return;
            }
            if (appSecret == null || appSecret.isEmpty()) {
                promise.reject("INIT_ERROR", "appSecret不能为空");
                return;
            }

            // 创建通知渠道
            createNotificationChannels();

            // 初始化Push SDK
            PushServiceFactory.init(reactContext.getApplicationContext());
            // The factory is initialised with the application context before the service is
            // fetched. The service is stored before register so the callback can use it.
            pushService = PushServiceFactory.getCloudPushService();

            // 启动推送服务
            pushService.register(reactContext.getApplicationContext(), new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "阿里云推送SDK初始化成功");
                    // Only a successful registration sets the flag. After onFailed it stays false,
                    // so calling init again goes through the whole setup instead of
                    // short-circuiting.
                    isInitialized = true;

                    // The ID is read after registration reports success; null is turned into an
                    // empty string in the result map.
                    String deviceId = pushService.getDeviceId();
                    // 注册第三方推送
                    registerThirdPush();

                    WritableMap result = Arguments.createMap();
                    result.putBoolean("success", true);
                    result.putString("message", "初始化成功");
                    result.putString("deviceId", deviceId != null ? deviceId : "");
                    promise.resolve(result);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "阿里云推送SDK初始化失败: " + errorCode + ", " + errorMessage);
                    // The SDK error code goes only to the log. JavaScript sees the fixed code
                    // SDK_INIT_ERROR plus the SDK message.
                    promise.reject("SDK_INIT_ERROR", "初始化失败: " + errorMessage);
                }
            });

            // 处理待处理的通知
            PushMessageReceiver.processPendingNotification();

        } catch (Exception e) {
            // Only exceptions thrown synchronously land here, for example from channel creation,
            // factory init or register itself. Failures reported later arrive through onFailed
            // instead.
            Log.e(TAG, "初始化异常: " + e.getMessage());
            promise.reject("INIT_EXCEPTION", "初始化异常: " + e.getMessage());
        }
    }

    //  创建所有通知渠道
    private void createNotificationChannels() {
        Log.i(TAG, "开始创建通知通道");
        // This runs before the SDK is started, so the channels already exist when the first pushes
        // can be posted.
        NotificationChannelManager.createAllChannels(reactContext.getApplicationContext());
    }

    //  注册第三方推送通道
    private void registerThirdPush() {
        // This is called only from init's success callback, so the vendor channels are registered
        // after the main SDK registration succeeded. The cast requires the application context to
        // be an Application, which is what two of the registers below take.
        Application application = (Application) reactContext.getApplicationContext();

        // 小米推送
        MiPushRegister.register(
                reactContext.getApplicationContext(),
                "YOUR_MIPUSH_APP_ID",
                "YOUR_MIPUSH_APP_KEY"
        );

        // 华为推送
        HuaWeiRegister.register(application);

        // OPPO推送
        OppoRegister.register(
                reactContext.getApplicationContext(),
                "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET"
        );

        // VIVO推送
        VivoRegister.register(reactContext.getApplicationContext());

        // 荣耀推送
        HonorRegister.register(application);

        // This is logged once the register calls return. Their outcome is neither checked here nor
        // reported to JavaScript.
        Log.i(TAG, "第三方推送通道注册完成");
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        // Guards on both the flag and a null service. It resolves the bare ID string rather than a
        // map, and rejects when the SDK returns null or an empty string.
        try {
            Log.i(TAG, "开始获取设备ID");

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            if (pushService == null) {
                promise.reject("PUSH_SERVICE_ERROR", "推送服务未初始化");
                return;
            }

            String deviceId = pushService.getDeviceId();
            if (deviceId != null && !deviceId.isEmpty()) {
                Log.i(TAG, "获取设备ID成功: " + deviceId);
                promise.resolve(deviceId);
            } else {
                promise.reject("GET_DEVICE_ID_ERROR", "获取设备ID失败");
            }
        } catch (Exception e) {
            Log.e(TAG, "获取设备ID异常: " + e.getMessage());
            promise.reject("GET_DEVICE_ID_EXCEPTION", "获取设备ID异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void bindAccount(String account, Promise promise) {
        // Binds this device to a single account through the SDK and resolves {success, message}. A
        // null or empty account is rejected before the SDK is called.
        try {
            Log.i(TAG, "开始绑定账号: " + account);

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            if (account == null || account.isEmpty()) {
                promise.reject("BIND_ACCOUNT_ERROR", "账号不能为空");
                return;
            }

            // The callback captures the promise and settles it from whichever method the SDK
            // invokes.
            pushService.bindAccount(account, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "绑定账号成功");
                    WritableMap result = Arguments.createMap();
                    result.putBoolean("success", true);
                    result.putString("message", "绑定账号成功");
                    promise.resolve(result);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "绑定账号失败: " + errorCode + ", " + errorMessage);
                    promise.reject("BIND_ACCOUNT_ERROR", "绑定账号失败: " + errorMessage);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "绑定账号异常: " + e.getMessage());
            promise.reject("BIND_ACCOUNT_EXCEPTION", "绑定账号异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void unbindAccount(Promise promise) {
        // There is no separate null check on pushService: the flag can only be true after
        // pushService was assigned and its register succeeded.
        try {
            Log.i(TAG, "开始解绑账号");

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "解绑账号成功");
                    WritableMap result = Arguments.createMap();
                    result.putBoolean("success", true);
                    result.putString("message", "解绑账号成功");
                    promise.resolve(result);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "解绑账号失败: " + errorCode + ", " + errorMessage);
                    promise.reject("UNBIND_ACCOUNT_ERROR", "解绑账号失败: " + errorMessage);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "解绑账号异常: " + e.getMessage());
            promise.reject("UNBIND_ACCOUNT_EXCEPTION", "解绑账号异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void bindTags(ReadableArray tags, Promise promise) {
        // Resolves {success, message} after the SDK binds the tags to this device's target.
        try {
            Log.i(TAG, "开始绑定标签");

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            if (tags == null || tags.size() == 0) {
                promise.reject("BIND_TAGS_ERROR", "标签不能为空");
                return;
            }

            // 转换标签数组
            List<String> tagList = new ArrayList<>();
            // The bridge array may mix types and only string entries are kept. For example ["vip",
            // 3, null] becomes ["vip"].
            for (int i = 0; i < tags.size(); i++) {
                if (tags.getType(i) == ReadableType.String) {
                    tagList.add(tags.getString(i));
                }
            }

            // A non-empty input with no strings, such as [1, 2], is rejected with the same code
            // and message as an empty array.
            if (tagList.isEmpty()) {
                promise.reject("BIND_TAGS_ERROR", "标签不能为空");
                return;
            }

            String[] tagArray = tagList.toArray(new String[0]);
            Log.i(TAG, "绑定标签: " + java.util.Arrays.toString(tagArray));

            // DEVICE_TARGET applies the tags to this device rather than to an account or alias;
            // the third argument is passed as null.
            pushService.bindTag(CloudPushService.DEVICE_TARGET, tagArray, null, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "绑定标签成功");
                    WritableMap result = Arguments.createMap();
                    result.putBoolean("success", true);
                    result.putString("message", "绑定标签成功");
                    promise.resolve(result);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "绑定标签失败: " + errorCode + ", " + errorMessage);
                    promise.reject("BIND_TAGS_ERROR", "绑定标签失败: " + errorMessage);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "绑定标签异常: " + e.getMessage());
            promise.reject("BIND_TAGS_EXCEPTION", "绑定标签异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void unbindTags(ReadableArray tags, Promise promise) {
        // Mirrors bindTags: same filtering of non-string entries and the same two emptiness
        // checks, then unbindTag on the device target.
        try {
            Log.i(TAG, "开始解绑标签");

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            if (tags == null || tags.size() == 0) {
                promise.reject("UNBIND_TAGS_ERROR", "标签不能为空");
                return;
            }

            // 转换标签数组
            List<String> tagList = new ArrayList<>();
            for (int i = 0; i < tags.size(); i++) {
                if (tags.getType(i) == ReadableType.String) {
                    tagList.add(tags.getString(i));
                }
            }

            if (tagList.isEmpty()) {
                promise.reject("UNBIND_TAGS_ERROR", "标签不能为空");
                return;
            }

            // Logged tags are exactly the filtered array sent to the SDK, so dropped non-string
            // entries do not appear.
            String[] tagArray = tagList.toArray(new String[0]);
            Log.i(TAG, "解绑标签: " + java.util.Arrays.toString(tagArray));

            pushService.unbindTag(CloudPushService.DEVICE_TARGET, tagArray, null, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "解绑标签成功");
                    WritableMap result = Arguments.createMap();
                    result.putBoolean("success", true);
                    result.putString("message", "解绑标签成功");
                    promise.resolve(result);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "解绑标签失败: " + errorCode + ", " + errorMessage);
                    promise.reject("UNBIND_TAGS_ERROR", "解绑标签失败: " + errorMessage);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "解绑标签异常: " + e.getMessage());
            promise.reject("UNBIND_TAGS_EXCEPTION", "解绑标签异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void listTags(Promise promise) {
        // The SDK delivers the tags as a JSON string; onSuccess parses it and resolves a plain
        // array of strings.
        try {
            Log.i(TAG, "开始获取标签列表");

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            pushService.listTags(CloudPushService.DEVICE_TARGET, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.i(TAG, "获取标签列表成功: " + response);

                        // 解析标签列表
                        org.json.JSONObject jsonResponse = new org.json.JSONObject(response);
                        // optJSONArray yields null when the tags key is missing or not an array,
                        // and that case resolves an empty list instead of failing. For example
                        // {"tags":["a","b"]} resolves ["a","b"], and {} resolves [].
                        org.json.JSONArray tagsArray = jsonResponse.optJSONArray("tags");

                        // 转换为RN数组
                        WritableArray tagList = Arguments.createArray();
                        if (tagsArray != null) {
                            for (int i = 0; i < tagsArray.length(); i++) {
                                tagList.pushString(tagsArray.getString(i));
                            }
                        }

                        promise.resolve(tagList);
                    } catch (org.json.JSONException e) {
                        Log.e(TAG, "解析标签列表失败: " + e.getMessage());
                        promise.reject("LIST_TAGS_ERROR", "解析标签列表失败: " + e.getMessage());
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "获取标签列表失败: " + errorCode + ", " + errorMessage);
                    promise.reject("LIST_TAGS_ERROR", "获取标签列表失败: " + errorMessage);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "获取标签列表异常: " + e.getMessage());
            promise.reject("LIST_TAGS_EXCEPTION", "获取标签列表异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void addAlias(String alias, Promise promise) {
        try {
            Log.i(TAG, "开始添加别名: " + alias);

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            if (alias == null || alias.isEmpty()) {
                promise.reject("ADD_ALIAS_ERROR", "别名不能为空");
                return;
            }

            pushService.addAlias(alias, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "添加别名成功");
                    WritableMap result = Arguments.createMap();
                    result.putBoolean("success", true);
                    result.putString("message", "添加别名成功");
                    promise.resolve(result);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "添加别名失败: " + errorCode + ", " + errorMessage);
                    promise.reject("ADD_ALIAS_ERROR", "添加别名失败: " + errorMessage);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "添加别名异常: " + e.getMessage());
            promise.reject("ADD_ALIAS_EXCEPTION", "添加别名异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void removeAlias(String alias, Promise promise) {
        try {
            Log.i(TAG, "开始删除别名: " + alias);

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            if (alias == null || alias.isEmpty()) {
                promise.reject("REMOVE_ALIAS_ERROR", "别名不能为空");
                return;
            }

            pushService.removeAlias(alias, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i(TAG, "删除别名成功");
                    WritableMap result = Arguments.createMap();
                    result.putBoolean("success", true);
                    result.putString("message", "删除别名成功");
                    promise.resolve(result);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "删除别名失败: " + errorCode + ", " + errorMessage);
                    promise.reject("REMOVE_ALIAS_ERROR", "删除别名失败: " + errorMessage);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "删除别名异常: " + e.getMessage());
            promise.reject("REMOVE_ALIAS_EXCEPTION", "删除别名异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void listAliases(Promise promise) {
        try {
            Log.i(TAG, "开始获取别名列表");

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            pushService.listAliases(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.i(TAG, "获取别名列表成功: " + response);

                        // 解析别名列表
                        org.json.JSONObject jsonResponse = new org.json.JSONObject(response);
                        // {"aliases":["home"]} resolves ["home"]; a missing key resolves an empty
                        // array; invalid JSON rejects with LIST_ALIASES_ERROR.
                        org.json.JSONArray aliasesArray = jsonResponse.optJSONArray("aliases");

                        // 转换为RN数组
                        WritableArray aliasList = Arguments.createArray();
                        if (aliasesArray != null) {
                            for (int i = 0; i < aliasesArray.length(); i++) {
                                aliasList.pushString(aliasesArray.getString(i));
                            }
                        }

                        promise.resolve(aliasList);
                    } catch (org.json.JSONException e) {
                        Log.e(TAG, "解析别名列表失败: " + e.getMessage());
                        promise.reject("LIST_ALIASES_ERROR", "解析别名列表失败: " + e.getMessage());
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "获取别名列表失败: " + errorCode + ", " + errorMessage);
                    promise.reject("LIST_ALIASES_ERROR", "获取别名列表失败: " + errorMessage);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "获取别名列表异常: " + e.getMessage());
            promise.reject("LIST_ALIASES_EXCEPTION", "获取别名列表异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void setAppBadge(int badgeNum, Promise promise) {
        // Unlike the other SDK calls this settles synchronously, with no callback. It resolves
        // {success, badgeNumber} echoing the requested value.
        try {
            Log.i(TAG, "设置应用角标: " + badgeNum);

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "请先调用init方法初始化");
                return;
            }

            // 使用SDK提供的方法设置角标
            pushService.setBadgeNum(reactContext.getApplicationContext(), badgeNum);
            // The cache is updated only after setBadgeNum returns without throwing, so a failed
            // call leaves getAppBadge's value unchanged.
            badgeNumber = badgeNum;

            WritableMap result = Arguments.createMap();
            result.putBoolean("success", true);
            result.putInt("badgeNumber", badgeNum);
            promise.resolve(result);

        } catch (Exception e) {
            Log.e(TAG, "设置应用角标异常: " + e.getMessage());
            promise.reject("SET_BADGE_ERROR", "设置应用角标异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void getAppBadge(Promise promise) {
        // Needs no initialization. Before any setAppBadge call it resolves 0, and it does not see
        // badge changes made outside this module.
        try {
            Log.i(TAG, "获取应用角标");
            // 返回最近一次设置的角标
            promise.resolve(badgeNumber);
        } catch (Exception e) {
            Log.e(TAG, "获取应用角标异常: " + e.getMessage());
            promise.reject("GET_BADGE_ERROR", "获取应用角标异常: " + e.getMessage());
        }
    }

    @ReactMethod
    public void setShowNotificationInForeground(boolean show) {
        Log.i(TAG, "设置前台通知显示: " + (show ? "开启" : "关闭"));
    }

    /**
     * Emits through the device event emitter that JavaScript listeners subscribe to. It does
     * nothing when the context is null, and an exception while emitting is logged under its own
     * tag and then dropped.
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
