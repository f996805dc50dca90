/*
 * Base class for settings whose value is one item picked from a list. Subclasses supply the list,
 * title and icon, and the constructor wires a SelectionDialogAction that reads them to build its
 * dialog. The chosen item lives in selectedItem. writeItem stores it in XML as the item's name
 * attribute, and readItem turns that name back into an object through the document item.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.cache.BaseSkin;

import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ChoiceSetting extends OptionItem

{
	public static final String TYPE_NAME = decode("");

	private static final String ATTRIBUTE_NAME = decode("");

	public ChoiceSetting()

	{
		setContext(new SelectionDialogAction(this));
	}

	@Override
	public void setItem(
			Section section) {
		super.setItem(section);
		// Re-applies the current value after the superclass has stored the section, so
		// setSelectedItem runs again with whatever entry is now available.
		setSelectedItem(getSelectedItem());
	}

	public BaseSkin getSelectedItem()

	{
		return selectedItem;
	}

	public void setSelectedItem(
			BaseSkin skinitem)

	{
		// With an entry present, the item is passed through the entry's addItem and the returned
		// object is what gets kept. With no entry, the given item is stored as is.
		if (getEntry() != null) {
			selectedItem =
					(BaseSkin) getEntry().addItem(
							skinitem);
			if (flag == 0) {
				return;
			}
		}

		selectedItem = skinitem;
		return;
	}

	public abstract String getTitle();

	public abstract Icon getIcon();

	public abstract List getItems();

	@Override
	public void writeItem(DocumentItem node, Element element)

	{
		super.writeItem(node, element);
		// selectedItem must not be null here, or getName below throws NullPointerException.
		node.removeItem(selectedItem);
		element.setAttribute(TYPE_NAME, selectedItem
				.getName());
	}

	@Override
	public void readItem(DocumentItem node, Element element)

			throws Exception

	{
		super.readItem(node, element);
		String s = element.getAttributeValue(TYPE_NAME);

		// A missing attribute leaves the current selection unchanged. A present name is looked up
		// on the document item and cast to BaseSkin.
		if (s != null) {
			selectedItem =
					(BaseSkin) node.getItem(s);
		}
	}

	// Undoes the XOR masking of the string constants.
	private static String decode(String s)

	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 28;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected BaseSkin selectedItem;
}
