/*
 * Places a ResourceFileChooser as the whole content of a dialog and turns the chooser's own action
 * events into closing or cancelling the dialog. Both constructors tell BaseDialog not to build the
 * layout, store the chooser and register this dialog as its action listener. Only then do they
 * call buildDialog, so createContentPanel, which returns the field, has a chooser to return. On
 * approve, a traversable selection in a chooser that is not saving is opened in place and the
 * dialog stays open, unless the chooser selects directories only.
 */
package com.lorrodor.shasta.filechooser;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

class FileChooserDialog extends BaseDialog implements ActionListener
{
   private ResourceFileChooser fileChooser;
   private static final String[] strings;
   
   static
   {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = { "", "" };
      int[] key = { 124, 127, 114, 61, 83 };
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

   public FileChooserDialog(Dialog parent, String title, boolean modal,ResourceFileChooser fileChooser)
   {
      super(parent, title, modal, false);
      
      this.fileChooser = fileChooser;
      this.fileChooser.addActionListener(this);
      
      buildDialog();
   }
   
   public FileChooserDialog(Frame parent, String title, boolean modal,ResourceFileChooser fileChooser)
   {
      super(parent, title, modal, false);
      
      this.fileChooser = fileChooser;
      this.fileChooser.addActionListener(this);
      
      buildDialog();
   }
   
   @Override
   protected JComponent createContentPanel()
   {
      return fileChooser;
   }
   
   @Override
   protected Insets createInsets()
   {
      // Zero insets let the chooser reach the edges of the dialog.
      return new Insets(0, 0, 0, 0);
   }
   
   /**
    * Returns true only when the approve text equals ResourceFileChooser's save text. A null
    * approve text gives false rather than reaching equals.
    */
   protected boolean isApproveSelected()
   {
      boolean ok = false;
      
      if(fileChooser.getApproveButtonText() != null)
      {
         if(fileChooser.getApproveButtonText().equals(ResourceFileChooser.getSaveButtonText()) == true)
         {
            ok = true;
         }
      }
      
      return ok;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      boolean condition = BaseDialog.sequence != 0;
      
      // Events are told apart by action command: strings[1] leads to the closing branch and
      // strings[0] to cancelDialog.
      String eventName = event.getActionCommand();
      
      if(eventName.equals(strings[1]) == true)
      {
         File path = fileChooser.getSelectedFile();
         
         // In directories-only mode any approve closes the dialog. With sequence at zero it
         // returns before the traversal check, so a chosen directory is returned rather than
         // entered.
         if(fileChooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY)
         {
            closeDialog();
            
            if(!condition)
            {
               return;
            }
         }
         
         // Example: approving a folder in an open chooser moves into it and, with sequence at
         // zero, keeps the dialog open. Approving a plain file, or anything in a save chooser,
         // closes the dialog.
         if(fileChooser.isTraversable(path) == true && isApproveSelected() == false)
         {
            fileChooser.setCurrentDirectory(path);
            
            if(condition)
            {
               closeDialog();
            }
         }
         else
         {
            closeDialog();
         }
         
         if(!condition)
         {
            return;
         }
      }

      if(eventName.equals(strings[0]) == true)
      {
         cancelDialog();
      }
   }
}
