package com.lorrodor.shasta.ui3;

import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Background load task for a SWF.
 */
class SwfLoadTask extends Task implements Runnable {
  /** The data being loaded */
  private InputStream input;
  /** The loaded data */
  private byte[] data = null;
  /** Records the number of bytes read */
  private int bytesRead;

  // Other fields
  /** Parent dialog */
  final ImageSourceDialog owner;

  /**
   * Decode a string of this class.
   * @param chars encoded characters
   * @return decoded string
   */
  private static final String decode(final char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int k = 0;

      switch (i % 5) {
        case 0:
          k = 59;
          break;
        case 1:
          k = 119;
          break;
        case 2:
          k = 72;
          break;
        case 3:
          k = 78;
          break;
        default:
          k = 81;
      }

      chars[i] = (char) (chars[i] ^ k);
    }
    return (new String(chars)).intern();
  }

  /** The decoded strings used by this class */
  private static final String[] decodedStrings =
  {
    decode("".toCharArray()),
    decode("".toCharArray()),
  };

  /**
   * Create the task
   * @param dialog parent dialog
   * @param input the input stream with the data
   */
  public SwfLoadTask(final ImageSourceDialog dialog, final InputStream input)
          throws IOException {
    super(decodedStrings[1]);
    owner = dialog;

    this.input = input;

    bytesRead = 0;
    setMessage(ImageSourceDialog.getDownloadTitle());
  }

  /**
   * Start the loading in a worker thread.
   */
  @Override
  public void start2() {
    Thread t = new Thread(this, getName());
    t.setPriority(Thread.MIN_PRIORITY);
    t.start();
    super.start2();
  }

  //== Runnable interface

  /**
   * Load the image into a byte array.
   */
  public void run() {
    setMessage(QResourceManager.getInstance().getString(decodedStrings[0]));

    BufferedInputStream bin = new BufferedInputStream(input);
    bin.mark(1000);
    SWFTagParser builder = new SWFTagParser(new MovieBuilder());
    SWFReader reader = new SWFReader(builder, bin);
    ByteArrayOutputStream buf = new ByteArrayOutputStream();

    try {
      reader.readHeader();
      setMaximum((int) reader.getSWFLength());

      bin.reset();
      copyStream(bin, buf);
      bin.close();
    } catch (IOException e) {
      ImageSourceDialog.getLogger().debug(e);
    }

    data = buf.toByteArray();

    stop();
  }

  /**
   * Copy the stream to another.
   * @param in the input stream the data to be copied
   * @param out the output stream
   * @exception IOException in case of error reading or writing
   */
  public void copyStream(final InputStream in, final OutputStream out)
      throws IOException {
    ByteBuffer b = ByteBuffer.allocateDirect(64 * 1024);
    ReadableByteChannel inc = Channels.newChannel(in);
    WritableByteChannel outc = Channels.newChannel(out);
    int len = 0;

    for (;;) {
      len = inc.read(b);

      if (len == -1) {
        break;
      }

      bytesRead += len;
      setProgress(bytesRead);

      b.flip();
      outc.write(b);
      b.clear();
    }
  }

  /**
   * Get the loaded data.
   * @return the data, or null if loading not complete
   */
  public byte[] getData() {
    return data;
  }
}
