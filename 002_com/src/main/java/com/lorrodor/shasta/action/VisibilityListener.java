/*
 * Shows or hides the DelayPanel's spinner panel each time its choice box fires, according to the
 * SpacingRule mapped to the selected entry.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.arrange.SpacingRule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisibilityListener implements ActionListener {

   final DelayPanel owner;

   VisibilityListener( DelayPanel owner ) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed( ActionEvent actionEvent ) {
      Object choice = DelayPanel.getChoiceBox( this.owner ).getSelectedItem();
      // The selected entry is the lookup key in the panel's choice map; when the lookup yields
      // null, the spinner panel keeps its current visibility.
      SpacingRule behavior = ( SpacingRule )DelayPanel.getChoicesByName( this.owner ).get( choice );

      if ( behavior != null ) {
         // Spinner controls are shown only when both flags of the behavior are set.
         if ( behavior.supportsBreak() && behavior.hasMinimum() ) {
            DelayPanel.getSpinnerPanel( this.owner ).setVisible( true );
         }
         else {
            DelayPanel.getSpinnerPanel( this.owner ).setVisible( false );
         }
      }
   }

}
