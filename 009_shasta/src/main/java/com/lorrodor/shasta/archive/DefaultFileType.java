/*
 * Defines a singleton document type, set not visible, whose key, extension and icons come from a
 * decoded string table, and which creates XmlNode documents.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

/**
 * The default file type.
 */
public class DefaultFileType extends DocumentType {

    /**
     * Must stay declared before INSTANCE, because static fields initialise in order and the
     * constructor reads this table.
     */
    private static String[] strings = new String[]{
            decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString("")};

    /**
     * The singleton.
     */
    public static final DefaultFileType INSTANCE = new DefaultFileType();

    /**
     * Constructor.
     */
    private DefaultFileType() {
        super();
        // Table order as used here: key 0, extension 1, large icon 2, small icon 3.
        setExtensions(new String[]{strings[1]});
        setIcon(ResourceManager.getInstance().loadIcon(strings[3]));
        setLargeIcon(ResourceManager.getInstance().loadIcon(strings[2]));
        setKey(strings[0]);
        setVisible(false);
    }

    public DocumentItem createDocument() {
        return new XmlNode();
    }

    /**
     * Decodes an obfuscated string with a repeating five-value XOR key.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles by index mod 5; for example, index 7 gives 7 % 5 = 2, so key 35.
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
