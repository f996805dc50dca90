/*
 * Runs a unit of remote work on its own thread so the GUI is not blocked. start begins the
 * progress indicator, then the thread. run logs a ViewletCentralClient in with the request node's
 * repository path, user, host and enabled flag, then calls execute and keeps any exception in
 * failure. It logs out whenever the client is still logged in, then queues a CompletionRunnable on
 * the Swing event thread. That runnable stops progress and calls onDone on success or
 * publishResult on failure.
 */
package com.lorrodor.shasta.action;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

/**
 * Class to execute tasks asynchronously (does not block the GUI).
 */
public abstract class ViewletTask extends Thread {

  private ViewletCentralClient viewlet;
  private Exception failure;
  private Task progress;
  private RepositoryNode request;

  /**
   * Create a task.
   *
   * @param name
   */
  public ViewletTask(String name, String message, RepositoryNode request) {
    super(name);
    this.progress = new Task(name);
    this.progress.setMessage(message);
    this.request = request;
  }

  /**
   * Null until run creates the client, so it is meant for use inside execute.
   */
  public ViewletCentralClient getViewlet() {
    return viewlet;
  }

  public Exception getFailure() {
    return failure;
  }

  public Task getProgress() {
    return progress;
  }

  @Override
  public void start() {
    progress.start2();
    super.start();
  }

  @Override
  public void run() {
    try {
      viewlet = new ViewletCentralClient();
      viewlet.login(request.getRepositoryPath(),
                    request.getRepositoryUser(),
                    request.getRepositoryHost(),
                    ((AbstractConfigEntry) request.getItem()).isEnabled());
      // Skipped if login throws; that exception becomes the failure instead.
      execute();
    } catch (Exception e) {
      failure = e;
    } finally {
      if ( viewlet != null && viewlet.isLoggedIn() ) {
        try {
          // A logout failure is dropped so it cannot replace an exception from login or execute.
          viewlet.logout();
        } catch (Exception e) {
        } // Ignore
      }
    }
    SwingUtilities.invokeLater(new CompletionRunnable(this));
  }

  /** Implement to execute your task. */
  public abstract void execute() throws Exception;

  /** Implement to handle results on the GUI thread. */

  public abstract void onDone();

  /**
   * Default failure handling passes the stored exception to AppModel; subclasses may override it.
   */
  public void publishResult() {
    AppModel.getInstance().handleError(getFailure());
  }

  /**
   * Package-level accessors used by CompletionRunnable to reach the private progress and failure
   * fields.
   */
  static Task progressOf(ViewletTask task) {
    return task.progress;
  }

  static Exception failureOf(ViewletTask task) {
    return task.failure;
  }

}
