/*
 * Mouse listener that turns any click with a count above one into a call to
 * ScriptListPanel.accessEditEntry for the panel given at construction.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableDoubleClickAdapter extends MouseAdapter {
    
    TableDoubleClickAdapter(ScriptListPanel boss) {
        
        super();
        this.owner = boss;
    }
    final ScriptListPanel owner;
    @Override
    public void mouseClicked(MouseEvent e) {

        // Handle double click
        
        if (e.getClickCount() > 1) {
            
            ScriptListPanel.accessEditEntry(owner);
        }
    }
}
