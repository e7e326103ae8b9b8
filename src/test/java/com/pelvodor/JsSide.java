/*
 * Stands in for JavaScript in the tests. It is the event emitter of the React context it builds
 * the module on, so every event the module emits is recorded: its name in eventNames and its
 * payload, as a map, in payloads at the same index. call() runs one module method with a fresh
 * Call and returns it, having recorded how the promise settled.
 */
package com.pelvodor;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** JavaScript's side in the tests: the module as React Native loads it, and the events JS gets. */
class JsSide implements DeviceEventManagerModule.RCTDeviceEventEmitter {
    final List<String> eventNames = new ArrayList<>();
    final List<Map<String, Object>> payloads = new ArrayList<>();
    /**
     * This field is declared after the two lists, so Java has already created them before the
     * module can emit into them.
     */
    final RCTPelvoDorModule module = (RCTPelvoDorModule) new RCTPelvoDorPackage()
            .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication(), this))
            .get(0);

    @Override
    public void emit(String eventName, Object data) {
        eventNames.add(eventName);
        // This cast assumes every emitted payload is a WritableMap; any other data would throw
        // here.
        payloads.add(((WritableMap) data).toHashMap());
    }

    /** Calls a module method as JS does; the promise it returns has settled by then. */
    static Call call(Consumer<Promise> method) {
        Call call = new Call();
        method.accept(call);
        return call;
    }

    Call init() {
        return call(promise -> module.init("app-key", "app-secret", promise));
    }

    /**
     * On resolve, code stays null; on reject, only the code is kept, value stays null, and the
     * message is dropped.
     */
    static class Call implements Promise {
        Object value;
        String code;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
        }

        /**
         * Use map() and array() only on a resolved call of the matching kind; on a rejected one,
         * value is null and they throw.
         */
        Map<String, Object> map() {
            return ((WritableMap) value).toHashMap();
        }

        List<Object> array() {
            return ((ReadableArray) value).toArrayList();
        }
    }
}
