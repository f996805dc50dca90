package com.lorrodor.shasta.ui4;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.HtmlPane;

/**
 * Simple dialog for showing content sensitive messages
 * <p>
 */
@SuppressWarnings("serial")
public final class HtmlDialog extends TwoButtonDialog2
{
	/** default width for the dialog */
    private static final int DEFAULT_WIDTH = 400;

    
    /**
     * width to use to show this dialog
     */
    private int width = HtmlDialog.DEFAULT_WIDTH;


    /**
     * text to use as main content of this panel
     */
    private String content;
    
    
    /**
     * optional hyperlink listener
     */
    private HyperlinkListener linkListener;


    
    /**
     * creates new instance
     * @param parent parent
     * @param title title to use
	 * @param content content message
     * @param modal if modal, set to true
     */
    public HtmlDialog(Frame parent, String title, String content, boolean modal)
    {
        this(parent, title, content, modal, HtmlDialog.DEFAULT_WIDTH, null);
    }


    /**
     * creates new instance
     * @param parent parent
     * @param title title to use
	 * @param content content message
     * @param modal if modal, set to true
     * @param width width to use
     */
    public HtmlDialog(Frame parent, String title, String content, boolean modal, int width)
    {
        this(parent, title, content, modal, width, null);
    }


    /**
     * creates new instance
     * @param parent parent
     * @param title title to use
	 * @param content content message
     * @param modal if modal, set to true
     * @param listener hyper link listener to use
     */
    public HtmlDialog(Frame parent, String title, String content, boolean modal, HyperlinkListener listener)
    {
        this(parent, title, content, modal, HtmlDialog.DEFAULT_WIDTH, listener);
    }


    /**
     * creates new instance
     * @param parent parent
     * @param title title to use
	 * @param content content message
     * @param modal if modal, set to true
     * @param width width to use
     * @param listener hyper link listener to use
     */
    public HtmlDialog(Frame parent, String title, String content, boolean modal, int width, HyperlinkListener listener)
    {
        super(parent, title, modal, false);
        
        // adjust instance variables
        this.width = width;
        this.content = content;
        this.linkListener = listener;
        
        // build UI
        layoutComponents();
    }


    /**
     * adds content to this dialog
     */
    @Override
    protected JComponent createMainComponent()
    {
        // craete main panel
        JPanel panel = new JPanel(new BorderLayout());
        
        // prepare main content
        HtmlPane pane = DialogFactory.createLinkTextWidth(this.content, width);
        pane.addHyperlinkListener(linkListener);
        
        // add content to panel
        panel.add(pane, strings);
        
        return panel;
    }
    
    
    /**
     * XOR-decodes the stored text
     */
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            switch (i % 5)
            {
                case 0: chars[i] ^= 41; break;
                case 1: chars[i] ^= 28; break;
                case 2: chars[i] ^= 52; break;
                case 3: chars[i] ^= 70; break;
                default: chars[i] ^= 117; break;
            }
        }
        return new String(chars).intern();
    }
    
    
  static private final String strings = decode("");
  
  }
