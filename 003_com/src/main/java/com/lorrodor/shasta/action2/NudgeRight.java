/*
 * Singleton action whose per-node step moves a node 10 units along x, shifting it right by a fixed
 * amount on each use.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.diagram.Node;

/**
* Nudge the selected objects eastwards.
*/
public class NudgeRight extends SelectionAction {

	private static final String[] strings = new String[] {
			decode(""),
			decode("")
	};

	/**
	 * Placed after strings because static initializers run top to bottom and the constructor reads
	 * strings.
	 */
	public static final NudgeRight instance = new NudgeRight();

	
	private NudgeRight() {
		super(strings[0], strings[1]);
	}

	@Override
	protected void applyTo(Node n) {
		// A node at x 35 ends at x 45.
		n.setX(n.getX() + 10);
	}

	// XOR-decodes an encoded string constant
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 22;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
