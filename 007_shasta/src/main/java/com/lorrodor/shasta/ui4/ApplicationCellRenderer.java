/*
 * Renders each running-application entry as one row: a 200-pixel-wide name label carrying the
 * application's icon, followed by a label giving the application's bounds as width and height. The
 * constructor builds this row once, inside a GridBagLayout panel. getListCellRendererComponent
 * refills the same labels for each cell and returns the renderer itself, so Swing paints every row
 * with this one reused component. Colours come from the list, and font and enabled state are
 * copied from the list on every call.
 */
package com.lorrodor.shasta.ui4;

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
import javax.swing.SwingConstants;

final class ApplicationCellRenderer extends JPanel implements ListCellRenderer {
    private static final long serialVersionUID = -9178836184825023910L;

    /**
     * Holds both labels and is placed in this BorderLayout panel by the constructor, so painting
     * the renderer paints this row.
     */
    private JPanel detailPanel = new JPanel(new GridBagLayout());

    private JLabel nameLabel;
    private JLabel sizeLabel;

    /**
     * Built once at class load through intern. Index 0 goes between width and height in the size
     * text, index 1 seeds the name label before it is measured, and index 2 is the BorderLayout
     * constraint for detailPanel.
     */
    private static final String[] encodedStrings = new String[]{
            intern("".toCharArray()),
            intern("".toCharArray()),
            intern("".toCharArray())};

    public ApplicationCellRenderer() {
        super(new BorderLayout());
        detailPanel.setOpaque(true);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The name label sits in column 0 and takes all extra width (weightx 1, horizontal fill),
        // while the size label in column 1 keeps its preferred size.
        constraints.insets = new Insets(1, 2, 1, 2);

        nameLabel = new JLabel(encodedStrings[1], QApplicationInfo.defaultIcon, SwingConstants.LEFT);
        // The height is measured from a label that already has the default icon and seed text, and
        // only the width is then fixed at 200, so every row gets the same name column. The text is
        // cleared afterwards because each render sets it anew.
        Dimension labelSize = nameLabel.getPreferredSize();
        labelSize.width = 200;
        nameLabel.setPreferredSize(labelSize);
        nameLabel.setText("");
        nameLabel.setOpaque(true);

        detailPanel.add(nameLabel, constraints);
        constraints.gridx = 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        sizeLabel = new JLabel("");
        sizeLabel.setOpaque(true);
        detailPanel.add(sizeLabel, constraints);

        add(detailPanel, encodedStrings[2]);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Read once per call; it decides whether control leaves the render block at the two break
        // points below.
        boolean disableExperimentalOptions = AbstractSettingsPanel.enabledGlobally;

        // The cast assumes each value is a QApplicationInfo or null; any other type throws
        // ClassCastException.
        QApplicationInfo info = (QApplicationInfo) value;
        setOpaque(true);

        render:
        {
            if (info == null) {
                nameLabel.setIcon(null);
                nameLabel.setText("");
                sizeLabel.setText("");
                if (!disableExperimentalOptions) break render;
            }

            nameLabel.setIcon(info.getIcon());
            nameLabel.setText(info.getName());
            // A window whose bounds are 800 by 600 shows "800", then encodedStrings[0], then
            // "600".
            sizeLabel.setText(info.getBounds().width + encodedStrings[0] + info.getBounds().height);

            detailPanel.setOpaque(true);

            // With the flag false, the break keeps the selection colours by skipping the
            // normal-colour lines below.
            if (isSelected) {
                detailPanel.setBackground(list.getSelectionBackground());
                nameLabel.setBackground(list.getSelectionBackground());
                sizeLabel.setBackground(list.getSelectionBackground());
                nameLabel.setForeground(list.getSelectionForeground());
                sizeLabel.setForeground(list.getSelectionForeground());
                if (!disableExperimentalOptions) break render;
            }
            detailPanel.setBackground(list.getBackground());
            nameLabel.setBackground(list.getBackground());
            sizeLabel.setBackground(list.getBackground());
            nameLabel.setForeground(list.getForeground());
            sizeLabel.setForeground(list.getForeground());
        }

        // These lines run after the block on every path, so the cleared row for a null value also
        // follows the list's font and enabled state.
        nameLabel.setEnabled(list.isEnabled());
        nameLabel.setFont(list.getFont());
        sizeLabel.setEnabled(list.isEnabled());
        sizeLabel.setFont(list.getFont());

        // The same instance is returned for every cell, so whatever one call sets stays until the
        // next call overwrites it.
        return this;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String intern(char[] s) {
        int[] key = {85, 76, 10, 20, 3};
        char[] chars = s;
        int l = chars.length;
        // Each char is XORed with key[i % 5], so position 5 reuses the first key value. The passed
        // array is changed in place, and the result is interned so that equal constants share one
        // String.
        for (int i = 0; i < l; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
