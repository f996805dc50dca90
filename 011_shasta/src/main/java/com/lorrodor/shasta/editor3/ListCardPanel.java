package com.lorrodor.shasta.editor3;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListCardPanel extends JPanel implements ListSelectionListener
{
	private JList list;
	private JScrollPane listScroll;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	private Vector names = new Vector();
	private Vector icons = new Vector();
	
	/**
	 * Constructor
	 */
	public ListCardPanel()
	{
		// Init list
		list = new JList(names);
		list.addListSelectionListener(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new IconListCellRenderer(this, null));
		
		// Init layout
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 0;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		
		// Add list scroll
		listScroll = new JScrollPane(list);
		add(listScroll, constraints);
		
		// Add card panel
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.ipadx = 0;
		constraints.insets = new Insets(0, 20, 0, 0);
		constraints.fill = GridBagConstraints.BOTH;
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		add(cardPanel, constraints);
	}
	
	/**
	 * Gets the list component.
	 * @return  The list component.
	 */
	public JList getList()
	{
		return list;
	}
	
	/**
	 * Gets the list scroll.
	 * @return  The list scroll.
	 */
	public JScrollPane getListScroll()
	{
		return listScroll;
	}
	
	/**
	 * Adds a card to the card panel.
	 * @param icon  The icon.
	 * @param name  The name.
	 * @param card  The card.
	 */
	public void addCard(Icon icon, String name, Component card)
	{
		// Add name to list
		icons.add(icon);
		names.add(name);
		
		// Add card to card panel
		cardPanel.add(card, name);
	}
	
	/**
	 * Shows a card.
	 * @param name  The name of the card to show.
	 */
	public void showCard(String name)
	{
		cardLayout.show(cardPanel, name);
	}
	
	/**
	 * Gets the name of the selected card.
	 * @return  The name of the selected card (<code>null</code> if no card is
	 *          selected).
	 */
	public String getSelectedName()
	{
		return (String) list.getSelectedValue();
	}
	
	/**
	 * Selects a card.
	 * @param name  The name of the card to select.
	 */
	public void setSelectedName(String name)
	{
		list.setSelectedValue(name, true);
	}
	
	/**
	 * Gets the index of the selected card.
	 * @return  The index of the selected card (-1 if no card is selected).
	 */
	public int getSelectedIndex()
	{
		return list.getSelectedIndex();
	}
	
	/**
	 * Selects a card.
	 * @param index  The index of the card to select.
	 */
	public void setSelectedIndex(int index)
	{
		list.setSelectedIndex(index);
	}
	
	/**
	 * Gets the number of cards.
	 * @return  The number of cards.
	 */
	public int getItemCount()
	{
		return names.size();
	}
	
	/**
	 * Gets the name of a card.
	 * @param index  The index of the card.
	 * @return  The name.
	 */
	public String getNameAt(int index)
	{
		return (String) names.elementAt(index);
	}
	
	/**
	 * Gets the card at an index.
	 * @param index  The index.
	 * @return  The card.
	 */
	public Component getCardAt(int index)
	{
		return cardPanel.getComponent(index);
	}
	
	/**
	 * Invoked when the card selection is changed.
	 * @param e  The list selection event.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
		{
			String name = getSelectedName();
			if (name != null)
			{
				showCard(name);
			}
		}
	}
	
	/**
	 * Get an instance's icons.
	 * @param ref  The reference to the instance.
	 * @return  The instance's icons.
	 */
	static Vector getIcons(ListCardPanel ref)
	{
		return ref.icons;
	}
}
