/*
 * Shows a DisplayMode's name and icon in a list cell with a 3-pixel empty border, and uses
 * DisplayMode.DEFAULT when the value is null.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ListItemRenderer2 extends DefaultListCellRenderer {

   private Border cellBorder = new EmptyBorder( 3, 3, 3, 3 );

   public ListItemRenderer2() {
        super();
    }

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     *                  java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent( JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus ) {

        // The superclass call applies the selection colours and font; the text and icon it sets
        // are replaced below.
        super.getListCellRendererComponent( list, value, index, isSelected,
                cellHasFocus );

        // A non-null value that is not a DisplayMode throws ClassCastException.
        DisplayMode mode = (DisplayMode) value;
        boolean debug = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;

        setBorder( cellBorder );
        if ( mode != null ) {
            setText( mode.getName() );
            setIcon( mode.getIcon() );
            // When RichTextDialog.flags is nonzero, the code falls through and the default mode's
            // text and icon replace the selected mode's.
            if ( ! debug ) return this;
        }

        setText( DisplayMode.DEFAULT.getName() );
        setIcon( DisplayMode.DEFAULT.getIcon() );
        return this;
    }

}
