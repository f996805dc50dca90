/*
 * Moves a group of nodes up or down so that the vertical center of their shared bounding box sits
 * at half the current page's height, leaving x positions alone. The nodes' bounds are first folded
 * into one enclosing rectangle. The single offset derived from it is then added to every node, so
 * their layout relative to each other is kept.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

/**
* Vertical center align.
*/
public class AlignCenterVertical extends AlignAction {

	private static final String[] strings = new String[] {
			decode(""),
			decode(""),
			decode("")
	};

	/**
	 * Must follow strings, since static fields are set up in source order and the constructor
	 * indexes into that array.
	 */
	public static final AlignCenterVertical instance = new AlignCenterVertical();
	
	private AlignCenterVertical() {
		super(strings[2], strings[1], strings[0]);
	}

    @Override
    protected void align(LinkedList items) {

    	//	calculate needed translations 
    	Page document = EnvironmentUtils.getCurrentPage();
    	Rectangle bounds = null;
    	{
			int minx = 0;
			int maxx = 0; 
			int miny = 0; 
			int maxy = 0;
			Iterator iter = items.iterator();
			{
				// This block takes the first node unconditionally to start the min and max values,
				// so items must not be empty.
				Node n = (Node) iter.next();
				bounds = n.getBounds();
				minx = bounds.x;
				maxx = bounds.x + bounds.width;
				miny = bounds.y;
				maxy = bounds.y + bounds.height;
			}
			while (iter.hasNext()) {
				Node n = (Node) iter.next();
				bounds = n.getBounds();
				if (bounds.x < minx) {
					minx = bounds.x;
				}
				if (bounds.x + bounds.width > maxx) {
					maxx = bounds.x + bounds.width;
				}
				if (bounds.y < miny) {
					miny = bounds.y;
				}
				if (bounds.y + bounds.height > maxy) {
					maxy = bounds.y + bounds.height;
				}
			}
			bounds = new Rectangle(minx, miny, maxx - minx, maxy - miny);
    	}
    	
		// For a page height of 600 and nodes spanning y 100 to 200, the center is 150 and dy is
		// 300 - 150 = 150, so each node's y grows by 150.
		double dy = ((double)(document.getHeight()/2) - (double)bounds.getCenterY());

		{
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				Node n = (Node) iter.next();
				Point pt = n.getLocation();
				n.setLocation(new Point(pt.x, pt.y + (int)dy));
			}
		}
    }

    
	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && StateBroadcaster.getInstance().getSize() > 0;
	}

	// XOR-decodes an encoded string constant
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The key repeats every five characters, so index 7 uses the same key as index 2.
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 24;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
