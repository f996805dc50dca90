/*
 * Draws a QApplicationInfo entry in a list or combo box as one row, with the application's icon
 * and name on the left and its bounds as width and height on the right. The constructor builds an
 * inner GridBagLayout panel holding both labels just once. Each call to
 * getListCellRendererComponent refills those labels and their colours and returns the same
 * instance, so Swing paints every row with this one reused component. The strings it needs, a
 * sizing text, a layout constraint and a width/height separator, are placed in labels by the
 * static block when the class loads, before any instance exists.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.util.QApplicationInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * The outer BorderLayout panel is both the renderer and the component it returns; the inner panel
 * does the actual row layout.
 */
final class AppInfoCellRenderer extends JPanel implements ListCellRenderer {

    private JPanel panel;
    private JLabel nameLabel;
    private JLabel sizeLabel;

    /**
     * Filled once at class load: index 0 is the BorderLayout constraint for the inner panel, 1
     * sizes the name label and 2 goes between width and height.
     */
    private final static String[] labels;
    static {
        char[][] encoded = {
            "".toCharArray(),
            "".toCharArray(),
            "".toCharArray() };
        labels = new String[encoded.length];
        // Every char is XORed with one of five fixed keys picked by its position modulo 5; for
        // example the char at index 7 uses the key for 7 % 5 = 2, which is 0x7c. The array is
        // changed in place and then turned into an interned String.
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i];
            for (int j = 0, jmax = chars.length; j < jmax; j++) {
                char c = chars[j];
                switch (j % 5) {
                    case 0: {
                        c ^= 0x4e;
                        break;
                    }
                    case 1: {
                        c ^= 0x0e;
                        break;
                    }
                    case 2: {
                        c ^= 0x7c;
                        break;
                    }
                    case 3: {
                        c ^= 0x7a;
                        break;
                    }
                    case 4: {
                        c ^= 0x57;
                        break;
                    }
                }
                chars[j] = c;
            }
            labels[i] = (new String(chars)).intern();
        }
    };

    public AppInfoCellRenderer() {
        super(new BorderLayout());
        panel = new JPanel(new GridBagLayout());
        panel.setOpaque(true);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(1, 2, 1, 2);
        // The label is created with text and the default icon only so that getPreferredSize
        // reports a height that fits both. The width is then pinned at 200 and the text cleared,
        // so the name column has the same width in every row whatever the name's length.
        nameLabel = new JLabel(labels[1], QApplicationInfo.defaultIcon,
                                   JLabel.LEFT);
        Dimension dim = nameLabel.getPreferredSize();
        dim.width = 200;
        nameLabel.setPreferredSize(dim);
        nameLabel.setText("");
        nameLabel.setOpaque(true);
        panel.add(nameLabel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        sizeLabel = new JLabel("");
        sizeLabel.setOpaque(true);
        panel.add(sizeLabel, gbc);

        // labels[0] is the BorderLayout constraint that places the inner panel.
        super.add(panel, labels[0]);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        QApplicationInfo appInfo = (QApplicationInfo) value;

        setOpaque(true);

        // A null value, such as a combo box with nothing selected, clears icon and text but keeps
        // the colours from the previous call.
        if (appInfo == null) {
            nameLabel.setIcon(null);
            nameLabel.setText("");
            sizeLabel.setText("");
        } else {
            nameLabel.setIcon(appInfo.getIcon());
            nameLabel.setText(appInfo.getName());
            // For bounds of 800 by 600 the text is "800", then labels[2], then "600".
            sizeLabel.setText(appInfo.getBounds().width + labels[2] +
                              appInfo.getBounds().height);
            panel.setOpaque(true);
            // Panel and both labels get the same background so the row reads as one band in the
            // list's selection or normal colours.
            if (isSelected) {
                panel.setBackground(list.getSelectionBackground());
                nameLabel.setBackground(list.getSelectionBackground());
                sizeLabel.setBackground(list.getSelectionBackground());
                nameLabel.setForeground(list.getSelectionForeground());
                sizeLabel.setForeground(list.getSelectionForeground());
            } else {
                panel.setBackground(list.getBackground());
                nameLabel.setBackground(list.getBackground());
                sizeLabel.setBackground(list.getBackground());
                nameLabel.setForeground(list.getForeground());
                sizeLabel.setForeground(list.getForeground());
            }
        }
        // Enabled state and font are copied from the list on every call, null value or not, so the
        // text follows a disabled list or a font change.
        nameLabel.setEnabled(list.isEnabled());
        nameLabel.setFont(list.getFont());
        sizeLabel.setEnabled(list.isEnabled());
        sizeLabel.setFont(list.getFont());
        // Returning the shared instance means no state may be kept per row; everything is set
        // again on each call.
        return this;
    }
}
