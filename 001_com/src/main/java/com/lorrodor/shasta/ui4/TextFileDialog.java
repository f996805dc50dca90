/*
 * Dialog that reads a text file from QSystemUtilities.getRootDir() and shows it in a white,
 * wrapped, scrollable text area. The file name, the log message and the title key are decoded at
 * class initialisation. The constructor sets the size and builds the layout, then adds a
 * ComponentShownAdapter that gets the text area through getTextArea. If reading fails, the error
 * is logged, the dialog is cancelled and the area stays empty.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.Color;
import java.awt.Dialog;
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
 * A dialog displaying the contents of a text file
 * from the application directory.
 * 
 */
public final class TextFileDialog extends TwoButtonDialog2 {

	private static final Logger logger = LoggerFactory.getLogger(decrypt(""));

	private static final String[] strings;
	static {
		String[] out = new String[2];
		String one = decrypt("")
				.intern();
		
		out[0] = one;
		
		String two = decrypt("")
		.intern();

			out[1] = two;
			strings = out;
		}

	private static final String title = QResourceManager.getInstance().getString(
			decrypt(""));

	/**
	 * Protected and never assigned in this class.
	 */
	protected JButton closeButton;

	private JTextArea textArea;

	public TextFileDialog(Dialog parent) {

		super(parent, title, true);

		setResizable(true);
		setSize(600, 400);

		layoutComponents();

		addComponentListener(new ComponentShownAdapter(this));

	}

	@Override
	protected JComponent createMainComponent() {

		int v = RichTextDialog.flags;
		// Stays empty unless the whole file is read, so any failure shows a blank area.
		String text = "";
		BufferedReader r = null;

		readFile: {
			try {
				try {

					File appDir = QSystemUtilities.getRootDir();
					// The path is the root directory, the platform separator and the decoded file
					// name.
					String notesFileName = appDir + File.separator + strings[0];
					r = new BufferedReader(new FileReader(notesFileName));

					// readLine drops line endings, so each line gets "\n" appended to rebuild the
					// text.
					StringBuffer b = new StringBuffer();
					String line;
					while ((line = r.readLine()) != null) {
						b.append(line);
						b.append("\n");	
						if (v != 0) {
							break readFile;
						}
					}

					text = b.toString();

				} catch (Exception ex) {
					logger.error(strings[1], ex);
					this.cancel();
				}
			} catch (Throwable t) {
				StreamUtils.closeQuietly(r);
				throw t;
			}
			// Normal path: closeQuietly closes the reader, including after a caught failure, when
			// r may be null.
			StreamUtils.closeQuietly(r);
		}

		this.textArea = DialogFactory.createWrappedText(text);

		textArea.setOpaque(true);
		textArea.setBackground(Color.WHITE);
		textArea.setMargin(new Insets(10, 10, 10, 10));

		JScrollPane scr = new JScrollPane(textArea);

		// Asks to scroll to the origin so the view starts at the top of the text.
		scr.scrollRectToVisible(new Rectangle(0, 0));

		return scr;
	}

	static JTextArea getTextArea(TextFileDialog dialog) {
		return dialog.textArea;
	}

	/* decoding of obfuscated string constants */

	private static final char[] toXorChars(String input) {
		// Single-character inputs are XORed with this value before the indexed XOR in decrypt.
		final char xor = 'H';
		char[] chars = input.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= xor;
		}

		return chars;
	}

	/**
	 * XORs each character with one of five constants chosen by index mod 5; for example, index 4
	 * uses the default branch. The result is interned.
	 */
	private static final String decrypt(final String input) {
		final char[] ints2 = toXorChars(input);

		final int length = ints2.length;

		for (int i = 0; i < length; i++) {
			char ch = ints2[i];
			int k = i % 5;
			switch (k) {
			case 0:
				ch ^= 'r';
				break;
			case 1:
				ch ^= 31;
				break;
			case 2:
				ch ^= 'U';
				break;
			case 3:
				ch ^= 'n';
				break;
			default:
				ch ^= 'H';
			}
			ints2[i] = ch;
		}

		return new String(ints2).intern();
	}

}
