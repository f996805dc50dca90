/*
 * A modal or modeless dialog for editing one file item's name, folder path and active flag.
 * populate copies a FileItem into the fields, createContent builds the fields, and applyTo writes
 * them back. approve closes only after validateInput passes: the name and path must be non-blank
 * and the path must exist. The browse button opens a directory chooser and fills both fields from
 * the folder it returns. All labels and titles are looked up in QResourceManager when the class
 * loads.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.MessagePanel;
import com.lorrodor.shasta.dialog2.Messages;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class PathEditDialog extends TwoButtonDialog {
	private static final String dialogTitle;
        static {
            QResourceManager qresMgr = QResourceManager.getInstance();
             dialogTitle = qresMgr.getString(xorDecode(toXorChars("")));
        }

	private static final String sectionTitle = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String nameLabelText = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));
	private static final String pathLabelText = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String chooserTitle = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String checkboxText = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	/**
	 * These are assigned only in createContent, so populate and applyTo throw NullPointerException
	 * if they are called before it.
	 */
	private JTextField nameField;
	private JTextField pathField;
	private JButton browseButton;
	private JCheckBox enabledCheckBox;

	private static final ThemeMetrics spacing;
		static {
			ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();
		 spacing =layoutMetrics;
		}

	/**
	 * Index 1 is the browse button's text; index 0 is a resource key for the error shown when the
	 * path does not exist.
	 */
	private static final String[] labels =
	{xorDecode(toXorChars("")),
	xorDecode(toXorChars(""))};

	public PathEditDialog(Frame owner, boolean modal) {
		super(owner, dialogTitle, modal);
	}

	public PathEditDialog(Dialog owner, boolean modal) {
		super(owner, dialogTitle, modal);
	}

	public void populate(ProfileItem item) {
		// Only FileItem is supported; any other ProfileItem throws ClassCastException.
		FileItem profile = (FileItem) item;
		nameField.setText(profile.getName());
		pathField.setText(profile.getPath());
		enabledCheckBox.setSelected(profile.isActive());
	}

	public void applyTo(ProfileItem item) {
		FileItem profile = (FileItem) item;
		profile.setName(nameField.getText());
		// The path is trimmed before it is stored but the name is not, which matches validateInput
		// trimming only for its blank check.
		profile.setPath(pathField.getText().trim());
		profile.setActive(enabledCheckBox.isSelected());
	}

	@Override
	protected JComponent createContent() {
		GridBagConstraints c;
		JPanel content = new JPanel(new GridBagLayout());

		// There are two vertical gaps: dispY0 separates a label from its field, and dispY1
		// separates one label-and-field group from the next.
		int dispY0 = ThemeMetrics.getInstance().getVerticalGap();
		int dispY1 = ThemeMetrics.getInstance().getSectionSpacing().height;

		// Row 1: [ nameLabel ]
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		content.add(new JLabel(nameLabelText), c);

		// Row 2: [ nameField ]
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = dispY0;
		nameField = new JTextField();
		nameField.setColumns(50);
		content.add(nameField, c);

		// Row 3: [ pathLabel ]
		c.gridy++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = dispY1;
		content.add(new JLabel(pathLabelText), c);

		// Row 4: [ pathField ]
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = dispY0;
		pathField = new JTextField();
		content.add(pathField, c);

		// The browse button shares row 4 with pathField in column 1. GridBagLayout copies
		// constraints on add, so changing c afterwards leaves pathField's constraints as they
		// were.
		c.gridx = 1;
		c.weightx = 0.0;
		
		// Row 4: [ browse Button ]
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 5;
		browseButton = new JButton(labels[1]);
		browseButton.addActionListener(this);
		browseButton.setMargin(new Insets(0,4, 0, 3));
		content.add(browseButton, c);

		// Row 5: [ enabled checkbox ]
		enabledCheckBox = new JCheckBox(checkboxText);
		// The checkbox goes back to column 0 and resets the left inset, which the browse button
		// set to 5.
		c.gridx = 0;
		c.gridy++;
		c.insets.left = 0;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		content.add(enabledCheckBox, c);

		return content;
	}

	@Override
	protected JComponent createHeader() {
		return new MessagePanel(dialogTitle, sectionTitle,
				FileItem.iconInvalid);
	}

	@Override
	protected JComponent createFooter() {
		return new JSeparator();
	}

	@Override
	public void approve() {
		// When validation fails the dialog stays open; validateInput has already shown the error.
		if (!validateInput())
			return;
		super.approve();
	}

	protected boolean validateInput() {
		// The name is checked first, then the path text, then the path on disk, and the first
		// failure stops the checks.
		if (StringUtils2.isEmpty(nameField.getText().trim())) {
			Messages.showError(this.getParent());
			return false;
		}
		String path = pathField.getText().trim();
		if (StringUtils2.isEmpty(path)) {
			Messages.showError(this.getParent());
			return false;
		}
		if (new File(path).exists() == false) {
			Dialogs.showError(QResourceManager.getInstance().getString(
					labels[0]), this);
			return false;
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the browse button is handled here; every other action, including the two dialog
		// buttons, goes to TwoButtonDialog.
		if (e.getSource() == browseButton) {
			browseForFolder();
			return;
		}
		super.actionPerformed(e);
	}

	private void browseForFolder() {
		DirectoryChooser selector = new DirectoryChooser(chooserTitle);
		// The chooser starts in the document manager's temp directory.
		File folder = DocumentManager.getInstance().getTempDir();
		selector.setCurrentDirectory(folder);

		int rtn = selector.showDialog(this, chooserTitle);
		if (rtn == DirectoryChooser.APPROVE_OPTION) {
			folder = selector.getSelectedFile();
			// A chosen folder that does not exist is created, so the existence check in
			// validateInput passes afterwards unless mkdirs fails.
			if (!folder.exists()) {
				folder.mkdirs();
			}
			this.pathField.setText(folder.getAbsolutePath());
			// The name field is always overwritten with the folder's last path element, replacing
			// any name the user typed.
			this.nameField.setText(folder.getName());
		}
	}
	/*
	 * XOR Encryption and Decryption
	 */
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) c[0] ^= 'C';
		return c;
	}

	private static String xorDecode(char[] c) {
		for (int i = 0, imax = c.length ; i < imax ; i++) {
				c[i] ^= (i % 5 == 0 ? 97 :
					i % 5 == 1 ? 96 :
						i % 5 == 2 ? 112 :
							i % 5 == 3 ? 63 : 67);
		}
		String s = new String(c);
		return s.intern();
	}
}
