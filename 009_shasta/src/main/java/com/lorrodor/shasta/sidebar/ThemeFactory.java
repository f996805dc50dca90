/*
 * Describes the theme file type as one shared instance. Its constructor sets the extension, the
 * small and large icons and a localized key from resources, and createDocument hands out fresh
 * ThemeSettings objects.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * The file type that creates theme settings
 */
public class ThemeFactory extends DocumentType
{
    /**
     * Icon keys, name key and extension
     */
    private static final String[] strings =
        {
        decode(""), decode(""), decode(""), decode("") };

    /**
     * The one and only instance
     */
    public static final ThemeFactory INSTANCE = new ThemeFactory();

    /**
     * Constructor
     */
    private ThemeFactory()
    {
        super();
        // The strings array is declared above INSTANCE, so it is already filled when this
        // constructor runs during class initialization; if INSTANCE were declared first, strings
        // would still be null here.
        setExtension(strings[3]);
        setIcon(ResourceManager.getInstance().loadIcon(strings[0]));
        setLargeIcon(ResourceManager.getInstance().loadIcon(strings[1]));
        // The key is the text ResourceManager returns for the constant, not the constant itself,
        // so it depends on the loaded resources.
        setKey(ResourceManager.getInstance().getString(strings[2]));
    }

    /**
     * Factory method
     */
    @Override
    public DocumentItem createDocument()
    {
        // Each call returns a new, empty and enabled ThemeSettings; defaults are not loaded here.
        return new ThemeSettings();
    }

    /**
     * Reverses the XOR masking of a string constant
     */
    private static String decode( String text )
    {
        // Each char is XORed with a key chosen by its position modulo 5, cycling through 120, 37,
        // 35, 29 and 60; position 6 gives 6 % 5 = 1, so key 37. Running the same pass again
        // restores the input.
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
