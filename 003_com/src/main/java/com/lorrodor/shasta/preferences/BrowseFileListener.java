/*
 * Handles a browse action for a ListOwner. It opens the owner's FileChooser over the application
 * frame, with the current directory set from LogManager2's log file. On approval it writes the
 * chosen file's canonical path into the owner's path field. Cancelling, a null selection, or an
 * IOException from getCanonicalPath leaves the field unchanged; the exception is only printed.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFileChooser;

final class BrowseFileListener implements ActionListener
{
   final ListOwner owner;

   BrowseFileListener(ListOwner panel)
   {
      owner = panel;
   }

   public void actionPerformed(ActionEvent e)
   {
      FileChooser fc = ListOwner.chooserOf(owner);
      fc.setCurrentDirectory(LogManager2.getInstance().getLogFile());
      int returnVal = fc.showOpenDialog(Application.getInstance().getFrame());

      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
         try
         {
            if (fc.getSelectedFile() != null)
            {
               String selectedPath = fc.getSelectedFile().getCanonicalPath();
               ListOwner.pathFieldOf(owner).setText(selectedPath);
            }
         }
         catch (IOException e1)
         {
            e1.printStackTrace();
         }
      }
   }
}
