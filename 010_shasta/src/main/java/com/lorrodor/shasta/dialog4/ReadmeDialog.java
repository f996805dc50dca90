/*
 * Modal, resizable 500 by 400 dialog centred on screen that shows a readme file in a white, padded
 * text area inside a scroll pane. The file lives in the application root directory, and its name
 * is the application label turned into an identifier plus a decoded suffix. The logger, the title
 * and the two strings used for the file suffix and the error message are produced by the static
 * initializer. Only the constructor that takes a Dialog adds a component listener, and that
 * listener can reach the text area through getTextArea.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.ButtonDialog;
import com.lorrodor.shasta.util.QSystemUtilities;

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

@SuppressWarnings({"serial"})
public class ReadmeDialog extends ButtonDialog {
	private static final Logger log;
	private static final String title;

	protected JButton closeButton;
	private JTextArea textArea;

	private static final String[] decodedStrings;

	// strings are stored encoded and decoded once when the class is loaded
	static
	{
		String[] strings = new String[2];
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		// decodedStrings is assigned before the logger and the title are built in this block.
		decodedStrings = strings;
		log = com.lorrodor.shasta.util.LogConfig.getLogger(decode(toChars("")));
		title = QResourceManager.getInstance().getString(decode(toChars("")));
	}

	public ReadmeDialog(Dialog d) {
		super(d, title, true);
		setResizable(true);
		setSize(500, 400);
		centerOnScreen();
		addComponentListener(new ReadmeDialogComponentListener(this));
	}

	public ReadmeDialog(Frame f) {
		super(f, title, true);
		setResizable(true);
		setSize(500, 400);
		centerOnScreen();
	}

	@Override
	protected JComponent createContent() {
		BufferedReader br = null;
		String readmeText = "";
		try {
			String prefix = com.lorrodor.shasta.app.Application.getInstance().getLabel();
			prefix = com.lorrodor.shasta.util.StringUtils2.toIdentifier(prefix);
			// decodedStrings[1] is appended directly after the identifier, with no separator.
			String readmeFilename = QSystemUtilities.getRootDir() + File.separator + prefix + decodedStrings[1];
			br = new BufferedReader(new FileReader(readmeFilename));

			StringBuffer textBuffer = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				textBuffer.append(line);
				// Every line gets a single "\n", so "a\r\nb" becomes "a\nb\n".
				textBuffer.append("\n");
			}
			readmeText = textBuffer.toString();
		}
		catch (Exception e) {
			log.error(decodedStrings[0], e);
			// On failure the error is logged and the dialog is accepted, but the text area is
			// still built from readmeText's initial value.
			accept();
		}
		finally {
			com.lorrodor.shasta.util.StreamUtils.closeQuietly(br);
		}
		textArea = ComponentFactory.createTextArea(readmeText);
		textArea.setOpaque(true);
		textArea.setBackground(Color.WHITE);
		textArea.setMargin(new Insets(10, 10, 10, 10));
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.scrollRectToVisible(new Rectangle(0, 0));
		return scrollPane;
	}

	// Static accessor so that code outside the class can reach the private text area.
	static JTextArea getTextArea(ReadmeDialog instance) {
		return instance.textArea;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// A one-character input is changed twice: first by 27 here, then by the first key
			// element in decode.
			chars[0] ^= 27;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int[] key = {78, 33, 113, 4, 27};
		for (int j = 0; j < chars.length; j++) {
			// Each character is XORed with the key element at its index modulo 5, in place; index
			// 6 uses key[1].
			chars[j] ^= key[j % 5];
		}
		return new String(chars).intern();
	}
}
