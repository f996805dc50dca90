package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
  CardSwitchListener.java

  Shows the card that matches the item selected in the dialog's combo box.
 */

class CardSwitchListener implements ActionListener
   {
   final ItemChooserDialog owner;

   CardSwitchListener ( ItemChooserDialog parent )
      {
      owner = parent;
      }

   @Override
   public void actionPerformed ( ActionEvent event )
      {                          // Retrieve the combo box selection
                                 // and swap the top card on the panel:

      ElementType item = (ElementType) ItemChooserDialog.getCombo(owner).getSelectedItem();
      CardLayout layout = ItemChooserDialog.getLayout(owner);
      layout.show ( ItemChooserDialog.getPanel(owner), item.getName() );
      }

   }
