/*
 * Table cell renderer for an OptionsPanel. For each row it looks up the SlideViewlet in the
 * panel's item model and shows that item's icon, name and description tooltip inside a 3-pixel
 * empty border.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;
import com.lorrodor.shasta.view.SlideViewlet;

class ItemCellRenderer extends ColoredCellRenderer
{
    private static final long serialVersionUID = 2369080996021701078L;
    private Border cellBorder;
    final OptionsPanel owner;

    ItemCellRenderer( OptionsPanel op )
    {
        this.owner = op;
        cellBorder = new EmptyBorder( 3, 3, 3, 3 );
    }

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
        // The base call prepares the component first. When getItem returns null for the row, that
        // base rendering is returned unchanged.
        super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
        SlideViewlet pd = OptionsPanel.getItemModel( owner ).getItem( row );
        if ( pd != null )
        {
            this.setBorder( cellBorder );
            this.setIcon( pd.getIcon() );
            this.setText( pd.getName() );
            this.setToolTipText( pd.getInfo().getDescription() );
        }
        return this;
    }
}
