/*
 * Forwards selection changes in a combo box to the image selection panel that owns it.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboSelectionListener implements ItemListener {
   final ImageSelectionPanel owner;

   ComboSelectionListener( ImageSelectionPanel panel ) {
      super();
      this.owner = panel;
   }

   public void itemStateChanged( ItemEvent event ) {
      // A change of choice fires DESELECTED for the old item and SELECTED for the new one, so this
      // filter refreshes the preview only once.
      if( event.getStateChange() == ItemEvent.SELECTED ) {
         ImageSelectionPanel.onSelection( this.owner );
      }

   }
}
