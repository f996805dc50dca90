/*
 * Shows a given text in a read-only HtmlPane inside a scroll pane, in a single-button dialog that
 * can be resized. createContent reads the text field, which the constructor assigns before calling
 * buildLayout. The static block builds panelPosition, the BorderLayout constraint used for the
 * scroll pane. getTextArea gives code in the package access to the private pane.
 */
package com.lorrodor.shasta.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.lorrodor.shasta.dialogs2.SingleButtonDialog;
import com.lorrodor.shasta.ui.HtmlPane;

public class TextDialog extends SingleButtonDialog
{
    /**
     * These sizes apply to the scroll pane's preferred size, not to the dialog itself.
     */
    private static final int preferredWidth = 300;
    protected static final int preferredHeight = 200;
    private String text;
    private HtmlPane textArea;
    private static final String panelPosition;

    /**
     * Builds panelPosition by XORing each character of a literal with one of five keys chosen by
     * its index mod 5, then interns the result; createContent passes it to content.add as the
     * BorderLayout position.
     */
    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            switch (i % 5)
            {
            case 0 :
                c ^= 38;
                break;

            case 1 :
                c ^= 73;
                break;

            case 2 :
                c ^= 83;
                break;

            case 3 :
                c ^= 103;
                break;

            default:
                c ^= 92;
                break;
            }
            chars[i] = c;
        }
        panelPosition = new String(chars).intern();
    }

    public TextDialog(Frame owner, String title, String text, boolean modal)
    {
        super(owner, title, modal, false);
        this.text = text;
        buildLayout();

        setResizable(true);

        // The listener is created with this dialog; getTextArea below lets package code reach the
        // pane, which is otherwise private.
        addComponentListener(new TextDialogComponentListener(this));
    }

    @Override
    protected JComponent createContent()
    {
        // The text is set once here; later changes to the text field do not reach the pane.
        JPanel content = new JPanel(new BorderLayout());
        textArea = new HtmlPane();
        textArea.setEditable(false);
        textArea.setText(text);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
        content.add(scrollPane, panelPosition);
        return content;
    }

    /**
     * Static package-level accessor for the pane; it returns null until createContent has run.
     */
    static HtmlPane getTextArea(TextDialog textDialog)
    {
        return textDialog.textArea;
    }

}
