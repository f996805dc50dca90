/*
 * Wraps a string that is stored only when it fully matches a pattern compiled once, when the class
 * loads. setValue reports acceptance, and a rejected input leaves the previous value unchanged.
 * Unlike CheckedField, it touches no shared static state, and defaultValue is never assigned to
 * the held value.
 */
package com.lorrodor.shasta.validation;

import java.util.regex.Pattern;

/**
 * Holds a string value that is only accepted when it matches a fixed pattern.
 */
public final class CheckedValue
{
    private static final String ptnString =
        charsToString
        (
            stringToChars
            (
                ""
            )
        );
    private static final Pattern pattern = Pattern.compile(ptnString);

    public static final String defaultValue = charsToString(stringToChars(""));

    /**
     * The whole string must match, not just a part of it; passing null makes the matcher throw a
     * NullPointerException.
     */
    public static boolean isValid(String input)
    {
        return pattern.matcher(input).matches();
    }

    private String value;

    /**
     * If the first input is rejected, value keeps its initial null, so getValue returns null until
     * a valid setValue.
     */
    public CheckedValue(String input)
    {
        setValue(input);
    }

    /**
     * Example: after a valid value has been stored, a rejected input returns false, and getValue
     * still returns the earlier valid value.
     */
    public boolean setValue(String input)
    {
        boolean passed = false;
        if (isValid(input))
        {
            passed = true;
            value = input;
        }
        else
        {
            String devValue = defaultValue;
        }
        return passed;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Only a one-character input is changed, by XOR with this class's value.
     */
    private static char[] stringToChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    /**
     * Per-index XOR with the key chosen by index modulo 5; the array passed in is overwritten and
     * the interned result returned.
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
            char c2 = 91;
            switch (iMod)
            {
                case 0:
                {
                    c2 = 26;
                    break;
                }
                case 1:
                {
                    c2 = 83;
                    break;
                }
                case 2:
                {
                    c2 = 106;
                    break;
                }
                case 3:
                {
                    c2 = 13;
                }
            }
            c1 ^= c2;
            chars[i] = c1;
        }
        return new String(chars2).intern();
    }
}
