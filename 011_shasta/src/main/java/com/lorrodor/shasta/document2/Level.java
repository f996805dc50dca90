/*
 * Level is a closed set of three instances, each pairing an ordinal value with a decoded label and
 * a scale factor. The labels are decoded at class load, and fromLabel maps a label string back to
 * its instance. equals compares only the ordinal value.
 */
package com.lorrodor.shasta.document2;

public final class Level {

    /**
     * labels is declared above the constants because static initializers run in text order. The
     * constants read the array in reverse: SMALL takes labels[2] and LARGE takes labels[0].
     */
    private static String[] labels = new String[] { decodeString("".toCharArray()),
            decodeString("".toCharArray()), decodeString("".toCharArray()) };

    public static final Level SMALL = new Level(0,
            labels[2], 0.2f); 
    public static final Level MEDIUM = new Level(1, labels[1], 0.5f);
    public static final Level LARGE = new Level(2, labels[0], 0.9f);
    /**
     * DEFAULT is the same object as LARGE, so both == and equals match it.
     */
    public static final Level DEFAULT = LARGE;

    private int value;
    private String label;
    private float factor;

    /**
     * Matching uses case-sensitive equals and is checked in the order SMALL, MEDIUM, LARGE. If two
     * labels were equal, the earlier level wins. A null or unmatched label yields SMALL, not
     * DEFAULT (LARGE).
     */
    public static Level fromLabel(String label) {
        if (label != null) {
            if (label.equals(SMALL.getLabel())) {
                return SMALL;
            } else if (label.equals(MEDIUM.getLabel())) {
                return MEDIUM;
            } else if (label.equals(LARGE.getLabel())) {
                return LARGE;
            }
        }
        // default
        return SMALL;
    }

    private Level( int value, String label, float factor) {
        this.value = value;
        this.label = label;
        this.factor = factor;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public float getFactor() {
        return factor;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Level)) {
            return false;
        }
        Level other = (Level) obj;
        // note: we don't compare the factor
        return other.getValue() == getValue();
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0; i < charArray.length; i++) {
            char base_char = charArray[i];
            int code_char = compileType(i);

            base_char = (char) (base_char ^ code_char);
            charArray[i] = base_char;
        }

        String codedstring = new String(charArray).intern();
        return codedstring;
    }

    /**
     * The key is chosen by i % 5. For example, position 5 wraps to case 0 and uses 79, the same
     * key as position 0.
     */
    private static int compileType(int alt_num) {
        int code = 0;

        switch (alt_num % 5) {
        case 0:
            code = 79;
            break;
        case 1:
            code = 25;
            break;
        case 2:
            code = 15;
            break;
        case 3:
            code = 62;
            break;
        default:
            code = 74;
        }

        return code;
    }
}
