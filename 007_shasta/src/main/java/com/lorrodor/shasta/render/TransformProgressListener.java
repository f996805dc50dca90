package com.lorrodor.shasta.render;

import com.davisor.transformer.TransformerLogStream;
import com.davisor.transformer.event.TransformerPageEndEvent;
import com.davisor.transformer.event.TransformerTaskEndEvent;
import com.davisor.transformer.event.TransformerTaskEvent;

class TransformProgressListener
extends TransformerLogStream
{
  // ========================= Variables ==============================

  /** Last page number reported by the Transformor. */
  private int lastPage = 0;

  /** Flag showing if the transformation is complete. */
  private boolean finished = false;

  /** Flag showing if the transformation was aborted. */
  private boolean aborted;

  private static final String[] strings = { "", "", "", "" };

  // ========================= Constructor ==============================

  public TransformProgressListener()
  {
  }

  // ========================= Implementation Methods ==================

  public void notify(TransformerTaskEvent taskEvent)
  {
    // See if we are done
    if (taskEvent instanceof TransformerTaskEndEvent)
    {
      // Get the task finished event.
      TransformerTaskEndEvent finishedEvent =
        (TransformerTaskEndEvent) taskEvent;

      // Cleanup the Transformor.
      finishedEvent.getArguments().getInput().close();

      // Save the state.
      aborted = finishedEvent.aborted();
      finished = true;
      finishedEvent.getArguments().getLog().setStatus(strings[0], strings[1]);
      if (PageRenderer.flag == 0)
      {
        return;
      }
    }

    // Otherwise check for a page end event
    if (taskEvent instanceof TransformerPageEndEvent)
    {
      // Parse the page number from the ending event
      TransformerPageEndEvent pageEndEvent =
        (TransformerPageEndEvent) taskEvent;
      parsePageNumber(pageEndEvent.getPageOutputFile().getName());
    }
  }

  private void parsePageNumber(String fileName)
  {
    int periodIndex = fileName.lastIndexOf(strings[3]);
    int nDigits = 5;
    String nextName = fileName.substring(
      periodIndex + nDigits, fileName.lastIndexOf(strings[2]));
    lastPage = (new Integer(nextName)).intValue() + 1;
  }

  public int getLastPage()
  {
    return lastPage;
  }

  public boolean isFinished()
  {
    return finished;
  }

  public boolean isAborted()
  {
    return aborted;
  }

}
