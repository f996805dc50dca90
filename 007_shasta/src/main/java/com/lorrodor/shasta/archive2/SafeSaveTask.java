/*
 * Saves a file without losing the original: a FileHandler converts the source into a temporary
 * file in the same directory, then the source is moved to the backup path and the temporary file
 * is moved into the source's place. The work runs on its own thread. Message dialogs and the
 * post-open step are posted to the Swing event thread with invokeLater, while failures fire
 * SaveEvent with OPEN_FAILED through AppController. Any temporary file left over is deleted at the
 * end.
 */
package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.document.FileHandler;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;
import com.lorrodor.shasta.document.DocumentType;

class SafeSaveTask extends Task implements Runnable
{
   private static final String LABEL_TASK_MESSAGE = "";
   private static final String LABEL_TASK_NAME = "";
   private static final String LABEL_LOG_ERROR = "";
   private static final String LABEL_UNIQUE_EXCEPTION = "";
   private static final String LABEL_TEMP_FILE_SUFFIX = "";


   private File sourceFile;
   private File backupFile;

   private DocumentType item;
   private FileHandler transfer;

   private boolean openAfter;


   /**
    * bak is where the original is moved; openAfter decides whether a FireEventRunnable is posted
    * after a successful swap.
    */
   public SafeSaveTask(final File src, final File bak, final DocumentType item, final FileHandler transfer, final boolean openAfter) {
      super(LABEL_TASK_NAME);

      this.sourceFile = src;
      this.backupFile = bak;

      this.item = item;
      this.transfer = transfer;

      this.openAfter = openAfter;

      this.setMessage(QResourceManager.getInstance().getString(SafeSaveTask.LABEL_TASK_MESSAGE));
      this.setIndeterminate(false);
   }

   @Override
   public void start2() {
      final Thread t = new Thread(this, this.getName());
      t.start();

      super.start2();
   }

   public void run() {

      // In strict mode only the first candidate name is tried; otherwise the counter moves on
      // until a free name turns up.
      final boolean unique = AbstractDocument2.strictMode;

      final File file = this.sourceFile;
      // Candidates are the base name followed by the suffix and a counter; a null parent resolves
      // them against the current directory.
      final String filebase = FileUtils.getBaseName(file);
      File fileUnique = null;
      int counter = 1;
      boolean exists;
      while (true) {
         if (counter < Integer.MAX_VALUE) {
            // check if file Exists
            fileUnique = new File(file.getParent(), filebase + SafeSaveTask.LABEL_TEMP_FILE_SUFFIX + counter);
            exists = fileUnique.exists();
            // Strict mode stops after counter 1 even if that file exists; the abort check below
            // then fails the task.
            if (unique) {
               break;
            }
            // Example: if the candidates for counters 1 and 2 exist and the one for 3 does not,
            // counter 3 is used.
            if (exists) {
               counter++;
               continue;
            }
         }
         // Reached only at counter Integer.MAX_VALUE, where the last candidate is checked once
         // more before giving up.
         exists = fileUnique.exists();
         break;
      }

      // if no unique file found, then abort
      if (exists) {
         // The abort happens before the try, so the finally block below does not run and nothing
         // is deleted.
         final String msg = SafeSaveTask.LABEL_UNIQUE_EXCEPTION + fileUnique;
         AppController.getLogger().error(msg);

         super.complete(new Exception(msg));
         return;
      }

      // else proceed with saving
      try {
         // save to the temporary file, then swap it with the source file
         this.transfer.convert(file, fileUnique, this);

         // A paused task moves no files and is reported as OPEN_FAILED.
         if (!this.isPaused()) {
            this.stop();

            final String file0 = file.getPath();
            final String file1 = fileUnique.getPath();

            // The original is moved aside first; if that fails, the source stays in place and the
            // converted file is deleted below.
            if (FileUtils.moveFile(file, this.backupFile)) {
               // If this second move fails, the original now sits only at the backup path;
               // ShowMessage receives both paths.
               if (FileUtils.moveFile(fileUnique, file)) {
                  if (this.openAfter) {
                     SwingUtilities.invokeLater(new FireEventRunnable(this));
                  }
               } else {
                  SwingUtilities.invokeLater(new ShowMessage(this, file1, file0));
                  AppController.getInstance().fireEvent(new SaveEvent(this, null, EventType.OPEN_FAILED));
               }
            } else {
               SwingUtilities.invokeLater(new ShowFileMessage(this, file0));
               AppController.getInstance().fireEvent(new SaveEvent(this, null, EventType.OPEN_FAILED));
            }
         }
         else {
            AppController.getInstance().fireEvent(new SaveEvent(this, null, EventType.OPEN_FAILED));
         }
      } // end try
      catch (final Exception e) {
         AppController.getLogger().error(LABEL_LOG_ERROR, e);

         AppController.getInstance().fireEvent(new SaveEvent(this, null, EventType.OPEN_FAILED));

         super.complete(e);
      }
      finally {
         // do house keeping
         // make sure temporary file is deleted
         if (fileUnique.exists()) {
            fileUnique.delete();
         }
         if (fileUnique.exists()) {
            // Falls back to deletion at JVM exit when the immediate delete left the file behind.
            fileUnique.deleteOnExit();
         }
      }
   } // end run()

   /**
    * Returns the backup file of the given task.
    */
   static File getBackupFile(final SafeSaveTask task) {
      // Package-private static accessors let code in this package read the paths of a given task.
      return task.backupFile;
   }

   /**
    * Returns the source file of the given task.
    */
   static File getSourceFile(final SafeSaveTask task) {
      return task.sourceFile;
   }
}
