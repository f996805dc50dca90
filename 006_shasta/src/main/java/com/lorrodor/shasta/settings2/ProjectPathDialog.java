/*
 * A two-button dialog asks for a project name and an optional extension, and checks the name when
 * OK is pressed. createContent builds the name row and a checkbox row, and hands
 * TextFieldToggleListener this dialog, whose checkbox and field it can reach through the static
 * accessors. setValue and setExtension write into fields that createContent creates, so it must
 * have run first. approve rejects a new or changed name that duplicates an existing project or,
 * after the extension from OptionsFactory is appended, fails FileUtils.canWriteTempFile; each
 * failure shows an error and returns early.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProjectPathDialog extends TwoButtonDialog {
	private static final String nameLabelText;
	private static final String suffixLabelText;
	private static final String checkBoxLabelText;
	private static final String duplicateMessage;
	private static final String invalidMessage;

	/**
	 * The name passed to setValue; approve compares the trimmed field text against it to decide
	 * whether checks are needed.
	 */
	private String originalValue;

	private JTextField nameField;
	private JCheckBox extensionCheckBox;
	private JTextField extensionField;

	public ProjectPathDialog(Dialog parent) {
		super(parent, OptionsModel.title5);
	}

	public ProjectPathDialog(Frame parent) {
		super(parent, OptionsModel.title5);
	}

	public void setValue(String value) {
		originalValue = value;
		nameField.setText(value);
	}

	public String getValue() {
		return nameField.getText();
	}

	/**
	 * If StringUtils2 reports the extension empty, the box is unticked and the field disabled;
	 * otherwise the box is ticked and the field enabled, with the text set either way.
	 */
	public void setExtension(String extension) {
		boolean selected = !StringUtils2.isEmpty(extension);
		extensionCheckBox.setSelected(selected);
		extensionField.setText(extension);
		extensionField.setEnabled(selected);
	}

	/**
	 * Returns the field text whether or not the checkbox is ticked.
	 */
	public String getExtension() {
		return extensionField.getText();
	}

	@Override
	protected JComponent getFocusComponent() {
		return nameField;
	}

	@Override
	protected JComponent createContent() {
		int counter = OptionItem.flag;
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		mainPanel.add(new JLabel(nameLabelText), gc);

		gc.gridx++;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		nameField = new JTextField(30);
		mainPanel.add(nameField, gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 2;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.left = 0;
		gc.insets.top = ThemeMetrics.getInstance().getRowGap();
		extensionCheckBox = new JCheckBox(checkBoxLabelText);
		extensionCheckBox.addActionListener(new TextFieldToggleListener(this));
		mainPanel.add(extensionCheckBox, gc);

		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
		mainPanel.add(new JLabel(suffixLabelText), gc);

		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		extensionField = new JTextField(20);
		mainPanel.add(extensionField, gc);

		if (LoggerFactory.stopFlag != 0) {
			counter++;
			OptionItem.flag = counter;
		}
		return mainPanel;
	}

	@Override
	public void approve() {
		// Trimming affects only the checks. getValue still returns the raw field text, and the
		// suffix appended below stays in this local variable.
		String newValue = nameField.getText().trim();
		// Checks run when there was no original name or the trimmed name differs from it. For
		// example, an original "alpha" with " alpha " typed in is approved without checks.
		if (StringUtils2.isEmpty(originalValue) || !newValue.equals(originalValue)) {
			ProjectManager manager = ProjectManager.getInstance();
			// The duplicate lookup uses the name before the suffix is appended.
			if (manager.findProject(newValue) != null) {
				Dialogs.showError(duplicateMessage, this);
				return;
			}
			// For example, if getExtension2 yields ".cfg", then "demo" becomes "demo.cfg", while
			// "demo.cfg" is left as is.
			String suffix = "" + OptionsFactory.INSTANCE.getExtension2();
			if (!newValue.endsWith(suffix)) {
				newValue += suffix;
			}
			if (!FileUtils.canWriteTempFile(newValue)) {
				Dialogs.showError(invalidMessage, this);
				return;
			}
		}
		// Both error paths return before this call, so only names that pass every check reach the
		// superclass approve.
		super.approve();
	}

	// Accessors for the checkbox listener
	static JCheckBox getExtensionCheckBox(ProjectPathDialog dialog) {
		return dialog.extensionCheckBox;
	}

	static JTextField getExtensionField(ProjectPathDialog dialog) {
		return dialog.extensionField;
	}

	/**
	 * Same five-key XOR scheme as the other decode methods, with this class's own keys; it
	 * overwrites the array passed in.
	 */
	private static String decode(char[] text) {
	    for (int i = 0, l = text.length; i < l; i++) {
	        char c = text[i];
	        switch (i % 5) {
	            case 0:
	                c ^= '_';
	                break;
	            case 1:
	                c ^= 77;
	                break;
	            case 2:
	                c ^= 'Z';
	                break;
	            case 3:
	                c ^= '4';
	                break;
	            default:
	                c ^= 0xe;
	                break;
	        }
	        text[i] = c;
	    }
	    return new String(text).intern();
	}

	static {
		nameLabelText = QResourceManager.getInstance().getString(decode("".toCharArray()));
		suffixLabelText = QResourceManager.getInstance().getString(decode("".toCharArray()));
		checkBoxLabelText = QResourceManager.getInstance().getString(decode("".toCharArray()));
		duplicateMessage = QResourceManager.getInstance().getString(decode("".toCharArray()));
		invalidMessage = QResourceManager.getInstance().getString(decode("".toCharArray()));
	}
}
