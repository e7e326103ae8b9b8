/*
 * Replacement for the push SDK (served only from its maker's own repository, not here): own code
 * written from what the module calls; see README.
 */
package com.alibaba.sdk.android.push;

/** The answer of a push service call. */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
