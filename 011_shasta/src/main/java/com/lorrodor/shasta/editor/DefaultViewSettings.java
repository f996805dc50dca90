/*
 * The single shared document type for ViewSettings. Its private constructor runs once, while
 * INSTANCE is initialized, and sets the extension, the small and large icons, and a key looked up
 * as a resource, all taken from the decoded keys table. createDocument returns a new ViewSettings
 * whose section list starts empty, so its sections must still be built or read.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Document type for view settings documents.
 */
public class DefaultViewSettings extends DocumentType {
    /**
     * Must stay above INSTANCE. Static fields initialize in text order and the constructor reads
     * this table, so if it were placed below INSTANCE it would still be null.
     */
    private static String[] keys = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };
    public static final DefaultViewSettings INSTANCE = new DefaultViewSettings();

    private DefaultViewSettings() {
        setExtension(keys[0]);
        // Index 2 gives the small icon and index 1 the large one; index 3 is a resource key, not
        // the value that is stored.
        setIcon(ResourceManager.getInstance().loadIcon(keys[2]));
        setLargeIcon(ResourceManager.getInstance().loadIcon(keys[1]));
        setKey(ResourceManager.getInstance().getString(keys[3]));
    }

    @Override
    public DocumentItem createDocument() {
        return new ViewSettings();
    }

    private static String decode(String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
