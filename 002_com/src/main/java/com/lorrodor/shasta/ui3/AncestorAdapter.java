/*
 * Calls ImageListPanel.refreshButtons for its owner on every ancestorAdded event; other ancestor
 * events keep the inherited handling.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui2.AncestorListenerAdapter;

import javax.swing.event.AncestorEvent;

class AncestorAdapter extends AncestorListenerAdapter
{
	final ImageListPanel owner;

	AncestorAdapter(ImageListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void ancestorAdded(AncestorEvent e)
	{
		ImageListPanel.refreshButtons(owner);
	}
}
