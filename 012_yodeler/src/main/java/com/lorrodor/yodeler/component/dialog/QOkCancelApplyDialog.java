/*
 * Extends the decided-or-canceled dialog with OK, Cancel and Apply buttons, which the
 * createDialogButtons hook creates while initialize runs. The dialog is the action listener for
 * all three: OK completes it, Cancel cancels it, and Apply passes the dialog to an optional
 * QApplyListener without closing it. The static helpers build a horizontal button row from
 * resource keys, with glue set by an orientation code, and widen each button to a guideline
 * minimum width.
 */
package com.lorrodor.yodeler.component.dialog;

import com.lorrodor.yodeler.component.guidelines.QGUIGuidelines;
import com.lorrodor.yodeler.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class QOkCancelApplyDialog extends QDialog implements
		ActionListener
{
	private static final long serialVersionUID = -5179321388807682402L;

	/**
	 * These are assigned in createDialogButtons, so they stay null until initialize has run.
	 */
	protected JButton okButton_;
	protected JButton cancelButton_;
	protected JButton applyButton_;

	protected QApplyListener applyListener_;

	public QOkCancelApplyDialog(Dialog owner)
	{
		super(owner);
	}

	public QOkCancelApplyDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}

	public QOkCancelApplyDialog(Dialog owner, String title)
	{
		super(owner, title);
	}

	public QOkCancelApplyDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	public QOkCancelApplyDialog(Dialog owner, String title, boolean modal,
			boolean initialize)
	{
		super(owner, title, modal, initialize);
	}

	public QOkCancelApplyDialog(Frame owner)
	{
		super(owner);
	}

	public QOkCancelApplyDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}

	public QOkCancelApplyDialog(Frame owner, String title)
	{
		super(owner, title);
	}

	public QOkCancelApplyDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	public QOkCancelApplyDialog(Frame owner, String title, boolean modal,
			boolean initialize)
	{
		super(owner, title, modal, initialize);
	}

	public JButton getOkButton()
	{
		return okButton_;
	}

	public JButton getCancelButton()
	{
		return cancelButton_;
	}

	public JButton getApplyButton()
	{
		return applyButton_;
	}

	/**
	 * Focus is requested before the superclass call, which on a modal dialog does not return until
	 * the dialog is hidden.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
			getOkButton().requestFocus();

		super.setVisible(visible);
	}

	public void setApplyListener(QApplyListener applyListener)
	{
		applyListener_ = applyListener;
	}

	/**
	 * The helper fills the array in name order, so index 0 is OK, 1 is Cancel and 2 is Apply.
	 * Making OK the root pane's default button lets Enter complete the dialog.
	 */
	protected JComponent createDialogButtons()
	{
		AbstractButton[] buttons = new AbstractButton[3];
		JPanel buttonPanel = createDialogButtonPanel(new String[]
		{ "ok", "cancel", "apply" }, this, buttons, QGUIGuidelines
				.getDefaultGuidelines().getDialogButtonOrientation());

		okButton_ = (JButton) buttons[0];
		cancelButton_ = (JButton) buttons[1];
		applyButton_ = (JButton) buttons[2];

		getRootPane().setDefaultButton(okButton_);

		return buttonPanel;
	}

	/**
	 * Matches the source by identity against the stored buttons; events from other sources are
	 * ignored.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		if (source == okButton_)
			completeDialog();
		else if (source == cancelButton_)
			cancelDialog();
		else if (source == applyButton_)
			applyDialog();
	}

	/**
	 * Leaves the dialog open and does nothing when no listener is set.
	 */
	public void applyDialog()
	{
		if (applyListener_ != null)
			applyListener_.applyChanges(this);
	}

	/**
	 * Orientation 0 adds only leading glue, which pushes the buttons right. 2 adds only trailing
	 * glue, which pushes them left. 1 adds both and centers them, and any other value adds none.
	 * Each label is looked up by key while the raw key becomes the action command. If buttons is
	 * not null, it needs at least names.length slots.
	 */
	public static JPanel createDialogButtonPanel(String[] names,
			ActionListener listener, AbstractButton[] buttons,
			int orientation)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		int spacer = QGUIGuidelines.getDefaultGuidelines()
				.getSpaceBetweenDialogButtons();

		// Leading glue for orientations 0 and 1
		if (orientation == 0 || orientation == 1)
			panel.add(Box.createHorizontalGlue());

		for (int i = 0; i < names.length; i++)
		{
			// A strut goes only between buttons: three names give two struts.
			if (i != 0)
				panel.add(Box.createHorizontalStrut(spacer));

			JButton button = createButton(QResourceManager.getInstance()
					.getString(names[i]));

			button.setActionCommand(names[i]);

			if (listener != null)
				button.addActionListener(listener);

			panel.add(button);

			if (buttons != null)
				buttons[i] = button;
		}

		// Trailing glue for orientations 2 and 1
		if (orientation == 2 || orientation == 1)
			panel.add(Box.createHorizontalGlue());

		return panel;
	}

	/**
	 * The override makes the preferred width at least the minimum width. For example, if the text
	 * needs 50 and the guideline minimum is 75, the minimum becomes 75 and the preferred size
	 * reports 75 too.
	 */
	public static JButton createButton(String name)
	{
		JButton button = new JButton(name)
		{
			private static final long serialVersionUID = 4489490417093403722L;

			public Dimension getPreferredSize()
			{
				Dimension prefSize = super.getPreferredSize();
				Dimension minSize = getMinimumSize();

				if (minSize.width > prefSize.width)
					return minSize;

				return prefSize;
			}
		};

		int width = button.getMinimumSize().width;
		int minWidth = QGUIGuidelines.getDefaultGuidelines()
				.getMinumumButtonWidth();

		if (width < minWidth)
			button.setMinimumSize(new Dimension(minWidth, button
					.getMinimumSize().height));

		return button;
	}
}
