/*
 * Replacement for the push SDK (served only from its maker's own repository, not here): own code
 * written from what the module calls; see README.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService(context.getApplicationContext());
    }

    /** The service made by init, null before it. */
    public static CloudPushService getCloudPushService() {
        return service;
    }
}
