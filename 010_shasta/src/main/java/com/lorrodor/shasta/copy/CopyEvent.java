/*
 * Carries one notification from an FTP copy task to its listeners. The source is the
 * AbstractFtpConnection that raised it, and the int type is one of the eleven constants ERROR
 * through ABORTED. The sender fills in only the fields that suit the type, such as file index and
 * count for a started file or byte counts for progress, and the rest stay zero or null. toString
 * prints every field and looks up the type's name in typeNames, which the static initializer
 * builds along with the label table strings when the class loads.
 */
package com.lorrodor.shasta.copy;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.diagram.Node;

import java.util.EventObject;

public class CopyEvent
        extends EventObject {
  /**
   * Only the source and type are set here; the sender fills in the other fields with setters
   * before firing, and any it leaves unset stay 0 or null.
   */
  public CopyEvent(AbstractFtpConnection task,
                   int type) {
    super(task);
    this.type = type;
  }

  /**
   * Copies every field into a new event with the same source task; the error field is a shared
   * reference, so the copy and the original point at the same Exception object.
   */
  public CopyEvent(CopyEvent other) {
    super(other.source);
    this.type = other.type;
    this.fileIndex = other.fileIndex;
    this.fileCount = other.fileCount;
    this.message = other.message;
    this.filePath = other.filePath;
    this.fileSize = other.fileSize;
    this.bytesCopied = other.bytesCopied;
    this.totalBytes = other.totalBytes;
    this.error = other.error;
  }


  public int getType() {
    return this.type;
  }

  /**
   * toString indexes typeNames with this value, so it must stay between ERROR (0) and ABORTED
   * (10), or toString throws ArrayIndexOutOfBoundsException.
   */
  public void setType(int type) {
    this.type = type;
  }


  /**
   * The cast cannot fail for events built here, because both constructors take their source from
   * an AbstractFtpConnection or from another CopyEvent that got one.
   */
  public final AbstractFtpConnection getTask() {
    return (AbstractFtpConnection) getSource();
  }

  public final String getLogTag() {
    return getTask().getSettings().getHost();
  }

  public final int getLogLevel() {
    return getTask().getSettings().getPort();
  }

  public final String getLogFile() {
    return getTask().getSettings().getUser();
  }

  public final String getLogDir() {
    return getTask().getSettings().getPassword();
  }


  /**
   * Zero-based position of the file in the task's collected list; FileCopyTask sets it, together
   * with the file count, on FILE_STARTED events.
   */
  public int getFileIndex() {
    return this.fileIndex;
  }

  public void setFileIndex(int fileIndex) {
    this.fileIndex = fileIndex;
  }

  public int getFileCount() {
    return this.fileCount;
  }

  public void setFileCount(int fileCount) {
    this.fileCount = fileCount;
  }

  public String getMessage() {
    return this.message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getFilePath() {
    return this.filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public long getFileSize() {
    return this.fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  /**
   * A running total over all files sent so far in the task, not just the current file, because
   * FileCopyTask carries the count from one file to the next.
   */
  public long getBytesCopied() {
    return this.bytesCopied;
  }

  public void setBytesCopied(long bytesCopied) {
    this.bytesCopied = bytesCopied;
  }

  /**
   * Sum of the sizes of all collected files, measured before the first file is sent; with
   * bytesCopied it gives the overall share done.
   */
  public long getTotalBytes() {
    return this.totalBytes;
  }

  public void setTotalBytes(long totalBytes) {
    this.totalBytes = totalBytes;
  }

  public Exception getError() {
    return this.error;
  }

  public void setError(Exception error) {
    this.error = error;
  }

  /**
   * Builds one line from the class name, the type's name and every field, separated by labels from
   * strings; the type must be a valid index into typeNames.
   */
  @Override
  public String toString() {
    int flag = AbstractFtpConnection.debugFlag;
    String str = getClass().getName() + strings[2] + typeNames[this.type] + strings[8] + this.fileIndex + strings[3] + this.fileCount + strings[5] + this.message + strings[4] + this.filePath + strings[7] + this.fileSize + strings[1] + this.bytesCopied + strings[0] + this.totalBytes + strings[6] + this.error;
    if (flag != 0)
      com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
    return str;
  }

  /**
   * Prepares a string for fromCharArrayXor: a one-character string gets an extra XOR with a fixed
   * key before the positional pass, and longer or empty ones pass through unchanged.
   */
  private static char[] toCharArrayXor(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x39;
    }
    return chars;
  }

  /**
   * Each character is XORed in place with one of five keys, chosen by its index modulo 5, so
   * indices 0, 5 and 10 share a key. The result is interned, so equal decoded strings share one
   * instance.
   */
  private static String fromCharArrayXor(char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int key;
      switch (pos % 5) {
        case 0:
          key = 12;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 16;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 57;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ key);
    }
    return new String(chars).intern();
  }


  private int type;


  private int fileIndex;


  private int fileCount;


  private String message;


  private String filePath;


  private long fileSize;


  private long bytesCopied;


  private long totalBytes;


  private Exception error;


  /**
   * Nine labels placed between the fields in toString, filled by the static initializer.
   */
  private static final String[] strings;


  /**
   * Eleven type names, indexed by the type constants below.
   */
  private static final String[] typeNames;


  /**
   * Each type constant from here to ABORTED is also an index into typeNames, so the values must
   * stay consecutive from 0, and a new type needs a matching entry there.
   */
  public static final int ERROR = 0;


  public static final int WARNING = 1;


  public static final int CANCELLED = 2;


  public static final int SKIPPED = 3;


  public static final int IGNORED = 4;


  public static final int FILE_STARTED = 5;


  public static final int FILE_FINISHED = 6;


  public static final int PROGRESS = 7;


  public static final int VERIFIED = 8;


  public static final int COMPLETED = 9;



  public static final int ABORTED = 10;

  // decodes the string table and the event type names
  static {
    // The loop is a state machine: num selects the step and i the slot, and each pass decodes s
    // and stores the result at flowType[i]. States -1 to 7 fill the nine slots of the first array.
    // State 7 also hands that array to decoded and starts an array of eleven, which states 8 to 18
    // fill at indices 0 to 10 before the labeled break ends the loop.
    String[] decoded = null;
    String[] local = new String[9];
    String[] flowType = local;
    int i = 0;
    String s = "";
    int num = -1;
    decode:
    do {
      String s1 = fromCharArrayXor(toCharArrayXor(s));
      switch (num) {
        default:
          flowType[i] = s1;
          flowType = local;
          i = 1;
          s = "";
          num = 0;
          break;
        case 0:
          flowType[i] = s1;
          flowType = local;
          i = 2;
          s = "";
          num = 1;
          break;
        case 1:
          flowType[i] = s1;
          flowType = local;
          i = 3;
          s = "";
          num = 2;
          break;
        case 2:
          flowType[i] = s1;
          flowType = local;
          i = 4;
          s = "";
          num = 3;
          break;
        case 3:
          flowType[i] = s1;
          flowType = local;
          i = 5;
          s = "";
          num = 4;
          break;
        case 4:
          flowType[i] = s1;
          flowType = local;
          i = 6;
          s = "";
          num = 5;
          break;
        case 5:
          flowType[i] = s1;
          flowType = local;
          i = 7;
          s = "";
          num = 6;
          break;
        case 6:
          flowType[i] = s1;
          flowType = local;
          i = 8;
          s = "";
          num = 7;
          break;
        case 7:
          flowType[i] = s1;
          decoded = local;
          local = new String[11];
          flowType = local;
          i = 0;
          s = "";
          num = 8;
          break;
        case 8:
          flowType[i] = s1;
          flowType = local;
          i = 1;
          s = "";
          num = 9;
          break;
        case 9:
          flowType[i] = s1;
          flowType = local;
          i = 2;
          s = "";
          num = 10;
          break;
        case 10:
          flowType[i] = s1;
          flowType = local;
          i = 3;
          s = "";
          num = 11;
          break;
        case 11:
          flowType[i] = s1;
          flowType = local;
          i = 4;
          s = "";
          num = 12;
          break;
        case 12:
          flowType[i] = s1;
          flowType = local;
          i = 5;
          s = "";
          num = 13;
          break;
        case 13:
          flowType[i] = s1;
          flowType = local;
          i = 6;
          s = "";
          num = 14;
          break;
        case 14:
          flowType[i] = s1;
          flowType = local;
          i = 7;
          s = "";
          num = 15;
          break;
        case 15:
          flowType[i] = s1;
          flowType = local;
          i = 8;
          s = "";
          num = 16;
          break;
        case 16:
          flowType[i] = s1;
          flowType = local;
          i = 9;
          s = "";
          num = 17;
          break;
        case 17:
          flowType[i] = s1;
          flowType = local;
          i = 10;
          s = "";
          num = 18;
          break;
        case 18:
          flowType[i] = s1;
          break decode;
      }
    } while (true);
    // The first table becomes strings, and the second, still held in local, becomes typeNames.
    strings = decoded;
    typeNames = local;
  }
}
