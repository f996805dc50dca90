/*
 * Defines a hidden document type, held as one shared instance, which at construction registers
 * file extensions, two icons and a resource key taken from a decoded string table, and which
 * creates a TextDocument for each new document.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * This document type is disabled and creates text documents.
 *
 */

public class PlaceholderImage extends DocumentType {

    //
    // our encoded strings
    //
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    //
    // our singleton instance
    //
    public static final PlaceholderImage INSTANCE = new PlaceholderImage();

    //
    // private constructor (use the singleton instead!)
    //
    private PlaceholderImage() {
        // Seven of the ten decoded entries become extensions; STRINGS must be filled before
        // INSTANCE is built, which its earlier declaration ensures.
        String aliases[] = {STRINGS[8], STRINGS[6], STRINGS[2], STRINGS[1],
                STRINGS[9], STRINGS[5], STRINGS[4]};
        super.setExtensions(aliases);
        super.setIcon(QResourceManager.getInstance().getImage(STRINGS[7]));
        super.setLargeIcon(QResourceManager.getInstance().getImage(STRINGS[0]));
        super.setKey(QResourceManager.getInstance().getString(STRINGS[3]));
        super.setVisible(false);
    }

    //
    // returns a new instance of this documentType
    //
    @Override
    public DocumentItem createDocument() {
        // A TextDocument is returned rather than an image document, so files with these extensions
        // are handled as text.
        return new TextDocument();
    }

    //
    // decode an encoded string
    //
    private static String decode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            // Keys repeat every five characters: index 7 takes key 83 because 7 % 5 is 2.
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 67;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning returns the canonical shared copy, so equal decoded strings are the same
        // object.
        return new String(chars).intern();
    }

}
