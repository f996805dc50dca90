/*
 * Wraps a string that must match a pattern compiled at class load. setValue stores a matching
 * string, or DEFAULT_VALUE otherwise, so once the constructor has run getValue returns one of the
 * two.
 */
package com.lorrodor.shasta.validation;

import java.util.regex.Pattern;

public class ValidatedText {
    private static final Pattern pattern;

    public static final String DEFAULT_VALUE = xorToString(toXorChars(""));

    static {
        pattern = Pattern.compile(xorToString(toXorChars("")));
    }

    public static boolean isValid(String value) {
        // Uses matches, so the whole string must fit the pattern, not just part of it. A null
        // value makes Pattern.matcher throw.
        return pattern.matcher(value).matches();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x56);
        }
        return chars;
    }

    // Decodes a string masked with a five-value XOR key.
    private static String xorToString(char[] chars) {
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            chars[i] = (char) (chars[i] ^ ((i%5 == 0 ? 112
                    : (i%5 == 1 ? 79
                    : (i%5 == 2 ? 59
                    : (i%5 == 3 ? 73
                    : 86)))) ));
        }
        return (new String(chars)).intern();
    }

    //////////
    // value property
    //////////

    private String value;

    public boolean setValue(String value) {
        if (isValid(value)) {
            this.value = value;
            return true;
        } else {
            // A rejected value replaces any earlier valid one instead of keeping it, and the false
            // result is the only sign of the rejection.
            this.value = DEFAULT_VALUE;
            return false;
        }
    }

    public String getValue() {
        return value;
    }

    public ValidatedText(String value) {
        setValue(value);
    }

}
