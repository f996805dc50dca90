package com.lorrodor.shasta.theme.export;

import com.davisor.transformer.TransformerLogStream;
import com.davisor.transformer.event.TransformerPageEndEvent;
import com.davisor.transformer.event.TransformerTaskEndEvent;
import com.davisor.transformer.event.TransformerTaskEvent;

/**
 * Specializes TransformerLogStream to monitor the progress of each page of an
 * engineering document.
 */
class PageProgressLogStream extends TransformerLogStream {
  static private final String[] strings = {decode(""), decode(""), decode(""), decode("")};

  private int pageCount = 0;
  private boolean finished = false;
  private boolean aborted;

  /**
   * Constructor.
   */
  public PageProgressLogStream() {
    super();
  }

  /** {@inheritDoc} */
  @Override
  public void notify(TransformerTaskEvent evt) {
    if (evt instanceof TransformerTaskEndEvent) {
      TransformerTaskEndEvent endEvt = (TransformerTaskEndEvent) evt;

      // Close the input file stream in case it is still open.
      endEvt.getArguments().getInput().close();

      // Check if the task was aborted.
      aborted = endEvt.aborted();
      finished = true;

      endEvt.getArguments().getLog().setStatus(strings[3], strings[2]);
      if (!DocumentRenderer.verbose)
        return;
    }

    if (evt instanceof TransformerPageEndEvent) {
      TransformerPageEndEvent pageEndEvt = (TransformerPageEndEvent) evt;
      parsePageNumber(pageEndEvt.getPageOutputFile().getName());
    }
  }

  /**
   * Extracts the page number from the output filename and sets it as the
   * latest PageNumber.
   *
   * @param fullFileName String
   */
  private void parsePageNumber(String fullFileName) {
    String pageNumberIn = fullFileName.substring(fullFileName.lastIndexOf(strings[1]) + 5, fullFileName.lastIndexOf(strings[0]));
    pageCount = new Integer(pageNumberIn).intValue() + 1;
  }

  /**
   * getPageCount.
   *
   * @return int
   */
  public int getPageCount() {
    return pageCount;
  }

  /**
   * isFinished.
   *
   * @return boolean
   */
  public boolean isFinished() {
    return finished;
  }

  /**
   * isAborted.
   *
   * @return boolean
   */
  public boolean isAborted() {
    return aborted;
  }

  // Decodes an obfuscated string.
  static private String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 103; break;
        case 1: mask = 50; break;
        case 2: mask = 26; break;
        case 3: mask = 77; break;
        default: mask = 76; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
