/*
 * Static helpers for file operations in the browser. They check whether a file is the open
 * document, show warning dialogs over the application frame when a delete or rename fails, delete
 * with retries, and rename a file to its path with the last character removed. The static block
 * stores two message keys, which the dialogs format with the file name, and two titles looked up
 * through ResourceManager at class load. ResourceManager must therefore be usable when this class
 * is first loaded.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

import java.io.File;

import javax.swing.JOptionPane;

public class FileUtils
{
  /*
   * Fields
   */
  /** The title for the delete error. */
  private static final String errorTitle;
  private static final String deleteMessageKey;
  private static final String renameErrorTitle;
  private static final String renameMessageKey;

  /*
   * Construction
   */
  static {
    String s = decodeString(prepareChars(""));
    deleteMessageKey = s.intern();
    s = decodeString(prepareChars(""));
    errorTitle = ResourceManager.getInstance().getString(s);
    s = decodeString(prepareChars(""));
    renameMessageKey = s.intern();
    s = decodeString(prepareChars(""));
    renameErrorTitle = ResourceManager.getInstance().getString(s);
  }
  
  /**
   * A one-character input has that character XORed before decoding, and other lengths pass through
   * unchanged. The returned array is the one decodeString then changes in place.
   */
  private static char[] prepareChars(String s) {
    char[] c = s.toCharArray();
    if (c.length == 1) {
      c[0] = (char)(c[0] ^ 108);
    }
    return c;
  }
 
  private static String decodeString(char[] c) {
    for (int i = 0; i < c.length; i++) {
      char c1 = c[i];
      int i1;
      switch (i % 5) {
        case 0:
          i1 = 58;
          break;
        case 1:
          i1 = 101;
          break;
        case 2:
          i1 = 115;
          break;
        case 3:
          i1 = 91;
          break;
        default:
          i1 = 108;
          break;
      }
      c[i] = (char)(c1 ^ i1);
    }
    return new String(c).intern();
  }
 
  /*
   * Public methods
   */
  public static boolean isCurrentFile(File file)
  {
    // File.equals compares abstract paths, so two different spellings of the same file do not
    // match. A missing document, or a document without a file, gives false.
    DocumentItem doc = DocumentManager.getInstance().getDocument();
    if ((doc != null) && (doc.getFile() != null) &&
        doc.getFile().equals(file)) {
      return true;
    }
    return false;
  }

  public static void showDeleteError(File f)
  {
    // The message is ResourceManager's formatting of the stored key with the file name as
    // argument, shown under the title read at class load.
    JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
        ResourceManager.getInstance().formatString(deleteMessageKey,
          f.getName()), errorTitle, JOptionPane.WARNING_MESSAGE);
  }

  public static void showRenameError(File f)
  {
    JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
        ResourceManager.getInstance().formatString(renameMessageKey,
          f.getName()), renameErrorTitle, JOptionPane.WARNING_MESSAGE);
  }

  public static boolean deleteWithRetries(File file, int retries)
  {
    boolean removed = false;
    // The delete is tried up to retries times, with a one-second sleep after each failure. Zero or
    // negative retries make no attempt and return false. Example: retries 3 and a file that stays
    // locked give three deletes and about three seconds, because the sleep also follows the last
    // failure.
    for (int i = 0; i < retries; i ++) {
      removed = file.delete();
      if (SelectionManager.guard != 0) {
        break;
      }
      if (removed) {
        return true;
      }
      try {
        Thread.sleep(1000); // Wait one second before retrying
      } catch (Exception e) { }
      if (SelectionManager.guard != 0) {
        break;
      }
    }
    return removed;
  }

  public static boolean renameTrimmed(File from)
  {
    String path = from.getAbsolutePath();
    // The target is the absolute path with its last character removed.
    String trimmedName = path.substring(0, path.length() - 1) + "";
    File to = new File(trimmedName);
    // An existing target is deleted first, because File.renameTo may fail when the destination
    // exists. The result of that delete is not checked; only the result of renameTo is returned.
    if (to.exists() == true) {
      to.delete();
    }
    return from.renameTo(to);
  }
}
