package com.lorrodor.shasta.sidebar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.widgets.ComponentFactory;

/**
 * A panel containing a title bar and a stack of candidate panels.
 */
class CollapsiblePanel extends JPanel
{
	// Property name
	private static final String expandedProperty = decode("".toCharArray());

	// The item holder
	private PropertyHolder item;

	// The label
	private JLabel titleLabel;
	
	// The expanded flag
	private boolean expanded;	

	// The content holder
	private JPanel itemsPanel;
	
	// The containing page
	final PageSelectorPanel owner;

	/**
	 * Default constructor.
	 * @param owner the containing sidebar item.
	 * @param item the item holder.
	 */
	public CollapsiblePanel(final PageSelectorPanel owner, final PropertyHolder item)
	{
		super(new GridBagLayout());
		setOpaque(false);
		this.owner = owner;
		this.item = item;
		this.expanded = false;
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.bottom = 2;

		// Ceate the title panel
		titleLabel = ComponentFactory.createLabel(this.item.getName());
		titleLabel.setFont(PageSelectorPanel.getLabelFont());
		titleLabel.setIcon(PageSelectorPanel.getFolderIcon());
		titleLabel.setIconTextGap(6);
		add(titleLabel, constraints);
		constraints.gridy++;
		constraints.insets = new Insets(0, 0, 0, 0);

		// Create the items panel
		itemsPanel = new JPanel(new GridLayout(0, 1, 0, 0));
		itemsPanel.setOpaque(false);
		itemsPanel.setVisible(false);

		// Populate the items panel
		for (PropertyBase entry : this.item.getEntries())
		{
			itemsPanel.add(new InfoPanel(entry));
		}
		add(itemsPanel, constraints);

		// Configure
		addMouseListener(new PanelMouseListener(this, owner));
		setBorder(PageSelectorPanel.getSelectedBorder());
	}

	/**
	 * Toggle the expanded flag.
	 * @param b expanded flag.
	 */
	public void setExpanded(boolean b)
	{
		// Perfrom the toggle
		expanded = b;
		if (expanded)
		{
			setBorder(PageSelectorPanel.getEmptyBorder());
			for (PropertyBase entry : item.getEntries())
			{
				entry.getModel().refresh();
			}
			itemsPanel.setVisible(true);
		}
		else
		{
			setBorder(PageSelectorPanel.getSelectedBorder());
			itemsPanel.setVisible(false);
		}
		
		// Toggle the title icon
		if (expanded)
		{
			titleLabel.setIcon(PageSelectorPanel.getFileIcon());
		}
		else
		{
			titleLabel.setIcon(PageSelectorPanel.getFolderIcon());
		}
		
		// Notify
		firePropertyChange(expandedProperty, !expanded, expanded);
	}

	/**
	 * Report the expanded flag.
	 * @return flag value.
	 */
	public boolean isExpanded()
	{
		return expanded;
	}
	
	/**
	 * Report the item holder.
	 * @return item holder.
	 */
	public PropertyHolder getItem()
	{
		return item;
	}
	
	/**
	 * Detach all the item panels.
	 */
	public void refresh()
	{
		for (int index = 0; index < itemsPanel.getComponentCount(); index++)
		{
			InfoPanel panel = (InfoPanel) itemsPanel.getComponent(index);
			panel.detach();
		}
	}

	/**
	 * Decode an encoded string.
	 * @param chars encoded characters, decoded in place.
	 * @return decoded string.
	 */
	private static String decode(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 28;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 69;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
