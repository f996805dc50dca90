package com.lorrodor.shasta.dialogs;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * Block of text.
 */
public class TextContent
{
    // Text contents.
    private String text;

    /**
     * Get the text, trimmed.
     */
    public void readText(Element e)
    {
        text = e.getTextTrim();
    }
    
    /**
     * Send out the text.
     */
    public void writeText(Element e)
    {
        e.addContent(new CDATA(text));
    }
    
    /**
     * Get the text.
     */
    public String getText()
    {
        return text;
    }
}
