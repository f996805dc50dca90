package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component listener that scrolls the dialog's text area back to the top whenever the component is shown.
 * 
 */
class ShowScrollListener extends ComponentAdapter {
	//--Members---------------------------------------------------------------------------------------------

	/** Points back to containing document dialog. */
	final TextViewDialog owner;
	
	//--Constructors----------------------------------------------------------------------------------------
	
	/**
	 * Creates a <code>ShowScrollListener</code> that listens for visibility events.
	 * 
	 * @param doc The dialog whose text area is scrolled to the beginning.
	 */
	ShowScrollListener(TextViewDialog doc) {
		super();
		owner = doc;
	}

	//--ComponentListener methods--------------------------------------------------------------------
	
	@Override
	public void componentShown(ComponentEvent event) {
		TextViewDialog.getTextArea(owner).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}
}
