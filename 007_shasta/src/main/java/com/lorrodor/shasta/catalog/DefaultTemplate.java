/*
 * Defines the single document type for catalogs: one shared instance whose constructor fills in
 * the file extension, a small and a large icon and a key from resource lookups, and whose
 * createDocument makes an empty Catalog. Catalog.getType returns this instance, and CatalogManager
 * registers it and uses its extension and file filter to find catalog files.
 */
package com.lorrodor.shasta.catalog;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * A FileType that is used as the single template for creating
 * Catalogs.
 */
public class DefaultTemplate extends DocumentType {

    public static final DefaultTemplate INSTANCE;
    private static final String[] strings = {
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
    };

    static {
        // Runs after the strings array above is filled, because static initializers run in source
        // order, so the constructor can read it.
        INSTANCE = new DefaultTemplate();
    }

    private DefaultTemplate() {
        setExtension(strings[2]);
        setIcon(QResourceManager.getInstance().getImage(strings[3]));
        setLargeIcon(QResourceManager.getInstance().getImage(strings[0]));
        setKey(QResourceManager.getInstance().getString(strings[1]));

    }

    @Override
    public DocumentItem createDocument() {
        return new Catalog();
    }

    // strings are stored XOR-encoded
    private static String decodeString(char[] chars) {
        // Each char is XORed in place with one of five keys picked by its index modulo 5 (index 7,
        // for example, uses key 61), and the result is interned.
        for(int i = 0, max = chars.length; (max = max) > i; i++) {
            char current = chars[i];
            char xor;
            switch(i % 5) {
                case 0:
                    xor = 90;
                    break;
                case 1:
                    xor = 19;
                    break;
                case 2:
                    xor = 61;
                    break;
                case 3:
                    xor = 111;
                    break;
                default:
                    xor = 53;
                    break;
            }
            current = (char) (current ^ xor);
            chars[i] = current;
        }
        return String.valueOf(chars).intern();
    }
}
