package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * A constant item identified by a key, with a label and an
 * icon taken from the resources.
 */
public class ComboItem {
    public static final ComboItem variantA;
    public static final ComboItem variantB;
    public static final ComboItem variantC;
    public static final ComboItem variantD;
    public static final ComboItem variantE;
    public static final ComboItem variantF;
    private String key;
    private String label;
    private Icon icon;

    private static final String[] keys;


    static {
        keys = new String[8];
        char[] chars = "".toCharArray();
        // Decode the chars
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (((int) chars[i]) ^ 'a');
                    break;
                }
                case 1: {
                    chars[i] = (char) (((int) chars[i]) ^ 't');
                    break;
                }
                case 2: {
                    chars[i] = (char) (((int) chars[i]) ^ '[');
                    break;
                }
                case 3: {
                    chars[i] = (char) (((int) chars[i]) ^ 'P');
                    break;
                }
                default: {
                    chars[i] = (char) (((int) chars[i]) ^ '}');
                    break;
                }
            }

        }
        // Now write the chars back
        String key = new String(chars).intern();
        keys[0] = key;
        chars = "".toCharArray();

        // Decode the chars
        i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (((int) chars[i]) ^ 'a');
                    break;
                }
                case 1: {
                    chars[i] = (char) (((int) chars[i]) ^ 't');
                    break;
                }
                case 2: {
                    chars[i] = (char) (((int) chars[i]) ^ '[');
                    break;
                }
                case 3: {
                    chars[i] = (char) (((int) chars[i]) ^ 'P');
                    break;
                }
                default: {
                    chars[i] = (char) (((int) chars[i]) ^ '}');
                    break;
                }
            }

        }
        // Now write the chars back
        key = new String(chars).intern();
        keys[1] = key;
        chars = "".toCharArray();

        // Decode the chars
        i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (((int) chars[i]) ^ 'a');
                    break;
                }
                case 1: {
                    chars[i] = (char) (((int) chars[i]) ^ 't');
                    break;
                }
                case 2: {
                    chars[i] = (char) (((int) chars[i]) ^ '[');
                    break;
                }
                case 3: {
                    chars[i] = (char) (((int) chars[i]) ^ 'P');
                    break;
                }
                default: {
                    chars[i] = (char) (((int) chars[i]) ^ '}');
                    break;
                }
            }

        }
        // Now write the chars back
        key = new String(chars).intern();
        keys[2] = key;
        chars = "".toCharArray();
        // Decode the chars
        i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (((int) chars[i]) ^ 'a');
                    break;
                }
                case 1: {
                    chars[i] = (char) (((int) chars[i]) ^ 't');
                    break;
                }
                case 2: {
                    chars[i] = (char) (((int) chars[i]) ^ '[');
                    break;
                }
                case 3: {
                    chars[i] = (char) (((int) chars[i]) ^ 'P');
                    break;
                }
                default: {
                    chars[i] = (char) (((int) chars[i]) ^ '}');
                    break;
                }
            }

        }
        // Now write the chars back
        key = new String(chars).intern();
        keys[3] = key;
        chars = "".toCharArray();
        // Decode the chars
        i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (((int) chars[i]) ^ 'a');
                    break;
                }
                case 1: {
                    chars[i] = (char) (((int) chars[i]) ^ 't');
                    break;
                }
                case 2: {
                    chars[i] = (char) (((int) chars[i]) ^ '[');
                    break;
                }
                case 3: {
                    chars[i] = (char) (((int) chars[i]) ^ 'P');
                    break;
                }
                default: {
                    chars[i] = (char) (((int) chars[i]) ^ '}');
                    break;
                }
            }

        }
        // Now write the chars back
        key = new String(chars).intern();
        keys[4] = key;
        chars = "".toCharArray();
        // Decode the chars
        i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (((int) chars[i]) ^ 'a');
                    break;
                }
                case 1: {
                    chars[i] = (char) (((int) chars[i]) ^ 't');
                    break;
                }
                case 2: {
                    chars[i] = (char) (((int) chars[i]) ^ '[');
                    break;
                }
                case 3: {
                    chars[i] = (char) (((int) chars[i]) ^ 'P');
                    break;
                }
                default: {
                    chars[i] = (char) (((int) chars[i]) ^ '}');
                    break;
                }
            }

        }
        // Now write the chars back
        key = new String(chars).intern();
        keys[5] = key;
        chars = "".toCharArray();
        // Decode the chars
        i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (((int) chars[i]) ^ 'a');
                    break;
                }
                case 1: {
                    chars[i] = (char) (((int) chars[i]) ^ 't');
                    break;
                }
                case 2: {
                    chars[i] = (char) (((int) chars[i]) ^ '[');
                    break;
                }
                case 3: {
                    chars[i] = (char) (((int) chars[i]) ^ 'P');
                    break;
                }
                default: {
                    chars[i] = (char) (((int) chars[i]) ^ '}');
                    break;
                }
            }

        }
        // Now write the chars back
        key = new String(chars).intern();
        keys[6] = key;
        chars = "".toCharArray();
        // Decode the chars
        i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (((int) chars[i]) ^ 'a');
                    break;
                }
                case 1: {
                    chars[i] = (char) (((int) chars[i]) ^ 't');
                    break;
                }
                case 2: {
                    chars[i] = (char) (((int) chars[i]) ^ '[');
                    break;
                }
                case 3: {
                    chars[i] = (char) (((int) chars[i]) ^ 'P');
                    break;
                }
                default: {
                    chars[i] = (char) (((int) chars[i]) ^ '}');
                    break;
                }
            }

        }
        // Now write the chars back
        key = new String(chars).intern();
        keys[7] = key;

        variantA = new ComboItem(keys[7]);
        variantB = new ComboItem(keys[6]);
        variantC = new ComboItem(keys[3]);
        variantD = new ComboItem(keys[4]);
        variantE = new ComboItem(keys[5]);
        variantF = new ComboItem(keys[2]);
    }

    /**
     * Creates an instance of <code>ComboItem</code> with the label
     * and icon looked up in the resources for the given key.
     *
     * @param key a String constant for the item.
     */
    private ComboItem(String key) {
        this.key = key;
        this.label = QResourceManager.getInstance().getString(keys[0] + key);
        this.icon = QResourceManager.getInstance().getImage(keys[1] + key);
    }

    /**
     * Returns <code>true</code> if and only if the given object
     * refers to an item with the same constant key as this
     * item.
     *
     * @param obj the reference object with which to compare.
     * @return <code>true</code> if the key of the given object is the same as the one for this object; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ComboItem))
            return (false);

        return this.key.equals(((ComboItem) obj).key);
    }

    /**
     * Returns the string constant key object for this
     * item.
     *
     * @return the constant "key" object that uniquely identifies this object.
     */
    public String getKey() {
        return (this.key);
    }

    /**
     * Returns the String label configured for this
     * item.
     *
     * @return the item label.
     */
    public String getLabel() {
        return (this.label);
    }

    /**
     * Returns the Icon configured for this item.
     *
     * @return the item Icon if any; <code>null</code> otherwise.
     */
    public Icon getIcon() {
        return (this.icon);
    }

    /**
     * Returns the item as a String. The method returns the
     * item's label.
     *
     * @return the item label.
     */
    public String toString() {
        return (this.label);
    }

    /**
     * Returns the constant ComboItem object for the given string key.
     *
     * @param key the key for which to get the combo item object.
     * @return the combo item for the given key, or <code>null</code> if there is none.
     */
    public static ComboItem forKey(String key) {
        if (key.equals(variantA.getKey())) {
            return (variantA);
        } else if (key.equals(variantB.getKey())) {
            return (variantB);
        } else if (key.equals(variantC.getKey())) {
            return (variantC);
        } else if (key.equals(variantD.getKey())) {
            return (variantD);
        } else if (key.equals(variantE.getKey())) {
            return (variantE);
        } else if (key.equals(variantF.getKey())) {
            return (variantF);
        }

        return (null);
    }
}
