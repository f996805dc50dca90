/*
 * Fixed set of five zoom levels, each a multiple of DEFAULT_ZOOM paired with a label looked up
 * from QResourceManager. The first static block builds the names key table and the second reads
 * it, so the two blocks must keep this order. fromValue maps a numeric value back to its level.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Zoom levels with their display labels.
 */
public class ZoomLevel {
    
    /**
     * Base step: the levels are 6, 7, 8, 10 and 14 times this value, that is 150, 175, 200, 250
     * and 350.
     */
    public static final int DEFAULT_ZOOM = 25;

    public static ZoomLevel SMALL;
    public static ZoomLevel MEDIUM;
    public static ZoomLevel LARGE;
    public static ZoomLevel XLARGE;
    public static ZoomLevel HUGE;
    public static ZoomLevel DEFAULT;
    public static ZoomLevel[] VALUES;

    /**
     * Resource keys for the labels. The loop below fills indices 0 to 4 as its state steps from -1
     * to 3, putting each key through a five-value repeating XOR mask and interning it.
     */
    private static final String[] names;
    static {
        String[] tmpNames = new String[5];
        int i = 0;
        String string = "";
        int i0 = -1;
        decode:
        do {
            char[] cs = string.toCharArray();
            for (int j = 0; j < cs.length; j++) {
                char c = cs[j];
                char c0 = (j) % 5 == 0 ? 18 : ((j) % 5 == 1 ? 112 : ((j) % 5 == 2 ? 28 : ((j) % 5 == 3 ? 41 : (char)9)));
                cs[j] = (char)(c ^ c0);
            }
            String string2 = (new String(cs)).intern();
            switch(i0) {
                case 0: {
                    tmpNames[i] = string2;
                    i = 2;
                    string = "";
                    i0 = 1;
                    break;
                }
                case 1: {
                    tmpNames[i] = string2;
                    i = 3;
                    string = "";
                    i0 = 2;
                    break;
                }
                case 2: {
                    tmpNames[i] = string2;
                    i = 4;
                    string = "";
                    i0 = 3;
                    break;
                }
                case 3: {
                    tmpNames[i] = string2;
                    break decode;
                }
                default: {
                    tmpNames[i] = string2;
                    i = 1;
                    string = "";
                    i0 = 0;
                    break;
                }
            }
        } while (true);
        names = tmpNames;
    }

    static {
        // Keys are not used in index order: SMALL takes names[1], MEDIUM names[0], LARGE names[4],
        // XLARGE names[3] and HUGE names[2].
        SMALL = new ZoomLevel(DEFAULT_ZOOM * 6, 
                              QResourceManager.getInstance().getString(names[1]));
        MEDIUM = new ZoomLevel(DEFAULT_ZOOM * 7, 
                               QResourceManager.getInstance().getString(names[0]));
        LARGE = new ZoomLevel(DEFAULT_ZOOM * 8,
                              QResourceManager.getInstance().getString(names[4]));
        XLARGE = new ZoomLevel(DEFAULT_ZOOM * 10, 
                               QResourceManager.getInstance().getString(names[3]));
        HUGE = new ZoomLevel(DEFAULT_ZOOM * 14, 
                             QResourceManager.getInstance().getString(names[2]));
        // DEFAULT is the same object as LARGE, so identity comparisons treat the two as one level.
        DEFAULT = LARGE;
        // VALUES lists the levels from smallest to largest value.
        VALUES = new ZoomLevel[] { SMALL, MEDIUM, LARGE, XLARGE, HUGE };
    }
    
    /**
     * Matches exact values only; anything else, such as 180 or 0, falls back to DEFAULT, which is
     * LARGE at 200.
     */
    public static ZoomLevel fromValue(int levelValue) {
        if (levelValue == SMALL.getValue()) return SMALL;
        if (levelValue == MEDIUM.getValue()) return MEDIUM;
        if (levelValue == LARGE.getValue()) return LARGE;
        if (levelValue == XLARGE.getValue()) return XLARGE;
        if (levelValue == HUGE.getValue()) return HUGE;
        return DEFAULT;
    }
    
    private int value;
    
    private String label;
    
    private ZoomLevel(int value, String label) {
        this.value = value;
        this.label = label;
    }
    
    public int getValue() { return value; }

    public String getLabel() { return label; }
}
