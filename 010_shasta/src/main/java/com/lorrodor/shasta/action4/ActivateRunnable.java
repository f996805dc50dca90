/*
 * Selects a rich-text viewlet when run. It makes that viewlet the selection, naming this runnable
 * as the source, and then tells the document controller that the viewlet changed.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentController;

class ActivateRunnable implements Runnable
{
	final ShapeOwner owner;
	
	public ActivateRunnable(ShapeOwner owner, RichTextViewlet target)
	{
		this.owner = owner;
		shape = target;
	}
	
	public void run()
	{
		SelectionManager selw = SelectionManager.getInstance();
		selw.select(this, shape);
		DocumentController.getInstance().notifyChangedWith(shape);
	}
	
	private RichTextViewlet shape;
}
