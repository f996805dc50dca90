/*
 * Appends text into a caller-supplied StringBuffer, so the caller sees every append, and ends
 * lines with FileUtils.lineSeparator.
 */
package com.lorrodor.shasta.util;

public class TextBuffer
{
    private StringBuffer buffer;
    
    public TextBuffer( StringBuffer buffer )
    {
        this.buffer = buffer;
    }
    
    public void append( String str )
    {
        buffer.append( str );
    }
    
    public void appendLine( String line )
    {
        buffer.append( line );
        buffer.append( FileUtils.lineSeparator );
    }
    
    public void newLine()
    {
        buffer.append( FileUtils.lineSeparator );
    }
    
    public String toString()
    {
        return buffer.toString();
    }
}
