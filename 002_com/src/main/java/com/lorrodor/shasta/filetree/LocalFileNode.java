/*
 * Shows a local file or directory as a tree node, reading name, size, type and contents from
 * java.io.File. The directory listing is built once on the first getChildren call. Hidden entries
 * and those matching the excluded extensions or names are skipped. Each remaining file becomes an
 * image item, a viewlet item or another LocalFileNode, whichever check accepts it first. The
 * modification date is captured at construction and the extension key is cached on first use.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.archive2.ImageFileType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.Icon;

public class LocalFileNode extends AbstractTreeNode implements FileBacked {
   protected File file;
   protected Date modifiedDate;
   protected String pathKey;

   /**
    * Excluded extensions and file names, stored scrambled.
    */
   private static final String[] names;

   static {
      String[] s = {"", "", "", ""};
      for (int i = 0; i < s.length; i++) {
         s[i] = fromScrambledChars(toScrambledChars(s[i]));
      }
      names = s;
   }

   private static final String fileLabel =
         QResourceManager.getInstance().
               getString(fromScrambledChars(toScrambledChars("")));
   private static final String folderLabel =
         QResourceManager.getInstance().
               getString(fromScrambledChars(toScrambledChars("")));
   private static final Icon folderIcon =
         QResourceManager.getInstance().
               getImage(fromScrambledChars(toScrambledChars("")));
   private static final Icon fileIcon =
         QResourceManager.getInstance().
               getImage(fromScrambledChars(toScrambledChars("")));

   public LocalFileNode(File file) {
      this.file = file;
      // The timestamp is read once, so later changes on disk are not reflected. File.lastModified
      // returns 0 for a missing file, which gives the epoch.
      this.modifiedDate = new Date(file.lastModified());
   }

   @Override
   public Icon getSmallIcon() {
      // Directories get folderIcon, and files defer to the superclass icon.
      return isFolder()
             ? folderIcon
             : super.getSmallIcon();
   }

   @Override
   public Icon getLargeIcon() {
      return isFolder()
             ? fileIcon
             : super.getLargeIcon();
   }

   @Override
   public Date getDate() {
      return modifiedDate;
   }

   @Override
   public long getSize() {
      return file.length();
   }

   @Override
   public boolean isViewable() {
      return file.isFile();
   }

   @Override
   public boolean isFolder() {
      return file.isDirectory();
   }

   @Override
   public String getTitle() {
      return file.getName();
   }

   @Override
   public String getDescription() {
      // A file is described by its lower-cased extension, a space and fileLabel. For example,
      // "report.PDF" gives "pdf " followed by the label.
      return isFolder()
             ? folderLabel
             : getPathKey() + " " + fileLabel;
   }

   @Override
   public File getFile() {
      return file;
   }

   @Override
   public LinkedList getChildren() {
      // The listing is cached: once children is non-null, even if empty, the directory is not read
      // again. A missing, hidden or non-directory file yields an empty list.
      if (children == null) {
         children = new LinkedList();
         if (file != null && file.exists() && file.isDirectory() && !file.isHidden()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read, and the loop condition
            // handles that.
            for (int i = 0; files != null && i < files.length; i++) {
               // This local variable shadows the field, so the checks below apply to the child
               // entry.
               File file = files[i];
               if (file.isHidden()) {
                  continue;
               }
               String ext = FileUtils.getExtension(file.getName());
               // A missing extension becomes "" so the equals and endsWith calls below have a
               // non-null receiver.
               if (ext == null) {
                  ext = "";
               }
               // An entry matching any of these extension or file-name tests is skipped.
               if (ext.endsWith("") ||
                   ext.equals(names[3]) ||
                   ext.equals(names[2]) ||
                   file.getName().equals(names[1]) ||
                   file.getName().equals(names[0])) {
                  continue;
               }
               // The image check comes first, so a file accepted as both an image and a viewlet
               // becomes an ImageFileItem.
               if (ImageFileType.INSTANCE.acceptsFile(file)) {
                  addChild(new ImageFileItem(file));
               } else if (ViewletFileItem.canOpen(file)) {
                  addChild(new ViewletFileItem(file));
               } else {
                  addChild(new LocalFileNode(file));
               }
            }
         }
      }
      return children;
   }

   protected String getPathKey() {
      if (pathKey == null) {
         // The extension is lower-cased so differently cased extensions give the same key. It is
         // computed once and reused.
         pathKey = FileUtils.getExtension(file.getName()).toLowerCase();
      }
      return pathKey;
   }

   private static char[] toScrambledChars(String string) {
      char[] chars = string.toCharArray();
      // Only one-character strings are changed, by XOR with 71. Strings of any other length pass
      // through unchanged.
      if (chars.length == 1) {
         chars[0] ^= 71;
      }
      return chars;
   }

   private static String fromScrambledChars(char[] chars) {
      for (int i = 0, length = chars.length; i < length; i++) {
         char mask;
         // XORs each character in place with a mask chosen by position modulo 5, cycling 21, 127,
         // 69, 80, 71. For example, position 5 uses 21 again.
         switch (i % 5) {
            case 0:
               mask = 21;
               break;
            case 1:
               mask = 127;
               break;
            case 2:
               mask = 69;
               break;
            case 3:
               mask = 80;
               break;
            default:
               mask = 71;
         }
         chars[i] ^= mask;
      }
      return new String(chars).intern();
   }
}
