/*
 * Wraps a ServerConfig as a tree node, taking its name and icons from that config and returning
 * the config itself as the node's checkout item. Every instance shares one display title, looked
 * up once through QResourceManager when the class loads.
 */
package com.lorrodor.shasta.tree.node;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.view.ServerConfig;

import javax.swing.Icon;

public class DbFolderNode
extends AbstractNode
implements Viewlet {
  /**
   * Resolved during class initialisation, so the resource manager must be usable before this class
   * is first touched; the key passes through decodeChars and then decodeString.
   */
  private static final String	rootTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  protected ServerConfig dbFolder;
  
  public DbFolderNode(ServerConfig dbFolder) {
    this.dbFolder = dbFolder;
  }
  
  @Override
  public String getDisplayName() {
    return dbFolder.getName();
  }
  
  @Override
  public String getDisplayTitle() {
    return rootTitle;
  }
  
  @Override
  public Icon getSmallIcon() {
    return dbFolder.getSmallIcon();
  }
  
  @Override
  public Icon getLargeIcon() {
    return dbFolder.getLargeIcon();
  }
  
  @Override
  public ProfileItem getCheckout() {
    return dbFolder;
  }

  // XOR-decodes an obfuscated string with a five-byte key
  private static char[] decodeChars(String str) {
    char chars[] = str.toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; ++index) {
      // The key value applied depends only on index % 5, so it repeats every five characters; an
      // empty input gives an empty array.
      chars[index] = (char)(chars[index] ^ ((index % 5)==0?10:(index % 5)==1?124:(index % 5)==2?87:(index % 5)==3?9:59));
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
      return new String(chars).intern();
  }
}
