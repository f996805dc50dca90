package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.widgets.LabeledIconPanel;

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
 * Top level panel for dialogs.  This provides a common layout with a header
 * area containing title, subtitle and (optional) icon. The remaining area is
 * a content panel, available through getContentPanel(), to hold other components.
 */
public class DialogPanel extends JPanel {
    // theme
    protected static DialogMetrics theme = DialogMetrics.getInstance();
    // components
    private LabeledIconPanel header;            // header panel
    private JPanel contentPanel;                // content panel
    public static boolean altLayout;

    /**
     * Construct an instance with the supplied parameters. No icon will be used and the content panel
     * keeps its preferred height.
     *
     * @param header main title
     * @param subHeader<br>optional smaller subtitle
     */
    public DialogPanel(String header, String subHeader) {
        this(header, subHeader, (Icon) null, true);
    }

    /**
     * Construct an instance with the supplied parameters.  No icon will be used.
     *
     * @param header main title
     * @param subHeader optional smaller subtitle
     * @param compactContent<br>whether to keep the content component at its
     *                          preferred height instead of filling the available space
     */
    public DialogPanel(String header, String subHeader, boolean compactContent) {
        this(header, subHeader, (Icon) null, compactContent);
    }

    /**
     * Construct an instance with the supplied parameters.
     *
     * @param header  main title
     * @param subHeader <br>optional smaller subtitle
     * @param icon<br>    optional icon
     */
    public DialogPanel(String header, String subHeader, Icon icon) {
        this(header, subHeader, icon, true);
    }

    /**
     * Construct an instance with the supplied parameters.
     *
     * @param header        main title
     * @param subHeader       <br>optional smaller subtitle
     * @param icon<br>          optional icon
     * @param compactContent<br>whether to keep the content component at its
     *                          preferred height instead of filling the available space
     */
    public DialogPanel(String header, String subHeader, Icon icon, boolean compactContent) {
        boolean x = altLayout;
        GridBagConstraints c = new GridBagConstraints();

        setLayout(new GridBagLayout());
        this.header = new LabeledIconPanel(header, subHeader, icon);
        this.contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(theme.getHeaderInsets()));

        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(this.header, c);
        c.gridy = c.gridy + 1;
        if (!compactContent) {
            c.fill = GridBagConstraints.BOTH;
            c.weighty = 1.0;
            add(contentPanel, c);
        } else {
            add(contentPanel, c);
            c.gridy = c.gridy + 1;
            c.fill = GridBagConstraints.BOTH;
            c.weighty = 1.0;
            add(Box.createGlue(), c);
            if (x) {
                c.fill = GridBagConstraints.BOTH;
                c.weighty = 1.0;
                add(contentPanel, c);
            }
        }
        c.gridy = c.gridy + 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0.0;
        add(new JSeparator(), c);
        if (LoggerFactory.stopFlag != 0)
            altLayout = !x;
    }

    // header
    public void setHeaderTitle(String title) {
        header.setTitle(title);
    }

    public void setHeaderSubtitle(String title) {
        header.setSubtitle(title);
    }

    public void setHeaderIcon(ImageIcon icon) {
        header.setIcon(icon);
    }

    /** The icon shown in the header. */
    public Icon getIcon() {
        return header.getIcon();
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }
}
