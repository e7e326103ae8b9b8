/*
 * Stand-in for React Native's bridge (its Android artifact is not served here, and the real bridge
 * needs React Native's JNI libraries and JS runtime). Only what the module calls; see README.
 */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    /**
     * Unlike React Native, drops the context.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
