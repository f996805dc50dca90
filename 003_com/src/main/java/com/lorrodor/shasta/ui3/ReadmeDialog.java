/*
 * Shows a modal, resizable dialog with the contents of a text file from the shared data directory.
 * The constructor sizes the dialog, calls buildDialog and attaches a ReadmeScrollAdapter. The
 * buildContent override reads the file, logs any failure and passes it to handleError, then
 * returns the text in a white, padded text area inside a scroll pane. The file name, the log
 * message, the logger name and the title key are all built when the class loads, by passing
 * literals through toXorChars and then fromXorChars.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.gui.dialog.ContentDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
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

public class ReadmeDialog extends ContentDialog {

	/**
	 * Index 0 is the message logged on a read failure, and index 1 is the file name appended to
	 * the shared data directory.
	 */
	private static final String[] messages = {
        fromXorChars(toXorChars("")), //$NON-NLS-1$
        fromXorChars(toXorChars("")), //$NON-NLS-1$
    };

    private static final Logger log = DebugLog.getLogger(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    private static final String title = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    protected JButton button;

    private JTextArea textArea;

    /**
     * Creates the readme dialog.
     */
    public ReadmeDialog(Dialog owner) {
        super(owner, title, true);
        setResizable(true);
        setSize(600, 400);
        buildDialog();
        addComponentListener(new ReadmeScrollAdapter(this));
    }

    @Override
    protected JComponent buildContent() {
        // Read the content of the readme file
        String fileToParse = ""; //$NON-NLS-1$
        BufferedReader bis = null;

        try {
            // The path is the shared data directory, the platform separator, then messages[1].
            String readmeFilePath = QSystemUtilities.getSharedDataDir() + File.separator + messages[1];
            bis = new BufferedReader(new FileReader(readmeFilePath));
            String line = null;
            StringBuffer sb = new StringBuffer();
            // Each line is re-terminated with a newline, because readLine strips the line ending.
            while ((line = bis.readLine()) != null) {
                sb.append(line);
                sb.append("\n"); //$NON-NLS-1$
                // When ControlFlags.alternate is set, only the first line is kept.
                if (ControlFlags.alternate)
                    break;
            }
            fileToParse = sb.toString();

        }
        catch (Exception e) {
            // On any failure fileToParse stays empty, so the dialog still builds with a blank text
            // area.
            log.error(messages[0], e);
            handleError();
        }
        finally {
            // The reader is closed on both paths; bis may still be null here if opening the file
            // threw.
            StreamUtils.closeQuietly(bis);
        }

        // Build the text area
        textArea = ComponentFactory.createTextArea(fileToParse);
        textArea.setOpaque(true);
        textArea.setBackground(Color.WHITE);
        textArea.setMargin(new Insets(10, 10, 10, 10));

        JScrollPane scrollPane = new JScrollPane(textArea);
        // Scroll to the top-left corner
        scrollPane.scrollRectToVisible(new Rectangle(0, 0));

        return scrollPane;
    }

    // Accessor for the dialog's text area.
    static JTextArea getTextArea(ReadmeDialog dialog) {
        return dialog.textArea;
    }

    /**
     * Flips bits only in a single-character string, XOR-ing it with 0x7; any other length is
     * returned unchanged as a char array.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) chars[0] ^= 0x7;
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its index mod 5, so a three-char array is XORed
     * with 0x5b, 0x53 and 0x2 in turn. The result is interned.
     */
    private static String fromXorChars(char[] array) {
        for(int i = 0, length = array.length; i < length; i++) {
            int v;
            switch(i%5) {
                case 0:
                    v = 0x5b;
                    break;
                case 1:
                    v = 0x53;
                    break;
                case 2:
                    v = 0x2;
                    break;
                case 3:
                    v = 0x4c;
                    break;
                default:
                    v = 0x7;
                    break;
            }
            array[i]^=v;
        }
        return new String(array).intern();
    }
}
