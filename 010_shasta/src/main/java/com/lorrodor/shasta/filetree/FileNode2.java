package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * This class allows the display of a File in the FileExplorer view.
 */
public class FileNode2 extends AbstractTreeNode implements FileBacked {

  private static final String[] hiddenNames = {
      decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")) };

  private static final String sizeLabel =
      QResourceManager.getInstance().getString(decode(unmask("")));
  private static final String folderLabel =
      QResourceManager.getInstance().getString(decode(unmask("")));
  protected File file;         // Actual file object
  protected Date modified;     // Last modified timestamp
  protected String lowerPath;  // Cached lowercase file extension
  private static final Icon folderIcon =
      QResourceManager.getInstance().getImage(decode(unmask("")));

  private static final Icon folderOpenIcon =
      QResourceManager.getInstance().getImage(decode(unmask("")));


  /**
   * Creates a new instance of FileNode
   */
  public FileNode2(File file) {
    this.file = file;
    modified = new Date(file.lastModified());
  }

  /**
   * Get the icon that will appear in a tree on the left side before
   *   the description for this item
   * @return Icon
   */
  public Icon getSmallIcon()  {
    if(isFolder()) {
      return folderIcon;
    }
    return super.getSmallIcon();
  }

  public Icon getLargeIcon() {
    if(isFolder()) {
      return folderOpenIcon;
    }
    return super.getLargeIcon();
  }

  /**
   * Return the timestamp for when this file was last modified
   * @return Date object
   */
  public Date getDate() {
    return modified;
  }

  /**
   * Return the length of this file
   * @return long containing the file size
   */
  public long getSize() {
    return file.length();
  }

  /**
   * Checks if this object points to a regular file
   * @return true if this file exists, false otherwise
   */
  public boolean isViewable() {
    return file.isFile();
  }

  /**
   * Checks if this object points to a folder/directory
   * @return true if this folder exists, false otherwise
   */
  public boolean isFolder() {
    return file.isDirectory();
  }

  /**
   * Get the filename of this object
   * @return String containing the filename
   */
  public String getTitle() {
    return file.getName();
  }

  /**
   * Get a description of this item
   * @return String description
   */
  public String getDescription() {
    if(isFolder()) {
      return folderLabel;
    }
    return getLowerPath()+" "+sizeLabel;
  }

  public File getFile() {
    return file;
  }

  /**
   * Returns the list of child objects. On the first call the folder is
   *   listed on the same thread; if this node is not a readable folder
   *   the list stays empty.
   * @return LinkedList with child objects
   */
  public LinkedList getChildren() {
    int flag = LoggerFactory.stopFlag;
    if (children == null) {
      // Allocate an empty list of child elements
      children = new LinkedList();
      if (null != file && file.exists() && file.isDirectory() && !file.isHidden()) {
        File[] fList = file.listFiles();
        // listFiles() returns null when the folder cannot be read
        if (fList != null) {
          for(int ix = 0; ix < fList.length; ix++) {
            File child = fList[ix];
            if(flag != 0 || !child.isHidden()) {
              String ext = FileUtils.getFileExtension(child);
              if(ext == null) {
              	ext = "";
              }
              if(!ext.endsWith("") && !ext.equals(hiddenNames[3])
                  && (flag != 0 || !ext.equals(hiddenNames[1]))
                  && (flag != 0 || !child.getName().equals(hiddenNames[2]))
                  && (flag != 0 || !child.getName().equals(hiddenNames[0]))) {
                if( ResourceDocumentType.INSTANCE.acceptsFile(child) ) {
                  addChild(new ImageFileNode(child));
                  if (flag == 0) {
                    continue;
                  }
                }
                if(TypedFileNode.isSupported(child)) {
                  addChild(new TypedFileNode(child));
                  if (flag == 0) {
                    continue;
                  }
                }
                // For all other file types, just add a simple file node
                addChild(new FileNode2(child));
              }
            }
            if (flag != 0) {
              break;
            }
          }
        }
      }
    }
    // Return the list of sub-nodes
	return children;
  }

  protected String getLowerPath() {
    if (lowerPath == null) {
      lowerPath = FileUtils.getFileExtension(file).toLowerCase();
    }
    return lowerPath;
  }

  /**
   * Flips the first character of strings shorter than two characters.
   */
  private static char[] unmask(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x35;
    }
    return cs;
  }

  /**
   * Applies a five-value repeating XOR key to the characters.
   */
  private static String decode(char[] cs) {
    for (int ix = 0; ix < cs.length; ix++) {
      int key;
      switch (ix % 5) {
        case 0:
          key = 103;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 26;
          break;
        default:
          key = 53;
          break;
      }
      cs[ix] = (char) (cs[ix] ^ key);
    }
    return new String(cs).intern();
  }

}
