/*
 * Wraps the StringBuffer passed in and appends to it directly, so the caller's buffer sees every
 * append; the line methods add FileIO.LINE_SEPARATOR.
 */
package com.lorrodor.shasta.util;

public final class TextBuilder {

    private StringBuffer buffer;

    public TextBuilder(StringBuffer buffer) {
        this.buffer = buffer;
    }

    public void append(String text) {
        buffer.append(text);
    }

    public void appendLine(String text) {
        buffer.append(text);
        buffer.append(FileIO.LINE_SEPARATOR);
    }

    public void newLine() {
        buffer.append(FileIO.LINE_SEPARATOR);
    }

    public String toString() {
        return buffer.toString();
    }
}
