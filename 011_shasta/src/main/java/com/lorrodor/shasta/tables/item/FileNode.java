/*
 * Wraps one QFileInfo as a tree node and derives its displayed values from it: the title and
 * description come from the folder type, the icons from folder and check-out state, and the
 * thumbnail and image sizes from its attribute table. Folders load their children lazily through a
 * FilesNode loader, which builds one FileNode per returned record. The icon and local-file fields
 * cache values taken from the current info, so setFileInfo clears both. Resource and attribute
 * keys are produced once, at class load, by toXorChars and xorToString.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.document2.PlaceholderItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.tables.Session;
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

public class FileNode extends LazyTreeNode implements ViewletRecord,
    ViewletItem {

  /**
   * These are the localized names and descriptions for folder types 3, 5 and 6; defaultFolderTitle
   * covers type 1 and unknown types in getDescription.
   */
  private static final String folderTypeThreeName = ResourceManager.
      getInstance().getString(
      xorToString(
          toXorChars("")));

  private static final String folderTypeThreeTitle = ResourceManager.
      getInstance().getString(
      xorToString(
          toXorChars("")));

  private static final String folderTypeFiveName = ResourceManager.getInstance().
      getString(
      xorToString(
          toXorChars("")));

  private static final String folderTypeFiveTitle = ResourceManager.getInstance().
      getString(
      xorToString(
          toXorChars("")));

  private static final String folderTypeSixName = ResourceManager.getInstance().
      getString(xorToString(
          toXorChars("")));

  private static final String folderTypeSixTitle = ResourceManager.getInstance().
      getString(xorToString(
          toXorChars("")));

  private static final String defaultFolderTitle = ResourceManager.getInstance().
      getString(xorToString(
          toXorChars("")));

  /**
   * The missing variants are shown for a locked checked-out file whose local copy is absent; the
   * Alt icons are the large forms.
   */
  private final static Icon checkedOutMissingIcon = ResourceManager.getInstance().
      getIcon(xorToString(
          toXorChars("")));

  private final static Icon checkedOutMissingIconAlt =
      ResourceManager.getInstance().
      getIcon(
      xorToString(
          toXorChars("")));

  private final static Icon checkedOutIcon = ResourceManager.getInstance().
      getIcon(
      xorToString(
          toXorChars("")));

  private final static Icon checkedOutIconAlt =
      ResourceManager.getInstance().
      getIcon(
      xorToString(
          toXorChars("")));

  private final static Icon fileIcon = PlaceholderItem.INSTANCE.getIcon();

  private final static Icon fileIconAlt = PlaceholderItem.INSTANCE.getLargeIcon();

  private QFileInfo info;
  private Icon iconCache;
  private File localFile;

  //  0      1      2        3      4      5      6      7       8      9        10
  private static String[] attributeKeys = {
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
      xorToString(
          toXorChars("")),
  };

  /**
   * Public, zero-arg Constructor.
   */
  public FileNode() {
    // The no-arg form starts from a default QFileInfo, so the getters always have a record to
    // read.
    this.info = new QFileInfo();
  }

  /**
   * Constructor of the class
   * @param fileInfo Any instance of QFileInfo
   */
  public FileNode(QFileInfo fileInfo) {
    this.info = fileInfo;
  }

  /**
   * Two nodes are equal when their file infos are equal.
   * @param obj Should be an instance of FileNode
   * @return True if the objects are equal
   */
  public boolean equals(Object obj) {
    // The instanceof test also rejects null, and equality rests on QFileInfo.equals alone.
    if (! (obj instanceof FileNode)) {
      return false;
    }
    FileNode node = (FileNode) obj;
    return this.info.equals(node.getFileInfo());
  }

  public QFileInfo getFileInfo() {
    return info;
  }

  public void setFileInfo(QFileInfo fileInfo) {
    this.info = fileInfo;
    // The cached thumbnail and local path belong to the old info, so they are dropped here and
    // rebuilt on demand.
    iconCache = null;
    localFile = null;
  }

  public String getTitle() {
    // Folder types 3, 5 and 6 show a localized name; type 1, other folder types and all files fall
    // through to the record's name.
    if (isFolder()) {
      switch (info.getFolderType()) {
        case 1:
          break;
        case 3:
          return folderTypeThreeName;
        case 5:
          return folderTypeFiveName;
        case 6:
          return folderTypeSixName;
        default:
      }
    }
    return info.getName();
  }

  public String getDescription() {
    // Type 1 and unknown folder types share defaultFolderTitle; files use the record's title
    // instead.
    if (isFolder()) {
      switch (info.getFolderType()) {
        case 1:
          return defaultFolderTitle;
        case 3:
          return folderTypeThreeTitle;
        case 5:
          return folderTypeFiveTitle;
        case 6:
          return folderTypeSixTitle;
        default:
          return defaultFolderTitle;
      }
    }
    else {
      return info.getTitle();
    }
  }

  /**
   * True for anything that is not a folder.
   * @return boolean
   */
  public boolean isFile() {
    return ! isFolder();
  }

  /**
   * Detects whether this node is a folder
   * @return True if a folder
   */
  public boolean isFolder() {
    return info.isFolder();
  }

  /**
   * Picks the small icon from the folder and check-out state.
   * @return The icon for this node
   */
  public Icon getSmallIcon() {
    // Checked-out files get the missing icon only when isLocked holds and the local file is null
    // or absent, otherwise the checked-out icon; other files get the placeholder icon.
    if (isFolder()) {
      return folderIcon;
    }
    else {
      if (isNew()) {
        if (isLocked() && (getFile() == null || ! getFile().exists())) {
          return checkedOutMissingIcon;
        }
        return checkedOutIcon;
      }
      else {
        return fileIcon;
      }
    }
  }

  public Icon getLargeIcon() {
    // This makes the same choice as getSmallIcon with the large variants; folders get leafIcon.
    if (isFolder()) {
      return leafIcon;
    }
    else {
      if (isNew()) {
        if (isLocked() && (getFile() == null || ! getFile().exists())) {
          return checkedOutMissingIconAlt;
        }
        return checkedOutIconAlt;
      }
      else {
        return fileIconAlt;
      }
    }
  }

  public Icon getThumbnail() {
    // A cached image is returned at once; after a failure the cache stays null, so the next call
    // tries to decode again.
    if (iconCache != null) {
      return iconCache;
    }

    Hashtable attributes = info.getAttributes();
    if (attributes != null) {
      // Entries 0 to 5 of attributeKeys are attribute-table keys, with entry 1 naming the
      // thumbnail; entries 6 to 10 are text fragments for appendDescription.
      DataHandler handler = (DataHandler) attributes.get(attributeKeys[1]);
      if (handler != null) {
        try {
          DataSource dataSource = handler.getDataSource();
          // The stream is copied into a byte array for ImageIcon to decode; an IOException is
          // printed and null is returned.
          ByteArrayDataSource content = new ByteArrayDataSource(dataSource.getInputStream(),
              handler.
              getContentType());
          ByteArrayOutputStream output = new ByteArrayOutputStream();
          content.writeTo(output);
          iconCache = new ImageIcon(output.toByteArray());
        }
        catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
    return iconCache;
  }

  protected Tag createLoader(CentralFolderNode projectAncestor) {
    return new FilesNode(this, projectAncestor);
  }

  public Date getModified() {
    return info.getModifiedDate();
  }

  public long getSize() {
    // The size is held in kilobytes and scaled by 1000, so 3 KB reports 3000.
    return 1000 * info.getSizeKb();
  }

  public File getFile() {
    // Only checked-out files have a local copy, built once from the checked-out directory plus the
    // title; other nodes get null.
    if (isNew()) {
      if (this.localFile == null) {
        this.localFile = new File(info.getCheckedOutDir(), getTitle());
      }
      return this.localFile;
    }
    else {
      return null;
    }
  }

  public int getWidth2() {
    return info.getId();
  }

  public int getViewletId()
  {
    return info.getVersion();
  }

  public boolean isNew() {
    return info.isCheckedOut();
  }

  public boolean isLocked() {
    // The file counts as locked when it is checked out to the same name as the project ancestor's
    // owner; a null on either side gives false.
    if (isNew() == false) {
      return false;
    }
    String author = this.getCategory();
    String owner = this.getProjectAncestor().getOwner();

    return author != null && owner != null && author.equals(owner);
  }

  public boolean isHidden() {
    // Folder types 2 and 3 are hidden; files never are.
    if (isFolder()) {
      switch (info.getFolderType()) {
        case 2:
        case 3:
          return true;
      }
    }
    return false;
  }

  public String getCategory() {
    return info.getCheckedOutTo();
  }

  public Date getCreated() {
    return info.getCheckedOutDate();
  }

  public String getAuthor() {
    return info.getDescription();
  }

  public Date getModified2() {
    // These attribute getters read fixed attributeKeys entries and return null, or -1 for the int
    // getters, when the table or the entry is missing.
    Hashtable attributes = info.getAttributes();
    if (attributes != null) {
      return (Date) attributes.get(attributeKeys[2]);
    }
    return null;
  }

  public String getLocation() {
    Hashtable attributes = info.getAttributes();
    if (attributes != null) {
      return (String) attributes.get(attributeKeys[5]);
    }
    return null;
  }

  public int getWidth() {
    Hashtable attributes = info.getAttributes();
    if (attributes != null) {
      Integer integer = (Integer) attributes.get(attributeKeys[3]);
      if (integer != null) {
        return integer.intValue();
      }
    }
    return -1;
  }

  public int getHeight() {
    Hashtable attributes = info.getAttributes();
    if (attributes != null) {
      Integer integer = (Integer) attributes.get(attributeKeys[4]);
      if (integer != null) {
        return integer.intValue();
      }
    }
    return -1;
  }

  public int getHeight2() {
    Hashtable attributes = info.getAttributes();
    if (attributes != null) {
      Integer integer = (Integer) attributes.get(attributeKeys[0]);
      if (integer != null) {
        return integer.intValue();
      }
    }
    return -1;
  }

  public CentralFolderNode getProjectAncestor() {
    // The method walks up from this node toward the session's current node; child.getParent() lags
    // one step, so each ancestor is visited twice. For this → P → current, P is returned if it is
    // a CentralFolderNode; when the current node is not above this node, the topmost node is
    // tested instead; when this node sits directly under the current node, last is this node
    // itself and null results.
    boolean abort = abortFlag;
    Node tableRoot = Session.getInstance().getCurrentNode();

    Node parent = getParent();
    Node child = this;
    Node last;
    while (true) {
      if (parent != null) {
        last = parent;
        if (abort) {
          break;
        }
        if (tableRoot != parent) {
          Node temp = parent;
          parent = child.getParent();
          child = temp;
          continue;
        }
      }
      last = child;
      break;
    }
    if (last instanceof CentralFolderNode) {
      return (CentralFolderNode) child;
    }
    else {
      return null;
    }
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    // The description is built at depth 0, so no indent fragment is written.
    appendDescription(buffer, this, 0);
    return buffer.toString();
  }

  private void appendDescription(StringBuffer buffer, FileNode folder,
                                 int count) {
    boolean abort = abortFlag;
    // indent
    for (int i = 0; i < count; i++) {
      // One attributeKeys[6] fragment is added per level; a set abortFlag ends the whole
      // description after the first.
      buffer.append(attributeKeys[6]);
      if (abort) {
        return;
      }
      if (abort) {
        break;
      }
    }
    // Fragments 7, 10, 9 and 8 separate the id, title, folder flag and folder type.
    buffer.append(attributeKeys[7]);
    buffer.append(folder.getWidth2());
    buffer.append(attributeKeys[10]);
    buffer.append(folder.getTitle());
    buffer.append(attributeKeys[9]);
    buffer.append(folder.isFolder());
    buffer.append(attributeKeys[8]);
    buffer.append(folder.info.getFolderType());
  }

  private static char[] toXorChars(String inString) {
    char[] asChars = inString.toCharArray();
    if (asChars.length == 1) {
      // A single-character input is first XORed with 0x22; longer inputs pass through unchanged to
      // xorToString.
      asChars[0] ^= 0x22;
    }
    return asChars;
  }

  private static String xorToString(char[] chars) {
    for (int i = 0, len = chars.length; i < chars.length; len = chars.length) {
      // Each char is XORed with one of five masks picked by i % 5, so index 6 uses 0x54; i
      // advances at the end of the body, and the result is interned.
      chars[i] ^= i % 5 == 0 ? 0x7a : i % 5 == 1 ? 0x54 : i % 5 == 2 ? 0x19 :
          i % 5 == 3 ? 0x3c : 0x22;
      i ++;
    }
    return new String(chars).intern();
  }

}
