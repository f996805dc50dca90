/*
 * Singleton document type for project files: it sets the file extension, a small and a large icon
 * from QResourceManager and a key string, and createDocument returns a new empty Project for each
 * call.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type for projects.
 */
public class ProjectType extends DocumentType
{
    private static final String[] STRINGS = new String[] {
        decode(""), decode(""), decode(""), decode("")
    };

    /**
     * STRINGS is declared above this line, and static fields initialise in textual order, so it is
     * filled before the constructor reads it; otherwise the constructor would read a null array.
     */
    public static final ProjectType INSTANCE = new ProjectType();

    private ProjectType()
    {
        setExtension(STRINGS[2]);
        setIcon(QResourceManager.getInstance().getImage(STRINGS[1]));
        setLargeIcon(QResourceManager.getInstance().getImage(STRINGS[3]));
        // Only the key goes through a string lookup; the extension and image names are used as
        // decoded.
        setKey(QResourceManager.getInstance().getString(STRINGS[0]));
    }
    
    @Override
    public DocumentItem createDocument() {
        return new Project();
    }

    /**
     * Each char is XORed with one of five fixed keys chosen by index mod 5; the result is
     * interned.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
