package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

public class OffsetClampTool extends Behavior
{
	public static final String NAME = xorDecode(toXorChars(""));
	public static final String DESCRIPTION = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	@Override
	public String getTypeName() {
		return NAME;
	}

	@Override
	public String getDisplayName() {
		return DESCRIPTION;
	}

	@Override
	public boolean isExclusive() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	/**
	 * Sets the right margin to what the parent's total margin leaves after the
	 * left margin, but never below the minimum offset
	 */
	@Override
	public void applyLayout()
	{
		if ( !hasTarget() ) return;
		Node selected = getTarget();

		int endOffset = selected.getParent().getEndOffset() - selected.getStartOffset();
		int checkValue = computeMinimumExtent();
		if ( endOffset < checkValue )
			endOffset = checkValue;
		
		selected.setSpan(endOffset);
	}

	 private static char[] toXorChars(String anything) {
        char[] chars = anything.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char)0x34;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] elements) {
        final String xorValues = "i6\u000bI4";
        int i = 0, size = elements.length;
        while(i++ < size) {
            int mask = (xorValues.charAt((i - 1) % 5));
            char newValue = (char)(elements[i-1] ^ mask);
            elements[i-1] = newValue;
        }
        return new String(elements).intern();
    }
}
