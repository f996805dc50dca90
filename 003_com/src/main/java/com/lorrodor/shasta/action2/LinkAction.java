/*
 * Group alignment action that chains nodes end to start, so each node begins where the Node before
 * it in the list ends. Its check and adjust hooks treat the first node as the anchor and apply the
 * trailing and fixed-bounds tests only to the nodes after it. They also handle a virtual link,
 * which is a node with a DurationRule constraint whose parent is a Page.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action3.GroupAligner;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.List;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.ResetOriginBehavior;

public class LinkAction extends GroupAligner {
	public static final LinkAction
			instance;

	private static final String[] strings;

	// Decodes the resource strings with a rotating five-value XOR key.
	static {
		String[] decoded = new String[3];
		for (int n = 0; n < decoded.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 68;
						break;
					case 1:
						key = 55;
						break;
					case 2:
						key = 46;
						break;
					case 3:
						key = 39;
						break;
					default:
						key = 113;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
		instance = new LinkAction();
	}

	private LinkAction() {
		super(strings[2], strings[0], strings[1]);
	}

	@Override
	protected void alignGroup(List list) {
		boolean flag = LoggerFactory.stopFlag != 0;
		Node listItem = null;
		for (Object value : list) {

			if (value instanceof Node) {
				Node item = (Node) value;

				if (listItem != null) {
					// The previous node is the last Node seen, so entries that are not a Node are
					// bridged. If A ends at 10, B gets start 10, and C then starts from B's end.
					item.setStart(listItem.getEnd());
				}
				listItem = item;
			}
			if (flag) break;
		}
	}

	@Override
	protected boolean anyNeedsEdit(List list) {
		boolean flag = LoggerFactory.stopFlag != 0;
		Node listItem = null;
		boolean virtualLinkYet = false;

		for (Object value : list) {
			if (flag) return (value instanceof Node);
			if (value instanceof Node) {
				// Any Node that follows a virtual link means an edit is needed, whatever its own
				// constraint.
				if (virtualLinkYet) return true;

				Node item = (Node) value;
				Constraint constraint = item.getConstraint();
				if (listItem != null && !constraint.isTrailing()) {
					return true;
				}
				listItem = item;

				if (isVirtualLink(item)) {
					virtualLinkYet = true;
				}
			}
			if (flag) break;
		}
		return false;
	}

	@Override
	protected void applyDefaults(List list) {
		boolean flag = LoggerFactory.stopFlag != 0;
		Node listItem = null;

		boolean splitSolved = false;
		boolean virtualLinkYet = false;

		for (Object value : list) {
			if (value instanceof Node) {

				// The node after a pending virtual link decides it. If the link's constraint has
				// fixed bounds, it becomes a NoOpBehavior and the split counts as solved.
				// Otherwise the flag stays set, and the next node repeats the test on the node
				// before it.
				if (virtualLinkYet) {
					Constraint constraint = listItem.getConstraint();

					if (constraint.hasFixedBounds()) {
						listItem.setConstraint(new NoOpBehavior());

						splitSolved = true;
						virtualLinkYet = false;
					}
				}

				Node item = (Node) value;
				Constraint constraint = item.getConstraint();
				if (listItem != null && !constraint.isTrailing() && constraint.hasFixedBounds()) {
					item.setConstraint(new NoOpBehavior());
				}
				listItem = item;

				// This check runs after the NoOpBehavior swap above, so a node that was just reset
				// no longer counts as a virtual link.
				if (isVirtualLink(item)) {
					if (!splitSolved) {
						virtualLinkYet = true;
						if (!flag) continue;
					}

					// Once a split is solved, a later virtual link without fixed bounds is given a
					// NoOpBehavior.
					constraint = item.getConstraint();
					if (!constraint.hasFixedBounds()) {
						item.setConstraint(new NoOpBehavior());
					}
				}
			}
			if (flag) break;
		}
	}

	private boolean isVirtualLink(Node item) {
		return item.getConstraint() instanceof DurationRule &&
				item.getParent() instanceof Page;
	}

	@Override
	protected boolean allStable(List list) {
		boolean flag = LoggerFactory.stopFlag != 0;
		Node listItem = null;

		boolean splitSolved = false;
		boolean virtualLinkYet = false;

		for (Object value : list) {
			if (flag) return (value instanceof Node);
			if (value instanceof Node) {
				// This loop never clears the flag, so once a virtual link has been seen, every
				// later node requires the Node before it to have fixed bounds.
				if (virtualLinkYet) {
					Constraint constraint = listItem.getConstraint();
					if (!constraint.hasFixedBounds()) return false;
				}

				Node item = (Node) value;
				Constraint constraint = item.getConstraint();
				// A ResetOriginBehavior anywhere in the group, the first node included, makes the
				// group unstable.
				if (constraint instanceof ResetOriginBehavior) return false;

				if (listItem != null
						&& !constraint.isTrailing() && !constraint.hasFixedBounds()) {
					return false;
				}
				listItem = item;

				if (isVirtualLink(item)) {
					if (!splitSolved) {
						virtualLinkYet = true;
						if (!flag) continue;
					}

					constraint = item.getConstraint();
					if (!constraint.hasFixedBounds()) return false;
				}
			}
			if (flag) break;
		}
		return true;
	}
}
