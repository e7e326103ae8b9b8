/*
 * Stand-in for React Native's bridge (its Android artifact is not served here, and the real bridge
 * needs React Native's JNI libraries and JS runtime). Only what the module calls; see README.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** JS's DeviceEventEmitter: emit(name, data) fires the listeners JS added for name. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
