package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.LinkRule;
import com.lorrodor.shasta.util.DisplayFormat;

import java.text.MessageFormat;

/**
 * Item that cannot be selected and whose status text shows a formatted value
 */
public class FileSizeItem extends Node {
	public final static String TITLE = xorDecode(toXorChars(""));
	public final static String DESCRIPTION;
	private final static String STATUS_FORMAT;
    static {
        final QResourceManager resources = QResourceManager.getInstance();
        DESCRIPTION = resources.getString(xorDecode(toXorChars("")));
        STATUS_FORMAT = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    }
	public final static int MAX_WIDTH = 500;
	public final static int MAX_HEIGHT = 500;
	public final static int DEFAULT_SIZE = 30;
	/**
	 * Constructor
	 */
	public FileSizeItem() {
		super();
		setResizable(false);
		setMovable(false);
		setLength(DEFAULT_SIZE);
		setConstraint(new LinkRule());
	}
	/**
	 * @see Node#getTitle()
	 */
	@Override
	public String getTitle() {
		return TITLE;
	}
	/**
	 * @see com.lorrodor.shasta.diagram.Node#getDescription()
	 */
	@Override
	public String getDescription() {
		return DESCRIPTION;
	}
	/**
	 * @see com.lorrodor.shasta.diagram.Node#getStatusText()
     */
	@Override
	public String getStatusText() {
		int docSize = getParent().getStart();
		int size = docSize + getStart();
		return MessageFormat.format(STATUS_FORMAT, 
			DisplayFormat.formatSecondsOneDecimal(size));
	}
    /**
     * Items cannot be selected
     * @return true to enable component for selection.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }
	/**
	 * Prepares an encoded string constant for decoding
	 * @param value the encoded text
	 * @return the characters to decode
	 */
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 7;
		}
		return chars;
	}
	/**
	 * Decodes an encoded string constant
	 * @param chars the characters to decode
	 * @return the decoded, interned string
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0 : chars[i] ^= 108; break;
				case 1 : chars[i] ^= 17; break;
				case 2 : chars[i] ^= 21; break;
				case 3 : chars[i] ^= 118; break;
				default : chars[i] ^= 7; break;
			}
		}
		return new String(chars).intern();
	}
}
