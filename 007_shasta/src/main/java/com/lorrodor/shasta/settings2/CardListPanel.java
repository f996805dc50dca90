/*
 * Pairs a single-selection list of named entries, each drawn with an icon, with a CardLayout
 * panel, so that choosing an entry shows the card registered under the same name. addCard appends
 * to the name vector, the icon vector and the card panel together, which keeps list position, icon
 * position and child component position aligned by index. Selection changes reach showCard through
 * valueChanged, and a subclass can override showCard to act on each switch.
 */
package com.lorrodor.shasta.settings2;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CardListPanel extends JPanel implements ListSelectionListener {

	/**
	 * Card names in insertion order; the JList reads this vector as its data, and each name is
	 * also the CardLayout key of its card.
	 */
	private Vector items;
	/**
	 * Icons parallel to items: entry i is drawn beside name i, and a null entry falls back to the
	 * renderer's emptySymbol.
	 */
	private Vector icons;

	private JList list;
	private JScrollPane listScroll;

	private CardLayout cards;
	private JPanel cardPanel;

	public CardListPanel() {
		items = new Vector();
		icons = new Vector();
		list = new JList(items);
		list.addListSelectionListener(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new IconListCellRenderer());
		setLayout(new GridBagLayout());
		//
		// category selector:
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// Weight 0 keeps the list at its preferred width, while weighty 1 with vertical fill
		// stretches it to the panel's full height.
		constraints.weightx = 0;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		listScroll = new JScrollPane(list);
		add(listScroll, constraints);
		//
		// page display:
		constraints.gridx = 1;
		constraints.gridy = 0;
		// The card area takes all extra width and height and sits 20 pixels right of the list.
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.ipadx = 0;
		constraints.insets = new Insets(0, 20, 0, 0);
		constraints.fill = GridBagConstraints.BOTH;
		cards = new CardLayout();
		cardPanel = new JPanel(cards);
		add(cardPanel, constraints);
	}

	public JList getList() {
		return list;
	}

	public JScrollPane getListScroll() {
		return listScroll;
	}

	/**
	 * Appending to all three collections in the same order is what lets nameAt, componentAt and
	 * the renderer agree on an index.
	 */
	public void addCard(Icon icon, String name, Component panel) {
		icons.add(icon);
		items.add(name);
		cardPanel.add(panel, name);
	}

	public void showCard(String name) {
		cards.show(cardPanel, name);
	}

	public String getSelectedName() {
		return (String) list.getSelectedValue();
	}

	public void selectName(String name) {
		list.setSelectedValue(name, true);
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public void selectIndex(int index) {
		list.setSelectedIndex(index);
	}

	public int getCardCount() {
		return items.size();
	}

	public String nameAt(int index) {
		return (String) items.elementAt(index);
	}

	public Component componentAt(int index) {
		return cardPanel.getComponent(index);
	}

	/**
	 * Skips events fired while the selection is still adjusting, and the null name seen when the
	 * selection is cleared, so only a settled choice switches the card through the overridable
	 * showCard.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			String name = getSelectedName();
			if (null != name) {
				showCard(name);
			}
		}
	}

	// shows each list entry with the icon registered for its card
	private class IconListCellRenderer extends DefaultListCellRenderer {

		private ImageIcon emptySymbol;

		public IconListCellRenderer() {
			super();
			emptySymbol = new ImageIcon(new byte[0]);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component component = super.getListCellRendererComponent(list,
					value, index, isSelected, cellHasFocus);
			JLabel iconCell = (JLabel) component;
			Icon icon;
			// The size check covers a list entry with no matching icon; that case and a null icon
			// both get emptySymbol.
			if (null != icons && index < icons.size()
					&& null != icons.elementAt(index)) {
				icon = (Icon) icons.elementAt(index);
			} else {
				icon = emptySymbol;
			}
			iconCell.setIcon(icon);
			return iconCell;
		}

	}
}
