/*
 * Reads the tags of an SWF stream on a background TagReaderThread while a modal ProgressDialog is
 * shown over the application frame. readTags starts the thread, then shows the dialog, and stores
 * in failed whether the dialog returned false. After that it throws IOException if the thread
 * caught an I/O error. The static instanceCount is shared with TagReaderThread, which raises it
 * when BaseAction.toggled is set and cuts its tag loop short when it is nonzero.
 */
package com.lorrodor.shasta.reader;

import com.cyravik.flash.interfaces.SWFTags;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.io.InStream;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.compat.ProgressDialog;

import java.io.IOException;
import java.io.InputStream;

public final class MovieReader extends SWFReader {

  //--- CLASS DATA ------------------------------------------------------------
  private static final String checkKey;
  private static final String sourceName;
  public static int instanceCount;

  // static initializer
  static {
    // Both strings are fetched once, at class load: checkKey becomes the dialog text and
    // sourceName the task's first message.
    checkKey = QResourceManager.getInstance().getString("".intern());
    sourceName = QResourceManager.getInstance().getString("".intern());
  }

  //--- INSTANCE DATA ---------------------------------------------------------
  private boolean failed;

  //--- Constructor -----------------------------------------------------------
  public MovieReader(SWFTags tagWriter, InStream in) {
    super(tagWriter, in);
  }

  //---------------------------------------------------------------------------
  public MovieReader(SWFTags tagWriter, InputStream in) {
    super(tagWriter, in);
  }

  //--- PUBLIC METHODS --------------------------------------------------------
  public void readTags() throws IOException {

    // Taken before the thread's constructor may raise instanceCount, so the toggle below depends
    // on the count from before this call.
    int oldInstanceCount = instanceCount;
    TagReaderThread readerThread;

    failed = false;
    readerThread = new TagReaderThread(this);
    readerThread.start2();

    // Only this dialog result feeds hasFailed; the thread's own I/O failure is reported by
    // throwing instead.
    if (!new ProgressDialog(BaseApplication.getInstance().getFrame(),
        checkKey).showModal()) {
      failed = true;
    }
    else {
      // do nothing.
    }

    if (readerThread.isFinished()) {
      throw new IOException();
    }
    else if (oldInstanceCount != 0) {
      BaseAction.toggled = !BaseAction.toggled;
    }
    else {
      // do nothing.
    }
  }

  //---------------------------------------------------------------------------
  public boolean hasFailed() {
    return failed;
  }

  //--- SUPPORT METHODS -------------------------------------------------------
  static String getSourceName() {
    return sourceName;
  }

  //---------------------------------------------------------------------------
  static InStream getInput(MovieReader aReader) {
    // Gives TagReaderThread the reader's input so it can report bytes read as progress.
    return aReader.in;
  }
}
