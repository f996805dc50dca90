package com.lorrodor.shasta.io;

/**
 * A token read by TextTreeParser: its kind (0 opening tag, 1 closing tag,
 * 2 value) and its text.
 */
class TreeToken {
    int kind;
    String text;

    TreeToken(String text) {
        this.text = text;
    }
}
