/*
 * Adapts a QFileInfo record to the file tree. Titles, descriptions, icons, dates and sizes are
 * read from the wrapped info, and extra values come from its attribute table under decoded keys.
 * Folders load their children lazily through a FileLoader, created with the project parent that
 * findProjectParent finds. Each node caches two values, the thumbnail image and the checked-out
 * file, and setInfo drops both so they are rebuilt from the new info. Checked-out state decides
 * the icon and ownership, by comparing the info's checked-out user with the project parent's
 * owner.
 */
package com.lorrodor.shasta.filetree;


import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.diagram.ToolItem;
import com.lorrodor.shasta.resource.QResourceManager;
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

/*===========================================================================*\
 A node in a tree-based file browser. This type of node can hold both
 files and folders.
 \*===========================================================================*/

public class FileNode extends LazyTreeNode implements ViewletProperties,
    ViewletInfo {

  /*===========================================================================*\
   * Constants
   \*===========================================================================*/

  private static final String[] STRINGS = { decrypt(""), decrypt(""),
      decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
      decrypt(""), decrypt(""), decrypt(""), decrypt("") };

  /*===========================================================================*\
   * Class variables
   \*===========================================================================*/

  private static final String projectFolderName = QResourceManager.getInstance().getString(
      decrypt(""));

  private static final String projectFolderLabel = QResourceManager.getInstance().getString(
      decrypt(""));

  private static final String libraryFolderName = QResourceManager.getInstance().getString(
      decrypt(""));

  private static final String libraryFolderLabel = QResourceManager.getInstance().getString(
      decrypt(""));

  private static final String userFolderName = QResourceManager.getInstance().getString(
      decrypt(""));

  private static final String userFolderLabel = QResourceManager.getInstance().getString(
      decrypt(""));

  private static final String defaultFolderLabel = QResourceManager.getInstance().getString(
      decrypt(""));

  /**
   * getOpenIcon and getClosedIcon choose among these four icons by checked-out state and by
   * whether the local copy exists.
   */
  private static final Icon checkedOutByOthersIcon = QResourceManager.getInstance().getImage(
      decrypt(""));

  private static final Icon checkedOutByOthersOpenIcon = QResourceManager.getInstance().getImage(
      decrypt(""));

  private static final Icon checkedOutIcon = QResourceManager.getInstance().getImage(
      decrypt(""));

  private static final Icon checkedOutOpenIcon = QResourceManager.getInstance().getImage(
      decrypt(""));

  private static final Icon fileIcon = ToolItem.getFileIcon();

  private static final Icon fileOpenIcon = ToolItem.getFileOpenIcon();

  /*===========================================================================*\
   * Instance variables
   \*===========================================================================*/

  private QFileInfo info;

  /**
   * Holds the image decoded by getThumbnail, and setInfo clears it.
   */
  private Icon thumbnail;

  /**
   * Holds the result of getCheckedOutFile, and setInfo clears it because it is built from the
   * info's checked-out directory and the title.
   */
  private File checkedOutFile;

  /*===========================================================================*\
   * Constructors
   \*===========================================================================*/

  /*---------------------------------------------------------------------------*\
   Creates a new FileNode with empty file info.
   \*---------------------------------------------------------------------------*/

  public FileNode() {
    // Starting with an empty QFileInfo gives the info-reading accessors an object to call before
    // any setInfo.
    info = new QFileInfo();
  }

  /*---------------------------------------------------------------------------*\
   Creates a new FileNode.
   \*---------------------------------------------------------------------------*/

  public FileNode(QFileInfo info) {
    this.info = info;
  }

  /*===========================================================================*\
   * Methods
   \*===========================================================================*/

  public boolean equals(Object o) {
    // Two FileNodes are equal when their infos are equal, unlike the identity test in
    // AbstractTreeNode, so separate node objects built from equal records compare equal.
    if (!(o instanceof FileNode)) {
      return false;
    }
    FileNode n = (FileNode) o;
    return info.equals(n.getInfo());
  }

  public QFileInfo getInfo() {
    return info;
  }

  public void setInfo(QFileInfo info) {
    this.info = info;
    thumbnail = null;
    checkedOutFile = null;
  }

  public String getTitle() {
    // Only folders of types 3, 5 and 6 get a fixed resource title, and other folders and all files
    // use the info's name.
    if (isFolder()) {
      switch (info.getFolderType()) {
      case 3:
        return userFolderName;
      case 5:
        return libraryFolderName;
      case 6:
        return projectFolderName;
      default:
        break;
      }
    }
    return info.getName();
  }

  public String getViewletDescription() {
    // Every folder gets a resource label, with defaultFolderLabel for any type other than 3, 5 and
    // 6, and files use the info's title instead of its name.
    if (isFolder()) {
      switch (info.getFolderType()) {
      case 3:
        return userFolderLabel;
      case 5:
        return libraryFolderLabel;
      case 6:
        return projectFolderLabel;
      default:
        return defaultFolderLabel;
      }
    }
    return info.getTitle();
  }

  /**
   * Leaf status follows the info, so a folder with no children is still not a leaf.
   */
  public boolean isLeaf() {
    return !isFolder();
  }

  public boolean isFolder() {
    return info.isFolder();
  }

  public Icon getOpenIcon() {
    // Folders use the shared LazyTreeNode icons. Files fall into three cases: not checked out,
    // checked out by me with no local copy, or any other checked-out state.
    if (isFolder()) {
      return expandedIcon;
    } else {
      if (isCheckedOut()) {
        if (isCheckedOutByMe()
            && (getCheckedOutFile() == null || !getCheckedOutFile().exists())) {
          return checkedOutByOthersIcon;
        } else {
          return checkedOutIcon;
        }
      } else {
        return fileIcon;
      }
    }
  }

  /**
   * Uses the same three-way test as getOpenIcon, each branch returning the other icon of its pair.
   */
  public Icon getClosedIcon() {
    if (isFolder()) {
      return collapsedIcon;
    } else {
      if (isCheckedOut()) {
        if (isCheckedOutByMe()
            && (getCheckedOutFile() == null || !getCheckedOutFile().exists())) {
          return checkedOutByOthersOpenIcon;
        } else {
          return checkedOutOpenIcon;
        }
      } else {
        return fileOpenIcon;
      }
    }
  }

  public Icon getThumbnail() {
    // A cached thumbnail is returned at once. A missing attribute table or entry returns null
    // without caching anything, so a later call looks again.
    if (thumbnail != null) {
      return thumbnail;
    }

    Hashtable attrs = info.getAttributes();
    if (attrs == null) {
      return thumbnail;
    }

    DataHandler dh = (DataHandler) attrs.get(STRINGS[2]);
    if (dh == null) {
      return thumbnail;
    }

    try {
      DataSource ds = dh.getDataSource();
      // The handler's stream is copied into a byte-array data source with its content type and
      // written out in full, because the ImageIcon is built from the complete byte array.
      ByteArrayDataSource mds = new ByteArrayDataSource(ds.getInputStream(), dh
          .getContentType());
      ByteArrayOutputStream ba = new ByteArrayOutputStream();
      mds.writeTo(ba);
      thumbnail = new ImageIcon(ba.toByteArray());
    } catch (IOException e) {
      // After a read failure the trace is printed and thumbnail stays null, so the next call tries
      // again.
      e.printStackTrace();
    }
    return thumbnail;
  }

  protected AbstractViewletNode createLoader(FolderNode projectParent) {
    return new FileLoader(this, projectParent);
  }

  public Date getModifiedDate() {
    return info.getModifiedDate();
  }

  public long getSizeBytes() {
    // Uses 1000 bytes per kilobyte, so 12 kb gives 12000.
    return info.getSizeKb() * 1000;
  }

  public File getCheckedOutFile() {
    // Returns null when the node is not checked out. Otherwise the file is built once from the
    // checked-out directory and getTitle, and reused until setInfo.
    if (isCheckedOut()) {
      if (checkedOutFile == null) {
        checkedOutFile = new File(info.getCheckedOutDir(), getTitle());
      }
      return checkedOutFile;
    }
    return null;
  }

  public int getId() {
    return info.getId();
  }

  public int getVersion() {
    return info.getVersion();
  }

  public boolean isCheckedOut() {
    return info.isCheckedOut();
  }

  public boolean isCheckedOutByMe() {
    // Compares the checked-out user with the owner of the folder returned by findProjectParent,
    // and a null on either side gives false.
    if (isCheckedOut()) {
      String a = getCheckedOutTo();
      FolderNode fn = findProjectParent();
      String b = fn.getOwner();
      return a != null && b != null && a.equals(b);
    }
    return false;
  }

  public boolean isProjectFolder() {
    if (isFolder()) {
      int type = info.getFolderType();
      // Folder types 2 and 3 count as project folders, and files never do.
      return type == 2 || type == 3;
    }
    return false;
  }

  public String getCheckedOutTo() {
    return info.getCheckedOutTo();
  }

  public Date getCheckedOutDate() {
    return info.getCheckedOutDate();
  }

  public String getDescription() {
    return info.getDescription();
  }

  /**
   * Each attribute getter returns null when the info has no attribute table, and otherwise the
   * value stored under its decoded key.
   */
  public Date getDateAttribute() {
    Hashtable attrs = info.getAttributes();
    return attrs != null ? (Date) attrs.get(STRINGS[10]) : null;
  }

  public String getStringAttribute() {
    Hashtable attrs = info.getAttributes();
    return attrs != null ? (String) attrs.get(STRINGS[3]) : null;
  }

  /**
   * A missing table or key gives -1, the same fallback used by getStatus and getLevel.
   */
  public int getSortOrder() {
    Hashtable attrs = info.getAttributes();
    if (attrs != null) {
      Integer integer = (Integer) attrs.get(STRINGS[1]);
      if (integer != null) {
        return integer.intValue();
      }
    }
    return -1;
  }

  public int getStatus() {
    Hashtable attrs = info.getAttributes();
    if (attrs != null) {
      Integer integer = (Integer) attrs.get(STRINGS[4]);
      if (integer != null) {
        return integer.intValue();
      }
    }
    return -1;
  }

  public int getLevel() {
    Hashtable attrs = info.getAttributes();
    if (attrs != null) {
      Integer integer = (Integer) attrs.get(STRINGS[0]);
      if (integer != null) {
        return integer.intValue();
      }
    }
    return -1;
  }

  /*---------------------------------------------------------------------------*\
   Returns the ancestor directly below the controller's root, if that node is
   a FolderNode.
   \*---------------------------------------------------------------------------*/

  public FolderNode findProjectParent() {
    // The walk trails one step behind. With this under P1, under P2, under the root, child moves
    // N, P1, P1, P2, P2 while parent moves P1, P1, P2, P2, root, so the loop stops with child at
    // P2. If the chain ends before the Config root, child is the topmost ancestor. If this node
    // sits directly under the root, the result is this node only when it is a FolderNode.
    int mode = AbstractTreeNode.loopGuard ? 1 : 0;
    Config pc = Config.getInstance();
    TreeNode pcRoot = pc.getRoot();
    TreeNode parent = getParent();
    TreeNode parent2 = null;
    TreeNode child = this;
    while (parent != null) {
      if (mode != 0) {
        parent2 = parent;
        break;
      }
      if (parent == pcRoot) {
        break;
      }
      TreeNode next = child.getParent();
      child = parent;
      parent = next;
    }
    if (parent2 == null) {
      parent2 = child;
    }
    if (parent2 instanceof FolderNode) {
      return (FolderNode) child;
    }
    return null;
  }

  public String toString() {
    StringBuffer b = new StringBuffer();
    // Writes one line for this node with no indent, and appendTree does not descend into children.
    appendTree(b, this, 0);
    return b.toString();
  }

  private void appendTree(StringBuffer b, FileNode node, int indentCount) {
    int mode = AbstractTreeNode.loopGuard ? 1 : 0;
    for (int i = 0; i < indentCount; i++) {
      b.append(STRINGS[9]);
      if (mode != 0)
        return;
    }
    // Fields appear in the order id, title, folder flag, folder type, each preceded by a separator
    // from STRINGS.
    b.append(STRINGS[7]);
    b.append(node.getId());
    b.append(STRINGS[8]);
    b.append(node.getTitle());
    b.append(STRINGS[6]);
    b.append(node.isFolder());
    b.append(STRINGS[5]);
    b.append(node.info.getFolderType());
  }

  /*---------------------------------------------------------------------------*\
   Decodes an XOR-encoded string constant.
   \*---------------------------------------------------------------------------*/

  private static String decrypt(String s) {
    char[] chars = s.toCharArray();
    // A one-character string is XORed with 0x49 here and again with key 8 in the loop, so its only
    // character gets both keys, while longer strings get only the positional keys.
    if (chars.length == 1) {
      chars[0] ^= 0x49;
    }
    // Keys repeat every five characters, so index 5 uses key 8 like index 0.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 8;
        break;
      case 1:
        key = 77;
        break;
      case 2:
        key = 41;
        break;
      case 3:
        key = 29;
        break;
      default:
        key = 73;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
