/*
 * Stretches the selected nodes so that each one reaches the largest end offset among them, and
 * offers this as a single shared INSTANCE. findTallest, which picks the node with the greatest end
 * offset, serves both performAlign and canAlign. adjust and isAlignable recompute that maximum
 * themselves and check the behavior of each shorter node. isAlignable rejects a shorter node that
 * neither supports break nor has a maximum, and adjust swaps in a NoopSizeRule where such a node
 * has a maximum.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.view.Node;

import java.util.List;

public class AdjustToLargestAction extends AbstractAlignAction {

	private AdjustToLargestAction() {
		super(strings[0], strings[1], strings[2]);
	}

	public static final AdjustToLargestAction INSTANCE;

	@Override
	protected void performAlign(List<Node> items) {
		boolean halted = AlignmentBase.halted;
		Node largest = findTallest(items);
		// findTallest returns null only for an empty list, in which case nothing changes.
		if (largest == null)
			return;

		int m = largest.getEndOffset();

		for (Node i : items) {
			if (halted) return;
			if (i != largest) {
				// Example: if the largest node ends at 120 and this one starts at 40, the span
				// becomes 80. A node starting at 130 gives -10 and is left as it is.
				int p = m - i.getStartOffset();
				if (p > 0) {
					i.setSpan(p);
					i.layoutTree();
				}
			}
			if (halted) break;
		}

		refreshView();
	}

	protected Node findTallest(List<Node> items) {
		boolean halted = AlignmentBase.halted;
		Node i0 = null;
		for (Node item : items) {
			if (halted) return i0;
			if (i0 == null) {
				i0 = item;
			}
			// The strict comparison keeps the earliest node when end offsets tie.
			if (item.getEndOffset() > i0.getEndOffset()) {
				i0 = item;
			}
			if (halted) break;
		}
		return i0;
	}

	@Override
	protected boolean canAlign(List<Node> items) {
		boolean halted = AlignmentBase.halted;
		Node i0 = findTallest(items);
		if (i0 != null) {
			for (Node item : items) {
				// This returns true as soon as any other node lacks break support, which makes the
				// caller run isAlignable and ask for confirmation.
				if (item != i0
					&& item.getBehavior().supportsBreak() == false) {
					return true;
				}
				if (halted) break;
			}
		}
		return false;
	}

	@Override
	protected void adjust(List<Node> items) {
		boolean halted = AlignmentBase.halted;
		int m = 0;

		for (Node item : items) {
			m = Math.max(item.getEndOffset(), m);
			if (halted)
				break;
		}

		for (Node item : items) {
			SpacingRule layout = item.getBehavior();

			if (item.getEndOffset() < m
				&& !layout.supportsBreak()
				&& layout.hasMaximum()) {
				Behavior l = new NoopSizeRule();
				item.setBehavior(l);
			}

			if (halted)
				break;
		}
	}

	@Override
	protected boolean isAlignable(List<Node> items) {
		boolean halted = AlignmentBase.halted;
		int m = 0;

		for (Node item : items) {
			m = Math.max(item.getEndOffset(), m);
			if (halted)
				break;
		}

		for (Node item : items) {
			SpacingRule layout = item.getBehavior();

			if (item.getEndOffset() < m
				&& !layout.supportsBreak()
				&& !layout.hasMaximum()) {
				return false;
			}

			if (halted)
				break;
		}
		return true;
	}

	private static final int[] e = {0x10 , 0x78 , 0x4d , 0x29
		, 0x12};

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
		// INSTANCE is built after strings is assigned, because the constructor reads strings.
		INSTANCE = new AdjustToLargestAction();
	}
}
