/*
 * Builds a fixed-size panel that draws a background image loaded once for all instances, with a
 * bold title row on top and, beneath it, a given icon beside an HTML message. The panel's minimum
 * and preferred sizes are the image's size, and the message pane's width is derived from that
 * size. Painting the image in paintChildren puts it above the panel's white background and below
 * the labels.
 */
package com.lorrodor.shasta.view;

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

//--------------------------------------------------------------------
/**
 * A panel that shows a bold title, an icon and a message on top of a
 * background image, sized to that image.
 */
public class bubble extends JPanel
{
    //----------------------------------------------------------------
    private static final String[] _encodedResourceKeys = new String[]
    {
        ""
    };

    //----------------------------------------------------------------
    private static final Icon icon;

    //----------------------------------------------------------------
    static
    {
        QResourceManager raw = QResourceManager.getInstance();
        for (int i = 0; i < _encodedResourceKeys.length; i++)
        {
            // Each character is XOR-ed with one of five values picked by position modulo five, and
            // the result replaces the entry in the same array.
            char[] rawkey = _encodedResourceKeys[i].toCharArray();
            for (int k = 0; k < rawkey.length; k++)
            {
                int cloak;
                switch (k % 5)
                {
                    case 0: cloak = 0x47;   break;
                    case 1: cloak = 0x41;   break;
                    case 2: cloak = 0x22;   break;
                    case 3: cloak = 0x51;   break;
                    default: cloak = 0x5D; break;
                }
                rawkey[k] = (char)(rawkey[k] ^ cloak);
            }
            _encodedResourceKeys[i] = new String(rawkey).intern();
        }
  
        // One image is shared by every bubble; the constructor reads its width and height to size
        // each panel.
        icon = raw.getImage(_encodedResourceKeys[0]);
    }

    //----------------------------------------------------------------
    public bubble(Icon displayIcon, String title, String body)
    {
        super(new GridBagLayout());

        // Sizing to the image keeps layouts from stretching the panel beyond the drawn background
        // when they honor the preferred and minimum sizes.
        Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
        setMinimumSize(size);
        setPreferredSize(size);
        setBackground(Color.WHITE);

        GridBagConstraints gbc = new GridBagConstraints();

        JLabel lbl = ComponentFactory.createLabel(title);
        // Keeps the label's font family and switches it to bold at 12 points.
        lbl.setFont(lbl.getFont().deriveFont(Font.BOLD, 12.0F));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(6, 10, 0, 10);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(lbl, gbc);

        gbc.gridy = 1;
        gbc.gridwidth = 1;
        // Reusing and changing the same constraints object works because GridBagLayout stores a
        // copy of the constraints when each child is added.
        gbc.insets.top = 10;
        add(new JLabel(displayIcon), gbc);
        
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets.top = 15;
        gbc.fill = GridBagConstraints.BOTH;
            // The pane width is the image width less the icon width and twice the 20 pixels of
            // left and right insets, so a 300-pixel image with a 32-pixel icon gives 228.
            add(ComponentFactory.createHtmlPane(body, size.width - 
                (displayIcon.getIconWidth() + (gbc.insets.left + gbc.insets.right) * 2)), gbc);
    }
    
    //--------------------------------------------------------------------
    @Override
    protected void paintChildren(Graphics g)
    {
        // Drawn at the origin after the panel has painted its own background and before the
        // children, so the labels appear on top of the image.
        icon.paintIcon(this, g, 0, 0);
        super.paintChildren(g);
    }
}
