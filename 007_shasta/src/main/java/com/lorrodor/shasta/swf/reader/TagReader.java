package com.lorrodor.shasta.swf.reader;

import com.cyravik.flash.interfaces.SWFTags;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.io.InStream;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.ProgressDialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * <strong>TagReader</strong> processes all of the tags.
 */
public final class TagReader extends SWFReader
{
  private static final String label;
  private static final String title;
  public static boolean running;
  /**
   * Create a single new TagReader
   * 
   * @param par1SWFTags The tag stream
   * @param par2InputStream The stream to read from
   * @see com.cyravik.flash.readers.SWFReader#SWFReader(com.cyravik.flash.interfaces.SWFTags, java.io.InputStream)
   */
  public TagReader(SWFTags par1SWFTags, InputStream par2InputStream)
  {
    super(par1SWFTags, par2InputStream);
  }

  /**
   * Create a single new TagReader
   * 
   * @param par1SWFTags The tag stream
   * @param par2InStream The stream to read from
   * @see com.cyravik.flash.readers.SWFReader#SWFReader(com.cyravik.flash.interfaces.SWFTags, com.cyravik.io.InStream)
   */
  public TagReader(SWFTags par1SWFTags, InStream par2InStream)
  {
    super(par1SWFTags, par2InStream);
  }
  /**
   * Reads the tags on a background job while a progress dialog is shown.
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public void readTags() throws IOException
  {
    boolean oldVal = running;
    ReaderThread thread = new ReaderThread(this);
    thread.start2();
    ProgressDialog progress = new ProgressDialog(BaseApplication.getInstance().getFrame(), label);
    progress.showModal();
    if (oldVal)
    {
      BaseAction.invocationCount++;
    }
  }
  /**
   * Gets the title, static.
   * 
   * @return the title
   */
  static String getTitle()
  {
    return title;
  }
  /**
   * Gets the input stream of the given reader.
   * 
   * @param par1TagReader the reader
   * @return the input
   */
  static InStream getInput(TagReader par1TagReader)
  {
    return par1TagReader.in;
  }

  static
  {
    QResourceManager loader = QResourceManager.getInstance();
    char[] chars = "".toCharArray();
    int length = chars.length;

    for (int index = 0; length > index; ++index)
    {
      char c = chars[index];

      switch (index % 5)
      {
        case 0:
          c ^= 70;
          break;

        case 1:
          c ^= 88;
          break;

        case 2:
          c ^= 120;
          break;

        case 3:
          c ^= 66;
          break;

        default:
          c ^= 51;
      }

      chars[index] = c;
    }

    String key = (new String(chars)).intern();
    length = chars.length;
    label = loader.getString(key);
    loader = QResourceManager.getInstance();
    chars = "".toCharArray();
    length = chars.length;

    for (int index = 0; length > index; ++index)
    {
      char c = chars[index];

      switch (index % 5)
      {
        case 0:
          c ^= 70;
          break;

        case 1:
          c ^= 88;
          break;

        case 2:
          c ^= 120;
          break;

        case 3:
          c ^= 66;
          break;

        default:
          c ^= 51;
      }

      chars[index] = c;
    }

    key = (new String(chars)).intern();
    length = chars.length;
    title = loader.getString(key);
  }
}
