/*
 * Describes a document type that creates TextFileType documents, taking its extensions, icons and
 * key from a string table through QResourceManager. The static initializer fills the table before
 * it builds the single instance, because the private constructor reads the table.
 */
package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

/**
 * File type whose documents hold plain text.
 */
public final class SwfFileType extends DocumentType {

    /**
     * Global instance
     */
    public static final SwfFileType instance;

    /**
     * Registers seven extensions and looks up both icons and the key through QResourceManager;
     * setVisible(false) marks the type as not visible.
     */
    private SwfFileType() {
        this.setExtensions(new String[]{
                strings[2], strings[3], strings[0], strings[5],
                strings[4], strings[8], strings[7]
        });
        this.setIcon(QResourceManager.getInstance().getImage(strings[9]));
        this.setLargeIcon(QResourceManager.getInstance().getImage(strings[6]));
        this.setKey(QResourceManager.getInstance().getString(strings[1]));
        this.setVisible(false);
    }


    /**
     * Each call returns a new TextFileType, whose getType points back to this instance.
     */
    @Override
    public DocumentItem createDocument() {
        return new TextFileType();
    }

    private static final String[] strings;

    static {
        String[] items = new String[10];
        items[0] = xorToString0("".toCharArray());
        items[1] = xorToString0("".toCharArray());
        items[2] = xorToString0("".toCharArray());
        items[3] = xorToString0("".toCharArray());
        items[4] = xorToString0("".toCharArray());
        items[5] = xorToString0("".toCharArray());
        items[6] = xorToString0("".toCharArray());
        items[7] = xorToString0("".toCharArray());
        items[8] = xorToString0("".toCharArray());
        items[9] = xorToString0("".toCharArray());

        strings = items;

        instance = new SwfFileType();
    }

    /**
     * XORs each character in place with one of five keys, chosen by index mod 5, and interns the
     * result; index 3, for example, is XORed with 126.
     */
    private static String xorToString0(char[] chars) {
        char[] chars_ = chars;
        for (int i = 0; i < chars_.length; i++) {
            switch (i % 5) {
                case 0:
                    chars_[i] ^= 12;
                    break;

                case 1:
                    chars_[i] ^= 93;
                    break;

                case 2:
                    chars_[i] ^= 25;
                    break;

                case 3:
                    chars_[i] ^= 126;
                    break;

                default:
                    chars_[i] ^= 99;
                    break;
            }
        }

        return (new String(chars_)).intern();
    }

}
