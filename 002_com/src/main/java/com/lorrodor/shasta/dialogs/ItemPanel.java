/*
 * A collapsible row for one ProjectNode. The first GridBag row holds an icon and a title label;
 * below them sits a hidden one-column panel with a PropertyRowPanel for each child SettingsItem.
 * Expanding swaps the border and fires a property change that the list panel listens for.
 * Selecting refreshes the children's descriptor state, shows the child rows and switches to the
 * primary icon. clearChildren should run before the panel is dropped, so the child rows detach
 * from their descriptors.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

class ItemPanel extends JPanel {

	/**
	 * Name of the event fired by setExpanded.
	 */
	private static final String EXPANDED_PROPERTY = decode("");

	private ProjectNode item;
	private JLabel iconLabel;
	private JLabel titleLabel;
	private JPanel childPanel;
	/**
	 * expanded drives only the border; selected drives child visibility and the icon.
	 */
	private boolean expanded;
	private boolean selected;
	
	final MainPanel owner;

	public ItemPanel(MainPanel theOwner, ProjectNode theItem) {
		super(new GridBagLayout());

		int l = SettingsItem.guard;

		owner = theOwner;

		setOpaque(false);
		item = theItem;
		expanded = false;
		selected = false;

		GridBagConstraints top = new GridBagConstraints();
		top.gridx = 0;
		top.gridy = 0;
		top.anchor = GridBagConstraints.WEST;
		// Two pixels between the header row and the children.
		top.insets.bottom = 2;
		iconLabel = new JLabel(MainPanel.getSecondaryIcon());
		iconLabel.addMouseListener(new PressToggleAdapter(this, theOwner));
		add(iconLabel, top);
		top.gridx++;
		// Only the title column takes extra width, so the icon keeps its natural size.
		top.weightx = 1.0;
		top.fill = GridBagConstraints.HORIZONTAL;
		titleLabel = ComponentFactory.createLabel(item.getLocalizedName());
		titleLabel.setFont(MainPanel.getLabelFont());
		titleLabel.addMouseListener(new PressToggleMouseAdapter(this, theOwner));
		add(titleLabel, top);

		top.gridy++;
		// gridx is still 1 here, so the child rows sit under the title, indented by the icon
		// column's width.
		top.insets = new Insets(0, 0, 0, 0);
		// Zero rows and one column: GridLayout adds a row for each child added.
		childPanel = new JPanel(new GridLayout(0, 1, 0, 0));
		childPanel.setOpaque(false);
		childPanel.setVisible(false);
		Iterator iter = item.getChildren().iterator();
		while (iter.hasNext()) {
			childPanel.add(new PropertyRowPanel((SettingsItem) iter.next()));
			if (l != 0) {
				return;
			}
		}
		add(childPanel, top);

		// Clicks on the panel background go to PanelClickListener; the two labels above have their
		// own press listeners.
		addMouseListener(new PanelClickListener(this, theOwner));
		setBorder(MainPanel.getPaddingBorder());
	}

	public void setExpanded(boolean tf) {
		expanded = tf;
		if (expanded) {
			setBorder(MainPanel.getFrameBorder());
			if (SettingsItem.guard != 0) {
				setBorder(MainPanel.getPaddingBorder());
			}
		} else {
			setBorder(MainPanel.getPaddingBorder());
		}

		// The old value passed is the opposite of the new one, so the event fires even when the
		// state did not change.
		firePropertyChange(EXPANDED_PROPERTY, !expanded, expanded);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setSelected(boolean tf) {
		int l = SettingsItem.guard;

		selected = tf;
		if (selected) {
			// Children's descriptors update their state before the rows are shown, so the
			// displayed values are current.
			Iterator iter = item.getChildren().iterator();
			while (iter.hasNext()) {
				com.lorrodor.shasta.action.BaseAction dlg =
					((SettingsItem) iter.next()).getDescriptor();
				dlg.updateState();
				if (l != 0) {
					break;
				}
			}
			childPanel.setVisible(true);
			if (l != 0) {
				childPanel.setVisible(false);
			}
		} else {
			childPanel.setVisible(false);
		}

		if (selected) {
			iconLabel.setIcon(MainPanel.getPrimaryIcon());
			if (l != 0) {
				iconLabel.setIcon(MainPanel.getSecondaryIcon());
			}
		} else {
			iconLabel.setIcon(MainPanel.getSecondaryIcon());
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public ProjectNode getItem() {
		return item;
	}

	/**
	 * Each released row drops its descriptor listener and its components, but stays inside
	 * childPanel.
	 */
	public void clearChildren() {
		int l = SettingsItem.guard;

		for(int i = 0; i < childPanel.getComponentCount(); i++) {
			((PropertyRowPanel) childPanel.getComponent(i)).release();
			if (l != 0) {
				break;
			}
		}
	}

	// XOR-masks each character with a repeating five-value key
	private static String decode(String theValue) {
		char[] rv = theValue.toCharArray();
		for(int i = 0, l = rv.length; i < l; i++) {
			int mask;
			// Example: index 9 gives 9 % 5 = 4, the default mask 32.
			switch (i % 5) {
			case 0:
				mask = 21;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 66;
				break;
			default:
				mask = 32;
				break;
			}
			rv[i] = (char) (rv[i] ^ mask);
		}

		return new String(rv).intern();
	}
}
