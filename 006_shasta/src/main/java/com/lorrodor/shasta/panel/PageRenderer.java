package com.lorrodor.shasta.panel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

import com.lorrodor.shasta.ui2.ComponentFactory;

/**
 * List cell of the page chooser (MultiPageDialog): the page icon, its name and
 * description in bold and its tooltip text below (as 002 panel.ItemCellRenderer2
 * does for a CaptureMode).
 */
class PageRenderer extends JPanel implements ListCellRenderer {

    private static final int TEXT_WIDTH = 130;

    private final JLabel iconLabel;
    private final JLabel titleLabel;
    private final JLabel subtitleLabel;
    private final JTextArea textArea;

    PageRenderer(PanelTab tab) {
        iconLabel = new JLabel(tab.getIcon());
        titleLabel = new JLabel(tab.getName());
        titleLabel.setFont(titleLabel.getFont().deriveFont(1));
        subtitleLabel = new JLabel(tab.getDescription());
        subtitleLabel.setFont(subtitleLabel.getFont().deriveFont(1));
        textArea = ComponentFactory.createTextArea(tab.getTooltip(), TEXT_WIDTH);

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(4, 6, 2, 6);
        add(iconLabel, gbc);
        gbc.gridx++;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 0, 0, 6);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        add(titleLabel, gbc);
        gbc.gridy++;
        gbc.insets = new Insets(0, 0, 0, 6);
        add(subtitleLabel, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(0, 6, 4, 6);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(textArea, gbc);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        PanelTab tab = (PanelTab) value;
        iconLabel.setIcon(tab.getIcon());
        titleLabel.setText(tab.getName());
        subtitleLabel.setText(tab.getDescription());
        textArea.setText(tab.getTooltip());

        java.awt.Color background = isSelected ? list.getSelectionBackground() : list.getBackground();
        java.awt.Color foreground = isSelected ? list.getSelectionForeground() : list.getForeground();
        setBackground(background);
        titleLabel.setForeground(foreground);
        subtitleLabel.setForeground(foreground);
        textArea.setForeground(foreground);
        return this;
    }
}
