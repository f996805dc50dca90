package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Extends a BaseDialog to include a three button panel control.
 */
public abstract class ThreeButtonDialog extends BaseDialog implements
		ActionListener {

	/**
	 * confirmation button, used to approve action
	 */
	protected JButton confirmButton;

	/**
	 * cancellation button, used to cancel action
	 */
	protected JButton cancelButton;

	/**
	 * apply button, generic action specified by subclass
	 */
	protected JButton applyButton;

	/**
	 * our listener
	 */
	protected ActionTarget listener;

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 */
	public ThreeButtonDialog(final Dialog owner) {
		super(owner);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param modal
	 *            modal state.
	 */
	public ThreeButtonDialog(final Dialog owner, final boolean modal) {
		super(owner, modal);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 */
	public ThreeButtonDialog(final Dialog owner, final String title) {
		super(owner, title);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 * @param modal
	 *            modal state.
	 */
	public ThreeButtonDialog(final Dialog owner, final String title,
			final boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 * @param modal
	 *            modal state.
	 * @param resizable
	 *            resizable state.
	 */
	public ThreeButtonDialog(final Dialog owner, final String title,
			final boolean modal, final boolean resizable) {
		super(owner, title, modal, resizable);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 */
	public ThreeButtonDialog(final Frame owner) {
		super(owner);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param modal
	 *            modal state.
	 */
	public ThreeButtonDialog(final Frame owner, final boolean modal) {
		super(owner, modal);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 */
	public ThreeButtonDialog(final Frame owner, final String title) {
		super(owner, title);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 * @param modal
	 *            modal state.
	 */
	public ThreeButtonDialog(final Frame owner, final String title,
			final boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Construct a dialog.
	 * 
	 * @param owner
	 *            Dialog owner.
	 * @param title
	 *            Dialog title.
	 * @param modal
	 *            modal state.
	 * @param resizable
	 *            resizable state.
	 */
	public ThreeButtonDialog(final Frame owner, final String title,
			final boolean modal, final boolean resizable) {
		super(owner, title, modal, resizable);
	}

	/**
	 * Get the confirm button.
	 * 
	 * @return confirm button
	 */
	public JButton getConfirmButton() {
		return confirmButton;
	}

	/**
	 * Get the cancel button.
	 * 
	 * @return cancel button
	 */
	public JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Get the apply button.
	 * 
	 * @return apply button
	 */
	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * Explicity set the visibility state of this dialog.
	 * 
	 * @param vflag
	 *            visibility flag
	 */
	@Override
	public void setVisible(final boolean vflag) {
		if (vflag) {
			getConfirmButton().requestFocus();
		}
		super.setVisible(vflag);
	}

	/**
	 * Set the action listener.
	 * 
	 * @param listener
	 *            action listener to install
	 */
	public void setListener(final ActionTarget listener) {
		this.listener = listener;
	}

	/**
	 * Create the button panel.
	 * 
	 * @return button panel
	 */
	@Override
	protected JComponent createButtonPanel() {
		final AbstractButton[] buttons = new AbstractButton[3];
		final JPanel buttonPanel = ComponentFactory.createButtonRow(new String[] {
				labels[2],
				labels[1],
				labels[0] },
				this, buttons);
		confirmButton = (JButton) buttons[0];
		cancelButton = (JButton) buttons[1];
		applyButton = (JButton) buttons[2];
		getRootPane().setDefaultButton(confirmButton);
		return buttonPanel;
	}

	/**
	 * Invoked when a button is pressed.
	 * 
	 * @param e
	 *            action event
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		boolean bar = debugMode;
		final Object source = e.getSource();
		if (source == confirmButton) {
			approve();
			if (!bar) {
				return;
			}
		}
		if (source == cancelButton) {
			cancel();
			if (!bar) {
				return;
			}
		}
		if (source == applyButton) {
			notifyListener();
		}
	}

	/**
	 * Notify the listener.
	 */
	public void notifyListener() {
		if (listener != null) {
			listener.onDialogResult(this);
		}
	}
	// labels

	private static final String labels[];

	// decodes the label table
	static {
		String[] values = new String[3];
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
					key = 103;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 47;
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
				labels = values;
				break;
			}
			break;
		} while (true);
	}
}
