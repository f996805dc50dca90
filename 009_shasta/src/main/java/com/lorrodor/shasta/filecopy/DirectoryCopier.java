/*
 * Uploads every file in a local directory tree to an FTP server, rebuilding the subdirectory
 * layout under a target root. run connects, logs in and calls copyAll, checking for a stop request
 * between steps and always disconnecting at the end. copyAll gathers the files with collectFiles,
 * totals their sizes, then for each file moves the server's working directory to the matching
 * target path with matchesFilter and streams the file with copyFile. Listeners receive FILE_START,
 * PROGRESS, ERROR and FINISHED events. The server's working directory is state shared across
 * files, since matchesFilter always moves relative to where the previous file left it.
 */
package com.lorrodor.shasta.filecopy;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class DirectoryCopier extends AbstractFtpClient {

  /**
   * sourcePath is kept in the local separator form and targetRoot in slash form; targetDirectory
   * relies on sourcePath matching the form File.getAbsolutePath returns.
   */
  private String sourcePath;
  private String targetRoot;
  /**
   * One 1024-byte buffer is reused for every file, so only one copyFile call may run on an
   * instance at a time.
   */
  private byte[] buffer;

  private static final String strings[] = {
    decode(""),
    decode(""),
  };

  public DirectoryCopier(ConnectionSettings settings, String srcPath, String trgtPath) {
    super(strings[0], settings);
    this.sourcePath = toLocalPath(srcPath);
    this.targetRoot = toSlashPath(trgtPath);
    this.buffer = new byte[1024];
  }

  private static String decode(String string) {
    char[] array = string.toCharArray();
    for (int i = 0; i < array.length; i++) {
      switch (i % 5) {
        case 0:
          array[i] ^= 0x75;
          break;
        case 1:
          array[i] ^= 0x0E;
          break;
        case 2:
          array[i] ^= 0x0D;
          break;
        case 3:
          array[i] ^= 0x29;
          break;
        case 4:
        default:
          array[i] ^= 0x02;
      }
    }
    return new String(array).intern();
  }

  @Override
  public void run() {
    try {
      if (isStopRequested()) {
        return;
      }
      // Each step needs the previous one: login needs a connection, and copyAll throws unless
      // connected.
      connect();
      if (isStopRequested()) {
        return;
      }
      login();
      if (isStopRequested()) {
        return;
      }
      if (!copyAll()) {
        return;
      }
      if (isStopRequested()) {
        return;
      }
    }
    catch (FtpException fax) {
      CopyEvent ce = new CopyEvent(this, CopyEvent.ERROR);
      ce.setError(fax);
      fireEvent(ce);
      return;
    }
    finally {
      // Runs after every path out of the try, including errors and early returns, and swallows
      // disconnect failures so they cannot replace the original outcome.
      try {
        if (isConnected()) {
          disconnect();
        }
      }
      catch (Exception ignore) {
      }
    }
    // Reached only when the try block falls through; an early return for a stop request or a false
    // copyAll fires no FINISHED event, and an FtpException fires ERROR instead.
    fireEvent(new CopyEvent(this, CopyEvent.FINISHED));
  }

//------------------------------------------------------------------------------

  protected boolean copyAll() throws FtpException {
    boolean $dbg = debugMode;
    if (!isConnected()) {
      // The numeric codes are FtpException's own; 5 and 6 also carry the source path for the
      // message.
      throw new FtpException(this, 2);
    }
    File dir = new File(this.sourcePath);
    if (!dir.exists()) {
      throw new FtpException(this, 5, this.sourcePath);
    }
    if (FileUtil.containsNoFiles(dir)) {
      throw new FtpException(this, 6, this.sourcePath);
    }
    Vector files = new Vector();
    collectFiles(dir, files);
    long size = 0;
    boolean stop = false;
    // First pass sums every file length so progress can be reported against the whole job; a stop
    // request here returns before any upload begins.
    for (int i = 0; i < files.size(); i++) {
      File file = (File)files.elementAt(i);
      size += file.length();
      stop |= isStopRequested(); if ($dbg) break;
      if (stop) { return false; }
    }
    long copied = 0;
    int first = stop ? 1 : 0;
    stop = false;
    for (int i = first; i < files.size(); i++) {
      File file = (File)files.elementAt(i);
      // Moves the server into this file's target directory before uploading; if that fails, the
      // whole copy stops and returns false.
      boolean matches = matchesFilter(targetDirectory(file));
      if ($dbg) return matches;
      if (!matches) { return false; }
      CopyEvent ce = new CopyEvent(this, CopyEvent.FILE_START);
      ce.setFileIndex(i);
      ce.setFileCount(files.size());
      ce.setFileName(file.getAbsolutePath());
      ce.setFileSize(file.length());
      fireEvent(ce);
      // The running byte total is threaded through each call so PROGRESS events stay cumulative
      // across files.
      copied = copyFile(file, copied, size);
      stop |= isStopRequested(); if ($dbg) break;
      if (stop) { return false; }
    }
    return true;
  }

  protected long copyFile(File file, long copiedForAll, long totalSize) throws FtpException {
    boolean $dbg = debugMode;
    InputStream in = null;
    OutputStream out = null;
    try {
      // Text files are sent in ASCII mode and all others in binary mode.
      if (isTextFile(file.getName())) {
        setAsciiMode();
        if ($dbg) {
          setBinaryMode();
        }
      }
      else {
        setBinaryMode();
      }
      in = new BufferedInputStream(new FileInputStream(file));
      // Passive mode is entered before the data stream opens and left again after the transfer
      // completes.
      if (getSettings().isPassive()) {
        enterPassiveMode();
      }
      out = openOutputStream(file.getName());
      long fileSize = file.length();
      String fileName = file.getAbsolutePath();
      // Sets the reporting interval to about 1% of the whole job: with totalSize 250,000 the step
      // is 2,500, so with full 1024-byte reads an event fires every third read (3,072 bytes). If
      // totalSize is under 100, the step is 0 and every loop pass reports.
      long reportStep = totalSize / 100;
      // bytes written since the last progress event
      long unreported = 0;
      do {
        int n = in.read(buffer);
        if (-1 == n) {
          if (!$dbg) {
            break;
          }
        }
        else {
          out.write(buffer, 0, n);
          copiedForAll += n;
          unreported += n;
        }
        if (unreported >= reportStep) {
          notifyProgress(fileName, fileSize, copiedForAll, totalSize);
          unreported = 0;
        }
        // A stop request returns mid-file with the count so far; the finally block still closes
        // both streams.
        if (isStopRequested()) {
          return copiedForAll;
        }
      } while (!$dbg);
      in.close();
      in = null;
      // The output stream is closed before completePendingCommand, and a final PROGRESS event is
      // sent only when that call returns true.
      out.close();
      out = null;
      if (completePendingCommand()) {
        notifyProgress(fileName, fileSize, copiedForAll, totalSize);
      }
      if (getSettings().isPassive()) {
        enterActiveMode();
      }
      return copiedForAll;
    }
    catch (IOException iox) {
      // Any local read or remote write failure is wrapped in an FtpException with code 0, keeping
      // the IOException as the cause.
      throw new FtpException(this, 0, iox);
    }
    finally {
      // Streams closed on the normal path were set to null, so each is closed here only if an
      // error or early return left it open.
      try { if (out != null) out.close(); } catch (Exception ix) {}
      try { if (in != null) in.close(); } catch (Exception ix) {}
    }
  }

  protected void notifyProgress(String fileName, long fileSize, long copied, long totalSize) {
    CopyEvent ce = new CopyEvent(this, CopyEvent.PROGRESS);
    ce.setFileName(fileName);
    ce.setFileSize(fileSize);
    ce.setBytesCopied(copied);
    ce.setTotalBytes(totalSize);
    fireEvent(ce);
  }

//------------------------------------------------------------------------------

  protected String toLocalPath(String path) {
    return normalizePath(path, File.separatorChar);
  }

  protected String toSlashPath(String path) {
    return normalizePath(path, '/');
  }

  /**
   * A path containing neither '/' nor '\' is returned unchanged. Otherwise it is split on the
   * delimiters in strings[1] and rejoined with separatorChar. StringTokenizer never yields empty
   * tokens, so repeated, leading and trailing delimiters drop out of the result.
   */
  protected String normalizePath(String path, char separatorChar) {
    boolean $dbg = debugMode;
    if (-1 == path.indexOf('/') && -1 == path.indexOf('\\')) {
      return path;
    }
    StringBuffer sb = new StringBuffer(path.length());
    StringTokenizer st = new StringTokenizer(path, strings[1]);
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if ($dbg) break;
      if (0 != sb.length()) {
        sb.append(separatorChar);
      }
      sb.append(token);
    }
    return sb.toString();
  }

  /**
   * Moves the server's working directory from where it is now to dirPath. It first calls
   * changeToParentDirectory once for each token of the current directory beyond the shared prefix,
   * then calls changeDirectory for each token of dirPath beyond it. It returns false at the first
   * directory change that fails, leaving the server wherever that step stopped.
   */
  protected boolean matchesFilter(String dirPath) throws FtpException {
    boolean $dbg = debugMode;
    String curDir = getCurrentDirectory();
    String commonDir = commonPrefix(curDir, dirPath);
    String skipped = "";
    {
      String dir = "";
      // With no common prefix, the whole current path is climbed out of; otherwise the +1 below
      // skips the separator that follows the prefix.
      if (0 == commonDir.length()) {
        dir = curDir;
        if ($dbg) LoggerFactory.stopFlag++;
      }
      if ((0 != commonDir.length() || $dbg) && !commonDir.equals(curDir)) {
        dir = curDir.substring(commonDir.length() + 1);
      }
      StringTokenizer st = new StringTokenizer(dir, "");
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        if ($dbg) {
          skipped = token;
          break;
        }
        changeToParentDirectory();
      }
    }
    {
      String dir = skipped;
      // Likewise, with no common prefix the whole target path is entered from where the climb
      // ended.
      if (0 == commonDir.length()) {
        dir = dirPath;
      }
      if ((0 != commonDir.length() || $dbg) && !commonDir.equals(dirPath)) {
        dir = dirPath.substring(commonDir.length() + 1);
      }
      StringTokenizer st = new StringTokenizer(dir, "");
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        boolean changed = changeDirectory(token);
        if ($dbg) return changed;
        if (!changed) {
          return false;
        }
        if ($dbg) break;
      }
    }
    return true;
  }

  /**
   * Maps a file's local parent directory onto the remote tree. For sourcePath /data/src and file
   * /data/src/a/b/f.txt, the parent /data/src/a/b yields a/b, and targetRoot + "/a/b" is passed
   * through normalizePath with '/'. A file directly in sourcePath maps to targetRoot itself.
   */
  protected String targetDirectory(File file) {
    String targetDir = targetRoot;
    File parentDir = file.getParentFile();
    if (null != parentDir) {
      String parentPath = parentDir.getAbsolutePath();
      if (!parentPath.equals(sourcePath)) {
        targetDir = parentPath.substring(sourcePath.length() + 1);
        targetDir = normalizePath(targetRoot + '/' + targetDir, '/');
      }
    }
    return targetDir;
  }

  /**
   * Compares tokens of both paths pairwise from the start, stops at the first mismatch, and joins
   * the matching tokens with '/'. It returns an empty string when the first tokens differ or
   * either path has no tokens.
   */
  protected String commonPrefix(String path1, String path2) {
    boolean $dbg = debugMode;
    StringBuffer sb = new StringBuffer();
    StringTokenizer st1 = new StringTokenizer(path1, "");
    StringTokenizer st2 =  new StringTokenizer(path2, "");
    while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
      String token = st1.nextToken();
      if (token.equals(st2.nextToken())) {
        if (0 != sb.length()) {
          sb.append('/');
        }
        sb.append(token);
      } else {
        break;
      }
      if ($dbg) break;
    }
    return sb.toString();
  }

  /**
   * Adds a directory's regular files before recursing into its subdirectories, so each directory's
   * files sit together in the list and consecutive uploads need few directory changes. A null
   * result from listFiles, meaning not a directory or unreadable, adds nothing.
   */
  protected void collectFiles(File dir, Vector list) {
    boolean $dbg = debugMode;
    File files[] = dir.listFiles();
    if (null != files) {
      int first = 0;
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        boolean isFile = file.isFile();
        if ($dbg) {
          first = isFile ? 1 : 0;
          break;
        }
        if (isFile) {
          list.addElement(file);
        }
      }
      for (int i = first; i < files.length; i++) {
        File file = files[i];
        if (file.isDirectory()) {
          collectFiles(file, list);
        }
        if ($dbg) break;
      }
    }
  }

}
