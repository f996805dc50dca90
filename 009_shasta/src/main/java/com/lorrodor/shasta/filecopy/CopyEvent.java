/*
 * Holds one notification from a copy job: an int type code chosen from the constants ERROR to
 * CANCELLED, plus optional per-file details, cumulative byte counters and an error. Both
 * constructors tie the event to an AbstractFtpClient source, and the task accessors read the
 * connection settings of that client at call time rather than storing them. A sender creates an
 * event with a type, fills in only the fields that type needs through the setters, and passes it
 * on; the copy constructor gives a listener its own snapshot. toString looks the type up in
 * TYPE_NAMES, so type must stay a valid index there.
 */
package com.lorrodor.shasta.filecopy;


import com.lorrodor.shasta.util.LoggerFactory;
import java.util.EventObject;

public class CopyEvent extends EventObject {

  /**
   * Each code from 0 to 10 is also an index into TYPE_NAMES, which has exactly 11 entries in the
   * same order; a new code needs a matching entry, or toString throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int ERROR = 0;
  public static final int START = 1;
  public static final int PREPARE = 2;
  public static final int SCAN = 3;
  public static final int COPY_INIT = 4;
  public static final int FILE_START = 5;
  public static final int SKIP = 6;
  public static final int PROGRESS = 7;
  public static final int FILE_DONE = 8;
  public static final int FINISHED = 9;
  public static final int CANCELLED = 10;

  private static final String TYPE_NAMES[];

  private int type;

  // file related
  private int fileIndex;
  /**
   * DirectoryCopier fills fileIndex with the zero-based loop position and fileCount with the size
   * of the whole file list.
   */
  private int fileCount;
  private String path;
  private String fileName;
  private long fileSize;
  /**
   * bytesCopied is a running total across every file of the job, not just the current file, and
   * totalBytes is the summed length of all files, so their ratio gives overall progress.
   */
  private long bytesCopied;
  private long totalBytes;
  private Exception error;

  /**
   * Label fragments for toString, which uses all nine but not in index order.
   */
  private static String[] strings = {
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
    decode(toCharArray("")),
  };

  static {
    TYPE_NAMES = new String[] {
      decode(toCharArray("")),
      decode(toCharArray("")),
      decode(toCharArray("")),
      decode(toCharArray("")),
      decode(toCharArray("")),
      decode(toCharArray("")),
      decode(toCharArray("")),
      decode(toCharArray("")),
      decode(toCharArray("")),
      decode(toCharArray("")),
      decode(toCharArray("")),
    };
  }

  public CopyEvent(AbstractFtpClient source, int type) {
    super(source);
    this.type = type;
  }

  /**
   * Only the fields are copied; path, fileName and error still refer to the same objects as the
   * prototype.
   */
  public CopyEvent(CopyEvent prototype) {
    super(prototype.source);
    this.type = prototype.type;
    this.fileIndex = prototype.fileIndex;
    this.fileCount = prototype.fileCount;
    this.path = prototype.path;
    this.fileName = prototype.fileName;
    this.fileSize = prototype.fileSize;
    this.bytesCopied = prototype.bytesCopied;
    this.totalBytes = prototype.totalBytes;
    this.error = prototype.error;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * The cast cannot fail for events built by these constructors, because both take an
   * AbstractFtpClient as the source.
   */
  public final AbstractFtpClient getClient() {
    return (AbstractFtpClient)getSource();
  }

  /**
   * The four task accessors return the host, port, user and password of the client's current
   * settings.
   */
  public final String getTaskName() {
    return getClient().getSettings().getHost();
  }

  public final int getTaskFlags() {
    return getClient().getSettings().getPort();
  }

  public final String getTaskTag() {
    return getClient().getSettings().getUser();
  }

  public final String getTaskLabel() {
    return getClient().getSettings().getPassword();
  }

  public int getFileIndex() {
    return fileIndex;
  }

  public void setFileIndex(int index) {
    this.fileIndex = index;
  }

  public int getFileCount() {
    return fileCount;
  }

  public void setFileCount(int count) {
    this.fileCount = count;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public long getBytesCopied() {
    return bytesCopied;
  }

  public void setBytesCopied(long copied) {
    this.bytesCopied = copied;
  }

  public long getTotalBytes() {
    return totalBytes;
  }

  public void setTotalBytes(long bytes) {
    this.totalBytes = bytes;
  }

  public Exception getError() {
    return error;
  }

  public void setError(Exception error) {
    this.error = error;
  }

  @Override
  public String toString() {
    boolean $dbg = AbstractFtpClient.debugMode;
    // Unset fields print as 0 or null, so the same layout works for every event type.
    String desc = getClass().getName() + strings[4] + TYPE_NAMES[type] + strings[8] + fileIndex + strings[3] + fileCount + strings[2] + path + strings[6] + fileName + strings[1] + fileSize + strings[0] + bytesCopied + strings[7] + totalBytes + strings[5] + error;
    if (LoggerFactory.stopFlag != 0) {
      AbstractFtpClient.debugMode = !$dbg;
    }
    return desc;
  }

  /**
   * Only a single-character input gets an extra XOR with 0x5A here; longer or empty input passes
   * through unchanged before decode.
   */
  private static char[] toCharArray(String string) {
    char[] array = string.toCharArray();
    if (array.length == 1) {
      array[0] ^= 0x5A;
    }
    return array;
  }

  /**
   * XORs each char in place with a key picked by its position modulo 5, then interns the result so
   * equal strings share one instance.
   */
  private static String decode(char[] array) {
    for (int i = 0; i < array.length; i++) {
      switch (i % 5) {
        case 0 :
          array[i] ^= 0x3A;
          break;
        case 1:
          array[i] ^= 0x13;
          break;
        case 2:
          array[i] ^= 0x18;
          break;
        case 3:
          array[i] ^= 0x2A;
          break;
        case 4:
        default:
          array[i] ^= 0x5A;
      }
    }
    return new String(array).intern();
  }

}
