/*
 * Runs later on the event thread and makes the handler's DocumentPanel the component of
 * ToolManager first and then of ZoomManager.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.editor.ZoomManager;

import javax.swing.JComponent;

/**
 * @see <code>DocumentPanel</code>
 */
class AncestorUpdateTask implements Runnable {

	final AncestorHandler handler;

	AncestorUpdateTask(AncestorHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		ToolManager.getInstance().setComponent(handler.panel);
		ZoomManager.getInstance().setComponent((JComponent) handler.panel);
	}

}
