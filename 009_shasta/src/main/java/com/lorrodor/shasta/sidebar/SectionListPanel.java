package com.lorrodor.shasta.sidebar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * A container of panels (pages).
 */
class SectionListPanel extends JPanel implements PropertyChangeListener
{
	// The parent page
	final PageSelectorPanel owner;

	// Property name
	private static final String expandedProperty = decode("".toCharArray());

	/**
	 * Constructor.
	 * @param owner the containing page.
	 */
	public SectionListPanel(final PageSelectorPanel owner)
	{
		super(new GridBagLayout());

		// Configure
		this.owner = owner;
		setOpaque(false);

		// Build
		rebuild();
	}

	/**
	 * Rebuild the page list.
	 */
	public void rebuild()
	{
		// Remove all the existing children
		for (int index = 0; index < getComponentCount(); index++)
		{
			CollapsiblePanel panel = (CollapsiblePanel) getComponent(index);
			panel.removePropertyChangeListener(this);
			panel.refresh();
		}
		removeAll();

		// Lay out the grid bag
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Build up the collapsible panel list
		ConnectionManager manager = ConnectionManager.getInstance();
		for (PropertyHolder holder : (LinkedList<PropertyHolder>) manager.getCurrent().getEntries())
		{
			CollapsiblePanel panel = new CollapsiblePanel(owner, holder);
			panel.addPropertyChangeListener(this);
			add(panel, constraints);
			constraints.gridy++;
		}

		// Expand the first panel
		if (getComponentCount() > 0)
		{
			CollapsiblePanel panel = (CollapsiblePanel) getComponent(0);
			panel.setExpanded(true);
		}
	}

	/**
	 * Expand a given item.
	 * @param item holder to expand.
	 */
	public void expandItem(PropertyHolder item)
	{
		// Find the panel, and expand it
		for (int index = 0; index < getComponentCount(); index++)
		{
			CollapsiblePanel panel = (CollapsiblePanel) getComponent(index);
			if (panel.getItem() == item)
			{
				panel.setExpanded(true);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		// Look for an expand event
		if (event.getPropertyName().equals(expandedProperty))
		{
			// Found an expanded event?
			if (event.getNewValue() == Boolean.TRUE)
			{
				CollapsiblePanel eventPanel = (CollapsiblePanel) event.getSource();

				// Collapse the other panels
				for (int index = 0; index < getComponentCount(); index++)
				{
					CollapsiblePanel panel = (CollapsiblePanel) getComponent(index);
					if (panel != eventPanel)
					{
						panel.setExpanded(false);
					}
				}
			}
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
					key = 83;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 37;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
