package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ItemViewlet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Shows a frame of the preview run of {@link OptionsPanel} (on the event thread):
 * the preview thread sets each item in turn; when the run ends the item selected
 * in the panel's table is shown again.
 */
class PreviewFrameUpdater implements Runnable
    {
    final OptionsPanel owner;
    private volatile ItemViewlet viewlet;

    PreviewFrameUpdater (OptionsPanel owner, ItemViewlet viewlet)
        {
        this.owner = owner;
        this.viewlet = viewlet;
        }

    public void setViewlet (ItemViewlet viewlet)
        {
        this.viewlet = viewlet;
        }

    /**
     * Shows the item selected in the table again, after the last frame.
     */
    public void finish ()
        {
        JTable table = OptionsPanel.getTable (owner);
        int row = table.getSelectedRow ();
        setViewlet (row >= 0 ? OptionsPanel.getRecordModel (owner).getItemAt (row) : null);
        SwingUtilities.invokeLater (this);
        }

    @Override
    public void run ()
        {
        OptionsPanel.updateSelectionOf (owner, viewlet);
        }
    }
