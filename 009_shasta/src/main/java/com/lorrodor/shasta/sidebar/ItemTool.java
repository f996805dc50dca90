/*
 * Base for sidebar properties that keep one Bundle chosen from a subclass-supplied list, with an
 * ItemChooserAction as the model. On write the Bundle is added to the enclosing DocumentItem and
 * its id is stored under CONFIG_KEY; on read that id is looked up in the enclosing item again.
 * Subclasses supply the label, icon and candidate list.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.Bundle;

import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * This class is used to build Sidebar items that let the user choose
 * a single item out of a list.
 */
public abstract class ItemTool extends PropertyBase {
	public static final String CONFIG_KEY;
	private static final String RESOURCE_KEY;
	/**
	 * Selected Bundle; null until set by a subclass constructor, the chooser or readItem.
	 */
	private Bundle item;

	static {
		{
			char[] decoded = "".toCharArray();
			for (int i = 0, imax = decoded.length; i < imax; i++) {
				char x = decoded[i];
				switch (i % 5) {
				case 0:
					x = (char) (x ^ 0x13);
					break;
				case 1:
					x = (char) (x ^ 0xf);
					break;
				case 2:
					x = (char) (x ^ 0x7d);
					break;
				case 3:
					x = (char) (x ^ 0x1d);
					break;
				default:
					x = (char) (x ^ 0x51);
					break;
				}
				decoded[i] = x;
			}
			CONFIG_KEY = new String(decoded).intern();
		}
		{
			char[] decoded = "".toCharArray();
			for (int i = 0, imax = decoded.length; i < imax; i++) {
				char x = decoded[i];
				switch (i % 5) {
				case 0:
					x = (char) (x ^ 0x13);
					break;
				case 1:
					x = (char) (x ^ 0xf);
					break;
				case 2:
					x = (char) (x ^ 0x7d);
					break;
				case 3:
					x = (char) (x ^ 0x1d);
					break;
				default:
					x = (char) (x ^ 0x51);
					break;
				}
				decoded[i] = x;
			}
			RESOURCE_KEY = new String(decoded).intern();
		}
	}

	public ItemTool() {
		super();
		setModel(new ItemChooserAction(this));
	}

	//////////////////////////////////////////////////////////
	// Specific methods
	//////////////////////////////////////////////////////////

	public Bundle getItem() {
		return item;
	}

	public void setItem(Bundle item) {
		this.item = item;
	}

	public abstract String getLabel();

	public abstract Icon getIcon();

	public abstract LinkedList getItems();

	@Override
	public void writeItem(DocumentItem enclosing, Element target) {
		super.writeItem(enclosing, target);
		// The item is registered with the enclosing item before its id is written, so readItem can
		// resolve the id later; item must be non-null here.
		enclosing.addItem(item);
		target.setAttribute(CONFIG_KEY, item.getId());
	}

	@Override
	public void readItem(DocumentItem enclosing, Element source) throws Exception {
		super.readItem(enclosing, source);
		String scan = source.getAttributeValue(CONFIG_KEY);
		// A missing attribute leaves the current item unchanged.
		if (scan != null) {
			item = (Bundle) enclosing.getItem(scan);
		}
	}
}
