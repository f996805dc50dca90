package com.lorrodor.shasta.theme.export;

import com.lorrodor.shasta.compat.Task;

import java.text.MessageFormat;

/**
 * This task polls the PageProgressLogStream for newly rendered pages and
 * updates its progress accordingly.
 */
class ProgressMonitor extends Task implements Runnable {
  static private final String strings17 = decode("");

  private PageProgressLogStream stream;
  private int lastPage;
  private String title;

  /**
   * Constructor.
   *
   * @param pageLogStream PageProgressLogStream
   * @param maxValue int
   * @param titl String
   */
  public ProgressMonitor(PageProgressLogStream pageLogStream, int maxValue, String titl) {
    super(strings17);
    stream = pageLogStream;
    setEnabled(true);
    setRange(0, maxValue);
    setProgress(0);
    lastPage = 0;
    title = titl;
  }

  /** {@inheritDoc} */
  @Override
  public void start2() {
    Thread thread = new Thread(this, getName());
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    super.start2();
  }

  /** {@inheritDoc} */
  @Override
  public void run() {
    boolean verbose = DocumentRenderer.verbose;
    setIndeterminate(true);
    setMessage(DocumentRenderer.getStatusLabel());

    while (!stream.isFinished()) {
      // Update the progress throughout the rendering process.
      int renderedPages = stream.getPageCount();

      if (verbose)
        break;

      if (lastPage != renderedPages) {
        setIndeterminate(false);
        setProgress(renderedPages);
        setMessage(MessageFormat.format(DocumentRenderer.getSubtitleLabel(), new Object[] {Integer.valueOf(renderedPages), Integer.valueOf(getMaximum())}));
        fireUpdate();

        lastPage = renderedPages;
      }

      // Give more time to the Transformation Thread to run.
      // Always sleep for a little time.
      try { Thread.sleep(50); }
      catch (Exception e) {}

      if (verbose)
        break;
    }

    // Close the progress dialog so the rendering and displays can continue.
    stop();
  }

  // Decodes an obfuscated string.
  static private String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 69; break;
        case 1: mask = 109; break;
        case 2: mask = 25; break;
        case 3: mask = 57; break;
        default: mask = 23; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
