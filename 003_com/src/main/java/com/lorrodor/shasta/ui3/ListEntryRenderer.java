/*
 * Renders every list cell with one reused panel: an icon label centred above a title label, both
 * refilled from the cell's CachedImage on each call. Colours are read from UIManager once and
 * chosen by selection state.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache3.CachedImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * List cell renderer showing an icon above a text label.
 */
class ListEntryRenderer extends JPanel implements ListCellRenderer {

    /**
     * Read once when the class loads, so a later look-and-feel change does not update them.
     */
    private static Color normalForeground, normalBackground, selectedForeground, selectedBackground;

    static {
        normalBackground = UIManager.getColor(""); //$NON-NLS-1$
        normalForeground = UIManager.getColor(""); //$NON-NLS-1$
        selectedBackground = UIManager.getColor(""); //$NON-NLS-1$
        selectedForeground = UIManager.getColor(""); //$NON-NLS-1$
    }

    private JLabel iconLabel;
    private JLabel textLabel;

    /**
     * The first image's icon and title set the initial preferred size; padding is 6 pixels around
     * the pair and 3 between icon and text.
     */
    private ListEntryRenderer(CachedImage cachedImage) {
        super(new GridBagLayout());
        GridBagConstraints c;
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        iconLabel = new JLabel(cachedImage.getIcon());
        iconLabel.setText(null);
        c.insets.top = 6;
        add(iconLabel, c);
        c.gridy++;
        textLabel = new JLabel(cachedImage.getTitle());
        c.insets.top = 3;
        c.insets.left = 6;
        c.insets.right = 6;
        c.insets.bottom = 6;
        add(textLabel, c);
    }

    @Override
    public Component getListCellRendererComponent(
        JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus
    ) {
        getPreferredSize();
        // Selected cells take the selection colours, except while RuntimeFlags2.enabled is set,
        // when they keep the normal colours.
        if (isSelected) {
            textLabel.setForeground(selectedForeground);
            setBackground(selectedBackground);
            if (RuntimeFlags2.enabled) {
                textLabel.setForeground(normalForeground);
                setBackground(normalBackground);
            }
        } else {
            textLabel.setForeground(normalForeground);
            setBackground(normalBackground);
        }
        // The value must be a CachedImage or the cast throws; the same panel is returned each
        // call, so it must be painted before the next cell is rendered.
        CachedImage cachedImage = (CachedImage) value;
        iconLabel.setIcon(cachedImage.getIcon());
        textLabel.setText(cachedImage.getTitle());
        return this;
    }

}
