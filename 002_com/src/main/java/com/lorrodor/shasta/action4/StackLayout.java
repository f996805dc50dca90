/*
 * Lines up nodes along one offset axis against an anchor node. performAlign picks the anchor, sets
 * each other node's start from the anchor's end offset minus that node's span, re-lays out each
 * moved tree, then refreshes the view. canAlign, isAlignable and adjust test one SpacingRule
 * condition: no join support or no minimum.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.view.Node;
import java.util.Iterator;
import java.util.List;

public class StackLayout extends AbstractAlignAction {
	
	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	public static final StackLayout instance = new StackLayout();
	
	private StackLayout() {
		super(STRINGS[0], STRINGS[2], STRINGS[1]);
	}

	// Decodes an entry of the XOR-encoded string table.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected void performAlign(List<Node> nodes) {
		Node firstNode = null;
		Node nextNode = null;
		for (Iterator<Node> it = nodes.iterator(); it.hasNext();) {
			nextNode = it.next();
			if (firstNode == null) {
				firstNode = nextNode;
				continue;
			}
			// The anchor starts as the first node and passes to any later node whose span exceeds
			// the anchor's end offset; that node is pinned at start 0. Example: anchor end 40 and
			// span 60 give dx -20, so the node moves to 0 and becomes the anchor.
			int dx = firstNode.getEndOffset() - nextNode.getSpan();
			if (dx < 0) {
				nextNode.setStartOffset(0);
				nextNode.layoutTree();
				firstNode = nextNode;
			}
		}
		
		// Every node other than the anchor is shifted next to the anchor.
		for (Iterator<Node> it = nodes.iterator(); it.hasNext();) {
			nextNode = it.next();
			if (nextNode != firstNode) {
				// With anchor end 100 and span 30 the start becomes 70, while a span above 100 is
				// clamped to 0. Nodes met before a later anchor switch are placed here against the
				// final anchor.
				nextNode.setStartOffset(Math.max(0, firstNode.getEndOffset() - nextNode.getSpan()));
				nextNode.layoutTree();
			}
		}
		refreshView();				
	}
	
	@Override
	protected boolean canAlign(List<Node> nodes) {		
		// The loop starts at index 1, so the first node's rule is never checked.
		for (int i = 1; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			if (!node.getBehavior().supportsJoin() || !node.getBehavior().hasMinimum()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void adjust(List<Node> nodes) {
		for (Node node: nodes) {
			SpacingRule l = node.getBehavior();
			if ((!node.getBehavior().supportsJoin() || !node.getBehavior().hasMinimum()) 
					&& l.hasMaximum()) {
				// Only nodes that fail the shared condition but do have a maximum get the
				// NoopSizeRule.
				node.setBehavior(new NoopSizeRule());
			}
		}
	}
	
	@Override
	protected boolean isAlignable(List<Node> nodes) {
		for (Node node: nodes) {
			SpacingRule l = node.getBehavior();
			// When this returns true, every node that fails the shared condition has a maximum, so
			// adjust would replace each of their rules.
			if ((!node.getBehavior().supportsJoin() || !node.getBehavior().hasMinimum()) && !l.hasMaximum()) {
				return false;
			}
		}
		return true;
	}

}
