/*
 * Modal dialog that shows a list of bundles under a formatted label and lets the user pick one.
 * The constructors store the label argument and the item list before calling initLayout, which
 * sets the formatted title and then defers to the base layout. The list is only created in
 * createContent, so selectItem and getSelectedItem depend on the content having been built.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;

public class ItemPickerDialog
	extends ThreeButtonDialog
{
	/**
	 * Resource keys for the label and title text, each unmasked once when the class loads.
	 */
	private static final String labelKey = unmask("");
	private static final String titleKey = unmask("");

	private JList list;
	private String labelArg;
	/**
	 * Each element must be a Bundle, because createContent casts every element to Bundle.
	 */
	private LinkedList items;

	

	public ItemPickerDialog(Dialog parent, String labelArg, LinkedList items)
	{
		// An empty title is passed here; initLayout sets the real one after labelArg has been
		// stored.
		super(parent, "", true, false);
		this.labelArg = labelArg;
		this.items = items;
		initLayout();
	}

	public ItemPickerDialog(Frame parent, String labelArg, LinkedList items)
	{
		super(parent, "", true, false);
		this.labelArg = labelArg;
		this.items = items;
		initLayout();
	}

	public DocumentItem getSelectedItem()
	{
		// Casts the selected value back to ListItem; if nothing is selected, getSelectedValue
		// returns null and this call throws.
		return ((ListItem) list.getSelectedValue()).getItem();
	}

	public void selectItem(DocumentItem item)
	{
		ListModel lm = list.getModel();
		for (int i=0; i<lm.getSize(); i++)
		{
			ListItem li = (ListItem) lm.getElementAt(i);
			// Matching is by name, not identity, and stops at the first entry with an equal name;
			// if none matches, the selection is left unchanged.
			if ( li.getItem().getName().equals(item.getName()) )
			{
				list.setSelectedIndex(i);
				break;
			}
		}
	}

	

	@Override
	protected void initLayout()
	{
		// The title is formatted with labelArg as its only argument and must be set before the
		// base layout runs, since the constructor passed an empty title.
		setTitle(ResourceManager.getInstance().formatString(titleKey, (Object) labelArg));
		super.initLayout();
	}

	@Override
	protected JComponent createContent()
	{
		ListItem[] array = new ListItem[items.size()];
		Iterator it = items.iterator();
		for (int i=0; it.hasNext(); i++)
			array[i] = new ListItem((Bundle) it.next());
		// Reading array[0] needs at least one item; an empty list throws
		// ArrayIndexOutOfBoundsException here.
		ListItem firstItem = array[0];

		list = new JList(array);
		// A contiguous range can be selected, but getSelectedItem only reads the first selected
		// value.
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.setCellRenderer(new ListItemRenderer(firstItem));
		list.addMouseListener(new DoubleClickAdapter(this));
		JScrollPane scrollPane = new JScrollPane(list);
		// The viewport asks for 360 by 200 pixels regardless of how many items there are.
		scrollPane.getViewport().setPreferredSize(new Dimension(360, 200));

		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		String label = ResourceManager.getInstance().formatString(labelKey, (Object) labelArg);
		p.add(new JLabel(label), c);
		// The scroll pane goes in the second row, takes all extra space in both directions, and
		// sits one theme vertical gap below the label.
		c.gridy++;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		p.add(scrollPane, c);

		// Preselecting the first entry gives getSelectedItem a value even if the user never
		// clicks.
		list.setSelectedIndex(0);

		return p;
	}

	/**
	 * Decodes a masked string constant.
	 */
	private static String unmask(String s)
	{
		char[] chars = s.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			// The key repeats every five characters; XOR with the same key reverses itself, and
			// the result is interned.
			switch (i % 5)
			{
				case 0:
					key = 87;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
