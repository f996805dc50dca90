package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.cache3.FileCacheManager;
import com.lorrodor.shasta.cache3.HoverIconState;
import com.lorrodor.shasta.cache3.SkinBase;
import com.lorrodor.shasta.diagram.IconElement;

import java.util.List;

import javax.swing.Icon;

public class ListNode extends ChoiceSetting {

	public static final String title;

	public ListNode() {
		setValue((SkinBase) FileCacheManager.getInstance().getArchive());
	}

	@Override
	public String getTitle() {
		return ListNode.title;
	}

	@Override
	public String getTitle4() {
		return IconElement.DESCRIPTION;
	}

	@Override
	public Icon getIcon() {
		return IconElement.ICON;
	}

	public HoverIconState getNode() {
		return (HoverIconState) getValue();
	}

	public void setNode(HoverIconState node) {
		setValue(node);
	}

	@Override
	public List getItems() {
		return FileCacheManager.getInstance().getArchiveList();
	}

	/**
	 * Static Initializer
	 */
	static {
		String key = new String("");

		char[] chars = key.toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= switch (i % 5) {
			case 0 -> 0x16;
			case 1 -> 0x3C;
			case 2 -> 0x5F;
			case 3 -> 0x11;
			default -> 0x41;
			};
		}

		key = new String(chars);

		title = key.intern();
	}

}
