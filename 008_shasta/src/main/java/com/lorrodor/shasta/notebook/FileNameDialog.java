/*
 * Shows a modal two-button dialog that asks for a script file name, with texts looked up in
 * resources when the class loads. createContent lays out a label above a text field. setFileName
 * records the current name so that accept can tell whether it changed. accept checks a new or
 * changed name against existing scripts and for writability, and shows an error without accepting
 * when a check fails.
 */
package com.lorrodor.shasta.notebook;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.colorscheme.ColorSchemeType;
import com.lorrodor.shasta.colorscheme.ScriptManager;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileNameDialog extends TwoButtonDialog {
	
	private static final String title;
	private static final String label;
	private static final String existsMessage;
	private static final String invalidMessage;
	
	static {
		int[]keys = new int[] { 81, 111, 12, 15, 41 };
		String[] ss = (new String[] {
			/* 0 */ "",
			/* 1 */ "",
			/* 2 */ "",
			/* 3 */ "",
		});
		String[] s = new String[ss.length];
		for (int i=0; i < ss.length; i++) {
			char[] cs = ss[i].toCharArray();
			int n = cs.length;
			for (int j=0; j < n; j++)
				cs[j] ^= keys[j % keys.length];
			s[i] = new String(cs).intern();
		}
		// Each decoded key is looked up in QResourceManager, so the visible texts come from
		// resources.
		title = QResourceManager.getInstance().getString(s[0]);
		label = QResourceManager.getInstance().getString(s[1]);
		existsMessage = QResourceManager.getInstance().getString(s[2]);
		invalidMessage = QResourceManager.getInstance().getString(s[3]);
	}
	
	private String fileName;
	/**
	 * Created only in createContent, so setFileName and getFileName need the content built first.
	 */
	private JTextField nameField;
	
	public FileNameDialog(Dialog parent) {
		super(parent, title, true);
	}
	
	public FileNameDialog(Frame parent) {
		super(parent, title, true);
	}
	
	@Override
	protected JComponent createContent() {
		
		boolean debug = Notebook.checked;
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		int row = 0;
		
		// One constraints object is reused for both rows: the label sits in row 0, anchored west.
		// The field goes in row 1 with a themed top gap and stretches horizontally.
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		JLabel nameLabel = new JLabel(label);
		panel.add(nameLabel, c);
		
		row++;
		
		c.gridy = row;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		nameField = new JTextField(30);
		panel.add(nameField, c);
		
		if (debug) Node.globalCounter++;
		
		return panel;
	}
	
	public void setFileName(String name) {
		fileName = name;
		nameField.setText(name);
	}
	
	public String getFileName() {
		// Returns the raw field text, untrimmed and without the suffix that accept may add.
		return nameField.getText();
	}
	
	@Override
	public void accept() {
		String name = nameField.getText().trim();
		// Validation runs only when there was no original name or the trimmed text differs from
		// it. The existing-script check uses the name before the extension is appended.
		if (StringUtils2.isEmpty(fileName) || !name.equals(fileName)) {
			if (ScriptManager.getInstance().findScript(name) != null) {
				Dialogs.showError(existsMessage, this);
				return;
			}
			// Appends the color scheme file extension when it is missing, so a name typed without
			// it is checked as a full file name.
			String suffix = "" + ColorSchemeType.instance.getFileExtension();
			if (!name.endsWith(suffix))
				name = name + suffix;
			// A name that cannot be used to write a temporary file counts as invalid. Returning
			// here skips super.accept.
			if (!FileUtils.canWriteTempFile(name)) {
				Dialogs.showError(invalidMessage, this);
				return;
			}
		}
		super.accept();
	}
}
