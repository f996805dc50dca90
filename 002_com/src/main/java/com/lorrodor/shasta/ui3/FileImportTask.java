/*
 * Imports one file in the background. start2 runs this task on a low-priority thread. There, run
 * may first convert the file into a fresh temporary file through the FileHandler, then finishes
 * the task and queues an OpenFileTask on the Swing event thread. The opened file is the converted
 * copy when a copier was given, and the original otherwise. A stopped task returns before finish
 * and opens nothing, while a failure is logged and finishes without opening anything.
 */
package com.lorrodor.shasta.ui3;

import java.io.File;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

class FileImportTask
  extends Task
  implements Runnable
{
  // private member data

  private File file;

  private FileHandler copier;

  final ImportDialog owner;

  /**
   * Used, in order, as the task name, the error log message and the separator in temporary file
   * names.
   */
  private static final String [] strings = new String[]{ decode(""), decode(""), decode("") };

  // package-protected methods

  public FileImportTask( ImportDialog dialog, File file, FileHandler copier )
  {
    super( strings[0] );

    this.owner = dialog;
    this.file = file;
    this.copier = copier;
  }
  
  @Override
  public void start2()
  {
    // Runs run() on its own thread named after the task, at minimal priority, before the base
    // start2 is called.
    Thread thread = new Thread( this, getName() );
    thread.setPriority( Thread.MIN_PRIORITY );
    thread.start();

    super.start2();
  }

  @Override
  public void run()
  {
    File file = null;

    try
    {
      if ( this.copier != null )
      {
        String baseName = FileUtils.getBaseName( this.file );

        // find a temporary file name that is not yet taken
        for ( int i = 1; i < Integer.MAX_VALUE; i++ )
        {
          // Tries suffixes 1, 2, 3 and so on: if the names ending in 1 and 2 already exist, the
          // copy goes to the one ending in 3.
          file = new File( FileUtils.getTempDirectory(), baseName + strings[2] + i );

          if ( !file.exists() )
            break;
        }

        this.copier.convert( this.file, file, this );

        // From here on getFile returns the converted copy, so OpenFileTask opens it instead of the
        // original.
        this.file = file;
      }

      // A stopped task skips both finish and opening.
      if ( isStopped() )
        return;

      finish();

      SwingUtilities.invokeLater( new OpenFileTask( this ) );
    }
    catch (Exception x)
    {
      ImportDialog.getLogger().error( strings[1], x );

      finish();
    }
  }

  static File getFile( FileImportTask task )
  {
    return task.file;
  }

  // string decoding helpers

  private final static String xorString(final char[] chars)
  {
    final int len = chars.length;
    char[] c = chars;
    for (int i = 0; i < len; i++)
    {
        char k;
        switch (i % 5)
        {
            case 0:  { k = (char) 44; break; }
            case 1:  { k = (char) 102; break; }
            case 2:  { k = (char) 5; break; }
            case 3:  { k = (char) 98; break; }
            default: { k = (char) 57; break; }
        }
        c[i] = (char) (c[i] ^ k);
    }
    return new String(c).intern();
  }

  // decodes an obfuscated string constant
  private static final String decode(final String s)
  {
    return xorString(s.toCharArray());
  }
}
