package com.lorrodor.shasta.util;

/**
 * Wrapper for the StringBuffer which adds appendLine functionality.
 */
public class LineBuffer {
    private StringBuffer buffer;

    public LineBuffer(StringBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Appends the source string.
     * @param s - source string.
     */
    public void append(String s) {
        buffer.append(s);
    }

    /**
     * Appends the source line.
     * @param s - source line.
     */
    public void appendLine(String s) {
        buffer.append(s);
        buffer.append(FileUtil.systemPropertyValue);
    }

    /**
     * Appends new line.
     */
    public void newLine() {
        buffer.append(FileUtil.systemPropertyValue);
    }


    /**
     * Returns the buffer's content.
     * 
     * @return String representation of the buffer's content.
     */
    public String toString() {
        return buffer.toString();
    }



}
