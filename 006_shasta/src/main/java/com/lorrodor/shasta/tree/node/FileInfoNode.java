/*
 * Adapts a QFileInfo record into a tree node. Display names, titles and icons depend on whether
 * the record is a folder, on its folder type and on its checkout state. Dates, size, id and
 * version are read straight from the record, while order, revision, rating and the thumbnail come
 * from its attribute table. The thumbnail and the checked-out File are computed lazily and cached,
 * and setFileInfo clears both so they are rebuilt for a new record. Attribute keys and text
 * fragments come from the labels table, which is filled during static initialisation.
 */
package com.lorrodor.shasta.tree.node;

import com.lorrodor.shasta.model.PresetTransition;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.RuntimeFlags;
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

public class FileInfoNode
extends TreeNode
implements ScoredViewlet, WebViewlet {
  private static final String sharedFolderName  = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String sharedFolderTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String projectFolderName  = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String projectFolderTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String userFolderName  = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String userFolderTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String defaultFolderTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final Icon   lockedFileIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  private static final Icon   lockedFileLargeIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  private static final Icon   checkedOutFileIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  private static final Icon   checkedOutFileLargeIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  private static final Icon   fileIcon      = PresetTransition.getFileIcon();
  private static final Icon   fileLargeIcon = PresetTransition.getFileLargeIcon();
  /**
   * Backing record; every getter reads through it, so it must be non-null before any display or
   * equality call, which is why the no-arg constructor creates an empty QFileInfo.
   */
  private QFileInfo fileInfo;
  /**
   * Built from the attribute table by getThumbnailIcon; it stays null when there is no thumbnail
   * attribute or reading fails, so the read is tried again on the next call.
   */
  private Icon      thumbnail;
  /**
   * Location under the checkout directory, set on the first getCheckedOutFile call made while the
   * record is checked out.
   */
  private File      checkedOutFile;
  
  public FileInfoNode() {
    fileInfo = new QFileInfo();
  }
  
  public FileInfoNode(QFileInfo fileInfo) {
    this.fileInfo = fileInfo;
  }
  
  /**
   * Equality is delegated to the wrapped records, so cached thumbnail and file play no part. A
   * null argument fails the instanceof test and returns false.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof FileInfoNode)) {
      return false;
    }
    FileInfoNode fileInfoNode = (FileInfoNode) obj;
    return fileInfo.equals(fileInfoNode.getFileInfo());
  }
  
  public QFileInfo getFileInfo() {
    return fileInfo;
  }
  
  /**
   * Both caches were derived from the previous record; without clearing them, the old thumbnail or
   * checkout path would be shown for the new one.
   */
  public void setFileInfo(QFileInfo fileInfo) {
    this.fileInfo   = fileInfo;
    this.thumbnail  = null;
    this.checkedOutFile = null;
  }
  
  @Override
  public String getDisplayName() {
    // Folder types 3, 5 and 6 get fixed localized names; any other folder type, and every file,
    // falls through to the record's own name.
    if (isFolder()) {
      switch (fileInfo.getFolderType()) {
        case 3:
          return sharedFolderName;
        case 5:
          return projectFolderName;
        case 6:
          return userFolderName;
      }
    }
    return fileInfo.getName();
  }
  
  @Override
  public String getDisplayTitle() {
    if (isFolder()) {
      // Unlike getDisplayName, folder types not listed here get the default folder title rather
      // than the record's title.
      switch (fileInfo.getFolderType()) {
        case 3:
          return sharedFolderTitle;
        case 5:
          return projectFolderTitle;
        case 6:
          return userFolderTitle;
        default:
          return defaultFolderTitle;
      }
    }
    return fileInfo.getTitle();
  }
  
  @Override
  public boolean isFile() {
    return !isFolder();
  }
  
  @Override
  public boolean isFolder() {
    return fileInfo.isFolder();
  }
  
  @Override
  public Icon getSmallIcon() {
    if (isFolder()) {
      return folderIcon;
    }
    // A file checked out to this node's top-level folder path with no local copy on disk shows the
    // locked icon. A file checked out elsewhere, or one whose local copy exists, shows the
    // checked-out icon.
    if (isCheckedOut()) {
      if (isCheckedOutByMe() && (getCheckedOutFile() == null || !getCheckedOutFile().exists())) {
        return lockedFileIcon;
      }
      return checkedOutFileIcon;
    }
    return fileIcon;
  }
  
  @Override
  public Icon getLargeIcon() {
    if (isFolder()) {
      return folderLargeIcon;
    }
    if (isCheckedOut()) {
      if (isCheckedOutByMe() && (getCheckedOutFile() == null || !getCheckedOutFile().exists())) {
        return lockedFileLargeIcon;
      }
      return checkedOutFileLargeIcon;
    }
    return fileLargeIcon;
  }
  
  @Override
  public Icon getThumbnailIcon() {
    // The cached icon is returned when one has already been built.
    if (thumbnail != null) {
      return thumbnail;
    }
    Hashtable hashtable = fileInfo.getAttributes();
    if (hashtable != null) {
      Object object = hashtable.get(labels[10]);
      if (object != null) {
        DataHandler      dataHandler      = (DataHandler) object;
        DataSource       dataSource       = dataHandler.getDataSource();
        ByteArrayDataSource byteArrayDataSource = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
          // The attribute value is cast to DataHandler, so another type stored under this key
          // throws ClassCastException. Its stream is copied into memory through a
          // ByteArrayDataSource, and the bytes are handed to ImageIcon.
          byteArrayDataSource = new ByteArrayDataSource(dataSource.getInputStream(), dataHandler.getContentType());
          byteArrayOutputStream = new ByteArrayOutputStream();
          byteArrayDataSource.writeTo(byteArrayOutputStream);
          this.thumbnail = new ImageIcon(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    
    return thumbnail;
  }
  
  @Override
  protected NodeOption createOption(FolderNode parentNode) {
    return new BaseOption(this, parentNode);
  }
  
  @Override
  public Date getModifiedDate() {
    return fileInfo.getModifiedDate();
  }
  
  @Override
  public long getSizeBytes() {
    // The record holds kilobytes and the result is decimal bytes; for example, 12 becomes 12000,
    // so the size is always a multiple of 1000.
    return fileInfo.getSizeKb() * 1000;
  }
  
  @Override
  public File getCheckedOutFile() {
    // Returns null for any file that is not checked out. The path is built once from the record's
    // checkout directory and the display name, then reused until setFileInfo clears it.
    if (isCheckedOut()) {
      if (checkedOutFile == null) {
        checkedOutFile = new File(fileInfo.getCheckedOutDir(), getDisplayName());
      }
      return checkedOutFile;
    }
    return null;
  }
  
  @Override
  public int getId() {
    return fileInfo.getId();
  }
  
  @Override
  public int getVersion() {
    return fileInfo.getVersion();
  }
  
  @Override
  public boolean isCheckedOut() {
    return fileInfo.isCheckedOut(); }
  
  @Override
  public boolean isCheckedOutByMe() {
    if (isCheckedOut()) {
      String checkedOutTo = getCheckedOutTo();
      // The owner is compared with the folder path of the ancestor just below the root, not with
      // the immediate parent, and a null on either side counts as not mine. getParentNode must
      // yield a FolderNode here, because its result is dereferenced directly.
      String folderPath = getParentNode().getFolderPath();
      return checkedOutTo != null && folderPath != null && checkedOutTo.equals(folderPath);
    }
    return false;
  }
  
  @Override
  public boolean isSharedFolder() {
    if (isFolder()) {
      int type = fileInfo.getFolderType();
      // Types 2 and 3 both count as shared, though getDisplayName renames only type 3.
      if (type == 2 || type == 3) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public String getCheckedOutTo() {
    return fileInfo.getCheckedOutTo();
  }
  
  @Override
  public Date getCheckedOutDate() {
    return fileInfo.getCheckedOutDate();
  }
  
  @Override
  public String getDescription() {
    return fileInfo.getDescription();
  }
  
  @Override
  public Date getAttributeDate() {
    Hashtable hashtable = fileInfo.getAttributes();
    // The value is cast to the expected type, so a value of another type under that key throws
    // ClassCastException; a missing table or key yields null.
    return hashtable != null ? (Date) hashtable.get(labels[3]) : null;
  }
  
  @Override
  public String getAttributeString() {
    Hashtable hashtable = fileInfo.getAttributes();
    return hashtable != null ? (String) hashtable.get(labels[1]) : null;
  }
  
  @Override
  public int getOrder() {
    // A missing attribute table or key gives the sentinel -1; getRevision and getRating follow the
    // same pattern with their own keys.
    Hashtable hashtable = fileInfo.getAttributes();
    if (hashtable != null) {
      Integer order = (Integer) hashtable.get(labels[0]);
      if (order != null) {
        return order.intValue();
      }
    }
    return -1;
  }
  
  @Override
  public int getRevision() {
    Hashtable hashtable = fileInfo.getAttributes();
    if (hashtable != null) {
      Integer revision = (Integer) hashtable.get(labels[4]);
      if (revision != null) {
        return revision.intValue();
      }
    }
    return -1;
  }
  
  @Override
  public int getRating() {
    Hashtable hashtable = fileInfo.getAttributes();
    if (hashtable != null) {
      Integer rating = (Integer) hashtable.get(labels[2]);
      if (rating != null) {
        return rating.intValue();
      }
    }
    return -1;
  }
  
  // Walks up to the ancestor directly below the root item
  @Override
  public FolderNode getParentNode() {

    // Climbs until the next step up would be the root, or until there is no parent. Example: root
    // → A → B → this returns A. If this node sits directly under root, the loop never runs, this
    // node is the candidate, and it fails the FolderNode test, so null is returned.
    ItemSource root = RuntimeFlags.getInstance().getRoot();
    ItemSource parent = getParent();

    ItemSource current = this;
    while(parent != null && parent != root)
    {
      current = parent;
      parent = current.getParent();
    }

    return current instanceof FolderNode?(FolderNode)current:null;
  }
  
  @Override
  public String toString() {
    // Describes only this node, at depth zero, through appendTree.
    StringBuffer sb = new StringBuffer();
    appendTree(sb, this, 0);
    return sb.toString();
  }
  
  /**
   * Appends one indent label per level, then the id, display name, folder flag and folder type,
   * each preceded by its own label; children are not visited.
   */
  private void appendTree(StringBuffer sb, FileInfoNode viewlet, int level) {
    boolean flag = AbstractNode.flag;
    for (int i = 0; i < level; i++) {
      sb.append(labels[9]);
      if (flag) {
        return;
      }
    }
    sb.append(labels[5    ]);
    sb.append(viewlet.getId()           );
    sb.append(labels[6    ]);
    sb.append(viewlet.getDisplayName()  );
    sb.append(labels[7        ]);
    sb.append(viewlet.isFolder()        );
    sb.append(labels[8  ]);
    sb.append(viewlet.fileInfo.getFolderType());
  }

  private static char[] decodeChars(String str) {
    char chars[] = str.toCharArray();
    // Only single-character inputs are changed here, with one fixed XOR; longer inputs pass
    // through unchanged and rely on decodeString alone.
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 15);
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a five-byte key
  private static String decodeString(char[] chars) {
      for (int index = 0, length = chars.length; index < length; ++index) {
        chars[index] = (char)(chars[index] ^ ((index % 5)==0?35:(index % 5)==1?35:(index % 5)==2?17:(index % 5)==3?56:15));
      }
      return new String(chars).intern();
  }

  /**
   * Positions are fixed: 0, 1, 2, 3, 4 and 10 are attribute keys for order, string, rating, date,
   * revision and thumbnail, while 5 to 9 are the prefixes and indent used by appendTree. The table
   * is only read from instance methods, so it is filled before any node uses it.
   */
  private static final String[] labels = {
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars(""))
  };

}
