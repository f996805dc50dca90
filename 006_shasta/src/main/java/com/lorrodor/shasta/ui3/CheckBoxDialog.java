package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.MessageDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

//Modal dialog used to display a message to the user
public class CheckBoxDialog extends MessageDialog
{
   // The check box component
   private JCheckBox checkBox;


   /**
    * Create a new Message Dialog
    *
    * @param parent associated window
    * @param title window title
    * @param message text to be displayed
    * @param type message type
    * @param checkBoxLabel text of the check box
    * @param checkBoxValue initial selected state of the check box
    */
   public CheckBoxDialog(Frame parent, String title, String message, int type, String checkBoxLabel, boolean checkBoxValue)
   {
      //associate with parent window and display supplied message
      super(parent, title, message, type, false);

      //setup the check box
      checkBox = new JCheckBox(checkBoxLabel);
      checkBox.setSelected(checkBoxValue);

      //display the window
      display();
   }

   /**
    * Create the message panel containing the icon, the message label and the check box component
    *
    * @return panel
    */
   @Override
   protected JComponent createMessagePanel()
   {
      //create the default message panel first
      JComponent panel = super.createMessagePanel();

      //create a composite panel
      JPanel parentPanel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      //add the message panel first
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets.left = 4;
      gbc.insets.bottom = 10;
      parentPanel.add(panel, gbc);

      //next add the check box component
      gbc.gridy = 1;
      gbc.weightx = 1;
      gbc.weighty = 0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 0;
      gbc.insets.bottom = 0;
      parentPanel.add(checkBox, gbc);

      return parentPanel;
   }

   /** Return the selected state of the check box component */
   public boolean isCheckBoxSelected()
   {
      return checkBox.isSelected();
   }

}
