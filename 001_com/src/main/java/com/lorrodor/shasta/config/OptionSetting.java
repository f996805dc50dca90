/*
 * Loads a node that records a ValueType kind and gathers its TextElement children. The kind comes
 * from one attribute through getEnumAttribute. When that resolves to other, the raw attribute text
 * is stored on the other constant. Child elements are then walked by the inherited loadChildren,
 * and addChild keeps only the TextElement nodes.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Holds a kind attribute and the text elements nested in it.
 */
public final class OptionSetting extends ConfigNode
    implements com.lorrodor.shasta.settings.xml.model.Configurable
{
    public static final String typeName =
        charsToString(stringToChars(""));

    @Override
    public String getTypeName()
    {
        return typeName;
    }

    /**
     * The logger and attribute name are built once, when the class loads.
     */
    private static Logger logger5 =
        LoggerFactory.getLogger(charsToString(stringToChars("")));

    private static final String attrName2 =
        charsToString(stringToChars(""));

    /**
     * Filled only through addChild during loadChildren, in document order; it is never cleared, so
     * a second load appends.
     */
    private ArrayList<TextElement> options = new ArrayList<TextElement>();
    private com.lorrodor.shasta.validation.ValueType kind;

    @Override
    public void load(Element element)
        throws Exception
    {
        // A missing attribute or an unknown constant name both resolve to ValueType.other.
        kind = (com.lorrodor.shasta.validation.ValueType) getEnumAttribute
        (
            element, attrName2, com.lorrodor.shasta.validation.ValueType.other
        );
        // ValueType.other is one shared enum constant, so setOtherValue changes what every holder
        // of that constant sees, and the last OptionSetting loaded decides the value. If the
        // attribute is missing, an empty string is stored.
        if (kind == com.lorrodor.shasta.validation.ValueType.other)
        {
            String othName = XmlValueConverter.getAttributeString(element, attrName2, "");
            kind.setOtherValue(othName);
        }
        // Children are loaded after the kind is set, so the kind is already known when each
        // TextElement is added.
        loadChildren(element);
    }

    @Override
    protected void addChild(ConfigNode node)
    {
        exec0:
        {
            // Any node that is not a TextElement is dropped.
            if (node instanceof TextElement)
            {
                options.add((TextElement) node);
                break exec0;
            }
        }
    }

    /**
     * Only a one-character input is changed, by XOR with this class's value.
     */
    private static char[] stringToChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    /**
     * Per-index XOR with the key chosen by index modulo 5; index 4 in each group of five keeps the
     * initial value. The array passed in is overwritten.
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
            char c2 = 127;
            switch (iMod)
            {
                case 0:
                {
                    c2 = 105;
                    break;
                }
                case 1:
                {
                    c2 = 6;
                    break;
                }
                case 2:
                {
                    c2 = 24;
                    break;
                }
                case 3:
                {
                    c2 = 38;
                }
            }
            c1 ^= c2;
            chars[i] = c1;
        }
        return new String(chars2).intern();
    }
}
