/*
 * A singleton AlignAction whose per-node hook calls align with 0 and ignores the node it is given.
 * The static block builds the three constructor texts before it creates INSTANCE, because the
 * constructor reads them.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.actions2.AlignAction;
import com.lorrodor.shasta.view.Node;

public class PositionZeroAction extends AlignAction {

	@Override
	protected void alignElement(Node item) {
		// The argument is fixed at 0, whichever node is passed.
		align(0);
	}

	private PositionZeroAction() {
		super(strings[1], strings[2], strings[0]);
	}

	public static final PositionZeroAction INSTANCE;

	private static final int[] e = {0x5f , 0x4b , 0x4d , 0x73
		, 0x1c};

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
		INSTANCE = new PositionZeroAction();
	}
}
