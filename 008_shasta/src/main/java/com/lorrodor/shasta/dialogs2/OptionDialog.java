/*
 * Shows a modal message dialog with an icon, a message text area and a row of four buttons, and
 * records which button closed it. The content and the button row come from the createContent and
 * createToolbar overrides. createToolbar keeps the four buttons in fields, so actionPerformed can
 * map an event source to an option constant. Callers read getSelectedOption after the dialog
 * closes.
 */
package com.lorrodor.shasta.dialogs2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.dialog3.BaseDialog;

import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.view.Node;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A dialog that displays a message and four buttons (triggers). Pressing a button
 * closes the dialog.
 * 
 */
public class OptionDialog extends BaseDialog implements ActionListener
{
	/**
	 * Option values returned by getSelectedOption; they also serve as indexes into the button
	 * array filled in createToolbar.
	 */
	public static final int OPTION_FIRST = 0;
	public static final int OPTION_SECOND = 1;
	public static final int OPTION_THIRD = 2;
	public static final int OPTION_FOURTH = 3;

	private static final int MESSAGE_WIDTH = 200;

	private JButton firstButton;
	private JButton secondButton;
	private JButton thirdButton;
	private JButton fourthButton;

	private String message;
	/**
	 * Starts as OPTION_FIRST and changes only when one of the four buttons fires, so a dialog
	 * closed any other way reports OPTION_FIRST.
	 */
	private int selectedOption;
	
	public OptionDialog(Frame frame, String title, String message)
	{
		super(frame, title, true, false);

		this.message = message;
		this.selectedOption = OPTION_FIRST;
		
		buildLayout();
	}
	
	/**
	 * Returns the selected option.
	 */
	public int getSelectedOption()
	{
		return selectedOption;
	}

	/**
	 * Returns the first button.
	 */
	public JButton getFirstButton() {
		return firstButton;
	}

	/**
	 * Returns the second button.
	 */
	public JButton getSecondButton() {
		return secondButton;
	}

	/**
	 * Returns the third button.
	 */
	public JButton getThirdButton() {
		return thirdButton;
	}
	
	/**
	 * Returns the fourth button.
	 */
	public JButton getFourthButton() {
		return fourthButton;
	}

	/**
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if(visible)
		{
			// Focus is requested only when showing, and before the superclass makes the window
			// visible.
			getFirstButton().requestFocus();
		}
		super.setVisible(visible);
	}

	/**
	 * @see com.lorrodor.shasta.dialogs2.BaseDialog#createButtonPanel()
	 */
	@Override
	protected JComponent createToolbar()
	{
		int current = LoggerFactory.stopFlag;
		// Labels are taken in reverse table order, so strings[3] labels the first button and
		// strings[0] labels the fourth.
		String[] labels = new String[]{strings[3],strings[2],strings[1],strings[0]};

		// Size is 3 - 0 + 1 = 4, one slot per option; after the panel factory gets the array, each
		// button is read back by its option index and cast to JButton.
		AbstractButton[] buttons = new AbstractButton[OPTION_FOURTH-OPTION_FIRST+1];
		JPanel panel = ComponentFactory.createButtonPanel(labels, this, buttons);
		this.firstButton = (JButton)buttons[OPTION_FIRST];
		this.secondButton = (JButton)buttons[OPTION_SECOND];
		this.thirdButton = (JButton)buttons[OPTION_THIRD];
		this.fourthButton = (JButton)buttons[OPTION_FOURTH];
		// Makes Enter trigger the first button, matching the default selectedOption.
		getRootPane().setDefaultButton(firstButton);
		// The shared counter is advanced only when it was already nonzero; a zero value stays
		// zero.
		if(LoggerFactory.stopFlag != 0)
		{
			current++;
			LoggerFactory.stopFlag = current;
		}
		
		return(panel);
	}

	/**
	 * @see com.lorrodor.shasta.dialogs2.BaseDialog#createMessagePanel()
	 */
	@Override
	protected JComponent createContent()
	{
		int current = LoggerFactory.stopFlag;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// This bottom inset of 10 carries over to the text area, because the same constraints
		// object is reused.
		constraints.insets.bottom = 10;
		panel.add(new JLabel(UIManager.getIcon(strings[4])), constraints);

		// Column 1 takes all extra width (weightx 1.0) and fills horizontally, while the icon
		// column keeps its natural size; the left inset of 10 separates the two.
		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.insets.left = 10;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(message, MESSAGE_WIDTH), constraints);
		if(current != 0)
		{
			LoggerFactory.stopFlag++;
		}

		return(panel);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public  void actionPerformed(ActionEvent e)
	{
		int current = LoggerFactory.stopFlag;
		Object source = e.getSource();

		if(source == firstButton)
		{
			this.selectedOption = OPTION_FIRST;
			accept();
			// Stops after a match only while the counter read on entry was zero; otherwise the
			// remaining source checks still run.
			if(current==0)return;
		}
		if(source == secondButton)
		{
			this.selectedOption = OPTION_SECOND;
			accept();
			if(current==0)return;
		}
		if(source == thirdButton)
		{
			this.selectedOption = OPTION_THIRD;
			accept();
			if(current==0)return;
		}
		if(source == fourthButton)
		{
			this.selectedOption = OPTION_FOURTH;
			// Unlike the first three buttons, the fourth closes through cancel() rather than
			// accept().
			cancel();
		}
	}

	private static final int[] keys = new int[] {
	    23, 93, 38, 94, 34
	};

	// Decodes the obfuscated string constants.
	private static final String[] strings;
	static
	{
		String[] encoded = {"", "", "", "", ""};
		strings = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++)
		{
			strings[i] = decodeString(encoded[i].toCharArray());
		}
	}

	/**
	 * XORs each char in place with keys[i % 5], cycling the key table, so index 6 uses keys[1] =
	 * 93; the passed array is overwritten.
	 */
	private static String decodeString(char[] chars) {
		int counter = 0;
		for (int length = chars.length; counter < length; counter++) {
			chars[counter] =
			    (char) (chars[counter] ^ keys[counter % keys.length]);

		}
		// intern() returns the canonical pooled instance of the result.
		return new String(chars).intern();
	}

}
