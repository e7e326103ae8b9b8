/*
 * Stand-in for React Native's bridge (its Android artifact is not served here, and the real bridge
 * needs React Native's JNI libraries and JS runtime). Only what the module calls; see README.
 */
package com.facebook.react.bridge;

/** A module JS reaches as NativeModules.<getName()>. */
public interface NativeModule {
    String getName();
}
