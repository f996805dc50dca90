package com.lorrodor.shasta.util;

import java.io.File;
import java.util.Map;

/**
 * Utility methods for working with maps.
 */
public final class TypedMaps {

    private TypedMaps() {
    }


    /**
     * Put an integer in an Integer-valued map.
     */
    public static void putInt(final Map<Object, Integer> map, final Object key,
            final int value) {
        map.put(key, new Integer(value));
    }

    /**
     * Put a boolean in a Boolean-valued map.
     */
    public static void putBoolean(final Map<Object, Boolean> map, final Object key,
            final boolean value) {
        map.put(key, Boolean.valueOf(value));
    }

    /**
     * Put a double in a Double-valued map.
     */
    public static void putDouble(final Map<Object, Double> map, final Object key,
            final double value) {
        map.put(key, new Double(value));
    }

    /**
     * Put a float in a Float-valued map.
     */
    public static void putFloat(final Map<Object, Float> map, final Object key,
            final float value) {
        map.put(key, new Float(value));
    }

    /**
     * Read an integer valued entry from the properties.
     */
    public static int getInt(final Map<?, ?> map,
            final Object propertyKey, final int defaultValue) {
        final Integer val = (Integer) map.get(propertyKey);
        return (val != null) ? val.intValue() : defaultValue;
    }

    /**
     * Read a boolean-valued entry from the properties.
     */
    public static boolean getBoolean(final Map<?, ?> map, final Object propertyKey, final boolean defaultValue) {
        final Boolean val = (Boolean) map.get(propertyKey);
        return (val != null) ? val.booleanValue() : defaultValue;
    }

    /**
     * Read a float-valued entry from the properties.
     */
    public static float getFloat(final Map<?, ?> map, final Object propertyKey,
            final float defaultValue) {
        final Float val = (Float) map.get(propertyKey);
        return (val != null) ? val.floatValue() : defaultValue;
    }

    /**
     * Read a double-valued entry from the properties.
     */
    public static double getDouble(final Map<?, ?> map, final Object propertyKey,
            final double defaultValue) {
        final Double val = (Double) map.get(propertyKey);
        return (val != null) ? val.doubleValue() : defaultValue;
    }

    /**
     * Read a string-valued entry from the properties.
     */
    public static String getStringOrDefault(final Map<?, ?> map, final Object propertyKey, final String defaultValue) {
        final String val = getString(map, propertyKey);
        return (val != null) ? val : defaultValue;
    }

    /**
     * Read a file-valued entry from the properties,
     * or <code>null</code> if it isn't set.
     */
    public static File getFile(final Map<?, ?> map, final Object propertyKey) {
        return (File) map.get(propertyKey);
    }

    /**
     * Return the specified string property
     * or <code>null</code> if it doesn't exist.
     */
    public static String getString(final Map<?, ?> map,
            final Object propertyKey) {
        return (String) map.get(propertyKey);
    }

}
