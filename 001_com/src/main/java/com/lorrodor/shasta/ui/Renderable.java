package com.lorrodor.shasta.ui;

/**
 * The script tokens ChoiceDialog offers for insertion: each constant is the text
 * a picked entry puts into the script (hidden text, as the code's other strings).
 */
interface Renderable {

    String LESS_THAN = decode(toChars(""));
    String GREATER_THAN = decode(toChars(""));
    String PERCENT = decode(toChars(""));
    String DOLLAR = decode(toChars(""));
    String DOUBLE_QUOTE = decode(toChars(""));
    String PERIOD = decode(toChars(""));
    String EQUALS = decode(toChars(""));
    String SLASH = decode(toChars(""));
    String PIPE = decode(toChars(""));
    String ASTERISK = decode(toChars(""));
    String OPEN_BRACE = decode(toChars(""));
    String CLOSE_BRACE = decode(toChars(""));
    String OPEN_BRACKET = decode(toChars(""));
    String CLOSE_BRACKET = decode(toChars(""));
    String OPEN_PAREN = decode(toChars(""));
    String CLOSE_PAREN = decode(toChars(""));
    String AMPERSAND = decode(toChars(""));
    String QUESTION_MARK = decode(toChars(""));
    String CARET = decode(toChars(""));
    String BACKTICK = decode(toChars(""));
    String TILDE = decode(toChars(""));
    String HYPHEN = decode(toChars(""));
    String UNDERSCORE = decode(toChars(""));
    String PLUS_SIGN = decode(toChars(""));
    String NEWLINE = decode(toChars(""));
    String GREATER_OR_EQUAL = decode(toChars(""));
    String LESS_OR_EQUAL = decode(toChars(""));
    String APPROX_EQUAL = decode(toChars(""));
    String NOT_EQUAL = decode(toChars(""));
    String EXCLAMATION = decode(toChars(""));
    String COLON = decode(toChars(""));
    String SEMICOLON = decode(toChars(""));
    String APOSTROPHE = decode(toChars(""));
    String AT_SIGN = decode(toChars(""));
    String AND = decode(toChars(""));
    String ADD = decode(toChars(""));
    String SUBTRACT = decode(toChars(""));
    String MATCHES = decode(toChars(""));
    String OR = decode(toChars(""));
    String DOUBLE_EQUALS = decode(toChars(""));
    String END = decode(toChars(""));
    String NO = decode(toChars(""));
    String NOT = decode(toChars(""));
    String START = decode(toChars(""));
    String THEN = decode(toChars(""));
    String YES = decode(toChars(""));
    String NULL = decode(toChars(""));
    String EMPTY = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 120;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
