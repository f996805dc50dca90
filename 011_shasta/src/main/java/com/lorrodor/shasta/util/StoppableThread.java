package com.lorrodor.shasta.util;

/**
 * <p>Description: A thread that has a flag for stopping.</p>
 *
 */
public abstract class StoppableThread
  extends Thread
{

  /**
   * Creates the thread.
   *
   * @param name  the threads name.
   */
  public StoppableThread(String name)
  {
    super(name);
  }

  /**
   * Sets the thread to be stopped.
   */
  public void requestStop()
  {
    stopRequested = true;
  }

  /**
   * Has a request to stop occurred?
   *
   * @return true it a request has been made.
   */
  public boolean isStopRequested()
  {
    return stopRequested;
  }

  /**
   * Flag for stop.
   */
  private boolean stopRequested = false;

}
