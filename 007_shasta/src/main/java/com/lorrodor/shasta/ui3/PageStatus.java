package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

/**
 * PageStatus encapsulates the status message for a page.
 * <p>
 * Status messages hold the title, the index/count and the elapsed and total times.
 */
public class PageStatus {

	/** separates runtime elements */
	private static final Object timeSeparator = QResourceManager.getInstance().getString(unscramble(scramble("")));

	/** page list item */
	private Page item;

	/** separator between the status parts */
	private static final String separator = unscramble(scramble(""));

	/**
	 * Constructs a page status for the given item.
	 * @param item the item to represent 
	 */
	public PageStatus(Page item) {
		this.item = item;
	}

	/**
	 * Returns the page status.
	 */
	@Override
	public String toString() {
		ItemGroup l = item.getParentDocument();
		int s = l.offsetBefore(item, false);
		int t = l.totalLength(false);
		StringBuffer buffer = new StringBuffer();
		buffer.append(item.getName());
		buffer.append(separator);
		buffer.append(l.indexOfChild((Node)item) + 1);
		buffer.append("/");
		buffer.append(l.getChildCount());
		buffer.append(separator);
		buffer.append(FormatUtils.formatMinutesSeconds(s / 1000));
		buffer.append(" ");
		buffer.append(timeSeparator);
		buffer.append(" ");
		buffer.append(FormatUtils.formatMinutesSeconds(t / 1000));
		return buffer.toString();
	}

	/**
	 * Returns the item which this status represents.
	 * @return the item
	 */
	public Page getItem() {
		return item;
	}
	
	private static char[] scramble(String text)  {
		char[] src = text.toCharArray();
		if (src.length == 1) 
			src[0] = (char)(src[0] ^ 0x6c);
		return src;
	}

	private static String unscramble(char[] src) {
		int i = 0;
		int len = src.length;
		for (; i < len; i++ ) {
			char b = src[i];
			char ch;
			switch (i % 5) {
			case 0:
			default:
				ch = (char)(b ^ 0x59);
				break;
			case 1:
				ch = (char)(b ^ 0x4a);
				break;
			case 2:
				ch = (char)(b ^ 0x64);
				break;
			case 3:
				ch = (char)(b ^ 0x67);
				break;
			case 4:
				ch = (char)(b ^ 0x6c);
				break;
			}
			src[i] = ch;
		}
		return new String(src).intern();
	}
}
