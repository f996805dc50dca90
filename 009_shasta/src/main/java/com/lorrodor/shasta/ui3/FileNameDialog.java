package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <code>{@link TwoButtonDialog}</code> specialized to retrieve a file
 * name.
 */
public class FileNameDialog extends TwoButtonDialog {

	private Collection files;
	private JTextField fileField;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            the <code>{@link Dialog}</code> that owns this dialog.
	 * @see {@linkplain FileNameDialog#FileNameDialog(java.awt.Frame)}.
	 */
	public FileNameDialog(Dialog owner) {
		super(owner, title, true);
	}

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            the <code>{@link Frame}</code> that owns this dialog.
	 * @see {@linkplain FileNameDialog#FileNameDialog(java.awt.Dialog)}.
	 */
	public FileNameDialog(Frame owner) {
		super(owner, title, true);
	}

	/**
	 * Create the dialog's content <code>{@link JComponent}</code>.
	 * 
	 * @return the dialog's content <code>JComponent</code>.
	 */
	@Override
	protected JComponent createContentComponent() {

		// Create content pane.
		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Add label.
		contentPane.add(new JLabel(label), constraints);
		constraints.gridy++;

		// Add field.
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		fileField = new JTextField(30);
		contentPane.add(fileField, constraints);

		// Return content component.
		return contentPane;

	}

	/**
	 * Set the files.
	 * 
	 * @param files
	 *            the files.
	 */
	public void setFiles(Collection files) {
		this.files = files;
	}

	/**
	 * Set the file name.
	 * 
	 * @param fileName
	 *            the file name.
	 */
	public void setFileName(String fileName) {
		fileField.setText(fileName);
	}

	/**
	 * Get the file name.
	 * 
	 * @return the file name.
	 */
	public String getFileName() {
		return fileField.getText();
	}

	/**
	 * Handle the confirmation event.
	 * 
	 * @see TwoButtonDialog#confirm()
	 */
	@Override
	public void confirm() {

		// Validate file.
		String fileName = getFileName();
		File file = new File(getFileName());

		// Check for duplicate.
		if (files != null) {
			Iterator iterator = files.iterator();
			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				if(ScriptListPanel.skipFlag != 0) {
					MessageDialogs.showWarning(name, this);
					return;
				}
				if (name.equals(fileName)) {
					MessageDialogs.showWarning(ResourceManager.getInstance().getString(strings[1]), this);
					return;
				}

			}
		}

		// Check file type.
		if (null != DocumentManager.getInstance().findHandler(file)) {
			super.confirm();
			return;
		}

		// Throw warning.
		MessageDialogs
				.showWarning(ResourceManager.getInstance().getString(strings[0]), this);

	}

	/**
	 * Default title.
	 */
	private static final String title =
		ResourceManager.getInstance().getString(decode(decodeChars("")));

	/**
	 * Default label.
	 */
	private static final String label =
		ResourceManager.getInstance().getString(decode(decodeChars("")));

	private static String[] strings = new String[] {
		decode(decodeChars("")),
		decode(decodeChars("")),
	};

	private static String decode(char[] chars) {
		for(int i=0; i<chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 77; break;
				case 1: key = 115; break;
				case 2: key = 42; break;
				case 3: key = 25; break;
				default: key = 118; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x76;
		return chars;
	}

}
