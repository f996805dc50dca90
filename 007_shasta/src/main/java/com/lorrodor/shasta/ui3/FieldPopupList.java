package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui2.AbstractComboPopup;
import com.lorrodor.shasta.ui2.HoverList;
import com.lorrodor.shasta.view.AlignmentMode;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class FieldPopupList extends AbstractComboPopup
{
    final TypeComboBox owner;

    public FieldPopupList( TypeComboBox owner, JComboBox combo )
    {
        super( combo );
        this.owner = owner;
    }

    @Override
    protected JList createList()
    {
        Vector fields = new Vector( 11 );

        fields.add( AlignmentMode.TOP_LEFT );

        fields.add( AlignmentMode.TOP );

        fields.add( AlignmentMode.TOP_RIGHT );

        fields.add( AlignmentMode.LEFT );

        fields.add( AlignmentMode.CENTER );

        fields.add( AlignmentMode.RIGHT );

        fields.add( AlignmentMode.BOTTOM_LEFT );

        fields.add( AlignmentMode.BOTTOM );

        fields.add( AlignmentMode.BOTTOM_RIGHT );

        if( TypeComboBox.allowsStretch( owner ) )
            fields.add( AlignmentMode.STRETCH );

        if( TypeComboBox.allowsTile( owner ) )
            fields.add( AlignmentMode.TILE );

        JList list = new HoverList( fields );
        list.setLayoutOrientation( JList.HORIZONTAL_WRAP );
        list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        list.setCellRenderer( new PageItemCellRenderer() );

        if( TypeComboBox.allowsStretch( owner ) || TypeComboBox.allowsTile( owner ) )
            list.setVisibleRowCount( 4 );
        else
            list.setVisibleRowCount( 3 );

        return list;
    }
}
