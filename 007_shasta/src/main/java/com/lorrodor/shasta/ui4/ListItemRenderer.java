/*
 * Renders each list entry as one reusable panel: an icon spanning two rows on the left, a bold
 * title on the right, and a text area showing the entry's id below the title. The constructor
 * builds the components from one page. Each render call overwrites the icon, title and text from
 * the given page, sets colours by selection state and returns the same panel every time.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.ComponentFactory;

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

/**
 * The ListItemRenderer class renders a Page as a list cell with an icon, a bold title and a text area.
 */
class ListItemRenderer extends JPanel implements ListCellRenderer {

    /**
     * Width value passed to ComponentFactory.createTextArea for the detail area.
     */
    private static final int TEXT_WIDTH = 150;

    /**
     * The four colours are looked up once from UIManager at class load, so a later look-and-feel
     * change does not update them.
     */
    private static Color normalBackground =
        UIManager.getColor(decode(""));
    private static Color normalForeground =
        UIManager.getColor(decode(""));
    private static Color selectedBackground =
        UIManager.getColor(decode(""));
    private static Color selectedForeground =
        UIManager.getColor(decode(""));

    /**
     * These three components are reused for every cell; only their content and colours change per
     * call.
     */
    private JLabel iconLabel;
    private JLabel titleLabel;
    private JTextArea detailArea;

    // Restores an encoded string by XOR-ing each character with a rotating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Position i uses the key chosen by i modulo 5, so the keys repeat every five
            // characters.
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new instance of ListItemRenderer.
     *
     * @param model the page whose values initialise the cell components
     */
    public ListItemRenderer(Page model) {
        // The given page only supplies starting contents; every render call replaces them.
        iconLabel = new JLabel(model.getIcon());
        titleLabel = new JLabel(model.getDescription());
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        detailArea = ComponentFactory.createTextArea(model.getId(), TEXT_WIDTH);

        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // A gridheight of 2 lets the icon span both the title row and the detail row.
        constraints.gridheight = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(4, 6, 2, 6);
        {
            add(iconLabel, constraints);
        }
        constraints.gridx = 1;
        constraints.gridheight = 1;
        // The left inset is zero because the icon's six-pixel right inset already separates the
        // two columns.
        constraints.insets = new Insets(5, 0, 0, 6);
        constraints.weightx = 1.0d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        {
            add(titleLabel, constraints);
        }
        constraints.gridy++;
        constraints.insets = new Insets(0, 0, 4, 6);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        {
            add(detailArea, constraints);
        }
    }

    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean focused) {
        // The cast assumes every list value is a Page; any other value type throws
        // ClassCastException.
        Page model = (Page) value;
        iconLabel.setIcon(model.getIcon());
        titleLabel.setText(model.getDescription());
        detailArea.setText(model.getId());
        if (isSelected) {
            setBackground(selectedBackground);
            titleLabel.setForeground(selectedForeground);
            detailArea.setForeground(selectedForeground);
            if (!AbstractSettingsPanel.enabledGlobally) {
                return this;
            }
        }
        // Unselected cells get the normal background and foreground here. This also clears colours
        // left on this shared panel by an earlier render of a selected cell.
        setBackground(normalBackground);
        titleLabel.setForeground(normalForeground);
        detailArea.setForeground(normalForeground);
        return this;
    }

}
