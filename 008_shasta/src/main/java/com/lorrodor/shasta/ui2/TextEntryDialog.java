/*
 * Adds a labeled text field under the name panel of OptionsPanel and provides four buttons, two of
 * which call back to the owning FindReplaceDialog. createButtonPanel fills the inherited okButton
 * and cancelButton plus two buttons of its own. readFrom and writeTo copy state between the panel
 * and a RowData, including the field's text. actionPerformed handles its own two buttons first and
 * passes any other source to the superclass.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.ui.ComponentFactory;

/**
 * Overall text input options.
 *
 */
class TextEntryDialog extends OptionsPanel {
	
	protected JTextField textField;
	protected JButton confirmButton;
	protected JButton cancelButton2;

	private static final String[] labels=new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	public TextEntryDialog(FindReplaceDialog dialog) {
		super(dialog);
	}
	
	@Override
	protected JPanel createNamePanel() {
		// The superclass panel goes in row 0, the label in row 1 and the text field in row 2, all
		// in one stretched column.
		JPanel panel=super.createNamePanel();
		JPanel keyPanel=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.weightx=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		keyPanel.add(panel,c);
		c.gridy++;
		// A larger gap separates the text label from the name panel, and the smaller line gap
		// below keeps the label near its field.
		c.insets.top=ThemeMetrics.getInstance().getLargeGap();
		keyPanel.add(new JLabel(FindReplaceDialog.getTextLabel()),c);
		c.gridy++;
		c.weightx=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets.top=ThemeMetrics.getInstance().getLineGap();
		textField=new JTextField();
		keyPanel.add(textField,c);
		return keyPanel;
	}

	@Override
	protected JPanel createButtonPanel() {
		AbstractButton[] buttons=new AbstractButton[labels.length];
		// The label order is reordered here; the buttons array is read in that same order to
		// assign the four fields.
		JPanel panel=ComponentFactory.createButtonPanel(new String[] {labels[2],labels[1],labels[0],labels[3]},this,buttons);
		this.confirmButton=(JButton)buttons[0];
		this.cancelButton2=(JButton)buttons[1];
		// These are inherited fields, so the superclass's actionPerformed still handles these two
		// buttons.
		this.okButton=(JButton)buttons[2];
		this.cancelButton=(JButton)buttons[3];
		return panel;
	}
	@Override
	public void readFrom(RowData settings) {
		super.writeSettings(settings);
		settings.setText(this.textField.getText());
	}
	
	@Override
	public void writeTo(RowData settings) {
		super.readSettings(settings);
		this.textField.setText(settings.getText());
	}
	
	

	@Override
	public void actionPerformed(ActionEvent e) {
		int flag=LoggerFactory.stopFlag;
		// The cancel and confirm buttons tell the owning dialog about this panel instead of acting
		// on their own.
		if (e.getSource()==this.cancelButton2) {
			owner.cancelEdit(this);
			if (flag==0) {
				return;
			}
		}
		if (e.getSource()==this.confirmButton) {
			owner.confirmEdit(this);
			if (flag==0) {
				return;
			}
		}
		// Any source other than the two local buttons, including the inherited OK and cancel, goes
		// to the superclass.
		super.actionPerformed(e);
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars=s.toCharArray();
		// Each char is XORed with a key chosen by its index mod 5, and the five keys repeat in a
		// cycle.
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=121;
				break;
			case 1:
				key=84;
				break;
			case 2:
				key=125;
				break;
			case 3:
				key=12;
				break;
			default:
				key=80;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

}
