/*
 * An editor card for ReferenceIndex items. readFrom lists the pages of the PageContainer ancestor
 * of the item's owning element and selects the page whose id equals the item's index; writeTo
 * stores the id of the selected page back. The label text is a ResourceManager lookup under a key
 * built in the static block.
 */
package com.lorrodor.shasta.database;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.ReferenceIndex;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.resource.ResourceManager;

class ItemComboPanel extends JPanel

	implements Binder

{
	private static final String label;

//	decode the scrambled resource key and look up the label text

	static
	{
		// The key is built by XORing each character with one of five values, picked by position
		// modulo 5, and then interned.
		ResourceManager resources = ResourceManager.getInstance();
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 40;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		label = resources.getString(new String(chars).intern());
	}

//----------------------------------------------------------------------------------

	private JComboBox itemCombo;

//----------------------------------------------------------------------------------

	public ItemComboPanel()

	{
		super(new GridBagLayout());

		itemCombo = new JComboBox();
		itemCombo.setRenderer(new PlainItemRenderer(null));

//		add the description label
		
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		add(new JLabel(label + ""), gc);

//		add the combo
		
		gc.gridy++;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// The combo's top gap is the height of the theme's check-box spacing.
		gc.insets.top = ActionEditorDialog.getComboTheme().getCheckBoxSpacing().height;
		add(itemCombo, gc);

//		add filler
		
		gc.gridy++;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		// The glue in the last row takes all spare height, which keeps the label and combo at the
		// top.
		add(Box.createGlue(), gc);
	}

//----------------------------------------------------------------------------------

	public void readFrom(ConfigItem item)

	{
		// The cast fails for any item other than a ReferenceIndex, so this card must only receive
		// that type.
		ReferenceIndex refIndex = (ReferenceIndex) item;

		// The list is cleared on every read, so pages are rebuilt from the current document each
		// time.
		itemCombo.removeAllItems();
		Element2 action = item.getOwner().getElement();
		if (action != null) 
		{
			PageContainer pages = (PageContainer) action.findAncestor(PageContainer.class);

			if (pages != null) 
			{
				for (int i = 0; i < pages.getChildCount(); i++) 
				{
					Page currPage = pages.getPage(i);
					itemCombo.addItem(currPage);
				}
			}
		}
		
		// If no page id matches the index, the first page added stays selected, because the
		// default combo model selects the first item added to an empty list. A later writeTo would
		// then store that page's id.
		for (int i = 0; i < itemCombo.getItemCount(); i++) 
		{
			Page currPage = (Page) itemCombo.getItemAt(i);
			if (currPage.getId() == refIndex.getIndex()) 
			{
				itemCombo.setSelectedIndex(i);
				break;
			}
		}
	}
	

//----------------------------------------------------------------------------------

	public void writeTo(ConfigItem item)

	{
		ReferenceIndex refIndex = (ReferenceIndex) item;
		Page selectedPage = (Page) itemCombo.getSelectedItem();
		// With no pages the combo has no selection, and the item's index is left unchanged.
		if (selectedPage != null) 
		{
			refIndex.setIndex(selectedPage.getId());
		}
	}
}
