/*
 * Base for settings items that hold one BaseSkin chosen from a list. Each subclass supplies the
 * label, icon and candidate list, and the constructor installs a ListPickerAction as the
 * descriptor. The selection is saved as the skin's name in one attribute and looked up by that
 * name in the DocumentItem when read. When a document is available, setSelection stores what the
 * document's addItem returns rather than the value passed in.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class SelectableItem
	extends SettingsItem
{

	public SelectableItem() {
		setDescriptor( new ListPickerAction( this ) );
	}

	@Override
	public void setParent( ProjectNode parent ) {
		super.setParent( parent );
		// Once a parent is set, the current selection is passed back through setSelection. This
		// registers it with the document, if getDocument now returns one.
		setSelection( getSelection() );
	}

	public BaseSkin getSelection() {
		return selection;
	}

	public void setSelection(BaseSkin value)
	{
		// Without a document, the value is kept exactly as given.
		if( getDocument() != null )
            selection = (BaseSkin)getDocument().addItem(value);
		else selection = value;
	}

    abstract public String getLabel();
	abstract public Icon getIcon();
	abstract public List getItems();

	@Override
	public void writeItem(DocumentItem document, Element parentElement) {
		super.writeItem(document, parentElement);
        // The selection is removed from the document before its name is written, so selection must
        // not be null here.
        document.removeItem(selection);
		parentElement.setAttribute(selectionAttr , selection.getName());
	}

	@Override
	public void readItem(DocumentItem document, Element parentElement)
		throws Exception
	{
		super.readItem(document, parentElement);
        String selectionName = parentElement.getAttributeValue( selectionAttr  );
		// If the attribute is absent, the previous selection is kept.
		if (selectionName != null)
			selection = (BaseSkin)document.getItem(selectionName);
	}

	/**
	 * Protected, so subclasses can read or assign it directly, skipping the addItem step in
	 * setSelection.
	 */
	protected BaseSkin selection;
	private final static String attributeName = decode("" );
	public final static String selectionAttr = decode("" );

	// XOR-decodes a string with a repeating five-value key
	private static String decode( String encoded ) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 35;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
