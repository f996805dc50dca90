/*
 * Uploads a local directory tree to an FTP server below a destination root, as a runnable task
 * built on AbstractFtpConnection. run connects, logs in and calls copyAll. copyAll gathers the
 * files and sums their sizes, then for each file moves the server's working directory to the
 * matching target folder with isAllowed and streams the file with copyFile. Listeners follow the
 * work through CopyEvents: FILE_STARTED per file, PROGRESS during and after each transfer, and
 * ERROR or COMPLETED at the end. The server's current directory and the single transfer buffer
 * carry over from file to file, and cancellation is checked between the steps.
 */
package com.lorrodor.shasta.copy;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileCopyTask extends AbstractFtpConnection {
  /**
   * The source path is rewritten with the platform separator and the destination root with '/',
   * which getTargetPath relies on when it compares and joins paths; the 1024-byte buffer is reused
   * for every file.
   */
  public FileCopyTask(ConnectionSettings connectionSettings, String sourcePath, String destinationRoot) {
    super(strings[0], connectionSettings);
    this.sourcePath = toSystemPath(sourcePath);
    this.destRoot = toUnixPath(destinationRoot);
    this.buffer = new byte[1024];
  }

  @Override
  public void run() {
    try {
      if (isCancelled())
        return;

      connect();
      if (isCancelled())
        return;

      login();
      if (isCancelled())
        return;

      if (!copyAll() || isCancelled())
        return;
    } catch (FtpException ex) {
      CopyEvent evt = new CopyEvent(this, CopyEvent.ERROR);
      evt.setError(ex);
      fireEvent(evt);
      return;
    } finally {
      try {
        if (isConnected())
          disconnect();
      } catch (Exception ex2) {
      }
    }

    // reported only after the connection has been closed
    fireEvent(new CopyEvent(this, CopyEvent.COMPLETED));
  }

  /**
   * Throws an FtpException when not connected, when the source directory is missing, or when
   * FileUtils.hasNoFiles reports it empty. Returns false on cancel or when the server cannot reach
   * a target folder, so run then skips COMPLETED.
   */
  protected boolean copyAll() throws FtpException {
    int flag = AbstractFtpConnection.debugFlag;
    if (!isConnected()) throw new FtpException(this, 2);

    File sourceDir = new File(sourcePath);
    if (!sourceDir.exists()) throw new FtpException(this, 5, sourcePath);

    if (FileUtils.hasNoFiles(sourceDir)) throw new FtpException(this, 6, sourcePath);

    Vector files = new Vector();
    collectFiles(sourceDir, files);

    // The total is summed before any upload so that every PROGRESS event reports against the same
    // figure.
    long totalBytes = 0L;
    int start = 0;
    for (int i = 0; i < files.size(); i++) {
      File file = (File) files.elementAt(i);
      totalBytes += file.length();

      boolean cancelled = isCancelled();
      if (flag != 0) {
        start = cancelled ? 1 : 0;
        break;
      }
      if (cancelled)
        return false;
    }

    // bytesCopied is passed into copyFile and returned from it, so it grows across files as a
    // running total for the whole task.
    long bytesCopied = 0L;
    for (int i = start; i < files.size(); i++) {
      File file = (File) files.elementAt(i);

      // isAllowed moves the server's working directory to this file's target folder; one failed
      // directory change stops the whole copy, not just this file.
      boolean allowed = isAllowed(getTargetPath(file));
      if (flag != 0)
        return allowed;
      if (!allowed)
        return false;

      CopyEvent evt = new CopyEvent(this, CopyEvent.FILE_STARTED);
      evt.setFileIndex(i);
      evt.setFileCount(files.size());
      evt.setFilePath(file.getAbsolutePath());
      evt.setFileSize(file.length());
      fireEvent(evt);

      bytesCopied = copyFile(file, bytesCopied, totalBytes);

      if (isCancelled())
        return false;
    }

    return true;
  }

  /**
   * Uploads one file into the server's current directory under its own name and returns the
   * running byte count, raised by the bytes sent. Files that isTextFile accepts by name go in
   * ASCII mode and the rest in binary. When the settings report isActive, enterPassiveMode is
   * called before the upload stream opens and enterActiveMode after the transfer completes.
   */
  protected long copyFile(File file, long bytesCopied, long totalBytes) throws FtpException {
    int flag = AbstractFtpConnection.debugFlag;
    InputStream fis = null;
    OutputStream fos = null;

    try {
      if (isTextFile(file.getName())) {
        setAsciiMode();

        if (flag != 0) {
          setBinaryMode();
        }
      } else {
        setBinaryMode();
      }

      fis = new BufferedInputStream(new FileInputStream(file));

      if (getSettings().isActive()) {
        enterPassiveMode();
      }

      fos = openUploadStream(file.getName());

      long fileSize = file.length();
      String filePath = file.getAbsolutePath();
      // progress is reported about every hundredth of the total size
      long reportStep = totalBytes / 100L;
      long sinceReport = 0L;

      do {
        int numRead = fis.read(this.buffer);

        // End of file leaves the loop before the report check, so the last bytes of the file are
        // reported only by the event after completeTransfer.
        if (numRead == -1) {
          if (flag == 0) break;
        } else {
          fos.write(this.buffer, 0, numRead);
          bytesCopied += numRead;
          sinceReport += numRead;
        }

        // sinceReport counts bytes since the last event. With 50,000 total bytes the step is 500,
        // so every full 1,024-byte read sends a PROGRESS event; with fewer than 100 total bytes
        // the step is 0 and every read reports.
        if (sinceReport >= reportStep) {
          reportProgress(filePath, fileSize, bytesCopied, totalBytes);

          sinceReport = 0L;
        }

        // On cancel, the count so far is returned without calling completeTransfer; the finally
        // block still closes both streams.
        if (isCancelled()) {
          return bytesCopied;
        }
      } while (flag == 0);

      // Each stream is nulled right after closing so the finally block does not close it a second
      // time; the upload stream is closed before completeTransfer is asked for the result.
      fis.close();
      fis = null;

      fos.close();
      fos = null;

      // A final PROGRESS event is sent only when completeTransfer reports success.
      if (completeTransfer()) {
        reportProgress(filePath, fileSize, bytesCopied, totalBytes);
      }
      if (getSettings().isActive()) {
        enterActiveMode();
      }
      return bytesCopied;
    } catch (IOException ex) {
      throw new FtpException(this, 0, ex);
    } finally {
      try {
        if (fos != null) fos.close();
      } catch (Exception ex) {
      }
      try {
        if (fis != null) fis.close();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Each call builds a fresh PROGRESS event, so listeners that keep an event never see it change
   * later.
   */
  protected void reportProgress(String filePath, long fileSize, long bytesCopied, long totalBytes) {
    CopyEvent evt = new CopyEvent(this, CopyEvent.PROGRESS);
    evt.setFilePath(filePath);
    evt.setFileSize(fileSize);
    evt.setBytesCopied(bytesCopied);
    evt.setTotalBytes(totalBytes);
    fireEvent(evt);
  }


  protected String toSystemPath(String path) {
    return normalizeSeparators(path, File.separatorChar);
  }


  protected String toUnixPath(String path) {
    return normalizeSeparators(path, '/');
  }


  /**
   * Paths with neither '/' nor '\\' come back unchanged. Otherwise the path is split on the
   * delimiters in strings[1] and the pieces are rejoined with the given separator. StringTokenizer
   * drops empty pieces, so doubled delimiters collapse and any leading or trailing delimiter is
   * lost.
   */
  protected String normalizeSeparators(String path, char separator) {
    int flag = AbstractFtpConnection.debugFlag;
    if (path.indexOf('/') == -1 && path.indexOf('\\') == -1) {
      return path;
    }

    StringBuffer normalizedPath = new StringBuffer(path.length());
    StringTokenizer st = new StringTokenizer(path, strings[1]);

    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (flag != 0) {
        break;
      }
      if (normalizedPath.length() != 0) {
        normalizedPath.append(separator);
      }
      normalizedPath.append(token);
    }

    return normalizedPath.toString();
  }


  /**
   * Moves the server from its current directory to sourcePath, the target folder: it goes up out
   * of the part of the current directory not shared with the target, then changes into the rest
   * one step at a time. Returns false as soon as a changeDirectory call fails, leaving the server
   * wherever that step stopped.
   */
  protected boolean isAllowed(String sourcePath) throws FtpException {
    int flag = AbstractFtpConnection.debugFlag;
    boolean result;
    String ftpDir = getCurrentDirectory();
    String commonPrefix = commonPrefix(ftpDir, sourcePath);

    // relDir is the current directory beyond the common prefix, and the +1 skips the separator
    // after the prefix. For example, with ftpDir "root/x/y" and prefix "root" it is "x/y"; with no
    // common prefix it is all of ftpDir, and when the prefix equals ftpDir it stays empty.
    String relDir = "";
    if (commonPrefix.length() == 0) {
      relDir = ftpDir;
    }
    if ((commonPrefix.length() != 0 || flag != 0) && !commonPrefix.equals(ftpDir)) {
      relDir = ftpDir.substring(commonPrefix.length() + 1);
    }

    // leave the part of the current directory that is not shared with the target
    String relPath = "";
    StringTokenizer st = new StringTokenizer(relDir, "");
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (flag != 0) {
        relPath = token;
        break;
      }
      goUp();
    }

    // relPath is taken from the target the same way, so when the prefix equals the target there is
    // nothing to enter and the result stays true.
    if (commonPrefix.length() == 0) {
      relPath = sourcePath;
    }
    if ((commonPrefix.length() != 0 || flag != 0) && !commonPrefix.equals(sourcePath)) {
      relPath = sourcePath.substring(commonPrefix.length() + 1);
    }

    // then descend into the rest of the target path
    result = true;
    st = new StringTokenizer(relPath, "");
    while (st.hasMoreTokens()) {
      result = changeDirectory(st.nextToken());

      if (flag != 0) {
        break;
      }
      if (!result) {
        return false;
      }
    }

    if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
      flag++;
      AbstractFtpConnection.debugFlag = flag;
    }

    return result;
  }


  /**
   * Maps a local file to its server folder by replacing sourcePath at the front of the parent's
   * absolute path with destRoot. The parent path must start with sourcePath plus one separator,
   * since the cut is made at sourcePath.length() + 1; files found by collectFiles under an
   * absolute source path meet this. Example: with sourcePath "/home/u/src", destRoot "up" and file
   * "/home/u/src/a/b/f.txt", the code joins "up", '/' and "a/b" before normalizeSeparators
   * rewrites the separators; a file directly in the source folder maps to destRoot.
   */
  protected String getTargetPath(File file) {
    String targetPath = this.destRoot;

    File dir = file.getParentFile();
    if (dir != null) {
      String dirPath = dir.getAbsolutePath();

      if (!dirPath.equals(this.sourcePath)) {
        targetPath = this.destRoot + '/' + dirPath.substring(this.sourcePath.length() + 1);

        targetPath = normalizeSeparators(targetPath, '/');
      }
    }

    return targetPath;
  }


  /**
   * Compares the two paths token by token from the start, stopping at the first pair that differs
   * or when either path runs out. The matching tokens are joined with '/', so the result has no
   * leading separator and is empty when the first tokens already differ.
   */
  protected String commonPrefix(String first, String second) {
    int flag = AbstractFtpConnection.debugFlag;
    StringBuffer commonPrefix = new StringBuffer();

    StringTokenizer st1 = new StringTokenizer(first, "");
    StringTokenizer st2 = new StringTokenizer(second, "");

    while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
      String token = st1.nextToken();

      if (token.equals(st2.nextToken())) {
        if (commonPrefix.length() != 0) {
          commonPrefix.append('/');
        }
        commonPrefix.append(token);
      } else {
        break;
      }

      if (flag != 0) {
        break;
      }
    }

    return commonPrefix.toString();
  }


  /**
   * Appends every plain file under sourceDir to files, recursing depth-first, and adds each
   * directory's own files before those of its subdirectories. listFiles returns null when the path
   * is not a readable directory, and then nothing is added. The order within one directory follows
   * listFiles, which File does not guarantee.
   */
  protected void collectFiles(File sourceDir, Vector files) {
    int flag = AbstractFtpConnection.debugFlag;
    File[] list = sourceDir.listFiles();
    if (list == null) {
      return;
    }

    // plain files first, then the subdirectories
    int start = 0;
    for (int i = 0; i < list.length; i++) {
      File file = list[i];

      boolean isFile = file.isFile();
      if (flag != 0) {
        start = isFile ? 1 : 0;
        break;
      }
      if (isFile) {
        files.addElement(file);
      }
    }

    for (int i = start; i < list.length; i++) {
      File file = list[i];

      if (file.isDirectory()) {
        collectFiles(file, files);
      }
      if (flag != 0) {
        break;
      }
    }
  }

  /**
   * Source root in platform form; getTargetPath strips it from each file's parent path.
   */
  private String sourcePath;
  /**
   * Server folder under which the local tree is recreated, with '/' separators.
   */
  private String destRoot;
  private byte[] buffer;
  /**
   * strings[0] is passed to the superclass constructor, and strings[1] holds the delimiters for
   * normalizeSeparators.
   */
  private static final String[] strings;

  // decodes the string table
  static {
    // Same state-machine scheme as in CopyEvent, with its own five positional XOR keys: state -1
    // fills slot 0, then state 0 fills slot 1 and the labeled break ends the loop.
    String[] local = new String[2];
    String[] flowType = local;
    int i = 0;
    String s = "";
    int num = -1;
    decode:
    do {
      char[] chars = s.toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 35;
            break;
          case 1:
            key = 17;
            break;
          case 2:
            key = 73;
            break;
          case 3:
            key = 82;
            break;
          default:
            key = 87;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      String s1 = new String(chars).intern();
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
          break decode;
      }
    } while (true);
    strings = local;
  }
}
