/*
 * Plain stand-in for Xiaomi's push channel (a phone maker's device service, which can't run here):
 * registering only logs. See README.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegister", "Xiaomi push channel: a stand-in, nothing is registered");
    }
}
