/*
 * Panel that binds an indexed configuration item to one element on the same page, which the user
 * picks from a combo box. readFrom() rebuilds the combo from the page that holds the item's owner
 * element and selects the entry whose id matches the stored index. writeTo() stores the selected
 * element's id back. Candidates are found by a depth-first walk over the page's element tree.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.IndexedItem;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.ImageViewlet;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.ShapeViewlet;
import com.lorrodor.shasta.resource.ResourceManager;

class ItemSelectPanel extends JPanel implements Binder
{
	// Static fields

	private static final String labelText;

	// Member fields

	private JComboBox itemCombo = new JComboBox();

	// Static methods

	static
	{
		@SuppressWarnings("hiding")
		ResourceManager resourceManager = ResourceManager.getInstance();
		
		// The resource key is stored XOR-masked
		char[] chars = "".toCharArray();
		
		// The XOR key cycles every five characters.
		for (int loop = 0; loop < chars.length; loop++)
		{
			int key;
			
			switch (loop % 5)
			{
				case 0: key = 11; break;
				case 1: key = 72; break;
				case 2: key = 119; break;
				case 3: key = 11; break;
				default: key = 117; break;
			}
			
			chars[loop] ^= key;
		}
		
		labelText = resourceManager.getString(new String(chars).intern());
	}
	
	// Constructors and finalizers

	public ItemSelectPanel()
	{
		super(new GridBagLayout());
		
		itemCombo.setRenderer(new ItemListRenderer(null));
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		add(new JLabel(labelText), constraints);
		constraints.gridy++;
		
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
		add(itemCombo, constraints);
		constraints.gridy++;
		
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);
	}

	// Public methods

	public void readFrom(ConfigItem item)
	{
		// The combo is cleared first so that, when the owner has no element, no entries from a
		// previous item remain.
		itemCombo.removeAllItems();
		
		Element2 root = item.getOwner().getElement();
		if (root != null)
		{
			Page page = (Page) root.findAncestor(Page.class);
			LinkedList available = new LinkedList();
			
			collectItems(page, available);
			// The array model selects its first entry by default, so if no id matches below, that
			// entry stays selected and writeTo() would store its id.
			itemCombo.setModel(new DefaultComboBoxModel(available.toArray()));
		}
		
		IndexedItem indexedItem = (IndexedItem) item;
		int index = indexedItem.getIndex();
		
		// For example, with candidate ids 4, 7 and 9 and a stored index of 7, position 1 is
		// selected.
		for (int loop = 0; loop < itemCombo.getItemCount(); loop++)
		{
			Element2 child = (Element2) itemCombo.getItemAt(loop);
			
			if (child.getId() == index)
			{
				itemCombo.setSelectedIndex(loop);
				break;
			}
		}
	}
	
	public void writeTo(ConfigItem item)
	{
		IndexedItem indexedItem = (IndexedItem) item;
		Element2 child = (Element2) itemCombo.getSelectedItem();
		int index = child.getId();
		
		indexedItem.setIndex(index);
	}

	// Private methods

	private void collectItems(Element2 parent, LinkedList list)
	{
		// Pre-order walk: an element is added before its descendants, so A (id 4) holding B (id
		// 7), followed by C (id 9), yields [A, B, C]. Elements of other types are skipped, but
		// their children are still searched.
		for (int loop = 0; loop < parent.getChildCount(); loop++)
		{
			Element2 element = parent.getChild(loop);
			
			if (element instanceof CheckableItem ||
				element instanceof ShapeViewlet ||
				element instanceof ImageViewlet)
			{
				list.add(element);
			}
			
			if (element.getChildCount() > 0)
			{
				collectItems(element, list);
			}
		}
	}
}
