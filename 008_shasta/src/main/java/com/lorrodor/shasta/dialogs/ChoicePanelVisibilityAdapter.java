package com.lorrodor.shasta.dialogs;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*
    ChoicePanelVisibilityAdapter.java

    When the panel is shown, the OK button is enabled only
    if the panel's combo box has items; when it is hidden,
    the OK button is enabled again.
 */

class ChoicePanelVisibilityAdapter extends ComponentAdapter
   {
   /*  Container object: */

   final ChoicePanel owner;

   ChoicePanelVisibilityAdapter ( ChoicePanel parent )
      {
      owner = parent;
      }

   @Override
   public void componentShown ( ComponentEvent event )
      {
                                 // Update the enabled status of the OK button:

      boolean boo = ( ChoicePanel.getCombo ( owner ).getItemCount() > 0 );

      ChoicePanel.getOwner(owner).getFirstButton().setEnabled ( boo );
      }

   @Override
   public void componentHidden ( ComponentEvent event )
      {
      ChoicePanel.getOwner(owner).getFirstButton().setEnabled ( true );
      }

   }
