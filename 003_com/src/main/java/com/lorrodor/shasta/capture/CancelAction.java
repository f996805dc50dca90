/*
 * Swing action that cancels the capture target it was built with each time it fires.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
	final CaptureTarget target;

	CancelAction(CaptureTarget capturetarget){
		super();
		target = capturetarget;
	}


	@Override
	public void actionPerformed(ActionEvent actionevent) {
		target.cancel();
	}
}
