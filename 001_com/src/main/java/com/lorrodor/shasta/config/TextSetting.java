/*
 * Loads a leaf node with a name attribute, a numeric attribute and the element's own text. load
 * reads only the element it is given and never calls loadChildren. Nested elements therefore
 * become no child nodes, and element.getText returns only the element's direct text.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * Loads the text of an element together with a name and a numeric attribute.
 */
public final class TextSetting extends ConfigNode
    implements com.lorrodor.shasta.settings.xml.model.Configurable
{
    public static final String typeName = "";

    @Override
    public String getTypeName()
    {
        return typeName;
    }

    /**
     * Decoded once, when the class loads, by passing the literal's char array straight to
     * charsToString.
     */
    private static final String keyName =
        charsToString("".toCharArray());

    private String name;
    private String content;
    private double amount;

    /**
     * Unlike the other loaders, this one declares no checked exception.
     */
    @Override
    public void load(Element element)
    {
        // A missing name gives an empty string, and a missing numeric attribute gives 0.0.
        name = XmlValueConverter.getAttributeString(element, keyName, "");
        amount = XmlValueConverter.getAttributeDouble(element, "", 0.0);
        content = element.getText();
    }

    /**
     * XORs each char with a value chosen by index modulo 5 and interns the result; it is used only
     * to build keyName.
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
            char c2 = 2;
            switch (iMod)
            {
                case 0:
                {
                    c2 = 9;
                    break;
                }
                case 1:
                {
                    c2 = 24;
                    break;
                }
                case 2:
                {
                    c2 = 63;
                    break;
                }
                case 3:
                {
                    c2 = 3;
                }
            }
            c1 ^= c2;
            chars[i] = c1;
        }
        return new String(chars2).intern();
    }
}
