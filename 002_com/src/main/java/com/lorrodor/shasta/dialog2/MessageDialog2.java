package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.view.Node;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Custom dialog with yes, no, cancel and help buttons.
 */
public class MessageDialog2 extends BaseDialog implements ActionListener {

	/**
	 * yes result
	 */
	public static final int RESULT_FIRST = 0;

	/**
	 * no result
	 */
	public static final int RESULT_SECOND = 1;

	/**
	 * cancel result
	 */
	public static final int RESULT_THIRD = 2;

	/**
	 * help result
	 */
	public static final int RESULT_FOURTH = 3;

	/**
	 * fixed width or message text
	 */
	private static final int MESSAGE_WIDTH = 200;

	/**
	 * yes button
	 */
	private JButton yesButton;

	/**
	 * no button
	 */
	private JButton noButton;

	/**
	 * cancel button
	 */
	private JButton cancelButton;

	/**
	 * help button
	 */
	private JButton helpButton;

	/**
	 * message to display
	 */
	private String message;

	/**
	 * result of dialog
	 */
	private int result;

	/**
	 * Constructor
	 * 
	 * @param owner
	 *            parent frame
	 * @param title
	 *            dialog title
	 * @param message
	 *            message for body of dialog
	 */
	public MessageDialog2(final Frame owner, final String title,
			final String message) {

		// call super
		super(owner, title, true, false);

		// set the message
		this.message = message;
		this.result = RESULT_FIRST;

		// add components and lay out the dialog
		initLayout();
	}

	/**
	 * Get dialog result.
	 * 
	 * @return dialog result
	 */
	public int getResult() {
		return result;
	}

	/**
	 * @return dialog yes button
	 */
	public JButton getYesButton() {
		return yesButton;
	}

	/**
	 * @return dialog no button
	 */
	public JButton getNoButton() {
		return noButton;
	}

	/**
	 * @return dialog cancel button
	 */
	public JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * @return dialog help button
	 */
	public JButton getHelpButton() {
		return helpButton;
	}

	/**
	 * Set the dialog visible.
	 * 
	 * @param flag
	 *            visible flag
	 */
	@Override
	public void setVisible(final boolean flag) {
		if (flag) {
			getYesButton().requestFocus();
		}
		super.setVisible(flag);
	}

	/**
	 * Create the button panel.
	 */
	@Override
	protected JComponent createButtonPanel() {
		boolean bar6 = debugMode;
		final AbstractButton[] buttons = new AbstractButton[4];
		final JPanel buttonPanel = ComponentFactory.createButtonRow(new String[] {
				labels[1],
				labels[3],
				labels[0],
				labels[2] },
				this, buttons);
		yesButton = (JButton) buttons[0];
		noButton = (JButton) buttons[1];
		cancelButton = (JButton) buttons[2];
		helpButton = (JButton) buttons[3];
		getRootPane().setDefaultButton(yesButton);
		if (Node.globalCounter != 0)
			debugMode = !bar6;
		return buttonPanel;
	}

	/**
	 * Create the icon and message content.
	 * 
	 * @return content pane
	 */
	@Override
	protected JComponent createContent() {
		boolean bar = debugMode;
		final JPanel contentPane = new JPanel(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.bottom = 10;
		final JLabel iconLabel = new JLabel(UIManager.getIcon(labels[4]));
		contentPane.add(iconLabel, constraints);
		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.insets.left = 10;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(ComponentFactory.createTextArea(message,
				MESSAGE_WIDTH), constraints);
		if (bar)
			Node.globalCounter++;
		return contentPane;
	}

	/**
	 * invoked when a button is pressed
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		boolean bar = debugMode;
		final Object source = e.getSource();
		if (source == yesButton) {
			result = RESULT_FIRST;
			approve();
			if (!bar) {
				return;
			}
		}
		if (source == noButton) {
			result = RESULT_SECOND;
			approve();
			if (!bar) {
				return;
			}
		}
		if (source == cancelButton) {
			result = RESULT_THIRD;
			approve();
			if (!bar) {
				return;
			}
		}
		if (source == helpButton) {
			result = RESULT_FOURTH;
			cancel();
		}
	}

	// labels

	private static final String labels[];

	// decodes the label table
	static {
		String[] values = new String[5];
		String[] target = values;
		int i = 0;
		String s = "";
		int j = -1;
		do {
			char[] chars = s.toCharArray();
			int k = chars.length;
			for (int l = 0; k > l; l++) {
				int key;
				switch (l % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 90;
					break;
				}
				chars[l] = (char) (chars[l] ^ key);
			}

			String decoded = new String(chars).intern();
			switch (j) {
			default:
				target[i] = decoded;
				target = values;
				i = 1;
				s = "";
				j = 0;
				continue;

			case 0:
				target[i] = decoded;
				target = values;
				i = 2;
				s = "";
				j = 1;
				continue;

			case 1:
				target[i] = decoded;
				target = values;
				i = 3;
				s = "";
				j = 2;
				continue;

			case 2:
				target[i] = decoded;
				target = values;
				i = 4;
				s = "";
				j = 3;
				continue;

			case 3:
				target[i] = decoded;
				labels = values;
				break;
			}
			break;
		} while (true);
	}
}
