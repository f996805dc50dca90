/*
 * Defines the document-type singleton whose createDocument produces ItemStyle objects. The type is
 * configured with an extension, a small and a large icon, and a key from QResourceManager, using
 * four labels decoded from XOR-encoded literals at class initialization.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public final class DefaultImageSet extends DocumentType {
    
    /**
     * The constructor uses index 0 as the extension, 1 as the string key, 2 as the small icon and
     * 3 as the large icon.
     */
    private static final String[] labels = new String[] {
        decode(""), decode(""), decode(""), decode(""),
    };
    
    public static final DefaultImageSet INSTANCE;
    
    @Override
    public DocumentItem createDocument() {
        return new ItemStyle();        
    }
    
    public DefaultImageSet() {
        setExtension(labels[0]);
        setIcon(QResourceManager.getInstance().getImage(labels[2]));
        setLargeIcon(QResourceManager.getInstance().getImage(labels[3]));
        setKey(QResourceManager.getInstance().getString(labels[1]));
    }

    // decodes an XOR-encoded string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // The key cycles through five values by position modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        // Static initializers run in source order, so this runs after labels is filled; moved
        // above the labels initializer, the constructor would index a null array.
        INSTANCE = new DefaultImageSet();
    }

}
