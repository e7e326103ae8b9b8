/*
 * Stand-in for React Native's bridge (its Android artifact is not served here, and the real bridge
 * needs React Native's JNI libraries and JS runtime). Only what the module calls; see README.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The app's context as React Native hands it to modules. The host passes in the JS modules that
 * answer getJSModule, as React Native's JS runtime would.
 */
public class ReactApplicationContext extends ContextWrapper {
    private final Object[] jsModules;

    public ReactApplicationContext(Context base, Object... jsModules) {
        super(base);
        this.jsModules = jsModules;
    }

    /**
     * Returns the first given object of that type; React Native returns a proxy into JS.
     */
    public <T> T getJSModule(Class<T> moduleInterface) {
        for (Object module : jsModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        throw new IllegalStateException("JS module not available: " + moduleInterface.getName());
    }
}
