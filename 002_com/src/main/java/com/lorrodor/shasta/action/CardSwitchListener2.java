/*
 * On an action event, reads the Node selected in the ChoicePanel's combo box and shows the card
 * whose name is that node's id as a string; with no selection it does nothing.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CardSwitchListener2 implements ActionListener
{
   final ChoicePanel choicePanel;

   CardSwitchListener2(ChoicePanel panel)
   {
      choicePanel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      Node node = (Node)ChoicePanel.getCombo(choicePanel).getSelectedItem();
      if(node != null)
      {
         ChoicePanel.getLayout(choicePanel).show(ChoicePanel.getPanel(choicePanel), String.valueOf(node.getNodeId()));
      }
   }
}
