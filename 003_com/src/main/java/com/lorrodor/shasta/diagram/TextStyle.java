/*
 * A cloneable set of six string properties for a piece of styled text, which writes itself to and
 * reads itself from a JDOM element. writeItem puts id, color, font, size and alignment into
 * attributes and the text into a child element named CHILD_NAME. readItem reads them back and
 * turns anything missing into an empty string.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.CDATA;
import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.document.XmlSerializer;

// Text attributes stored as XML attributes, with the text itself kept in a CDATA child.
public class TextStyle implements XmlSerializer, Cloneable {

    private static final String sizeAttr = unmask("");
    private static final String colorAttr = unmask("");
    private static final String fontAttr = unmask("");

    public static final String KEY_TYPE = unmask("");

    private static final String alignmentAttr = unmask("");

    public static final String CHILD_NAME = unmask("");

    private static final String idAttr = unmask("");

    /**
     * All fields start as empty strings, so a fresh instance writes every attribute and an empty
     * text child.
     */
    private String id = "";
    private String color = "";
    private String font = "";
    private String size = "";
    private String text = "";
    private String alignment = "";

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ce) {
        }
        return null;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public void writeItem(DocumentItem document, Element element) {

        // Null fields, possible only through the setters, are left out rather than written. On
        // reading they come back as empty strings, so null does not survive a round trip.
        if (id != null) {
            element.setAttribute(idAttr, getId());
        }
        if (color != null) {
            element.setAttribute(colorAttr, color);
        }
        if (font != null) {
            element.setAttribute(fontAttr, font);
        }
        if (size != null) {
            element.setAttribute(sizeAttr, size);
        }
        if (alignment != null) {
            element.setAttribute(alignmentAttr, alignment);
        }
        if (text != null) {
            // Each call appends a new text child, so writing twice to one element leaves two, and
            // readItem sees only the first.
            Element textElement = new Element(CHILD_NAME);
            element.addContent(textElement);
            // As CDATA, characters such as < and & in the text are kept without escaping.
            CDATA cdata = new CDATA(text);
            textElement.addContent(cdata);
        }
    }

    @Override
    public void readItem(DocumentItem document, Element element) throws Exception {
        // Every attribute falls back to an empty string, never null.
        id = element.getAttributeValue(idAttr, "");
        color = element.getAttributeValue(colorAttr, "");
        font = element.getAttributeValue(fontAttr, "");
        size = element.getAttributeValue(sizeAttr, "");
        alignment = element.getAttributeValue(alignmentAttr, "");

        // Reset before the lookup so that a missing text child leaves empty text rather than the
        // previous value.
        text = "";
        Element textElement = element.getChild(CHILD_NAME);
        if (textElement != null) {
            // getText returns the CDATA content as plain text.
            text = textElement.getText();
        }
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        // For example, index 5 wraps to 5 % 5 = 0, giving key 122.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
