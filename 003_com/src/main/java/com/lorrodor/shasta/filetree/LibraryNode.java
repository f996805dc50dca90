/*
 * Presents an FtpServer entry as a tree node. The name and both icons come from the server, while
 * the title is one resource string shared by every instance. RootNode creates these for FtpServer
 * entries in the recent list.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui6.FtpServer;
import com.lorrodor.shasta.view.ProfileItem;

import javax.swing.Icon;

public class LibraryNode extends AbstractTreeNode implements DbNode {

  private static final String label = QResourceManager.getInstance().getString("");;
  protected FtpServer source;

  public LibraryNode(FtpServer source) {
    this.source = source;
  }

  @Override
  public String getName() {
    return source.getName();
  }

  @Override
  public String getTitle() {
    return label;
  }

  @Override
  public Icon getSmallIcon() {
    return source.getIcon();
  }

  @Override
  public Icon getLargeIcon() {
    return source.getAltIcon();
  }

  @Override
  public ProfileItem getSource() {
    return source;
  }
}
