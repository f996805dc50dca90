/*
 * Singleton action whose per-node step lowers a node's y coordinate by 10 on each use.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.diagram.Node;

/**
* Nudge the selected objects northwards.
*/
public class NudgeUp extends SelectionAction {

	private static final String[] strings = new String[] {
			decode(""),
			decode("")
	};

	/**
	 * Must stay below strings, because static fields are initialized in source order and the
	 * private constructor reads that array.
	 */
	public static final NudgeUp instance = new NudgeUp();

	
	private NudgeUp() {
		super(strings[1], strings[0]);
	}

	@Override
	protected void applyTo(Node n) {
		// A node at y 50 ends at y 40.
		n.setY(n.getY() - 10);
	}

	// XOR-decodes an encoded string constant
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 32;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
