package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.quota.SettingItem;
import com.lorrodor.shasta.quota.WizardStep;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

/**
 * A library entry item backed by a setting element.
 * 
 */
public class ViewletEntryItem extends ItemBase implements ElementItem {
	private static final String label = ResourceManager.getInstance()
			.getString(xorDecode("".toCharArray()));
	protected SettingItem source;

	/**
	 * Constructs a node for the specified source.
	 * 
	 * @param source
	 *            the source element
	 */
	public ViewletEntryItem(SettingItem source) {
		this.source = source;
	}

	/**
	 * Returns the title of this item.
	 * 
	 * @return title of this item
	 */
	public String getTitle() {
		return source.getName();
	}

	/**
	 * Returns the description of this item.
	 * 
	 * @return description of this item
	 */
	public String getDescription() {
		return label;
	}

	/**
	 * Returns the icon for this item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getLargeIcon() {
		return source.getIcon();
	}

	/**
	 * Returns the icon for this item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getSmallIcon() {
		return source.getLargeIcon();
	}

	/**
	 * Returns the library element that is represented by this item.
	 * 
	 * @return the library element
	 */
	public WizardStep getLibraryElement() {
		return source;
	}

	/**
	 * Decodes the specified characters into an interned string.
	 * 
	 * @param c
	 *            the character array to decode
	 * @return the decoded string
	 */
	private static String xorDecode(char[] c) {
		int p = 57;
		int q = 0;

		for (int i = 0; i < (p = c.length); i++) {
			switch (i % 5) {
			default:
				q = 0x2d;
				break;
			case 0:
				q = 0x56;
				break;
			case 1:
				q = 0x7a;
				break;
			case 2:
				q = 0x4c;
				break;
			case 3:
				q = 0x6e;
				break;
			}

			c[i] = (char) ((c[i]) ^ q);
		}

		return new String(c).intern();
	}
}
