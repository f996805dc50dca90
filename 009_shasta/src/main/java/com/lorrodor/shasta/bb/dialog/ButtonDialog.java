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
 * Class representing a modal dialog with a dialog button row.  
 */
public abstract class ButtonDialog extends BaseDialog implements ActionListener {
	/** Action button. */
	private JButton actionButton;		//Button used to confirm the action, close the window

	/** Masked button label, restored when the class is loaded. */
	private static String strings;

	static {
		strings = decode("");
	}

	/**
	 * Reverse the XOR masking applied to a string constant.
	 * @param masked The masked text.
	 * @return The restored text.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 89; break;
				case 1: mask = 53; break;
				case 2: mask = 14; break;
				case 3: mask = 36; break;
				default: mask = 40; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 */
	public ButtonDialog(Dialog owner) {
		super(owner);
	}


	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 * @param modal <code>true</code> if the dialog is modal.
	 */
	public ButtonDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}


	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 * @param title The dialog title.
	 */
	public ButtonDialog(Dialog owner, String title) {
		super(owner, title);
	}


	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 * @param title The dialog title.
	 * @param modal <code>true</code> if the dialog is modal.
	 */
	public ButtonDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}


	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 * @param title The dialog title.
	 * @param modal <code>true</code> if the dialog is modal.
	 * @param initialized <code>true</code> to build the layout immediately;
	 * <code>false</code> otherwise.
	 */
	public ButtonDialog(Dialog owner, String title, boolean modal, boolean initialized) {
		super(owner, title, modal, initialized);
	}


	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 */
	public ButtonDialog(Frame owner) {
		super(owner);
	}


	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 * @param modal <code>true</code> if the dialog is modal.
	 */
	public ButtonDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}


	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 * @param title The dialog title.
	 */
	public ButtonDialog(Frame owner, String title) {
		super(owner, title);
	}


	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 * @param title The dialog title.
	 * @param modal <code>true</code> if the dialog is modal.
	 */
	public ButtonDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}


	/**
	 * Create the dialog.
	 * @param owner The parent window which owns the dialog.
	 * @param title The dialog title.
	 * @param modal <code>true</code> if the dialog is modal.
	 * @param initialized <code>true</code> to build the layout immediately;
	 * <code>false</code> otherwise.
	 */
	public ButtonDialog(Frame owner, String title, boolean modal, boolean initialized) {
		super(owner, title, modal, initialized);
	}


	/**
	 * Get the action button.  It is the dialog's default button.
	 * @return The action button.
	 */
	public JButton getActionButton() {
		return this.actionButton;
	}


	/**
	 * Show or hide the dialog.  This method supplies default focus
	 * to the action button when the dialog appears.
	 */
	@Override
	public void setVisible(boolean visible) {
		/* If we're appearing, set the focus to the action button. */
		if (visible) {
			getActionButton().requestFocus();
		}

		super.setVisible(visible);
	}


	/**
	 * Provide the standard button row for the dialog, holding a single
	 * action button.
	 * @return The button row.
	 */
	@Override
	protected JComponent createBottomComponent() {
		AbstractButton buttons[] = new AbstractButton[1];
		JPanel bottomComponent = ComponentFactory.createButtonRow(new String[] {
				strings,
		}, this, buttons);
		
		this.actionButton = (JButton)buttons[0];

		
		/* Configure as the main button. */
		this.getRootPane().setDefaultButton(this.actionButton);
		
		return bottomComponent;
	}


	/**
	 * Standard listener
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == actionButton) {
			confirm();
		}
	}

}
