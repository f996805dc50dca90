/*
 * Defines a folder node whose sort name and description are fixed resource strings shared by every
 * instance, with children loaded lazily by a Log loader. It keeps AbstractTreeNode's isFolder
 * answer of true, so compareTo ranks it with the folders. For the same reason, LazyTreeNode's
 * getChildren always starts a load when it finds no child list.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;

/*===========================================================================*\
 A lazily loaded folder node with a fixed sort name and description.
 \*===========================================================================*/

public class ProjectNode extends LazyTreeNode {

  /*===========================================================================*\
   * Class variables
   \*===========================================================================*/

  private static final String sortName = QResourceManager.getInstance().getString(
      decrypt(""));

  private static final String displayName = QResourceManager.getInstance().getString(
      decrypt(""));

  /*===========================================================================*\
   * Methods
   \*===========================================================================*/

  public String getSortName() {
    // Every ProjectNode returns the same sort name, so two of them compare as 0 in compareTo.
    return sortName;
  }

  public String getViewletDescription() {
    return displayName;
  }

  /**
   * Called whenever getChildren finds no child list, which means on first access and again after
   * clearChildren has run.
   */
  protected RefreshableNode createLoader(FolderNode projectParent) {
    return new Log(this, projectParent);
  }

  /*---------------------------------------------------------------------------*\
   Decodes an XOR-encoded string constant.
   \*---------------------------------------------------------------------------*/

  private static String decrypt(String s) {
    // Each character is XORed with a key cycling 30, 62, 122, 93, 61 by position modulo 5, and
    // interning lets equal decoded constants share one instance.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 30;
        break;
      case 1:
        key = 62;
        break;
      case 2:
        key = 122;
        break;
      case 3:
        key = 93;
        break;
      default:
        key = 61;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
