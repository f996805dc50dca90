package com.lorrodor.shasta.dialogs;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*
    SelectorPanelVisibilityAdapter.java

    When the panel is shown, the OK button is enabled only
    if the panel's combo box has items; when it is hidden,
    the OK button is enabled again.
 */

class SelectorPanelVisibilityAdapter extends ComponentAdapter
   {
   /*  Container object: */

   final SelectorPanel owner;

   SelectorPanelVisibilityAdapter ( SelectorPanel parent )
      {
      owner = parent;
      }

   @Override
   public void componentShown ( ComponentEvent event )
      {
                                 // Update the enabled status of the OK button:

      boolean boo = ( SelectorPanel.getCombo ( owner ).getItemCount() > 0 );

      SelectorPanel.getProvider(owner).getOkButton().setEnabled ( boo );
      }

   @Override
   public void componentHidden ( ComponentEvent event )
      {
      SelectorPanel.getProvider(owner).getOkButton().setEnabled ( true );
      }

   }
