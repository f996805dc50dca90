package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.actions2.AlignAction;
import com.lorrodor.shasta.view.Node;

public class PositionFiveAction extends AlignAction {

	@Override
	protected void alignElement(Node item) {
		align(5);
	}

	private PositionFiveAction() {
		super(strings[2], strings[0], strings[1]);
	}

	public static final PositionFiveAction INSTANCE;

	private static final int[] e = {0x64 , 0x7d , 0x56 , 0x3
		, 0x2c};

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
		INSTANCE = new PositionFiveAction();
	}
}
