/*
 * Renders a ViewletKind list entry as an icon beside a bold title and four detail lines, filled
 * from the entry's description, tooltip, hint and detail texts. One panel instance is reused for
 * every cell, so each render call overwrites the icon, every label text and every colour, and
 * nothing carries over from the previous cell. The colours are static, read once when the class
 * loads, and chosen by the cell's selection state.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.view.ViewletKind;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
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

class DetailedCellRenderer extends JPanel implements ListCellRenderer
{
    
    private static Color background;
    private static Color primaryForeground;
    private static Color secondaryForeground;
    private static Color selectedBackground;
    private static Color selectedForeground;


    /**
     * These start with typeA's icon and name, and every render call replaces both.
     */
    private JLabel iconLabel = new JLabel(ViewletKind.typeA.getIcon());
    private JLabel titleLabel = new JLabel(ViewletKind.typeA.getNameText());
    private JLabel firstDetailLabel;
    private JLabel secondDetailLabel;
    private JLabel thirdDetailLabel;
    private JLabel fourthDetailLabel;

    public DetailedCellRenderer()
    {
        // Only the title is bold; the detail labels keep the default font.
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));

        firstDetailLabel = new JLabel();
        secondDetailLabel = new JLabel();
        thirdDetailLabel = new JLabel();
        fourthDetailLabel = new JLabel();

        JPanel secondPanel = new JPanel(new GridBagLayout());
        // Non-opaque so that the outer panel's background, which changes with selection, shows
        // behind the text column.
        secondPanel.setOpaque(false);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            // Every text label sits alone in column 0, stretched to the full width and aligned
            // left, one row below the previous label.
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;

            secondPanel.add(titleLabel, gbc);
            gbc.gridy++;

            secondPanel.add(firstDetailLabel, gbc);
            gbc.gridy++;

            secondPanel.add(secondDetailLabel, gbc);
            gbc.gridy++;

            secondPanel.add(thirdDetailLabel, gbc);
            gbc.gridy++;

            secondPanel.add(fourthDetailLabel, gbc);
        }

        setLayout(new GridBagLayout());
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;

            // The right inset of 12 (3 + 9) makes the gap between the icon and the text column
            // wider than the icon's other margins.
            gbc.insets = new Insets(3, 3, 3, 3 + 9);
            add(iconLabel, gbc);
            gbc.gridx++;

            gbc.insets = new Insets(0, 0, 0, 0);
            // The text column takes all the extra width, while the icon keeps its preferred size.
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(secondPanel, gbc);
        }

        setBorder(new EmptyBorder(3, 3, 3, 3));
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus)
    {
        // The list must hold ViewletKind values; any other value fails here with a
        // ClassCastException.
        ViewletKind info = (ViewletKind) value;

        iconLabel.setIcon(info.getIcon());
        titleLabel.setText(info.getNameText());
        firstDetailLabel.setText(info.getDescription());
        secondDetailLabel.setText(info.getTooltip());
        thirdDetailLabel.setText(info.getHint());
        fourthDetailLabel.setText(info.getDetail());

        if (isSelected) {
            // A selected cell uses the selected foreground for the title and for all four details
            // alike.
            setBackground(selectedBackground);

            titleLabel.setForeground(selectedForeground);
            firstDetailLabel.setForeground(selectedForeground);
            secondDetailLabel.setForeground(selectedForeground);
            thirdDetailLabel.setForeground(selectedForeground);
            fourthDetailLabel.setForeground(selectedForeground);
            
            // The early return happens only while LoggerFactory.stopFlag is 0; otherwise control
            // falls through, and the unselected colours below replace the selected ones.
            if (LoggerFactory.stopFlag == 0) {
                return this;
            }
        }

        setBackground(background);

        titleLabel.setForeground(primaryForeground);
        // An unselected cell sets the title apart by giving it the primary foreground and the
        // details the secondary one.
        firstDetailLabel.setForeground(secondaryForeground);
        secondDetailLabel.setForeground(secondaryForeground);
        thirdDetailLabel.setForeground(secondaryForeground);
        fourthDetailLabel.setForeground(secondaryForeground);

        return this;
    }

    /**
     * This runs once at class load, so the renderer does not pick up colour changes made later in
     * UIManager.
     */
    static
    {
        background = UIManager.getColor("");
        primaryForeground = UIManager.getColor("");
        secondaryForeground = SystemColor.controlDkShadow;
        selectedBackground = UIManager.getColor("");
        selectedForeground = UIManager.getColor("");
    }
}
