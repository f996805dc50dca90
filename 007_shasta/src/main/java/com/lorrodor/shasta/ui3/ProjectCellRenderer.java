/*
 * Renders every list cell with one reused panel, an icon label above a title label, both filled
 * from the cell's CachedImage. The colors come from UIManager keys read once at class load, so a
 * later look-and-feel change does not reach them.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.cache.CachedImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/*
 * ListCellRenderer showing an image's icon above its title
 */
class ProjectCellRenderer extends JPanel implements ListCellRenderer {

    private static Color normalBackground;
    private static Color normalForeground;
    private static Color selectedBackground;
    private static Color selectedForeground;

    static {
        normalBackground = UIManager.getColor(decode(""));
        normalForeground = UIManager.getColor(decode(""));

        selectedBackground = UIManager.getColor(
                decode(""));
        selectedForeground = UIManager.getColor(
                decode(""));
    }

    private JLabel iconLabel;
    private JLabel textLabel;

    /**
     * Centres the icon with 6 pixels above it, and puts the title below with 3 pixels above and 6
     * on the other sides. The CachedImage only seeds the labels, since each render call resets
     * them.
     */
    private ProjectCellRenderer(CachedImage value) {
        super(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.CENTER;
        iconLabel = new JLabel(value.getIcon());
        // Clears any text so the label shows only the icon.
        iconLabel.setText(null);
        constraints.insets.top = 6;
        add(iconLabel, constraints);

        constraints.gridy++;
        textLabel = new JLabel(value.getTitle());
        constraints.insets.top = 3;
        constraints.insets.left = 6;
        constraints.insets.right = 6;
        constraints.insets.bottom = 6;
        add(textLabel, constraints);

    }

    /*
     * (non-Javadoc)
     * @see
     * javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.
     * JList, Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean cellHasFocus) {
        getPreferredSize();

        // The same panel stamps every cell, so both branches set both colors; otherwise a previous
        // cell's colors would remain. A nonzero stopFlag draws selected cells in the normal
        // colors.
        if (isSelected) {
            textLabel.setForeground(selectedForeground);
            setBackground(selectedBackground);
            if ((LoggerFactory.stopFlag != 0)) {
                textLabel.setForeground(normalForeground);
                setBackground(normalBackground);
            }
        }
        else {
            textLabel.setForeground(normalForeground);
            setBackground(normalBackground);
        }

        // The list must hold CachedImage values, or this cast throws ClassCastException.
        CachedImage item = (CachedImage) value;
        iconLabel.setIcon(item.getIcon());
        textLabel.setText(item.getTitle());
        return this;
    }

    // XORs each character with a five-value repeating key
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= (i % 5 == 0) ? 87
                    : (i % 5 == 1) ? 90
                            : (i % 5 == 2) ? 88 : (i % 5 == 3) ? 77 : 125;
        }
        return new String(cs).intern();
    }

}
