package com.lorrodor.shasta.util;

import java.awt.Component;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Provides text utility functions and Swing tooltip helper methods.
 *
 */
public class TextUtils {

    // decoded strings

    private static String[] strings = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };

    // additional methods for customizing formatted strings

    /**
     * Formats a fixed point number with one decimal digit, truncating the rest
     * (example: 1000 returns "1.0")
     *
     * @param  value  The value to format.  The value should be provided from
     * a fixed point calculation with a decimal of 3 (ex: 1.234 is 1234)
     * @return The scaled decimal string representing the fixed point value.  For example,
     * 123 returns 0.1.
     */
    public static String formatScaled(int value) {
        StringBuffer str = new StringBuffer();

        // compute the scaled decimal
        final int scaled = (value / 1000);
        final int decimal = ((value - (scaled * 1000)) / 100);
        str.append(scaled);
        str.append('.');
        str.append(decimal);

        return str.toString();
    }

    /**
     * Formats a duration in min:sec.  Adds a leading 0 to values below 10.
     *
     * @param  seconds  The number of seconds to format as mm:ss.
     * @return          The string in mm:ss form.
     */
    public static String formatMinutesSeconds(int seconds) {
        StringBuffer buf = new StringBuffer();
        final int minutes = seconds / 60;
        final int remaining = seconds - (minutes * 60);
        // put a 0 at the beginning if minutes are < 10
        if (minutes < 10) {
            buf.append('0');
        }
        buf.append(minutes);
        buf.append(':');
        // add a 0 at the beginning if remaining seconds are < 10
        if (remaining < 10) {
            buf.append('0');
        }
        buf.append(remaining);
        return buf.toString();
    }

    // tooltip assign helpers

    /**
     * Assigns a tooltip to a component and appends the mneumonic.
     *
     * @param  button        The button to set the tooltip text.
     * @param  tooltip       The tooltip text.
     * @param  mnemonicKey   The mnemonic key string.
     */
    public static void setTooltip(AbstractButton button, String tooltip, String mnemonicKey) {
        button.setToolTipText(appendKeyName(tooltip, mnemonicKey));
    }

    /**
     * Assigns a tooltip to a component and appends the mneumonic.
     *
     * @param  button        The button to set the tooltip text.
     * @param  tooltip       The tooltip text.
     * @param  keyStroke     The keystroke to append.
     */
    public static void setTooltipWithKey(AbstractButton button, String tooltip, KeyStroke keyStroke) {
        button.setToolTipText(appendKeyStroke(tooltip, keyStroke));
    }

    /**
     * Appends a keyboard accelerator to tooltip text.
     *
     * @param  tooltip    The tooltip text.
     * @param  keyStroke  The keystroke to append.
     */
    public static String appendKeyStroke(String tooltip, KeyStroke keyStroke) {
        if (keyStroke != null) {
            tooltip += strings[0] + Toggles.keyStrokeToText(keyStroke);
        }
        return tooltip;
    }

    /**
     * Appends a keyboard accelerator to tooltip text.
     *
     * @param  tooltip      The tooltip text.
     * @param  mnemonicKey  The mnemonic key string.
     */
    public static String appendKeyName(String tooltip, String mnemonicKey) {
        if (mnemonicKey != null && mnemonicKey.length() != 0) {
            tooltip += strings[0] + Toggles.keyStrokeToText(KeyStroke.getKeyStroke(mnemonicKey));
        }
        return tooltip;
    }

    /**
     * Does a comparison that won't throw nullpointers.
     *
     * @param  string1  Left hand side string to compare.
     * @param  string2  Right hand side string to compare.
     *
     * @return  The result of comparison.
     */
    public static boolean equalsSafe(Object string1, Object string2) {
        if (string1 == string2) {
            return true;
        }
        else if (string1 == null || string2 == null) {
            return false;
        }

        return string1.equals(string2);
    }

    /**
     * Takes a string and inserts newline characters where the line wraps beyond the given width.
     */
    public static String wrapText(String text, Font font, float nextBreak) {
        StringBuffer result = new StringBuffer(text);
        AttributedString attributedText = new AttributedString(text);
        attributedText.addAttribute(TextAttribute.FONT, font);
        LineBreakMeasurer measurer = new LineBreakMeasurer(attributedText.getIterator(), new FontRenderContext(null, false, false));
        int currentPosition = measurer.getPosition();
        while (currentPosition < text.length()) {
            measurer.nextLayout(nextBreak);
            if (currentPosition != 0) {
                result.replace(currentPosition - 1, currentPosition, "\n");
            }
            currentPosition = measurer.getPosition();
        }
        return result.toString();
    }

    /**
     * Assigns tooltip text to a component and all of its children.
     *
     * @param  component  The parent component.
     * @param  tooltip    The tooltip text.
     */
    public static void setTooltipRecursive(JComponent component, String tooltip) {
        component.setToolTipText(tooltip);
        for (int i = 0; i < component.getComponentCount(); i++) {
            Component child = component.getComponent(i);
            if (child instanceof JComponent) {
                setTooltipRecursive((JComponent) child, tooltip);
            }
        }
    }

    /**
     * Builds a string of X characters one longer than the longest given name.
     *
     * @return the string of X characters, or a default string if no names are given
     * @param columnNames all fields names
     */
    public static String buildUnderline(String[] columnNames) {
        String normal = strings[1];
        if (columnNames != null && columnNames.length != 0) {
            // determine the max length
            int maxLength = 0;
            for (int i = 0; i < columnNames.length; i++) {
                if (columnNames[i].length() > maxLength) {
                    maxLength = columnNames[i].length();
                }
            }
            // build string of all X's
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i <= maxLength; i++) {
                buf.append('X');
            }
            normal = buf.toString();
        }
        return normal;
    }

    /**
     * Normalize a key by lowercasing it and dropping all characters except
     * letters, digits and underscores.
     *
     * @return normalized key
     * @param str key to normalize
     */
    public static String normalizeKey(String str) {
        String ret = "";
        if (str.length() == 0) {
            return str;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final char c = Character.toLowerCase(chars [i]);
            if (((c >= 'a') && (c <= 'z')) || ((c >= '0') && (c <= '9')) || (c == '_')) {
                ret += c;
            }
        }
        return ret;
    }

    // returns the xor encoded string as chars
    private static char[] toXorChars(String xorString) {
        char[] characters = xorString.toCharArray();
        return characters;
    }

    // return the fully xor decoded string
    private static String xorToString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            char c;
            switch (i % 5) {
            case 0:
                c = ',';
                break;
            case 1:
                c = 'q';
                break;
            case 2:
                c = '6';
                break;
            case 3:
                c = '#';
                break;
            default:
                c = 'm';
                break;
            }
            characters[i] = (char) (characters[i] ^ c);
        }
        return new String(characters).intern();
    }
}
