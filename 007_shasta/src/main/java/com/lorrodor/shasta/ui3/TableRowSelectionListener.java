/*
 * Selection listener that calls updateButtons on its EditableTablePanel on every selection event,
 * including events fired while a change is still adjusting.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableRowSelectionListener implements ListSelectionListener
{
    final EditableTablePanel panel;

    TableRowSelectionListener(EditableTablePanel pnl)
    {
        panel = pnl;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        panel.updateButtons();
    }
}
