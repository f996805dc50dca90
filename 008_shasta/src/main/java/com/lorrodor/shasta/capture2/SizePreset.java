/*
 * Defines a fixed set of six capture size presets, each identified by a key string and given a
 * label and an icon from QResourceManager when the class loads. The constructor is private, so
 * these six constants are the only instances. fromKey maps a stored key back to its constant, and
 * equals compares keys. AbstractCapturePanel saves getKey() to preferences and resolves it again
 * through fromKey.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class SizePreset {

    /**
     * Must stay above the preset constants: static initialisers run in source order, and each
     * constant's constructor reads strings, which would still be null if this block came later.
     */
    private static final String[] strings;
    static {
        // Eight slots: 0 is the label resource prefix, 1 the icon resource prefix, and 2 to 7 are
        // the six preset keys. The loop fills them in index order, transforming each string by
        // character position modulo 5 and interning it, and publishes the array after slot 7.
        String[] decoded = new String[8];

        {
            {
                String string = ""; //$NON-NLS-1$
                int defaultKey = -1;

                while (true) {
                    int key = defaultKey;

                    char[] ca = string.toCharArray();

                    for (int i = 0, p, l = ca.length; i < (p = l); i++)
                        ca[i] ^= (i % 5) != 4 ? (i % 5) != 3 ? (i % 5) != 2 ? (i % 5) != 1 ? 34 : 90 : 54 : 108 : 21;

                    string = new String(ca);

                    string = string.intern();

                    switch (key) {
                    case 0:
                        decoded[1] = string;
                        defaultKey = 1;
                        string = ""; //$NON-NLS-1$
                        continue;
                    case 1:
                        decoded[2] = string;
                        defaultKey = 2;
                        string = ""; //$NON-NLS-1$
                        continue;
                    case 2:
                        decoded[3] = string;
                        defaultKey = 3;
                        string = ""; //$NON-NLS-1$
                        continue;
                    case 3:
                        decoded[4] = string;
                        defaultKey = 4;
                        string = ""; //$NON-NLS-1$
                        continue;
                    case 4:
                        decoded[5] = string;
                        defaultKey = 5;
                        string = ""; //$NON-NLS-1$
                        continue;
                    case 5:
                        decoded[6] = string;
                        defaultKey = 6;
                        string = ""; //$NON-NLS-1$
                        continue;
                    case 6:
                        decoded[7] = string;
                        strings = decoded;
                        break;
                    default:
                        decoded[0] = string;
                        defaultKey = 0;
                        string = ""; //$NON-NLS-1$
                        continue;
                    }

                    break;
                }
            }
        }
    }

    /**
     * Each constant takes its key from a fixed slot; AbstractCapturePanel falls back to PRESET_A
     * when no stored key matches.
     */
    public static final SizePreset PRESET_A = new SizePreset(strings[5]);

    public static final SizePreset PRESET_B = new SizePreset(strings[4]);

    public static final SizePreset PRESET_C = new SizePreset(strings[3]);

    public static final SizePreset PRESET_D = new SizePreset(strings[7]);

    public static final SizePreset PRESET_E = new SizePreset(strings[2]);

    public static final SizePreset PRESET_F = new SizePreset(strings[6]);

    private String key;

    private String label;

    private Icon icon;

    /**
     * Constructor; label and icon are looked up from the resources.
     * 
     * @param key
     *            The key
     */
    private SizePreset(String key) {
        this.key = key;
        // Both lookups use a prefix plus the key, so a preset with key k reads its label from
        // strings[0]+k and its icon from strings[1]+k.
        this.label = QResourceManager.getInstance().getString(strings[0] + key);
        this.icon = QResourceManager.getInstance().getImage(strings[1] + key);
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Also false for null, because instanceof is false for null.
        if (!(obj instanceof SizePreset)) {
            return false;
        }
        SizePreset other = (SizePreset) obj;
        // Two presets are equal exactly when their keys are equal; label and icon are ignored.
        return key.equals(other.key);
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the icon
     */
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * @param key
     * @return the preset for the given key
     */
    public static SizePreset fromKey(String key) {
        // key must be non-null, because key.equals is called on it directly. The constants are
        // checked in order from A to F and the first match is returned; a key that matches none
        // returns null, which callers must handle.
        if (key.equals(PRESET_A.getKey())) {
            return PRESET_A;
        }
        if (key.equals(PRESET_B.getKey())) {
            return PRESET_B;
        }
        if (key.equals(PRESET_C.getKey())) {
            return PRESET_C;
        }
        if (key.equals(PRESET_D.getKey())) {
            return PRESET_D;
        }
        if (key.equals(PRESET_E.getKey())) {
            return PRESET_E;
        }
        if (key.equals(PRESET_F.getKey())) {
            return PRESET_F;
        }
        return null;
    }

}
