/*
 * Thin writer over a caller-supplied StringBuffer: every append goes straight into that shared
 * buffer, and line endings use FileUtil.systemPropertyValue.
 */
package com.lorrodor.shasta.util;

public class TextBuffer {
    private StringBuffer buffer;

    public TextBuffer(StringBuffer stringBuffer) {
        this.buffer = stringBuffer;
    }

    public void append(String string) {
        this.buffer.append(string);
    }

    public void appendLine(String string) {
        this.buffer.append(string);
        this.buffer.append(FileUtil.systemPropertyValue);
    }

    public void newLine() {
        this.buffer.append(FileUtil.systemPropertyValue);
    }

    @Override
    public String toString() {
        return this.buffer.toString();
    }
}
