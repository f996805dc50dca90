/*
 * A Task that runs a MovieReader's tag loop on its own low-priority thread and reports progress as
 * bytes consumed out of the SWF length. The constructor sets the title, message and maximum.
 * start2 launches run() and then hands off to Task.start2. run reads tags until it gets type 0 and
 * then always calls stop(). I/O errors are caught and exposed through isFinished rather than
 * rethrown.
 */
package com.lorrodor.shasta.reader;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;

import java.io.IOException;

final class TagReaderThread extends Task implements Runnable {

  //---------------------------------------------------------------------------
  private static final String[] lookupStrings;
  private boolean failed;
  final MovieReader reader;

  // static initializer
  static {
    lookupStrings = new String[] { "".intern(), "".intern(),
        };
  }

  //--- Constructor -----------------------------------------------------------
  public TagReaderThread(MovieReader aReader) throws IOException {

    // The title is the second lookup string, used as given; the first is resolved through
    // QResourceManager in run.
    super(lookupStrings[1]);
    int oldInstanceCount;

    failed = false;
    oldInstanceCount = MovieReader.instanceCount;
    this.reader = aReader;
    setMessage(MovieReader.getSourceName());
    // The SWF length is narrowed to int, so progress only tracks correctly for lengths within int
    // range.
    setMaximum((int) aReader.getSWFLength());

    if (!BaseAction.toggled) {
      // do nothing.
    }
    else {
      ++oldInstanceCount;
      MovieReader.instanceCount = oldInstanceCount;
    }
  }

  //--- PUBLIC METHODS --------------------------------------------------------
  @Override
  public void start2() {

    // The reading thread starts before super.start2, so tags are already being read when the
    // task's own start logic runs.
    Thread readerThread = new Thread(this, getName());

    readerThread.setPriority(Thread.MIN_PRIORITY);
    readerThread.start();
    super.start2();
  }

  //---------------------------------------------------------------------------
  public void run() {

    // Read once; if it is nonzero, the loop ends after one more tag has been read.
    int oldInstanceCount = MovieReader.instanceCount;

    setMessage(QResourceManager.getInstance().getString(lookupStrings[0]));

    try {
      int tagType = reader.readOneTag();

      // Type 0 is the SWF End tag, which ends the movie.
      while (tagType != 0) {
        setProgress((int) MovieReader.getInput(reader).getBytesRead());
        tagType = reader.readOneTag();

        if (oldInstanceCount != 0) {
          break;
        }
        else {
          // do nothing.
        }
      }
    }
    catch (IOException ex) {
      failed = true;
    }
    finally {
      // Runs after success, failure and early exit alike, so the task is always stopped.
      stop();
    }
  }

  //---------------------------------------------------------------------------
  @Override
  public boolean isFinished() {
    return failed;
  }
}
