/*
 * Represents a folder described by an OptionItem, taking its name, icons, path and description
 * from that item and returning it as the checkout item. A synthetic QFileInfo marked as folder
 * type 1 gives it the same record shape as file nodes. Children load lazily: the first request on
 * an inactive, incomplete folder marks the node as loading, schedules an ActivePanelTracker on the
 * Swing event thread, and returns an empty list in the meantime.
 */
package com.lorrodor.shasta.tree.node;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.OptionItem;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class FolderNode
extends TreeNode
implements Viewlet {
  private static final String rootTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private QFileInfo fileInfo;
  private OptionItem  folderData;

  public FolderNode(OptionItem folderData) {
    this.folderData = folderData;
    // Every FolderNode carries this folder record with type 1, and other classes in the package
    // read it through getFileInfoOf.
    fileInfo = new QFileInfo();
    fileInfo.setFolder(true);
    fileInfo.setFolderType(1);
  }
  
  @Override
  public String getDisplayName() {
    return folderData.getName();
  }
  
  @Override
  public String getDisplayTitle() {
    return rootTitle;
  }
  
  @Override
  public Icon getSmallIcon() {
    return folderData.getSmallIcon();
  }
  
  @Override
  public Icon getLargeIcon() {
    return folderData.getLargeIcon();
  }
  
  @Override
  public ProfileItem getCheckout() {
    return folderData;
  }
  
  public ViewletCentralClient createInfo() {
    return new ViewletCentralClient();
  }
  
  public String getFolderName() {
    return folderData.getTitle();
  }
  
  public String getFolderPath() {
    return folderData.getPath();
  }
  
  public String getFolderDescription() {
    return folderData.getValue();
  }
  
  @Override
  public LinkedList getChildren() {
    // The empty list returned here is fresh and not stored in children, so each call made before
    // children is filled re-checks the item and may schedule another tracker.
    if (children == null && !folderData.isActive() && !folderData.isComplete()) {
      setLoading(true);
      SwingUtilities.invokeLater(new ActivePanelTracker(this, null));
      return new LinkedList();
    }
    return super.getChildren();
  }
  
  @Override
  protected NodeOption createOption(FolderNode parentNode) {
    return new EditorController(this, parentNode);
  }

  /**
   * These package-level accessors let other node classes read the private fields without public
   * getters.
   */
  static OptionItem getFolderDataOf(FolderNode node) {
    return node.folderData;
  }

  static QFileInfo getFileInfoOf(FolderNode node) {
    return node.fileInfo;
  }

  // XOR-decodes an obfuscated string with a five-byte key
  private static char[] decodeChars(String str) {
    char chars[] = str.toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; ++index) {
      // The key repeats every five characters, and an empty input gives an empty array.
      chars[index] = (char)(chars[index] ^ ((index % 5)==0?92:(index % 5)==1?62:(index % 5)==2?117:(index % 5)==3?85:103));
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
      return new String(chars).intern();
  }
}
