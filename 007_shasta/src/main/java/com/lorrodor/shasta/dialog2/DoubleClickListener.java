/*
 * Mouse listener that asks its CaptureField owner to edit the selected item on a double click.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener 
extends MouseAdapter
{
    
    final CaptureField owner;
    
    
    
    
    DoubleClickListener(CaptureField owner)
    {
        super();
        this.owner = owner;
    } 
    
    
    
    
    @Override
    public void mouseClicked(MouseEvent me)
    {
        // A single click does nothing; any click count above one triggers the edit.
        if (me.getClickCount() > 1)
        {
            owner.editSelected();
        }
    }
}
