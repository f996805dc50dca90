package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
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

/** Shows plain text that is read from a file.
 */
public final class TextFileDialog2 extends DoubleButtonDialog
{
	// static
	private static final String title;
	private static final String closeLabel, okLabel;

	// input
	private static final String fileName = xorDecode(toXorChars(""));

	// preferences
	private static final String noticePreferenceKey;

	// static init
	static
	{
		noticePreferenceKey = xorDecode(toXorChars(""));

		/* <LOCALIZABLE> */
		okLabel = xorDecode(toXorChars(""));
		closeLabel = xorDecode(toXorChars(""));
		QResourceManager resourceManager = QResourceManager.getInstance();
		title = resourceManager.getString(xorDecode(toXorChars("")));
		/* </LOCALIZABLE> */
	}

	// Mac-specific notice
	public static boolean shouldShowMacNotice()
	{
		if (com.lorrodor.yodeler.util.QSystemUtilities.isMacSystem() == false)
		{
			// The notice is only imposed on Mac systems.
			return true;
		}

		// Retrieve the last response we saw.
		PreferenceStore preferenceStore = PreferenceStore.getInstance();
		boolean lastResponse = preferenceStore.getBooleanOrDefault(noticePreferenceKey, false);

		if (lastResponse == true)
		{
			// We've already seen the notice and the user has previously
			// accepted it. Don't bother showing it again.
			return true;
		}

		// Present the notice. Get the user's response.
		TextFileDialog2 noticeDialog = new TextFileDialog2(BaseApplication.getInstance().getFrame());
		boolean userResponse = noticeDialog.showModal();

		// Store this response for next time so that we don't have to keep
		// asking the user to read this notice in every session.
		PreferenceStore.getInstance().setBoolean(noticePreferenceKey, userResponse);

		// The user has made a decision just now so go with that.
		return userResponse;
	}

	// Constructors

	/** Display the contents of a file.
	 *  @param parent The parent of the dialog.
	 */
	public TextFileDialog2(Frame parent)
	{
		super(parent, title, true);

		// By default, we are resizable
		setResizable(true);
		setSize(500, 400);

		initLayout();
	}

	// METHODS

	// Creates the text area holding the file contents.
	@Override
	protected JComponent createContent()
	{
		String rawText = "";

		try
		{
			// Read the file contents.
			BufferedReader reader = new BufferedReader(new FileReader(QSystemUtilities.getRootDir() + File.separator + TextFileDialog2.fileName));
			StringBuffer buffer = new StringBuffer();
			String line;

			while ((line = reader.readLine()) != null)
			{
				buffer.append(line);
				buffer.append("\n");
			}

			reader.close();

			// Set the text.
			rawText = buffer.toString();
		}
		catch (IOException ex)
		{
			ErrorReporter.getInstance().handleThrowable(ex);
		}

		JTextArea area = DialogFactory.createWrappedText(rawText);
		area.setOpaque(true);
		area.setBackground(Color.WHITE);
		area.setMargin(new Insets(10, 10, 10, 10));

		return new JScrollPane(area);
	}

	// Creates the button row.
	@Override
	protected JComponent createButtonPanel()
	{
		AbstractButton buttons[] = new AbstractButton[2];
		JPanel buttonPanel = DialogFactory.buttonRow(
			new String[] {TextFileDialog2.closeLabel, TextFileDialog2.okLabel}, this, buttons);

		primaryButton = (JButton)buttons[0];
		secondaryButton = (JButton)buttons[1];

		getRootPane().setDefaultButton(primaryButton);

		return buttonPanel;
	}

    // Turns the string into characters for xorDecode; a single
    // character is flipped here.
    private static char[] toXorChars(String plainText)
    {
        char chars[] = plainText.toCharArray();

        if (chars.length == 1) chars[0] ^= 126;

        return chars;
    }

    // Performs trivial XOR decoding of the string.
    private static String xorDecode(char xorBuffer[])
    {
        for (int index = xorBuffer.length; index > 0; index--)
        {
            int index2 = xorBuffer.length - index;
            int xorKeyA = index2 % 5;
            int xorKeyB;

            switch (xorKeyA)
            {
                case 0:
                    xorKeyB = 11;
                break;

                case 1:
                    xorKeyB = 52;
                break;

                case 2:
                    xorKeyB = 65;
                break;

                case 3:
                    xorKeyB = 69;
                break;

                default:
                    xorKeyB = 126;
                break;
            }

            xorBuffer[index2] ^= xorKeyB;
        }

        String result = new String(xorBuffer);

        return result.intern();
    }
}
