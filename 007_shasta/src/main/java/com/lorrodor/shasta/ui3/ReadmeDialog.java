/*
 * Shows the text of a file under the application root directory in a scrollable white text area
 * inside a single-button dialog. shouldShow decides, on Mac only, whether to show it, based on a
 * stored boolean preference. createMainComponent reads the file line by line and keeps an empty
 * text, and calls cancel, if opening or reading fails. The logger name, title key, file name,
 * error message and preference key all come from strings decoded at class load.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.SingleButtonDialog;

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
 * Dialog that displays a text file from the installation directory.
 * 
 */
public class ReadmeDialog extends SingleButtonDialog {

    /**
     * Log.
     */
    private static final Logger log;
    static {
        log = LoggerFactory.getLogger(decode(decodeChars("")));
    }

    /**
     * Dialog title.
     */
    private static final String title;
    static {
        title = QResourceManager.getInstance().getString(
                decode(decodeChars("")));
    }

    /**
     * The text area in which the file content is displayed.
     */
    private JTextArea textArea;

    /**
     * Dialog button.
     */
    protected JButton closeButton;

    /**
     * Array of decoded strings.
     */
    private static final String[] decodedStrings = new String[] {
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
    };

    /**
     * On Mac OS, shows the dialog once and remembers the answer.
     * 
     * @return whether the user accepted
     */
    public static boolean shouldShow() {
        // On any other system this returns true without showing a dialog.
        if (QSystemUtilities.isMac()) {
            final boolean ignore = XmlPreferences.getInstance().getBooleanOrDefault(
                    decodedStrings[2], false);
            // A stored true skips the dialog; a stored false or a missing key (default false)
            // shows it again.
            if (ignore) {
                return true;
            }
            final boolean show = (new ReadmeDialog(BaseApplication
                    .getInstance().getFrame())).showModal();
            // The answer is saved either way, so accepting is remembered while declining leads to
            // the dialog being shown again on the next call.
            XmlPreferences.getInstance().setBoolean(decodedStrings[2], show);
            return show;
        }
        return true;
    }

    /**
     * Constructor.
     * 
     * @param owner
     *            the parent of this dialog.
     */
    public ReadmeDialog(final Dialog owner) {
        super(owner, title, true);
        setResizable(true);
        setSize(600, 400);

        centerDialog();
        // Only the Dialog-owned constructor adds this listener; the Frame constructor, which
        // shouldShow uses, does not.
        addComponentListener(new VisibleScrollAdapter(this));
    }

    /**
     * Constructor.
     * 
     * @param owner
     *            the parent frame of this dialog.
     */
    public ReadmeDialog(final Frame owner) {
        super(owner, title, true);
        setResizable(true);
        setSize(500, 400);

        centerDialog();
    }

    /**
     * Reads the file and puts its text into a scrollable text area.
     * 
     * @return the scroll pane with text area
     */
    @Override
    protected JComponent createMainComponent() {
        // text starts empty, so the text area is still built when the file cannot be opened or
        // read.
        String text = ""; //$NON-NLS-1$
        BufferedReader in = null;

        boolean debug = (LoggerFactory.stopFlag != 0);
        // Open the file
        try {
            // The path is the root directory, the platform separator and decodedStrings[0], joined
            // in that order.
            final String f = QSystemUtilities.getRootDir()
                    + (File.separator + decodedStrings[0]);
            in = new BufferedReader(new FileReader(f));

            final StringBuffer sb = new StringBuffer();
            String s;
            // Each line is appended followed by a newline, and the buffer becomes the text only
            // when readLine returns null at end of file. The loop repeats only while
            // LoggerFactory.stopFlag is zero.
            do {
                s = in.readLine();
                if (s == null) {
                    text = sb.toString();
                    break;
                }
                sb.append(s);
                sb.append("\n"); //$NON-NLS-1$
            } while (!debug);

        } catch (Exception ex) {
            // Any exception from opening or reading is logged with decodedStrings[1] as the
            // message, and then cancel is called.
            log.error(decodedStrings[1], ex);
            cancel();
        } finally {
            // Runs whether or not reading succeeded; in is still null here if the FileReader
            // constructor threw.
            StreamUtils.closeQuietly(in);
        }

        textArea = ComponentFactory.createTextArea(text);
        textArea.setOpaque(true);
        textArea.setBackground(Color.WHITE);
        textArea.setMargin(new Insets(10, 10, 10, 10));

        final JScrollPane pane = new JScrollPane(textArea);
        // Rectangle(0, 0) is an empty rectangle at the origin, so this asks for the top-left of
        // the text to be visible.
        pane.scrollRectToVisible(new Rectangle(0, 0));

        return pane;
    }

    /**
     * Gives other classes in the package read access to the private text area.
     */
    static JTextArea getTextArea(final ReadmeDialog dialog) {
        return dialog.textArea;
    }

    /**
     * Only an input of exactly one character is XORed with the fixed mask; other inputs pass
     * through unchanged.
     */
    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x5f);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key cycling over five values by index mod 5, then interns the
     * result.
     */
    private static String decode(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            final char[] target = chars;
            final int index = i;
            final char c = target[index];
            char c1;
            switch (i % 5) {
            case 0:
                c1 = 105;
                break;
            case 1:
                c1 = 93;
                break;
            case 2:
                c1 = 125;
                break;
            case 3:
                c1 = 72;
                break;
            default:
                c1 = 95;
                break;
            }
            target[index] = (char) (c ^ c1);
        }

        return new String(chars).intern();
    }
}
