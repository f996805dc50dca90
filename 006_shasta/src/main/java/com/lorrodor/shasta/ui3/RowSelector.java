/*
 * Selects the row that holds a target ImageElement in an ItemListPanel's table, scrolls that row
 * into view and passes the target on to selectTrackOf, unless cancel was called before it runs.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.ImageElement;

import java.awt.Rectangle;

class RowSelector implements Runnable
{
	@Override
	public void run()
	{
		if (!cancelled)
		{
			// indexOf gives -1 when the target is absent or unset, and setRowSelectionInterval
			// then throws, so the target must be in the model.
			int row = ItemListPanel.getModel(owner).getItems().indexOf(target);
			ItemListPanel.getTableOf(owner).setRowSelectionInterval(row, row);
			Rectangle cellRect = ItemListPanel.getTableOf(owner).getCellRect(row, 0, false);
			ItemListPanel.getTableOf(owner).scrollRectToVisible(cellRect);
			ItemListPanel.selectTrackOf(owner, target);
		}
	}

	/**
	 * Cancelling is permanent; no method clears the flag.
	 */
	public void cancel()
	{
		cancelled = true;
	}

	public void setTarget(ImageElement target)
	{
		this.target = target;
	}

	RowSelector(ItemListPanel owner)
	{
		this.owner = owner;
		cancelled = false;
	}

	private boolean cancelled;
	private ImageElement target;

	final ItemListPanel owner;

}
