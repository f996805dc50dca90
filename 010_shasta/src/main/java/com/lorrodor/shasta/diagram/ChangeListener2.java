package com.lorrodor.shasta.diagram;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.util.SelectionResolver;

/**
 * Change listener of a <CODE>RichTextViewlet</CODE>.
 */

class ChangeListener2 implements DocumentEventListener {
	RichTextViewlet page;
	
	public ChangeListener2(RichTextViewlet page) {
		this.page = page;
	}
	
	@Override
	public void onEvent(DocumentEvent2 event) {				
		/* On update, schedule a refresh and, unless a container shape is
		 * present on the active page, shift the items below the viewlet.
		 */
		if(event.getAction() == EventType.UPDATED) {
			SwingUtilities.invokeLater(new RefreshTask(this));
			Page p = SelectionResolver.getActivePage();
			if(p != null && p.findChild(ContainerShape.class) == null) {
				p.shiftItemsBelow(page);
				p.applyConstraints();
			}
		}			
	}
}
