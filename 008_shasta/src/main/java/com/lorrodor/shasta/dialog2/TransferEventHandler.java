/*
 * Turns transfer events into progress on a single Job: a connect event starts it at 0 of 100,
 * progress events set the percentage, upload events show a file counter, and a complete or error
 * event ends it and fires a state change on the project with code 4 or 5. Once the job reports
 * itself completed, the next progress or upload event cancels the transfer instead of updating the
 * job.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.error.ShastaException;
import com.lorrodor.shasta.error.TransferEvent;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.error.TransferListener;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;

/**
 * Shows the progress of a transfer and reports its outcome to the project.
 */
class TransferEventHandler implements TransferListener
{
  private static final String jobName = decode("");
  private static final String uploadFormatKey = decode("");

  /**
   * Created in the constructor, so it already exists when the first CONNECT event arrives.
   */
  private com.lorrodor.shasta.progress.Job progressDialog;

  /**
   * Constructs a transfer event handler.
   */
  public TransferEventHandler()
  {
    progressDialog = new com.lorrodor.shasta.progress.Job(jobName);
  }

  @Override
  public void handleEvent(TransferEvent event)
  {
    if(event.getType() == TaskState.CONNECT)
    {
      progressDialog.setMessage(ImageRegistry.getConnectingMessage());
      // Value and bounds are reset before start, giving a determinate 0 to 100 scale that the
      // PROGRESS branch writes percentages into.
      progressDialog.setValue(0);
      progressDialog.setMinimum(0);
      progressDialog.setMaximum(100);
      progressDialog.setIndeterminate(false);
      progressDialog.start();
    }
    else if(event.getType() == TaskState.PROGRESS)
    {
      if(progressDialog.isCompleted())
      {
        event.getTransfer().cancel();
        return;
      }

      // Dividing as doubles avoids integer division, which would stay at 0 until the copy
      // finished; for example 512 of 2048 bytes gives 0.25 and a value of 25.
      double progress = (double)event.getBytesCopied() / (double)event.getTotal();
      progressDialog.setValue((int) (progress * 100));
    }
    else if(event.getType() == TaskState.UPLOAD)
    {
      if(progressDialog.isCompleted())
      {
        event.getTransfer().cancel();
        return;
      }

      // The file index is zero-based, so it is shifted by one; the third of five files passes 3
      // and 5 to the format.
      String message = QResourceManager.getInstance().getFormattedString(uploadFormatKey,
        new Object[] {new Integer(event.getFileIndex() + 1), new Integer(event.getFileCount())});

      progressDialog.setMessage(message);
    }
    else if(event.getType() == TaskState.COMPLETE)
    {
      progressDialog.setValue(100);
      progressDialog.setMessage(ImageRegistry.getCompleteMessage());
      // The job is set to 100 and given the completion message before cancel ends it; the event
      // fired next carries a newly constructed ViewletData.
      progressDialog.cancel();

      ViewletData viewletInfo = new ViewletData();
      ImageRegistry.getProject().fireEvent(new ChangeEvent2(ImageRegistry.getProject(),
        4, viewletInfo));
    }
    else if(event.getType() == TaskState.ERROR)
    {
      String msg = null;

      if(event.getError() != null)
      {
        msg = event.getError().getLocalizedMessage();
      }

      // A missing error or an empty message falls back to the default message.
      if(StringUtils2.isEmpty(msg))
      {
        msg = ShastaException.defaultMessage;
      }

      Dialogs.showWarning(msg);

      progressDialog.cancel();
      // The error is passed on as it is, so it may be null when the message above fell back to the
      // default.
      ImageRegistry.getProject().fireEvent(new ChangeEvent2(ImageRegistry.getProject(),
        5, event.getError()));
    }
  }

  /**
   * Decodes a string stored XOR-scrambled in the class file.
   */
  private static String decode(String encoded)
  {
    // Each character is XORed with one of five fixed keys chosen by its index mod 5, and the
    // result is interned.
    char[] chars = encoded.toCharArray();
    for(int index = 0; index < chars.length; ++index)
    {
      int key;
      switch(index % 5)
      {
        case 0:
          key = 76;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 89;
          break;
        case 3:
          key = 84;
          break;
        default:
          key = 51;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
