/*
 * Opens a document item on a background thread. run loads the item from the file, stops the task,
 * makes the item the application's current document and fires an OPENED event. When reopen is set,
 * the item's file is cleared and the document is saved again through AppController. Any exception
 * is logged, an OPEN_FAILED event is fired and the task is completed with that exception.
 */
package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;

import java.io.File;
import com.lorrodor.shasta.document.DocumentItem;

class OpenTask extends Task implements Runnable
{
   private static final String LABEL_TASK_NAME = "";
   private static final String LABEL_TASK_MESSAGE = "";
   private static final String LABEL_LOG_ERROR = "";

   private static final String[] LABELS = new String[] {
      OpenTask.LABEL_TASK_MESSAGE,
      OpenTask.LABEL_TASK_NAME,
      OpenTask.LABEL_LOG_ERROR
   };


   private DocumentItem item;

   private File file;
   private boolean reopen;


   public OpenTask(final DocumentItem item, final File file, final boolean reopen) {
      super(LABEL_TASK_NAME);

      this.item = item;
      this.file = file;
      this.reopen = reopen;

      this.setMessage(QResourceManager.getInstance().getString(OpenTask.LABELS[0]));
      this.setEnabled(false);
   }

   @Override
   public void start2() {
      // The thread is named after the task and runs run(); it is started before the superclass's
      // start2.
      final Thread t = new Thread(this, this.getName());
      t.start();

      super.start2();
   }

   /*
    * @see java.lang.Runnable#run()
    */
   public void run() {
      try {

         this.item.loadFile(this, this.file);
         // The task is stopped before the item is published, so listeners of OPENED see a finished
         // task.
         this.stop();

         AppController.getInstance().setDocument(this.item);
         AppController.getInstance().fireEvent(new SaveEvent(this, this.item, EventType.OPENED));
         if (this.reopen) {
            // Clearing the file means the item no longer points at the file it was read from
            // before saveDocument runs.
            this.item.setFile((File) null);
            AppController.getInstance().saveDocument();
         }
      } // end try
      catch (final Exception e) {
         AppController.getLogger().error(OpenTask.LABELS[2], e);

         AppController.getInstance().fireEvent(new SaveEvent(this, this.item, EventType.OPEN_FAILED));
         // Completion with the exception happens only here; the success path ends with stop
         // instead.
         this.complete(e);
      }
   } // end run()
}
