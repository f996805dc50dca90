/*
 * Backs dialogs that end in an OK and Cancel row. createBottomComponent keeps the two buttons the
 * factory creates and makes OK the default. actionPerformed turns OK into confirm and Cancel into
 * cancel. setVisible first focuses whatever getInitialFocusComponent returns. The constructors
 * pass their arguments to BaseDialog unchanged.
 */
package com.lorrodor.shasta.bb.dialog;

import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Adds ok and cancel buttons to the dialog. The ok button is the default
 * button.
 */
public abstract class TwoButtonDialog extends BaseDialog implements ActionListener
{
	/**
	 * Both are null until createBottomComponent has run.
	 */
	protected JButton okButton;
	protected JButton cancelButton;

	public TwoButtonDialog(
			Dialog owner)
	{
		super(owner);
	}

	public TwoButtonDialog(
			Dialog owner,
			boolean modal)
	{
		super(owner, modal);
	}

	public TwoButtonDialog(
			Dialog owner,
			String title)
	{
		super(owner, title);
	}

	public TwoButtonDialog(
			Dialog owner,
			String title,
			boolean modal)
	{
		super(owner, title, modal);
	}

	public TwoButtonDialog(
			Dialog owner,
			String title,
			boolean modal,
			boolean resizable)
	{
		super(owner, title, modal, resizable);
	}

	public TwoButtonDialog(
			Frame owner)
	{
		super(owner);
	}

	public TwoButtonDialog(
			Frame owner,
			boolean modal)
	{
		super(owner, modal);
	}

	public TwoButtonDialog(
			Frame owner,
			String title)
	{
		super(owner, title);
	}

	public TwoButtonDialog(
			Frame owner,
			String title,
			boolean modal)
	{
		super(owner, title, modal);
	}

	public TwoButtonDialog(
			Frame owner,
			String title,
			boolean modal,
			boolean resizable)
	{
		super(owner, title, modal, resizable);
	}
	public JButton getOkButton()
	{
		return okButton;
	}
	public JButton getCancelButton()
	{
		return cancelButton;
	}
	@Override
	public void setVisible(boolean flag)
	{
		if( flag == true )
		{
			JComponent initFocusComponent =
					getInitialFocusComponent();

			// A null result is allowed and simply skips the focus request.
			if( initFocusComponent != null )
			{
				initFocusComponent.requestFocus();
			}
		}

		super.setVisible(flag);
	}
	/**
	 * Focuses OK by default; subclasses override this to start on another component, or return
	 * null for none.
	 */
	protected JComponent getInitialFocusComponent()
	{
		return getOkButton();
	}
	@Override
	protected JComponent createBottomComponent()
	{
		AbstractButton[] buttons = new AbstractButton[2];

		JPanel panel =
				ComponentFactory.
				createOkCancelPanel(this, buttons);

		// createOkCancelPanel puts OK at index 0 and Cancel at index 1.
		okButton = (JButton) buttons[0];
		cancelButton = (JButton) buttons[1];

		getRootPane().setDefaultButton(okButton);

		return panel;
	}
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		if( source == okButton )
		{
			confirm();

			if( !debugFlag )
			{
				// When debugFlag is set, control continues to the cancel check.
				return;
			}
		}

		if( source == cancelButton )
		{
			cancel();
		}
	}
}
