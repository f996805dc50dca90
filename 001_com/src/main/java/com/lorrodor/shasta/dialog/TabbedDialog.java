package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;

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
* TabbedDialog is an abstract class that wraps a tabbed panel inside a dialog
* with two buttons at the bottom.
* 
*/
public abstract class TabbedDialog extends BaseDialog implements ActionListener
{
	private JTabbedPane tabbedPane; /*	The tabbed pane for the dialog. */
	private JButton primaryButton; /*	The primary button. */
	private JButton secondaryButton; /* The secondary button. */
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	*/
	public TabbedDialog(Dialog owner)
	{
		super(owner);
	}
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	* @param modal	The dialog's modality.
	*/
	public TabbedDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	* @param title	The dialog's title.
	*/
	public TabbedDialog(Dialog owner, String title)
	{
		super(owner, title);
	}
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	* @param title	The dialog's title.
	* @param modal	The dialog's modality.
	*/
	public TabbedDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	* @param title	The dialog's title.
	* @param modal	The dialog's modality.
	* @param resizable Whether the dialog can be resized.
	*/
	public TabbedDialog(Dialog owner, String title, boolean modal, boolean resizable)
	{
		super(owner, title, modal, resizable);
	}
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	*/
	public TabbedDialog(Frame owner)
	{
		super(owner);
	}
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	* @param modal	The dialog's modality.
	*/
	public TabbedDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	* @param title	The dialog's title.
	*/
	public TabbedDialog(Frame owner, String title)
	{
		super(owner, title);
	}
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	* @param title	The dialog's title.
	* @param modal	The dialog's modality.
	*/
	public TabbedDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}
	
	
	/**
	* Creates a TabbedDialog with the specified
	* properties.
	* @param owner	The dialog's parent window.
	* @param title	The dialog's title.
	* @param modal	The dialog's modality.
	* @param resizable Whether the dialog can be resized.
	*/
	public TabbedDialog(Frame owner, String title, boolean modal, boolean resizable)
	{
		super(owner, title, modal, resizable);
	}
	
	/**
	* Implemented by sub classes to add the tabs.
	* 
	* @param tabbedPane The JTabbedPane object.
	*/
	protected abstract void populateTabs(JTabbedPane tabbedPane);
	
	
	@Override
	protected JComponent createContent()
	{
		tabbedPane=createTabbedPane();
		populateTabs(tabbedPane);
		
		return tabbedPane;
	}
	
	
	protected JTabbedPane createTabbedPane()
	{
		return new JTabbedPane();
	}
	
	
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			if (getPrimaryButton()!=null)
				getPrimaryButton().requestFocus();
		}
		
		super.setVisible(visible);
	}
	
	
	@Override
	protected JComponent createButtonPanel()
	{
		JPanel buttonPanel;
		AbstractButton[] buttons;
		
		buttons=new AbstractButton[2];
		buttonPanel=DialogFactory.dialogButtonsInto(this, buttons);
		primaryButton=(JButton)buttons[0];
		secondaryButton=(JButton)buttons[1];
		
		getRootPane().setDefaultButton(primaryButton);
		
		return buttonPanel;
	}
	
	
	@Override
	protected Insets getPanelInsets()
	{
		return ThemeMetrics.getInstance().getDialogInsets();
	}
	
	
	protected int getButtonGap()
	{
		return ThemeMetrics.getInstance().getButtonSpacing().width;
	}
	
	
	/**
	* Returns a reference to the tabbed pane.
	* @return a reference to the tabbed pane.
	*/
	public JTabbedPane getTabbedPane()
	{
		return tabbedPane;
	}
	
	
	/**
	* Sets the selectedTab.
	* 
	* @param selectedTab index of the selected tab.
	*/
	public void setSelectedTab(int selectedTab)
	{
		tabbedPane.setSelectedIndex(selectedTab);
	}
	
	
	/**
	* Returns the dialog's accept button.
	* @return The reference of the primary JButton of this dialog.
	*/
	public JButton getPrimaryButton()
	{
		return primaryButton;
	}
	
	
	/**
	* Returns the cancel button for possible modification to suit
	* specific needs such as removing action listener or changing its label.
	* @return The reference of the cancel button.
	*/
	public JButton getSecondaryButton()
	{
		return secondaryButton;
	}
	
	
	/**
	* Handles the dialog's button responses.
	* @param event	The ActionEvent that was generated by an action.
	*/
	public void actionPerformed(ActionEvent event)
	{
		Object source;
		
		source=event.getSource();
		
		if (source==primaryButton)
		{
			approve();
			
			if (LoggerFactory.stopFlag==0)
				return;
		}
		if (source==secondaryButton)
			cancel();
		
	}
}
