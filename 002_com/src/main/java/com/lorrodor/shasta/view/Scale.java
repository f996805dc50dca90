/*
 * A closed set of four scale levels, each with a code from 0 to 3, a name and a factor between 0.2
 * and 1.0. DEFAULT is the same instance as HIGH. `fromString` looks a level up by its exact name
 * and falls back to LOW for null or unknown input. Equality goes by code alone.
 */
package com.lorrodor.shasta.view;

public final class Scale {

    private static final String[] labels;

    public static final Scale LOW;

    public static final Scale MEDIUM;

    public static final Scale HIGH;

    public static final Scale FULL;

    public static final Scale DEFAULT;

    private int code;

    private String name;

    private float scale;

    static {

        String[] strings0 = new String[4];

        strings0[0] = decode("");
        strings0[1] = decode("");
        strings0[2] = decode("");
        strings0[3] = decode("");

        labels = strings0;

        // Labels are assigned out of array order: LOW takes `labels[2]`, MEDIUM `labels[3]`, HIGH
        // `labels[1]` and FULL `labels[0]`.
        LOW = new Scale(0, labels[2], 0.2f);
        MEDIUM = new Scale(1, labels[3], 0.5f);
        HIGH = new Scale(2, labels[1], 0.9f);
        FULL = new Scale(3, labels[0], 1.0f);
        DEFAULT = HIGH;
    }

    /**
     * Same position-mod-5 XOR scheme as elsewhere in this package, but with this class's own five
     * keys.
     */
    private static String decode(String partial) {

        char[] chars = partial.toCharArray();

        for (int i = 0, count = chars.length; i < count; i++) {

            switch (i % 5) {

            case 0:
                chars[i] ^= 0x58;
                break;
            case 1:
                chars[i] ^= 0x45;
                break;
            case 2:
                chars[i] ^= 0x62;
                break;
            case 3:
                chars[i] ^= 0x52;
                break;
            default:
                chars[i] ^= 0x53;
            }
        }

        return new String(chars).intern();
    }

    /**
     * Returns the scale with the given name, or LOW if none matches.
     */
    public static Scale fromString(String s) {

        // Names are compared with `equals`, so the match is exact and case-sensitive. For example,
        // null or any unmatched string returns LOW, not DEFAULT.
        if (s != null) {
            if (s.equals(LOW.getName())) {
                return LOW;
            }
            else if (s.equals(MEDIUM.getName())) {
                return MEDIUM;
            }
            else if (s.equals(HIGH.getName())) {
                return HIGH;
            }
            else if (s.equals(FULL.getName())) {
                return FULL;
            }
        }

        return LOW;
    }

    /**
     * The constructor is private, so the four constants are the only instances there can be.
     */
    private Scale(int code, String name, float scale) {
        this.code = code;
        this.name = name;
        this.scale = scale;
    }

    /**
     * @return Returns the code.
     */
    public int getCode() {
        return code;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return Returns the scale.
     */
    public float getScale() {
        return scale;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof Scale)) {
            return false;
        }

        return (((Scale)obj).getCode() == getCode());
    }
}
