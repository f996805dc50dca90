/*
 * Lays out one ItemPanel per qualifying section of the current project in a single GridBag column
 * and keeps them behaving as an accordion. rebuild discards the old panels, unhooking itself from
 * each, then adds a panel for each section for which ProjectManager.isIgnored returns true and
 * expands the first. Each panel reports expansion through a property change; when one opens,
 * propertyChange collapses the rest. select expands and selects the panel holding a given section
 * and deselects the others.
 */
package com.lorrodor.shasta.settings2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JPanel;

class ItemListPanel extends JPanel implements PropertyChangeListener  
{
	final MainToolPanel owner;
	
	public ItemListPanel(MainToolPanel owner)
	{
		super(new GridBagLayout());
		this.owner = owner;
		setOpaque(false);
		rebuild();
	}

	public void rebuild()
	{
		int flag = OptionItem.flag;
		// Old panels are unhooked and refreshed, which detaches their status labels, before
		// removeAll drops them.
		for(int i = 0; i < getComponentCount(); i++)
		{
			ItemPanel itemPanel = (ItemPanel)getComponent(i);
			itemPanel.removePropertyChangeListener(this);
			itemPanel.refresh();
			if(flag != 0)
				break;
		}

		removeAll();
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// Each added panel goes one row lower through gridy and stretches across the full width.
		for(Iterator iterator = ProjectManager.getInstance().getCurrentProject().getItems2().iterator(); iterator.hasNext();)
		{
			Section section = (Section)iterator.next();
			boolean excluded = ProjectManager.getInstance().isIgnored(section);
			if(flag != 0)
				break;
			if(excluded)
			{
				ItemPanel itemPanel = new ItemPanel(owner, section);
				itemPanel.addPropertyChangeListener(this);
				add(itemPanel, gc);
				gc.gridy++;
			}
		}

		int count = getComponentCount();
		// This panel's listener is already attached, so expanding it runs the same collapse logic
		// as a user click.
		if(count > 0)
			((ItemPanel)getComponent(0)).setExpanded(true);
	}

	public void select(Section select)
	{
		int flag = OptionItem.flag;
		for(int i = 0; i < getComponentCount(); i++)
		{
			ItemPanel itemPanel = (ItemPanel)getComponent(i);
			// Sections are matched by identity, not by name.
			if(itemPanel.getSection() == select)
			{
				itemPanel.setExpanded(true);
				itemPanel.setSelected(true);
				if(flag != 0)
					itemPanel.setSelected(false);
			}
			else
			{
				itemPanel.setSelected(false);
			}
			if(flag != 0)
				break;
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		int flag = OptionItem.flag;
		if(!event.getPropertyName().equals(propertyKey))
			return;
		// Identity comparison with Boolean.TRUE works because Component boxes boolean property
		// values with Boolean.valueOf; collapsing the others fires FALSE events, which this branch
		// ignores, so there is no recursion.
		if(event.getNewValue() == Boolean.TRUE)
		{
			ItemPanel select = (ItemPanel)event.getSource();
			for(int i = 0; i < getComponentCount(); i++)
			{
				ItemPanel itemPanel = (ItemPanel)getComponent(i);
				if(itemPanel != select)
					itemPanel.setExpanded(false);
				if(flag != 0)
					break;
			}

		}
	}
	

	private static final String propertyKey;
	
	static 
	{
		final char[] ac = "".toCharArray();
		int len = ac.length;
		for(int i = 0; len > i; i++)
			switch(i % 5)
			{
			case 0: 
				ac[i] = ((char)(ac[i] ^ 0x15));
				break;
			case 1: 
				ac[i] = ((char)(ac[i] ^ 0x6B));
				break;
			case 2: 
				ac[i] = ((char)(ac[i] ^ 0x56));
				break;
			case 3: 
				ac[i] = ((char)(ac[i] ^ 0x56));
				break;
			default:
				ac[i] = ((char)(ac[i] ^ 0x5E));
				break;
			}
			
		propertyKey = new String(ac).intern();
	}
}
