/*
 * Mouse listener for an EditableList. A click while the table is editing ends that edit, and a
 * double click starts editing.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EditOnDoubleClickListener extends MouseAdapter
{
    final EditableList owner;

    EditOnDoubleClickListener(EditableList owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Unless stopFlag is nonzero, the click that ends an edit is consumed here and cannot also
        // start a new one.
        if (EditableList.getTable(owner).isEditing())
        {
            EditableList.stopEditing(owner);
            if (!(LoggerFactory.stopFlag != 0))
                return;
        }

        if (e.getClickCount() > 1)
        {
            EditableList.startEditing(owner);
        }
    }
}
