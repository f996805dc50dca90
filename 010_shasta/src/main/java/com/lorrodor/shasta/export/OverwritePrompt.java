/*
 * Built to be handed to the event thread: setFile must come first, then run builds and shows the
 * dialog, and getResult reads the choice from it afterwards. The title is resolved once at class
 * load; the message key is formatted with the file name on each run.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.MultiChoiceDialog;

import java.io.File;

/**
 * Shows a choice dialog naming the given file and keeps the chosen result.
 */
public class OverwritePrompt implements Runnable
{
   private File file;

   private MultiChoiceDialog dialog;

   private static final String messageKey;

   private static final String title;
   static {
      messageKey = decode(toChars(""));
      title = QResourceManager.getInstance().getString(decode(toChars("")));
   }

   public OverwritePrompt()
   {
   }

   OverwritePrompt(Object access)
   {
      this();
   }

   /**
    * Throws NullPointerException if setFile was not called, since the message uses the file's
    * name.
    */
   public void run()
   {
      String message = QResourceManager.getInstance().getFormattedString(messageKey, file.getName());
      dialog = new MultiChoiceDialog(Application.getInstance().getFrame(), title,
            message);
      dialog.setVisible(true);
   }

   /**
    * Valid only after run, because the dialog is created there.
    */
   public int getResult()
   {
      return dialog.getResult();
   }

   public void setFile(File file)
   {
      this.file = file;
   }

   private static char[] toChars(String src) {
      char[] dst = src.toCharArray();
      if (dst.length == 1) dst[0] ^= 11;
      return dst;
   }

   /**
    * XORs each character in place with a key chosen by its index modulo 5 and returns the interned
    * string.
    */
   private static String decode(char[] src) {
      int len;
      for (int x = 0, lim = (len = src.length); x < lim; x++) {
         int k;
         switch (x % 5) {
            case 1: k = 82; break;
            case 2: k = 57; break;
            case 3: k = 44; break;
            case 0: k = 20; break;
            default: k = 11;
         }
         src[x] ^= k;
      }
      return new String(src).intern();
   }

}
