/*
 * A fixed set of five zoom levels, each a percent with a localized label, plus a lookup by
 * percent. All levels, DEFAULT and ALL are created inside the static block once the five resource
 * keys are built. fromPercent returns the exact match, or NORMAL for any other value.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

public class ZoomLevel {

    private int percent;
    private String label;

    /**
     * Matches only the exact percents 150, 175, 200, 250 and 350; any other value, such as 180,
     * returns DEFAULT, which is NORMAL (200).
     */
    public static ZoomLevel fromPercent(int percent) {        
        if (percent == SMALLEST.getPercent())
            return SMALLEST;
        else if (percent == SMALLER.getPercent())
            return SMALLER;
        else if (percent == NORMAL.getPercent())
            return NORMAL;
        else if (percent == LARGE.getPercent())
            return LARGE;
        else if (percent == LARGEST.getPercent())
            return LARGEST;
        return DEFAULT;
    }

    private ZoomLevel(int percent, String label) {
        this.percent = percent;
        this.label = label;
    }

    public int getPercent() {
        return percent;
    }

    public String getLabel() {
        return label;
    }

    public static final int BASE_SIZE = 25;

    public static ZoomLevel SMALLEST;
    public static ZoomLevel SMALLER;
    public static ZoomLevel NORMAL;
    public static ZoomLevel LARGE;
    public static ZoomLevel LARGEST;
    public static ZoomLevel DEFAULT;

    public static ZoomLevel[] ALL;    

    private static final String[] NAMES = new String[5];
    static {
        // Five passes driven by switchParam (-1, 0, 1, 2, 3) fill NAMES at indices 0 through 4 in
        // order. Each character is XORed with a mask that cycles by position through 62, 42, 50,
        // 53 and 46, and interned. The last pass also builds every level, so the levels do not
        // exist until the loop reaches state 3.
        String[] names = NAMES;
        String element = "";        
        int switchParam = -1;
        decode:
        do {
            int slot = switchParam;
            char[] chars = element.toCharArray();
            int charsSize = chars.length;
            for (int index = 0; charsSize > index; index++) {
                int mask;
                char ch = chars[index];
                switch (index % 5) {
                    case 0:
                        mask = 62;
                    break;
                    case 1:
                        mask = 42;
                    break;
                    case 2:
                        mask = 50;
                    break;
                    case 3:
                        mask = 53;
                    break;
                    default:
                        mask = 46;
                        break;
                }
                chars[index] = (char)(ch ^ mask);
            }

            String elementI = (new String(chars)).intern();
            switch (slot) {
                case 0:
                    names[1] = elementI;
                    names = NAMES;
                    element = "";                    
                    switchParam = 1;
                    break;
                case 1:
                    names[2] = elementI;
                    names = NAMES;
                    element = "";                    
                    switchParam = 2;
                    break;
                case 2:
                    names[3] = elementI;
                    names = NAMES;
                    element = "";                    
                    switchParam = 3;
                    break;
                case 3:
                    names[4] = elementI;

                    // Keys are applied in reverse index order: NAMES[3] labels 150, NAMES[4]
                    // labels 175, NAMES[2] labels 200, NAMES[1] labels 250 and NAMES[0] labels
                    // 350. Changing which index a pass fills changes these labels.
                    SMALLEST = new ZoomLevel(150, QResourceManager.getInstance().getString(NAMES[3]));
                    SMALLER = new ZoomLevel(175, QResourceManager.getInstance().getString(NAMES[4]));
                    NORMAL = new ZoomLevel(200, QResourceManager.getInstance().getString(NAMES[2]));
                    LARGE = new ZoomLevel(250, QResourceManager.getInstance().getString(NAMES[1]));
                    LARGEST = new ZoomLevel(350, QResourceManager.getInstance().getString(NAMES[0]));

                    DEFAULT = NORMAL;

                    // Ordered from the smallest to the largest percent.
                    ALL = new ZoomLevel[] {
                            SMALLEST, SMALLER, NORMAL, LARGE, LARGEST
                            };

                    break decode;
                default:
                    names[0] = elementI;
                    names = NAMES;
                    element = "";                    
                    switchParam = 0;
                    break;
            }
        } while (true);                  
    }

}
