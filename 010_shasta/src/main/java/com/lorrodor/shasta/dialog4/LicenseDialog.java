/*
 * Shows a license text, read from a file under the application root, in a scrollable area with
 * accept and decline buttons, and records the answer in the preferences. isLicenseAccepted is the
 * entry point: it builds and shows this modal dialog only on macOS and only while the stored
 * answer is false. The static block resolves the file name, button texts, preference key and title
 * before any instance is built.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.preferences.Preferences;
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
 * Dialog for handling license agreement.
 */
@SuppressWarnings("serial")
public class LicenseDialog extends TwoButtonDialog2
{
	private static final String dialogTitle;
	private static final String acceptText;
	private static final String declineText;
	private static final String preferenceKey;
	private static final String licenseFile;

	/**
	 * Runs once at class load, so the constructor and the static entry point both see initialised
	 * values.
	 */
	static
	{
		licenseFile = fromXorChars(toXorChars(""));
		acceptText = fromXorChars(toXorChars(""));
		preferenceKey = fromXorChars(toXorChars(""));
		declineText = fromXorChars(toXorChars(""));
		dialogTitle = QResourceManager.getInstance().getString(
			fromXorChars(toXorChars("")));
	}

	public static boolean isLicenseAccepted()
	{
		// Any platform other than macOS counts as accepted, with nothing shown or stored.
		if (!QSystemUtilities.isMac()) return true;

		if (Preferences.getInstance().getBoolean(preferenceKey, false))
		{
			return true;
		}

		Frame frame = Application.getInstance().getFrame();
		LicenseDialog dialog = new LicenseDialog(frame);
		boolean accepted = dialog.showModal();
		// The answer is stored either way. A decline stores false, so the dialog appears again on
		// the next call.
		Preferences.getInstance().setBoolean(preferenceKey, accepted);
		return accepted;
	}

	/**
	 * Creates a new license dialog.
	 * 
	 * @param frame the parent frame
	 */
	public LicenseDialog(Frame frame)
	{
		super(frame, dialogTitle, true);
		setResizable(true);
		// The fixed 500 by 400 size is set before centring, so the centred position uses the final
		// size.
		setSize(500, 400);
		centerDialog();
	}

	@Override
	protected JComponent createMainComponent()
	{
		String fileContent = "";
		
		try
		{
			// Joins the root directory and the resolved file name with the platform separator.
			File file = new File(QSystemUtilities.getRootDir() + File.separator + licenseFile);
			BufferedReader br = new BufferedReader(new FileReader(file));
			String str;
			StringBuffer buffer = new StringBuffer();
	
			// readLine strips line terminators, so each line gets a \n added back. As a result,
			// the text ends with a newline whenever the file is not empty.
			while ((str = br.readLine()) != null)
			{
				buffer.append(str);
				buffer.append("\n");
			}
	
			br.close();
			fileContent = buffer.toString();
		}
		catch (IOException e)
		{
			// On a read failure the error is reported and the area shows an empty text.
			ExceptionReporter.getInstance().report(e);
		}

		JTextArea area = ComponentFactory.createTextArea(fileContent);
		area.setOpaque(true);
		area.setBackground(Color.white);
		area.setMargin(new Insets(10, 10, 10, 10));
		JScrollPane scrollPane = new JScrollPane(area);
		return scrollPane;
	}

	@Override
	protected JComponent createFooterComponent()
	{
		AbstractButton[] buttons = new AbstractButton[2];
		JPanel buttonPanel = ComponentFactory.createButtonRow(new String[]{acceptText, declineText},
			this, buttons);
		// createButtonRow fills the array in label order, so index 0 is accept and index 1 is
		// decline. They become the inherited ok and cancel buttons.
		okButton = (JButton)buttons[0];
		cancelButton = (JButton)buttons[1];
		// Accept is the default button, so pressing Enter in the dialog triggers it.
		getRootPane().setDefaultButton(okButton);
		return buttonPanel;
	}

	/**
	 * Only a one-character input is XORed, with 42.
	 */
	private static char[] toXorChars(String text)
	{
		char[] bytes = text.toCharArray();
		if (bytes.length == 1) bytes[0] ^= 42;
		return bytes;
	}

	/**
	 * Keys by index modulo 5 are 7, 62, 122, 45 and 42, and the array is edited in place.
	 */
	private static String fromXorChars(char[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					bytes[i] ^= 7; break;
				case 1:
					bytes[i] ^= 62; break;
				case 2:
					bytes[i] ^= 122; break;
				case 3:
					bytes[i] ^= 45; break;
				default:
					bytes[i] ^= 42;
			}
		}
		
		return new String(bytes).intern();
	}

}
