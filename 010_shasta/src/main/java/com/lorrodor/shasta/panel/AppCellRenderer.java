/*
 * Renders a QApplicationInfo entry as one row, with the application's icon and name on the left
 * and its bounds, as width and height, on the right. The constructor builds a single panel of two
 * opaque labels. getListCellRendererComponent refills those same labels and colors for each cell
 * and returns this one instance every time.
 */
package com.lorrodor.shasta.panel;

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
    private JLabel detailLabel;

    /**
     * Built once at class load. Index 2 sizes the name label, index 1 is the BorderLayout
     * constraint for contentPanel, and index 0 goes between width and height in the detail text.
     */
    private static final String[] labels = {
        fromKeyedChars("".toCharArray()),      // 0
        fromKeyedChars("".toCharArray()),      // 1
        fromKeyedChars("".toCharArray())       // 2
    };

    /**
     * Constructor.
     */
    public AppCellRenderer() {
        super(new BorderLayout());
        contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setOpaque(true);

        // Create nameLabel.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(1, 2, 1, 2);
        // The sample text and default icon are set only so that getPreferredSize yields a height
        // that fits both. The width is then forced to 200 and the text cleared, so every row
        // shares one name column width.
        nameLabel = new JLabel(labels[2], QApplicationInfo.defaultIcon, JLabel.LEFT);
        Dimension d = nameLabel.getPreferredSize();
        d.width = 200;
        nameLabel.setPreferredSize(d);
        nameLabel.setText("");
        nameLabel.setOpaque(true);
        contentPanel.add(nameLabel, gbc);

        // Create detail label.
        gbc.gridx = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        detailLabel = new JLabel("");
        detailLabel.setOpaque(true);
        contentPanel.add(detailLabel, gbc);
        add(contentPanel, labels[1]);
    }

    /**
     * Gets the component used for drawing the cell.  This method is used to
     * configure the renderer appropriately before drawing.
     * @param list The JList we're going to paint.
     * @param value The value returned by list.getModel().getElementAt(index).
     * @param index The cells index.
     * @param isSelected True if the specified cell is selected.
     * @param hasFocus True if the specified cell has the focus.
     * @return A component whose paint method will render the specified value.
     */
    public Component getListCellRendererComponent(JList list, Object value,
                            int index, boolean isSelected, boolean hasFocus) {
        // value must be a QApplicationInfo or null; any other type makes the cast throw
        // ClassCastException.
        QApplicationInfo app = (QApplicationInfo)value;
        setOpaque(true);

        // Set up nameLabel.
        if (app == null) {
            nameLabel.setIcon(null);
            nameLabel.setText("");
            detailLabel.setText("");
        } else {
            nameLabel.setIcon(app.getIcon());
            nameLabel.setText(app.getName());
            // Bounds of 800 by 600 give "800" + labels[0] + "600".
            detailLabel.setText(app.getBounds().width + labels[0] + app.getBounds().height);

            contentPanel.setOpaque(true);
            // The panel and both labels get the same colors so that no other shade shows between
            // them.
            if (isSelected) {
                contentPanel.setBackground(list.getSelectionBackground());
                nameLabel.setBackground(list.getSelectionBackground());
                detailLabel.setBackground(list.getSelectionBackground());
                nameLabel.setForeground(list.getSelectionForeground());
                detailLabel.setForeground(list.getSelectionForeground());
            } else {
                contentPanel.setBackground(list.getBackground());
                nameLabel.setBackground(list.getBackground());
                detailLabel.setBackground(list.getBackground());
                nameLabel.setForeground(list.getForeground());
                detailLabel.setForeground(list.getForeground());
            }
        }
        nameLabel.setEnabled(list.isEnabled());
        nameLabel.setFont(list.getFont());
        detailLabel.setEnabled(list.isEnabled());
        detailLabel.setFont(list.getFont());

        return this;
    }

    /**
     * XORs each char in place with one of five constants chosen by index mod 5 (index 7 uses the
     * third, as 7 % 5 = 2), then interns the resulting String.
     */
    private static String fromKeyedChars(char[] buf) {
        int i = 0;
        for (int n = buf.length; i < n; i++) {
            char c = buf[i];
            switch (i % 5) {
            case 0: c ^= 48;
                break;
            case 1: c ^= 57;
                break;
            case 2: c ^= 70;
                break;
            case 3: c ^= 16;
                break;
            default:
                c ^= 111;
                break;
            }
            buf[i] = c;
        }

        return new String(buf).intern();
    }
}
