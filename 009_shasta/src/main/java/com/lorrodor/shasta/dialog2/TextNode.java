package com.lorrodor.shasta.dialog2;

import org.jdom.CDATA;
import org.jdom.Element;

// TextNode represents a text element that can be saved in XML format.
public class TextNode {

    // ----------
    // INSTANCE DATA MEMBERS
    // ----------
    // Text string.
    private String text;

    // ----------
    // METHODS
    // ----------
    // Read TextNode from XML DOM node.
    public void readText(Element elem) {

        // Set text string by asking for its contents.
        text = elem.getTextTrim();
    }

    // ----------
    // Write TextNode to XML DOM node.
    public void writeText(Element elem) {

        // Use CDATA section so tags are not translated.
        elem.addContent(new CDATA(text));
    }

    // ----------
    // Get text string.
    public String getText() {
        return text;
    }
}
