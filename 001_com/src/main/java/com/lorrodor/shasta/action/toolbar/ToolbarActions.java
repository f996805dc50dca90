package com.lorrodor.shasta.action.toolbar;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.activation.InternetActivationDialog;
import com.lorrodor.shasta.session.BaseApplication;

import java.awt.event.ActionEvent;

/**
 * Actions that panels outside the toolbar hand on to.
 */
public final class ToolbarActions {

	/** Opens the activation wizard (the publish wizard's info page offers it while the copy is not activated). */
	public static final BaseAction defaultAction = new ActivationAction();

	private ToolbarActions() {
	}

	/**
	 * Opens the built 003 activation wizard; the wizard itself checks the key the user gives.
	 */
	private static final class ActivationAction extends BaseAction {

		private ActivationAction() {
			super("");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logExecution();
			InternetActivationDialog dialog = new InternetActivationDialog(BaseApplication.getInstance().getFrame(), true);
			dialog.showModal();
			dialog.dispose();
		}
	}
}
