package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.compat.Task;

import java.io.File;

/**
 * <p/>
 * A task that loads a file on a separate low priority thread.
 */
public class FileLoadTask extends Task implements Runnable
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
  public void start2()
  {
    Thread thread = new Thread(this, getName());
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    super.start2();
  }

  /** {@inheritDoc} */
  @Override
  public void run()
  {
    try {
      loader.loadFile(this, file);
      stop();
    }
    catch (Exception ex) {
      ImportDialog.getLogger().error(messages[1], ex);
      finish();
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
