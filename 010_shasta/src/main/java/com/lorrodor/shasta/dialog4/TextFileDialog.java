/*
 * A resizable dialog that shows a text file from the application root directory in a scrollable
 * white text area. createContent reads the file named by messages[0]. If reading fails, it logs
 * messages[1] and calls accept. The static initializer fills messages, the logger and the title
 * before any instance exists. getTextArea exposes the area to the package.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.dialog3.ButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.LogConfig;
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

public class TextFileDialog extends ButtonDialog {
	private static final Logger slf;
	private static final String title;
	protected JButton closeButton;

	private JTextArea textArea;

	public TextFileDialog(Dialog dialog) {
		super(dialog, title, true);
		setResizable(true);
		setSize(600, 400);
		centerOnScreen();
		addComponentListener(new TextFileDialogComponentListener(this));
	}

	@Override
    protected JComponent createContent() {
		int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		String content = "";
		BufferedReader reader = null;
		try {
			// Each line is appended followed by a newline, so CRLF endings become plain newlines
			// and the text always ends with one. For example, lines a and b give a, newline, b,
			// newline. When stopFlag is nonzero only the first line is kept.
			String path = QSystemUtilities.getRootDir() + File.separator + messages[0];
			FileReader fileReader = new FileReader(path);
			reader = new BufferedReader(fileReader);
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
				buffer.append("\n");
				if (flag != 0) {
                    break;
                }
			}
			content = buffer.toString();
		} catch (Exception throwable) {
			slf.error(messages[1], throwable);
			accept();
		} finally {
			StreamUtils.closeQuietly(reader);
		}
		textArea = ComponentFactory.createTextArea(content);
		textArea.setOpaque(true);
		textArea.setBackground(Color.WHITE);
		textArea.setMargin(new Insets(10, 10, 10, 10));
		JScrollPane pane = new JScrollPane(textArea);
		pane.scrollRectToVisible(new Rectangle(0, 0));
		return pane;
	}

	/**
	 * Static package-level route to the private textArea.
	 */
	static JTextArea getTextArea(TextFileDialog textFileDialog) {
		return textFileDialog.textArea;
	}

	private static final String[] messages;

	// Decodes the obfuscated string constants of this class.
	private static char[] decodeChars(String currentString) {
	    // Only a one-character string is XORed with a fixed character; other input is returned as
	    // its char array.
	    char[] result = currentString.toCharArray();
	    if (result.length == 1) { result[0] ^= '\''; }
	    return result;
	}

	private static String decodeString(char[] currentString) {
	    // Each char is XORed with a key picked by index modulo 5, so index 5 uses the case 0 key,
	    // and the result is interned.
	    for (int i = 0, len = currentString.length; i < len; i++) {
	        currentString[i] ^= switch (i % 5) {
	            case 0: yield 55;
	            case 1: yield 115;
	            case 2: yield 107;
	            case 3: yield 119;
	            default: yield 39;
	        };
	    }
	    return new String(currentString).intern();
	}

	static {
	    // The loop runs exactly twice. The first pass, with currentOffset at -1, stores
	    // messages[0] and sets currentOffset to 0. The second pass stores messages[1] and exits
	    // through the label.
	    messages = new String[2];
	    String tempString = "";
	    String decoded;
	    int currentOffset = -1;

	    decodeLoop:
        while (true) {
            decoded = decodeString(decodeChars(tempString));

            switch (currentOffset + 1) {
                case 1 -> {
                    messages[1] = decoded;
                    break decodeLoop;
                }
                case 0 -> {
                    messages[0] = decoded;
                    currentOffset = 0;
                    tempString = "";
                }
            }
        }
	    slf = LogConfig.getLogger(decodeString(decodeChars("")));
	    title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	}
}
