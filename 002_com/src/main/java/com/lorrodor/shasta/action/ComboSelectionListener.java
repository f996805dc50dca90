/*
 * Switches the owning SelectorPanel's card view whenever its combo box fires an action, showing
 * the card named by the selected Node's id as a decimal string; this relies on the cards having
 * been added under exactly that name.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {

   final SelectorPanel owner;

   ComboSelectionListener( SelectorPanel owner ) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed( ActionEvent actionEvent ) {
      Node item = ( Node )SelectorPanel.comboOf( this.owner ).getSelectedItem();
      // With no selection, for example after the combo was emptied, the card shown before stays
      // visible.
      if ( item != null ) {
         SelectorPanel.cardsOf( this.owner ).show( SelectorPanel.cardPanelOf( this.owner ), String.valueOf( item.getNodeId() ) );
      }
   }
}
