/*
 * Stand-in for React Native's bridge (its Android artifact is not served here, and the real bridge
 * needs React Native's JNI libraries and JS runtime). Only what the module calls; see README.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A JS array handed to native code; the host makes one of mixed values with the constructor. */
public class ReadableArray {
    protected final List<Object> values;

    public ReadableArray(Object... values) {
        this.values = new ArrayList<>(Arrays.asList(values));
    }

    public int size() {
        return values.size();
    }

    public ReadableType getType(int index) {
        Object value = values.get(index);
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        if (value instanceof ReadableArray) return ReadableType.Array;
        return ReadableType.Map;
    }

    public String getString(int index) {
        return (String) values.get(index);
    }

    public ArrayList<Object> toArrayList() {
        // Copies one level only; React Native turns nested arrays and maps into lists and maps
        // too.
        return new ArrayList<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
