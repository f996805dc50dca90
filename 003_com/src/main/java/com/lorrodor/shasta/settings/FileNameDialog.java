/*
 * Collects a document name and an optional path. buildPanel creates the name field, checkbox and
 * path field that every other accessor reads or writes, so those methods work only after it has
 * run. setFileName also remembers the starting name, which confirm accepts unchanged. Any other
 * name must not match an existing document, and once the scheme extension is added it must be a
 * creatable file name. Labels and warnings are loaded from the resource manager once, when the
 * class loads.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.items.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.BaseDialog2;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog asking for a document name and an optional path.
 */
public class FileNameDialog extends BaseDialog2 {

	private static final String nameLabel;
	private static final String fieldLabel;
	private static final String checkBoxLabel;
	private static final String existsMessage;
	private static final String invalidMessage;

	private String name;
	private JTextField nameField;
	private JCheckBox checkBox;
	private JTextField pathField;

	public FileNameDialog(Dialog owner) {
		super(owner, ColorScheme.TITLE);
	}

	public FileNameDialog(Frame owner) {
		super(owner, ColorScheme.TITLE);
	}

	public void setFileName(String name) {
		// Kept apart from the field text so confirm can tell whether the user changed the name.
		this.name = name;
		nameField.setText(name);
	}

	public String getFileName() {
		return nameField.getText();
	}

	public void setPath(String path) {

		// The checkbox and the field's enabled state follow whether a path was given; the text is
		// set either way.
		boolean selected = !TextUtils.isEmpty(path);

		checkBox.setSelected(selected);
		pathField.setText(path);
		pathField.setEnabled(selected);
	}

	/**
	 * Returns the field text whatever the checkbox state, so callers decide whether to honour it.
	 */
	public String getPath() {
		return pathField.getText();
	}

	@Override
	protected JComponent getFocusComponent() {
		return nameField;
	}

	@Override
	protected JComponent buildPanel() {

		boolean save = ColorSectionBase.useSchemeColors;

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		// Row 0: name

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;

		panel.add(new JLabel(nameLabel), constraints);

		constraints.gridx++;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets.left = Metrics.getFieldGap().width;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		nameField = new JTextField(30);

		panel.add(nameField, constraints);

		// Row 1: path

		constraints.gridx = 0;
		// The constraints object is reused, so width, weight, fill and left inset from row 0 must
		// be reset here or the checkbox would inherit them.
		constraints.gridy++;
		constraints.gridwidth = 2;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = Metrics.getSectionGap().height;

		checkBox = new JCheckBox(checkBoxLabel);
		// The listener is given the dialog itself; getCheckBox and getPathField at the end of the
		// class expose those fields from a dialog reference.
		checkBox.addActionListener(new ToggleFieldListener(this));

		panel.add(checkBox, constraints);

		constraints.gridx++;
		constraints.insets.left = Metrics.getLabelGap().width;

		panel.add(new JLabel(fieldLabel), constraints);

		constraints.gridx++;
		constraints.insets.left = Metrics.getFieldGap().width;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		pathField = new JTextField(20);

		panel.add(pathField, constraints);

		if (Node.ENABLED) {
			ColorSectionBase.useSchemeColors = !save;
		}

		return panel;
	}

	@Override
	public void confirm() {

		// The comparison uses the trimmed text, so " plan " matches an original "plan" and skips
		// every check.
		String name = nameField.getText().trim();

		if (!TextUtils.isEmpty(this.name) && name.equals(this.name)) {
			// OK if nothing changed.
		} else if (SchemeManager.getInstance().findDocument(name) != null) {
			Dialogs.showWarning(existsMessage, this);
			return;
		} else {
			// For example, "plan" becomes "plan" plus the extension, while a name already ending
			// in it is left as is. The suffixed name is only local, and getFileName still returns
			// the raw field text.
			String extension = "" + ColorSchemeFactory.INSTANCE.getExtension();

			if (!name.endsWith(extension)) {
				name += extension;
			}

			if (!FileUtils.canCreateFileNamed(name)) {
				Dialogs.showWarning(invalidMessage, this);
				return;
			}
		}

		// Reached only when no warning was shown; each warning path returns before this.
		super.confirm();
	}

	/**
	 * Static Initializer
	 */
	static {
		QResourceManager rm = QResourceManager.getInstance();

		// Each resource key is passed through toLookupString before the lookup.
		nameLabel = rm.getString(toLookupString(""));
		rm = QResourceManager.getInstance();

		fieldLabel = rm.getString(toLookupString(""));
		rm = QResourceManager.getInstance();

		checkBoxLabel = rm.getString(toLookupString(""));
		rm = QResourceManager.getInstance();

		existsMessage = rm.getString(toLookupString(""));
		rm = QResourceManager.getInstance();

		invalidMessage = rm.getString(toLookupString(""));
	}

	/**
	 * Decodes the given key into an interned resource lookup key.
	 */
	private static String toLookupString(String key) {

		// Each character is XORed with a five-value mask chosen by index mod 5, and the result is
		// interned.
		char[] chars = key.toCharArray();

		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= switch (i % 5) {
			case 0 -> 0x6D;
			case 1 -> 0x46;
			case 2 -> 0x01;
			case 3 -> 0x52;
			default -> 0x6B;
			};
		}

		return new String(chars).intern();
	}

	static JCheckBox getCheckBox(FileNameDialog dialog) {
		return dialog.checkBox;
	}

	static JTextField getPathField(FileNameDialog dialog) {
		return dialog.pathField;
	}

}
