/*
 * Mouse listener that confirms the ChoiceDialog's selected row whenever a click reports a count
 * above one, the same path the confirm button takes.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener
    extends MouseAdapter
{

    final ChoiceDialog dialog;

    DoubleClickListener(final ChoiceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(final MouseEvent event)
    {
        if (event.getClickCount() > 1)
        {
            this.dialog.applySelection();
        }
    }
}
