package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

final class ItemCellRenderer extends JPanel implements ListCellRenderer {
    private JLabel iconLabel;
    private JLabel titleLabel;
    private JTextArea descriptionArea;
    private static Color normalBackground;
    private static Color normalForeground;
    private static Color selectedBackground;
    private static Color selectedForeground;

    private static int textWidth;

    static {
        normalBackground = UIManager.getColor(decode(""));
        normalForeground = UIManager.getColor(decode(""));
        selectedBackground = UIManager.getColor(decode(""));
        selectedForeground = UIManager.getColor(decode(""));

        if (QSystemUtilities.isAquaLookAndFeel()) {
            textWidth = 200;
        } else {
            textWidth = 150;
        }
    }

    /**
     * Decodes an obfuscated UI resource key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ItemCellRenderer(ConfigurablePanel optionGroup) {
        // Get the icon, title and description of the option group.
        iconLabel = new JLabel(optionGroup.getIcon());
        titleLabel = new JLabel(optionGroup.getName());
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        descriptionArea = DialogFactory.createTextArea(optionGroup.getLabel(), textWidth);

        // Set the layout of the cell.
        setLayout(new GridBagLayout());

        // Define the constraints for the icon.
        // The icon spans two rows and aligns itself at the top left.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(4, 6, 2, 6);
        add(iconLabel, constraints);

        // Define the constraints for the title.
        // The title is on one row, after the icon, and aligned at the left.
        constraints.gridx = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 6);
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        add(titleLabel, constraints);

        // Define the constraints for the description.
        // The description takes up the available width on the next row.
        constraints.gridy++;
        constraints.insets = new Insets(0, 0, 4, 6);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(descriptionArea, constraints);
    }

    /**
     * Returns a panel with the icon, title and explanation text of the provided
     * option group.
     * <p>
     * The method is invoked each time a different item must be rendered.
     *
     * @param list the list of options
     * @param option the option group of which the panel is needed
     * @param index the index of the option group in the list
     * @param isSelected determines if the cell is selected
     * @param cellHasFocus determines if the cell has the keyboard focus
     * @return a panel with the icon, title and explanation text
     */
    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object option, int index, boolean isSelected, boolean cellHasFocus) {

        // Convert value to the real object.
        ConfigurablePanel optionGroup = (ConfigurablePanel) option;

        // Configure contents of the panel.
        iconLabel.setIcon(optionGroup.getIcon());
        titleLabel.setText(optionGroup.getName());
        descriptionArea.setText(optionGroup.getLabel());

        // Switch colors for selection.
        if (isSelected) {
            setBackground(selectedBackground);
            titleLabel.setForeground(selectedForeground);
            descriptionArea.setForeground(selectedForeground);
            if (!BasePanel.testMode) {
                return this;
            }
        }
        setBackground(normalBackground);
        titleLabel.setForeground(normalForeground);
        descriptionArea.setForeground(normalForeground);
        return this;
    }
}
