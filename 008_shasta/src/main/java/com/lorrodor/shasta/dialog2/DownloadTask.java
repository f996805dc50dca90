/*
 * Runs one FTP download as a task: it connects, logs in and transfers a single path, checking for
 * cancellation before each step. A ShastaException from any step is dispatched as an ERROR event.
 * A cancellation, or a false result from transferTo, ends the run without any event. The
 * connection is closed in the finally block whenever it is still open.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.error.FtpConnection;
import com.lorrodor.shasta.error.NamedValue;
import com.lorrodor.shasta.error.ShastaException;
import com.lorrodor.shasta.error.TransferEvent;
import com.lorrodor.shasta.ftp.TaskState;

class DownloadTask extends FtpConnection
{
  private String path;
  
  public DownloadTask(NamedValue info, String path)
  {
    super(name, info);
    // The path is converted with toUnixPath once, and run hands that form to transferTo.
    this.path = toUnixPath(path);
  }
  
  @Override
  public void run()
  {
    try
    {
      if (isCancelled())
        return;
      connect();
      
      if (isCancelled()) {
        return;
      }
      login();
      
      if (isCancelled()) {
        return;
      }
      // A false result ends the run with neither an ERROR nor a COMPLETE event.
      if (!transferTo(this.path, false))
        return;
      if (isCancelled()) {
        return;
      }
    }
    catch (ShastaException e)
    {
      TransferEvent evt = new TransferEvent(this, TaskState.ERROR);
      evt.setError(e);
      
      dispatch(evt);
      return;
    } finally {
      // Errors while disconnecting are swallowed, so they cannot replace the outcome already
      // settled in the try or catch block.
      try {
        if (isConnected())
          disconnect();
      }
      catch (Exception e) {
      }
    }
    // This is reached only when no step returned early and no ShastaException was thrown.
    TransferEvent evt = new TransferEvent(this, TaskState.COMPLETE);
    
    dispatch(evt);
  }
  
  private static final String name;
  
  // Decodes the XOR-obfuscated task name
  static
  {
    // name is set once when the class loads, before any constructor passes it to the super call.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 5 : 76 : 114 : 70 : 39);
    }
    name = new String(chars).intern();
  }
}
