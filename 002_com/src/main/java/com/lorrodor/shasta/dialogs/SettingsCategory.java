/*
 * A single document type for settings documents: the private constructor and the INSTANCE field
 * give one shared instance, and createDocument returns a fresh SettingsDocument on each call. The
 * constructor takes its extension directly from the key table and asks QResourceManager for both
 * icons and the key string.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class SettingsCategory extends DocumentType {

    /**
     * Index 1 is the extension, 0 the small icon, 3 the large icon, and 2 the resource string
     * passed to setKey.
     */
    private static final String[] RESOURCE_KEYS = {
        decode(""), decode(""), decode(""), decode("")
    };

    public static final SettingsCategory INSTANCE = new SettingsCategory();

    private SettingsCategory() {
        super();
        setExtension(RESOURCE_KEYS[1]);
        setIcon(QResourceManager.getInstance().getImage(RESOURCE_KEYS[0]));
        setLargeIcon(QResourceManager.getInstance().getImage(RESOURCE_KEYS[3]));
        setKey(QResourceManager.getInstance().getString(
            RESOURCE_KEYS[2]));
    }

    public DocumentItem createDocument() {
        return new SettingsDocument();
    }

    /** Decodes a string constant with a five-character XOR key. */
    private static String decode(String s) {
        // Each character is XORed with a key that cycles every five positions by index (110, 74,
        // 13, 31, 105), and the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
