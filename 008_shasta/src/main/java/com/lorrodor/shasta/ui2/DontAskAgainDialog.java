/*
 * Modal confirmation dialog that shows an HTML message and a checkbox, backed by a boolean
 * preference stored under a caller-given identifier. confirm first reads that preference and, if
 * it is true, returns true without showing anything. Otherwise it builds the dialog for a Dialog
 * or Frame parent, shows it modally, and stores true only when the user approves and the box is
 * ticked.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DontAskAgainDialog extends TwoButtonDialog {

	private String message;
	private JCheckBox dontAskCheckBox;
	
	private static final String checkBoxLabel = 
			QResourceManager.getInstance().getString(decode(""));
	private static final int messageWidth = 300;

	public DontAskAgainDialog(Dialog parent, String title, String message) {
		super(parent, title, true,false);
		// createContent reads message, so it is assigned before buildLayout is called.
		this.message=message;
		buildLayout();
	}
	
	public DontAskAgainDialog(Frame parent, String title, String message) {
		super(parent, title, true,false);
		this.message=message;
		buildLayout();
	}
	
	public static boolean confirm(Window parent, String title, String message,
			String identifier) {
		if (PreferenceStore.getInstance().getBooleanOrDefault(identifier, false)) {
			return true;
		}
		DontAskAgainDialog dialog = null;
		if (parent instanceof Dialog) {
			dialog = new DontAskAgainDialog((Dialog) parent, title, message);
		} else {
			// Any parent that is not a Dialog is cast to Frame: another kind of Window throws
			// ClassCastException, while a null parent passes through as a null Frame.
			dialog = new DontAskAgainDialog((Frame) parent, title, message);
		}
		boolean approved = dialog.showModal();
		// A refusal never records the preference, even with the box ticked, so the question is
		// asked again next time.
		if ((approved) && (dialog.dontAskCheckBox.isSelected())) {
			PreferenceStore.getInstance().setBoolean(identifier, true);
		}
		return approved;
	}

	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new BorderLayout());
		// The BorderLayout given to the constructor is replaced at once by GridBagLayout, which
		// the constraints below need.
		panel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		// The HTML pane takes all extra space, while the checkbox row below has zero weights and
		// no fill, so it keeps its preferred size and stays left-aligned.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createHtmlPane(message, messageWidth), c);

		c.gridy++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		dontAskCheckBox = new JCheckBox(checkBoxLabel);
		panel.add(dontAskCheckBox, c);
		return panel;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded)
	{
		char[] chars=encoded.toCharArray();
		// Same cycling XOR as the other decode methods, but with this class's own five-character
		// key.
		char[] key=new char[]{64,77,93,36,7};
		for(int index=0,keyLength=key.length,length=chars.length;index<length;index++)
		{
			chars[index]^=key[index%keyLength];
		}
		return new String(chars).intern();
	}

}
