package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.layout.SpacingRule;
import com.lorrodor.shasta.view.ItemNode;
import com.lorrodor.shasta.view.MotionPath;
import com.lorrodor.shasta.view.ViewNode;

/**
 * {@link SpacingRule} for a {@link MotionPath}.
 * It raises the left margin of each child to at least the total margin of the
 * previous child and then updates the margins of the motion path from its last node.
 */
final class SpacingLayoutAdjuster extends SpacingRule {

	/** Key of this rule. */
	private static final String name;
	static {
		StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			switch (i % 5) {
			case 0:  c ^= 'q';  break;
			case 1:  c ^= '|';  break;
			case 2:  c ^= 0x12; break;
			case 3:  c ^= 'H';  break;
			default: c ^= 'r';  break;
			}
			sb.setCharAt(i, c);
		}
		name = sb.toString().intern();
	}

	/**
	 * Disabled default constructor.
	 */
	private SpacingLayoutAdjuster() {
	}

	/*
	 * @see com.lorrodor.shasta.layout.SpacingRule#getKey()
	 */
	@Override
	public String getKey() {
		return name;
	}

	/*
	 * @see com.lorrodor.shasta.layout.SpacingRule#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		return getKey();
	}

	/*
	 * @see com.lorrodor.shasta.layout.SpacingRule#apply()
	 */
	@Override
	public void apply() {
		final boolean interactive = CaptureSettingsPanel.interactive;
		ViewNode node = getNode();
		if (node == null || !(node instanceof MotionPath)) {
			return;
		}

		MotionPath motionPathNode = (MotionPath)node;

		// Raise the left margin of each child so that it is no less than
		// the total margin of its previous sibling.
		int childCount = motionPathNode.getChildCount();
		for (int i = 1; i < childCount; i++) {
			ViewNode child    = motionPathNode.getChildAt(i);

			if (interactive) break;

			ViewNode prevNode = motionPathNode.getChildAt(i - 1);
			if (child.getLeftMargin() < prevNode.getTotalMargin())
				child.setLeftMargin(prevNode.getTotalMargin());

			if (interactive) break;
		}

		// Get the last node.
		ItemNode lastNode = motionPathNode.getLastNode();

		int webPageChildPosY = lastNode.getLeftMargin();
		int margin = motionPathNode.getParent().getTopMargin() - webPageChildPosY;
		if (margin < 0)
			margin = 0;

		lastNode.setTopMargin(margin);

		// Update the margins of the motion path node.
		motionPathNode.setLeftMargin(0);
		motionPathNode.setTopMargin(lastNode.getTotalMargin());
	}
}
