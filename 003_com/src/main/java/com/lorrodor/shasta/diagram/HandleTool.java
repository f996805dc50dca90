/*
 * Provides one shared document type, built in the static initializer, whose key, icons and
 * description come from QResourceManager and whose documents are converted by a
 * BinaryProjectConverter. createDocument returns a fresh DefaultPage each call.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.format.BinaryProjectConverter;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Singleton document type whose documents are created as
 * {@link DefaultPage} instances.
 */
public class HandleTool extends DocumentType
{
    public static final HandleTool INSTANCE;

    private static final String[] RESOURCE_KEYS;

    static
    {
        // The keys must be filled before INSTANCE is built, because the private constructor reads
        // them; swapping these two steps would hand the constructor a null array.
        String[] keys = new String[4];
        keys[0] = buildString("".toCharArray());
        keys[1] = buildString("".toCharArray());
        keys[2] = buildString("".toCharArray());
        keys[3] = buildString("".toCharArray());
        RESOURCE_KEYS = keys;

        INSTANCE = new HandleTool();
    }

    private HandleTool()
    {
        // Key 0 is the type key, key 1 looks up the description string, and keys 2 and 3 look up
        // the large and small images.
        setKey(RESOURCE_KEYS[0]);
        setLargeIcon(QResourceManager.getInstance().
                getImage(RESOURCE_KEYS[2]));
        setSmallIcon(QResourceManager.getInstance().
                getImage(RESOURCE_KEYS[3]));
        setDescription(QResourceManager.getInstance().
                getString(RESOURCE_KEYS[1]));
        setEnabled(true);
        setConverter(new BinaryProjectConverter());
    }

    @Override
    public DocumentItem createDocument()
    {
        // A new page is created on every call, so documents share no state through this type.
        return new DefaultPage();
    }

    private static String buildString(char[] key)
    {
        // XOR-decodes the characters with a five-value repeating key
        for (int i = 0, x = key.length; i < x; i++)
        {
            key[i] = (char) (key[i] ^
                    (i % 5 == 0 ?
                            'S' :
                            (i % 5 == 1 ?
                                    '\031' :
                                    (i % 5 == 2 ?
                                            '{' :
                                            (i % 5 == 3 ? 70 : 5)))));
        }
        return new String(key).intern();
    }

}
