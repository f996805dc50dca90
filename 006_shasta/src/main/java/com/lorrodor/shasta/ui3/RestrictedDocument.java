package com.lorrodor.shasta.ui3;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * RestrictedDocument is a document object which restricts the text
 * that can be typed by the user to at most seven characters, allowing a
 * leading '#' and otherwise only characters from a fixed set.
 */

public class RestrictedDocument extends PlainDocument {

    private static final String allowedChars = decode("");
    final ColorField owner;

    /**
     * Constructs a document owned by a color field.
     */
    protected RestrictedDocument(ColorField owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (offset + str.length() > 7) {
            owner.toolkit.beep();
            return;
        }

        for (int i = 0; i < str.length(); ++i) {
            if (!isAllowedChar(offset + i, str.charAt(i))) {
                owner.toolkit.beep();
                return;
            }
        }

        super.insertString(offset, str, a);
    }


    protected boolean isAllowedChar(int pos, char ch) {
        if ((pos == 0) && (ch == '#')) {
            return true;
        }

        return (allowedChars.indexOf(ch) != -1);
    }

    /**
     * Decodes a masked string.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
