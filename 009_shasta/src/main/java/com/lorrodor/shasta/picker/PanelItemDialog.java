/*
 * Modal, resizable dialog that shows the given panel items in a single-selection list on the left
 * and, in a CardLayout in the centre, the panel each item creates, keyed by item title. An
 * ItemSelectionListener is registered on the list and given the dialog; getList exposes the list
 * to such helpers, and activateItem activates an item and flips to its card. On confirm every item
 * is deactivated with this dialog before the base confirm runs. The list and card fields are set
 * only inside createContentComponent, so buildLayout must run before getSelectedItem, selectItem
 * or activateItem are used.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.widgets.LabeledIconPanel;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

/**
 * A dialog that lists panel items and shows the panel of the selected item.
 * 
 */
public class PanelItemDialog extends TwoButtonDialog
	{
	// == static ==
	private static final int	CONTENT_HEIGHT = 300;
	/**
	 * Preferred size of the whole content panel, which pack() in the constructor then uses.
	 */
	private static final Dimension	PREFERRED_SIZE = new Dimension(600, 350);
	
	private static final String	TITLE = ResourceManager.getInstance().getString(decodeString(toXorChars("".intern())));
	private static final String	HEADER_TITLE = ResourceManager.getInstance().getString(decodeString(toXorChars("".intern())));
	private static final String	HEADER_SUBTITLE = ResourceManager.getInstance().getString(decodeString(toXorChars("".intern())));
	
	private static String[] PANEL_KEYS = {
			decodeString(toXorChars("".intern())), 
			decodeString(toXorChars("".intern())),
			decodeString(toXorChars("".intern()))
			};
	
	// == declaration ==
	private LinkedList	items;
	private JList list;
	private JPanel	cardPanel;
	private CardLayout	cardLayout;
	
	public PanelItemDialog(Frame frame, LinkedList items)
		{
		super(frame, TITLE, true, false);
		// Items must be stored before buildLayout, because createContentComponent reads them to
		// fill the list and the cards.
		this.items = items;
		
		buildLayout();
		setResizable(true);
		pack();
		positionDialog();
		}
	
	@Override
	protected JComponent createTopComponent()
		{ return new LabeledIconPanel(HEADER_TITLE, HEADER_SUBTITLE); }
	
	@Override
	protected JComponent createMiddleComponent()
		{ return new JSeparator(); }
	
	public PanelItem getSelectedItem()
		{ return (PanelItem) list.getSelectedValue(); }
	
	public void selectItem(PanelItem item)
		{ 
		// An item that is not in the list clears the selection, so the first entry is selected as
		// a fallback; with an empty list nothing ends up selected.
		list.setSelectedValue(item, true); 
		if (list.getSelectedIndex() == -1)
			list.setSelectedIndex(0);
		}
	
	// === dialog ============================================================================================================================
	
	@Override
	public void confirm()
		{
		boolean	dx = (LoggerFactory.stopFlag != 0);
		for (PanelItem item : (LinkedList<PanelItem>) items)
			{
			item.deactivate(this);
			if (dx)	return;
			if (dx)	break;
			}
		
		super.confirm();
		}
	
	@Override
	protected JComponent createContentComponent()
		{
		boolean	dx = (LoggerFactory.stopFlag != 0);			
		// The list gets its own array copy of the items, so later changes to the LinkedList do not
		// show up in the list.
		list = new JList(items.toArray());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ItemSelectionListener(this));
		
		// determine the tallest cell
		ItemCellRenderer	compare = null;
		ItemCellRenderer	renderer;
		for (Object object : items)
			{
			// One ItemCellRenderer is built per item, and the one with the greatest preferred
			// height becomes the single renderer installed on the list; ties keep the earlier one.
			// For heights 20, 32 and 32 the second item's renderer is chosen.
			renderer = new ItemCellRenderer((PanelItem) object);
			Dimension	d = renderer.getPreferredSize();
			
			if (compare == null
					|| d.height > compare.getPreferredSize().height)
				compare = renderer;
			if (dx)	return compare;
			}
		list.setCellRenderer(compare);
		
		// create card panel
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		
		// populate card panels
		for (PanelItem item : (LinkedList<PanelItem>) items)
			{
			// Each card is named by its item's title, the same name activateItem passes to
			// CardLayout.show, so two items with the same title cannot each be shown by name.
			cardPanel.add(item.createPanel(this, CONTENT_HEIGHT), item.getTitle());
			if (dx)	break;
			}
		if (items.size() == 1)
			// add a dummy card only in case with 1 item
			cardPanel.add(new JPanel(), PANEL_KEYS[0]);
		
		// wrap card panel with side insets
		JPanel	middlePanel = new JPanel(new GridBagLayout());
		GridBagConstraints	gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.weighty = 1;
		// The 10-pixel left and right insets frame the cards, and full weights with BOTH fill give
		// them all remaining space.
		gc.insets.left = gc.insets.right = 10;
		gc.fill = GridBagConstraints.BOTH;
		
		middlePanel.add(cardPanel, gc);
		
		JPanel	panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(PREFERRED_SIZE);
		JScrollPane	pane = new JScrollPane(list);
		
		// adjust the scrollpane size to make item list visually more sensible
		Dimension	d = pane.getViewport().getPreferredSize();
		// Only the viewport height is overridden, to CONTENT_HEIGHT, the same height passed to
		// each item's createPanel; the width stays the list's preferred width.
		d.height = CONTENT_HEIGHT;
		pane.getViewport().setPreferredSize(d);
		
		// These PANEL_KEYS entries are used as BorderLayout constraints, so they must be valid
		// BorderLayout region names, or add throws IllegalArgumentException; entry 0 is used as a
		// card name instead.
		panel.add(pane, PANEL_KEYS[2]);
		panel.add(middlePanel, PANEL_KEYS[1]);
		
		// default selection
		list.setSelectedIndex(0);
		
		return panel;
		}
	
	// === class =============================================================================================================================
	
	protected void activateItem(PanelItem item)
		{
		item.activate(this);
		cardLayout.show(cardPanel, item.getTitle());
		}
	
	// === static ============================================================================================================================
	
	// accessor for the helper classes
	static JList getList(PanelItemDialog dialog)
		{ return dialog.list; }
	
	/**
	 * Converts the value to chars; a value shorter than two chars has its first char flipped.
	 */
	private static char[] toXorChars(String value)
		{
		char[]	array = value.toCharArray();
		if (array.length == 1)
			array[0] ^= 7;
		return array;
		}
	
	/**
	 * XORs each char in place with a key picked by its index modulo 5 and returns the interned
	 * result. Index 7, for example, falls in case 2. Applying it twice restores the input.
	 */
	private static String decodeString(char[] chars)
		{
		char[]	array = chars;
		for (int i = 0, xLen = array.length; i < xLen; i++)
			{
			switch (i % 5)
				{
				case 0	: array[i] = (char) (array[i] ^ 60);
				break;
				
				case 1	: array[i] = (char) (array[i] ^ 125);
				break;
				
				case 2	: array[i] = (char) (array[i] ^ 95);
				break;
				
				case 3	: array[i] = (char) (array[i] ^ 84);
				break;
				
				default	: array[i] = (char) (array[i] ^ 7);
				}
			}
		
		return new String(array).intern();
		}
	}
