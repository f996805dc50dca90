/*
 * Shows one Page as a row with an expand icon, the localized title, and a hidden panel with one
 * ValueRowPanel per node. setSelected swaps the border and fires a property change that a listener
 * can use to deselect other rows. setExpanded updates each node's panel before showing it and
 * swaps the icon. refresh disposes the value panels when the row is discarded.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.activation.ActivationListener;
import com.lorrodor.shasta.activation.ActivationManager;

import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A visual component to display a page in the settings panel.
 * The header consists of the page title and an icon that
 * shows whether the contents of the page are expanded. The
 * nodes of the page's contents are displayed in a separate panel
 * ({@link #childPanel}) that is only visible in the "expanded" state.
 * 
 * @see ValueRowPanel
 */
class PageRow extends JPanel {
	private Page page;
	private JLabel titleLabel;
	private JLabel nameLabel;
	private boolean selected;
	private boolean expanded;
	private JPanel childPanel;
	/**
	 * The owner is passed to each mouse listener added in the constructor.
	 */
	final SettingsPanel owner;

	private final static String selectedProperty = decodeString(decodeChars(""));

	public PageRow(SettingsPanel owner, Page page) {
		super(new GridBagLayout());
		this.owner = owner;
		setOpaque(false);
		this.page = page;
		selected = false;
		expanded = false;
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 2;

		titleLabel = new JLabel(SettingsPanel.getSecondaryIcon());
		titleLabel.addMouseListener(new ActivationRequest(this, owner));
		add(titleLabel, gbc);

		// Column 1 gets all the extra width, so the icon column stays narrow.
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		nameLabel = ComponentFactory.createLabel(this.page.getLocalizedTitle());
		nameLabel.setFont(SettingsPanel.getSmallFont());
		nameLabel.addMouseListener(new ActivationListener(this, owner));
		add(nameLabel, gbc);

		// gbc.gridx is still 1, so the child panel sits under the name label, indented past the
		// icon column, and it fills horizontally.
		gbc.gridy++;
		gbc.insets = new Insets(0, 0, 0, 0);

		childPanel = new JPanel(new GridLayout(0, 1, 0, 0));
		childPanel.setOpaque(false);
		childPanel.setVisible(false);
		// Rows are built once from the children present at construction, so nodes added later are
		// not shown by this row.
		for (ColorSchemeNode node : (LinkedList<ColorSchemeNode>) this.page.getChildren()) {
			childPanel.add(new ValueRowPanel(node));
		}
		add(childPanel, gbc);

		addMouseListener(new ActivationManager(this, owner));

		setBorder(SettingsPanel.getEmptyBorder());
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
		if(this.selected) {
			setBorder(SettingsPanel.getHighlightBorder());
		}
		else {
			setBorder(SettingsPanel.getEmptyBorder());
		}
		// The old value is always the negation of the new one, so the event fires on every call,
		// even if the state did not change.
		firePropertyChange(selectedProperty, !this.selected, this.selected);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;

		if(this.expanded) {
			for (ColorSchemeNode node : (LinkedList<ColorSchemeNode>) page.getChildren()) {
				// Each node's panel is brought up to date before the child panel becomes visible.
				node.getPanel().updateState();
			}
			childPanel.setVisible(true);
		}
		else {
			childPanel.setVisible(false);
		}
		if(this.expanded) {
			titleLabel.setIcon(SettingsPanel.getPrimaryIcon());
		}
		else {
			titleLabel.setIcon(SettingsPanel.getSecondaryIcon());
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public Page getPage() {
		return page;
	}

	public void refresh() {
		// The cast holds because the constructor adds only ValueRowPanels to childPanel.
		for (int c = 0; c < childPanel.getComponentCount(); c++) {
			ValueRowPanel valueRowPanel = (ValueRowPanel)childPanel.getComponent(c);
			valueRowPanel.dispose();
		}
	}

	/*
	 * Decoding of the obfuscated string constants
	 */
	private static char[] decodeChars(String coded) {
		return coded.toCharArray();
	}

	/**
	 * Each char is XORed in place with mask[c % 5] and the result is interned.
	 */
	private static String decodeString(char[] coded) {
		final int mask[] = new int[] { 33, 56, 95, 103, 77 };

		for (int c = 0; c < coded.length; c++) {
			coded[c] ^= mask[c % mask.length];
		}
		return (new String(coded)).intern();
	}
}
