/*
 * Static string helpers: blank and equality tests, literal substring replacement, swapping spaces
 * and stored tokens in paths, keystroke display text, whitespace counting, capitalisation and
 * reduction to a lowercase identifier. SPACE_TOKEN and SLASH_TOKEN are decoded once at class load
 * for decodeSpaces and encodePath. Most methods accept a null main argument. encodePath and
 * toIdentifier call methods on theirs directly, so they need it non-null.
 */
package com.lorrodor.shasta.util;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class StringUtils
{
    public static final String SPACE_TOKEN = decode(
            "");
    private static String SLASH_TOKEN = decode(
            "");

    public StringUtils()
    {
    }

    public static boolean isBlank(String str)
    {
        // Only null and "" count as blank; a string of spaces does not.
        return str == null || str.equals("");
    }

    public static boolean isBlank(StringBuffer str)
    {
        return str == null || str.length() == 0;
    }

    public static boolean equalsNullSafe(String source, String target)
    {
        // The identity test also returns true when both arguments are null.
        if(source == target)
            return true;
        if(source == null || target == null)
            return false;
        else
            return source.equals(target);
    }

    public static boolean equalsIgnoreCaseNullSafe(String source, String target)
    {
        if(source == target)
            return true;
        if(source == null || target == null)
            return false;
        else
            return source.equalsIgnoreCase(target);
    }

    /**
     * Replaces each literal occurrence from left to right without overlap. For example, found
     * "aaa", replace "aa" and replaceWith "b" gives "ba".
     */
    public static String replaceAll2(String found, String replace, String replaceWith)
    {

        if(found == null)
            return found;
        // Returns the same object when there is nothing to replace. replace must be non-empty: an
        // empty one matches at every position and start never advances.
        if(found.indexOf(replace) == -1)
            return found;
        StringBuffer result = new StringBuffer();
        int start = 0;
        do
        {
            int newStart = found.indexOf(replace, start);
            if(newStart >= 0)
            {
                result.append(found.substring(start, newStart));
                result.append(replaceWith);
                start = newStart + replace.length();
            } else
            {
                result.append(found.substring(start));
                break;
            }
        } while(true);
        return result.toString();
    }

    public static String decodeSpaces(String text)
    {
        return replaceAll2(text, SPACE_TOKEN, " ");
    }

    public static String encodePath(String path)
    {
        // String.replaceAll reads its first argument as a regular expression, so SLASH_TOKEN is
        // matched as a pattern, unlike the literal matching in replaceAll2.
        return path.replaceAll(" ", SPACE_TOKEN).replaceAll(SLASH_TOKEN, "/");
    }

    public static String keyStrokeToText(KeyStroke stroke)
    {
        String text = "";
        if(stroke != null)
        {
            int mods = stroke.getModifiers();
            // Modifier text comes before the key with a hyphen, so Ctrl with S gives "Ctrl-S" in
            // an English locale. Without modifiers only the key text is returned, and a null
            // stroke gives "".
            if(mods > 0)
            {
                String modText = KeyEvent.getKeyModifiersText(mods);
                text = (new StringBuilder(String.valueOf(modText))).append("-").toString();
            }
            text = (new StringBuilder(String.valueOf(text))).append(KeyEvent.getKeyText(stroke.getKeyCode())).toString();
        }
        return text;
    }

    public static int countWhitespace(String text)
    {
        int i = 0;
        if(text != null)
            for(int j = 0; j < text.length(); j++)
            {
                char ch = text.charAt(j);
                // Only spaces and newlines are counted, not tabs or carriage returns, and null
                // gives 0.
                if(ch == ' ' || ch == '\n')
                    i++;
            }

        return i;
    }

    public static String capitalize(String token)
    {
        if(token == null || token.length() < 1)
            return token;
        // Uppercases the first character and lowercases the rest, so "hELLO" gives "Hello" and "a"
        // gives "A".
        String result = token.substring(0, 1);
        result = result.toUpperCase();
        if(token.length() >= 2)
        {
            String remainder = token.toLowerCase();
            remainder = remainder.substring(1, token.length());
            result = (new StringBuilder(String.valueOf(result))).append(remainder).toString();
        }
        return result;
    }

    public static String toIdentifier(String name)
    {
        if(name.length() == 0)
            return name;
        char valids[] = name.toCharArray();
        String result = "";
        for(int x = 0; x < valids.length; x++)
        {
            char ch = valids[x];
            ch = Character.toLowerCase(ch);
            // Keeps ASCII letters, digits and underscore after lowercasing and drops everything
            // else. For example, "My Shape-2" gives "myshape2"; the result may be empty or start
            // with a digit.
            if(ch >= 'a' && ch <= 'z' || ch >= '0' && ch <= '9' || ch == '_')
                result = (new StringBuilder(String.valueOf(result))).append(ch).toString();
        }

        return result;
    }

    // Undoes the five-value XOR applied to the stored tokens
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 83;
                break;
            case 1:
                key = 40;
                break;
            case 2:
                key = 6;
                break;
            case 3:
                key = 83;
                break;
            default:
                key = 48;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
