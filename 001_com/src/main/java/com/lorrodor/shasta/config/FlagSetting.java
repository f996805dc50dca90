/*
 * Loads a leaf node that holds a FontBlock and one boolean flag, both read from the same element's
 * attributes. load never calls loadChildren, so elements nested inside are not turned into nodes.
 * ConfigSection keeps only the last FlagSetting it receives.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * Loads a font block and a boolean flag from an element.
 */
public final class FlagSetting extends ConfigNode
{
    /**
     * Both names are decoded once, when the class loads, by passing the literal's char array
     * straight to charsToString, with no stringToChars step.
     */
    public static final String typeName =
        charsToString("".toCharArray());

    @Override
    public String getTypeName()
    {
        return typeName;
    }

    private static final String attrName =
        charsToString("".toCharArray());

    private boolean enabled;
    private com.lorrodor.shasta.settings.xml.model.attributes.blocks.FontBlock config;

    @Override
    public void load(Element element)
        throws Exception
    {
        // A new block is created on each load, so reloading replaces the old font settings.
        config = new com.lorrodor.shasta.settings.xml.model.attributes.blocks.FontBlock();
        config.load(element);
        // The flag is false when the attribute is absent.
        enabled = XmlValueConverter.getAttributeBoolean(element, attrName, false);
    }

    /**
     * XORs each char with a value chosen by index modulo 5; indexes 4, 9 and so on keep the
     * initial value. The result is interned.
     */
    private static String charsToString(char[] _chars)
    {
        int iMax = _chars.length;
        char[] chars2 = _chars;
        for (int i = 0; iMax > i; i++)
        {
            char[] chars = chars2;
            char c1 = chars[i];
            int iMod = i % 5;
            char c2 = 101;
            switch (iMod)
            {
                case 0:
                {
                    c2 = 90;
                    break;
                }
                case 1:
                {
                    c2 = 34;
                    break;
                }
                case 2:
                {
                    c2 = 22;
                    break;
                }
                case 3:
                {
                    c2 = 123;
                }
            }
            c1 ^= c2;
            chars[i] = c1;
        }
        return new String(chars2).intern();
    }
}
