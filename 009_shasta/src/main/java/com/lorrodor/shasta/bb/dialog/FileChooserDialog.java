/*
 * Shows a file chooser component as the dialog's whole content and turns the chooser's approve and
 * cancel action commands into the dialog's confirm and cancel. When a traversable entry such as a
 * directory is approved, the chooser moves into it instead of confirming. The exception is when
 * the chooser's approve button text equals FileChooser.getSaveApproveText(), which makes the
 * dialog confirm. When BaseDialog.debugFlag is set, the handler skips its early returns and runs
 * further checks.
 */
package com.lorrodor.shasta.bb.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

class FileChooserDialog extends BaseDialog implements ActionListener
{
	/**
	 * Set once by each constructor. It is both the content component and the source of the action
	 * events handled below.
	 */
	private FileChooser fileChooser;

	// Texts are stored masked and unmasked when the class is loaded.
	private static String[] texts = {
		decode(""), decode("")
	};

	/**
	 * XORs each character with one of five masks chosen by index % 5 (index 7 uses the case 2
	 * mask) and returns the interned result.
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
					mask = 54;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 9;
					break;
				default:
					mask = 18;
					break;
			}

			chars[index] = (char) (chars[index] ^ mask);
		}

		return new String(chars).intern();
	}

	public FileChooserDialog(
		Dialog owner,
		String title,
		boolean modal,
		FileChooser fileChooser)
	{
		super(owner, title, modal, false);

		this.fileChooser = fileChooser;
		// The dialog listens for the chooser's own commands. The field is set before buildLayout()
		// because createContentComponent returns it.
		this.fileChooser.addActionListener(this);

		buildLayout();
	}

	public FileChooserDialog(
		Frame owner,
		String title,
		boolean modal,
		FileChooser fileChooser)
	{
		super(owner, title, modal, false);
		this.fileChooser = fileChooser;
		this.fileChooser.addActionListener(this);

		buildLayout();
	}

	@Override
	protected JComponent createContentComponent()
	{
		return fileChooser;
	}

	@Override
	protected Insets getContentInsets()
	{
		// Zero on every side, so no margin is asked for around the chooser.
		return new Insets(0,0,0,0);
	}

	protected boolean hasApproveAction()
	{
		// Null approve text counts as no approve action, which avoids calling equals on null.
		if( fileChooser.getApproveButtonText() != null )
		{
			return	fileChooser.getApproveButtonText()
					.equals(FileChooser.getSaveApproveText());
		}

		return false;
	}

	public void actionPerformed(ActionEvent event)
	{
		boolean traceFlag = BaseDialog.debugFlag;

		String command = event.getActionCommand();

		if( command.equals(JFileChooser.APPROVE_SELECTION) )
		{
			File selectedFile = fileChooser.getSelectedFile();

			int selectionMode = fileChooser.getFileSelectionMode();

			// Mode 1 is the value of JFileChooser.DIRECTORIES_ONLY. In that mode approving
			// confirms at once, without the traversal check below.
			if( selectionMode == 1 )
			{
				confirm();
				if( !traceFlag )
				{
					return;
				}
			}

			boolean traversable = fileChooser.isTraversable(selectedFile);

			// A traversable selection means navigate rather than finish, unless the approve text
			// marks a save action.
			if( traversable && !hasApproveAction() )
			{
				fileChooser.setCurrentDirectory(selectedFile);

				if( traceFlag )
				{
					confirm();
				}
			}
			else
			{
				confirm();
			}

			if( !traceFlag )
			{
				return;
			}
		}

		// Reached for cancel, for commands other than approve, and for approve when the trace flag
		// is set.
		if( command.equals(JFileChooser.CANCEL_SELECTION) )
		{
			cancel();
		}
	}
}
