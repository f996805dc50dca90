package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.view.ComponentNode;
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
	protected void performAlign(List<ComponentNode> nodes) {
		ComponentNode firstNode = null;
		ComponentNode nextNode = null;
		for (Iterator<ComponentNode> it = nodes.iterator(); it.hasNext();) {
			nextNode = it.next();
			if (firstNode == null) {
				firstNode = nextNode;
				continue;
			}
			int dx = firstNode.getTotalMargin() - nextNode.getRightMargin();
			if (dx < 0) {
				nextNode.setLeftMargin(0);
				nextNode.invalidate();
				firstNode = nextNode;
			}
		}
		
		// Every node other than the anchor is shifted next to the anchor.
		for (Iterator<ComponentNode> it = nodes.iterator(); it.hasNext();) {
			nextNode = it.next();
			if (nextNode != firstNode) {
				nextNode.setLeftMargin(Math.max(0, firstNode.getTotalMargin() - nextNode.getRightMargin()));
				nextNode.invalidate();
			}
		}
		refreshView();				
	}
	
	@Override
	protected boolean canAlign(List<ComponentNode> nodes) {		
		for (int i = 1; i < nodes.size(); i++) {
			ComponentNode node = nodes.get(i);
			if (!node.getLayout().isResizable() || !node.getLayout().isResizable()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void adjust(List<ComponentNode> nodes) {
		for (ComponentNode node: nodes) {
			Behavior l = node.getLayout();
			if ((!node.getLayout().isResizable() || !node.getLayout().isResizable()) 
					&& l.isFixedPosition()) {
				node.setLayout(new NoopSizeRule());
			}
		}
	}
	
	@Override
	protected boolean isAlignable(List<ComponentNode> nodes) {
		for (ComponentNode node: nodes) {
			Behavior l = node.getLayout();
			if ((!node.getLayout().isResizable() || !node.getLayout().isResizable()) && !l.isFixedPosition()) {
				return false;
			}
		}
		return true;
	}

}
