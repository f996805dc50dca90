/*
 * Right-aligns a group of nodes. align finds the largest right edge among them, then moves each
 * node sideways so its own right edge lands on that value, keeping every y; one shared instance is
 * exposed through instance.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

public class AlignRightLayout extends AlignmentBase {
	
	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	public static final AlignRightLayout instance = new AlignRightLayout();
	
	private AlignRightLayout() {
		super(STRINGS[0], STRINGS[2], STRINGS[1]);
	}

	// Decodes an entry of the XOR-encoded string table.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The XOR key cycles through five values by character position, so decoding a result a
			// second time gives back the input.
			switch (i % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected void align(LinkedList nodes) {
		// Because max starts at 0, nodes whose right edges are all negative end up aligned to x =
		// 0; an empty list changes nothing.
		double max = 0;
		Iterator it = nodes.iterator();
		while(it.hasNext()) {
			Node node = (Node) it.next();
			max = Math.max(node.getBounds().getMaxX(), max);
		}
		
		for(it = nodes.iterator();it.hasNext();){
			Node node = (Node) it.next();
			Point p = node.getLocation();
			// Example: widths 50 and 30 with right edges 120 and 80 give max 120, so the nodes
			// move to x 70 and 90; the cast drops any fraction of max.
			node.setLocation(new Point((int)max - node.getWidth(), p.y));
		}
	}

}
