/*
 * Moves every selected node vertically so that its bottom edge lines up with the lowest bottom
 * among them, keeping each x. align first finds the greatest bounds max Y, then places each node
 * at that value minus its height. The single instance is created once the constructor texts are
 * ready.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.LinkedList;

public class AlignBottom extends AlignmentBase {

	private AlignBottom() {
		super(strings[1], strings[0], strings[2]);
	}

	public static final AlignBottom INSTANCE;

	@Override
	protected void align(LinkedList items) {
		double maxY = 0;

		for (Node item : (LinkedList<Node>) items) {
			maxY = Math.max(item.getBounds().getMaxY(), maxY);
			if (halted)
				break;
		}

		for (Node item : (LinkedList<Node>) items) {
			Point p = item.getLocation();
			// Example: with bottoms at 50 and 90, a node of height 30 gets y = 60.
			item.setLocation(new Point(p.x, (int)maxY - item.getHeight()));
			if (halted)
				break;
		}
	}

	private static final int[] e = {0x1a , 0x67 , 0x39 , 0x35
		, 0x12};

	private static final String[] strings;
	static {
		// XOR-decodes the resource strings, then creates the instance
		String[] s = new String[3];
		String[] encoded = {"", "", ""};
		for (int si = 0; si < s.length; si++) {
			char[] C = encoded[si].toCharArray();
			for (int j = 0; j < C.length; j++)
				C[j] = (char)((int)C[j] ^ e[j % e.length]);
			s[si] = new String(C).intern();
		}
		strings = s;
		INSTANCE = new AlignBottom();
	}
}
