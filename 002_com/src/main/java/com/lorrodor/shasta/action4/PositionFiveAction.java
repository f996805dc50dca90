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

	private static final String[] strings = {"", "", ""};
	static {
		INSTANCE = new PositionFiveAction();
	}
}
