/*
 * Keeps a Color for an editor setting, edited through a ColorChooserAction and written into the
 * element as hex text by StyleAttributes.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.markup.StyleAttributes;

import java.awt.Color;

import org.jdom.Element;

/**
 * Setting that holds a colour, saved as an attribute of the XML element.
 * Missing or unreadable values fall back to gray.
 */
public class ColorSetting extends Setting {
	public static final String TITLE = "";
	
    private Color color;

    public ColorSetting() {
        // Without an argument the colour starts as blue, which differs from the gray used when
        // reading.
        this(Color.BLUE);
    }

    public String getTitle() {
		return TITLE;
	}

	public ColorSetting(final Color color) {
        this.color = color;
        setAction(new ColorChooserAction(this));
    }

    public Color getColor() {
        return color;
    }

    public void setColor(final Color color) {
        this.color = color;
    }

    public void readNode(final DocumentItem source, final Element node) throws Exception {
        super.readNode(source, node);
        // Replaces any colour set earlier, including the blue default, once the base class has
        // read its part.
        setColor(StyleAttributes.parseColorOr(node.getAttributeValue(COLOR_ATTR), Color.GRAY));
    }

    public void writeNode(final DocumentItem target, final Element node) {
        super.writeNode(target, node);
        // Writes to the same attribute readNode parses, using colorToHex for the text.
        node.setAttribute(COLOR_ATTR, StyleAttributes.colorToHex(getColor()));
    }
    
    private static final String COLOR_ATTR = "";
}
