package com.lorrodor.shasta.dialog;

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
* DoubleButtonDialog is an abstract class which wraps a component
* in a dialog that contains two buttons at the bottom.
* 
*/
public abstract class DoubleButtonDialog extends BaseDialog implements ActionListener
{
	protected JButton primaryButton; /*	The primary dialog button. */
	protected JButton secondaryButton; /*	The secondary dialog button. */
	
	
	public DoubleButtonDialog(Dialog owner)
	{
		super(owner);
	}
	
	
	public DoubleButtonDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}
	
	
	public DoubleButtonDialog(Dialog owner, String title)
	{
		super(owner, title);
	}
	
	
	public DoubleButtonDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}
	
	
	public DoubleButtonDialog(Dialog owner, String title, boolean modal, boolean resizable)
	{
		super(owner, title, modal, resizable);
	}
	
	
	public DoubleButtonDialog(Frame owner)
	{
		super(owner);
	}
	
	
	public DoubleButtonDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}
	
	
	public DoubleButtonDialog(Frame owner, String title)
	{
		super(owner, title);
	}
	
	
	public DoubleButtonDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}
	
	
	public DoubleButtonDialog(Frame owner, String title, boolean modal, boolean resizable)
	{
		super(owner, title, modal, resizable);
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
	* Returns the cancel button for possible modification to suit
	* specific needs such as removing action listener or changing its label.
	* 
	* @return	The reference of the cancel button.
	*/
	public JButton getSecondaryButton()
	{
		return secondaryButton;
	}
	
	
	public void setVisible(boolean visible)
	{
		JComponent component;
		
		if (visible)
		{
			component=getDefaultFocusComponent();
			if (component!=null)
				component.requestFocus();
		}
		
		super.setVisible(visible);
	}
	
	/**
	* Returns the component that will receive focus when dialog is made visible.
	* 
	* @return a JComponent that will act as the dialog's default focus.
	*/
	protected JComponent getDefaultFocusComponent()
	{
		return getPrimaryButton();
	}
	
	
	@Override
	protected JComponent createButtonPanel()
	{
		AbstractButton[] buttons;
		JPanel buttonPanel;
		
		buttons=new AbstractButton[2];
		buttonPanel=DialogFactory.dialogButtonsInto(this, buttons);
		primaryButton=(JButton)buttons[0];
		secondaryButton=(JButton)buttons[1];
		
		getRootPane().setDefaultButton(primaryButton);
		
		return buttonPanel;
	}
	
	
	public void actionPerformed(ActionEvent event)
	{
		Object source;
		
		source=event.getSource();
		
		if (source==primaryButton)
		{
			approve();
			
			if (!debugMode)
				return;
		}
		if (source==secondaryButton)
			cancel();
	}
}
