/*
 * Reacts to a double or further click by queueing a RefreshTask, built around this listener, onto
 * the Swing event thread, for the RuleChooserDialog it holds as host.
 */
package com.lorrodor.shasta.layout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickListener extends MouseAdapter {
   final RuleChooserDialog host;

   DoubleClickListener(RuleChooserDialog host) {
      this.host = host;
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() > 1) {
         SwingUtilities.invokeLater(new RefreshTask(this));
      }
   }
}
