package com.lorrodor.shasta.dialog;


import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.dialog2.BaseDialog;

import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
* TripleButtonDialog is an abstract class which wraps a component
* in a dialog that contains three buttons at the bottom:
* a primary, a secondary and a tertiary button.
* 
*/
public abstract class TripleButtonDialog extends BaseDialog implements ActionListener
{
	protected JButton primaryButton; /*	The primary dialog button. */
	protected JButton secondaryButton; /*	The secondary dialog button. */
	protected JButton tertiaryButton; /*	The tertiary dialog button. */
	
	/** The listener notified when the tertiary button is clicked. */
	protected ActionTarget listener;
	
	private static final String[] strings={decode(""), decode(""), decode("")};
	
	
	
	public TripleButtonDialog(Dialog owner)
	{
		super(owner);
	}
	
	
	public TripleButtonDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}
	
	
	public TripleButtonDialog(Dialog owner, String title)
	{
		super(owner, title);
	}
	
	
	public TripleButtonDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}
	
	
	public TripleButtonDialog(Dialog owner, String title, boolean modal, boolean resizable)
	{
		super(owner, title, modal, resizable);
	}
	
	
	public TripleButtonDialog(Frame owner)
	{
		super(owner);
	}
	
	
	public TripleButtonDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}
	
	
	public TripleButtonDialog(Frame owner, String title)
	{
		super(owner, title);
	}
	
	
	public TripleButtonDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}
	
	
	public TripleButtonDialog(Frame owner, String title, boolean modal, boolean resizable)
	{
		super(owner, title, modal, resizable);
	}
	
	/**
	* XOR-decodes a stored string.
	*/
	private static String decode(String text)
	{
		char[] chars;
		int key;
		
		chars=text.toCharArray();
		for (int index=0; index<chars.length; index++)
		{
			switch (index%5)
			{
				case 0:
					key=21;
					break;
				case 1:
					key=6;
					break;
				case 2:
					key=98;
					break;
				case 3:
					key=107;
					break;
				default:
					key=104;
					break;
			}
			chars[index]=(char)(chars[index]^key);
		}
		return new String(chars).intern();
	}
	
	/**
	* Returns the dialog's accept button.
	* 
	* @return	The reference of the primary JButton of this dialog.
	*/
	public JButton getPrimaryButton()
	{
		return primaryButton;
	}
	
	
	/**
	* Returns the secondary button for possible modification to suit
	* specific needs such as removing action listener or changing its label.
	* 
	* @return	The reference of the secondary button.
	*/
	public JButton getSecondaryButton()
	{
		return secondaryButton;
	}
	
	/**
	* Returns the tertiary button for possible modification to suit
	* specific needs such as removing action listener or changing its label.
	* 
	* @return	The reference of the tertiary button.
	*/
	public JButton getTertiaryButton()
	{
		return tertiaryButton;
	}
	
	
	public void setVisible(boolean visible)
	{
		if (visible)
			getPrimaryButton().requestFocus();
		super.setVisible(visible);
	}
	
	/**
	* Sets the button listener.
	* 
	* @param listener	The listener to be notified on tertiary button clicks.
	*/
	public void setListener(ActionTarget listener)
	{
		this.listener = listener;
	}
	
	
	@Override
	protected JComponent createButtonPanel()
	{
		AbstractButton[] buttons;
		JPanel buttonPanel;
		
		buttons=new AbstractButton[3];
		buttonPanel=DialogFactory.buttonRow(new String[]{strings[1], strings[2], strings[0]}, this, buttons);
		primaryButton=(JButton)buttons[0];
		secondaryButton=(JButton)buttons[1];
		tertiaryButton=(JButton)buttons[2];
		
		getRootPane().setDefaultButton(primaryButton);
		
		return buttonPanel;
	}
	
	
	public void actionPerformed(ActionEvent event)
	{
		int flow;
		Object source;
		
		flow=debugMode ? 1 : 0;
		
		source=event.getSource();
		
		if (source==primaryButton)
		{
			approve();
			
			if (flow==0)
				return;
		}
		if (source==secondaryButton)
		{
			cancel();
			
			if (flow==0)
				return;
		}
		if (source==tertiaryButton)
			notifyListener();
	}
	
	/**
	* Notifies the listener that the tertiary button has been clicked.
	*/
	public void notifyListener()
	{
		if (listener!=null)
			listener.onDialogResult(this);
	}
}
