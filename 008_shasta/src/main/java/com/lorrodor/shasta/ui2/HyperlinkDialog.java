/*
 * Shows HTML text in a single-button dialog, with an optional listener for hyperlink events in
 * that text. The constructors store the content and listener, then call initDialog. createContent
 * wraps an HtmlMessagePane, built with WIDTH (400), in a BorderLayout panel and registers the
 * listener on that pane.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.HtmlMessagePane;
import com.lorrodor.shasta.dialogs2.SingleButtonDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

public class HyperlinkDialog extends SingleButtonDialog
{
    private static final int WIDTH = 400;
    
    private String htmlContent;
    
    private HyperlinkListener linkListener;
    
    public HyperlinkDialog(Frame parent, String title, String content, boolean modal)
    {
        this(parent, title, content, modal, null);
    }

    
    public HyperlinkDialog(Frame parent, String title, String content, boolean modal, HyperlinkListener listener)
    {
        super(parent, title, modal, false);

        htmlContent = content;
        linkListener = listener;
        
        // The fields are assigned before this call because createContent reads them.
        initDialog();
    }

    @Override
    protected JComponent createContent()
    {
        JPanel content = new JPanel(new BorderLayout());
        
        HtmlMessagePane messagePanel = ComponentFactory.createHtmlPane(htmlContent, WIDTH);
        messagePanel.addHyperlinkListener(linkListener);
        content.add(messagePanel, layoutPosition);

        return content;
    }

    
    private static final String layoutPosition = "".intern();
}
