/*
 * Progress dialog driven by change events from the EventBus: a type 1 event shows it, and types 2
 * and 4 hide it. showProgress only acts after a type 1 event has set pendingShow. Each show or
 * hide queues an OwnerRunnableB on the Swing event thread.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.events.EventBus;
import com.lorrodor.shasta.progress.ProgressDialog;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

class ModalStateDialog extends ProgressDialog implements ItemEventListener {

	public ModalStateDialog(Dialog owner, String frameTitle) {
		super(owner, frameTitle);
	}

	public ModalStateDialog(Frame owner, String frameTitle) {
		super(owner, frameTitle);
	}

	protected void initTexts() {
		super.initTexts();
		// Clears the pending flag and registers this dialog with the EventBus, so that onEvent
		// starts receiving change events.
		pendingShow = false;
		EventBus.getInstance().addListener(this);
	}

	@Override
	public void showProgress() {

		if (pendingShow == true) {
			super.showProgress();
			scheduleRepaint();
		}
	}

	@Override
	public void hideProgress() {

		super.hideProgress();
		scheduleRepaint();
	}

	private void scheduleRepaint() {
		SwingUtilities.invokeLater(new OwnerRunnableB(this));
	}

	@Override
	public void onEvent(ChangeEvent2 e) {

		if (e.getType() == 1) {
			pendingShow = true;
			showProgress();
			if (!SlideShowAction.halted) {
				return;
			}
		}
		if (e.getType() == 4 || e.getType() == 2) {
			pendingShow = false;
			hideProgress();
		}
	}

	private boolean pendingShow;
}
