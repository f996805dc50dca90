/*
 * Abstract StandardDialog whose footer is a row with one button. Pressing that button, or Enter,
 * since it is the root pane's default button, calls accept() and hides the dialog. Subclasses
 * still supply createMainComponent. The button is built during layoutComponents, so it exists only
 * after layout has run, and setVisible relies on that when it moves focus to the button before
 * showing.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class SingleButtonDialog extends StandardDialog implements ActionListener {

	/**
	 * Assigned from createFooterComponent while the StandardDialog constructor lays out, before
	 * this class's field initializers run; the field has no initializer, so that value survives,
	 * and adding "= null" here would erase it.
	 */
	private JButton button;

	private static final String buttonLabel;
	static {
		// Decode the obfuscated button label.
		char[] chars = "".toCharArray();
		for(int n = 0, l = chars.length; n < l; n++) {
			chars[n] ^= (n % 5 == 0 ? 79 : n % 5 == 1 ? 51 : n % 5 == 2 ? 53 : n % 5 == 3 ? 36 : 80);
		}
		buttonLabel = new String(chars).intern();
	}


	public SingleButtonDialog(Dialog owner) {
		super(owner);
	}
	public SingleButtonDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public SingleButtonDialog(Dialog owner, String title) {
		super(owner, title);
	}
	public SingleButtonDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public SingleButtonDialog(Dialog owner, String title, boolean modal, boolean layout) {
		super(owner, title, modal, layout);
	}


	public SingleButtonDialog(Frame owner) {
		super(owner);
	}
	public SingleButtonDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public SingleButtonDialog(Frame owner, String title) {
		super(owner, title);
	}
	public SingleButtonDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public SingleButtonDialog(Frame owner, String title, boolean modal, boolean layout) {
		super(owner, title, modal, layout);
	}


	public JButton getButton() {
		return button;
	}


	@Override
	public void setVisible(boolean visible) {
		if(visible) this.getButton().requestFocus();

		super.setVisible(visible);
	}


	@Override
	protected JComponent createFooterComponent() {
		AbstractButton[] buttons = new AbstractButton[1];

		// Create buttons for the dialog.
		JPanel buttonRow = ComponentFactory.createButtonRow(
				new String[] { buttonLabel }, this, buttons);

		// createButtonRow hands back the created button through the passed array; it is read back
		// here so the dialog keeps a reference.
		button = (JButton)buttons[0];

		getRootPane().setDefaultButton(button);

		return buttonRow;
	}


	public void actionPerformed(ActionEvent event) {
		Object target = event.getSource();

		// Only the footer button triggers acceptance, because this dialog was passed to
		// createButtonRow as the listener.
		if(target == button) accept();
	}

}
