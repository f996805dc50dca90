/*
 * Defines a single hidden document type for previews, reached through the INSTANCE singleton. The
 * private constructor sets the extension, small and large icons and key from strings looked up
 * through QResourceManager, and hides the type. createDocument yields no document item for it.
 */
package com.lorrodor.shasta.preview;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type used for previews.
 */
public class PreviewTab extends DocumentType {
    
    public static final String title = decode("");

    private static final String[] strings = {
		/* 0 */decode(""),
		/* 1 */decode(""),
		/* 2 */decode(""),
	};

    /**
     * Declared after title and strings so that both are already initialised when this constructor
     * runs; moving it above them would hand the constructor null values.
     */
    public static final PreviewTab INSTANCE = new PreviewTab();
    
    public static boolean enabled2 = false;
    
    private PreviewTab()
    {
        setExtensions(new String[] {title});
        setIcon(QResourceManager.getInstance().getImage(strings[2]));
        setLargeIcon(QResourceManager.getInstance().getImage(strings[0]));
        setKey(QResourceManager.getInstance().getString(strings[1]));
        setVisible(false);
    }

    /*
     * @see com.lorrodor.shasta.document.DocumentType#getType()
     */
    @Override
    public DocumentItem createDocument()
    {
        return null;
    }

    /** Decodes an obfuscated string literal. */
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // sixth character reuses the first key; the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 21;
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
