/*
 * Drives one progress Task from FTP transfer events. CONNECT resets it to a determinate 0 to 100
 * range and starts it, PROGRESS sets the percentage of bytes done, and UPLOAD shows which file of
 * how many is being sent; for both of these, a paused task cancels the event's transfer task
 * instead of updating. COMPLETE fills the bar, stops the task and fires change event 4 on the
 * recent file list, while ERROR completes the task with the event's error and fires event 5
 * carrying that error. Each type is tested separately, so an event only runs the branch for its
 * own type.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.ViewletDescriptor;

//------------------------------------------------------------------------------
/**
 * Reflects copy events in a progress task and passes the outcome on to
 * the recent file list.
 */
class ProgressListener implements FtpListener
{
  //------------------------------------------------------------------------------
  private static final String[] _encodedResourceKeys = new String[]
  {
    "",
    ""
  };

  //------------------------------------------------------------------------------
  private static final String[] resourceKeys;

  //------------------------------------------------------------------------------
  static 
  {
    // Every encoded key is XOR-ed character by character with one of five values picked by
    // position modulo five, then interned into the array at the same index.
    resourceKeys = new String[_encodedResourceKeys.length];

    for (int i = 0; i < _encodedResourceKeys.length; i++)
    {
        char[] rawkey = _encodedResourceKeys[i].toCharArray();
        for (int k = 0; k < rawkey.length; k++)
        {
            int cloak;
            switch (k % 5)
            {
                case 0: cloak = 0x35;   break;
                case 1: cloak = 0x32;   break;
                case 2: cloak = 0x5F;   break;
                case 3: cloak = 0x0C;   break;
                default: cloak = 0x61; break;
            }
            rawkey[k] = (char)(rawkey[k] ^ cloak);
        }
        resourceKeys[i] = new String(rawkey).intern();
    }
  }

  //------------------------------------------------------------------------------
  private Task progress;
    
  //------------------------------------------------------------------------------
  public ProgressListener()
  {
    // A single Task per listener is reused across transfers; the CONNECT branch resets its values
    // before each start.
    progress = new Task(resourceKeys[1]);
  }

  //------------------------------------------------------------------------------
  @Override
  public void handleEvent(FtpEvent ev)
  {
    // Reset the progress task and start it.
    if (ev.getType() == TaskState.CONNECT)
    {
      progress.setMessage(RecentFileList.getProjectLabel());
      progress.setProgress(0);
      progress.setMinimum(0);
      progress.setMaximum(100);
      progress.setIndeterminate(false);

      // Started only after its message, progress, range and determinate mode are set.
      progress.start2();
    }

    // Show the share of bytes copied as a percentage.
    if (ev.getType() == TaskState.PROGRESS)
    {
      // A pause is turned into a cancel of the transfer, and the bar keeps its last value for this
      // event.
      if (progress.isPaused())
      {
        ev.getTask().cancel();
      }
      else
      {
        double current = ev.getBytesDone();
        double total = ev.getTotalBytes();
        double ratio = current/total;
        // For 250 of 1000 bytes the ratio is 0.25, giving 25; with a total of 0, the division
        // yields NaN for 0 bytes, which casts to 0, or Infinity otherwise, which casts to
        // Integer.MAX_VALUE.
        progress.setProgress((int)(100 * ratio));
      }
    }

    // Show the number of the current file in the message.
    if (ev.getType() == TaskState.UPLOAD)
    {
      if (progress.isPaused())
      {
        ev.getTask().cancel();
      }
      else
      {
        // The event index is zero-based, so index 0 of 3 files is shown as 1 and 3.
        int n = ev.getIndex() + 1;
        int m = ev.getCount();

        String label = QResourceManager.getInstance().getFormattedString(resourceKeys[0], 
            new Object[] { new Integer(n), new Integer(m) });
            
        progress.setMessage(label);
      }
    }

    // Finish the progress task and notify the recent file list.
    if (ev.getType() == TaskState.COMPLETE)
    {
      progress.setProgress(100);
      progress.setMessage(RecentFileList.getDirectoryLabel());
      progress.stop();

      ViewletDescriptor des = new ViewletDescriptor();
      // The list is both the target and the source of the event, which carries code 4 and a new,
      // empty descriptor.
      RecentFileList.getInstance().fireEvent(new ChangeEvent2(RecentFileList.getInstance(), 4, des));
    }

    // Complete the task with the event's error and pass the error on.
    if (ev.getType() == TaskState.ERROR)
    {
      // The same error object is given to the task and then sent with event code 5 to the recent
      // file list.
      progress.complete(ev.getError());

      RecentFileList.getInstance().fireEvent(new ChangeEvent2(RecentFileList.getInstance(), 5, ev.getError()));
    }
  }

}   // class ProgressListener
