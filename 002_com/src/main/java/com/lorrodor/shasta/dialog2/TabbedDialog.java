package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Extends a BaseDialog with a tabbed pane.
 */
public abstract class TabbedDialog extends BaseDialog implements
		ActionListener {

	/**
	 * tabbed pane
	 */
	private JTabbedPane tabbedPane;

	/**
	 * confirmation button, used to approve action
	 */
	private JButton confirmButton;

	/**
	 * cancellation button, used to cancel action
	 */
	private JButton cancelButton;

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 */
	public TabbedDialog(final Dialog owner) {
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
	public TabbedDialog(final Dialog owner, final boolean modal) {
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
	public TabbedDialog(final Dialog owner, final String title) {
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
	public TabbedDialog(final Dialog owner, final String title,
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
	public TabbedDialog(final Dialog owner, final String title,
			final boolean modal, final boolean resizable) {
		super(owner, title, modal, resizable);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 */
	public TabbedDialog(final Frame owner) {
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
	public TabbedDialog(final Frame owner, final boolean modal) {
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
	public TabbedDialog(final Frame owner, final String title) {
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
	public TabbedDialog(final Frame owner, final String title,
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
	public TabbedDialog(final Frame owner, final String title,
			final boolean modal, final boolean resizable) {
		super(owner, title, modal, resizable);
	}

	/**
	 * Add custom tabs to the tabbed pane.
	 * 
	 * @param tabbedPane
	 *            tabbed pane
	 */
	protected abstract void addTabs(JTabbedPane tabbedPane);

	/**
	 * Create contents of dialog.
	 * 
	 * @return content pane
	 */
	@Override
	protected JComponent createContent() {
		tabbedPane = new JTabbedPane();
		addTabs(tabbedPane);
		return tabbedPane;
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
			if (getConfirmButton() != null) {
				getConfirmButton().requestFocus();
			}
		}
		super.setVisible(vflag);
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
	 * Get content panel insets.
	 * 
	 * @return Panel insets.
	 */
	@Override
	protected Insets getPanelInsets() {
		return ThemeMetrics.getInstance().getPanelInsets();
	}

	/**
	 * Get gap.
	 * 
	 * @return gap pixels
	 */
	protected int getGap() {
		return ThemeMetrics.getInstance().getVerticalGap();
	}

	/**
	 * Get the tabbed pane.
	 * 
	 * @return tabbed pane
	 */
	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * Select the tab at the index given.
	 * 
	 * @param index
	 *            index of tab to select
	 */
	public void selectTab(int index) {
		tabbedPane.setSelectedIndex(index);
	}

	/**
	 * @return dialog confirm button
	 */
	public JButton getConfirmButton() {
		return confirmButton;
	}

	/**
	 * @return dialog cancel button
	 */
	public JButton getCancelButton() {
		return cancelButton;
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
