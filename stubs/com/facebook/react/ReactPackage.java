/*
 * Stand-in for React Native's bridge (its Android artifact is not served here, and the real bridge
 * needs React Native's JNI libraries and JS runtime). Only what the module calls; see README.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/** What React Native asks of a package: the native modules and view managers it makes. */
public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
