/*
 * Works like ValidatedText, storing a matching value or a default, and adds two static counters.
 * Construction bumps count while the invocation counter of com.lorrodor.shasta.action.BaseAction
 * is non-zero. A rejected value bumps that invocation counter while count is non-zero, so each
 * counter gates the other.
 */
package com.lorrodor.shasta.validation;

import com.lorrodor.shasta.action.BaseAction;

import java.util.regex.Pattern;

public class ValidatedValue {
    //////////
    // reg expressions
    //////////

    private static final Pattern pattern;

    public static final String DEFAULT_VALUE = xorToString(toXorChars(""));

    static {
        pattern = Pattern.compile(xorToString(toXorChars("")));
    }

    //////////
    // validation
    //////////

    public static boolean isValid(String value) {
        // The whole string must match, and a null input makes Pattern.matcher throw.
        return pattern.matcher(value).matches();
    }

    public ValidatedValue(String value) {
        setValue(value);
        if (BaseAction.invocationCount != 0) {
            // Incremented only after setValue has run, so that call still sees the count from
            // before this object.
            count++;
        }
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
            this.value = DEFAULT_VALUE;
            if (count != 0) {
                BaseAction.invocationCount++;
            }
            return false;
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * Static and public, so it is shared by all instances. It starts at 0, so no rejection touches
     * the invocation counter until some object has been counted.
     */
    public static int count;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0xe);
        }
        return chars;
    }

    // Decodes a string masked with a five-value XOR key.
    private static String xorToString(char[] chars) {
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            chars[i] = (char) (chars[i] ^ ((i%5 == 0 ? 1
                    : (i%5 == 1 ? 56
                    : (i%5 == 2 ? 84
                    : (i%5 == 3 ? 75
                    : 14)))) ));
        }
        return (new String(chars)).intern();
    }

}
