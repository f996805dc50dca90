/*
 * Callback interface that receives the Document2 item chosen in a selection.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.view.Document2;

import java.util.EventListener;

/**
 * Implements Document item selection notification.
 */
public interface ItemSelectionListener extends EventListener
{
	public void itemSelected(Document2 item);
}
