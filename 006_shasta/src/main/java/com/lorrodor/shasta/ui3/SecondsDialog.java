package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.model.GroupNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui2.DialogFactory;

/**
 * The Seconds dialog.
 */
public class SecondsDialog extends SettingsDialog {
	protected static final String dialogTitle;
	protected static final String secondsBorderTitle;
	protected static final String enabledCheckBoxText;
	static {
		QResourceManager resources = QResourceManager.getInstance();
		dialogTitle = resources.getString(decodeKey(""));
		resources = QResourceManager.getInstance();
		secondsBorderTitle = resources.getString(decodeKey(""));
		resources = QResourceManager.getInstance();
		enabledCheckBoxText = resources.getString(decodeKey(""));
	}

	private JTextField secondsField;
	private JCheckBox enabledCheckBox;
	private NumberFormat secondsFormat;

	/**
	 * Construct a new SecondsDialog.
	 * 
	 * @param owner
	 *            the owner of the dialog
	 * @param modal
	 *            whether the dialog is modal
	 */
	public SecondsDialog(final Frame owner, final boolean modal) {
		super(owner, dialogTitle, modal);

		secondsFormat = NumberFormat.getNumberInstance();
		secondsFormat.setMinimumFractionDigits(1);
		secondsFormat.setMaximumFractionDigits(1);
		if (secondsFormat instanceof DecimalFormat) {
			final DecimalFormat df = (DecimalFormat) secondsFormat;
			df.setDecimalSeparatorAlwaysShown(true);
		}
	}

	/**
	 * Decode a resource key with a repeating five-value XOR key and return
	 * the interned result.
	 */
	private static String decodeKey(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 18;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

	/**
	 * Return a list of panels to be added to this dialog.
	 * 
	 * @return a list of panels to be added to this dialog
	 */
	@Override
	protected List<JPanel> createPanels() {
		final List<JPanel> panels = new ArrayList<JPanel>();

		if (Application.getInstance().hasSystemFlag()) {
			panels.add(createOverridePanel());
		}

		panels.add(createSecondsPanel());

		extraPanel = createExtraPanel();
		panels.add(extraPanel);

		return panels;
	}

	/**
	 * Load dialog settings from the indicated persistent node.
	 * 
	 * @param pNode
	 *            the persistent node from which to load the settings
	 */
	@Override
	public void loadSettings(final Node pNode) {
		super.loadSettings(pNode);

		final GroupNode groupNode = (GroupNode) pNode;
		if (enabledCheckBox != null) {
			enabledCheckBox.setSelected(groupNode.isFlagged());
		}
		if (secondsField != null) {
			final long millis = groupNode.getMillis();
			final double seconds = millis / 1000.0;
			secondsField.setText(secondsFormat.format(seconds));
		}
	}

	/**
	 * Save dialog settings in the indicated persistent node.
	 * 
	 * @param pNode
	 *            the persistent node in which to save the settings
	 */
	@Override
	public void saveSettings(final Node pNode) {
		final GroupNode groupNode = (GroupNode) pNode;
		if (enabledCheckBox != null) {
			groupNode.setFlagged(enabledCheckBox.isSelected());
		}
		super.saveSettings(pNode);
	}

	/**
	 * Return the checkbox panel.
	 * 
	 * @return the checkbox panel
	 */
	protected JPanel createCheckBoxPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(secondsBorderTitle));
		final GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		enabledCheckBox = new JCheckBox(enabledCheckBoxText);
		panel.add(enabledCheckBox, c);

		return panel;
	}
}
