package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;


import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A section panel holds a content panel 
 * inside an empty border with the 
 * default insets.
 */
public class SectionPanel extends JPanel {
    private static final ThemeMetrics borderConfig =
            ThemeMetrics.getInstance();
    private JPanel content;
    private static String layoutConstraint = "";
    
    
    static {
        layoutConstraint = decodeChars(
            layoutConstraint.toCharArray()).intern(); 
    }

    /**
     * Creates a section panel with an empty title.
     */
    public SectionPanel() {
        this("");
    }
    
    
    /**
     * Creates a section panel. The titled border 
     * set first is replaced by an empty border 
     * with the default insets.
     * 
     * @param title the title for this section panel
     */
    public SectionPanel(String title) {
        super();
        
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(title));
        content = new JPanel();
        setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
        add(content, layoutConstraint);
    }
    
    
    /**
     * Gets the content panel where controls 
     * are free to be laid out.
     * 
     * @return the content panel to get
     */
    public JPanel getContent() {
        return content;
    }
    
    
    //XOR with a repeating five-value key
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 15;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 3;
                break;
            case 3:
                key = 8;
                break;
            default:
                key = 105;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
