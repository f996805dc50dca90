/*
 * Wraps a string that must fully match a pattern compiled once, when the class loads; rejected
 * input is replaced by defaultValue. Construction and setValue share static state with
 * BaseAction.toggled. The constructor raises count while toggled is set, and once count is
 * non-zero each rejected value flips toggled. Changing either path changes behaviour elsewhere
 * that reads that flag.
 */
package com.lorrodor.shasta.validation;

import java.util.regex.Pattern;

/**
 * Holds a string value that has to match a fixed pattern.
 * Input that does not match is replaced by the default value.
 */
public final class CheckedField
{
    private static final String ptnString =
        charsToString
        (
            stringToChars
            (
                ""
            )
        );

    /**
     * Compiled once, when the class loads, from the built pattern text and shared by every
     * instance.
     */
    private static final Pattern pattern = Pattern.compile(ptnString);

    public static final String defaultValue = charsToString(stringToChars(""));

    /**
     * Uses matches, so the whole string must fit the pattern, not just a part of it. Passing null
     * makes the matcher throw a NullPointerException.
     */
    public static boolean isValid(String input)
    {
        return pattern.matcher(input).matches();
    }

    private String value;

    /**
     * The count check happens after setValue, so a rejected value during the first construction
     * does not flip toggled while count is still zero.
     */
    public CheckedField(String input)
    {
        int count = CheckedField.count;
        setValue(input);
        if (com.lorrodor.shasta.action.BaseAction.toggled)
        {
            count++;
            CheckedField.count = count;
        }
    }

    /**
     * Returns true only when the input was accepted. After a rejected input, getValue returns
     * defaultValue, never the rejected text.
     */
    public boolean setValue(String input)
    {
        boolean isThis = com.lorrodor.shasta.action.BaseAction.toggled;
        int count = CheckedField.count;
        boolean passed = false;
        if (isValid(input))
        {
            value = input;
            passed = true;
        }
        else
        {
            value = defaultValue;
            // Example: with count at 2 and toggled false, a rejected input sets toggled to true;
            // the next rejected input sets it back to false.
            if (count != 0)
            {
                isThis = !isThis;
                com.lorrodor.shasta.action.BaseAction.toggled = isThis;
            }
        }
        return passed;
    }

    public String getValue()
    {
        return value;
    }

    private static char[] stringToChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /**
     * XORs each char with a value chosen by index modulo 5, overwriting the array, and interns the
     * result.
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
            char c2 = 49;
            switch (iMod)
            {
                case 0:
                {
                    c2 = 99;
                    break;
                }
                case 1:
                {
                    c2 = 33;
                    break;
                }
                case 2:
                {
                    c2 = 8;
                    break;
                }
                case 3:
                {
                    c2 = 74;
                }
            }
            c1 ^= c2;
            chars[i] = c1;
        }
        return new String(chars2).intern();
    }

    /**
     * Static and shared by every instance; raised only by the constructor, and only while
     * BaseAction.toggled is true.
     */
    public static int count;
}
