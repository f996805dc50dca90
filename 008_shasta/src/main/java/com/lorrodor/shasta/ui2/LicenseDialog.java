/*
 * Shows, on Mac systems only, a modal dialog with two buttons around a text file read from the
 * application root directory. showUnlessSuppressed is the entry point and returns whether the text
 * counts as accepted. The constructor sizes the window and calls buildLayout from TwoButtonDialog,
 * which uses createContent and createToolbar. The file name, button labels, preference key and
 * title resource key come from the static decode helpers.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LicenseDialog
	extends TwoButtonDialog
{
	private static final String title;
	private static final String acceptLabel;
	private static final String declineLabel;
	private static final String preferenceKey;
	private static final String textFileName;

	/**
	 * Each value passes through toChars and then decode. The last value is a resource key, so the
	 * title is looked up in QResourceManager rather than used directly.
	 */
	static
	{
		String value = "";

		textFileName = decode(toChars(value));
		value = "";

		declineLabel = decode(toChars(value));
		value = "";

		preferenceKey = decode(toChars(value));
		value = "";

		acceptLabel = decode(toChars(value));
		value = "";

		title = QResourceManager.getInstance().getString(decode(toChars(value)));
	}

	public static boolean showUnlessSuppressed()
	{
		// run on Macs only
		if (!QSystemUtilities.isMac())
		{
			return true;
		}

		// don't show the dialog if it has already been accepted
		if (PreferenceStore.getInstance().getBooleanOrDefault(preferenceKey, false))
		{
			return true;
		}

		// display the dialog
		LicenseDialog licenseDialog = new LicenseDialog(AppConfig.getInstance().getFrame());
		boolean approved = licenseDialog.showModal();
		// Only a stored true skips the dialog. Storing the decline as false therefore shows the
		// dialog again on the next call.
		PreferenceStore.getInstance().setBoolean(preferenceKey, approved);

		return approved;
	}

	public LicenseDialog(Frame owner)
	{
		super(owner, title, true);
		setResizable(true);
		setSize(500, 400);
		buildLayout();
	}

	@Override
	protected JComponent createContent()
	{
		int mode = LoggerFactory.stopFlag;
		String text = "";

		try
		{
			// Lines are rejoined with "\n", so the text always ends with a newline, even if the
			// file's last line has none. The reader is closed on the end-of-file path.
			BufferedReader reader = new BufferedReader(new FileReader(QSystemUtilities.getRootDir() + File.separator + textFileName));
			StringBuffer buffer = new StringBuffer();

			String line;

			while (true)
			{
				if ((line = reader.readLine()) == null)
				{
					reader.close();
					text = buffer.toString();
					break;
				}
				buffer.append(line);
				buffer.append("\n");
				// with the mode flag set, reading stops and the text stays empty
				if (mode != 0)
				{
					break;
				}
			}
		}
		catch (IOException e)
		{
			// After a read failure the exception is reported and the text stays empty, so an empty
			// text area is shown and can still be accepted.
			ExceptionReporter.getInstance().report(e);
		}

		JTextArea textArea = ComponentFactory.createTextArea(text);
		textArea.setOpaque(true);
		textArea.setBackground(Color.WHITE);
		textArea.setMargin(new Insets(10, 10, 10, 10));
		JScrollPane scrollPane = new JScrollPane(textArea);

		return scrollPane;
	}

	@Override
	protected JComponent createToolbar()
	{
		AbstractButton[] buttons = new AbstractButton[2];
		JPanel buttonPanel = ComponentFactory.createButtonPanel(new String[] { acceptLabel, declineLabel }, this, buttons);
		// firstButton and secondButton are inherited fields. Making the first one the root pane's
		// default button lets the Enter key trigger it.
		firstButton = (JButton) buttons[0];
		secondButton = (JButton) buttons[1];
		getRootPane().setDefaultButton(firstButton);

		return buttonPanel;
	}

	/**
	 * A value of exactly one character gets an extra XOR with 0x55 before decode; longer values
	 * pass through unchanged.
	 */
	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x55;
		}
		return chars;
	}

	/**
	 * Modifies the given array in place, XORing each char with a key picked by its position modulo
	 * 5, and then interns the result.
	 */
	private static String decode(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 14;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 85;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
