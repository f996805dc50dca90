/*
 * Builds an abstract dialog with a row of OK, Cancel and Help buttons. createButtons creates the
 * row through ComponentFactory.buttonRow, keeps the three buttons in fields and makes OK the root
 * pane's default button. actionPerformed sends OK to closeDialog, Cancel to cancelDialog and Help
 * to the DialogListener's helpRequested callback. setVisible(true) moves focus to OK before
 * showing. The button fields are assigned in createButtons, so the getters and setVisible(true)
 * need the layout to have been built first.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui3.RuntimeFlags2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class ButtonDialog extends RuntimeFlags2 implements ActionListener
{
   protected JButton okButton;
   protected JButton cancelButton;
   protected JButton helpButton;
   protected DialogListener listener;
   
   /**
    * Texts for the button row, filled once by the static initializer; createButtons gives index 1
    * to OK, index 0 to Cancel and index 2 to Help.
    */
   private static final String[] strings;
   
   static
   {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = { "", "", "" };
      // The key index wraps through position % 5, so character 5 uses key[0] again and character 6
      // uses key[1].
      int[] key = { 99, 14, 83, 33, 7 };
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
   
   public ButtonDialog(Dialog parent)
   {
      super(parent);
   }
   public ButtonDialog(Dialog parent, boolean modal)
   {
      super(parent, modal);
   }
   public ButtonDialog(Dialog parent, String title)
   {
      super(parent, title);
   }

   public ButtonDialog(Dialog parent, String title, boolean modal)
   {
      super(parent, title, modal);
   }
   
   /**
    * Every constructor hands its arguments unchanged to the superclass. FileChooserDialog uses the
    * buildLayout form with false and calls buildDialog only after setting its own field.
    */
   public ButtonDialog(Dialog parent, String title, boolean modal, boolean buildLayout)
   {
      super(parent, title, modal, buildLayout);
   }
   
   public ButtonDialog(Frame parent)
   {
      super(parent);
   }
   
   public ButtonDialog(Frame parent, boolean modal)
   {
      super(parent, modal);
   }
   
   public ButtonDialog(Frame parent, String title)
   {
      super(parent, title);
   }

   public ButtonDialog(Frame parent, String title, boolean modal)
   {
      super(parent, title, modal);
   }
   
   public ButtonDialog(Frame parent, String title, boolean modal, boolean buildLayout)
   {
      super(parent, title, modal, buildLayout);
   }

   public JButton getOkButton(){      return okButton;}
   public JButton getCancelButton(){      return cancelButton;}
   public JButton getHelpButton(){      return helpButton;}

   @Override
   public void setVisible(boolean visible)
   {
      // Focus is requested before super.setVisible so that OK holds focus once the dialog appears;
      // okButton is null until createButtons has run.
      if(visible == true)
      {
         getOkButton().requestFocus();
      }
      
      super.setVisible(visible);
   }
   
   /**
    * Only one listener is kept: a later call replaces the earlier one, and null turns off help
    * notifications.
    */
   public void setListener(DialogListener listener)
   {
      this.listener = listener;
   }
   
   @Override
   protected JComponent createButtons()
   {
      JPanel buttonPanel;
      // The buttons come back through this array by position, and the casts below read them in the
      // same order as the texts passed in.
      AbstractButton[] buttons = new AbstractButton[3];
      
      buttonPanel = ComponentFactory.buttonRow
      (
         new String[] { strings[1], strings[0], strings[2] },
         this,
         buttons
      );
      
      okButton     = (JButton) buttons[0];
      cancelButton = (JButton) buttons[1];
      helpButton   = (JButton) buttons[2];
      
      // Making OK the default button lets Enter trigger it through the root pane.
      getRootPane().setDefaultButton(okButton);
      
      return buttonPanel;
   }

   @Override
   public void actionPerformed(ActionEvent event) 
   {
      // When BaseDialog.sequence is zero, handling OK or Cancel returns at once. When it is
      // nonzero, the method goes on to test the later sources.
      boolean condition = (BaseDialog.sequence != 0);
      Object source = event.getSource();
      
      if(source == okButton)
      {
         closeDialog();
         
         if(!condition)
         {
            return;
         }
      }
      
      if(source == cancelButton)
      {
         cancelDialog();
         
         if(!condition)
         {
            return;
         }
      }
      
      if(source == helpButton)
      {
         notifyListener();
      }
   }
   
   /**
    * Passes this dialog to the listener so the callback can tell which dialog asked for help; with
    * no listener it does nothing.
    */
   public void notifyListener()
   {
      if(listener != null)
      {
         listener.helpRequested(this);
      }
   }
}
