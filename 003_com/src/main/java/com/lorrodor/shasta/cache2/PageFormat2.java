/*
 * Describes the page-set document type as a singleton: the constructor sets its extension, small
 * and large icons and key from resource lookups, and createDocument returns a new empty PageSet.
 * The resource keys are decoded in the static block before INSTANCE is built, because the
 * constructor reads them.
 */
package com.lorrodor.shasta.cache2;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public class PageFormat2 extends DocumentType {
    public static final PageFormat2 INSTANCE;

    private static final String[] resourceKeys;

    @Override
    public DocumentItem createDocument() {
        // Each call returns a fresh, empty page set.
        return new PageSet();
    }

    private PageFormat2() {
        this.setExtension(resourceKeys[2]);
        this.setIcon(QResourceManager.getInstance().getImage(resourceKeys[0]));
        this.setLargeIcon(QResourceManager.getInstance().getImage(resourceKeys[3]));
        // Unlike the icons, the key is a resolved resource string, not the raw decoded key.
        this.setKey(QResourceManager.getInstance().getString(resourceKeys[1]));
    }

    static {
        resourceKeys = new String[]{xorDecode(""), xorDecode(""), xorDecode(""), xorDecode("")};
        INSTANCE = new PageFormat2();
    }

    // Decodes an encoded string constant with a repeating five-char XOR key.
    private static String xorDecode(String src) {
        char[] chars = src.toCharArray();
        for(int i = 0; i < chars.length; ++i) {
            // Positions 0, 5, 10 and so on all use 'N', as the key repeats every five characters.
            switch(i % 5) {
            case 0:
                chars[i] ^= 'N';
                break;
            case 1:
                chars[i] ^= 'V';
                break;
            case 2:
                chars[i] ^= '6';
                break;
            case 3:
                chars[i] ^= 'T';
                break;
            case 4:
                chars[i] ^= 'z';
            }
        }

        return (new String(chars)).intern();
    }
}
