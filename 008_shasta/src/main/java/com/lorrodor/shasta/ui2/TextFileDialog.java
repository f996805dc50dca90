/*
 * Modal, resizable single-button dialog that reads a text file under the application root
 * directory and shows it in a scrollable white text area. createContentPanel builds the path from
 * QSystemUtilities.getRootDir and a decoded file name, then reads the file line by line. On any
 * failure it logs the error and calls closeDialog, yet still returns the area. The constructor
 * sizes the dialog to 600 by 400, updates its location and attaches a TextFileDialogListener, and
 * getTextArea gives package classes access to the area.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QSystemUtilities;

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

//===========================================================================
// text file dialog: show plain text file inside

public class TextFileDialog extends com.lorrodor.shasta.dialogs2.SingleButtonDialog
{
    // logger

    private static final Logger log = com.lorrodor.shasta.util.LogHelper
            .getLogger(decode(toChars("")));

    // resources

    private final static String titleText = QResourceManager.getInstance().getString(
            decode(toChars("")));
    /**
     * From how they are used, messages[0] is the log text for a failed read and messages[1] is the
     * file name appended to the root directory.
     */
    private static final String[] messages = { decode(toChars("")),
            decode(toChars("")) };

    // UI and app objects

    private JTextArea textArea;
    protected JButton closeButton;

    //---------------
    //  c'tor
    //---------------

    public TextFileDialog(Dialog owner)
    {
        super(owner, titleText, true);
        // setSize runs before updateLocation, so the placement sees the final 600 by 400 size.
        setResizable(true);
        setSize(600, 400);
        updateLocation();

        addComponentListener(new TextFileDialogListener(this));
    }

    //-----------------------------------------------------------------------
    // BasicDialog: content panel creation

    @Override
    protected JComponent createContentPanel()
    {
        String fileContent = "";
        BufferedReader reader = null;

        try
        {
            String fileName = QSystemUtilities.getRootDir() + File.separator
                    + messages[1];

            reader = new BufferedReader(new FileReader(fileName));
            String line = null;
            StringBuffer sb = new StringBuffer();

            while ((line = reader.readLine()) != null)
            {
                // Because readLine strips line endings, each line gets a single \n back. CRLF
                // files therefore come out with \n only, and a last line without a newline gains
                // one.
                sb.append(line).append("\n");
            }
            // fileContent is set only after the whole file is read, so a failure part way through
            // leaves the area empty rather than partly filled.
            fileContent = sb.toString();
        }
        catch (Exception ex)
        {
            log.error(messages[0], ex);
            closeDialog();
        }
        finally
        {
            // Closing in finally covers both the success and failure paths. If the FileReader
            // constructor threw, reader is still null here.
            com.lorrodor.shasta.util.IoUtils.closeQuietly(reader);
        }

        textArea = com.lorrodor.shasta.ui.ComponentFactory
                .createTextArea(fileContent);
        textArea.setOpaque(true);
        textArea.setBackground(Color.WHITE);
        final Insets insets = new Insets(10, 10, 10, 10);
        textArea.setMargin(insets);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.scrollRectToVisible(new Rectangle(0, 0));

        return scrollPane;
    }

    /**
     * Static package accessor for the text area. It returns null until createContentPanel has run.
     */
    static JTextArea getTextArea(TextFileDialog dialog)
    {
        return dialog.textArea;
    }

    //-----------------------------------------------------------------------
    // string decoding

    private static char[] toChars(String s)
    {
        // Returns the characters of s. A one-character string has that character XORed with 0x58
        // first; any other length passes unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 0x58;
        return cs;
    }

    private static String decode(char[] cs)
    {
        // Changes the array in place, XORing each character with one of five keys picked by its
        // position modulo 5, then interns the result. For example, position 6 uses the case 1 key,
        // 106.
        for (int i = 0; i < cs.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0: mask = 106; break;
                case 1: mask = 106; break;
                case 2: mask = 31; break;
                case 3: mask = 10; break;
                default: mask = 88; break;
            }
            cs[i] = (char)(cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

}
