/*
 * Draws each QApplicationInfo entry of a JList as a two-column row: the application's icon and
 * name on the left and its width and height on the right. One instance and its labels are reused
 * for every cell, so getListCellRendererComponent rewrites text, icon, colours, font and enabled
 * state on each call and returns itself. The static AbstractCapturePanel.layoutFlag is read on
 * each call to choose the rendering path.
 */
package com.lorrodor.shasta.capture2;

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
 * Renders application entries in a list.
 * 
 * @see QApplicationInfo
 * 
 */
class ApplicationCellRenderer extends JPanel implements ListCellRenderer {
    /** The panel displaying the window information. */
    private JPanel contentPanel;

    /** Displays the application name. */
    private JLabel nameLabel;

    /** Displays the application dimensions. */
    private JLabel sizeLabel;

    /**
     * Construct the renderer.
     */
    public ApplicationCellRenderer() {
        super(new BorderLayout());

        // Opaque so the background colours set for each cell are painted.
        contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setOpaque(true);

        final GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(1, 2, 1, 2);

        // The label is built with placeholder text and the default application icon only to
        // measure a preferred height that fits both. The width is then fixed at 200 pixels and the
        // text cleared, so every row gets the same name-column width.
        nameLabel = new JLabel(strings[1], QApplicationInfo.defaultIcon, JLabel.LEFT);

        Dimension d = nameLabel.getPreferredSize();

        d.width = 200;
        nameLabel.setPreferredSize(d);
        nameLabel.setText(""); //$NON-NLS-1$
        nameLabel.setOpaque(true);

        contentPanel.add(nameLabel, c);

        // The size column gets no extra width and no fill, so it keeps its preferred size while
        // the name column takes the rest.
        c.gridx++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;

        sizeLabel = new JLabel(""); //$NON-NLS-1$
        sizeLabel.setOpaque(true);
        contentPanel.add(sizeLabel, c);

        // strings[2] is the BorderLayout position constraint for the content panel.
        add(contentPanel, strings[2]);

    }

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     *      java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Read once per call so every branch below sees the same value.
        final int flag = AbstractCapturePanel.layoutFlag;
        final QApplicationInfo app = (QApplicationInfo) value;

        setOpaque(true);

        // a zero flag ends each branch early; otherwise rendering falls through
        render: {
            // With the flag at zero, a null value clears the icon and both texts and stops before
            // any colour is changed.
            if (app == null) {
                nameLabel.setIcon(null);
                nameLabel.setText(""); //$NON-NLS-1$
                sizeLabel.setText(""); //$NON-NLS-1$
                if (flag == 0) {
                    break render;
                }
            }
            nameLabel.setIcon(app.getIcon());
            nameLabel.setText(app.getName());
            // Joins width, the separator in strings[0] and height; bounds of 800 by 600 give 800,
            // the separator, then 600.
            sizeLabel.setText(app.getBounds().width + strings[0] + app.getBounds().height);
            contentPanel.setOpaque(true);

            // With the flag at zero, a selected row takes the list's selection colours and skips
            // the normal colours below, while an unselected row takes the list's normal background
            // and foreground.
            if (isSelected) {
                contentPanel.setBackground(list.getSelectionBackground());
                nameLabel.setBackground(list.getSelectionBackground());
                sizeLabel.setBackground(list.getSelectionBackground());
                nameLabel.setForeground(list.getSelectionForeground());
                sizeLabel.setForeground(list.getSelectionForeground());
                if (flag == 0) {
                    break render;
                }
            }
            contentPanel.setBackground(list.getBackground());
            nameLabel.setBackground(list.getBackground());
            sizeLabel.setBackground(list.getBackground());
            nameLabel.setForeground(list.getForeground());
            sizeLabel.setForeground(list.getForeground());
        }

        // Runs on every path and copies the list's enabled state and font, because the shared
        // labels would otherwise keep whatever the previous cell set.
        nameLabel.setEnabled(list.isEnabled());
        nameLabel.setFont(list.getFont());
        sizeLabel.setEnabled(list.isEnabled());
        sizeLabel.setFont(list.getFont());
        return this;
    }

    /**
     * Table with entries 0 for the size separator, 1 for the placeholder measuring text and 2 for
     * the layout position. The loop below fills them in that order, transforming each string by
     * character position modulo 5 before storing it.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[3];

        {
            {
                String string = ""; //$NON-NLS-1$
                int defaultKey = -1;

                while (true) {
                    int key = defaultKey;

                    char[] ca = string.toCharArray();

                    for (int i = 0, p, l = ca.length; i < (p = l); i++)
                        ca[i] ^= (i % 5) != 4 ? (i % 5) != 3 ? (i % 5) != 2 ? (i % 5) != 1 ? 1 : 17 : 19 : 99 : 42;

                    string = new String(ca);

                    string = string.intern();

                    switch (key) {
                    case 0:
                        decoded[1] = string;
                        defaultKey = 1;
                        string = ""; //$NON-NLS-1$
                        continue;
                    case 1:
                        decoded[2] = string;
                        strings = decoded;
                        break;
                    default:
                        decoded[0] = string;
                        defaultKey = 0;
                        string = ""; //$NON-NLS-1$
                        continue;
                    }

                    break;
                }
            }
        }
    }

}
