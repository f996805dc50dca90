/*
 * Runs one server operation on a worker thread and reports back on the Swing event thread. start
 * begins the progress Task, then run creates a ViewletCentralClient, logs it into the source
 * folder and calls the subclass's execute. Any exception from login or execute is stored rather
 * than thrown, the session is logged out, and a CompletionRunnable is queued. That runnable calls
 * onComplete only when no error was stored. Subclasses reach the logged-in session through
 * getSession inside execute and do UI work in onComplete.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import javax.swing.SwingUtilities;

public abstract class BackgroundTask extends Thread {

  private Task progress;
  private FolderNode source;
  private ViewletCentralClient viewletSession;
  private Exception error;

  public BackgroundTask(String message, String label, FolderNode source) {
    super(message);
    this.progress = new Task(message);
    this.progress.setMessage(label);
    this.source = source;
  }

  public ViewletCentralClient getSession() {
    return viewletSession;
  }

  public Exception getError() {
    return error;
  }

  public Task getProgress() {
    return progress;
  }

  @Override
  public void start() {
    // The progress task is started on the calling thread before the worker exists, so it is
    // already running when execute begins.
    progress.start2();
    super.start();
  }

  @Override
  public void run() {
    try {
      // The field is assigned before login so the finally block can still log out a session whose
      // later steps failed.
      viewletSession = new ViewletCentralClient();
      viewletSession.login(source.getPath(), source.getOwner(), source.getKey(), source.isVisible());
      execute();
    } catch (Exception e) {
      error = e;
    } finally {
      if (viewletSession != null && viewletSession.isLoggedIn())
        try {
          viewletSession.logout();
        } catch (Exception e2) {}
    }
    SwingUtilities.invokeLater(new CompletionRunnable(this));
  }

  public abstract void execute() throws Exception;
  public abstract void onComplete();

  public void publishError() {
    AppModel appModel = AppModel.getInstance();
    appModel.handleError(getError());
  }

  static Task progressOf(BackgroundTask task) {
    return task.progress;
  }
  static Exception errorOf(BackgroundTask task) {
    return task.error;
  }
}
