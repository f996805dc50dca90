/*
 * Collects a script path, plus an optional override value that a check box switches on and off,
 * and refuses to close on accept while the path fails its checks. setValue records the starting
 * path so accept can skip validation when the trimmed text is unchanged. Otherwise accept rejects
 * a name ScriptManager already knows, appends the scheme extension, and requires FileUtils to
 * report the path writable before calling super.accept. The fields are created in createContent,
 * so the accessors depend on it having run.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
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

/**
 * A dialog for entering a new script path.
 */
public class PathInputDialog extends TwoButtonDialog
{
	//---------------------------------------
	//  Properties
	//---------------------------------------

	private static final String pathLabelText = QResourceManager.getInstance().getString("");
	private static final String suffixLabelText = QResourceManager.getInstance().getString("");
	private static final String useDefaultText = QResourceManager.getInstance().getString("");
	private static final String duplicateMessage = QResourceManager.getInstance().getString("");
	private static final String invalidMessage = QResourceManager.getInstance().getString("");
	/**
	 * Path the dialog was opened with; null or empty marks a new entry, which accept always
	 * checks.
	 */
	private String value;
	private JTextField textField;
	private JCheckBox defaultCheckBox;
	private JTextField overrideField;

	//---------------------------------------
	//  Constructor
	//---------------------------------------

	/**
	 * Constructor.
	 * @param parent the parent frame
	 */
	public PathInputDialog(Frame parent)
	{
		super(parent, ColorScheme.title4);
	}

	public PathInputDialog(Dialog parent)
	{
		super(parent, ColorScheme.title4);
	}

	//---------------------------------------
	//  accessors
	//---------------------------------------

	/**
	 * Set the dialog value.
	 * @param value the dialog value
	 */
	public void setValue(String value)
	{
		this.value = value;
		// Keeping value apart from the field lets accept detect edits: opening with "a" and
		// leaving it untouched skips the duplicate and write checks.
		textField.setText(value);
	}

	/**
	 * Get the dialog value.
	 * @return the dialog value
	 */
	public String getValue()
	{
		return textField.getText();
	}

	/**
	 * Set the override value; an empty value unchecks the check box and disables the field.
	 * @param override  the override value
	 */
	public void setOverrideValue(String override)
	{
		// An empty override gives flag true, so the box is cleared and the field disabled; any
		// text checks the box and enables the field.
		boolean flag = StringUtils2.isEmpty(override);
		defaultCheckBox.setSelected(!flag);
		overrideField.setText(override);
		overrideField.setEnabled(!flag);
	}

	/**
	 * Get the override value.
	 * @return the override value
	 */
	public String getOverrideValue()
	{
		return overrideField.getText();
	}

	/**
	 * Get the focus target component.
	 * @return the focus target component
	 */
	@Override
	protected JComponent getFocusTarget()
	{
		return textField;
	}

	//---------------------------------------
	//  Auxiliary methods
	//---------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void accept()
	{
		String path = textField.getText().trim();
		if (StringUtils2.isEmpty(value) || !path.equals(value))
		{
			// The duplicate lookup uses the trimmed path before any extension is added.
			if (ScriptManager.getInstance().findScript(path) != null)
			{
				Dialogs.showError(duplicateMessage, this);
				return;
			}
			String extension = "" + ColorSchemeType.instance.getExtension2();
			// The extension is added only when missing, so "foo" is tested with the extension
			// while a path already ending in it is tested as typed; the extended path serves this
			// check only, and getValue still returns the field text.
			if (!path.endsWith(extension))
				path += extension;
			if (!FileUtils.canWriteTempFile(path))
			{
				Dialogs.showError(invalidMessage, this);
				return;
			}
		}
		super.accept();
	}

	/**
	 * Create controls.
	 * @return control container panel
	 */
	@Override
	protected JComponent createContent()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(pathLabelText), c);
		c.gridx++; c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		c.weightx = 1.0; c.fill = GridBagConstraints.HORIZONTAL;
		textField = new JTextField(30);
		panel.add(textField, c);
		c.gridx = 0; c.gridy++; c.gridwidth = 2;
		c.weightx = 0.0; c.fill = GridBagConstraints.NONE;
		c.insets.left = 0; c.insets.top = ThemeMetrics.getInstance().getRowGap();
		defaultCheckBox = new JCheckBox(useDefaultText);
		// Shape2 receives this dialog and can reach the check box and override field through the
		// static accessors below.
		defaultCheckBox.addActionListener(new Shape2(this));
		panel.add(defaultCheckBox, c);
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(new JLabel(suffixLabelText), c);
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		c.weightx = 1.0; c.fill = GridBagConstraints.HORIZONTAL;
		overrideField = new JTextField(20);
		panel.add(overrideField, c);
		return panel;
	}

	/**
	 * Package-level accessors hand the private controls to other classes in this package.
	 */
	static JCheckBox getDefaultCheckBox(PathInputDialog dialog)
	{
		return dialog.defaultCheckBox;
	}

	static JTextField getOverrideField(PathInputDialog dialog)
	{
		return dialog.overrideField;
	}
}
