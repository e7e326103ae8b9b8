/*
 * Plain stand-in for Huawei's push channel (a phone maker's device service, which can't run here):
 * registering only logs. See README.
 */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "Huawei push channel: a stand-in, nothing is registered");
    }
}
