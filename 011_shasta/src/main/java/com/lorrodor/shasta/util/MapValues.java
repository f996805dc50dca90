package com.lorrodor.shasta.util;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Provides helper methods for storing and reading typed values
 * in Map objects. Primitive values are stored using their
 * wrapper classes.
 */
public class MapValues {
    private static String cloneErrorMessage = decode("");

    private MapValues() {

    }

    /**
     * Copies the map and clones each of its values.
     * @param map - source map for copying
     * @return destination map with copy of content.
     * @throws CloneNotSupportedException if the map could not be cloned.
     */
    static public Map deepCopyMap(Map map) throws CloneNotSupportedException {
        Map dest = (Map) Platform.cloneValue(map);
        if (dest == map) {
            throw new CloneNotSupportedException(cloneErrorMessage);
        }
        Set keySet = dest.keySet();
        for(Object curKey : keySet) {
            Object curVal = dest.get(curKey);
            Object clonedVal = Platform.cloneValue(curVal);
            dest.put(curKey, clonedVal);
        }

        return dest;
    }

    /**
     * Stores int value to a map. If value with the same key
     * already exists, it will be replaced.
     *
     * @param map map with Integer values
     * @param key key for obtaining value in the future.
     * @param value value to store.
     */
    public static void putInt(Map map, Object key, int value) {
        map.put(key, new Integer(value));
    }

    /**
     * Stores boolean value to a map. If value with the same key
     * already exists, it will be replaced.
     *
     * @param map map with Boolean values
     * @param key key for obtaining value in the future.
     * @param value value to store.
     */
    public static void putBoolean(Map map, Object key, boolean value) {
        map.put(key, value);
    }

    /**
     * Stores double value to a map. If value with the same key
     * already exists, it will be replaced.
     *
     * @param map map with value.
     * @param key key for obtaining value in the future.
     * @param value value to store.
     */
    public static void putDouble(Map map, Object key, double value) {
        map.put(key, new Double(value));
    }

    /**
     * Stores float value to a map. If value with the same key
     * already exists, it will be replaced.
     *
     * @param map map with value.
     * @param key key for obtaining value in the future.
     * @param value value to store.
     */
    public static void putFloat(Map map, Object key, float value) {
        map.put(key, new Float(value));
    }


    /**
     * Returns value as int.
     *
     * @param map map which value wrapped as int.
     * @param key key of value to get the integer from.
     * @param defaultValue value to return if there is no value.
     */
    public static int getInt(Map map, Object key,
                             int defaultValue) {
        Integer val = (Integer) map.get(key);
        if (val != null) {
            return val.intValue();
        }
        return defaultValue;
    }


    /**
     * Returns value as boolean.
     *
     * @param map map which value wrapped as boolean.
     * @param key key of value to get the boolean from.
     * @param defaultValue value to return if there is no value.
     */
    public static boolean getBoolean(Map map,
                                     Object key, boolean defaultValue) {
        Boolean val = (Boolean) map.get(key);
        if (val != null) {
            return val.booleanValue();
        }

        return defaultValue;
    }


    /**
     * Returns value as float.
     *
     * @param map map which value wrapped as float.
     * @param key key of value to get the float from.
     * @param defaultValue value to return if there is no value.
     */
    public static float getFloat(Map map,
                                 Object key, float defaultValue) {
        Float val = (Float) map.get(key);
        if (val != null) {
            return val.floatValue();
        }

        return defaultValue;
    }

    /**
     * Returns value as double.
     *
     * @param map map which value wrapped as double.
     * @param key key of value to get the double from.
     * @param defaultValue value to return if there is no value.
     */
    public static double getDouble(Map map,
                                   Object key, double defaultValue) {
        Double val = (Double) map.get(key);
        if (val != null) {
            return val.doubleValue();
        }

        return defaultValue;
    }

    /**
     * Returns value as string or defaults to default.
     *
     * @param map map which value wrapped as string.
     * @param key key of value to get the String from.
     * @param defaultValue value to return if there is no value.
     * @return the properties as string or the defaultValue.
     */
    public static String getStringOrDefault(Map map, Object key,
                                            String defaultValue) {
        String retVal = getString(map, key);
        if (retVal != null) {
            return retVal;
        }

        return defaultValue;
    }

    /**
     * Returns value as file.
     *
     * @param map map which value wrapped as File.
     * @param key key of value to get the File from.
     * @return File or null.
     */
    public static File getFile(Map map, Object key)  {
        return (File) map.get(key);
    }

    /**
     * Returns value as string.
     *
     * @param map map which value wrapped as String.
     * @param key key of value to get the String from.
     * @return String or null.
     */
    public static String getString(Map map, Object key) {
        String retVal = (String) map.get(key);
        return retVal;
    }

    /**
     * Decodes an obfuscated string constant.
     * @param s - encoded text
     * @return decoded text
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 26; break;
                case 1: key = 14; break;
                case 2: key = 51; break;
                case 3: key = 49; break;
                default: key = 13; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }



}
