/*
 * Listens to the list of a ListCardDialog and shows the page picked there once the selection has
 * settled.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler
	implements ListSelectionListener
{
	ListSelectionHandler(ListCardDialog source)
	{
		owner = source;
	}

	public void valueChanged(ListSelectionEvent lse)
	{
		// Events fired while the selection is still adjusting are skipped, and an empty model or a
		// null selection leaves the shown page as it is.
		if( !lse.getValueIsAdjusting() )
		{
			if( ListCardDialog.listOf(owner).getModel().getSize() > 0 )
			{
				Page selected = (Page) ListCardDialog.listOf(owner).getSelectedValue();
				if( null != selected )
				{
					owner.showItem(selected);
				}
			}
		}
	}

	final ListCardDialog owner;
}
