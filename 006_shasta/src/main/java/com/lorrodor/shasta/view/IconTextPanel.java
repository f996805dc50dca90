package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.ui2.DialogFactory;

/** A generic icon pane with a bold text label at the top, and another
  * body text label beside an icon.
  */
public class IconTextPanel extends JPanel {
    
    private static final Icon icon;
    static {
        QResourceManager mgr = QResourceManager.getInstance();
        icon = mgr.getImage("");
    }
    
    /** Create an IconTextPane with an icon, bold title, and a body label beside the icon */
    public IconTextPanel(Icon icon, String title, String body) {
        super(new GridBagLayout());
        Dimension iconsize = new Dimension(IconTextPanel.icon.getIconWidth(), IconTextPanel.icon.getIconHeight());
        setMinimumSize(iconsize);
        setPreferredSize(iconsize);
        setBackground(Color.WHITE);
        GridBagConstraints gc = new GridBagConstraints();
        JLabel title_label = DialogFactory.createLabel(title);
        title_label.setFont(title_label.getFont().deriveFont(Font.BOLD, 12.0f));
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        gc.insets = new Insets(6,10,0,10);
        gc.anchor  = GridBagConstraints.NORTHWEST;
        add(title_label, gc);
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.insets.top = 10;
        add(new JLabel(icon), gc);
        gc.gridx = 1;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.insets.top = 15;
        gc.fill  = GridBagConstraints.BOTH;
        int leftover_width = iconsize.width - (icon.getIconWidth() + 2 * (gc.insets.left + gc.insets.right));
        add(DialogFactory.createTextArea(body, leftover_width), gc);
    }
    
    /** Paints the background image behind the child components. */
    protected void paintChildren(Graphics gfx) {
        IconTextPanel.icon.paintIcon(this, gfx, 0, 0);
        super.paintChildren(gfx);
    }
}
