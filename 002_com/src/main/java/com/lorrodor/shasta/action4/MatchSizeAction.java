package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.view.ComponentNode;

import java.util.List;

public class MatchSizeAction extends AbstractAlignAction {

	public static final MatchSizeAction INSTANCE;
	
	private static final String[] strings;

	private MatchSizeAction() {
		super(strings[0], strings[2], strings[1]);
	}

	@Override
	protected void adjust(List<ComponentNode> items) {
		for (int i = 1; i < items.size(); i++) {
			ComponentNode node = items.get(i);
			Behavior sr = node.getLayout();
			if (!(sr.isResizable() && sr.isResizable() && sr.isResizable())) {
				if (sr.isRemovable()) {
					node.setLayout(new NoopSizeRule());
				}
			}
		}
	}

	@Override
	protected boolean isAlignable(List<ComponentNode> items) {
		for (ComponentNode node : items) {
			Behavior sr = node.getLayout();
			if (!((sr.isResizable() && sr.isResizable() && sr.isResizable()) || sr.isRemovable())) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void performAlign(List<ComponentNode> items) {
		// The first item is the reference the others are matched to
		ComponentNode pivot = null;
		for (ComponentNode node : items) {
			if (pivot == null) {
				pivot = node;
			}
			else {
				node.setLeftMargin(pivot.getLeftMargin());
				node.setRightMargin(pivot.getRightMargin());
				node.invalidate();
			}
		}

		refreshView();
	}
	
	static {
		// Action name and icon resources, XOR-decoded with a repeating five-value key
		String[] values = new String[3];
		for (int i = 0; i < values.length; i++) {
			char[] chars = "".toCharArray();
			for (int k = 0; k < chars.length; k++) {
			    int b = 28;
			    switch (k % 5) {
			    case 0: b = 8;  break;
			    case 1: b = 124;  break;
			    case 2: b = 117;  break;
			    case 3: b = 31;  break;
			    }
			    chars[k] = (char) (chars[k] ^ b);
			  }
			values[i] = new String(chars).intern();
		}
		strings = values;
		INSTANCE = new MatchSizeAction();
	}
	
	@Override
	protected boolean canAlign(List<ComponentNode> items) {
		for (int i = 1; i < items.size(); i++) {
			ComponentNode node = items.get(i);
			Behavior sr = node.getLayout();
			if (!(sr.isResizable() && sr.isResizable() && sr.isResizable())) {
				return true;
			}
		}
		return false;
	}
}
