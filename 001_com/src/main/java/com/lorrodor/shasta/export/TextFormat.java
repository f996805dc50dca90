package com.lorrodor.shasta.export;

/**
 * The format of the text of an exported {@link TextBlock}: plain text or HTML
 * markup (the text panel's HTML check box).
 */
public enum TextFormat {

    PLAIN_TEXT,

    HTML_TEXT
}
