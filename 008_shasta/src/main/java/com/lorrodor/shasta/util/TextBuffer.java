/*
 * Appends text to a caller-supplied StringBuffer, using FileUtils.lineSeparator for line ends; the
 * buffer is stored, not copied, so the caller sees every append.
 */
package com.lorrodor.shasta.util;

/**
 * Thin wrapper of StringBuffer.
 */
public class TextBuffer
{
    private StringBuffer buffer;

    public TextBuffer(StringBuffer buffer)
    {
        this.buffer = buffer;
    }

    public void append(String s)
    {
        buffer.append(s);
    }
    
    public void appendLine(String s)
    {
        buffer.append(s);
        buffer.append(FileUtils.lineSeparator);
    }
    
    public void newLine()
    {
        buffer.append(FileUtils.lineSeparator);
    }

    public String toString()
    {
        return buffer.toString();
    }

}
