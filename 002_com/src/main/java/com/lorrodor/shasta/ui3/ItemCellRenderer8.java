/*
 * Renders each list value, which must be a DisplayMode, as its icon stacked above its name. One
 * panel and its two labels are reused for every cell, so each call overwrites the icon and text.
 * For an ItemJList, the row under the mouse gets the highlight, and the selection is used only
 * when nothing is hovered.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ItemCellRenderer8  extends JPanel implements ListCellRenderer    {
    // VARIABLES
    //
    private JLabel iconLabel;
    private JLabel textLabel;



    // CONSTRUCTORS
    //
    ItemCellRenderer8() {
        super( new GridBagLayout() );

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;

        // Starts with the center mode's icon and no text; both are replaced on each render.
        iconLabel = new JLabel( DisplayMode.CENTER.getIcon() );
        iconLabel.setText( null );
        gbc.insets.top = 6;
        add( iconLabel, gbc );

        gbc.gridy ++;
        textLabel = new JLabel( "" );
        // The constraints object is reused, so the side and bottom insets set here apply only to
        // the text label.
        gbc.insets.top = 3;
        gbc.insets.left = 6;
        gbc.insets.right = 6;
        gbc.insets.bottom = 6;
        add( textLabel, gbc );

    }



    // ListCellRenderer implementation
    //
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean hasFocus ) {
        int selectedIdx;
        DisplayMode toolKind;

        // Any value that is not a DisplayMode throws ClassCastException here.
        toolKind = (DisplayMode)value;
        iconLabel.setIcon( toolKind.getIcon() );
        textLabel.setText( toolKind.getName() );


        if (list instanceof com.lorrodor.shasta.ui2.ItemJList) {
            selectedIdx = ( (com.lorrodor.shasta.ui2.ItemJList)list ).getHoverIndex();

            // For example, with hover index 3, row 3 is highlighted even if row 1 is selected.
            // With hover index -1, only selected rows are highlighted.
            if (selectedIdx == index || (selectedIdx == -1 && isSelected)) {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
            } else {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
            }
        }
        return this;
    }


}
