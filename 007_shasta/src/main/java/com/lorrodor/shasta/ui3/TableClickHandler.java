/*
 * Handles mouse clicks on SequenceEditDialog's table. A click during cell editing stops the edit,
 * and a double click otherwise calls addRowOf.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableClickHandler extends MouseAdapter {

    final SequenceEditDialog owner;




    TableClickHandler( SequenceEditDialog owner ) {
        this.owner = owner;
    }




    @Override
    public void mouseClicked( MouseEvent e ) {

        if ( SequenceEditDialog.getTableOf( owner ).isEditing() ) {
            SequenceEditDialog.stopCellEditingOf( owner );
            // When RichTextDialog.flags is nonzero, the handler goes on to the click-count check
            // after stopping the edit.
            if ( com.lorrodor.shasta.ui4.RichTextDialog.flags == 0 ) return;
        }

        // Single clicks only end editing; they never add a row.
        if ( e.getClickCount() <= 1 ) return;

        SequenceEditDialog.addRowOf( owner );

    }


}
