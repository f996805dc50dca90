/*
 * Forwards list selection changes to a Flags owner: a single selected row shows that row's
 * ImageEntry, while an empty or multi-row selection shows null.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.ImageEntry;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener
{
    final Flags owner;

    ListSelectionHandler (Flags flags) { owner = flags; }
    public void valueChanged (ListSelectionEvent event)
    {
        // Find out which indexes are selected.
        if (event.getValueIsAdjusting ()) {
            // Skips the interim events sent while the user is still dragging, so only the final
            // selection is shown.
            return;
        }
        ListSelectionModel lsm = (ListSelectionModel)event.getSource ();
        if (lsm.isSelectionEmpty ()) {
            Flags.showItem (owner, null);
        }
        else
        {
            int minIndex = lsm.getMinSelectionIndex ();
            int maxIndex = lsm.getMaxSelectionIndex ();
            // Guards against -1, which the model reports for these indexes when nothing is
            // selected.
            if ((minIndex == -1) || (maxIndex == -1)) return;
            else if (minIndex == maxIndex)
            {
                ImageEntry entry = Flags.getModel (owner).getItem (minIndex);
                Flags.showItem (owner, entry);
            }
            else {
                Flags.showItem (owner, null);
            }
        }
    }
}
