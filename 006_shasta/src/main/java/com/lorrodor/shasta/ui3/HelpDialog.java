package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.BaseDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.DebugLog;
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
 * HelpDialog is a modal dialog for viewing the help file.
 */

public class HelpDialog extends BaseDialog2 {

    protected JButton button;
    private JTextArea textArea;

    private static final String[] strings = new String[]{decode(prepare("")), decode(prepare(""))};
    private static final Logger logger = DebugLog.getLogger(decode(prepare("")));
    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));

    /**
     * Display a modal help dialog relative to a dialog.
     *
     * @param parent the parent dialog
     */
    public HelpDialog(final Dialog parent) {
        super(parent, title, true);

        setResizable(true);
        setSize(500, 400);

        buildDialog();

        addComponentListener(new ScrollOnShowAdapter(this));
    }

    /**
     * Display a modal help dialog relative to a frame.
     *
     * @param parent the parent frame
     */
    public HelpDialog(final Frame parent) {
        super(parent, title, true);

        setResizable(true);
        setSize(500, 400);

        buildDialog();
    }

    @Override
    protected JComponent createContent() {
        String text = "";
        BufferedReader reader = null;
        try {

            // Loads the help file

            String name = StringUtils2.capitalize(Application.getInstance().getLabel());
            String filename = QSystemUtilities.getRootDir() + File.separator + name + strings[1];

            reader = new BufferedReader(new FileReader(filename));

            StringBuffer buf = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buf.append(line).append("\n");
            }

            text = buf.toString();
        } catch (Exception ex) {
            logger.error(strings[0], ex);
            handleError();
        } finally {
            StreamUtils.closeQuietly(reader);
        }

        // Create the component which displays the text scrollably

        textArea = DialogFactory.createWrappedText(text);
        textArea.setOpaque(true);
        textArea.setBackground(Color.WHITE);
        textArea.setMargin(new Insets(10, 10, 10, 10));

        final JScrollPane paneScrollPane = new JScrollPane(textArea);
        paneScrollPane.scrollRectToVisible(new Rectangle(0, 0));

        return paneScrollPane;
    }

    /**
     * Returns the text area of a help dialog.
     *
     * @param dialog the help dialog
     * @return the text area
     */
    static JTextArea getTextArea(HelpDialog dialog) {
        return dialog.textArea;
    }

    /**
     * Turns a masked string into its characters, adjusting single-character strings.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    /**
     * Decodes masked characters into a string.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
