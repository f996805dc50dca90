/*
 * Shows a modal two-button dialog that asks for a new project name and refuses to close on a bad
 * one. createContent builds a panel with a label above a text field, and approve checks the
 * trimmed text before calling the parent's approve. A preset name set through setEnteredName
 * passes unchanged. Any other name must not match a registered document and must, with the
 * document extension appended, be writable as a temporary file. The title, label and both messages
 * are loaded once at class initialisation as resource strings.
 */
package com.lorrodor.shasta.project;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.appearance.DocumentRegistry;
import com.lorrodor.shasta.appearance.PageSetupDescriptor;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that prompts for the new project filename.
 *
 */
public final class NewProjectDialog extends DoubleButtonDialog
{
	@Override
	protected JComponent createContent()
	{
		boolean flag = (Project.counter != 0);

		JPanel panel = new JPanel(new GridBagLayout());

		// label 1
		GridBagConstraints constraints = new GridBagConstraints();
		// The label sits alone in row 0, column 0, and is kept to the left edge.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(label), constraints);

		// name
		constraints.gridy++;
		// Row 1 gets a top inset of the theme's vertical gap to space it from the label. Weight 1
		// with horizontal fill stretches the field across the panel's width.
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Only createContent assigns this field, so the name getter and setter need it to have run
		// first.
		nameField = new JTextField(30);
		panel.add(nameField, constraints);

		if (flag) BaseAction.toggled = !BaseAction.toggled;
		return panel;
	}

	public String getEnteredName()
	{
		// Returns the raw text, which may still hold surrounding blanks; approve trims before
		// checking.
		return nameField.getText();
	}

	public void setEnteredName(String s)
	{
		// The preset is remembered so that approve can accept it unchanged without the duplicate
		// and writability checks.
		enteredName = s;
		nameField.setText(enteredName);
	}

	public NewProjectDialog(Frame frame)
	{
		super(frame, title, true);
	}

	public NewProjectDialog(Dialog dialog)
	{
		super(dialog, title, true);
	}

	@Override
	public void approve()
	{
		String displayName = nameField.getText().trim();
		// The equality test is case-sensitive. With a preset "alpha", typing " alpha " trims to
		// "alpha" and approves at once, so an existing project is not rejected as a duplicate of
		// itself.
		if (!StringUtils2.isEmpty(enteredName) && displayName.equals(enteredName))
		{
			super.approve();
		}
		else
		{
			// The duplicate check runs on the trimmed name before any extension is appended.
			// Returning keeps the dialog open after the message.
			if (DocumentRegistry.getInstance().findDocument(displayName) != null)
			{
				Dialogs.showInfo(duplicateMessage, this);
				return;
			}
			// The extension is added only when missing: "demo" becomes "demo" plus the extension,
			// and a name already ending in it is left as it is. The longer name stays local, so
			// getEnteredName still returns the field text.
			String fileName = "" + PageSetupDescriptor.INSTANCE.getExtension2();
			if (!displayName.endsWith(fileName))
			{
				displayName += fileName;
			}
			// The dialog closes only if a temporary file with this name can be written; otherwise
			// it shows the invalid-name message and stays open.
			if (!FileUtils.canWriteTempFile(displayName))
			{
				Dialogs.showInfo(invalidNameMessage, this);
			}
			else
			{
				super.approve();
			}
		}
	}

	private JTextField nameField;

	private String enteredName;

	/**
	 * The duplicate name message.
	 */
	private static final String duplicateMessage;
	static
	{
		duplicateMessage = QResourceManager.getInstance().getString(decodeChars("".toCharArray()));
	}

	/**
	 * The invalid name message.
	 */
	private static final String invalidNameMessage;
	static
	{
		invalidNameMessage = QResourceManager.getInstance().getString(decodeChars("".toCharArray()));
	}

	/**
	 * The new project label.
	 */
	private final static String label;
	static
	{
		label = QResourceManager.getInstance().getString(decodeChars("".toCharArray()));
	}

	/**
	 * The dialog title.
	 */
	private final static String title;
	static
	{
		title = QResourceManager.getInstance().getString(decodeChars("".toCharArray()));
	}

	/**
	 * XORs the characters with a repeating five-value key.
	 */
	private static String decodeChars(char[] chars)
	{
		// Each character is XORed in place with a key picked by its position modulo 5; index 7
		// gives 7 % 5 = 2, so key 15.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 118;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}
}
