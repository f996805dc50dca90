package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.model.ViewletModel;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Monitors changes in the ItemListPanel selections
 */
public class ActivePanelTracker implements ListSelectionListener
{
	final ItemListPanel owner;
	
	ActivePanelTracker(ItemListPanel owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		if (event.getValueIsAdjusting())
			return;
		ListSelectionModel selections;
		selections = (ListSelectionModel)event.getSource();
		
		// If there are no items in the selection, clear the selected item
		if (selections.isSelectionEmpty())
		{
			ItemListPanel.selectTrackOf(owner, null);
			return;
		}
		// If only one item is selected, select that item
		int minSelection = selections.getMinSelectionIndex();
		int maxSelection = selections.getMaxSelectionIndex();
		
		if ((minSelection==-1)||(maxSelection==-1))
		{
			return;
		}
		if (minSelection == maxSelection)
		{
			ViewletModel itemViewlet = ItemListPanel.getModel(owner).getViewlet(minSelection);
			ItemListPanel.selectTrackOf(owner, itemViewlet);
			return;
		}
		// Otherwise multiple items are selected so clear the selected item
		ItemListPanel.selectTrackOf(owner, null);
	}
}
