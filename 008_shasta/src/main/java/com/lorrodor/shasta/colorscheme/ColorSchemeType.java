/*
 * Describes the color scheme document type. A single shared instance, created at class load, takes
 * its extension, small and large icons, and key from the resource manager. createDocument supplies
 * new ColorScheme objects for that type.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type of color scheme documents.
 */
public class ColorSchemeType extends DocumentType {

    private static final String[] messages = new String[]{
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    /**
     * Declared after messages, so static initialization fills the array before the constructor
     * reads it.
     */
    public static final ColorSchemeType instance = new ColorSchemeType();

    private ColorSchemeType() {
        this.setExtension(messages[1]);
        this.setIcon(QResourceManager.getInstance().getImage(messages[2]));
        this.setLargeIcon(QResourceManager.getInstance().getImage(messages[0]));
        this.setKey(QResourceManager.getInstance().getString(messages[3]));
    }

    /**
     * Creates new document.
     *
     * @return color scheme document
     */
    @Override
    public DocumentItem createDocument() {
        // The new scheme has no sections. Callers add the defaults or read a document to fill it.
        return new ColorScheme();
    }

    /**
     * Same position-keyed XOR as the other decoders in this package, with this class's own five
     * keys; the result is interned.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
