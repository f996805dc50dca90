/*
 * Pairs a single-selection list of page labels with a CardLayout panel, so that picking a label
 * shows the page stored under it. addPage appends to two parallel vectors, labels (the list's
 * rows) and icons (read by the renderer by row index), and adds the component as a card named by
 * the same key, so row, label, icon and card share one index as long as pages are added only
 * through addPage. Selection changes reach valueChanged, which shows the card named by the
 * selected label; selectLabel and selectIndex drive the same path from code.
 */
package com.lorrodor.shasta.ui6;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CardNavigationPanel extends JPanel implements ListSelectionListener {

	/**
	 * Reads its rows from the labels vector handed to its constructor.
	 */
	private JList list;
	private JScrollPane scrollPane;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	private Vector<String> labels = new Vector<>();
	private Vector<Icon> icons = new Vector<>();

	public CardNavigationPanel() {
		list = new JList<>(labels);
		list.addListSelectionListener(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new StringIconCellRenderer());

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		// The list column has weightx 0, so it keeps its preferred width while filling the height;
		// the card column below takes all extra width.
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.VERTICAL;
		scrollPane = new JScrollPane(list);
		this.add(scrollPane, c);

		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.ipadx = 0;
		c.insets = new Insets(0, 20, 0, 0);
		c.fill = GridBagConstraints.BOTH;
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		this.add(cardPanel, c);
	}

	public JList getList() {
		return list;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public void addPage(Icon icon, String key, Component component) {
		icons.add(icon);
		labels.add(key);
		// The key is both the list row text and the card name, which is how a selected row finds
		// its card.
		cardPanel.add(component, key);
	}

	public void showPage(String key) {
		cardLayout.show(cardPanel, key);
	}

	public String getSelectedLabel() {
		return (String) list.getSelectedValue();
	}

	/**
	 * Changing the list selection fires valueChanged, so this and selectIndex also switch the
	 * visible card.
	 */
	public void selectLabel(String key) {
		list.setSelectedValue(key, true);
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public void selectIndex(int index) {
		list.setSelectedIndex(index);
	}

	public int getPageCount() {
		return labels.size();
	}

	public String getLabel(int index) {
		return labels.elementAt(index);
	}

	public Component getPageComponent(int index) {
		// Index-based lookup that matches list rows only because addPage adds cards in the same
		// order as labels.
		return cardPanel.getComponent(index);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag are ignored; a cleared selection gives a null label,
		// and the current card stays shown.
		if (!e.getValueIsAdjusting()) {
			String label = getSelectedLabel();
			if (label != null)
				showPage(label);
		}
	}

	/** Renders each list entry with its page icon. */
	private class StringIconCellRenderer extends JLabel implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list,
													  Object value,
													  int index,
													  boolean isSelected,
													  boolean cellHasFocus) {
			if (value != null) {
				String label;
				Icon icon;
				if (value instanceof String) {
					label = (String) value;
					icon = null;
					// The bounds check leaves rows without a matching icon entry unadorned instead
					// of throwing.
					if (index < icons.size()) {
						icon = icons.elementAt(index);
					}
				} else {
					// Non-String values are shown as "index: value" with no icon.
					label = index + ": " + value;
					icon = null;
				}
				setIcon(icon);
				setText(label);
				setOpaque(true);
				setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
				setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
				this.setVerticalAlignment(CENTER);
				this.setHorizontalTextPosition(RIGHT);
			}
			return this;
		}
	}

	static Vector<Icon> getIcons(CardNavigationPanel panel) {
		// Returns the panel's own icons vector, so changes made through it affect the renderer.
		return panel.icons;
	}
}
