package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.AlignmentMode;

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

        super.getListCellRendererComponent( list, value, index, isSelected,
                cellHasFocus );

        AlignmentMode mode = (AlignmentMode) value;
        boolean debug = Flags2.debugMode;

        setBorder( cellBorder );
        if ( mode != null ) {
            setText( mode.getText() );
            setIcon( mode.getIcon() );
            if ( ! debug ) return this;
        }

        setText( AlignmentMode.DEFAULT.getText() );
        setIcon( AlignmentMode.DEFAULT.getIcon() );
        return this;
    }

}
