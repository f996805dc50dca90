package com.lorrodor.shasta.colorscheme;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * A visual component that lists the pages of the active script
 * as {@link PageRow}s inside {@link SettingsPanel} and keeps at
 * most one of them selected.
 * 
 * @see PageRow
 */
class PageRowList extends JPanel implements PropertyChangeListener {
	private final static String selectedProperty = decodeString(decodeChars(""));
	final SettingsPanel owner;
	
	/**
	 * Creates a new PageRowList
	 * 
	 * @param owner: the parent component
	 */
	public PageRowList(SettingsPanel owner) {
		super(new GridBagLayout());
		this.owner = owner;
		setOpaque(false);
		rebuild();
	}

	/**
	 * Rebuilds the contents of this component from the sections
	 * of the active script that {@link ScriptManager} reports as
	 * pending, and selects the first row.
	 */
	public void rebuild() {
		for (int r = 0; r < getComponentCount(); r++) {
			PageRow pageRow = (PageRow)getComponent(r);
			pageRow.removePropertyChangeListener(this);
			pageRow.refresh();
		}
		removeAll();

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		Iterator iterate = ScriptManager.getInstance().getActiveScript().getSections().iterator();
		while(iterate.hasNext()) {
			Page page = (Page)iterate.next();
			if(ScriptManager.getInstance().isPending(page)) {
				PageRow pageRow = new PageRow(owner, page);
				pageRow.addPropertyChangeListener(this);
				add(pageRow, gbc);
				gbc.gridy++;
			}
		}
		if(getComponentCount() > 0) {
			((PageRow)getComponent(0)).setSelected(true);
		}
	}

	/**
	 * Selects and expands the row of the given {@link Page} and
	 * collapses all other rows.
	 */
	public void selectPage(Page page) {
		for (int r = 0; r < getComponentCount(); r++) {
			PageRow pageRow = (PageRow)getComponent(r);
			if(pageRow.getPage() == page) {
				pageRow.setSelected(true);
				pageRow.setExpanded(true);
			}
			else {
				pageRow.setExpanded(false);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getPropertyName().equals(selectedProperty) && event.getNewValue() == Boolean.TRUE) {
			PageRow noticing = (PageRow)event.getSource();
			for (int r = 0; r < getComponentCount(); r++) {
				PageRow pageRow = (PageRow)getComponent(r);
				if(pageRow != noticing) {
					pageRow.setSelected(false);
				}
			}
		}
	}

	/*
	 * Decoding of the obfuscated string constants
	 */
	private static char[] decodeChars(String coded) {
		return coded.toCharArray();
	}

	private static String decodeString(char[] coded) {
		final int mask[] = new int[] { 126, 42, 82, 49, 105 };

		for (int c = 0; c < coded.length; c++) {
			coded[c] ^= mask[c % mask.length];
		}
		return (new String(coded)).intern();
	}
}
