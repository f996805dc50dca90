/*
 * Opens the owning ExportAction's dialog modally each time a node is added, and ignores removals.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentItem;

class LayoutListener implements NodeListener
{
	final ExportAction owner;

	LayoutListener(ExportAction owner)
	{
		this.owner = owner;
	}

	@Override
	public void onNodeAdded(DocumentItem view)
	{
		ExportAction.getDialog(owner).showModal();
	}

	@Override
	public void onNodeRemoved(DocumentItem view)
	{
	}
}
