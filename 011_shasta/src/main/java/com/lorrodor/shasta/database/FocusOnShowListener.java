/*
 * Component listener that moves keyboard focus to a SimplePageRangeDialog's all-pages button every
 * time the dialog is shown, reaching the button through a static accessor.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowListener extends ComponentAdapter {
   final SimplePageRangeDialog dialog;

   FocusOnShowListener(SimplePageRangeDialog dialog) {
      super();
      this.dialog = dialog;
   }

   @Override
   public void componentShown(ComponentEvent event) {
      SimplePageRangeDialog.getAllPagesButton(this.dialog).requestFocus();
   }
}
