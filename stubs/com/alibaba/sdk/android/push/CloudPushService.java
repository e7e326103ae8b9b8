/*
 * Replacement for the push SDK's service and its cloud (served only from its maker's own repository,
 * not here): a local cloud that keeps, in the app's preferences, the device id that register gives
 * and the account, tags and aliases bound to that device. Callbacks answer at once, on the caller's
 * thread. Tags are kept for the device, the one target the module uses. setBadgeNum's launcher
 * badge is a plain stand-in for the device's launcher: it only logs. See README.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class CloudPushService {
    public static final int DEVICE_TARGET = 1;
    private static final String TAG = "CloudPushService";
    private final SharedPreferences cloud;

    public CloudPushService(Context context) {
        cloud = context.getSharedPreferences("push_cloud", Context.MODE_PRIVATE);
    }

    public void register(Context context, CommonCallback callback) {
        if (getDeviceId() == null) {
            cloud.edit().putString("deviceId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        callback.onSuccess(getDeviceId());
    }

    public String getDeviceId() {
        return cloud.getString("deviceId", null);
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (registered(callback)) {
            cloud.edit().putString("account", account).apply();
            callback.onSuccess(account);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        if (registered(callback)) {
            cloud.edit().remove("account").apply();
            callback.onSuccess("");
        }
    }

    /**
     * Here target and alias are ignored, so tags always go to the device; in the push SDK, target
     * picks whether they go to the device, the bound account or the given alias.
     */
    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        update("tags", tags, true, callback);
    }

    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        update("tags", tags, false, callback);
    }

    public void listTags(int target, CommonCallback callback) {
        list("tags", callback);
    }

    public void addAlias(String alias, CommonCallback callback) {
        update("aliases", new String[]{alias}, true, callback);
    }

    public void removeAlias(String alias, CommonCallback callback) {
        update("aliases", new String[]{alias}, false, callback);
    }

    public void listAliases(CommonCallback callback) {
        list("aliases", callback);
    }

    public void setBadgeNum(Context context, int num) {
        Log.i(TAG, "launcher badge: " + num);
    }

    private boolean registered(CommonCallback callback) {
        if (getDeviceId() != null) {
            return true;
        }
        callback.onFailed("NOT_REGISTERED", "device not registered");
        return false;
    }

    /** Binds or unbinds the values under key, then answers what is bound now. */
    private void update(String key, String[] values, boolean bind, CommonCallback callback) {
        if (registered(callback)) {
            Set<String> bound = new TreeSet<>(cloud.getStringSet(key, Collections.emptySet()));
            if (bind) {
                bound.addAll(Arrays.asList(values));
            } else {
                bound.removeAll(Arrays.asList(values));
            }
            cloud.edit().putStringSet(key, bound).apply();
            list(key, callback);
        }
    }

    /** Answers {"<key>":[...]}, what is bound under key now. */
    private void list(String key, CommonCallback callback) {
        if (registered(callback)) {
            JSONArray bound = new JSONArray(new TreeSet<>(cloud.getStringSet(key, Collections.emptySet())));
            callback.onSuccess(new JSONObject(Collections.singletonMap(key, bound)).toString());
        }
    }
}
