/*
 * Shows a PersistentFileChooser as the dialog's content and turns the chooser's action events into
 * the dialog's approve or cancel. Both constructors register the dialog as the chooser's listener,
 * so chooser events reach actionPerformed. setVisible pairs showing and hiding with the chooser's
 * onShowStart and onShowEnd calls.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;

/**
* FileChooserDialog wraps a {@link PersistentFileChooser} in a dialog.
*/
final class FileChooserDialog extends BaseDialog implements ActionListener
{
	private PersistentFileChooser chooser; /*	The PersistentFileChooser instance. */
	/**
	 * Action commands matched in actionPerformed: index 1 leads to approval, index 0 to cancel.
	 */
	private static final String[] strings={decode(""), decode("")};
	
	
	public FileChooserDialog(Dialog owner, String title, boolean modal, PersistentFileChooser chooser)
	{
		super(owner, title, modal, false);
		
		this.chooser=chooser;
		this.chooser.addActionListener(this);
		
		initLayout();
	}
	
	
	public FileChooserDialog(Frame owner, String title, boolean modal, PersistentFileChooser chooser)
	{
		super(owner, title, modal, false);
		
		this.chooser=chooser;
		this.chooser.addActionListener(this);
		
		initLayout();
	}
	
	/**
	* XOR-decodes a stored string.
	*/
	private static String decode(String text)
	{
		char[] chars;
		int key;
		
		chars=text.toCharArray();
		// Each char is XORed with one of five keys picked by index mod 5, so index 7 takes the
		// case 2 key.
		for (int index=0; index<chars.length; index++)
		{
			switch (index%5)
			{
				case 0:
					key=116;
					break;
				case 1:
					key=102;
					break;
				case 2:
					key=123;
					break;
				case 3:
					key=44;
					break;
				default:
					key=42;
					break;
			}
			chars[index]=(char)(chars[index]^key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Start hook runs before the window shows; when stopFlag is nonzero the end hook
			// follows at once.
			chooser.onShowStart();
			if (LoggerFactory.stopFlag!=0)
				chooser.onShowEnd();
		}
		else
			chooser.onShowEnd();
		
		super.setVisible(visible);
	}
	
	@Override
	protected JComponent createContent()
	{
		return chooser;
	}
	
	
	@Override
	protected Insets getPanelInsets()
	{
		// Zero insets let the chooser reach the dialog's edges.
		return new Insets(0, 0, 0, 0);
	}
	
	
	/**
	* Determines whether the chooser's approve button shows the save text.
	* 
	* @return	true if the approve button text equals the chooser's save button text.
	*/
	protected boolean isApproveButtonDefault()
	{
		// A null approve text yields false instead of calling equals on null.
		if (chooser.getApproveButtonText()!=null)
			return chooser.getApproveButtonText().equals(PersistentFileChooser.getSaveApproveText());
		return false;
	}
	
	
	public void actionPerformed(ActionEvent event)
	{
		int flow;
		String command;
		File file;
		
		// Read once so every branch below sees the same value.
		flow=LoggerFactory.stopFlag;
		
		command=event.getActionCommand();
		if (command.equals(strings[1]))
		{
			file=chooser.getSelectedFile();
			
			// Directory-only mode approves at once, and with flow 0 it returns before the
			// traversal check.
			if (chooser.getFileSelectionMode()==PersistentFileChooser.DIRECTORIES_ONLY)
			{
				approve();
				
				if (flow==0)
					return;
			}
			
			// A traversable selection without the save text opens that directory instead of
			// closing the dialog.
			if (chooser.isTraversable(file) && !isApproveButtonDefault())
			{
				chooser.setCurrentDirectory(file);
				if (flow!=0) approve();
			}
			else
				approve();
			
			if (flow==0) return;
		}
		if (command.equals(strings[0]))
		{
			cancel();
		}
	}
}
