package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.io.File;

public class FileUtils {

   private final static String deleteFailedFormat;
   private final static String copyFailedFormat;

   // Checks whether the file belongs to the currently open document.
   static public boolean isCurrentFile(File file) {
      DocumentItem doc = DocumentManager.getInstance().getDocument();
      if (
         null != doc
         && null != doc.getFile()
         && doc.getFile().equals(file))
         return true;
      return false;
   }

   static public void showDeleteError(File file) {
      String msg = QResourceManager.getInstance().getFormattedString(
         deleteFailedFormat, file.getName()
      );
      Dialogs.showError(msg);
   }

   static public void showCopyError(File file) {
      String msg = QResourceManager.getInstance().getFormattedString(
         copyFailedFormat, file.getName()
      );
      Dialogs.showError(msg);
   }

   static public boolean deleteWithRetries(File file, int num_retries) {

      for (int i = 0; i < num_retries; i++) {
         boolean success = file.delete();
         if (success)
            return true;

         // waits a second before retrying
         try { java.lang.Thread.sleep(1000); }
         catch(Exception e) { }
      }
      return false;
   }

   // Renames the file to its path without the last character.
   static public boolean replaceFile(File file) {
      String newFileName = file.getAbsolutePath();
      newFileName =
         newFileName.substring(0, newFileName.length() - 1) +
         "";

      File lameFile = new File(newFileName);

      // overwrite
      if (lameFile.exists())
         lameFile.delete();

      return com.lorrodor.shasta.util.FileUtils.moveFile(file, lameFile);
   }

   static {
      String[] encoded = { "", "" };
      String[] decoded = new String[2];
      for (int n = 0; n < encoded.length; n++) {
         char xor[] = encoded[n].toCharArray();
         int i = xor.length;
         for (int j = 0; i > j; j++) {
            xor[j] ^= "\u0028\u0005\u0056\u004c\u0012".charAt(j % 5);
         }
         decoded[n] = new String(xor).intern();
      }
      deleteFailedFormat = decoded[0];
      copyFailedFormat = decoded[1];
   }
}
