/*
 * Wizard step that collects an activation key and checks its format. The static block resolves
 * every title, label and message once, through resource lookups, before any instance exists.
 * Callers prefill the field with fillKey, read it with readKey and call validateKey, which reports
 * a bad key to the user itself. The submit button hands this dialog to an
 * ActivationDismissListener, and showing the step queues a FocusRequester.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.DialogUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * {@link ActivationDialog} is the wizard step in which the user enters an
 * activation key; other objects can read, fill and validate the key through it.
 */
public class ActivationDialog extends IconStepPanel {

	/**
	 * Index 0 names the layout slot the form is added under; index 1 is compared with the
	 * application's vendor to pick which note the form shows.
	 */
	private static final String[] PANEL_TEXTS;

	private static final String TITLE;
	private static final String SUBTITLE;

	private static final String PROMPT;
	private static final String KEY_LABEL;
	private static final String INVALID_MESSAGE;
	private static final String UPGRADE_MESSAGE;
	public static final String SUBMIT_LABEL;
	private static final String PRIMARY_NOTE;
	private static final String SECONDARY_NOTE;

	private ActivationContext owner;
	private int mode;

	private JButton submitButton;
	private JTextField keyField;

	static {
		PANEL_TEXTS = new String[2];

		PANEL_TEXTS[0] = fromXorChars(toXorChars(""));
		PANEL_TEXTS[1] = fromXorChars(toXorChars(""));

		TITLE = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
		SUBTITLE = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));

		PROMPT = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
		KEY_LABEL = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
		INVALID_MESSAGE = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
		UPGRADE_MESSAGE = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
		SUBMIT_LABEL = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
		PRIMARY_NOTE = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
		SECONDARY_NOTE = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));

	}

	public ActivationDialog(ActivationContext context, int mode) {
		super(TITLE, SUBTITLE);
		this.owner = context;
		this.mode = mode;
		getContentPanel().add(buildPanel(), PANEL_TEXTS[0]);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// invokeLater runs the FocusRequester after the current event work, so focus is
			// requested once the step is showing; hiding the step queues nothing.
			SwingUtilities.invokeLater(new FocusRequester(this));
		}
	}

	/**
	 * One constraints object is reused for every row and only changed fields are reset, so values
	 * carry down: the NORTHWEST anchor holds until the button row switches to EAST, and the note
	 * and button rows keep the key field's weightx of 1.0.
	 */
	private Component buildPanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		panel.add(
				ComponentFactory.createHyperlinkArea(PROMPT, mode),
				constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		constraints.insets.top = LayoutSizes.getLabelSpacing().height;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(KEY_LABEL), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = LayoutSizes.getFieldSpacing().height;

		keyField = new JTextField(25);
		panel.add(keyField, constraints);

		constraints.gridy++;
		constraints.insets.top = LayoutSizes.getNoteSpacing().height;
		// A vendor equal to PANEL_TEXTS[1] gets PRIMARY_NOTE; any other vendor gets
		// SECONDARY_NOTE.
		panel.add(
				ComponentFactory
						.createHyperlinkArea(
								BaseApplication.getInstance().getVendor()
										.equals(PANEL_TEXTS[1]) ? PRIMARY_NOTE :
										SECONDARY_NOTE, mode),
				constraints);

		constraints.gridy++;
		constraints.insets.left = 0;
		constraints.insets.top = LayoutSizes.getButtonSpacing().height;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		submitButton = new JButton(SUBMIT_LABEL);
		submitButton.addActionListener(new ActivationDismissListener(this));
		panel.add(submitButton, constraints);

		return panel;
	}

	public ActivationInfo readKey() {
		// Blanks at both ends are dropped and letters lowercased, so " AB-12 " is read as "ab-12";
		// a key set by fillKey can come back in another case.
		String apTokenString = keyField.getText().trim().toLowerCase();
		ActivationInfo ainfo = new ActivationInfo(apTokenString);
		return ainfo;
	}

	public void fillKey(ActivationInfo ai) {
		keyField.setText(ai.getKey());
	}

	public boolean validateKey() {
		boolean isValid = false;
		// trial keys are not format-checked here
		ActivationInfo ainfo = readKey();
		// A key that ActivationManager reports as a trial key makes this return false with no
		// message shown.
		if (ActivationManager.getInstance().isTrialKey(ainfo.getKey())) {
			return isValid;
		}
		LicenseState test = null;
		if (ainfo != null) {
			test = ainfo.checkFormat();
			// Only VALID counts as valid; any other state goes to reportProblem.
			isValid = (test == LicenseState.VALID);
		}
		if (!isValid) {
			reportProblem(test);
		}
		return isValid;
	}

	private void reportProblem(LicenseState test) {
		// For REQUIRES_UPGRADE the upgrade message is shown, and while ActivationManager.flag is 0
		// that ends the report; otherwise the invalid-key message follows too. Every other state,
		// null included, shows only the invalid-key message, relative to this panel.
		if (test != null && test == LicenseState.REQUIRES_UPGRADE) {
			DialogUtil.showMessage(UPGRADE_MESSAGE);
			if (ActivationManager.flag == 0) {
				return;
			}
		}
		DialogUtil.showInfoIn(INVALID_MESSAGE, this);
	}

	/**
	 * Static accessors let other classes in this package reach the private key field and owner of
	 * a given dialog.
	 */
	static JTextField getKeyField(ActivationDialog dlg) {
		return dlg.keyField;
	}
	static ActivationContext getOwner(ActivationDialog dlg) {
		return dlg.owner;
	}

	/**
	 * Only a one-character input is changed, by XOR with 105; any other input is returned as its
	 * plain character array.
	 */
	private static char[] toXorChars(String input) {
		char[] base = input.toCharArray();
		if (base.length == 1) {
			base[0] ^= 105;
		}
		return base;
	}

	/**
	 * Changes the array in place, XORing each char with a key picked by index modulo 5, so indexes
	 * 0 and 5 share key 24; the result is interned.
	 */
	private static String fromXorChars(char[] input) {
		for (int i = 0; i < input.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 105;
				break;
			}
			input[i] ^= key;
		}

		return new String(input).intern();
	}

}
