package com.lorrodor.shasta.ui;

/**
 * The script tokens ChoiceDialog offers for insertion: each constant is the text
 * a picked entry puts into the script (hidden text, as the code's other strings).
 */
interface Renderable {

    String LESS_THAN = "";
    String GREATER_THAN = "";
    String PERCENT = "";
    String DOLLAR = "";
    String DOUBLE_QUOTE = "";
    String PERIOD = "";
    String EQUALS = "";
    String SLASH = "";
    String PIPE = "";
    String ASTERISK = "";
    String OPEN_BRACE = "";
    String CLOSE_BRACE = "";
    String OPEN_BRACKET = "";
    String CLOSE_BRACKET = "";
    String OPEN_PAREN = "";
    String CLOSE_PAREN = "";
    String AMPERSAND = "";
    String QUESTION_MARK = "";
    String CARET = "";
    String BACKTICK = "";
    String TILDE = "";
    String HYPHEN = "";
    String UNDERSCORE = "";
    String PLUS_SIGN = "";
    String NEWLINE = "";
    String GREATER_OR_EQUAL = "";
    String LESS_OR_EQUAL = "";
    String APPROX_EQUAL = "";
    String NOT_EQUAL = "";
    String EXCLAMATION = "";
    String COLON = "";
    String SEMICOLON = "";
    String APOSTROPHE = "";
    String AT_SIGN = "";
    String AND = "";
    String ADD = "";
    String SUBTRACT = "";
    String MATCHES = "";
    String OR = "";
    String DOUBLE_EQUALS = "";
    String END = "";
    String NO = "";
    String NOT = "";
    String START = "";
    String THEN = "";
    String YES = "";
    String NULL = "";
    String EMPTY = "";
}
