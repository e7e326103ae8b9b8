/*
 * Stand-in for React Native's bridge (its Android artifact is not served here, and the real bridge
 * needs React Native's JNI libraries and JS runtime). Only what the module calls; see README.
 */
package com.facebook.react.bridge;

/** The JS promise a @ReactMethod settles; the host (JS's side) implements it. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
