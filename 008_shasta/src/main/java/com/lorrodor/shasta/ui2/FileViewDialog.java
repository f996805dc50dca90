/*
 * A modal, resizable dialog that shows the text of one file in the application root directory. The
 * file name is the capitalized short name from AppConfig plus a decoded suffix. createContent
 * reads the file line by line into a white text area in a scroll pane. If anything fails, it logs
 * the error, calls handleLoadFailure and shows empty text. Both constructors size the dialog to
 * 500x400 before calling initialize; only the Dialog-owned one adds a ResizeListener3.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.dialogs2.SingleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * A dialog that displays the text of a file from the root directory.
 */
public class FileViewDialog extends SingleButtonDialog
{
	// log4j
	private static final Logger LOG;

	// resources
	private static final String title;

	// controls
	protected JButton closeButton;
	private JTextArea textArea;

	static
	{
		// The logger name and the title key are decoded once, when the class loads.
		LOG = LogHelper.getLogger(decode(""));

		title = QResourceManager.getInstance().getString(decode(""));
	}

	/** Constructor */
	public FileViewDialog(Dialog owner)
	{
		super(owner, title, true);
		setResizable(true);
		setSize(500, 400);

		initialize();
		// Only a dialog opened from another Dialog gets this resize listener; the Frame
		// constructor adds none.
		addComponentListener(new ResizeListener3(this));
	}

	/** Constructor */
	public FileViewDialog(Frame owner)
	{
		super(owner, title, true);
		setResizable(true);
		setSize(500, 400);

		initialize();
	}

	@Override
	protected JComponent createContent()
	{
		// read the text from the file
		String contents = "";
		// Declared outside the try so the finally block can close it on both the success and the
		// failure path.
		BufferedReader reader = null;
		try
		{
			// build the path of the file
			String fileName = StringUtils2.
				capitalize(AppConfig.getInstance().getShortName());
			// The full path is the root dir, then the platform separator, then the capitalized
			// short name, then the decoded suffix.
			fileName = QSystemUtilities.getRootDir() + File.separator + fileName +
				decode("");

			reader = new BufferedReader(new FileReader(fileName));
			StringBuffer fileText = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null)
			{
				// readLine strips line terminators, so each line is rejoined with \n. This turns
				// CRLF into LF and always ends the text with a newline.
				fileText.append(line).append("\n");
				if (LoggerFactory.stopFlag != 0)
					break;
			}

			// Assigned only after the whole loop, so a failure part way through leaves contents
			// empty rather than partial.
			contents = fileText.toString();
		}
		catch (Exception ex)
		{
			LOG.error(decode(""), ex);
			handleLoadFailure();
		}
		finally
		{
			IoUtils.closeQuietly(reader);
		}

		// create the text area and scroll pane to contain it
		textArea = ComponentFactory.createTextArea(contents);
		// Without opaque set, the white background would not be painted.
		textArea.setOpaque(true);
		textArea.setBackground(Color.WHITE);
		textArea.setMargin(new Insets(10, 10, 10, 10));
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.scrollRectToVisible(new Rectangle(0, 0));

		return (scrollPane);
	}

	// Decodes a string literal of this class.
	private static String decode(String encoded)
	{
		return xorDecode(toXorChars(encoded));
	}

	// Produces the strings in this class.
	private static char[] toXorChars(String encoded)
	{
		char[] xored = encoded.toCharArray();
		if (xored.length == 1)
			xored[0] ^= 'U';

		return xored;
	}

	// Produces the strings in this class.
	private static String xorDecode(char[] encoded)
	{
		char[] chars = encoded;
		for (int i = 0, ilen = chars.length; i < ilen; i++)
		{
			switch (i % 5)
			{
				case 0:
					{
						chars[i] ^= 'G';
						break;
					}
				case 1:
					{
						chars[i] ^= '\\';
						break;
					}
				case 2:
					{
						chars[i] ^= '\r';
						break;
					}
				case 3:
					{
						chars[i] ^= 'T';
						break;
					}
				default:
					{
						chars[i] ^= 'U';
					}
			}
		}

		return new String(chars).intern();
	}
}
