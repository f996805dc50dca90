/*
 * Keeps a page's span no shorter than its latest-ending child, floored at the host document's
 * frame delay. It then resets the span to that frame delay when the document's zoom type rises
 * while the page holds a ConnectorTool, or when the document's minimum-items value changes while a
 * child uses RateScaleRule, comparing each apply call with the values stored by the previous one.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.CurveSettings;
import com.lorrodor.shasta.view.ZoomLevel3;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * BoundsRule keeps the duration of a container at least as long as the latest
 * end of its children. When the zoom level grows, or the timing interval changes
 * while a child uses RateScaleRule, the duration is reset to the document minimum.
 *
 */
public class BoundsRule extends Behavior {
	private static final String titleForBounds = transformText(transformChars(""));
	private static final String descrForBounds = transformText(transformChars(""));

	public static final String name, description;

	static {
		String s, d;
		QResourceManager rm;
		{
			rm = QResourceManager.getInstance();
			s = titleForBounds;
			d = rm.getString(descrForBounds);

			name = s;
			description = d;
		}
	}
	
	public static final int DELAY_MS = 3000;
	/**
	 * State from the previous apply call; null and -1 mean there was none, so the first call only
	 * records a baseline.
	 */
	private ZoomLevel3 lastTarget;
	private int lastCount;

	public BoundsRule() {
		lastCount = -1;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return description;
	}

	@Override
	public boolean isConditional() {
		return false;
	}

	@Override
	public boolean isExclusive() {
		return false;
	}

	/**
	 * The resets run after the extension, so a reset can leave the span shorter than the children
	 * until a later call extends it again. Non-Page nodes return early and leave the stored state
	 * untouched.
	 */
	@Override
	public void apply(Node v) {
		boolean single = Behavior.skipRemaining;
		Page ref;
		int maxValue;
		
		if (!(v instanceof Page))
			return;
		
		ref = (Page)v;
		
		maxValue = computeMaxValue(ref);
		if (ref.getSpan() < maxValue)
			ref.setSpan(maxValue);

		Document2 doc = ref.getHostPanel();
		CurveSettings cfg = doc.getSections();
		ZoomLevel3 zl;

		zl = cfg.getType();
		int count = cfg.getMinItems();

		if(lastTarget != null) {
			if (zl != lastTarget) {
				ConnectorTool cp = (ConnectorTool)ref.findChild(ConnectorTool.class);

				if (cp != null) {
					// Only an increase counts: a zoom value going from 2 to 3 resets the span,
					// going from 3 to 2 does not.
					if (zl.getValue() > lastTarget.getValue())
						ref.setSpan(ref.getHostPanel().getBounds().getFrameDelay());
				}
			}
		}
		if (lastCount != -1) {
			if (count != lastCount) {
				boolean flag;

				flag = false;

				for (Node vl : ref.getChildren()) {
					boolean match = vl.getBehavior() instanceof RateScaleRule;
					// in single-pass mode only the first child is checked
					if (single) {
						flag = match;
						break;
					}
					if (match) {
						flag = true;
						break;
					}
				}
				if (flag)
					ref.setSpan(ref.getHostPanel().getBounds().getFrameDelay());
			}
		}

		lastCount = count;
		lastTarget = zl;
	}

	/**
	 * Largest child end offset raised to the frame delay: children ending at 2000 and 5000 with a
	 * delay of 3000 give 5000, and no children give 3000. With skipRemaining set it returns the
	 * first child's end offset without the floor.
	 */
	public int computeMaxValue(Page root) {
		boolean single = Behavior.skipRemaining;
		int vl, max;
		
		max = root.getHostPanel().getBounds().getFrameDelay();
		vl = 0;
		for(Node i: root.getChildren()) {
			vl = Math.max(vl, i.getEndOffset());
			if(single)
				return vl;
			if(single)
				break;
		}
		if(vl < max)
			vl = max;
		
		return vl;
	}

	/**
	 * Largest end offset among visible children, 0 when none is visible; with skipRemaining set it
	 * returns only 1 or 0 for the first child's visibility.
	 */
	public int computeMaxActive(Page root) {
		boolean single = Behavior.skipRemaining;
		int vl, active;

		vl = 0;
		for(Node i: root.getChildren()) {
			active = i.isVisible() ? 1 : 0;
			if(single)
				return active;
			if (active != 0) {
				vl = Math.max(vl, i.getEndOffset());
			}
			if (single)
				break;
		}
		
		return vl;
	}

	private static char[] transformChars(String s) {
		char c[];

		c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 124;
			return c;
		}
		return c;
	}

	/**
	 * XORs each character in place with one of five keys picked by index modulo 5 and interns the
	 * result.
	 */
	private static String transformText(char[] c) {
		for (int i = 0, n = c.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					c[i] ^= 33;
					break;
				case 1:
					c[i] ^= 14;
					break;
				case 2:
					c[i] ^= 2;
					break;
				case 3:
					c[i] ^= 116;
					break;
				default:
					c[i] ^= 124;
					break;
			}
		}

		return new String(c).intern();
	}
}
