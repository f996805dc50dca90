/*
 * Shows a modal message with a fixed icon and four buttons, and records which button was pressed
 * as OPTION_FIRST to OPTION_FOURTH. The constructor stores the text and the default selection
 * before calling buildDialog, because createContentPanel reads the text. createButtons fills the
 * four button fields and makes the first button the default. The first three buttons close the
 * dialog and the fourth cancels it; each sets selection first. Callers read getSelection after
 * showing the dialog. Building the dialog also updates the shared statics BaseDialog.sequence and
 * Node.flag.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.diagram.Node;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class FourChoiceDialog extends BaseDialog implements ActionListener
{
   /**
    * The values 0 to 3 match the positions of the buttons in the array that createButtons fills.
    */
   public static final int OPTION_FIRST =     0;
   public static final int OPTION_SECOND =    1;
   public static final int OPTION_THIRD =     2;
   public static final int OPTION_FOURTH =    3;

   /**
    * Width passed to ComponentFactory.createTextArea for the message text.
    */
   private static final int WIDTH = 200;
   
   private JButton firstButton;
   private JButton secondButton;
   private JButton thirdButton;
   private JButton fourthButton;
   
   private String text;
   /**
    * Stays OPTION_FIRST unless a button handler sets another value, so a dialog closed without a
    * button reports the first option.
    */
   private int selection;
   
   private static final String[] strings;
   
   static
   {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = { "", "", "", "", "" };
      int[] key = { 44, 111, 105, 100, 54 };
      String[] decoded = new String[encoded.length];
      
      for(int index = 0; index < encoded.length; index++)
      {
         char[] chars = encoded[index].toCharArray();
         
         for(int position = 0; position < chars.length; position++)
         {
            chars[position] = (char)(chars[position] ^ key[position % 5]);
         }
         
         decoded[index] = new String(chars).intern();
      }
      
      strings = decoded;
   }
   
   public FourChoiceDialog(Frame parent, String title, String text)
   {
      super(parent, title, true, false);
      
      this.text = text;
      
      selection = OPTION_FIRST;
      
      buildDialog();
   }

   public int getSelection(){     return selection;}
   public JButton getFirstButton(){     return firstButton;}
   public JButton getSecondButton(){     return secondButton;}
   public JButton getThirdButton(){     return thirdButton;}
   public JButton getFourthButton(){     return fourthButton;}
   
   @Override
   public void setVisible(boolean visible)
   {
      if(visible == true)
      {
         // Focusing before super.setVisible leaves the first button focused when the dialog
         // appears; firstButton is null until createButtons has run.
         getFirstButton().requestFocus();
      }
      
      super.setVisible(visible);
   }
   
   @Override
   protected JComponent createButtons()
   {
      int sequence = BaseDialog.sequence;
      JPanel buttonPanel;
      // Texts go to the buttons in this order: strings[1] to first, strings[3] to second,
      // strings[4] to third and strings[2] to fourth.
      AbstractButton[] buttons = new AbstractButton[4];
      
      buttonPanel = ComponentFactory.buttonRow
      (
         new String[] { strings[1], strings[3], strings[4], strings[2] },
         this,
         buttons
      );
      
      firstButton  = (JButton) buttons[0];
      secondButton = (JButton) buttons[1];
      thirdButton  = (JButton) buttons[2];
      fourthButton = (JButton) buttons[3];
      
      getRootPane().setDefaultButton(firstButton);
      
      // When Node.flag is set, BaseDialog.sequence is raised by one and written back. For example,
      // 0 becomes 1, which changes how the actionPerformed methods that test sequence != 0 handle
      // their early returns.
      if(Node.flag)
      {
         sequence++;
         
         BaseDialog.sequence = sequence;
      }
      
      return buttonPanel;
   }
   
   @Override
   protected JComponent createContentPanel()
   {
      // sequence is read before the panel is built; when it is nonzero, Node.flag is flipped after
      // the text area has been added.
      boolean condition = BaseDialog.sequence != 0;
      
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      
      gbc.weightx = 0.0d;
      gbc.weighty = 0.0d;
      
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      // gbc is reused, so this bottom inset of 10 also applies to the text cell. The left inset of
      // 10 is set only after the icon is added, so it separates the text from the icon.
      gbc.insets.bottom = 10;

      // If UIManager has no icon under strings[0], getIcon returns null and the label shows
      // nothing.
      panel.add(new JLabel(UIManager.getIcon(strings[0])), gbc);

      gbc.gridx++;

      gbc.weightx = 1.0d;
      gbc.insets.left = 10;

      gbc.fill = GridBagConstraints.HORIZONTAL;

      // With weightx 1.0 and HORIZONTAL fill, the text column takes all extra width, while the
      // icon column keeps weight 0.
      panel.add(ComponentFactory.createTextArea(text, WIDTH), gbc);
      
      if(condition)
      {
         Node.flag = !Node.flag;
      }
      
      return panel;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      // Same early-return pattern as ButtonDialog: with sequence at zero, each handled button
      // returns at once.
      boolean condition = (BaseDialog.sequence != 0);
      
      Object source = event.getSource();
      
      if(source == firstButton)
      {
         selection = OPTION_FIRST;
         
         closeDialog();
         
         if(!condition)
         {
            return;
         }
      }
      
      if(source == secondButton)
      {
         selection = OPTION_SECOND;
         
         closeDialog();
         
         if(!condition)
         {
            return;
         }
      }
      
      if(source == thirdButton)
      {
         selection = OPTION_THIRD;
         
         closeDialog();
         
         if(!condition)
         {
            return;
         }
      }
      
      // The fourth button records OPTION_FOURTH but calls cancelDialog instead of closeDialog.
      if(source == fourthButton)
      {
         selection = OPTION_FOURTH;
         
         cancelDialog();
      }
   }
}
