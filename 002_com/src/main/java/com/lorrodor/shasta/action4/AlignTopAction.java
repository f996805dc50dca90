/*
 * Moves a list of nodes so that all share the topmost edge among them. align first finds the
 * smallest top edge among the nodes' bounds, then moves each node to that y and keeps its x. The
 * static block fills strings before it builds INSTANCE, because the constructor reads that array.
 */
package com.lorrodor.shasta.action4;

import java.awt.Point;
import java.util.LinkedList;

import com.lorrodor.shasta.view.Node;

public class AlignTopAction extends AlignmentBase {

	public static final AlignTopAction INSTANCE;

	private static final String[] strings;

	private AlignTopAction() {
		super(strings[1], strings[0], strings[2]);
	}

	@Override
	protected void align(LinkedList items) {
		// The search starts from the settings height, so tops of 40 and 25 on a 600-high page give
		// 25; if every top lies below the height, the nodes move to the height itself.
		double topY = getCurrentSettings().getHeight();

		for (Object obj : items) {
			Node node = (Node) obj;

			topY = Math.min(node.getBounds().getY(), topY);
		}

		for (Object obj : items) {
			Node node = (Node) obj;

			Point oldLocation = node.getLocation();
			// The cast drops the fraction, so a top edge of 12.7 places every node at y 12.
			Point newLocation = new Point(oldLocation.x, (int) topY);

			node.setLocation(newLocation);
		}
	}

	static {
		// Action name and icon resources, XOR-decoded with a repeating five-value key
		String[] values = new String[3];
		for (int i = 0; i < values.length; i++) {
			char[] chars = "".toCharArray();
			for (int k = 0; k < chars.length; k++) {
			    int b = 76;
			    switch (k % 5) {
			    case 0: b = 117;  break;
			    case 1: b = 95;  break;
			    case 2: b = 3;  break;
			    case 3: b = 14;  break;
			    }
			    chars[k] = (char) (chars[k] ^ b);
			  }
			values[i] = new String(chars).intern();
		}
		strings = values;
		INSTANCE = new AlignTopAction();
	}

}
