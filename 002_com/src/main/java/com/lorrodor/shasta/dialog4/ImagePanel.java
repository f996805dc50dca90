/*
 * Lays out a white panel whose minimum and preferred size equal a shared header image. A bold
 * title runs across the top, a caller-supplied icon sits at the left below it and a wrapped
 * message fills the rest. The header image is loaded once by the static initializer and painted at
 * the top-left corner before the child components, so the labels appear over it.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Class ImagePanel provides a simple image panel.
 * 
 */
public class ImagePanel extends JPanel
{
    //
    // Instance members
    //
    private static final Icon headerIcon;

    static
    {
        QResourceManager rm = QResourceManager.getInstance();

        char headerStr[] = "".toCharArray();
        for (int i = 0, l= headerStr.length; i < l; i++)
            headerStr[i] ^= i % 5 == 0 ? 121 : i % 5 == 1 ? 111 :
                    i % 5 == 2 ? 55 : i % 5 == 3 ? 42 : 115;
        // Loaded once for the class; every constructor reads its size, so it must be non-null.
        headerIcon = rm.getImage(new String(headerStr).intern());
    }

    /**
     * Instantiates a new title image panel.
     * 
     * 
     * @param clientIcon the icon
     * @param title the title
     * @param message the message
     */
    public ImagePanel(Icon clientIcon, String title, String message)
    {
        super(new GridBagLayout());

        Dimension size = new Dimension(headerIcon.getIconWidth(), headerIcon.getIconHeight());
        setMinimumSize(size);
        setPreferredSize(size);
        setBackground(Color.WHITE);

        GridBagConstraints c = new GridBagConstraints();

        // paint header label
        JLabel headerLabel = ComponentFactory.createBoldLabel(title);
        Font font = headerLabel.getFont();
        headerLabel.setFont(font.deriveFont(Font.BOLD, 12.f));

        c.gridx = 0;    c.gridy = 0;
        c.gridwidth = 2;
        // The title spans both columns, 6 pixels from the top and 10 from each side.
        c.insets = new Insets(6, 10, 0, 10);
        c.anchor = GridBagConstraints.NORTHWEST;
        add(headerLabel, c);

        // paint image
        c.gridy = 1;
        // c.insets is the Insets object created for the title, so only its top changes here; left
        // and right stay 10.
        c.gridwidth = 1;    c.insets.top = 10;
        add(new JLabel(clientIcon), c);

        // paint message
        c.gridx = 1;    c.weightx = 1;   c.weighty = 1;
        c.insets.top = 15;
        c.fill = GridBagConstraints.BOTH;
        // Text width is the panel width minus the icon width minus twice the 20 pixels of side
        // insets; a 400-wide header and a 48-wide icon give 400 - 48 - 40 = 312.
        add(ComponentFactory.createTextArea(message,
               size.width-clientIcon.getIconWidth()-(c.insets.left+c.insets.right)*2), c);
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintChildren(java.awt.Graphics)
     */
    @Override
    protected void paintChildren(Graphics g)
    {
        // Swing calls paintChildren after painting the background and border, so the image covers
        // the white fill but lies under the labels.
        headerIcon.paintIcon(this, g, 0, 0);
        super.paintChildren(g);
    }

}
