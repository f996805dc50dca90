/*
 * Holds one optional text viewlet for a grid table cell and saves it to XML or restores it from
 * XML. Writing produces a wrapper element named ELEMENT_NAME with one child named after the
 * viewlet's class name. Reading looks that child name up in the viewlet registry, creates the
 * class by reflection and lets the new viewlet read its own state. Bounds come straight from the
 * viewlet, and every viewlet passed to setContent is given z-order 400.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Rectangle;

import org.jdom.Element;

public class ContentHolder implements XmlSerializer {

    /** The parent of this content holder. */
    private GridTable page;
    private String label;

    private TextViewlet content;

    /**
     * Set once by the static block below. Each character of the literal is XORed with a mask that
     * cycles through 87, 95, 9, 21 and 51 by position, and the result is interned. writeItem and
     * readItem must use this same name, or saved content cannot be found again.
     */
    private static final String ELEMENT_NAME;
    static {
        // Decodes the element name
        char[] chars = "".toCharArray();
        int charsSize = chars.length;
        for (int index = 0; charsSize > index; index++) {
            int mask;
            char ch = chars[index];
            switch (index % 5) {
                case 0:
                    mask = 87;
                break;
                case 1:
                    mask = 95;
                break;
                case 2:
                    mask = 9;
                break;
                case 3:
                    mask = 21;
                break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char)(ch ^ mask);
        }
        ELEMENT_NAME = (new String(chars)).intern();
    }

    /**
     * Starts with an empty label and no content, so getBounds returns null until content is set or
     * read.
     */
    public ContentHolder(GridTable page) {
        this(page, "", null);
    }

    public ContentHolder(GridTable page, String label, TextViewlet content) {
        this.page = page;
        this.label = label;
        setContent(content);
    }

    public GridTable getPage() {
        return page;
    }

    public TextViewlet getContent() {
        return content;
    }

    /**
     * Null is accepted; the z-order is set only on a non-null viewlet.
     */
    public void setContent(TextViewlet content) {
        this.content = content;
        if (this.content != null)
            this.content.setZOrder(400);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Rectangle getBounds() {
        if (content != null)
            return content.getBounds();
        else
            return null;
    }

    /**
     * Writes nothing when there is no content, so a later readItem finds no wrapper and leaves its
     * current content unchanged.
     */
    public void writeItem(DocumentItem doc, Element element) {
        if (content != null) {
            Element cellElement = new Element(ELEMENT_NAME);
            element.addContent(cellElement);
            // Content
            Element contentElement = new Element(content.getClassName());
            cellElement.addContent(contentElement);
            content.writeItem(doc, contentElement);
        }
    }

    /**
     * Content is replaced only when both the wrapper and its first child exist, and the label is
     * never read. A class that is not a TextViewlet fails the cast with a ClassCastException. The
     * new viewlet is assigned directly rather than through setContent, so the z-order of 400 is
     * not applied here.
     */
    public void readItem(DocumentItem doc, Element element) throws Exception {
        // Content
        Element cellValue = element.getChild(ELEMENT_NAME);
        Element cellChild;
        String className;
        if (cellValue != null) {
            cellChild = XmlValueConverter.getFirstChild(cellValue);
            if (cellChild != null) {
                className = cellChild.getName();
                content = (TextViewlet)ViewletRegistry.getInstance().getClassByName(className).newInstance();
                content.readItem(doc, cellChild);
            }
        }
    }

}
