// Stands in for com.install4j.runtime.util.PrimitiveWrapper (the install4j installer runtime, a host
// that is not rebuilt): boxes a script's primitive result.
package com.install4j.runtime.util;

public class PrimitiveWrapper {

    public static Object wrap(boolean value) {
        return Boolean.valueOf(value);
    }
}
