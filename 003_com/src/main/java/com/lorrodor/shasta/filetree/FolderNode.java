/*
 * Wraps a ServerItem as a lazily loaded folder in the file tree, and takes its name, icons and
 * captions from that item. getChildren either posts the first load to the Swing event thread
 * through a FolderLoadTask or falls back to the LazyTreeNode loading. createLoader supplies the
 * FolderLoader used for background refreshes. The package-level static accessors let those loader
 * classes read the node's source and file info.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui6.NamedItem;
import com.lorrodor.shasta.ui6.ServerItem;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class FolderNode extends LazyTreeNode implements ActionableItem {

  private static final String label = QResourceManager.getInstance().getString("");
  private QFileInfo fileInfo;
  private ServerItem source;

  public FolderNode(ServerItem source) {
    this.source = source;
    // The file info is marked as a folder with folder type 1 before any loader reads it through
    // getFileInfoOf.
    this.fileInfo = new QFileInfo();
    fileInfo.setFolder(true);
    fileInfo.setFolderType(1);
  }

  @Override
  public String getName() {
    return source.getName();
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public Icon getOpenIcon() {
    return source.getIcon();
  }

  @Override
  public Icon getClosedIcon() {
    return source.getLargeIcon();
  }

  @Override
  public NamedItem getSource() {
    return source;
  }

  public ViewletCentralClient newViewletInfo() {
    return new ViewletCentralClient();
  }

  public String getCaption() {
    return source.getUser();
  }

  public String getSubtitle() {
    return source.getHost();
  }

  public String getTooltip() {
    return source.getPassword();
  }

  @Override
  public LinkedList getChildren() {
    // When nothing is loaded yet and the source is neither enabled nor holds credentials, the load
    // is posted to the event thread. The new empty list returned here is not stored, so children
    // stays null until the task fills it.
    if(children ==null && !source.isEnabled() && !source.hasCredentials()) {
      setLoading(true);
      SwingUtilities.invokeLater(new FolderLoadTask(this, null));
      return new LinkedList();
    } else {
      return super.getChildren();
    }
  }

  @Override
  protected RefreshableNode createLoader(FolderNode folder) {
    return new FolderLoader(this, folder);
  }

  static ServerItem getSourceOf(FolderNode folderNode) {
    return folderNode.source;
  }

  static QFileInfo getFileInfoOf(FolderNode folderNode) {
    return folderNode.fileInfo;
  }
}
