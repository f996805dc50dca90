/*
 * Turns one QFileInfo record into a lazily loaded tree node, and answers title, description, icon,
 * size, date and metadata queries from that record and its attribute table. Folders of certain
 * folder types get fixed resource strings, while files report their own name, checkout state and
 * attributes. The preview thumbnail and the local checkout File are built on first request and
 * cached in fields, and setFileInfo clears both so they are rebuilt for the new record. The string
 * and icon constants are resolved once at class load through QResourceManager, after the two
 * character helpers at the end of the class transform their keys.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.DefaultTransition;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.soap.util.mime.ByteArrayDataSource;

public class FileItemNode extends LazyTreeNode implements ViewletProperties, ViewletInfo {
   /**
    * Attribute keys and text fragments, stored scrambled.
    */
   private static final String[] names;

   static {
      // Each entry passes through toScrambledChars and then fromScrambledChars. Java runs static
      // initializers in textual order, so this block fills names before the *_ATTRIBUTE constants
      // further down read it.
      String[] s = {"", "", "", "", "", "", "", "", "", "", ""};
      for (int i = 0; i < s.length; i++) {
         s[i] = fromScrambledChars(toScrambledChars(s[i]));
      }
      names = s;
   }

   /**
    * These labels are looked up once at class load and split between getTitle and getDescription
    * by folder type. For example, a folder of type 3 gets projectFolderName as its title and
    * sharedFolderName as its description.
    */
   private static final String projectFolderName =
         QResourceManager.getInstance().
               getString(fromScrambledChars(toScrambledChars("")));
   private static final String sharedFolderName =
         QResourceManager.getInstance().
               getString(fromScrambledChars(toScrambledChars("")));
   private static final String archiveFolderName =
         QResourceManager.getInstance().
               getString(fromScrambledChars(toScrambledChars("")));
   private static final String templateFolderName =
         QResourceManager.getInstance().
               getString(fromScrambledChars(toScrambledChars("")));
   private static final String trashFolderName =
         QResourceManager.getInstance().
               getString(fromScrambledChars(toScrambledChars("")));
   private static final String rootFolderName =
         QResourceManager.getInstance().
               getString(fromScrambledChars(toScrambledChars("")));
   private static final String defaultFolderTitle =
         QResourceManager.getInstance().
               getString(fromScrambledChars(toScrambledChars("")));
   /**
    * getSmallIcon uses the plain variants of these checkout icons and getLargeIcon uses the
    * selected variants.
    */
   private static final Icon lockedFileIcon =
         QResourceManager.getInstance().
               getImage(fromScrambledChars(toScrambledChars("")));
   private static final Icon lockedFileSelectedIcon =
         QResourceManager.getInstance().
               getImage(fromScrambledChars(toScrambledChars("")));
   private static final Icon checkedOutIcon =
         QResourceManager.getInstance().
               getImage(fromScrambledChars(toScrambledChars("")));
   private static final Icon checkedOutSelectedIcon =
         QResourceManager.getInstance().
               getImage(fromScrambledChars(toScrambledChars("")));
   /**
    * Files that are not checked out borrow their icons from DefaultTransition.instance.
    */
   private static final Icon fileIcon =
         DefaultTransition.instance.getIcon();
   private static final Icon fileSelectedIcon =
         DefaultTransition.instance.getLargeIcon();

   /**
    * Internal reference to file info.
    */
   private QFileInfo fileInfo;
   /**
    * Preview image decoded from the attributes of {@link #fileInfo}, may be <CODE>null</CODE> if there is none.
    */
   private Icon thumbnailIcon;
   /**
    * Local copy of a {@linkplain QFileInfo#isCheckedOut checked out} file, created lazily by {@link #getFile()}.
    */
   private File localFile;

   /**
    * Default constructor.
    */
   public FileItemNode() {
      // Starts with an empty record so the getters below have a non-null fileInfo to read.
      this.fileInfo = new QFileInfo();
   }

   /**
    * Sets internal {@linkplain #fileInfo file info reference}.
    *
    * @param fileInfo represented viewlet info
    */
   public FileItemNode(QFileInfo fileInfo) {
      this.fileInfo = fileInfo;
   }

   /**
    * Comparison method.
    * Overridden to treat nodes of same type that represent same viewlet as equal.
    *
    * @param object object to compare with
    *
    * @return <CODE>true</CODE> if specified <CODE>object</CODE> is the same type and equal in value to
    *         represented viewlet; <CODE>false</CODE> otherwise
    */
   @Override
   public boolean equals(Object object) {
      // instanceof is false for null, so equals(null) returns false without a cast.
      if (!(object instanceof FileItemNode)) {
         return false;
      }
      FileItemNode fileItemNode = (FileItemNode) object;
      // Equality depends only on QFileInfo.equals, so two distinct nodes that wrap equal records
      // compare equal.
      return fileInfo.equals(fileItemNode.getFileInfo());
   }

   /**
    * Returns object with detailed info about represented viewlet.
    *
    * @return object with detailed info about represented viewlet
    */
   public QFileInfo getFileInfo() {
      return fileInfo;
   }

   /**
    * Sets value of {@link #fileInfo file info}.
    *
    * @param fileInfo value to set
    */
   public void setFileInfo(QFileInfo fileInfo) {
      this.fileInfo = fileInfo;
      // Clearing both caches makes getIcon and getFile rebuild from the new record; without this
      // they would keep the previous record's preview and path.
      this.thumbnailIcon = null;
      this.localFile = null;
   }

   @Override
   public String getTitle() {
      // Only folder types 3, 5 and 6 get a fixed resource title. Other folders and all files fall
      // through to the record's name.
      if (isFolder()) {
         switch (fileInfo.getFolderType()) {
            case 3:
               return projectFolderName;
            case 5:
               return archiveFolderName;
            case 6:
               return trashFolderName;
            default:
               break;
         }
      }
      return fileInfo.getName();
   }

   @Override
   public String getDescription() {
      // Every folder gets a resource string as its description, with defaultFolderTitle for types
      // other than 3, 5 and 6. A file returns the record's title, which differs from the getName
      // value that getTitle uses.
      if (isFolder()) {
         switch (fileInfo.getFolderType()) {
            case 3:
               return sharedFolderName;
            case 5:
               return templateFolderName;
            case 6:
               return rootFolderName;
            default:
               return defaultFolderTitle;
         }
      } else {
         return fileInfo.getTitle();
      }
   }

   @Override
   public boolean isViewable() {
      // Any record that is not a folder counts as viewable.
      return !isFolder();
   }

   @Override
   public boolean isFolder() {
      return fileInfo.isFolder();
   }

   // a project is a folder of folder type 2 or 3 (as the left-out 010 filetree.FileNode.isProject)
   public boolean isProject() {
      if (isFolder()) {
         int folderType = fileInfo.getFolderType();
         return folderType == 2 || folderType == 3;
      }
      return false;
   }

   @Override
   public Icon getSmallIcon() {
      // A checked-out file gets lockedFileIcon only when isHidden holds and the local copy is
      // absent. For example, a file checked out to the folder's owner whose local copy was deleted
      // shows locked; if the copy exists it shows checkedOutIcon.
      if (isFolder()) {
         return expandedIcon;
      } else if (isPublished()) {
         return isHidden()
                && (getFile() == null || !getFile().exists())
                ? lockedFileIcon
                : checkedOutIcon;
      } else {
         return fileIcon;
      }
   }

   @Override
   public Icon getLargeIcon() {
      // Uses the same decision as getSmallIcon but returns the selected variants, and
      // collapsedIcon for folders.
      if (isFolder()) {
         return collapsedIcon;
      } else if (isPublished()) {
         return isHidden()
                && (getFile() == null || !getFile().exists())
                ? lockedFileSelectedIcon
                : checkedOutSelectedIcon;
      } else {
         return fileSelectedIcon;
      }
   }

   @Override
   public Icon getIcon() {
      // The icon is cached only after a successful decode. With no preview, or after a failed
      // decode, thumbnailIcon stays null and the attribute table is read again on each call.
      if (thumbnailIcon != null) {
         return thumbnailIcon;
      }
      Hashtable attributes = fileInfo.getAttributes();
      if (attributes != null) {
         // The preview entry is cast to DataHandler, so any other value type under that key throws
         // ClassCastException.
         DataHandler dataHandler = (DataHandler) attributes.get(PREVIEW_ATTRIBUTE);
         if (dataHandler != null) {
            try {
               DataSource activationDataSource = dataHandler.getDataSource();
               // The data source stream is copied into a byte array because ImageIcon is built
               // here from raw image bytes.
               ByteArrayDataSource dataSource = new ByteArrayDataSource(activationDataSource.getInputStream(), dataHandler.getContentType());
               ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
               dataSource.writeTo(outputStream);
               thumbnailIcon = new ImageIcon(outputStream.toByteArray());
            } catch (IOException e) {
               // The IOException is printed and swallowed, and the method then returns null.
               e.printStackTrace();
            }
         }
      }
      return thumbnailIcon;
   }

   @Override
   protected AbstractViewletNode createLoader(FolderNode parent) {
      // This node's children are loaded through a FileListNode, which is given both this node and
      // the parent folder.
      return new FileListNode(this, parent);
   }

   @Override
   public Date getDate() {
      return fileInfo.getModifiedDate();
   }

   @Override
   public long getSize() {
      // The record stores size in kilobytes and converts with a factor of 1000, so 12 becomes
      // 12000 bytes.
      return fileInfo.getSizeKb() * 1000;
   }

   @Override
   public File getFile() {
      // Only checked-out records have a local copy, located at the checkout directory plus
      // getTitle(), which for a file is its name. The File is cached until setFileInfo replaces
      // the record.
      if (isPublished()) {
         if (localFile == null) {
            localFile = new File(fileInfo.getCheckedOutDir(), getTitle());
         }
         return localFile;
      } else {
         return null;
      }
   }

   @Override
   public int getSlideCount() {
      return fileInfo.getId();
   }

   @Override
   public int getViewCount() {
      return fileInfo.getVersion();
   }

   @Override
   public boolean isPublished() {
      return fileInfo.isCheckedOut();
   }

   @Override
   public boolean isHidden() {
      // A checked-out file counts as hidden only when its checkout user equals the owner of the
      // top-level FolderNode that findFolder returns. A null on either side gives false.
      if (isPublished()) {
         String fileOwner = getOwner();
         String folderOwner = findFolder().getOwner();
         return fileOwner != null && folderOwner != null && fileOwner.equals(folderOwner);
      } else {
         return false;
      }
   }

   @Override
   public boolean isLocked() {
      // Folder types 2 and 3 are locked, which is the same set isProject accepts. Files are never
      // locked.
      if (isFolder()) {
         switch (fileInfo.getFolderType()) {
            case 2:
            case 3:
               return true;
         }
      }
      return false;
   }

   @Override
   public String getOwner() {
      return fileInfo.getCheckedOutTo();
   }

   @Override
   public Date getCreated() {
      return fileInfo.getCheckedOutDate();
   }

   @Override
   public String getTitle3() {
      return fileInfo.getDescription();
   }

   @Override
   public Date getDate2() {
      Hashtable attributes = fileInfo.getAttributes();
      // A missing attribute table or a missing key both yield null. A stored value of any type
      // other than Date throws ClassCastException.
      if (attributes != null) {
         return (Date) attributes.get(FILE_DATE_ATTRIBUTE);
      }
      return null;
   }

   @Override
   public String getAuthor() {
      Hashtable attributes = fileInfo.getAttributes();
      if (attributes != null) {
         return (String) attributes.get(AUTHOR_ATTRIBUTE);
      }
      return null;
   }

   @Override
   public int getWidth() {
      Hashtable attributes = fileInfo.getAttributes();
      // -1 means the width is unknown. A stored value must be an Integer to unbox.
      if (attributes != null) {
         Object width = attributes.get(WIDTH_ATTRIBUTE);
         if (width != null) {
            return (Integer) width;
         }
      }
      return -1;
   }

   @Override
   public int getHeight() {
      Hashtable attributes = fileInfo.getAttributes();
      if (attributes != null) {
         Object height = attributes.get(HEIGHT_ATTRIBUTE);
         if (height != null) {
            return (Integer) height;
         }
      }
      return -1;
   }

   @Override
   public int getRating() {
      Hashtable attributes = fileInfo.getAttributes();
      if (attributes != null) {
         Object rating = attributes.get(RATING_ATTRIBUTE);
         if (rating != null) {
            return (Integer) rating;
         }
      }
      return -1;
   }

   /**
    * Walks up to the node just below the root item and returns it if it is a folder.
    */
   @Override
   public FolderNode findFolder() {
      // Climbs parents until it reaches the root item or the top, then returns the ancestor
      // directly below the root if it is a FolderNode. For root > A > B > this, the result is A,
      // or null if A is not a FolderNode.
      TreeNode rootItem = AppModel.getInstance().getRootItem();
      TreeNode node = this;
      TreeNode parent = node.getParent();
      while (parent != null && parent != rootItem) {
         node = parent;
         parent = node.getParent();
      }
      return node instanceof FolderNode ? (FolderNode) node : null;
   }

   @Override
   public String toString() {
      StringBuffer text = new StringBuffer();
      // Starts at depth 0 and produces a single-line summary of this node.
      appendTree(text, this, 0);
      return text.toString();
   }

   private void appendTree(StringBuffer text, FileItemNode fileItem, int level) {
      // Writes names[4] once per level as indentation. Then it appends the node's slide count,
      // title, folder flag and folder type, each preceded by a separator from names.
      for (int i = 0; i < level; i++) {
         text.append(names[4]);
      }
      text.append(names[7]).
            append(fileItem.getSlideCount()).
            append(names[3]).
            append(fileItem.getTitle()).
            append(names[5]).
            append(fileItem.isFolder()).
            append(names[6]).
            append(fileItem.fileInfo.getFolderType());
   }

   /**
    * These keys index into names, which the static block at the top has already filled.
    */
   private static final String PREVIEW_ATTRIBUTE = names[8];
   private static final String FILE_DATE_ATTRIBUTE = names[0];
   private static final String HEIGHT_ATTRIBUTE = names[1];
   private static final String WIDTH_ATTRIBUTE = names[2];
   private static final String RATING_ATTRIBUTE = names[9];
   private static final String AUTHOR_ATTRIBUTE = names[10];

   private static char[] toScrambledChars(String string) {
      char[] chars = string.toCharArray();
      // Only a one-character string is changed, by flipping its lowest bit; for example 'a' (97)
      // becomes 96. Strings of any other length pass through unchanged.
      if (chars.length == 1) {
         chars[0] ^= 1;
      }
      return chars;
   }

   private static String fromScrambledChars(char[] chars) {
      for (int i = 0, length = chars.length; i < length; i++) {
         char mask;
         // XORs each character in place with a mask chosen by position modulo 5, cycling 46, 109,
         // 57, 98, 1. For example, position 7 uses 57.
         switch (i % 5) {
            case 0:
               mask = 46;
               break;
            case 1:
               mask = 109;
               break;
            case 2:
               mask = 57;
               break;
            case 3:
               mask = 98;
               break;
            default:
               mask = 1;
         }
         chars[i] ^= mask;
      }
      // intern returns the canonical instance, so equal results share one String object.
      return new String(chars).intern();
   }
}
