/*
 * Save listener that calls its owning OpenCaptureAction's onAttached when a save starts; the
 * finish event is ignored.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.SaveListener;

class SessionListener implements SaveListener {
	
	final OpenCaptureAction owner;
	
	SessionListener(OpenCaptureAction owner) {
		super();
		this.owner = owner;
	}
	
	public void onStart(Node doc) {
		owner.onAttached();
	}
	
	public void onFinish(Node doc) {
	}
	
}
