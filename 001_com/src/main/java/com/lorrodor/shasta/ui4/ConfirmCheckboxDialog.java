package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A modal dialog that shows a message together with a checkbox. This checkbox is used to suppress
 * further dialogs.
 */
public final class ConfirmCheckboxDialog extends TwoButtonDialog2 {
	private static final String			checkboxLabel;

	private static final int				wrapWidth	= 300;
	
	static {
		final QResourceManager manager = QResourceManager.getInstance();
		checkboxLabel = manager.getString(decode("") /* encrypted string #0 */); //$NON-NLS-1$
	}

	/**
	 * Decodes a string stored XOR-obfuscated with a five character key.
	 */
	private static String decode(String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 95;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// -----------------------------------------------
	// Member data.
	// -----------------------------------------------
	private String						message;
	private JCheckBox					checkBox;

	// -----------------------------------------------
	// Constructors.
	// -----------------------------------------------

	public ConfirmCheckboxDialog(Dialog parent, final String title, final String message) {
		super(parent, title, true, false);
		this.message = message;
		layoutComponents();
	}

	public ConfirmCheckboxDialog(Frame parent, final String title, final String message) {
		super(parent, title, true, false);
		this.message = message;
		layoutComponents();
	}

	// -----------------------------------------------
	// Public methods.
	// -----------------------------------------------
	/**
	 * This method will display the dialog to the user, unless it has been suppressed
	 * through the preferences.
	 * 
	 * @param parent
	 *            Parent system window.
	 * @param title
	 *            Title of dialog.
	 * @param message
	 *            Message to display.
	 * @param suppressKey
	 *            Key to suppressed preferences key.
	 * @return true if the dialog was suppressed or confirmed by the user.
	 */
	public static boolean showUnlessSuppressed(final Window parent, final String title, final String message,
			final String suppressKey) {
		// Get the current value of the key
		if (PreferenceStore.getInstance().getBooleanOrDefault(suppressKey, false)) {
			return true;
		}
		// Show the dialog once and save the value to the key
		boolean ok = false;
		ConfirmCheckboxDialog dialog = null;
		if (parent instanceof Dialog) {
			dialog = new ConfirmCheckboxDialog((Dialog) parent, title, message);
		}
		else {
			dialog = new ConfirmCheckboxDialog((Frame) parent, title, message);
		}
		if ((ok = dialog.showModal()) == true) {
			if (dialog.checkBox.isSelected()) {
				PreferenceStore.getInstance().setBoolean(suppressKey, true);
			}
		}
		return ok;
	}


	// -----------------------------------------------
	// Inherited abstract methods.
	// -----------------------------------------------

	@Override
	protected JComponent createMainComponent() {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setLayout(new GridBagLayout());
		final GridBagConstraints gridBag = new GridBagConstraints();

		// message
		gridBag.gridx = 0;
		gridBag.gridy = 0;
		gridBag.weightx = 1.0;
		gridBag.weighty = 1.0;
		gridBag.fill = GridBagConstraints.HORIZONTAL;
		panel.add(DialogFactory.createLinkTextWidth(this.message, wrapWidth), gridBag);

		// separator
		gridBag.gridy++;
		gridBag.weightx = 0.0;
		gridBag.weighty = 1.0;
		gridBag.fill = GridBagConstraints.HORIZONTAL;
		gridBag.insets.top = 10;
		panel.add(new JSeparator(SwingConstants.HORIZONTAL), gridBag);

		// checkbox
		gridBag.gridy++;
		gridBag.weightx = 0.0;
		gridBag.weighty = 0.0;
		gridBag.anchor = GridBagConstraints.WEST;
		gridBag.fill = GridBagConstraints.NONE;
		gridBag.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		this.checkBox = new JCheckBox(ConfirmCheckboxDialog.checkboxLabel);
		panel.add(this.checkBox, gridBag);

		return panel;
	}
}
