/*
 * Defines the document type for skin files. Its single shared instance DEFAULT takes its file
 * extension, small and large icons and key from decoded constant strings, with the icons and key
 * fetched through QResourceManager. createDocument hands out a new SkinDescriptor for each
 * document of this type.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class DefaultSkin extends DocumentType {

    private static final String[] messages = new String[] {
        unscramble(""),
        unscramble(""),
        unscramble(""),
        unscramble("")
    };

    /**
     * Declared after messages because static fields initialize in order. The constructor reads
     * that array, so moving this line above it would hand the setters null entries.
     */
    public static final DefaultSkin DEFAULT = new DefaultSkin();

    // decodes the XOR-masked constant strings
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five positions. For example, index 7 gives 7 % 5 = 2, so that
            // character is XORed with 76.
            switch (i % 5) {
            case 0:
                key = 23;
                break;
            case 1:
                key = 116;
                break;
            case 2:
                key = 76;
                break;
            case 3:
                key = 19;
                break;
            default:
                key = 31;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DefaultSkin() {
        setExtension(messages[1]);
        setIcon(QResourceManager.getInstance().getImage(messages[3]));
        setLargeIcon(QResourceManager.getInstance().getImage(messages[2]));
        setKey(QResourceManager.getInstance().getString(messages[0]));
    }

    @Override
    public com.lorrodor.shasta.document.DocumentItem createDocument() {
        return new SkinDescriptor();
    }

}
