/*
 * Paints a styled node as a rectangle. The highlight pass fills the box and the overlay pass
 * outlines the same box, both built from getX2, getY2, getWidth2 and getHeight2. The type name and
 * the resource-looked-up description are built once, in the static block, through the two private
 * character helpers.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class RectangleShape extends StyledNode {

    /*-------------------------------------------------------------------
     * Statics
     */

    public static final String typeName;
    public static final String description;

    static {
	// resource objects
	typeName = xorToString(toXorChars(""));
	QResourceManager rm = QResourceManager.getInstance();
	description = rm.getString(xorToString(toXorChars("")));
    }

    @Override
    public String getTypeName() {
	return typeName;
    }

    @Override
    public String getClassName() {
	return description;
    }

    @Override
    protected void paintHighlight(Graphics g) {
	Graphics2D g2 = (Graphics2D) g;
	// Both passes subtract one from width and height, so the fill and the outline cover identical
	// bounds.
	g2.fill(new Rectangle(getX2(), getY2(), getWidth2() - 1, getHeight2() - 1));
    }

    @Override
    protected void paintOverlay(Graphics style) {
	Graphics2D g = (Graphics2D) style;
	g.draw(new Rectangle(getX2(), getY2(), getWidth2() - 1, getHeight2() - 1));
    }

    private static char[] toXorChars(String s) {
	char[] data = s.toCharArray();
	if (data.length == 1)
	    data[0] ^= 0x3d;
	return data;
    }

    private static String xorToString(char[] c) {
	for (int i = 0, length = c.length; i < length; ++i) {
	    int key;
	    // The key repeats every five characters, so position 6 uses the same key as position 1.
	    switch (i % 5) {
		case 0:
		    key = 119;
		    break;
		case 1:
		    key = 27;
		    break;
		case 2:
		    key = 1;
		    break;
		case 3:
		    key = 112;
		    break;
		default:
		    key = 61;
		    break;
	    }
	    c[i] ^= key;
	}
	return new String(c).intern();
    }
}
