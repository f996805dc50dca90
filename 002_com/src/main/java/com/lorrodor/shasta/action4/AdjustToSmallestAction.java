package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.view.Node;

import java.util.List;

/**
 * Counterpart of AdjustToLargestAction: the selected nodes are shortened so that
 * each ends where the one that ends first ends.
 */
public class AdjustToSmallestAction extends AbstractAlignAction {

	// name and icon resources, hidden like those of the sibling align actions (empty at run time)
	private static final String[] strings = { "", "", "" };

	public static final AdjustToSmallestAction INSTANCE = new AdjustToSmallestAction();

	private AdjustToSmallestAction() {
		super(strings[0], strings[1], strings[2]);
	}

	@Override
	protected void performAlign(List<Node> items) {
		Node smallest = findShortest(items);
		if (smallest == null)
			return;

		int m = smallest.getEndOffset();

		for (Node i : items) {
			if (i != smallest) {
				int p = m - i.getStartOffset();
				if (p > 0) {
					i.setSpan(p);
					i.layoutTree();
				}
			}
		}

		refreshView();
	}

	/** The node that ends first. */
	protected Node findShortest(List<Node> items) {
		Node i0 = null;
		for (Node item : items) {
			if (i0 == null || item.getEndOffset() < i0.getEndOffset()) {
				i0 = item;
			}
		}
		return i0;
	}

	@Override
	protected boolean canAlign(List<Node> items) {
		Node i0 = findShortest(items);
		if (i0 != null) {
			for (Node item : items) {
				if (item != i0 && item.getBehavior().supportsBreak() == false) {
					return true;
				}
			}
		}
		return false;
	}

	/** The end of the node that ends first, 0 without nodes. */
	private int firstEnd(List<Node> items) {
		Node i0 = findShortest(items);
		return i0 == null ? 0 : i0.getEndOffset();
	}

	@Override
	protected void adjust(List<Node> items) {
		int m = firstEnd(items);
		for (Node item : items) {
			SpacingRule layout = item.getBehavior();
			if (item.getEndOffset() > m && !layout.supportsBreak() && layout.hasMaximum()) {
				Behavior l = new NoopSizeRule();
				item.setBehavior(l);
			}
		}
	}

	@Override
	protected boolean isAlignable(List<Node> items) {
		int m = firstEnd(items);
		for (Node item : items) {
			SpacingRule layout = item.getBehavior();
			if (item.getEndOffset() > m && !layout.supportsBreak() && !layout.hasMaximum()) {
				return false;
			}
		}
		return true;
	}
}
