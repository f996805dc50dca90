/*
 * Shows a text file from the installation directory, read-only, in a modal, resizable 600 by 400
 * dialog. createContent reads the file line by line into a white text area inside a scroll pane.
 * Any failure while reading is logged and passed to handleContentError, and the area is left
 * empty. The title, the logger name, the error message and the file name come from strings decoded
 * at class load. The static getTextArea accessor lets code in the package, such as the component
 * listener added in the constructor, reach the text area.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.dialog2.BaseDialog2;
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

public class TextFileDialog extends BaseDialog2
{
    private static final Logger log = DebugLog.getLogger(decodeString(decodeChars("")));
    private static final String title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    protected JButton closeButton;
    private JTextArea textArea;
    private static final String[] strings;

    static
    {
        String[] decoded = new String[2];
        decoded[0] = decodeString(decodeChars(""));

        decoded[1] = decodeString(decodeChars(""));

        strings = decoded;
    }

    /**
     * Resizing and the size are set before initDialog, and the component listener is given this
     * dialog.
     */
    public TextFileDialog(Dialog owner)
    {
        super(owner, title, true);
        setResizable(true);
        setSize(600, 400);
        initDialog();
        addComponentListener(new TextFileDialogListener(this));
    }

    @Override
    protected JComponent createContent()
    {
        BufferedReader reader = null;
        String text = "";
        try
        {

            // The path is the installation directory, the platform separator and the decoded file
            // name in strings[1].
            String fileName = QSystemUtilities.getInstallDirectory() + File.separator + strings[1];
            reader = new BufferedReader(new FileReader(fileName));
            StringBuffer buffer = new StringBuffer();

            String line;
            // readLine strips line terminators and each line is re-appended with a newline, so the
            // text always uses newline endings and ends with one after a non-empty read.
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
                buffer.append("\n");
            }
            text = buffer.toString();
        }
        catch (Exception e)
        {
            log.error(strings[0], e);
            handleContentError();
        }
        finally
        {
            // The finally block closes the reader on both the success path and the failure path.
            StreamUtils.closeQuietly(reader);
        }
        this.textArea = LabelFactory.createTextArea(text);
        this.textArea.setOpaque(true);
        this.textArea.setBackground(Color.WHITE);
        this.textArea.setMargin(new Insets(10, 10, 10, 10));
        JScrollPane scrollPane = new JScrollPane(this.textArea);
        // Requests the top-left origin of the area so the view opens at the start of the text.
        scrollPane.scrollRectToVisible(new Rectangle(0, 0));

        return scrollPane;
    }

    static JTextArea getTextArea(TextFileDialog dialog) {
        return dialog.textArea;
    }

    /**
     * Same scheme as decodeString: a one-character input gets an extra XOR with the slot-4 key of
     * 119.
     */
    private static char[] decodeChars(String source)
    {
        char[] sourceChars = source.toCharArray();
        if (sourceChars.length == 1)
        {
            sourceChars[0] ^= 119;
        }
        return sourceChars;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        int index = 0;
        while (index < length)
        {
            int pos = index;
            char c = chars[pos];
            int slot = index % 5;
            int key;
            if (slot == 0)
            {
                key = 2;
            }
            else if (slot == 1)
            {
                key = 38;
            }
            else if (slot == 2)
            {
                key = 33;
            }
            else if (slot == 3)
            {
                key = 6;
            }
            else
            {
                key = 119;
            }
            chars[pos] = (char) (c ^ key);

            index++;
        }
        return new String(chars).intern();
    }
}
