/*
 * Runnable that adds the given SelectionTool to SelectionManager's listeners when it runs.
 */
package com.lorrodor.shasta.overlay;

class RegisterTask implements Runnable {

	final SelectionTool tool;

	RegisterTask(SelectionTool tool) {
		this.tool = tool;
	}
	
	@Override
	public void run() {
		com.lorrodor.shasta.app.SelectionManager.getInstance().addListener(tool);
	}
	
}
