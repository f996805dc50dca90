package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.layout.SpacingRule;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

/**
 * {@link SpacingRule} for a {@link PageView}.<p>
 *
 * It sets the top margin of the page view to the largest total margin
 * among its children.
 */
final class UniformSizeAdjuster extends SpacingRule {

	/** Key of this rule. */
	private static final String name;
	static {
		StringBuffer sb = new StringBuffer(""); //$NON-NLS-1$
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			switch (i % 5) {
			case 0:  c ^= '^';  break;
			case 1:  c ^= 'l';  break;
			case 2:  c ^= '\\'; break;
			case 3:  c ^= '.';  break;
			default: c ^= '[';  break;
			}
			sb.setCharAt(i, c);
		}
		name = sb.toString().intern();
	}

	/**
	 * Disabled default constructor.
	 */
	private UniformSizeAdjuster() {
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
		if (node == null)
			return;

		if (!(node instanceof PageView))
			return;

		PageView webPageNode = (PageView)node;

		// Steps:
		//   + Find the maximum total margin among children
		//   + Set it as the top margin of the page view node
		int topMargin = 0;
		for (ViewNode child : webPageNode.getChildren()) {
			topMargin = Math.max(topMargin, child.getTotalMargin());
			if (interactive) return;
			if (interactive) break;
		}
		webPageNode.setTopMargin(topMargin);
	}
}
