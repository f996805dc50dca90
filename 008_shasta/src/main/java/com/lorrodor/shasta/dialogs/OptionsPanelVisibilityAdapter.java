package com.lorrodor.shasta.dialogs;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*
    OptionsPanelVisibilityAdapter.java

    When the panel is shown, the OK button is enabled only
    if the panel's combo box has items; when it is hidden,
    the OK button is enabled again.
 */

class OptionsPanelVisibilityAdapter extends ComponentAdapter
   {
   /*  Container object: */

   final OptionsPanel owner;

   OptionsPanelVisibilityAdapter ( OptionsPanel parent )
      {
      owner = parent;
      }

   @Override
   public void componentShown ( ComponentEvent event )
      {
                                 // Update the enabled status of the OK button:

      boolean boo = ( OptionsPanel.getComboBox ( owner ).getItemCount() > 0 );

      OptionsPanel.getSource(owner).getFirstButton().setEnabled ( boo );
      }

   @Override
   public void componentHidden ( ComponentEvent event )
      {
      OptionsPanel.getSource(owner).getFirstButton().setEnabled ( true );
      }

   }
