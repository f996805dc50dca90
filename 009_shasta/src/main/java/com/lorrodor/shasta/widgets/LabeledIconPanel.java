/*
 * Builds a dialog header with a title and subtitle stacked on the left, an icon on the right and a
 * separator across the full width below; fonts, insets and colours come from DialogMetrics. The
 * setters change the three labels after construction.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LabeledIconPanel extends JPanel
{
    /**
     * This icon is shared by instances created without their own icon. It is loaded once, at class
     * initialisation, from an id built around the application's label.
     */
    protected static ImageIcon defaultIcon;

    static {
        final ResourceManager rm = ResourceManager.getInstance();
        defaultIcon = rm.loadIcon(new StringBuilder().append("".intern()).append(Application.getInstance().getLabel()).append("".intern()).toString());
    }

    private JLabel titleLabel;
    private JLabel subtitleLabel;
    private JLabel iconLabel;

    public LabeledIconPanel(final String title, final String subtitle) {
        this(title, subtitle, null);
    }

    public LabeledIconPanel(final String title, final String subtitle, final Icon icon) {
        super();
    	boolean pend = ComponentFactory.pendingFlag;
        final DialogMetrics dm = DialogMetrics.getInstance();
        (titleLabel = new JLabel(title)).setFont(dm.getHeaderFont());
        (subtitleLabel = new JLabel(subtitle)).setFont(dm.getDefaultFont());
        if (icon == null) {
        	iconLabel = new JLabel(defaultIcon);
        	if (pend) {
        		iconLabel = new JLabel(icon);
        	}
        } else {
        	iconLabel = new JLabel(icon);
        }
        // One GridBagConstraints object is reused for every cell, so each field a cell depends on
        // is reset before each add.
        final GridBagConstraints c = new GridBagConstraints();
        final JPanel titlePanel = new JPanel(new GridBagLayout());
        titlePanel.setOpaque(false);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        // Anchor 17 is WEST and fill 2 is HORIZONTAL, so the labels hug the left edge and stretch
        // across the column.
        c.anchor = 17;
        c.fill = 2;
        c.insets = dm.getLeftIndentInsets();
        titlePanel.add(titleLabel, c);
        ++c.gridy;
        c.insets = dm.getMenuInsets();
        titlePanel.add(subtitleLabel, c);
        // In the outer grid the title column takes all spare width (weightx 1.0), while the icon
        // column stays at its natural size.
        this.setLayout(new GridBagLayout());
        this.setBorder(new EmptyBorder(dm.getNoInsets()));
        this.setBackground(dm.getBackgroundColor());
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = 17;
        c.fill = 2;
        c.insets = new Insets(0, 0, 0, 0);
        this.add(titlePanel, c);
        c.gridx = 1;
        c.weightx = 0.0;
        // Anchor 13 is EAST and fill 0 is NONE, which keeps the icon at its own size against the
        // right edge.
        c.anchor = 13;
        c.fill = 0;
        c.insets = dm.getTightInsets();
        this.add(iconLabel, c);
        c.gridx = 0;
        c.gridy = 1;
        // With gridwidth 2 the separator on the second row spans both the title and icon columns.
        c.gridwidth = 2;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = 2;
        c.weightx = 1.0;
        c.weighty = 0.0;
        this.add(dm.createSeparator(), c);
		if (LoggerFactory.stopFlag != 0) {
			pend = !pend;
			ComponentFactory.pendingFlag = pend;
		}
    }

    public void setTitle(final String title) {
        this.titleLabel.setText(title);
    }

    public void setSubtitle(final String subtitle) {
        this.subtitleLabel.setText(subtitle);
    }

    public void setIcon(final ImageIcon icon) {
        this.iconLabel.setIcon(icon);
    }

    public Icon getIcon() {
        return this.iconLabel.getIcon();
    }
    
}
