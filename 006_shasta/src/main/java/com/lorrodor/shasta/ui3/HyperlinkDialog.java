package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.BaseDialog2;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.LabelFactory;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

/**
 * HyperlinkDialog is a dialog showing HTML text whose hyperlinks are reported to a listener.
 */

public class HyperlinkDialog extends BaseDialog2 {

    private static final int DEFAULT_WIDTH = 300;

    private String content;
    private HyperlinkListener linkListener;


    private static final String constraint = decode("");

    /**
     * Constructs a HyperlinkDialog without a hyperlink listener.
     *
     * @param parent Frame
     * @param title the title of the dialog
     * @param content the content message
     * @param modal whether the dialog is modal
     */
    public HyperlinkDialog(Frame parent, String title, String content, boolean modal) {
        this(parent, title, content, modal, null);
    }

    /**
     * Constructs a HyperlinkDialog.
     *
     * @param parent Frame
     * @param title the title of the dialog
     * @param content the content message
     * @param modal whether the dialog is modal
     * @param linkListener HyperlinkListener
     */
    public HyperlinkDialog(Frame parent, String title, String content, boolean modal, HyperlinkListener linkListener) {
        super(parent, title, modal, false);

        this.content = content;
        this.linkListener = linkListener;

        initialize();
    }

    /**
     * Creates the custom content portion, which is hyperlink text.
     *
     * @return JComponent
     */
    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new BorderLayout());

        HtmlPane pane = LabelFactory.createHtmlPane(content, DEFAULT_WIDTH);
        pane.addHyperlinkListener(linkListener);

        panel.add(pane, constraint);

        return panel;

    }

    /**
     * Decodes a masked string.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 15;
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
