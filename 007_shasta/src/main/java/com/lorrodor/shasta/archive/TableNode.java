package com.lorrodor.shasta.archive;

/**
 * A token read by {@link TableFileParser}: an opening tag (type 0), a
 * closing tag (type 1) or a value (type 2), with its text.
 */
final class TableNode {

    int type;

    String text;
}
