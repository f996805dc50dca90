/*
 * Extends the base settings panel with a replacement text field and two extra buttons that ask the
 * owner to replace the current match or all matches. createNamePanel builds the field, so it must
 * run before load or save touch it. save and load copy the field to and from SearchOptions
 * alongside the base settings. Other clicks reach the base class, and so do the replace clicks
 * when the stop flag is non-zero.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.ui2.ComponentFactory;

class InputDialog extends ConfigPanel
{
	protected JTextField inputField;
	protected JButton firstButton;
	protected JButton secondButton;

	public InputDialog(FindReplaceDialog dialog)
	{
    super(dialog);
  }
  
	@Override
	protected JPanel createNamePanel()
	{
		// Stacks the base name panel, a label and the replacement field in one column; the
		// constraints object is reused, so the weightx and fill set here carry over to every row.
		JPanel namePanel = super.createNamePanel();
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(namePanel, c);

		c.gridy++;
		// Rows after the first get a top inset so they sit apart from the row above.
		c.insets.top = FindReplaceDialog.getStyles().getVerticalGap();
		panel.add(new JLabel(FindReplaceDialog.getReplaceLabel()), c);

		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = FindReplaceDialog.getIcons().getVerticalGap();

		// Created here rather than in the constructor, so inputField stays null until the base
		// class asks for this panel.
		inputField = new JTextField();
		panel.add(inputField, c);
		
		return panel;
	}

	@Override
	protected JPanel createButtonPanel()
	{
		// Four slots for the buttons built from the four labels; slots 0 and 1 are kept as the
		// replace buttons and 2 and 3 as the inherited ok and cancel buttons, so the label order
		// passed here decides which button does what.
		AbstractButton[] buttonRef = new AbstractButton[4];
		JPanel panel = ComponentFactory.createButtonRow(new String[]{labels[0], labels[3], labels[1], labels[2]}, this, buttonRef);

		firstButton = (JButton) buttonRef[0];
		secondButton = (JButton) buttonRef[1];

		okButton = (JButton) buttonRef[2];
		cancelButton = (JButton) buttonRef[3];

		return panel;
	}

	@Override
	public void save(SearchOptions options)
	{
		super.save(options);

		options.setReplaceText(inputField.getText());
	}

	@Override
	public void load(SearchOptions options)
	{
		super.load(options);

		inputField.setText(options.getReplaceText());
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// With stopFlag zero, a replace click is handled and returns; otherwise the event goes on
		// to the next check and finally to super.actionPerformed.
		int mode = LoggerFactory.stopFlag;
		if (event.getSource() == secondButton)
		{
			owner.replaceAll(this);
			if (mode == 0)
			{
				return;
			}
		}
		if (event.getSource() == firstButton)
		{
			owner.replaceCurrent(this);
			if (mode == 0)
			{
				return;
			}
		}

		super.actionPerformed(event);
	}



  // button label strings, stored encoded
  private static String[] labels = new String[]{
      get(""),
      get(""),
      get(""),
      get("")
    };
  /**
   * XORs each char with a five-char key that repeats by index, then interns the result; it runs
   * once per label while the class loads.
   */
  private static String get(String label) {
    char[] chars = label.toCharArray();
    for(int i = 0; i < chars.length; i++)
      chars[i] ^=
        (i % 5 == 0 ? '|' :
         i % 5 == 1 ? 'T' :
         i % 5 == 2 ? '/' :
         i % 5 == 3 ? '[' : 'B');
    return (new String(chars)).intern();
  }
}
