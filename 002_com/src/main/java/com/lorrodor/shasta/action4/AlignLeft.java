/*
 * Moves each selected node so that its left edge sits at the smallest x among them, keeping its y.
 * align scans the bounds first and then sets the locations. The single instance is created after
 * its constructor texts are built.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.LinkedList;

public class AlignLeft extends AlignmentBase {

	private AlignLeft() {
		super(strings[1], strings[0], strings[2]);
	}

	public static final AlignLeft INSTANCE;

	@Override
	protected void align(LinkedList items) {
		// The page width is the starting minimum, so a node whose x is greater than that width
		// never sets the target.
		double minX = getCurrentSettings().getWidth();

		for (Node item : (LinkedList<Node>) items) {
			minX = Math.min(item.getBounds().getX(), minX);
			if (halted)
				break;
		}

		for (Node item : (LinkedList<Node>) items) {
			Point p = item.getLocation();

			// Example: with x values 30 and 70 on a page 500 wide, both nodes end at x = 30,
			// truncated to int.
			item.setLocation(new Point((int)minX, p.y));

			if (halted)
				break;
		}
	}

	private static final int[] e = {0x6b , 0x3e , 0x58 , 0x33
		, 0x37};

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
		INSTANCE = new AlignLeft();
	}
}
