package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ItemViewlet;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the item of a single selected row of an {@link OptionsPanel} in its
 * preview, and nothing for no or several selected rows.
 */
final class PreviewSelectionListener implements ListSelectionListener
    {
    final OptionsPanel owner;

    PreviewSelectionListener (OptionsPanel owner)
        {
        this.owner = owner;
        }

    @Override
    public void valueChanged (ListSelectionEvent event)
        {
        if (event.getValueIsAdjusting ())
            return;
        ListSelectionModel selection = (ListSelectionModel) event.getSource ();
        if (selection.isSelectionEmpty ())
            {
            OptionsPanel.updateSelectionOf (owner, null);
            return;
            }
        int first = selection.getMinSelectionIndex ();
        int last = selection.getMaxSelectionIndex ();
        if (first == -1 || last == -1)
            return;
        if (first == last)
            {
            ItemViewlet item = OptionsPanel.getRecordModel (owner).getItemAt (first);
            OptionsPanel.updateSelectionOf (owner, item);
            return;
            }
        OptionsPanel.updateSelectionOf (owner, null);
        }
    }
