/*
 * Makes nodes match the first node's start offset and span. isAlignable requires each node's
 * SpacingRule to support break and join with a minimum, or else to have a maximum. canAlign
 * reports whether any node after the first lacks that break-join-minimum set. For such nodes,
 * adjust swaps a rule that has a maximum for a NoopSizeRule. performAlign copies the first node's
 * offset and span to the rest, lays each one out again, then refreshes the view once.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.view.Node;

import java.util.List;

public class MatchSizeAction extends AbstractAlignAction {

	public static final MatchSizeAction INSTANCE;
	
	private static final String[] strings;

	private MatchSizeAction() {
		super(strings[0], strings[2], strings[1]);
	}

	@Override
	protected void adjust(List<Node> items) {
		// Starts at index 1 because the first node is the reference and keeps its rule.
		for (int i = 1; i < items.size(); i++) {
			Node node = items.get(i);
			SpacingRule sr = node.getBehavior();
			if (!(sr.supportsBreak() && sr.supportsJoin() && sr.hasMinimum())) {
				if (sr.hasMaximum()) {
					node.setBehavior(new NoopSizeRule());
				}
			}
		}
	}

	@Override
	protected boolean isAlignable(List<Node> items) {
		for (Node node : items) {
			SpacingRule sr = node.getBehavior();
			if (!((sr.supportsBreak() && sr.supportsJoin() && sr.hasMinimum()) || sr.hasMaximum())) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void performAlign(List<Node> items) {
		// The first item is the reference the others are matched to
		Node pivot = null;
		for (Node node : items) {
			if (pivot == null) {
				pivot = node;
			}
			else {
				node.setStartOffset(pivot.getStartOffset());
				node.setSpan(pivot.getSpan());
				// Each node is laid out again right after its geometry changes; the view is
				// refreshed only once, after the loop.
				node.layoutTree();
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
	protected boolean canAlign(List<Node> items) {
		for (int i = 1; i < items.size(); i++) {
			Node node = items.get(i);
			SpacingRule sr = node.getBehavior();
			if (!(sr.supportsBreak() && sr.supportsJoin() && sr.hasMinimum())) {
				return true;
			}
		}
		return false;
	}
}
