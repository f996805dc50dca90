/*
 * Modal two-choice question dialog built on StandardDialog: an optional message-type icon beside
 * an HTML message pane, above a two-button footer. The first button is the default and takes
 * focus; it records JOptionPane.YES_OPTION, the second records NO_OPTION, and both then accept()
 * and hide the dialog. The static show methods build the dialog, block on setVisible(true) until
 * it closes, and return the recorded result. Layout is deferred past the superclass constructor so
 * that the message and icon type are set before the hooks that read them run.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class TwoButtonDialog extends StandardDialog implements ActionListener {

	private JButton firstButton,
			secondButton;

	private static final int MESSAGE_WIDTH = 350;

	private String message;

	/**
	 * Set only by actionPerformed; a dialog closed by Escape or the close button keeps the int
	 * default 0.
	 */
	private int result;

	/**
	 * One of the JOptionPane message-type constants, mapped to an icon by getIconForType.
	 */
	private int iconType;

	/**
	 * Six entries: indices 0 and 1 are button labels, and indices 2 to 5 are UIManager icon keys
	 * read by getIconForType.
	 */
	private static final String[] labels;
	static {
		int n = 0;
		labels = new String[6];

		// Decode the obfuscated button labels and icon keys.
		char[] chars1 = "".toCharArray();
		for(int m = 0, l = chars1.length; m < l; m++) {
			chars1[m] ^= (m % 5 == 0 ? 67 : m % 5 == 1 ? 98 : m % 5 == 2 ? 100 : m % 5 == 3 ? 14 : 74);
		}
		labels[n++] = (new String(chars1).intern());

		char[] chars2 = "".toCharArray();
		for(int m = 0, l = chars2.length; m < l; m++) {
			chars2[m] ^= (m % 5 == 0 ? 67 : m % 5 == 1 ? 98 : m % 5 == 2 ? 100 : m % 5 == 3 ? 14 : 74);
		}
		labels[n++] = (new String(chars2).intern());

		char[] chars3 = "".toCharArray();
		for(int m = 0, l = chars3.length; m < l; m++) {
			chars3[m] ^= (m % 5 == 0 ? 67 : m % 5 == 1 ? 98 : m % 5 == 2 ? 100 : m % 5 == 3 ? 14 : 74);
		}
		labels[n++] = (new String(chars3).intern());

		char[] chars4 = "".toCharArray();
		for(int m = 0, l = chars4.length; m < l; m++) {
			chars4[m] ^= (m % 5 == 0 ? 67 : m % 5 == 1 ? 98 : m % 5 == 2 ? 100 : m % 5 == 3 ? 14 : 74);
		}
		labels[n++] = (new String(chars4).intern());

		char[] chars5 = "".toCharArray();
		for(int m = 0, l = chars5.length; m < l; m++) {
			chars5[m] ^= (m % 5 == 0 ? 67 : m % 5 == 1 ? 98 : m % 5 == 2 ? 100 : m % 5 == 3 ? 14 : 74);
		}
		labels[n++] = (new String(chars5).intern());

		char[] chars6 = "".toCharArray();
		for(int m = 0, l = chars6.length; m < l; m++) {
			chars6[m] ^= (m % 5 == 0 ? 67 : m % 5 == 1 ? 98 : m % 5 == 2 ? 100 : m % 5 == 3 ? 14 : 74);
		}
		labels[n++] = (new String(chars6).intern());
	}


	public TwoButtonDialog(Frame owner, String title, String message) {
		this(owner, title, message, JOptionPane.QUESTION_MESSAGE);
	}

	public TwoButtonDialog(Frame owner, String title, String message, int type) {
		this(owner, title, message, type, true);
	}

	protected TwoButtonDialog(Frame owner, String title, String message, int type, boolean layout) {
		// layout is false so that StandardDialog does not run the create hooks before message and
		// iconType are assigned; with true they would see null and 0.
		super(owner, title, true, false);

		this.message = message;
		this.iconType = type;

		if(layout) layoutComponents();
	}


	public static int show(Frame owner, String title, String message) {
		TwoButtonDialog dialog = new TwoButtonDialog(owner, title, message);

		// The dialog is modal, so this call returns only after the dialog has been hidden.
		dialog.setVisible(true);

		return dialog.getResult();
	}

	public static int show(Frame owner, String title, String message, int type) {
		TwoButtonDialog dialog = new TwoButtonDialog(owner, title, message, type);

		dialog.setVisible(true);

		return dialog.getResult();
	}


	@Override
	protected JComponent createFooterComponent() {
		AbstractButton[] buttons = new AbstractButton[2];

		// labels[1] goes on firstButton, the YES choice, and labels[0] goes on secondButton.
		JPanel buttonRow = ComponentFactory.createButtonRow(
				new String[] { labels[1], labels[0] }, this, buttons);

		firstButton = (JButton)buttons[0];
		secondButton = (JButton)buttons[1];

		// Pressing Enter presses firstButton, which gives YES_OPTION.
		getRootPane().setDefaultButton(firstButton);

		return buttonRow;
	}


	@Override
	protected JComponent createMainComponent() {
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;


		// Add the dialog icon image if one exists.
		Icon icon = getIconForType(iconType);

		// With no icon, the message panel stays in column 0 and fills the width alone.
		if(icon != null) {
			JLabel label = new JLabel(icon);

			constraints.anchor = GridBagConstraints.NORTHWEST;
			// The right gap separates the icon from the message; it is reset to 0 before the
			// message is added because the constraints object is reused.
			constraints.insets.right = 10;

			contentPanel.add(label, constraints);

			constraints.gridx++;
			constraints.insets.right = 0;
		}


		// Add panel to contain the dialog's message.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.insets.bottom = 5;

		contentPanel.add(createMessagePanel(), constraints);

		return contentPanel;
	}

	protected JComponent createMessagePanel() {
		JPanel messagePanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;

		constraints.insets.bottom = 5;


		// Create and add dialog message.
		JComponent messageArea = ComponentFactory.createHtmlPane(
				message, MESSAGE_WIDTH);

		messagePanel.add(messageArea, constraints);


		return messagePanel;
	}


	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		// Each branch sets result before accept(), since accept() hides the dialog and releases a
		// caller blocked in show, which then reads getResult.
		if(source == secondButton) {
			result = JOptionPane.NO_OPTION;

			accept();
		}
		if(source == firstButton) {
			result = JOptionPane.YES_OPTION;

			accept();
		}
	}


	@Override
	public void setVisible(boolean visible) {
		// Requires layoutComponents to have run, because firstButton is created by
		// createFooterComponent.
		if(visible) firstButton.requestFocus();

		super.setVisible(visible);
	}


	public int getResult() {
		return result;
	}


	protected Icon getIconForType(int type) {
		// ERROR_MESSAGE (0) through QUESTION_MESSAGE (3) get an icon; PLAIN_MESSAGE (-1) returns
		// null, which gives a dialog with no icon.
		if(type < JOptionPane.ERROR_MESSAGE || type > JOptionPane.QUESTION_MESSAGE) {
			return null;
		}

		Icon icon = null;

		switch(type) {
			case JOptionPane.ERROR_MESSAGE:
				// UIManager.getIcon returns null when the current look and feel has no entry for
				// the key, and that also leaves the dialog without an icon.
				icon = UIManager.getIcon(labels[3]);
				break;

			case JOptionPane.INFORMATION_MESSAGE:
				icon = UIManager.getIcon(labels[2]);
				break;

			case JOptionPane.WARNING_MESSAGE:
				icon = UIManager.getIcon(labels[4]);
				break;

			case JOptionPane.QUESTION_MESSAGE:
				icon = UIManager.getIcon(labels[5]);
				break;
		}

		return icon;
	}

}
