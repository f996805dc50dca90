/*
 * Two-button confirmation dialog that shows an HTML message above two text areas, with OK calling
 * accept and Cancel calling cancel. Its title and the three texts are looked up in the resource
 * manager when the class is initialised. The button labels are used as they are decoded, without a
 * resource lookup.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

class ConfirmationDialog extends StandardDialog implements ActionListener
{
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * These lookups run during class initialisation, so the resource manager must be ready before
	 * the class is first used.
	 */
	private static final String titleText = QResourceManager.getInstance().getString(fromXorChars(
			toXorChars("")));
	private static final String messageText = QResourceManager.getInstance().getString(fromXorChars(
			toXorChars("")));
	private static final String firstText = QResourceManager.getInstance().getString(fromXorChars(
			toXorChars("")));
	private static final String secondText = QResourceManager.getInstance().getString(fromXorChars(
			toXorChars("")));
	
	/**
	 * Used directly as button text, not as resource keys.
	 */
	private static final String okLabel = fromXorChars(toXorChars(""));
	private static final String cancelLabel = fromXorChars(toXorChars(""));
	
	public ConfirmationDialog(Frame owner)
	{
		super(owner, titleText, true, false);
		layoutComponents();
	}
	
	@Override
	protected JComponent createFooterComponent()
	{
		// The array is filled by createButtonRow; the code reads index 0 as OK and index 1 as
		// Cancel, matching the label order. The two fields are what actionPerformed compares
		// against.
		AbstractButton[] buttons = new AbstractButton[2];
		JPanel buttonPanel = ComponentFactory.createButtonRow(new String[]
		{ okLabel, cancelLabel }, this, buttons);
		okButton = (JButton) buttons[0];
		cancelButton = (JButton) buttons[1];
		return buttonPanel;
	}
	
	@Override
	protected JComponent createMainComponent()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		panel.add(ComponentFactory.createHtmlPane(messageText, 400), gbc);
		
		// The same constraints object is reused, so fill and weight carry over; from here each row
		// also gets the dialog's centre top inset as spacing, while the first row has none.
		gbc.insets.top = getCenterInsets().top;
		gbc.gridy++;
		panel.add(ComponentFactory.createTextArea(firstText, 400), gbc);
		gbc.gridy++;
		panel.add(ComponentFactory.createTextArea(secondText, 400), gbc);
		return panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// Sources are matched by identity against the stored buttons; events from any other source
		// are ignored.
		if (ae.getSource() == okButton)
		{
			accept();
		}
		else if (ae.getSource() == cancelButton)
		{
			cancel();
		}
	}
	
	/**
	 * A one-char string has its char XOR-ed with 104; any other length is returned unchanged.
	 * toCharArray gives a fresh array, so fromXorChars may overwrite it.
	 */
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 104;
		return chars;
	}
	
	/**
	 * Same in-place scheme as in CaptureLauncher, cycling through five values by index mod 5, but
	 * with a different set of values.
	 */
	private static String fromXorChars(char[] chars)
	{
		for (int i = 0, len = chars.length; i < len; i++)
		{
			switch (i % 5)
			{
			case 0:
				chars[i] ^= 64 + 127 - 177;
				break;
			case 1:
				chars[i] ^= 107;
				break;
			case 2:
				chars[i] ^= 112;
				break;
			case 3:
				chars[i] ^= 50;
				break;
			default:
				chars[i] ^= 104;
				break;
			}
		}
		return new String(chars).intern();
	}
}
