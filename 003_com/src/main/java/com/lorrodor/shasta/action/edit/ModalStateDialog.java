package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.data.JobListener;

import com.lorrodor.shasta.data.JobEvent;

import com.lorrodor.shasta.data.JobController;
import com.lorrodor.shasta.progress.ProgressDialog;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

class ModalStateDialog extends ProgressDialog implements JobListener {

	public ModalStateDialog(Dialog owner, String frameTitle) {
		super(owner, frameTitle);
	}

	public ModalStateDialog(Frame owner, String frameTitle) {
		super(owner, frameTitle);
	}

	protected void initTexts() {
		super.initTexts();
		pendingShow = false;
		JobController.getInstance().addListener(this);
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
		SwingUtilities.invokeLater(new UnsubscribeTask(this));
	}

	@Override
	public void onStatusChanged(JobEvent e) {

		if (e.getStatus() == 1) {
			pendingShow = true;
			showProgress();
			if (!SlideShowAction.halted) {
				return;
			}
		}
		if (e.getStatus() == 4 || e.getStatus() == 2) {
			pendingShow = false;
			hideProgress();
		}
	}

	private boolean pendingShow;
}
