/*
 * Forwards each settled list selection in a MultiPageDialog to showPage.
 */
package com.lorrodor.shasta.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PageSelectionListener implements ListSelectionListener
{
    final MultiPageDialog dialog;

    PageSelectionListener(MultiPageDialog dialog)
    {
        this.dialog = dialog;
    } // end of PageSelectionListener(...)

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        // Events fired while the selection is still changing are skipped, so each final selection
        // shows its page once.
        if (event.getValueIsAdjusting())
            return;

        if (MultiPageDialog.getList(dialog).getModel().getSize() > 0)
        {
            PanelTab tab = (PanelTab)MultiPageDialog.getList(dialog).getSelectedValue();
            // A cleared selection yields null, and then no page is shown.
            if (tab != null)
            {
                dialog.showPage(tab);
                return;
            }
        }
    } // end of valueChanged(...)
} // end of class PageSelectionListener
