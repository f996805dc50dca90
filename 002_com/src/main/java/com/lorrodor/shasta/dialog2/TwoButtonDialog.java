package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Extends a BaseDialog to include a two button panel control.
 */
public abstract class TwoButtonDialog extends BaseDialog implements
		ActionListener {

	/**
	 * confirmation button, used to approve action
	 */
	protected JButton confirmButton;

	/**
	 * cancellation button, used to cancel action
	 */
	protected JButton cancelButton;

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 */
	public TwoButtonDialog(final Dialog owner) {
		super(owner);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param modal
	 *            modal state.
	 */
	public TwoButtonDialog(final Dialog owner, final boolean modal) {
		super(owner, modal);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 */
	public TwoButtonDialog(final Dialog owner, final String title) {
		super(owner, title);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 * @param modal
	 *            modal state.
	 */
	public TwoButtonDialog(final Dialog owner, final String title,
			final boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 * @param modal
	 *            modal state.
	 * @param resizable
	 *            resizable state.
	 */
	public TwoButtonDialog(final Dialog owner, final String title,
			final boolean modal, final boolean resizable) {
		super(owner, title, modal, resizable);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 */
	public TwoButtonDialog(final Frame owner) {
		super(owner);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param modal
	 *            modal state.
	 */
	public TwoButtonDialog(final Frame owner, final boolean modal) {
		super(owner, modal);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 */
	public TwoButtonDialog(final Frame owner, final String title) {
		super(owner, title);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 * @param modal
	 *            modal state.
	 */
	public TwoButtonDialog(final Frame owner, final String title,
			final boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 * @param modal
	 *            modal state.
	 * @param resizable
	 *            resizable state.
	 */
	public TwoButtonDialog(final Frame owner, final String title,
			final boolean modal, final boolean resizable) {
		super(owner, title, modal, resizable);
	}

	/**
	 * Get the confirm button.
	 * 
	 * @return confirm button
	 */
	public JButton getConfirmButton() {
		return confirmButton;
	}

	/**
	 * Get the cancel button.
	 * 
	 * @return cancel button
	 */
	public JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Explicity set the visibility state of this dialog.
	 * 
	 * @param vflag
	 *            visibility flag
	 */
	@Override
	public void setVisible(final boolean vflag) {
		if (vflag) {
			JComponent comp = getFocusComponent();
			if (comp != null)
				comp.requestFocus();
		}
		super.setVisible(vflag);
	}

	/**
	 * Get the initial focus control.
	 * == null means to bypass 
	 * @return initial focus control
	 */
	protected JComponent getFocusComponent() {
		 return getConfirmButton();
	}

	/**
	 * Create the button panel.
	 * 
	 * @return button panel
	 */
	@Override
	protected JComponent createButtonPanel() {
		final AbstractButton[] buttons = new AbstractButton[2];
		final JPanel buttonPanel = ComponentFactory.createDialogButtons(this, buttons);
		confirmButton = (JButton) buttons[0];
		cancelButton = (JButton) buttons[1];
		getRootPane().setDefaultButton(confirmButton);
		return buttonPanel;
	}

	/**
	 * Invoked when a button is pressed.
	 * 
	 * @param e
	 *            action event
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object source = e.getSource();
		if (source == confirmButton) {
			approve();
			if (!debugMode) {
				return;
			}
		}
		if (source == cancelButton) {
			cancel();
		}
	}
}
