/*
 * Plain stand-in for vivo's push channel (a phone maker's device service, which can't run here):
 * registering only logs. See README.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "vivo push channel: a stand-in, nothing is registered");
    }
}
