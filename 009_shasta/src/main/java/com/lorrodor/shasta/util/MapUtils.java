/*
 * Static helpers for untyped maps: a copy that also copies each value, and typed put/get wrappers
 * that box primitives and fall back to a default when a key is absent. The getters cast whatever
 * is stored, so a value of another type throws ClassCastException instead of returning the
 * default.
 */
package com.lorrodor.shasta.util;

import java.io.File;
import java.util.Map;

public class MapUtils {
    private static String CLONE_ERROR;

    private MapUtils() {
    }

    /**
     * Copies the map through PlatformUtils.copyIfCloneable and treats a result identical to the
     * input as not copyable, throwing CloneNotSupportedException with CLONE_ERROR.
     */
    public static Map deepClone(Map map) throws CloneNotSupportedException {
        int n = XmlUtils.debugFlag;
        Map map2 = (Map)PlatformUtils.copyIfCloneable(map);
        if (map2 == map) {
            throw new CloneNotSupportedException(CLONE_ERROR);
        }
        // replace every value with its own copy
        for (Object key : map2.keySet()) {
            // Putting a value back under an existing key replaces it without adding entries. With
            // a nonzero XmlUtils.debugFlag the method returns after the first key, before storing
            // that key's copied value.
            Object value = PlatformUtils.copyIfCloneable(map2.get(key));
            if (n != 0) {
                return map2;
            }
            map2.put(key, value);
            if (n != 0) {
                break;
            }
        }
        return map2;
    }

    public static void putInt(Map map, Object object, int n) {
        map.put(object, new Integer(n));
    }

    public static void putBoolean(Map map, Object object, boolean bl) {
        map.put(object, bl);
    }

    public static void putDouble(Map map, Object object, double d) {
        map.put(object, new Double(d));
    }

    public static void putFloat(Map map, Object object, float f) {
        map.put(object, new Float(f));
    }

    public static int getInt(Map map, Object object, int n) {
        Integer n2 = (Integer)map.get(object);
        // A key mapped to null is treated like a missing key and yields the default.
        if (n2 == null) return n;
        return n2;
    }

    public static boolean getBoolean(Map map, Object object, boolean bl) {
        Boolean bl2 = (Boolean)map.get(object);
        if (bl2 == null) return bl;
        return bl2;
    }

    public static float getFloat(Map map, Object object, float f) {
        Float f2 = (Float)map.get(object);
        if (f2 == null) return f;
        return f2.floatValue();
    }

    public static double getDouble(Map map, Object object, double d) {
        Double d2 = (Double)map.get(object);
        if (d2 == null) return d;
        return d2;
    }

    /**
     * Falls back to the default for a missing key or a null value; a non-String value throws
     * ClassCastException inside getString.
     */
    public static String getStringOrDefault(Map map, Object object, String string) {
        String string2 = MapUtils.getString(map, object);
        if (string2 == null) return string;
        return string2;
    }

    public static File getFile(Map map, Object object) {
        return (File)map.get(object);
    }

    public static String getString(Map map, Object object) {
        return (String)map.get(object);
    }

    static {
        // XOR-decodes the obfuscated error message with a five-byte rolling key
        char[] cArray = "".toCharArray();
        for (int n = 0; n < cArray.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 82;
                    break;
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        CLONE_ERROR = new String(cArray).intern();
    }
}
