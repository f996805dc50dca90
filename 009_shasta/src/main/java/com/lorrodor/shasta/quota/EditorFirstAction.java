/*
 * Adds a URL item to the linked ItemListPanel each time the action fires.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorFirstAction implements ActionListener
{
    final ItemListPanel editor ;

    EditorFirstAction(ItemListPanel editor)
    {
        this.editor = editor ;
    }

    public void actionPerformed(ActionEvent event)
    {
        editor.addUrlItem() ;
    }
}
