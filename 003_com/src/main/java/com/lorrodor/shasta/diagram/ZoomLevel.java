/*
 * Defines five fixed zoom levels as shared instances, each pairing a numeric value with a label
 * looked up in QResourceManager during class loading. VALUES lists them in ascending order of
 * value. fromValue maps a number back to its level by exact match and falls back to DEFAULT, which
 * is MEDIUM. All the constants are set in the static block after the resource keys are decoded, so
 * fromValue and VALUES need that block to have run.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Уровни масштабирования страницы.
 */
public class ZoomLevel {
    
    public static final int DEFAULT_LEVEL = 25;
    
    public static ZoomLevel TINY;
    public static ZoomLevel SMALL;
    public static ZoomLevel MEDIUM;
    public static ZoomLevel LARGE;
    public static ZoomLevel HUGE;
    
    public static ZoomLevel DEFAULT;
    
    public static ZoomLevel[] VALUES; 
    
    private int value;
    private String label;    
    
    private static final String[] RESOURCE_KEYS = new String[5]; 
    
    static {        
        RESOURCE_KEYS[0] = decode("");
        RESOURCE_KEYS[1] = decode("");
        RESOURCE_KEYS[2] = decode("");
        RESOURCE_KEYS[3] = decode("");
        RESOURCE_KEYS[4] = decode("");

        // Key indexes do not follow level order: TINY reads key 4, SMALL 1, MEDIUM 0, LARGE 2 and
        // HUGE 3.
        TINY = new ZoomLevel(150, QResourceManager.getInstance().getString(RESOURCE_KEYS[4]));
        SMALL = new ZoomLevel(175, QResourceManager.getInstance().getString(RESOURCE_KEYS[1]));
        MEDIUM = new ZoomLevel(200, QResourceManager.getInstance().getString(RESOURCE_KEYS[0]));
        LARGE = new ZoomLevel(250, QResourceManager.getInstance().getString(RESOURCE_KEYS[2]));
        HUGE = new ZoomLevel(350, QResourceManager.getInstance().getString(RESOURCE_KEYS[3]));
            
        // DEFAULT is the same instance as MEDIUM, so identity checks against either one match.
        DEFAULT = MEDIUM;
        
        VALUES = new ZoomLevel[] { TINY, SMALL, MEDIUM, LARGE, HUGE }; 
    }
    
    /**
     * Checks each level for an exact match. For example, 175 gives SMALL, while 180 or a negative
     * number gives DEFAULT (MEDIUM, 200). It does not return null once the static block has run.
     */
    public static ZoomLevel fromValue(int value) {
        if (value == TINY.getValue()) {
            return TINY;
        }
        if (value == SMALL.getValue()) {
            return SMALL;
        }
        if (value == MEDIUM.getValue()) {
            return MEDIUM;
        }
        if (value == LARGE.getValue()) {
            return LARGE;
        }
        if (value == HUGE.getValue()) {
            return HUGE;
        }
        
        return DEFAULT;    
    }

    /**
     * Because the constructor is private, only the five instances built in the static block exist.
     */
    private ZoomLevel(int value, String label) {
        this.value = value;
        this.label = label;
    }
    
    public int getValue() {
        return value;
    }
    
    public String getLabel() {
        return label;
    }

    // Раскодирование ключей ресурсов.
    private static String decode(String s) {
        // Unlike the item classes, there is no separate single-character step here. It applies the
        // same index-modulo-5 XOR with its own keys, and each call works on a fresh char array.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
