/*
 * Sizes a node's span so that it ends where its parent ends, and reports itself as not editable,
 * so TimingPanel builds no duration spinner for it.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Sets a node's duration so that it ends together with its parent.
 *
 */
public class OffsetRule extends Behavior {
	private static final String titleForOffset = transformText(transformChars(""));
	private static final String descrForOffset = transformText(transformChars(""));

	public static final String name, description;

	static {
		String s, d;
		QResourceManager rm;
		{
			rm = QResourceManager.getInstance();
			s = titleForOffset;
			d = rm.getString(descrForOffset);

			name = s;
			description = d;
		}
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
	public boolean isEditable() {
		return false;
	}

	/**
	 * Span is the parent's end offset minus the node's own start: a parent ending at 10000 and a
	 * node starting at 4000 give 6000. The difference is not clamped, so a node starting after its
	 * parent ends gets a negative span, and the node must have a parent.
	 */
	@Override
	public void apply(Node v) {
		v.setSpan(v.getParent().getEndOffset() - v.getStartOffset());
	}
	
	private static char[] transformChars(String s) {
		char c[];

		c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 110;
			return c;
		}
		return c;
	}

	private static String transformText(char[] c) {
		for (int i = 0, n = c.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					c[i] ^= 40;
					break;
				case 1:
					c[i] ^= 26;
					break;
				case 2:
					c[i] ^= 40;
					break;
				case 3:
					c[i] ^= 53;
					break;
				default:
					c[i] ^= 110;
					break;
			}
		}

		return new String(c).intern();
	}
}
