package com.lorrodor.shasta.dialog3;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.MessagePanel;
import com.lorrodor.shasta.view.Node;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
* Stock panel for organizing pages: a header with a title and description,
* a body, and a separator at the bottom.
*/
public class SectionPanel extends JPanel {
    
    // ********************************
    // ******* Member Variables *******
    // ********************************
    
     /**
    * The theme metrics.
    */
    protected static ThemeMetrics metrics = ThemeMetrics.getInstance();
    
    /**
    * Panel to hold the header.
    */
    private MessagePanel header;

    /**
    * Panel to hold the body.
    */
    private JPanel body;

    /**
    * Shared flag checked by the layout code; each new panel toggles it
    * while <code>Node.globalCounter</code> is nonzero.
    */
    public static boolean debugMode;


    // ****************************
    // ******* Constructors *******
    // ****************************

    /**
    * Create an SectionPanel with a title, a description, and glue fil
    * to stack the panels.  This style of panel does not contain an image.
    * @param t the title for the section
    * @param d the description
    */
    public SectionPanel(String t, String d) {
        this(t, d, (Icon)null, true);
    }

    /**
    * Create an SectionPanel with a title, a description, and glue fil
    * to stack the panels.  This style of panel does not contain an image.
    * <i>Note:</i> The optional glue feature is provided in case we need to
    * adjust layout.
    * @param t the title for the section
    * @param d the description
    * @param addGlue - layout needed to stacking
    */
    public SectionPanel(String t, String d, boolean addGlue) {
        this(t, d, (Icon)null, addGlue);
    }

    /**
    * Create an SectionPanel with a title, a description, and glue fil
    * to stack the panels.  This style of panel contains an image.
    * @param t the title for the section
    * @param d the description
    * @param i the icon to use in the upper right corner
    */
    public SectionPanel(String t, String d, Icon i) {
        this(t, d, i, true);
    }

    /**
    * Create an SectionPanel with a title, a description, and glue fil
    * to stack the panels.  This style of panel contains an image.
    * <i>Note:</i> The optional glue feature is provided in case we need to
    * adjust layout.
    * @param t the title for the section
    * @param d the description
    * @param i the icon to use in the upper right corner
    * @param addGlue - layout needed to stacking
    */
    public SectionPanel(String t, String d, Icon i, boolean addGlue) {
        super();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(new GridBagLayout());
        header = new MessagePanel(t, d, i);
        body = new JPanel(new BorderLayout());
        body.setBorder(new EmptyBorder(metrics.getTabInsets()));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        add(header, constraints);
        constraints.gridy++;
        if (addGlue) {
            add(body, constraints);
            constraints.gridy++;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weighty = 1.0;
            add(Box.createGlue(), constraints);
            if (SectionPanel.debugMode) {
                constraints.fill = GridBagConstraints.BOTH;
                constraints.weighty = 1.0;
                add(body, constraints);
            }
        } else {
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weighty = 1.0;
            add(body, constraints);
        }
        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0.0;
        add(new JSeparator(), constraints);
        if (Node.globalCounter != 0) {
            SectionPanel.debugMode = !SectionPanel.debugMode;
        }
    }

    /**
    * Change this SectionPanel's Title.
    * @param text the new title
    */
    public void setTitle(String text) {
        header.setTitle(text);
    }

    /**
    * Change the Description.
    * @param text the new description
    */
    public void setDescription(String text) {
        header.setMessage(text);
    }

    /**
    * Set the icon (not used often).
    * @param icon the new Icon
    */
    public void setIcon(ImageIcon icon) {
        header.setIcon(icon);
    }
    
    /**
    * Get this SectionPanel's body.
    * @return the SectionPanel body
    */
    public JPanel getBody() {
        return body;
    }
}
