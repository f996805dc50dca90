/*
 * Draws each list or combo entry holding a QApplicationInfo as one row: an icon-and-name label
 * that takes the spare width, and a size label showing the entry's bounds as width and height. One
 * instance is reused for every cell. Each call to getListCellRendererComponent therefore resets
 * text, icon, colors, font and enabled state before returning the panel itself. The static
 * initializer fills labels once.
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

class AppCellRenderer extends JPanel implements ListCellRenderer {
    private JPanel contentPanel;
    private JLabel nameLabel;
    private JLabel sizeLabel;

    private static final String[] labels;

    static {
        int n = 0;

        labels = new String[3];

        labels[n++] = xorToString(toXorChars(""));
        labels[n++] = xorToString(toXorChars(""));
        labels[n++] = xorToString(toXorChars(""));
    }

    /**
     * constructor
     */
    public AppCellRenderer() {
        super(new BorderLayout());

        contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setOpaque(true);
        GridBagConstraints consLayout = new GridBagConstraints();
        consLayout.gridx = 0;
        consLayout.gridy = 0;
        consLayout.weightx = 1.0;
        consLayout.fill = GridBagConstraints.HORIZONTAL;
        consLayout.insets = new Insets(2, 2, 2, 2);

        // The label gets labels[1] only so that getPreferredSize yields a height for its font. The
        // width is then forced to 200 and the text cleared, so every row has the same name column
        // whatever name is shown.
        nameLabel = new JLabel(labels[1]);
        Dimension dim = nameLabel.getPreferredSize();
        dim.width = 200;
        nameLabel.setPreferredSize(dim);
        nameLabel.setText("");
        nameLabel.setOpaque(true);
        contentPanel.add(nameLabel, consLayout);

        // Second column: weightx 0 and fill NONE keep the size label at its natural width, while
        // the name label with weightx 1 takes extra width. Reusing the constraints object works
        // because GridBagLayout copies constraints on add.
        consLayout.gridx = 1;
        consLayout.weightx = 0.0;
        consLayout.fill = GridBagConstraints.NONE;
        sizeLabel = new JLabel("");
        sizeLabel.setOpaque(true);
        contentPanel.add(sizeLabel, consLayout);

        add(contentPanel, labels[0]);
    }

    public Component getListCellRendererComponent(JList jlist, Object obj,
            int i, boolean sel, boolean focus) {
        QApplicationInfo item = (QApplicationInfo) obj;

        // For a null item only the name label is cleared; the size label and the colors keep what
        // the previous call set.
        if (item == null) {
            setOpaque(true);
            nameLabel.setIcon(null);
            nameLabel.setText("");
        } else {
            setOpaque(true);
            nameLabel.setIcon(item.getIcon());
            nameLabel.setText(item.getName());
            // Example: bounds of 800 by 600 give "800", then labels[2], then "600".
            sizeLabel.setText(item.getBounds().width + labels[2] + item.getBounds().height);

            contentPanel.setOpaque(true);
            // Colors are set on the panel and on both labels, because each is opaque and paints
            // its own background.
            if (sel) {
                contentPanel.setBackground(jlist.getSelectionBackground());
                nameLabel.setBackground(jlist.getSelectionBackground());
                sizeLabel.setBackground(jlist.getSelectionBackground());
                nameLabel.setForeground(jlist.getSelectionForeground());
                sizeLabel.setForeground(jlist.getSelectionForeground());
            } else {
                contentPanel.setBackground(jlist.getBackground());
                nameLabel.setBackground(jlist.getBackground());
                sizeLabel.setBackground(jlist.getBackground());
                nameLabel.setForeground(jlist.getForeground());
                sizeLabel.setForeground(jlist.getForeground());
            }
        }
        // Runs for null items too, so font and enabled state always follow the list.
        nameLabel.setEnabled(jlist.isEnabled());
        nameLabel.setFont(jlist.getFont());
        sizeLabel.setEnabled(jlist.isEnabled());
        sizeLabel.setFont(jlist.getFont());

        return this;
    }

    private static char[] toXorChars(String data) {
        return data.toCharArray();
    }

    /**
     * Each char is XORed with one of five key characters chosen by its index modulo 5, and the
     * result is interned.
     */
    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++)
            data[i] = (char) (data[i] ^ (i % 5 == 0 ? '#' : i % 5 == 1 ? 'J' : i % 5 == 2 ? 'e' : i % 5 == 3 ? 'V'
                    : 'U'));
        return new String(data).intern();
    }
}
