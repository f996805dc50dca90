/*
 * Updates a GalleryPanel's displayed item from its list selection: a single selected row shows its
 * entry, and an empty selection or a range of several rows shows nothing. When layoutFlag is
 * nonzero, a single selection is also cleared right after it is shown.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.util.ThumbnailEntry;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PageSelectionListener implements ListSelectionListener
{
   final GalleryPanel owner;

   PageSelectionListener (GalleryPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void valueChanged (ListSelectionEvent ev)
   {
      int flag = AbstractCapturePanel.layoutFlag;
      // Events fired while the selection is still changing are ignored, so only the final state is
      // handled.
      if (ev.getValueIsAdjusting()) return;

      ListSelectionModel selectionModel = (ListSelectionModel) ev.getSource();

      if (selectionModel.isSelectionEmpty())
      {
         GalleryPanel.displayItem (owner, null);
         if (flag == 0) return;
      }

      int minIndex = selectionModel.getMinSelectionIndex();
      int maxIndex = selectionModel.getMaxSelectionIndex();
      // An index of -1 means nothing is selected, so the method returns without displaying
      // anything.
      if (minIndex == -1 || maxIndex == -1) return;

      if (minIndex == maxIndex)
      {
         ThumbnailEntry entry = GalleryPanel.getModel (owner).getFile (minIndex);
         GalleryPanel.displayItem (owner, entry);
         if (flag == 0) return;
      }

      // A selection covering several rows clears the display.
      GalleryPanel.displayItem (owner, null);
   }
}
