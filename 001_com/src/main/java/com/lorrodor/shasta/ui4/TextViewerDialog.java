/*
 * A resizable two-button dialog that shows the text of a file from the application's root
 * directory; the file is named from the capitalized application title plus a fixed suffix.
 * createMainComponent reads the file line by line into a wrapped text area with a white background
 * and padding, inside a scroll pane. On any failure it logs the error, cancels the dialog and
 * still returns a text area with empty text.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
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

public final class TextViewerDialog extends TwoButtonDialog2
{
	private static final Logger log = LoggerFactory.getLogger(decodeString(decodeChars("")));
	private static final String dialogTitle = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));

	protected JButton okButton;
	private JTextArea textArea;

	private static final String[] messages =
	{
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};

	//==================================================
	// Construct
	//==================================================

	public TextViewerDialog(Dialog parent)
	{
		super(parent, dialogTitle, true, false);
		setResizable(true);
		setSize(500,400);
		layoutComponents();
		// Only this constructor, the one taking an owner Dialog, registers a ResizeListener.
		addComponentListener(new ResizeListener(this));
	}

	public TextViewerDialog(Frame parent)
	{
		super(parent, dialogTitle, true, false);
		setResizable(true);
		setSize(500,400);
		layoutComponents();
	}

	//==========================================
	// Features
	//==========================================

	/**
	 * Creates a scroll pane with a text area showing the contents of a file
	 * in the application directory that is named after the application title.
	 *
	 * @return the new panel.
	 */
	@Override
	protected JComponent createMainComponent()
	{
		// The flag is read once; when it is non-zero, the loop stops after the first line and the
		// text stays empty.
		int level = LoggerFactory.stopFlag;
		BufferedReader br = null;
		String text = "";

		try
		{
			String title = StringUtils2.capitalize(
				BaseApplication.getInstance().getTitle());
			String filename = QSystemUtilities.getRootDir() +
				File.separator + title + messages[0];

			// A missing or unreadable file throws here and goes to the catch block.
			br = new BufferedReader(new FileReader(filename));
			// read the file line by line

			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null)
			{
				// Every line gets a newline, so lines "a" and "b" give "a\nb\n".
				buffer.append(line).append("\n");
				if(level != 0)
					break;
			}
			if(level == 0)
				text = buffer.toString();
		}
		catch(Exception e)
		{
			// Any exception is logged and the dialog is cancelled, and the text stays empty.
			log.error(messages[1], e);
			cancel();
		}
		finally
		{
			// br is still null if opening the file failed.
			StreamUtils.closeQuietly(br);
		}

		textArea = DialogFactory.createWrappedText(text);
		textArea.setOpaque(true);
		textArea.setBackground(Color.WHITE);
		textArea.setMargin(new Insets(10,10,10,10));

		JScrollPane jsp = new JScrollPane(textArea);
		// unscroll
		jsp.scrollRectToVisible(new Rectangle(0,0));

		return jsp;
	}

	/**
	 * Only a one-character input is XORed with a constant here.
	 */
	private static char[] decodeChars(String sin)
	{
		char x = (char) 31;
		char[] s = sin.toCharArray();
		if(s.length == 1) s[0] ^= x;
		return s;
	}

	/**
	 * XORs each character in place with key slot i % 5, then interns the string.
	 */
	private static String decodeString(char[] s)
	{
		final int al = 5;
		final char[] a;
		a = new char[al];
		a[0] = (char) 42;
		a[1] = (char) 2;
		a[2] = (char) 55;
		a[3] = (char) 102;
		a[4] = (char) 31;

		int sl = s.length;
		for(int i = 0; i < sl; i++)
			s[i] ^= a[i%al];
		return (new String(s)).intern();
	}

	/**
	 * Returns null until createMainComponent has run.
	 */
	JTextArea getTextArea()
	{
		return textArea;
	}
}
