/*
 * Stacks one ItemPanel for each registered section of the current project in a single GridBag
 * column, and collapses the other panels whenever one reports that it has expanded. rebuild
 * unhooks and releases the old panels before refilling. select marks the panel that holds a given
 * ProjectNode. propertyChange is the listener that every added panel reports its expanded state
 * to.
 */
package com.lorrodor.shasta.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JPanel;

class ItemListPanel extends JPanel implements PropertyChangeListener {

	/**
	 * Property name that propertyChange reacts to.
	 */
	private static final String PROPERTY_KEY = decode("");

	/**
	 * Passed on to each new ItemPanel.
	 */
	final MainPanel owner;

	public ItemListPanel(MainPanel theOwner) {
		super(new GridBagLayout());

		owner = theOwner;

		setOpaque(false);
		// Filled at construction so the project sections show at once.
		rebuild();
	}

	public void rebuild() {
		int l = SettingsItem.guard;

		// Old panels are detached from this listener and release their child rows before removal,
		// so their descriptors stop holding the discarded rows.
		for(int i = 0; i < getComponentCount(); i++) {
			ItemPanel item = (ItemPanel) getComponent(i);
			item.removePropertyChangeListener(this);
			item.clearChildren();
			if (l != 0) {
				break;
			}
		}
		if (l == 0 || getComponentCount() == 0) {
			removeAll();
		}

		// Single column: gridy grows by one per added panel, and weightx 1 with HORIZONTAL fill
		// stretches each panel to the full width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		Iterator iter = ProjectManager.getInstance().getCurrentProject().getSections().iterator();
		while (iter.hasNext()) {
			ProjectNode item = (ProjectNode) iter.next();
			// Sections not registered with ProjectManager get no panel, and gridy stays where it
			// was.
			if (ProjectManager.getInstance().isRegistered(item)) {
				ItemPanel panel = new ItemPanel(owner, item);
				panel.addPropertyChangeListener(this);
				add(panel, gbc);
				gbc.gridy++;
			}
			if (l != 0) {
				break;
			}
		}

		// The first panel starts expanded; with no registered sections the list stays empty.
		if (getComponentCount() > 0) {
			((ItemPanel) getComponent(0)).setExpanded(true);
		}
	}

	public void select(ProjectNode item) {
		int l = SettingsItem.guard;

		for(int i = 0; i < getComponentCount(); i++) {
			ItemPanel panel = (ItemPanel) getComponent(i);
			// Matched by identity, not equals. Expanding also fires the expanded event, so
			// propertyChange collapses the others.
			if (panel.getItem() == item) {
				panel.setExpanded(true);
				panel.setSelected(true);
				if (l != 0) {
					panel.setSelected(false);
				}
			} else {
				panel.setSelected(false);
			}
			if (l != 0) {
				break;
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		int l = SettingsItem.guard;

		if (evt.getPropertyName().equals(PROPERTY_KEY)) {
			// Only an expand (new value TRUE) triggers collapsing. Collapse events are ignored,
			// which keeps the setExpanded(false) calls below from starting another round of
			// collapsing.
			if (evt.getNewValue() == Boolean.TRUE) {
				ItemPanel panel = (ItemPanel) evt.getSource();
				for(int i = 0; i < getComponentCount(); i++) {
					ItemPanel item = (ItemPanel) getComponent(i);
					if (item != panel) {
						item.setExpanded(false);
					}
					if (l != 0) {
						break;
					}
				}
			}
		}
	}

	// XOR-masks each character with a repeating five-value key
	private static String decode(String theValue) {
		char[] rv = theValue.toCharArray();
		for(int i = 0, l = rv.length; i < l; i++) {
			int mask;
			// Example: index 6 gives 6 % 5 = 1, mask 54.
			switch (i % 5) {
			case 0:
				mask = 60;
				break;
			case 1:
				mask = 54;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 73;
				break;
			default:
				mask = 104;
				break;
			}
			rv[i] = (char) (rv[i] ^ mask);
		}

		return new String(rv).intern();
	}

}
