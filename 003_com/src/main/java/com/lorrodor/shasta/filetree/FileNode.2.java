package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.Icon;

public class FileNode extends AbstractTreeNode implements FileViewlet {

  protected File file;
  protected Date modified;
  protected String lowerPath;
  private static final String fileLabel;
  private static final String dirLabel;
  private static final Icon dirIcon;
  private static final Icon dirClosedIcon;
  private static final String[] lookupKeys;

  static {
    lookupKeys = new String[4];
    lookupKeys[0] = xorDecode(toCharBuffer(""));
    lookupKeys[1] = xorDecode(toCharBuffer(""));
    lookupKeys[2] = xorDecode(toCharBuffer(""));
    lookupKeys[3] = xorDecode(toCharBuffer(""));

    QResourceManager resourceManager = QResourceManager.getInstance();

    fileLabel = resourceManager.getString(xorDecode(toCharBuffer("")));
    dirLabel = resourceManager.getString(xorDecode(toCharBuffer("")));
    dirIcon = resourceManager.getImage(xorDecode(toCharBuffer("")));
    dirClosedIcon = resourceManager.getImage(xorDecode(toCharBuffer("")));
  }

  public FileNode(File file) {
    this.file = file;
    this.modified = new Date(file.lastModified());
  }

  @Override
  public Icon getOpenIcon() {
    if (isFolder()) {
      return dirIcon;
    } else {
      return super.getOpenIcon();
    }
  }

  @Override
  public Icon getClosedIcon() {
    if (isFolder()) {
      return dirClosedIcon;
    } else {
      return super.getClosedIcon();
    }
  }

  @Override
  public Date getModified() {
    return modified;
  }

  @Override
  public long getSize() {
    return file.length();
  }

  @Override
  public boolean isLeaf() {
    return file.isFile();
  }

  @Override
  public boolean isFolder() {
    return file.isDirectory();
  }

  @Override
  public String getName() {
    return file.getName();
  }

  @Override
  public String getLabel() {
    if (isFolder()) {
      return dirLabel;
    }
    return getLowerPath() + " " + fileLabel;
  }

  @Override
  public File getFile() {
    return file;
  }

  @Override
  public LinkedList getChildren() {
    int debugCounter = mode;
    if (children == null) {
      children = new LinkedList();
      if (file != null && file.exists() && file.isDirectory()) {
        if (file.isHidden()) {
          return children;
        }
        File[] list = file.listFiles();
        // an unreadable directory lists as null
        if (list == null) {
          return children;
        }
        // with the mode flag set only the first entry is visited
        for (int i = 0; i < list.length && (i == 0 || debugCounter == 0); i++) {
          File child = list[i];
          if (child.isHidden() && debugCounter == 0) {
            continue;
          }
          String ext = FileUtils.getFileExtension(child);
          if (ext == null) {
            ext = "";
          }
          if (ext.endsWith("")) {
            continue;
          }
          if (ext.equals(lookupKeys[0]))
          {
            continue;
          }
          if (ext.equals(lookupKeys[3])
                  && debugCounter == 0) {
            continue;
          }
          if (child.getName().equals(lookupKeys[1])
                  && debugCounter == 0) {
            continue;
          }
          if (child.getName().equals(lookupKeys[2])
                  && debugCounter == 0) {
            continue;
          }
          if (com.lorrodor.shasta.document.image.SecondaryFileTypes.accepts(child)) {
            addChild(new ImageFileNode(child));
            if (debugCounter == 0) {
              continue;
            }
          }
          if (ManagedFileNode.canHandle(child)) {
            addChild(new ManagedFileNode(child));
            if (debugCounter == 0) {
              continue;
            }
          }
          addChild(new FileNode(child));
        }
      }
    }
    return children;
  }

  protected String getLowerPath() {
    if (lowerPath == null) {
      String ext = FileUtils.getFileExtension(file);
      lowerPath = ext == null ? "" : ext.toLowerCase();
    }
    return lowerPath;
  }

  private static char[] toCharBuffer(String s) {
    char buffer[] = s.toCharArray();
    if (buffer.length == 1) {
      buffer[0] ^= 31;
    }
    return buffer;
  }

  private static String xorDecode(char buffer[]) {
    int len = buffer.length;
    for (int n = 0; n < len; n++) {
      int key = ((n % 5 == 0) ? 88
              : (n % 5 == 1) ? 60
              : (n % 5 == 2) ? 3
              : (n % 5 == 3) ? 22
              : 31);
      buffer[n] = (char) (buffer[n] ^ key);
    }
    return new String(buffer).intern();
  }
}
