/*
 * List cell renderer that draws each Alignment entry as a panel with its icon stacked above its
 * display name. The four colors are fetched from UIManager once, when the class loads, and every
 * instance shares them. getListCellRendererComponent recolors and refills the same two labels on
 * each call and returns the panel itself, so one instance serves all cells of a list.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.model.Alignment;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class ItemCellRenderer2 extends JPanel implements ListCellRenderer {

    private static Color normalBackground;

    private static Color normalForeground;

    private static Color selectedBackground;

    private static Color selectedForeground;

    private JLabel iconLabel;

    private JLabel textLabel;

    static {

        // Each UIManager key is produced by decodeXor from a constant. UIManager.getColor returns
        // null for a key it does not hold, and that null would then be passed to the color setters
        // during rendering.
        String decodedto = decodeXor("".toCharArray());
        normalBackground = UIManager.getColor(decodedto);

        decodedto = decodeXor("".toCharArray());
        normalForeground = UIManager.getColor(decodedto);

        decodedto = decodeXor("".toCharArray());
        selectedBackground = UIManager.getColor(decodedto);

        decodedto = decodeXor("".toCharArray());
        selectedForeground = UIManager.getColor(decodedto);

    }

    ItemCellRenderer2() {
        super(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.anchor = GridBagConstraints.CENTER;

        // The icon label starts with the default Alignment's icon and no text. Every render call
        // replaces the icon and the name text.
        iconLabel = new JLabel(Alignment.DEFAULT.getIcon());

        iconLabel.setText(null);

        // One constraints object is reused for both labels. The icon sits in row 0 with a 6 pixel
        // top gap, and the name goes in row 1 with a 3 pixel top gap and 6 pixels on the other
        // sides.
        constraints.insets.top = 6;
        add(iconLabel, constraints);

        constraints.gridy++;

        textLabel = new JLabel("");

        constraints.insets.top = 3;
        constraints.insets.left = 6;
        constraints.insets.right = 6;
        constraints.insets.bottom = 6;

        add(textLabel, constraints);

    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {

        if (isSelected) {

            textLabel.setForeground(selectedForeground);

            setBackground(selectedBackground);

            // When RuntimeFlags.mode is nonzero, the selection colors just set are overwritten, so
            // a selected cell looks the same as an unselected one.
            if (RuntimeFlags.mode != 0) {
                textLabel.setForeground(normalForeground);
                setBackground(normalBackground);
            }

        } else {

            textLabel.setForeground(normalForeground);

            setBackground(normalBackground);
        }

        // The value must be an Alignment. Any other type fails with ClassCastException, and a null
        // value fails at the getIcon call.
        Alignment item = (Alignment) value;

        iconLabel.setIcon(item.getIcon());
        textLabel.setText(item.getDisplayName());

        return this;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {

        for (int j = 0, size = chars.length; j < size; j++) {

            char c = chars[j];

            int key;

            switch (j % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 116;
            }

            // The key comes from the index modulo 5; for example, index 7 gives 7 % 5 = 2 and key
            // 82. The caller's array is overwritten in place.
            chars[j] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }
}
