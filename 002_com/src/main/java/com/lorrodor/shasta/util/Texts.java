/*
 * Static text helpers for times and Swing components. They turn millisecond or second counts into
 * display strings and set one tooltip across a whole component tree. They also build a run of 'X'
 * characters one longer than the longest header. The shared NumberFormat is set up once in the
 * static initializer to show exactly one fraction digit.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JComponent;

public class Texts {

    private static final String emptyPlaceholder;

    private static final NumberFormat decimalFormat;

    static {
        emptyPlaceholder = xorToString("".toCharArray());
        // Built from the default locale, so decimal and grouping separators follow it.
        decimalFormat = NumberFormat.getNumberInstance();
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setMaximumFractionDigits(1);
    }

    /**
     * Truncates rather than rounds: 1999 ms gives sec 1 and tmsec 9, so "1.9".
     */
    public static String formatSecondsTenths(int timeInMs) {
        StringBuffer lb = new StringBuffer();
        int sec = timeInMs / 1000;
        int tmsec = (timeInMs - (sec * 1000)) / 100;

        lb.append(sec);
        lb.append('.');
        lb.append(tmsec);

        return lb.toString();
    }

    /**
     * For example, 125 gives "02:05". Minutes from 100 up print three digits, so 6000 gives
     * "100:00".
     */
    public static String formatMinutesSeconds(int timeInSeconds) {
        StringBuffer lb = new StringBuffer();
        int min = timeInSeconds / 60;
        int sec = timeInSeconds - (min * 60);

        if (min < 10) {
            lb.append('0');
        }
        lb.append(min);
        lb.append(':');
        if (sec < 10) {
            lb.append('0');
        }
        lb.append(sec);

        return lb.toString();
    }

    /**
     * Depth-first: every JComponent below root gets the same tooltip. A plain AWT child is skipped
     * together with everything under it.
     */
    public static void setTooltipRecursive(JComponent root, String tooltip) {
        root.setToolTipText(tooltip);
        for (int i = 0; i < root.getComponentCount(); i++) {
            Component child = root.getComponent(i);
            if (child instanceof JComponent) {
                setTooltipRecursive((JComponent) child, tooltip);
            }
        }
    }

    /**
     * When LoggerFactory.stopFlag is 0, headers "ab" and "abcd" give maxLen 4 and "XXXXX". Null or
     * empty input returns emptyPlaceholder, and a null element makes length() throw
     * NullPointerException.
     */
    public static String buildPadding(String[] headers) {
        int stopFlag = LoggerFactory.stopFlag;
        if (headers != null && headers.length != 0) {
            int maxLen = 0;

            for (int i = 0; i < headers.length; i++) {
                if (headers[i].length() > maxLen) {
                    maxLen = headers[i].length();
                }
                if (stopFlag != 0) {
                    break;
                }
            }

            StringBuffer b = new StringBuffer();
            for (int i = 0; i <= maxLen; i++) {
                b.append('X');
                if (stopFlag != 0) {
                    break;
                }
            }
            return b.toString();
        }

        return emptyPlaceholder;
    }

    /**
     * Divides as a double so the fraction survives, then NumberFormat rounds HALF_EVEN: 1250 ms
     * gives 1.2 in a locale using '.'.
     */
    public static String formatDecimalSeconds(int timeInMs) {
        return decimalFormat.format((double) timeInMs / 1000D);
    }

    // Reverses the XOR obfuscation of the string constant.
    private static String xorToString(char[] chars) {
        // Each char is XORed with one of five keys chosen by its position mod 5, and the result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 117;
                    break;
                case 1:
                    k = 74;
                    break;
                case 2:
                    k = 11;
                    break;
                case 3:
                    k = 54;
                    break;
                default:
                    k = 103;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
