/*
 * Adds a custom item to the linked ItemListPanel each time the action fires.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorThirdAction implements ActionListener
{
    final ItemListPanel editor ;

    EditorThirdAction(ItemListPanel editor)
    {
        this.editor = editor ;
    }

    public void actionPerformed(ActionEvent event)
    {
        editor.addCustomItem() ;
    }
}
