/*
 * Centers the selected nodes horizontally on the center x of the first node in the list, keeping
 * each y. The single instance is created in the static block once its three texts exist.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.LinkedList;

public class AlignCenterX extends AlignmentBase {

	private AlignCenterX() {
		super(strings[0], strings[2], strings[1]);
	}

	public static final AlignCenterX INSTANCE;

	@Override
	protected void align(LinkedList items) {
		double centerX = 0;

		for (Node item : (LinkedList<Node>) items) {
			// Only the first node's center is read. On an empty list the value stays 0 and the
			// second loop does nothing.
			centerX = item.getBounds().getCenterX();
			break;
		}

		for (Node item : (LinkedList<Node>) items) {
			Point p = item.getLocation();

			// Example: with center 100 and width 41, integer division gives 20, so x = 80.
			item.setLocation(new Point((int)centerX
				- (item.getWidth() / 2), p.y));

			if (halted)
				break;
		}
	}

	private static final int[] e = {0x64 , 0x1f , 0xa , 0x7b
		, 0x63};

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
		INSTANCE = new AlignCenterX();
	}
}
