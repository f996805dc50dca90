/*
 * Extends the decided-or-canceled dialog with an OK and Cancel button row, built by the
 * createDialogButtons hook while initialize runs. The dialog listens to both buttons: OK completes
 * it and Cancel cancels it. Before the dialog is shown, focus goes to the component from
 * getDefaultComponent, which subclasses may override. createOkCancelPanel puts Cancel before OK
 * under the Aqua look and feel, yet still returns OK at index 0, and it delegates to static
 * helpers that lay out and size the buttons.
 */
package com.lorrodor.yodeler.component.dialog;

import com.lorrodor.yodeler.component.guidelines.QGUIGuidelines;
import com.lorrodor.yodeler.resource.QResourceManager;
import com.lorrodor.yodeler.util.QSystemUtilities;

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

public abstract class QOkCancelDialog extends QDialog implements
		ActionListener
{
	protected JButton okButton_;
	protected JButton cancelButton_;

	public QOkCancelDialog(Dialog owner)
	{
		super(owner);
	}

	public QOkCancelDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}

	public QOkCancelDialog(Dialog owner, String title)
	{
		super(owner, title);
	}

	public QOkCancelDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	public QOkCancelDialog(Dialog owner, String title, boolean modal,
			boolean initialize)
	{
		super(owner, title, modal, initialize);
	}

	public QOkCancelDialog(Frame owner)
	{
		super(owner);
	}

	public QOkCancelDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}

	public QOkCancelDialog(Frame owner, String title)
	{
		super(owner, title);
	}

	public QOkCancelDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	public QOkCancelDialog(Frame owner, String title, boolean modal,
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

	/**
	 * Focus is requested before the superclass call because, for a modal dialog, that call blocks
	 * until the dialog is hidden. A null default component is skipped.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			JComponent component = getDefaultComponent();
			if (component != null)
				component.requestFocus();
		}

		super.setVisible(visible);
	}

	/**
	 * Subclasses return a field here to give it the initial focus.
	 */
	protected JComponent getDefaultComponent()
	{
		// Default is the OK button
		return getOkButton();
	}

	protected JComponent createDialogButtons()
	{
		// createOkCancelPanel guarantees index 0 is OK and index 1 is Cancel, whatever their
		// on-screen order.
		AbstractButton[] buttons = new AbstractButton[2];
		JPanel buttonPanel = createOkCancelPanel(this, buttons);

		okButton_ = (JButton) buttons[0];
		cancelButton_ = (JButton) buttons[1];

		getRootPane().setDefaultButton(okButton_);

		return buttonPanel;
	}

	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		if (source == okButton_)
			completeDialog();
		else if (source == cancelButton_)
			cancelDialog();
	}

	/**
	 * Under Aqua the buttons are built as Cancel then OK, and the array entries are swapped back
	 * so callers always find OK at index 0. If buttons is null, no swap happens and only the order
	 * on screen differs.
	 */
	public static JPanel createOkCancelPanel(ActionListener listener,
			AbstractButton[] buttons)
	{
		if (QSystemUtilities.isAquaLookAndFeel())
		{
			JPanel panel = createDialogButtonPanel(new String[]
			{ "cancel", "ok" }, listener, buttons);

			// Keep the OK button first in the returned array
			if (buttons != null)
			{
				AbstractButton temp = buttons[0];
				buttons[0] = buttons[1];
				buttons[1] = temp;
			}

			return panel;
		}

		return createDialogButtonPanel(new String[]
		{ "ok", "cancel" }, listener, buttons);
	}

	/**
	 * Uses the orientation code from the default guidelines.
	 */
	public static JPanel createDialogButtonPanel(String[] names,
			ActionListener listener, AbstractButton[] buttons)
	{
		return createDialogButtonPanel(names, listener, buttons,
				QGUIGuidelines.getDefaultGuidelines()
						.getDialogButtonOrientation());
	}

	/**
	 * Orientation 0 right-aligns the buttons with leading glue, 2 left-aligns them with trailing
	 * glue, and 1 centers them with both. Labels come from resource keys, and the key itself
	 * becomes the action command.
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
	 * Takes the larger of the preferred width and the minimum width, where the minimum is raised
	 * to the guideline value when the text is narrower. For example, a width of 40 with a
	 * guideline of 70 gives 70.
	 */
	public static JButton createButton(String name)
	{
		JButton button = new JButton(name)
		{
			private static final long serialVersionUID = 2271788321140446865L;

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
