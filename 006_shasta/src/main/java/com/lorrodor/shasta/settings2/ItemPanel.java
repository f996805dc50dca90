/*
 * Shows one section as a collapsible block: a row with an icon label and the section's display
 * name, and beneath it a hidden single-column panel with one StatusLabelPanel per child option.
 * Expansion only swaps the border and fires a property change that ItemListPanel listens to.
 * Selection shows or hides the child panel, swaps the icon and first asks each child's context to
 * update. refresh detaches the status labels before the panel is discarded.
 */
package com.lorrodor.shasta.settings2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.ui2.DialogFactory;

class ItemPanel extends JPanel
{
	final MainToolPanel owner;
	private boolean expanded;
	private boolean selected;

	private JLabel titleLabel;
	private JLabel valueLabel;
	private JPanel childPanel;
	private Section section;

	public ItemPanel(MainToolPanel owner, Section section)
	{
		super(new GridBagLayout());
		this.owner = owner;
		setOpaque(false);
		this.section = section;
		expanded = false;
		selected = false;

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets.bottom = 2;
		titleLabel = new JLabel(MainToolPanel.getSelectedIcon());
		// Three mouse adapters split the input: presses on the icon, clicks on the name, and
		// events on the panel itself.
		titleLabel.addMouseListener(new PanelPressAdapter(this, owner));
		add(titleLabel, gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		valueLabel =
			DialogFactory.createLabel(this.section.getDisplayName());
		valueLabel.setFont(MainToolPanel.getHeaderFont());
		valueLabel.addMouseListener(new PanelClickAdapter(this, owner));
		add(valueLabel, gc);
		// gridx stays at 1, so the child panel sits under the name label rather than under the
		// icon.
		gc.gridy++;
		gc.insets = new Insets(0, 0, 0, 0);

		LinkedList items = this.section.getChildren();
		childPanel = new JPanel(new GridLayout(0, 1, 0, 0));
		childPanel.setOpaque(false);
		childPanel.setVisible(false);
		for(Iterator iterator = items.iterator(); iterator.hasNext();)
		{
			OptionItem optionNode = (OptionItem)iterator.next();
			childPanel.add(new StatusLabelPanel(optionNode));
			if(OptionItem.flag != 0)
				return;
		}

		add(childPanel, gc);
		addMouseListener(new PanelMouseAdapter(this, owner));
		setBorder(MainToolPanel.getEmptyBorder());
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
		if(this.expanded)
		{
			setBorder(MainToolPanel.getCompoundBorder());
			if(OptionItem.flag != 0)
				setBorder(MainToolPanel.getEmptyBorder());
		}
		else
		{
			setBorder(MainToolPanel.getEmptyBorder());
		}

		// Old and new values always differ, so the event fires even when the state did not change,
		// e.g. calling setExpanded(true) twice fires two events.
		firePropertyChange(propertyKey, !this.expanded, this.expanded);
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setSelected(boolean selected)
	{
		int flag = OptionItem.flag;
		this.selected = selected;
		if(this.selected)
		{
			LinkedList items = section.getChildren();
			OptionItem optionNode;
			// The loop's update clause calls getContext().update() on each child right after it is
			// fetched, so values are refreshed before the child panel becomes visible.
			for(Iterator iterator = items.iterator(); iterator.hasNext(); optionNode.getContext().update())
			{
				optionNode = (OptionItem)iterator.next();
				if(flag != 0)
					return;
			}

			childPanel.setVisible(true);
		}
		else
		{
			childPanel.setVisible(false);
		}

		if(this.selected)
		{
			// A selected panel shows getNormalIcon and an unselected one getSelectedIcon.
			titleLabel.setIcon(MainToolPanel.getNormalIcon());
			if(flag == 0)
				return;
		}

		titleLabel.setIcon(MainToolPanel.getSelectedIcon());
	}

	public boolean isSelected()
	{
		return selected;
	}

	public Section getSection()
	{
		return section;
	}

	public void refresh()
	{
		int flag = OptionItem.flag;
		// Each StatusLabelPanel is detached but stays in childPanel.
		for(int i = 0; i < childPanel.getComponentCount(); i++)
		{
			((StatusLabelPanel)childPanel.getComponent(i)).detach();
			if(flag != 0)
				break;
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
				ac[i] = ((char)(ac[i] ^ 0x72));
				break;
			case 1: 
				ac[i] = ((char)(ac[i] ^ 0x55));
				break;
			case 2: 
				ac[i] = ((char)(ac[i] ^ 0x6B));
				break;
			case 3: 
				ac[i] = ((char)(ac[i] ^ 8));
				break;
			default:
				ac[i] = ((char)(ac[i] ^ 0x38));
				break;
			}
			
		propertyKey = new String(ac).intern();
	}
}
