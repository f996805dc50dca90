/*
 * Static string helpers for null-safe checks and comparisons, literal search-and-replace, swapping
 * spaces with a placeholder, URL encoding, describing Swing key strokes, building identifiers,
 * converting between bytes and hex, parsing with a fallback, and shortening text to a pixel width.
 * restoreSpaces relies on replaceAllOccurrences, and ellipsize hands long text to
 * truncateWithSuffix. The placeholder, charset name and truncation suffix come from decode and the
 * strings table, filled when the class loads.
 */
package com.lorrodor.shasta.util;

import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class StringUtils2 {

    /**
     * Both null and zero length count as empty; whitespace-only text does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

    public static boolean isEmpty(StringBuffer s) {
        return s == null || s.length() == 0;
    }

    /**
     * The reference check covers the case where both are null; exactly one null compares unequal.
     */
    public static boolean equalsNullSafe(String left, String right) {
        if (left == right) {
            return true;
        } else if (left == null || right == null) {
            return false;
        } else {
            return left.equals(right);
        }
    }

    public static boolean equalsIgnoreCaseNullSafe(String left, String right) {
        if (left == right) {
            return true;
        } else if (left == null || right == null) {
            return false;
        } else {
            return left.equalsIgnoreCase(right);
        }
    }

    /**
     * Replaces literally, not as a regex, scanning left to right. Each search resumes after the
     * matched text, so inserted replacements are never rescanned. Example: text "aaa", search
     * "aa", replace "b": a match at 0 appends "" and "b" and sets start to 2, no further match
     * follows, and the tail "a" gives "ba". Null text is returned as is.
     */
    public static String replaceAllOccurrences(String text, String search, String replace) {
        if (text == null) {
            return text;
        }

        // With no match the same instance is returned and no buffer is built.
        if (text.indexOf(search) == -1) {
            return text;
        }

        int start = 0, position = 0;

        StringBuffer sb = new StringBuffer();

        while ((position = text.indexOf(search, start)) >= 0) {
            sb.append(text.substring(start, position));
            sb.append(replace);
            start = position + search.length();
        }

        sb.append(text.substring(start));

        String result = sb.toString();

        return result;
    }
    public final static String spacePlaceholder = decode("");

    public static String restoreSpaces(String s) {
        return replaceAllOccurrences(s, spacePlaceholder, " ");
    }

    /**
     * Unlike restoreSpaces, replaceAll treats its first argument as a regular expression. After
     * spaces become the placeholder, text matching strings[2] is removed.
     */
    public static String encodeSpaces(String s) {
        return s.replaceAll(" ", spacePlaceholder).replaceAll(strings[2], "");
    }

    /**
     * Uses the charset named by strings[1]. If the runtime rejects that name, the input comes back
     * unencoded rather than the call failing.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, strings[1]);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, strings[1]);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Builds the modifier text, then the key name; a null stroke gives an empty string and a
     * stroke without modifiers gives only the key name.
     */
    public static String describeKeyStroke(KeyStroke ks) {
        String s = "";

        if (ks != null) {
            int modifiers = ks.getModifiers();

            if (modifiers > 0) {
                s += KeyEvent.getKeyModifiersText(modifiers) + "";
            }

            s += KeyEvent.getKeyText(ks.getKeyCode());
        }

        return s;
    }

    /**
     * Counts only spaces and newlines; tabs and carriage returns are not counted, and null counts
     * as zero.
     */
    public static int countWhitespace(String s) {
        int count = 0;

        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);

                if (c == ' ' || c == '\n') {
                    count += 1;
                }
            }
        }

        return count;
    }

    /**
     * Uppercases the first character and lowercases the rest, so "hELLO" becomes "Hello"; null and
     * empty input are returned unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() < 1) {
            return s;
        }

        String result = s.substring(0, 1).toUpperCase();

        if (s.length() >= 2) {
            result += s.toLowerCase().substring(1, s.length());
        }

        return result;
    }

    /**
     * Lowercases each character and keeps only a-z, 0-9 and underscore, so "My-Var 2" becomes
     * "myvar2". A leading digit is kept, and null input fails at the length check.
     */
    public static String toIdentifier(String s) {
        String result = "";

        if (s.length() == 0) {
            return s;
        }

        char[] carr = s.toCharArray();

        for (int i = 0; i < carr.length; i++) {
            char c = Character.toLowerCase(carr[i]);

            boolean valid = false;

            valid = (c >= 'a' && c <= 'z')
                    || (c >= '0' && c <= '9')
                    || c == '_';

            if (valid) {
                result += c;
            }
        }

        return result;
    }

    /**
     * BigInteger reads the array as a signed, big-endian two's-complement number. Leading zero
     * bytes therefore vanish and a set top bit gives a minus sign: {0x00, 0x0f} gives "f" and
     * {(byte) 0xff} gives "-1". An empty array makes BigInteger throw.
     */
    public static String bytesToHex(byte[] data) {
        BigInteger bi = new BigInteger(data);
        String result = bi.toString(16);

        if (result.length() % 2 != 0) {
            result = "" + result;
        }

        return result;
    }

    /**
     * toByteArray returns the minimal two's-complement form, so "7f" gives {0x7f} but "ff" gives
     * {0x00, (byte) 0xff}, because 255 needs an extra sign byte.
     */
    public static byte[] hexToBytes(String hex) {
        BigInteger bi = new BigInteger(hex, 16);
        return bi.toByteArray();
    }

    /**
     * Each byte is taken as a signed int, a negative value is flipped to its magnitude, and the
     * result is printed in uppercase hex. Example: {10, -1, 127} gives "A", then "1", then "7F",
     * for "A17F"; -128 becomes 128 and prints "80".
     */
    public static String bytesToHexUpper(byte[] data) {
        String result = "";

        for (int i = 0; i < data.length; i++) {

            int intval = data[i];

            if (intval < 0) {
                result = result.concat("");
                intval = -intval;
            }

            if (intval < 16) {
                result = result.concat("");
            }

            result = result.concat(Integer.toHexString(intval).toUpperCase());
        }

        return result;
    }

    /**
     * Parses two-character hex strings into bytes.
     *
     * @param hexized Hex-represented byte array
     * @return Array of parsed bytes, or null if there were none
     */
    public static byte[] parseHexBytes(String hexized) {
        // Reads chunks of lineLengthLimit characters, one wider when the negative flag is set,
        // parses each in base 16 and narrows it to a byte. Example: "0aff" gives 10 and 255,
        // stored as {10, -1}. An odd leftover character makes substring throw, and null input
        // fails at length().
        Vector buf = new Vector();
        int cursor = 0;
        boolean negative;
        final int lineLengthLimit = 2;

        while (cursor < hexized.length()) {

            negative = hexized.substring(cursor, cursor + 1).equals("");

            String nextByte = hexized.substring(cursor,
                    cursor + (negative ? lineLengthLimit + 1 : lineLengthLimit));

            cursor += (negative ? lineLengthLimit + 1 : lineLengthLimit);

            int intval = Integer.parseInt(nextByte, 16);

            buf.add(new Byte((byte) intval));
        }

        byte[] parsedBytes = null;

        if (buf.size() > 0) {
            parsedBytes = new byte[buf.size()];

            for (int i = 0; i < buf.size(); i++) {
                Byte b = (Byte) buf.elementAt(i);
                parsedBytes[i] = b.byteValue();
            }
        }

        return parsedBytes;
    }

    /**
     * Parses int from String.
     *
     * @param s String
     * @param defaultValue Default value
     * @return Parsed int (or defaultValue if couldn't parse)
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        // Any failure falls back, including null, surrounding spaces (" 12" is not trimmed) and
        // values outside the int range.
        int num = defaultValue;

        try {
            num = Integer.parseInt(s);

            return num;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Empty or null text gives "", text that fits is returned whole, and wider text goes to
     * truncateWithSuffix.
     */
    public static String ellipsize(JComponent c, FontMetrics fm, String s, int width) {
        if (s == null || s.equals("")) {
            return "";
        }

        if (fm.stringWidth(s) > width) {

            return truncateWithSuffix(c, fm, s, width);

        }

        return s;
    }

    /**
     * Counts width starting from the suffix and adds characters until the total exceeds width, so
     * i ends at the first character that does not fit. Example: width 50, a 12 px suffix and 10 px
     * characters: three characters make 42, the fourth makes 52 and breaks, giving three
     * characters plus the suffix. If the suffix alone is wider than width, only the suffix is
     * returned.
     */
    public static String truncateWithSuffix(JComponent c, FontMetrics fm, String s, int width) {
        final String suffix = strings[0];

        int suffixWidth = fm.stringWidth(suffix);
        int i = 0;

        int strlen = s.length();

        for (i = 0; i < strlen; i++) {
            suffixWidth += fm.charWidth(s.charAt(i));

            if (suffixWidth > width) {
                break;
            }
        }

        String resultStr = s.substring(0, i) + suffix;

        return resultStr;
    }
    /**
     * Index 0 is the truncation suffix, 1 the URL charset name, and 2 the pattern that
     * encodeSpaces removes.
     */
    private static final String[] strings;

    static {
        StringBuffer buf = new StringBuffer();

        // index 0
        buf.append(decode(""));
        strings = new String[3];
        strings[0] = buf.toString();
        buf.setLength(0);

        // index 1
        buf.append(decode(""));
        strings[1] = buf.toString();
        buf.setLength(0);

        // index 2
        buf.append(decode(""));
        strings[2] = buf.toString();
        buf.setLength(0);

    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 75);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 49);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 103);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 101);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 33);
            }
        }

        return new String(chars).intern();
    }
}
