/*
 * Replacement for the push SDK (served only from its maker's own repository, not here): own code
 * written from what the module calls; see README.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * Opened when a notification shown by a phone maker's channel is clicked. Extras: title, summary,
 * extra (a JSON object), as MessageReceiver takes them.
 */
public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                MessageReceiver.toMap(intent.getStringExtra("extra")));
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
