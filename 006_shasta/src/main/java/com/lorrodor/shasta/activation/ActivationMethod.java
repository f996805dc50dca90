/*
 * A fixed set of activation methods, each pairing an integer code from 1001 to 1005 with a display
 * label that the resource manager returns for a key produced by decode. Instances are created only
 * in the static initializer, so each code has exactly one shared object. fromCode maps a stored
 * code back to that object, and toString supplies the label for display.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;

public class ActivationMethod {

    private int code;

    private String label;

    /**
     * This array must stay declared above the constants. Static fields initialize in text order,
     * so if it moved below them it would still be null when they read from it.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };
    public static final ActivationMethod ONLINE = new ActivationMethod(1001,
            QResourceManager.getInstance().getString(strings[1]));
    public static final ActivationMethod OFFLINE = new ActivationMethod(1002,
            QResourceManager.getInstance().getString(strings[0]));
    public static final ActivationMethod PHONE = new ActivationMethod(1003,
            QResourceManager.getInstance().getString(strings[3]));
    public static final ActivationMethod EMAIL = new ActivationMethod(1004,
            QResourceManager.getInstance().getString(strings[4]));
    public static final ActivationMethod MANUAL = new ActivationMethod(1005,
            QResourceManager.getInstance().getString(strings[2]));
    
    private ActivationMethod(int code, String label) {
        this.code = code;
        this.label = label;
    }
    
    @Override
    public String toString() {
        return label;
    }
    
    public int getCode() {
        return code;
    }

    /**
     * Compares the code against the five constants in turn. Any other code, such as 0 or 1006,
     * returns null, so callers must handle null.
     */
    public static ActivationMethod fromCode(int code) {
        if (code == ONLINE.getCode()) {
            return ONLINE;
        }
        else if (code == OFFLINE.getCode()) {
            return OFFLINE;
        }
        else if (code == PHONE.getCode()) {
            return PHONE;
        }
        else if (code == EMAIL.getCode()) {
            return EMAIL;
        }
        else if (code == MANUAL.getCode()) {
            return MANUAL;
        }
        return null;
    }

    // decodes a constant string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The XOR key repeats every five characters, so character 5 uses the same key, 117, as
            // character 0. XOR is its own inverse, so applying decode twice gives back the input.
            switch (i % 5) {
            case 0:
                key = 117;
                break;
            case 1:
                key = 87;
                break;
            case 2:
                key = 28;
                break;
            case 3:
                key = 11;
                break;
            default:
                key = 52;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
