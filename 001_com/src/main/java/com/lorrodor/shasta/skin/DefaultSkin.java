/*
 * Registers skin documents with the document framework: the shared DEFAULT instance sets its
 * extension, small and large icons and key from resource lookups when it is built, and
 * createDocument hands back a new, empty Skin for each skin document the framework opens.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type for skins; creates {@link Skin} documents.
 */
public final class DefaultSkin extends DocumentType {

    /**
     * Built once at class load; the constructor uses index 1 for the extension, 3 for the small
     * icon, 0 for the large icon and 2 for the key.
     */
    private static final String[] strings = {
        unscramble(""),
        unscramble(""),
        unscramble(""),
        unscramble("")};

    /**
     * One shared instance; Skin.getType returns it and SkinCache registers it with
     * DocumentManager.
     */
    public static final DefaultSkin DEFAULT = new DefaultSkin();

    @Override
    public DocumentItem createDocument() {
        return new Skin();
    }

    public DefaultSkin() {
        setExtension(strings[1]);
        setIcon(QResourceManager.getInstance().getImage(strings[3]));
        setLargeIcon(QResourceManager.getInstance().getImage(strings[0]));
        setKey(QResourceManager.getInstance().getString(strings[2]));
    }

    // Reverses the XOR applied to the string constants.
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            // XORs each char with the key char at i modulo the key length, so the key repeats
            // along the input; applying it twice restores the input.
            chars[i] ^= "E\024HZ\r".charAt(i % "E\024HZ\r".length());
        }
        return new String(chars).intern();
    }
}
