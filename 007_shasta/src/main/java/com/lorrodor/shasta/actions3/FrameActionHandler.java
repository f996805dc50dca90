/*
 * Writes movie-level frame actions for one tag: only tag 11 yields a branch, taken from the
 * inherited owner's settings, and any other tag writes nothing.
 */
package com.lorrodor.shasta.actions3;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.SwfMovieBuilder;
import com.lorrodor.shasta.view.Branch;

public final class FrameActionHandler extends ActionWriter {
	
	public FrameActionHandler(SwfMovieBuilder m) {
		super(m);
	}
	
	private static final String actionName =  "".intern();
	
	public void applyAction(Actions a, int tag) throws Exception {
		String handlerSource = null;
		Branch code = null;
		
		if (tag == 11) {
			code = owner.getSettings().isCancelled().placeSecondLogoClip();
			handlerSource = actionName;
		}
		
		if (code != null) {
			writeNodes(code, a, handlerSource);
		}
		
	}
	
}
