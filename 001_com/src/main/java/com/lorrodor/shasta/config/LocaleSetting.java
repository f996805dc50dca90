/*
 * Reads a name and a locale from an element after BaseSetting.load has run. The locale attribute
 * defaults to the text of Locale.US. It must fully match localePattern, and is then split into one
 * to three tokens that become language, country and variant. Any other outcome leaves Locale.US.
 * The shared ConfigNode.nestLevel decides which branches can keep a parsed locale.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jdom.Element;

public final class LocaleSetting extends com.lorrodor.shasta.settings.xml.model.config.base.BaseSetting
{
    public static final String typeName =
        charsToString(stringToChars(""));

    @Override
    public String getTypeName()
    {
        return typeName;
    }

    /**
     * The pattern and attribute names are built once, when the class loads; keys[0] names the name
     * attribute and keys[1] the locale attribute.
     */
    private static final Pattern localePattern =
        Pattern.compile(charsToString(stringToChars("")));

    private static final String[] keys =
    {
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };

    private String name;
    private Locale locale;

    @Override
    public void load(Element element)
        throws Exception
    {
        // The level is read before super.load, so anything the superclass changes does not affect
        // this load.
        int nestLevel = ConfigNode.nestLevel;
        super.load(element);
        name = XmlValueConverter.getAttributeString(element, keys[0], "");

        String localeAtr =
            XmlValueConverter.getAttributeString(element, keys[1], Locale.US.toString());

        java.util.regex.Matcher matcher =
            localePattern.matcher(localeAtr);
        // A value that does not fully match the pattern skips parsing and falls through to
        // Locale.US.
        if (matcher.matches())
        {
            String[] tokens = localeAtr.split("");
            // build the locale from one, two or three tokens
            exec2:
            {
                // At level zero: one token gives Locale(language), two give Locale(language,
                // country) and three give Locale(language, country, variant). Each case then
                // returns. Any other token count reaches the else branch and gets Locale.US.
                if (tokens.length == 1)
                {
                    locale = new Locale(tokens[0]);
                    // At a non-zero level a one-token value is not kept: the tests below fail, so
                    // it reaches the else branch and Locale.US.
                    if (nestLevel == 0)
                    {
                        break exec2;
                    }
                }
                if (tokens.length == 2)
                {
                    locale = new Locale(tokens[0], tokens[1]);
                    if (nestLevel == 0)
                    {
                        break exec2;
                    }
                }
                if (tokens.length == 3)
                {
                    locale = new Locale(tokens[0], tokens[1], tokens[2]);
                    // At a non-zero level the three-token result is discarded, and the method also
                    // reaches the final assignment below.
                    if (nestLevel != 0)
                    {
                        locale = Locale.US;
                    }
                }
                else
                {
                    locale = Locale.US;
                }
            }
            // Only at level zero does the parsed locale survive; otherwise control reaches the
            // final assignment of Locale.US.
            if (nestLevel == 0)
            {
                return;
            }
        }
        locale = Locale.US;
    }

    /**
     * Only a one-character input is changed, by XOR with this class's value.
     */
    private static char[] stringToChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    /**
     * Per-index XOR over the array passed in, with the key chosen by index modulo 5; the array is
     * overwritten and the result interned.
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
            char c2 = 84;
            switch (iMod)
            {
                case 0:
                {
                    c2 = 117;
                    break;
                }
                case 1:
                {
                    c2 = 81;
                    break;
                }
                case 2:
                {
                    c2 = 8;
                    break;
                }
                case 3:
                {
                    c2 = 108;
                }
            }
            c1 ^= c2;
            chars[i] = c1;
        }
        return new String(chars2).intern();
    }
}
