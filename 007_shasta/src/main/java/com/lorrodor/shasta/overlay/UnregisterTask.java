/*
 * Runnable that removes the given SelectionTool from SelectionManager's listeners when it runs.
 */
package com.lorrodor.shasta.overlay;

class UnregisterTask implements Runnable {

	final SelectionTool tool;
	
	UnregisterTask(SelectionTool tool) {
		this.tool = tool;
	}

	@Override
	public void run() {
		com.lorrodor.shasta.app.SelectionManager.getInstance().removeListener(tool);
	}
	
}
