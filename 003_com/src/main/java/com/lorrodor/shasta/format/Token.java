package com.lorrodor.shasta.format;

/**
 * A token read by TextTreeParser: its kind (0 opening tag, 1 closing tag,
 * 2 value) and its text.
 */
class Token {
    int type;
    String text;

    Token(String text) {
        this.text = text;
    }
}
