/*
 * Renders each Command in a JList as an icon beside five stacked lines: the bold label, then the
 * tooltip, description, shortcut and hint. A single panel and its labels are reused for every
 * cell, so getListCellRendererComponent overwrites every icon, text and colour on each call. The
 * five colours are shared by the class. Four come from UIManager keys read in the static block,
 * the dim one comes from SystemColor.controlDkShadow, and all are fixed after class load, so a
 * later look-and-feel change does not reach them.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.Command;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class CommandCellRenderer extends JPanel implements ListCellRenderer {
    /**
     * The normal background and normal foreground paint unselected rows; only the title uses
     * normalForeground, while lines two to five use dimForeground.
     */
    private static Color normalBackground;
    private static Color normalForeground;
    private static Color dimForeground;
    /**
     * A selected row paints the panel in selectedBackground and every label, title included, in
     * selectedForeground.
     */
    private static Color selectedBackground;
    private static Color selectedForeground;
    /**
     * The icon and title start from Command.ENTRY_K only until the first render call replaces
     * them.
     */
    private JLabel iconLabel = new JLabel(Command.ENTRY_K.getIcon());
    private JLabel titleLabel = new JLabel(Command.ENTRY_K.getLabel());
    private JLabel line2Label;
    private JLabel line3Label;
    private JLabel line4Label;
    private JLabel line5Label;

    // Each UI default key is unmasked with a repeating five-character XOR key.
    static {
        // Each lookup copies its key, XORs every char with the mask for index % 5, interns the
        // result and asks UIManager for the colour. For example, index 6 gives 1, so its mask is
        // '2'. UIManager returns null when the key holds no Color.
        char[] chars = "".toCharArray();
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = '\u001e';
                    break;
                case 1:
                    mask = '2';
                    break;
                case 2:
                    mask = '_';
                    break;
                case 3:
                    mask = '/';
                    break;
                default:
                    mask = 'f';
            }

            chars[index] = (char) (ch ^ mask);
        }

        normalBackground = UIManager.getColor((new String(chars)).intern());
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = '\u001e';
                    break;
                case 1:
                    mask = '2';
                    break;
                case 2:
                    mask = '_';
                    break;
                case 3:
                    mask = '/';
                    break;
                default:
                    mask = 'f';
            }

            chars[index] = (char) (ch ^ mask);
        }

        normalForeground = UIManager.getColor((new String(chars)).intern());
        // This colour is taken directly from the system palette, not from the look and feel.
        dimForeground = SystemColor.controlDkShadow;
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = '\u001e';
                    break;
                case 1:
                    mask = '2';
                    break;
                case 2:
                    mask = '_';
                    break;
                case 3:
                    mask = '/';
                    break;
                default:
                    mask = 'f';
            }

            chars[index] = (char) (ch ^ mask);
        }

        selectedBackground = UIManager.getColor((new String(chars)).intern());
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = '\u001e';
                    break;
                case 1:
                    mask = '2';
                    break;
                case 2:
                    mask = '_';
                    break;
                case 3:
                    mask = '/';
                    break;
                default:
                    mask = 'f';
            }

            chars[index] = (char) (ch ^ mask);
        }

        selectedForeground = UIManager.getColor((new String(chars)).intern());
    }

    public CommandCellRenderer() {
        // 1 is Font.BOLD, so only the title line is bold.
        this.titleLabel.setFont(this.titleLabel.getFont().deriveFont(1));
        this.line2Label = new JLabel();
        this.line3Label = new JLabel();
        this.line4Label = new JLabel();
        this.line5Label = new JLabel();
        JPanel textPanel = new JPanel(new GridBagLayout());
        // The text panel is transparent, so the row background set on the outer panel shows
        // through behind the lines.
        textPanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        // Fill 2 (HORIZONTAL), weight 1 and anchor 17 (WEST) stretch each line to the column width
        // and align it left; all five rows keep these settings.
        constraints.fill = 2;
        constraints.anchor = 17;
        textPanel.add(this.titleLabel, constraints);
        ++constraints.gridy;
        textPanel.add(this.line2Label, constraints);
        ++constraints.gridy;
        textPanel.add(this.line3Label, constraints);
        ++constraints.gridy;
        textPanel.add(this.line4Label, constraints);
        ++constraints.gridy;
        textPanel.add(this.line5Label, constraints);
        this.setLayout(new GridBagLayout());
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0D;
        constraints.fill = 0;
        constraints.anchor = 17;
        // A right inset of 12 puts space between the icon and the text; the icon column has weight
        // 0, so all spare width goes to the text panel.
        constraints.insets = new Insets(3, 3, 3, 12);
        this.add(this.iconLabel, constraints);
        ++constraints.gridx;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 1.0D;
        constraints.fill = 2;
        this.add(textPanel, constraints);
        // A 3-pixel empty border on every side pads the whole cell.
        this.setBorder(new EmptyBorder(3, 3, 3, 3));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The cast assumes the list holds only Command values; any other type throws
        // ClassCastException, and null fails on the next line.
        Command command = (Command) value;
        this.iconLabel.setIcon(command.getIcon());
        this.titleLabel.setText(command.getLabel());
        this.line2Label.setText(command.getTooltip());
        this.line3Label.setText(command.getDescription());
        this.line4Label.setText(command.getShortcut());
        this.line5Label.setText(command.getHint());
        if (isSelected) {
            this.setBackground(selectedBackground);
            this.titleLabel.setForeground(selectedForeground);
            this.line2Label.setForeground(selectedForeground);
            this.line3Label.setForeground(selectedForeground);
            this.line4Label.setForeground(selectedForeground);
            this.line5Label.setForeground(selectedForeground);
            // The selected branch returns here only while LoggerFactory.stopFlag is 0; otherwise
            // control falls through and the normal colours below replace the selected ones.
            if (LoggerFactory.stopFlag == 0) {
                return this;
            }
        }

        // Unselected rows get the normal background, the title in normalForeground and the other
        // four lines in the dim colour.
        this.setBackground(normalBackground);
        this.titleLabel.setForeground(normalForeground);
        this.line2Label.setForeground(dimForeground);
        this.line3Label.setForeground(dimForeground);
        this.line4Label.setForeground(dimForeground);
        this.line5Label.setForeground(dimForeground);
        return this;
    }
}
