package com.lorrodor.shasta.render;

import java.text.MessageFormat;

import com.lorrodor.shasta.compat.Task;

class PageProgressThread
extends Task
implements Runnable
{
  // ========================= Variables =================================

  /** Progress listener we are polling. */
  private TransformProgressListener listener;

  /** Last page count that was reported. */
  private int lastReported;

  /** Name of the file being rendered. */
  private String fileName;

  // ========================= Constructor =================================

  public PageProgressThread(
    TransformProgressListener progressListener,
    int nPages,
    String name)
  {
    super(taskName);
    listener = progressListener;
    setEnabled(true);
    setRange(0, nPages);
    setProgress(0);
    lastReported = 0;
    fileName = name;
  }

  @Override
  public void start2()
  {
    Thread t = new Thread(this, getName());
    t.setPriority(Thread.MIN_PRIORITY);
    t.start();
    super.start2();
  }

  // ========================= Implementation Methods =====================

  public void run()
  {
    int flag = PageRenderer.flag;

    // Set the state.
    setIndeterminate(true);
    setMessage(PageRenderer.getTaskTitle());

    // Repeat until the Transformor is done.
    while (!listener.isFinished())
    {
      // Check with the renderer to see how it is doing.
      int nextPage = listener.getLastPage();

      if (flag != 0)
      {
        break;
      }

      if (lastReported != nextPage)
      {
        // Update our state.
        setIndeterminate(false);
        setProgress(nextPage);
        setMessage(MessageFormat.format(
          PageRenderer.getProgressFormat(),
          new Object[] { new Integer(nextPage), new Integer(getMaximum()) }));

        // Report
        fireUpdate();

        // Save the state
        lastReported = nextPage;
      }

      // Wait a bit.
      try
      {
        Thread.sleep(50);
      }
      catch (Exception e) { }
    }

    // Done and done.
    stop();
  }

  private static final String taskName = "";
}
