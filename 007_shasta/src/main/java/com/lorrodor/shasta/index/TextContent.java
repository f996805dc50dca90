package com.lorrodor.shasta.index;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * La classe TextContent est utilisée pour fournir des éléments qui contiennent
 * du texte.
 */

public class TextContent {

    public void readText(Element element) {
        text = element.getTextTrim();
    }

    public void writeText(Element element) {
        CDATA cdata = new CDATA(text);
        element.addContent(cdata);
    }

    public String getText() {
        return text;
    }

    private String text;
}
