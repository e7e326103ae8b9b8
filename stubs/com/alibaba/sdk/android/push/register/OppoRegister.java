/*
 * Plain stand-in for OPPO's push channel (a phone maker's device service, which can't run here):
 * registering only logs. See README.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "OPPO push channel: a stand-in, nothing is registered");
    }
}
