/*
 * Combo box popup that lists display positions as a grid. It holds the nine anchor positions in
 * reading order, then stretch and tile when the owning TypeComboBox allows them. The list wraps
 * horizontally, allows only one selection and draws its cells with a page item renderer.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui2.ComboPopupBase;
import com.lorrodor.shasta.ui2.HoverList;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class FieldPopupList extends ComboPopupBase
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
        // the base constructor calls this before the owner field is set: the owner is the combo box itself
        TypeComboBox owner = (TypeComboBox) comboBox;
        // A capacity of 11 covers the nine fixed positions plus both optional ones.
        Vector fields = new Vector( 11 );

        fields.add( DisplayMode.TOP_LEFT );

        fields.add( DisplayMode.TOP );

        fields.add( DisplayMode.TOP_RIGHT );

        fields.add( DisplayMode.LEFT );

        fields.add( DisplayMode.CENTER );

        fields.add( DisplayMode.RIGHT );

        fields.add( DisplayMode.BOTTOM_LEFT );

        fields.add( DisplayMode.BOTTOM );

        fields.add( DisplayMode.BOTTOM_RIGHT );

        if( TypeComboBox.allowsStretch( owner ) )
            fields.add( DisplayMode.STRETCH );

        if( TypeComboBox.allowsTile( owner ) )
            fields.add( DisplayMode.TILE );

        JList list = new HoverList( fields );
        list.setLayoutOrientation( JList.HORIZONTAL_WRAP );
        list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        list.setCellRenderer( new PageItemCellRenderer() );

        // Three rows lay nine items out 3 by 3. With 10 or 11 items a fourth row takes the extras,
        // so 11 items fill rows of 3, 3, 3 and 2.
        if( TypeComboBox.allowsStretch( owner ) || TypeComboBox.allowsTile( owner ) )
            list.setVisibleRowCount( 4 );
        else
            list.setVisibleRowCount( 3 );

        return list;
    }
}
