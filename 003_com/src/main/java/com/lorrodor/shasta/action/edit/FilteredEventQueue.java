package com.lorrodor.shasta.action.edit;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** Event queue that stops the slide show on any key press or mouse press
 * instead of dispatching that event.
 *
 */
class FilteredEventQueue extends EventQueue {
	
	final SlideShowAction host;
	
	FilteredEventQueue(SlideShowAction theHost) {
		host = theHost;
	}
	
	public void pop() {
		super.pop();
	}
	
	protected void dispatchEvent(AWTEvent anEvent) {
		if(anEvent instanceof KeyEvent || (anEvent instanceof MouseEvent && ((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_PRESSED)) {
			host.stopSlideShow();
		} else {
			super.dispatchEvent(anEvent);
		}
		
	}
	
}
