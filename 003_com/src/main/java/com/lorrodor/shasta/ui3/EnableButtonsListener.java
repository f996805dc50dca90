/*
 * Enables both the range start and range end fields of the given page range dialog each time an
 * action fires; nothing here disables them again.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableButtonsListener implements ActionListener
{
   final PageRangeDialog controlPanel;

   EnableButtonsListener( PageRangeDialog controlPanel )
   {
      this.controlPanel = controlPanel;
   }

   @Override
   public void actionPerformed( ActionEvent e )
   {
      PageRangeDialog.getRangeEndField( controlPanel ).setEnabled( true );
      PageRangeDialog.getRangeStartField( controlPanel ).setEnabled( true );
   }
}
