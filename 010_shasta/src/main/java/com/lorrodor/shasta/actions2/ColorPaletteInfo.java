/*
 * Singleton document type for color palettes: its constructor sets the file extension, the small
 * and large icons and a resource-provided key, and createDocument hands out a new, empty
 * ColorPalette.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class ColorPaletteInfo extends DocumentType
{
    /**
     * This must stay declared above INSTANCE: static fields initialize in text order, and the
     * constructor reads MESSAGES, which would still be null if INSTANCE came first.
     */
    private static final String[] MESSAGES = {decodeString(""), decodeString(""), decodeString(""), decodeString("")};

    public static final ColorPaletteInfo INSTANCE = new ColorPaletteInfo();

    // Decodes an obfuscated string constant.
    private static String decodeString(String s) {
        // Each char is XORed with 47, 56, 117, 23 or 125, picked by its index modulo 5.
        char[] a = s.toCharArray();
        for (int i = 0, ln = a.length; i < ln; i++) {
            char c = a[i];
            switch(i % 5) {
            case 0:
                c = (char) (c ^ '/');
                break;
            case 1:
                c = (char) (c ^ '8');
                break;
            case 2:
                c = (char) (c ^ 'u');
                break;
            case 3:
                c = (char) (c ^ '\u0017');
                break;
            default:
                c = (char) (c ^ '}');
                break;
            }
            a[i] = c;
        }
        return (new String(a)).intern();
    }

    private ColorPaletteInfo()
    {
        setExtension(MESSAGES[3]);
        setIcon(QResourceManager.getInstance().getImage(MESSAGES[1]));
        setLargeIcon(QResourceManager.getInstance().getImage(MESSAGES[0]));
        setKey(QResourceManager.getInstance().getString(MESSAGES[2]));
    }

    @Override
    public DocumentItem createDocument()
    {
        return new ColorPalette();
    }
}
