/*
 * Runs a TagReader's tag loop on a background thread while reporting progress through the Task it
 * extends. The constructor sets the task's maximum to the SWF length. start2 launches the thread
 * and then the Task's own start. run reads tags until readOneTag returns 0 or throws, updating
 * progress with the bytes read after each tag.
 */
package com.lorrodor.shasta.swf.reader;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;

import java.io.IOException;

/**
 * {@link ReaderThread} governs the {@link Thread} used to read in tags from a SWF file.
 */
class ReaderThread extends Task implements Runnable
{
  /**
   * Shared with the thread started in start2. run reads tags from it and reads its input through
   * TagReader.getInput.
   */
  final TagReader reader;

  /**
   * Filled by the static initializer. Index 0 is the task name and index 1 is the resource key for
   * the running message.
   */
  private static final String[] keys;

  public ReaderThread(TagReader par1TagReader) throws IOException
  {
    super(keys[0]);
    reader = par1TagReader;
    this.setMessage(TagReader.getTitle());
    // Progress is counted in bytes, so run can report getBytesRead directly. The length is cast to
    // int.
    this.setMaximum((int) par1TagReader.getSWFLength());
  }
  /**
   * Starts the reading thread at minimum priority, then the job itself.
   * 
   * @see com.lorrodor.shasta.task.Task#begin()
   */
  @Override
  public void start2()
  {
    boolean oldVal = TagReader.running;
    // The new thread runs this object's run method under the task's name.
    final Thread readerThread = new Thread(this, getName());
    readerThread.setPriority(Thread.MIN_PRIORITY);
    readerThread.start();
    // The Task's own start runs after the reader thread has started, so reading may already be
    // under way.
    super.start2();
    if (BaseAction.invocationCount != 0)
    {
      TagReader.running = !oldVal;
    }
  }
  /**
   * Reads tags one by one, reporting the bytes read as progress.
   * 
   * @see java.lang.Runnable#run()
   */
  public void run()
  {
    // running is sampled once, before the loop. If it was true, run returns after the first
    // progress update without reaching stop.
    boolean oldVal = TagReader.running;
    this.setMessage(QResourceManager.getInstance().getString(keys[1]));
    try
    {
      int i = reader.readOneTag();
      while (i != 0)
      {
        // Progress is updated before the next read, so it counts the bytes consumed up to the tag
        // just read.
        this.setProgress((int) TagReader.getInput(reader).getBytesRead());
        i = reader.readOneTag();
        if (oldVal)
        {
          return;
        }
      }
    }
    catch (IOException e)
    {
      // Reading ends at the first I/O error.
    }
    // Reached when readOneTag returns 0 or an IOException ends the loop.
    this.stop();
  }
  /**
   * Decodes two strings into keys with the same five-key XOR cycle, chosen by index modulo 5, and
   * interns each one.
   */
  static
  {
    String[] decoded = new String[2];
    char[] chars = "".toCharArray();
    int length = chars.length;

    for (int index = 0; length > index; ++index)
    {
      char c = chars[index];

      switch (index % 5)
      {
        case 0:
          c ^= 43;
          break;

        case 1:
          c ^= 124;
          break;

        case 2:
          c ^= 107;
          break;

        case 3:
          c ^= 58;
          break;

        default:
          c ^= 46;
      }

      chars[index] = c;
    }

    String value = (new String(chars)).intern();
    length = chars.length;
    decoded[0] = value;
    chars = "".toCharArray();
    length = chars.length;

    for (int index = 0; length > index; ++index)
    {
      char c = chars[index];

      switch (index % 5)
      {
        case 0:
          c ^= 43;
          break;

        case 1:
          c ^= 124;
          break;

        case 2:
          c ^= 107;
          break;

        case 3:
          c ^= 58;
          break;

        default:
          c ^= 46;
      }

      chars[index] = c;
    }

    value = (new String(chars)).intern();
    length = chars.length;
    decoded[1] = value;
    keys = decoded;
  }
}
