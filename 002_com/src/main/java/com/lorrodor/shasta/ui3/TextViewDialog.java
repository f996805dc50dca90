/*
 * Shows the text of one file in a modal, resizable, 500 by 400 dialog with a single button.
 * createContent builds the file path from the data directory and the capitalized application
 * label, reads the file line by line into a string, and places it in a white, padded text area
 * inside a scroll pane. If reading fails, the error is logged and the dialog cancelled, but the
 * text area is still built with whatever text had been set. The static getTextArea lets other
 * classes in the package reach the area.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.SingleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.LogUtil;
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

/**
 * A dialog for displaying the text of a file.
 */

public class TextViewDialog extends SingleButtonDialog {
    /**
     * labels[0] is appended to the file name to form the path; labels[1] is the message logged
     * when reading fails.
     */
    private static final String[] labels = {
        decode(prepare("")),
        decode(prepare(""))
    };

    private static final Logger LOG = LogUtil.getLogger(decode(prepare("")));
	
    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));

	protected JButton closeButton;

    private JTextArea textArea;

	/**
	 * Constructs the dialog component.
	 *
	 * @param parent a reference to java.awt.Dialog interface
	 */
	public TextViewDialog(Dialog parent) {
		super(parent, title, true);
        setResizable(true);
        setSize(500, 400);
        centerOnScreen();
        
        // Only this constructor registers the listener; the Frame constructor does not.
        addComponentListener(new ScrollOnShowListener(this));
	}
	
	/**
	 * Constructs the dialog component.
	 *
	 * @param parent a reference to java.awt.Frame interface
	 */
	public TextViewDialog(Frame parent) {
		super(parent, title, true);
        setResizable(true);
        setSize(500, 400);
        centerOnScreen();
	}

    /**
     * Constructs the dialog content.
     * 
     * @return the dialog content component interface
     */
	@Override
	protected JComponent createContent() {
	    // text keeps this empty starting value unless reading reaches the end of the file.
	    String text = "";
	    BufferedReader textReader = null;
	    try {
            String name = StringUtils2.capitalize(Application.getInstance().getLabel());
            String path = QSystemUtilities.getDataDirectory() + File.separator + name + labels[0];
    		textReader = new BufferedReader(new FileReader(path));    
    		StringBuffer buffer = new StringBuffer();
    		while (true) {
    			String line = textReader.readLine();
                if(line != null) {
                    buffer.append(line);
                    buffer.append("\n");   
                    // When Flags.mode is 0, every line is read and followed by a newline, and text
                    // is assigned only once readLine returns null.
                    if(Flags.mode == 0) {
                        continue;
                    } 
                    break;
                }    			
                text = buffer.toString();
				break;
			}
		} catch (Exception exception) {
            // Any exception, such as a missing file, is logged and cancel() is called; the method
            // still goes on to build and return the content.
            LOG.error(labels[1], exception);
			cancel();
		} finally {
            // Runs after both success and failure; textReader is still null if opening the file
            // threw.
            StreamUtils.closeQuietly(textReader);
		}
	    textArea = ComponentFactory.createTextArea(text);
        textArea.setOpaque(true);
        textArea.setBackground(Color.WHITE);
        textArea.setMargin(new Insets(10, 10, 10, 10));
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.scrollRectToVisible(new Rectangle(0, 0)); 
        return scrollPane;
	}
	
    /**
     * Returns null until createContent has run.
     */
    static JTextArea getTextArea(TextViewDialog dialog) {
        return dialog.textArea;
    }

    /**
     * Prepares an encoded string for decoding.
     */
    private static char[] prepare(String text) {
        // A one-character input is XORed with 0xf before decode runs; other inputs pass through
        // unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    /**
     * Decodes a string masked with a repeating five-value key.
     */
    private static String decode(char[] chars) {
        // Each char is XORed with a key chosen by its index mod 5, cycling through 115, 103, 68,
        // 97 and 15. For example, index 6 gives 6 % 5 = 1, so key 103.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
