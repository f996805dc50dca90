package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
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

/**
 * A dialog that displays the contents of a text file in a scrolling text pane.
 * On Unix systems it is shown until the user has accepted it once.
 */
public class TextViewerDialog extends TwoButtonDialog
{
	/** The internationalized title for the dialog window. */
	private static final String dialogTitle = QResourceManager.getInstance(
		).getString(decode(toChars("")));

	/** The label for the first button. */
	private static final String textLabel = decode(toChars(""));

	/** The label for the second button. */
	private static final String firstButtonLabel = decode(toChars(""));

	/** The preference key used to store whether the dialog was accepted. */
	private static final String prefKey = decode(toChars(""));

	/** The file, inside the install directory, whose text is displayed. */
	private static final String fileName = decode(toChars(""));

	/**
	 * Query whether the user has accepted the displayed text. On systems
	 * other than Unix this is always true. On Unix, a flag kept in the
	 * preferences is checked first; if it is not set, the dialog is shown
	 * and its result is stored in the preferences.
	 * @return Whether the user has accepted the text.
	 */
	public static boolean isAcknowledged()
	{
		if (!QSystemUtilities.isUnix())
		{
			return true;
		}
		if (PreferenceStore.getInstance().getBoolean(prefKey, false))
		{
			return true;
		}
		Application application = 
			Application.getInstance();
		Frame parentDialog = 
			application.getMainFrame();
		TextViewerDialog dialog = new TextViewerDialog(parentDialog);
		boolean button = dialog.showDialog();
		PreferenceStore.getInstance().setBoolean(prefKey, button);
		return button;
	}
	
	/**
	 * Construct the text viewer dialog.
	 * @param owner The parent frame.
	 */
	public TextViewerDialog(Frame owner)
	{
		super(owner, dialogTitle, true);
		setResizable(true);
		setSize(500, 400);
		initialize();
	}

    /** {@inheritDoc} */
    @Override
    protected JComponent createContent()
    {
		String contents = "";
		try
		{
			BufferedReader reader = new BufferedReader(
				new FileReader(QSystemUtilities.getInstallDirectory(
				) + File.separator + fileName));
			String nextLine;
			StringBuffer buffer = new StringBuffer();
						
			while ((nextLine = reader.readLine()) != null)
			{
				buffer.append(nextLine);
				buffer.append("\n");
			}
			reader.close();
			contents = buffer.toString();
		}
		catch (IOException e)
		{
			ExceptionReporter.getInstance().report(e);
		}

		JTextArea textArea = LabelFactory.createTextArea(contents);
		textArea.setOpaque(true);
		textArea.setBackground(Color.WHITE);
		textArea.setMargin(new Insets(10, 10, 10, 10));

		return new JScrollPane(textArea);
    }

    /** {@inheritDoc} */
    @Override
    protected JComponent createButtonPanel()
    {
        AbstractButton[] allButtons = new AbstractButton[2];
        JPanel buttonPanel = LabelFactory.createButtonRow(
            new String[]{ textLabel, firstButtonLabel }, this, allButtons);
        okButton = (JButton)allButtons[0];
        cancelButton = (JButton)allButtons[1];
		getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }

	/**
	 * Convert an input string to an encoded character array.
	 * @param input The input string.
	 * @return A character array encoding the string.
	 */
	private static char[] toChars(String input)
	{
		char[] array = input.toCharArray();
		if (array.length == 1)
		{
			array[0] ^= 61;
		}
		return array;
	}

	/**
	 * Apply a decoder to an encoded set of characters.
	 * @param input The encoded characters.
	 * @return The decoded string.
	 */
	private static String decode(char[] input)
	{
		for (int i = 0; i < input.length; i++)
		{
			int mask = 61;
			switch (i % 5)
			{
			case 0:
				mask = 111;
				break;
			case 1:
				mask = 11;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 79;
				break;
			}
			input[i] = (char)(input[i] ^ mask);
		}
		return new String(input).intern();
	}
}
