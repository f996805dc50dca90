/*
 * Runs a server job on its own thread and hands the outcome back to the Swing event thread. start
 * marks the progress operation started and then starts the thread. run logs a ViewletCentralClient
 * into the request folder, calls the subclass's doInBackground, records any exception and logs out
 * again. It then posts a Runnable that cancels the progress and calls onSuccess when no exception
 * was recorded, or reportError otherwise. Subclasses use getViewer inside doInBackground to reach
 * the logged-in client.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.tree.node.FolderNode;
import com.lorrodor.shasta.ui.RuntimeFlags;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import javax.swing.SwingUtilities;

public abstract class BackgroundTask extends Thread
{
  private Operation progress;
  private FolderNode request;
  private ViewletCentralClient viewer;
  /**
   * Written on the worker thread and read by the posted Runnable; null means the work ended
   * without an exception.
   */
  private Exception error;

  public BackgroundTask(String paramString1, String paramString2, FolderNode paramFolderNode)
  {
    super(paramString1);
    this.progress = new Operation(paramString1);
    this.progress.setMessage(paramString2);
    this.request = paramFolderNode;
  }

  public ViewletCentralClient getViewer() {
    return this.viewer;
  }

  public Exception getError() {
    return this.error;
  }

  public Operation getProgress() {
    return this.progress;
  }

  @Override
  public void start() {
    // The progress operation is started on the calling thread, before the worker exists, so it is
    // already running when the worker begins.
    this.progress.start2();
    super.start();
  }

  @Override
  public void run() {
    try {
      this.viewer = new ViewletCentralClient();
      this.viewer.login(this.request.getFolderName(), this.request.getFolderPath(), this.request.getFolderDescription());
      doInBackground();
    } catch (Exception localException1) {
      // Failures from creating the client, logging in or doInBackground all land here; they are
      // kept, not rethrown, so the event thread can report them.
      this.error = localException1;
    } finally {
      // Logout is tried only when a client exists and reports it is logged in. A failing logout is
      // ignored so it cannot replace the recorded error.
      if ((this.viewer != null) && (this.viewer.isLoggedIn())) {
        try {
          this.viewer.logout();
        }
        catch (Exception localException2) {
        }
      }
    }
    // Runs after every write to error and viewer, so onSuccess and reportError see the final
    // state.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run() {
        BackgroundTask.this.progress.cancel();

        if (BackgroundTask.this.error == null) {
          BackgroundTask.this.onSuccess();
          if (SelectionAction.flag == 0) {
            return;
          }
        }

        BackgroundTask.this.reportError();
      }
    });
  }

  public abstract void doInBackground()
    throws Exception;

  public abstract void onSuccess();

  public void reportError()
  {
    RuntimeFlags.getInstance().showError(getError());
  }
}
