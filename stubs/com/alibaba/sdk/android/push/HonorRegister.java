/*
 * Plain stand-in for Honor's push channel (a phone maker's device service, which can't run here):
 * registering only logs. See README.
 */
package com.alibaba.sdk.android.push;

import android.app.Application;
import android.util.Log;

public class HonorRegister {
    public static void register(Application application) {
        Log.i("HonorRegister", "Honor push channel: a stand-in, nothing is registered");
    }
}
