package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.progress.ProgressTask;

import java.io.File;

/**
 * <p/>
 * A task that loads a file on a separate low priority thread.
 */
class FileLoadTask extends ProgressTask implements Runnable
{
  /** XOR keys. */
  private static final int XOR_KEYS[] = {
    29, 19, 99, 113, 78
  };

  /** Parent document. */
  private DocumentItem loader;

  /** Source file. */
  private File file;

  /** Task name and log message. */
  private static final String messages[] = {
    toIntern(""),
    toIntern(""),
  };

  /**
   * Constuctor.
   * 
   * @param doc parent document
   * @param file file to load
   */
  public FileLoadTask(DocumentItem doc, File file)
  {
    super(messages[0]);
    loader = doc;
    this.file = file;
  }

  /** {@inheritDoc} */
  @Override
  public void queue()
  {
    Thread thread = new Thread(this, getName());
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    super.queue();
  }

  /** {@inheritDoc} */
  @Override
  public void run()
  {
    try {
      loader.loadFile(this, file);
      cancel();
    }
    catch (Exception ex) {
      ImportDialog.getLogger().error(messages[1], ex);
      fail();
    }
  }

  /**
   * Decodes a string with the XOR cipher and interns the resulting string.
   * 
   * @param string string to decrypt
   * @return decoded string
   */
  private static String toIntern(String string)
  {
    char ar[] = string.toCharArray();
    for (int i = 0; i < ar.length; i++) {
      ar[i] = (char)(ar[i] ^ XOR_KEYS[i % XOR_KEYS.length]);
    }
    return (new String(ar)).intern();
  }
}
