/*
 * Shows a modal message with an optional look-and-feel icon and a row of two buttons. It records
 * which button was pressed: 0 for the first, 1 for the second. The static show methods build the
 * dialog, display it, and read getResult once setVisible returns. createContentComponent places
 * the icon chosen by getIcon beside the panel from createMessagePanel. createBottomComponent
 * builds the button row and makes the first button the default; setVisible focuses that button.
 */
package com.lorrodor.shasta.bb.dialog;

import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MessageDialog extends BaseDialog implements ActionListener
{
	private JButton firstButton;
	private JButton secondButton;

	private static final int WRAP_WIDTH = 350;

	private String message;

	/**
	 * 0 for the first button, 1 for the second. It keeps its default of 0 if neither was pressed.
	 */
	private int result;

	private int iconType;

	// Texts are stored masked and unmasked when the class is loaded.
	private static String[] texts = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * XORs each character with a mask picked by index % 5, so index 5 reuses the index 0 mask, and
	 * interns the result.
	 */
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();

		for( int index = 0; index < chars.length; index++ )
		{
			int mask;

			switch( index % 5 )
			{
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 91;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 42;
					break;
				default:
					mask = 121;
					break;
			}

			chars[index] = (char) (chars[index] ^ mask);
		}

		return new String(chars).intern();
	}

	public MessageDialog(
		Frame parent,
		String title,
		String message)
	{
		// Icon type 3 is the default, the highest type getIcon maps.
		this(parent, title, message, 3);
	}

	public MessageDialog(
		Frame parent,
		String title,
		String message,
		int iconType)
	{
		this(parent, title, message, iconType, true);
	}
	protected MessageDialog(
		Frame parent,
		String title,
		String message,
		int iconType,
		boolean buildLayout)
	{
		// Always passes true for modal, and false in the fourth position.
		super(parent, title, true, false);

		this.message = message;
		this.iconType = iconType;

		// Subclasses can pass false here, set their own fields, and then call buildLayout()
		// themselves. The overrides read message and iconType, so those are assigned first.
		if( buildLayout )
		{
			buildLayout();
		}
	}
	public static int show(
		Frame parent,
		String title,
		String message)
	{
		MessageDialog dialog = new MessageDialog(parent, title, message);
		dialog.setVisible(true);

		// Read after setVisible(true) returns, which relies on the dialog having been built as
		// modal.
		return dialog.getResult();
	}
	public static int show(
		Frame parent,
		String title,
		String message,
		int iconType)
	{
		MessageDialog dialog = new MessageDialog(parent, title, message, iconType);
		dialog.setVisible(true);

		return dialog.getResult();
	}
	@Override
	protected JComponent createBottomComponent()
	{
		AbstractButton[] buttons = new AbstractButton[2];

		// The factory fills the buttons array in label order: index 0 gets the texts[4] button,
		// index 1 the texts[5] button.
		JPanel panel =	ComponentFactory.createButtonRow(
						new String[]{texts[4], texts[5]}, this, buttons);

		firstButton = (JButton) buttons[0];
		secondButton = (JButton) buttons[1];

		// Pressing Enter triggers the first button, which reports 0.
		getRootPane().setDefaultButton(firstButton);

		return panel;
	}
	@Override
	protected JComponent createContentComponent()
	{
		JPanel contentPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		// Null for types outside 0 to 3. In that case no icon label is added and the message
		// starts in column 0.
		Icon icon = getIcon(iconType);

		if( icon != null )
		{
			JLabel iconLabel = new JLabel(icon);

			constraints.anchor = GridBagConstraints.NORTHWEST;
			// Puts a 10 pixel gap to the right of the icon, then resets it before the message is
			// added. GridBagLayout copies the constraints on each add, so reusing one object is
			// safe.
			constraints.insets.right = 10;
			contentPanel.add(iconLabel, constraints);

			constraints.gridx++;
			constraints.insets.right = 0;
		}


		// The message keeps any NORTHWEST anchor set for the icon and takes all extra width
		// through weightx 1.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.insets.bottom = 5;
		contentPanel.add(createMessagePanel(), constraints);

		return contentPanel;
	}
	protected JComponent createMessagePanel()
	{
		JPanel messagePanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.insets.bottom = 5;

		// WRAP_WIDTH (350) is passed as the width at which the text wraps.
		JComponent textArea = ComponentFactory.
				createWrappedTextArea(message, WRAP_WIDTH);

		messagePanel.add(textArea, constraints);

		return messagePanel;
	}
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		// Both checks compare the source by identity. Result is set before confirm(), so it is
		// ready when show reads it.
		if( source == secondButton )
		{
			result = 1;
			confirm();
		}

		if( source == firstButton )
		{
			result = 0;
			confirm();
		}
	}
	@Override
	public void setVisible(boolean flag)
	{
		if( flag == true )
		{
			// Needs firstButton, so createBottomComponent must have run; otherwise this throws
			// NullPointerException.
			firstButton.requestFocus();
		}

		super.setVisible(flag);
	}
	public int getResult()
	{
		return result;
	}
	/**
	 * Override this method to return a different icon.
	 */
	protected Icon getIcon(int iconType)
	{
		if( iconType < 0 || iconType > 3 )
		{
			return null;
		}

		// The mapping does not follow array order: type 2 reads texts[0], while types 0 and 1 read
		// texts[1] and texts[2].
		switch(iconType)
		{
			case 0:
				return UIManager.getIcon(texts[1]);

			case 1:
				return UIManager.getIcon(texts[2]);

			case 2:
				return UIManager.getIcon(texts[0]);

			case 3:
				return UIManager.getIcon(texts[3]);

		}
		return null;
	}

}
