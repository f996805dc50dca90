/*
 * Makes the watcher's target the active view and gives the same object, cast to JComponent, to the
 * zoom manager.
 */
package com.lorrodor.shasta.editor;

import javax.swing.JComponent;

class ComponentAttacher implements Runnable {

	final AncestorWatcher watcher;
	
	ComponentAttacher(AncestorWatcher watcher) {
		this.watcher = watcher;
	}
	
	public void run() {
		ToolManager.getInstance().setActiveView(this.watcher.target);
		ZoomManager.getInstance().setComponent((JComponent) this.watcher.target);
	}
}
