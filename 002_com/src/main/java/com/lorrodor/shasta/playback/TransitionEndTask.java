/*
 * Runs on the event thread after a transition ends to restore the editor: it re-enables controls,
 * repaints the frame, returns the tracker to slide selection and reselects the tool saved at
 * start. When m is true and a previous slide was saved, that slide is sent through the
 * EventDispatcher; the saved action and slide are then cleared so the next transition starts
 * fresh.
 */
package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.action4.SelectableMenuAction;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import javax.swing.JFrame;

class TransitionEndTask implements Runnable {
	
	final boolean m;
	final SlideTransition x;
	
	TransitionEndTask(SlideTransition x, boolean m) {
		this.x = x;
		this.m = m;
	}
	
	public void run() {
		SlideTransition.enableControlsOf(x);
		
		// invalidate & repaint window
		JFrame frame = com.lorrodor.shasta.app.Application.getInstance().getFrame();
		frame.invalidate();
		frame.repaint();
				
		com.lorrodor.shasta.selectionpanel.ActionTracker.getInstance()
			.setMode(com.lorrodor.shasta.selectionpanel.TrackEvent.SLIDE_SELECT);
		
		SelectableMenuAction.instance.setSelectedAction(SlideTransition.getPendingAction(x));
		SlideTransition.setPendingAction(x,((com.lorrodor.shasta.action.BaseAction)null));
		
		if(m && (SlideTransition.getPreviousSlide(x) != null)) {
			com.lorrodor.shasta.app.EventDispatcher.getInstance().setValue(this, SlideTransition.getPreviousSlide(x));
		}
			
		SlideTransition.setPreviousSlide(x,((Page)null));
	
	if(SlideTransition.loopGuard) {
		Node.globalCounter++;
	}
	}
}
