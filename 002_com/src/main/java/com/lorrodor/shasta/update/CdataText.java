/*
 * Holds one text value taken from an element's trimmed content and appends it to another element
 * as a CDATA section.
 */
package com.lorrodor.shasta.update;

import org.jdom.CDATA;
import org.jdom.Element;

public class CdataText
{


    private String	text;


    public void readText(Element element)
    {
        text = element.getTextTrim();
    }

    public void writeCdata(Element element)
    {
        Element	cdataElement = element;
        cdataElement.addContent(new CDATA(text));
    }


    public String getText()
    {
        return text;
    }
}
