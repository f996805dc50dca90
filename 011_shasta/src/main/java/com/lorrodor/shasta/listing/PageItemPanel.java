package com.lorrodor.shasta.listing;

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

/**
 * Shows a kind of new project in the page chooser's list: its icon, its name,
 * its description and its help text, in the list's selection colours.
 */
class PageItemPanel extends JPanel implements ListCellRenderer {
    private static final int TEXT_WIDTH = 130;
    private JLabel iconLabel;
    private JLabel titleLabel;
    private JLabel subtitleLabel;
    private JTextArea descriptionArea;

    public PageItemPanel(SettingsPageItem page) {
        iconLabel = new JLabel(page.getIcon());
        titleLabel = new JLabel(page.getKey());
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        subtitleLabel = new JLabel(page.getDescription());
        subtitleLabel.setFont(subtitleLabel.getFont().deriveFont(Font.BOLD));
        descriptionArea = ComponentFactory.createTextArea(page.getHelpText(), TEXT_WIDTH);

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(4, 6, 2, 6);
        add(iconLabel, c);
        c.gridx = 1;
        c.gridheight = 1;
        c.insets = new Insets(5, 0, 0, 6);
        c.weightx = 1d;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        add(titleLabel, c);
        c.gridy++;
        c.insets = new Insets(0, 0, 0, 6);
        add(subtitleLabel, c);
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        c.insets = new Insets(0, 6, 4, 6);
        c.anchor = GridBagConstraints.NORTHWEST;
        add(descriptionArea, c);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        SettingsPageItem page = (SettingsPageItem) value;
        iconLabel.setIcon(page.getIcon());
        titleLabel.setText(page.getKey());
        subtitleLabel.setText(page.getDescription());
        descriptionArea.setText(page.getHelpText());

        Color background = isSelected ? list.getSelectionBackground() : list.getBackground();
        Color foreground = isSelected ? list.getSelectionForeground() : list.getForeground();
        setBackground(background);
        descriptionArea.setBackground(background);
        titleLabel.setForeground(foreground);
        subtitleLabel.setForeground(foreground);
        descriptionArea.setForeground(foreground);
        return this;
    }
}
