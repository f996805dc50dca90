/*
 * Sizes a CurvePoint's span to the straight-line distance to the next node in its group, in steps
 * derived from the host document's section type value. getSize computes the value, and apply
 * writes it only when it differs from the current span. A node that is not a CurvePoint, or that
 * has no next node, gets size 0 and is left unchanged.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;

import java.awt.Point;

public final class SpacingAction extends SpacingRule {

	public static final String name = decode(prepare(""));
	public static final String description;


	static {
		description = QResourceManager.getInstance().getString(decode(prepare("")));
	}


	@Override public String getName() {
		return name;
	}


	@Override public String getLabel() {
		return description;
	}


	@Override public boolean supportsBreak() {
		return false;
	}


	@Override public void apply() {
		Node node = getNode();
		if (!(node instanceof CurvePoint)) {
			return;
		}
		AbstractGroupItem curve = (AbstractGroupItem)node;
		if (curve == null || curve.getGroup().findNextNode(curve) == null) {
			return;
		}
		int size = getSize();
		// Skipping an unchanged span avoids a redundant setSpan call.
		if (curve.getSpan() != size) {
			curve.setSpan(size);
		}
	}


	@Override public int getSize() {
		Node node = getNode();
		if (!(node instanceof CurvePoint)) {
			return 0;
		}
		AbstractGroupItem curve = (AbstractGroupItem)node;
		Document2 doc = curve.getHostPanel();
		if (curve == null) {
			return 0;
		}
		AbstractGroupItem next = curve.getGroup().findNextNode(curve);
		if (next == null) {
			return 0;
		}
		Point loc1 = curve.getLocation();
		Point loc2 = next.getLocation();
		int dx = loc2.x - loc1.x;
		int dy = loc2.y - loc1.y;
		// Euclidean distance truncated to an int; for example, dx 30 and dy 40 give 50.
		int size = (int)Math.sqrt(dx * dx + dy * dy);
		// Distance in steps of a 25th of the document length, scaled back by 25.
		int roundToNearest = doc.getSections().getType().getValue() / 25;
		// With a type value of 250 the step is 10, so a distance of 50 becomes 50 / 10 * 25 = 125;
		// integer division drops any remainder before the multiply.
		return size / roundToNearest * 25;
	}


	// Unmasks an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x74;
		}
		return chars;
	}


	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
