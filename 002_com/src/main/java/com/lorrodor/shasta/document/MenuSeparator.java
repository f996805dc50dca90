/*
 * Singleton document type that registers one file extension, a small and a large icon from the
 * resource manager, and a key, and marks itself not visible. Its values come from a private string
 * table built in the static block. That block must finish before INSTANCE is created, because the
 * constructor indexes into the table. createDocument hands out a fresh XmlDocument on each call.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

class MenuSeparator extends DocumentType
{
    
    /**
     * The only instance; the private constructor keeps others from being made outside this class.
     */
    public static final MenuSeparator INSTANCE;
    
    /**
     * The static block fixes the order: entries 0 and 1 feed the large and small icons, 2 the
     * extension and 3 the key.
     */
    private static final String[] strings;
    
    private MenuSeparator()
    {
        setExtensions(new String[] { strings[2] });
        setIcon(QResourceManager.getInstance().getImage(strings[1]));
        setLargeIcon(QResourceManager.getInstance().getImage(strings[0]));
        setKey(strings[3]);
        setVisible(false);
    }
    
    @Override
    public DocumentItem createDocument()
    {
        // Each call returns a new XmlDocument; nothing is cached.
        return new XmlDocument();
    }
    
    // The strings that are not externalized.
    
    static
    {
        // Four entries are filled in order, and the index counter decides which slot each one
        // gets, so reordering the blocks changes which value becomes the extension, an icon or the
        // key.
        String[] decryptedStrings = new String[4];
        int index = 0;
        char[] characters = "".toCharArray();
        int key = 74;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 74;
                    break;
            }
            characters[i] ^= key;
        }
        decryptedStrings[index++] = new String(characters).intern();
        characters = "".toCharArray();
        key = 74;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 74;
                    break;
            }
            characters[i] ^= key;
        }
        decryptedStrings[index++] = new String(characters).intern();
        characters = "".toCharArray();
        key = 74;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 74;
                    break;
            }
            characters[i] ^= key;
        }
        decryptedStrings[index++] = new String(characters).intern();
        characters = "".toCharArray();
        key = 74;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 74;
                    break;
            }
            characters[i] ^= key;
        }
        decryptedStrings[index++] = new String(characters).intern();
        // The table is published before INSTANCE is built; swapping these two lines would leave
        // strings null when the constructor reads it.
        strings = decryptedStrings;
        INSTANCE = new MenuSeparator();
    }
}
