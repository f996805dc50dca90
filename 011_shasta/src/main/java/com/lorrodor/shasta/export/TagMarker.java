package com.lorrodor.shasta.export;

/**
 * A token read by TagParser.
 */
class TagMarker {
    // token kind read by TagParser: 0 opening tag, 1 closing tag, 2 value
    int type;
    // the tag name or the value text
    String value;

    TagMarker(String value) {
        this.value = value;
    }
}
