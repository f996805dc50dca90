package com.lorrodor.shasta.util;

import java.io.File;
import java.util.Map;

/**
 * <code>MapUtil</code> manages Map objects.
 */
public class MapUtil {

    private MapUtil() {
    }

    /**
     * Put int into map.
     * @param map Map that is being modified.
     * @param name Name of object to put into map.
     * @param value Value of name.
     */
    public static void putInt(Map map, Object name, int value) {
        map.put(name, new Integer(value));
    }

    /**
     * Put boolean into map.
     * @param map Map that is being modified.
     * @param name Name of object to put into map.
     * @param value Value of name.
     */
    public static void putBoolean(Map map, Object name, boolean value) {
        map.put(name, Boolean.valueOf(value));
    }

    /**
     * Put double into map.
     * @param map Map that is being modified.
     * @param name Name of object to put into map.
     * @param value Value of name.
     */
    public static void putDouble(Map map, Object name, double value) {
        map.put(name, new Double(value));
    }

    /**
     * Put float into map.
     * @param map Map that is being modified.
     * @param name Name of object to put into map.
     * @param value Value of name.
     */
    public static void putFloat(Map map, Object name, float value) {
        map.put(name, new Float(value));
    }

    /**
     * Get int from map.
     * @param map Map that is being read.
     * @param name Name of object to read from map.
     * @param defaultValue Value if name is not in map.
     * @return int value of name.
     */
    public static int getInt(Map map, Object name, int defaultValue) {
        Object o = map.get(name);
        if (o != null) {
            return ((Integer) o).intValue();
        }

        return defaultValue;
    }

    /**
     * Get boolean from map.
     * @param map Map that is being read.
     * @param name Name of object to read from map.
     * @param defaultValue Value if name is not in map.
     * @return boolean value of name
     */
    public static boolean getBoolean(Map map, Object name,
        boolean defaultValue) {
        Object o = map.get(name);
        if (o != null) {
            return ((Boolean) o).booleanValue();
        }

        return defaultValue;
    }

    /**
     * Get float from map.
     * @param map Map that is being read.
     * @param name Name of object to read from map.
     * @param defaultValue Value if name is not in map.
     * @return float value of name.
     */
    public static float getFloat(Map map, Object name, float defaultValue) {
        Object o = map.get(name);
        if (o != null) {
            return ((Float) o).floatValue();
        }

        return defaultValue;
    }

    /**
     * Get double from map.
     * @param map Map that is being read.
     * @param name Name of object to read from map.
     * @param defaultValue Value if name is not in map.
     * @return double value of name.
     */
    public static double getDouble(Map map, Object name,
        double defaultValue) {
        Object o = map.get(name);
        if (o != null) {
            return ((Double) o).doubleValue();
        }

        return defaultValue;
    }

    /**
     * Get string from map or return default value.
     * @param map Map that is being read.
     * @param name Name of object to read from map.
     * @param defaultValue Value if name is not in map.
     * @return string object for name or defaultValue if not found.
     */
    public static String getStringOrDefault(Map map, Object name,
        String defaultValue) {
        String s = getString(map, name);
        if (s != null) {
            return s;
        }

        return defaultValue;
    }

    /**
     * Get file from map.
     * @param map Map that is being read.
     * @param name Name of object to read from map.
     * @return file object (null if not found).
     */
    public static File getFile(Map map, Object name) {
        return (File) map.get(name);
    }

    /**
     * Get string from map.
     * @param map Map that is being read.
     * @param name Name of object to read from map.
     * @return string object (null if not found).
     */
    public static String getString(Map map, Object name) {
        return (String) map.get(name);
    }
}
