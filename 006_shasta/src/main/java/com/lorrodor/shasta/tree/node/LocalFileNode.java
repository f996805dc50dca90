/*
 * Models a file or directory on local disk as a tree node, reading size, type and name from the
 * File and capturing its modification time once, at construction. For a directory, getChildren
 * lists the entries on the first call and filters them by extension and name. It wraps each
 * remaining entry as a TemplateFileNode, a ViewletFileNode or a plain LocalFileNode, depending on
 * which matcher accepts it, and caches the result in children.
 */
package com.lorrodor.shasta.tree.node;

import com.lorrodor.shasta.document.TemplateType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.Icon;

public class LocalFileNode
extends AbstractNode
implements FileViewlet {
  protected File   file;
  protected Date   modifiedDate;
  /**
   * Holds the lower-cased extension, or an empty string when there is none; filled on first use by
   * getCachedName.
   */
  protected String cachedName;
  private   static final String folderLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private   static final String fileLabel   = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private   static final Icon   folderIcon  = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  private   static final Icon   fileIcon    = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  

  public LocalFileNode(File file) {
    this.file = file;
    // The timestamp is read only here, so later changes on disk are not reflected; for a missing
    // file, lastModified returns 0, which is the epoch.
    this.modifiedDate = new Date(file.lastModified());
  }
  
  @Override
  public Icon getSmallIcon() {
    return isFolder() ? folderIcon : super.getSmallIcon();
  }

  @Override
  public Icon getLargeIcon() {
    return isFolder() ? fileIcon : super.getLargeIcon();
  }
  
  @Override
  public Date getModifiedDate() {
    return modifiedDate;
  }
  
  @Override
  public long getSizeBytes() {
    // Read from disk on every call; File.length returns 0 for a missing file.
    return file.length();
  }
  
  @Override
  public boolean isFile() {
    return file.isFile();
  }
  
  @Override
  public boolean isFolder() {
    return file.isDirectory();
  }
  
  @Override
  public String getDisplayName() {
    return file.getName(); 
  }
  
  @Override
  public String getDisplayTitle() {
    return isFolder() ? fileLabel : getCachedName() + " " + folderLabel; 
  }
  
  @Override
  public File getCheckedOutFile() {
    return file;
  }
  
  @Override
  public LinkedList getChildren() {
    boolean flag = AbstractNode.flag;
    // The list is built only once, so later calls return it even if the directory changes. A
    // missing, hidden or non-directory path leaves it empty.
    if (children == null) {
      children = new LinkedList();
      if (file != null && file.exists() && file.isDirectory() && !file.isHidden()) {
        File[] files = file.listFiles();
        String fileName;
        for (int i = 0; i < files.length; i++) {
          File file = files[i];
          // Hidden entries are skipped unless AbstractNode.flag is set, and the same flag relaxes
          // several of the name filters below.
          if (file.isHidden() && !flag) {
            continue;
          }
          fileName = FileUtils.getFileExtension(file);
          // A null extension becomes empty so the string comparisons below cannot throw.
          if (fileName == null)
            fileName = "";
          if ( fileName.endsWith("") || 
               fileName.equals(labels[3]) || 
               (fileName.equals(labels[0]) && !flag) || 
               (file.getName().equals(labels[2]) && !flag) || 
               (file.getName().equals(labels[1]) && !flag)
             ) {
            continue;
          }
          // Template detection wins over viewlet detection; only entries that neither matcher
          // accepts become plain LocalFileNode children.
          if (TemplateType.matchesFile(file)) {
            addChild(new TemplateFileNode(file));
          } else if (ViewletFileNode.matchesFile(file)) {
            addChild(new ViewletFileNode(file));
          } else {
            addChild(new LocalFileNode(file));
          }
        }
        
      }
      
    }
    
    return children;
  }
  
  protected String getCachedName() {
    // The extension is looked up once; a null result caches the empty string, so the lookup is not
    // repeated.
    if (cachedName == null)
    {
      String extension = FileUtils.getFileExtension(file);
      cachedName = extension == null ? "" : extension.toLowerCase();
    }
    
    return cachedName;
  }

  private static char[] decodeChars(String str) {
    char chars[] = str.toCharArray();
    // Only single-character inputs are changed by this XOR; decodeString then applies its own key,
    // which depends on the index.
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 115);
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a five-byte key
  private static String decodeString(char[] chars) {
      for (int index = 0, length = chars.length; index < length; ++index) {
        chars[index] = (char)(chars[index] ^ ((index % 5)==0?13:(index % 5)==1?78:(index % 5)==2?33:(index % 5)==3?18:115));
      }
      return new String(chars).intern();
  }

  /**
   * Four values used by the getChildren filter: indexes 0 and 3 are compared with extensions, and
   * indexes 1 and 2 with file names.
   */
  private static final String[] labels = {
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars(""))
  };
}
