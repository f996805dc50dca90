/*
 * Save listener that refreshes its owning DebugFlags when a save starts; the finish notification
 * is ignored.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive2.SaveListener;

class RefreshListener2 implements SaveListener {
	
	final DebugFlags owner;
	
	RefreshListener2(DebugFlags owner) {
		super();
		this.owner = owner;
	}
	
	public void onStart(DocumentItem doc) {
		owner.refresh();
	}
	
	public void onFinish(DocumentItem doc) {
	}
	
}
