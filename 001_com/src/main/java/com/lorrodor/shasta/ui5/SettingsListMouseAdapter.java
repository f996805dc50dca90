/*
 * Adds mouse handling to the capture settings list. A press selects the row under the pointer. A
 * double click schedules a DelegatingRunnable, and a right-button release schedules a
 * PopupShowTask, both through SwingUtilities.invokeLater.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class SettingsListMouseAdapter extends MouseAdapter {
   
   final CaptureSettingsPanel panel;

   SettingsListMouseAdapter(CaptureSettingsPanel target) {

      super();

      panel = target;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
   
      if (event.getClickCount() > 1) {
         SwingUtilities.invokeLater(new DelegatingRunnable(this));
      }
   }
   
   @Override
   public void mousePressed(MouseEvent event) {
      
      // locationToIndex returns -1 only for an empty list; otherwise it gives the nearest row, so
      // a press below the last row selects that last row.
      int index = CaptureSettingsPanel.getSettingsList(panel).locationToIndex(event.getPoint());
      if (index == -1) {
         return;
      }

       CaptureSettingsPanel.getSettingsList(panel).setSelectedIndex(index);
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      
      if (SwingUtilities.isRightMouseButton(event)) {
         // The release point is passed in the list's own coordinates, as the event reports it.
         SwingUtilities.invokeLater(new PopupShowTask(panel, event.getPoint()));
      }
   }                    
}
