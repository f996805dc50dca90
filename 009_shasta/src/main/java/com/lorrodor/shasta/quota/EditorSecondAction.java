/*
 * Adds a folder item to the linked ItemListPanel each time the action fires.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorSecondAction implements ActionListener
{
    final ItemListPanel editor ;

    EditorSecondAction(ItemListPanel editor)
    {
        this.editor = editor ;
    }

    public void actionPerformed(ActionEvent event)
    {
        editor.addFolderItem() ;
    }
}
