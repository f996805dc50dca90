/*
 * Base for dialogs with a three-button row, kept as OK, Cancel and Help, with OK as the default
 * button and the one focused on showing. actionPerformed confirms on OK and cancels on Cancel. On
 * Help it calls back the Callback given to setListener, passing the dialog itself. Button labels
 * come from the static texts array, which decode fills when the class loads.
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

public abstract class ThreeButtonDialog extends BaseDialog implements ActionListener
{
	protected JButton okButton;
	protected JButton cancelButton;
	protected JButton helpButton;

	/**
	 * May be null, in which case notifyListener does nothing.
	 */
	protected Callback listener;

	// Texts are stored masked and unmasked when the class is loaded.
	private static String[] texts = {
		decode(""), decode(""), decode("")
	};

	/**
	 * XORs each character with one of five masks chosen by index % 5 (index 3 uses the case 3
	 * mask) and interns the result.
	 */
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();

		for( int index = 0; index < chars.length; index++ )
		{
			int mask;

			switch( index % 5 )
			{
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 11;
					break;
				default:
					mask = 39;
					break;
			}

			chars[index] = (char) (chars[index] ^ mask);
		}

		return new String(chars).intern();
	}

	public ThreeButtonDialog(
		Dialog owner)
	{
		super(owner);
	}

	public ThreeButtonDialog(
		Dialog owner,
		boolean modal)
	{
		super(owner, modal);
	}

	public ThreeButtonDialog(
		Dialog owner,
		String title)
	{
		super(owner, title);
	}

	public ThreeButtonDialog(
		Dialog owner,
		String title,
		boolean modal)
	{
		super(owner, title, modal);
	}

	public ThreeButtonDialog(
		Dialog owner,
		String title,
		boolean modal,
		boolean resizable)
	{
		super(owner, title, modal, resizable);
	}

	public ThreeButtonDialog(
		Frame owner)
	{
		super(owner);
	}

	public ThreeButtonDialog(
		Frame owner,
		boolean modal)
	{
		super(owner, modal);
	}

	public ThreeButtonDialog(
			Frame owner,
			String title)
	{
		super(owner, title);
	}

	public ThreeButtonDialog(
		Frame owner,
		String title,
		boolean modal)
	{
		super(owner, title, modal);
	}

	public ThreeButtonDialog(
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
	
	public JButton getHelpButton()
	{
		return helpButton;
	}
	
	@Override
	public void setVisible(boolean flag)
	{
		if( flag == true )
		{
			// No null check here, so createBottomComponent must have run before the dialog is
			// shown.
			getOkButton().requestFocus();
		}

		super.setVisible(flag);
	}
	public void setListener(Callback listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected JComponent createBottomComponent()
	{
		AbstractButton[] buttons = new AbstractButton[3];

		// Labels go in the order texts[0], texts[2], texts[1], and the buttons come back in that
		// same order. So texts[2] labels Cancel and texts[1] labels Help.
		JPanel panel =	ComponentFactory.createButtonRow(
						new String[]{texts[0], texts[2], texts[1]}, this, buttons);

		okButton = (JButton) buttons[0];
		cancelButton = (JButton) buttons[1];
		helpButton = (JButton) buttons[2];
		

		getRootPane().setDefaultButton(okButton);

		return panel;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		// Read once, so every branch of this call sees the same value.
		boolean traceFlag = BaseDialog.debugFlag;

		Object source = event.getSource();

		if( source == okButton )
		{
			confirm();

			if( !traceFlag )
			{
				// With the trace flag set, control continues to the remaining source checks.
				return;
			}
		}

		if( source == cancelButton )
		{
			cancel();

			if( !traceFlag )
			{
				return;
			}
		}
		if( source == helpButton )
		{
			// Help calls neither confirm nor cancel; whatever happens next is up to the callback.
			notifyListener();
		}
	}
	
	/**
	 * Public, so code outside the button handler can also fire the callback.
	 */
	public void notifyListener()
	{
		if(listener != null)
		{
			listener.handle(this);
		}
	}
}
