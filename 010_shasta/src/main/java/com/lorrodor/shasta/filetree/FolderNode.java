package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.view.SettingItem;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.ViewletService;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Tree node that displays a SettingItem as a folder whose children
 * are loaded lazily.
 */
public class FolderNode extends LazyNode implements ItemWrapper {

  private SettingItem source;
  private QFileInfo folderInfo;

  private static final String title =
      QResourceManager.getInstance().getString("");

  /**
   * Creates a new folder node for the given item
   */
  public FolderNode(SettingItem source) {
    this.source = source;
    folderInfo = new QFileInfo();
    folderInfo.setFolder(true);
    folderInfo.setFolderType(1);
  }

  /**
   * Get the name or display caption of the folder
   * @return String containing the name
   */
  public String getName() {
    return source.getName();
  }

  /**
   * A descriptive title of this item
   * @return title string
   */
  public String getTitle() {
    return title;
  }

  /**
   * Get the icon shown in the tree before the description
   * @return Icon of the source item
   */
  public Icon getOpenIcon()  {
    return source.getIcon();
  }

  public Icon getClosedIcon() {
    return source.getSelectedIcon();
  }

  public NamedItem getSource() {
    return source;
  }

  public ViewletService createViewlet() {
    return new ViewletService();
  }

  /**
   * Return the key of the source item.
   * @return String containing the path
   */
  public String getPath() {
    return source.getKey();
  }

  /**
   * Get a short description about this folder.
   * @return String containing the folder description
   */
  public String getDescription() {
    return source.getValue();
  }

  /**
   * Get the tooltip text of this folder.
   * @return String containing the folder tooltip
   */
  public String getTooltip() {
    return source.getDefaultValue();
  }

  /**
   * Returns the list of child objects. If nothing is loaded yet and the
   * source is neither enabled nor complete, loading is scheduled on the
   * event thread and an empty list is returned; the node stays in a
   * loading state until the loader has finished.
   * @return LinkedList with child objects
   */
  public LinkedList getChildren() {
    if(children == null && (!source.isEnabled() && !source.isComplete())) {
      setLoading( true );
      FolderLoader loader = new FolderLoader(this, null);
      SwingUtilities.invokeLater(loader);
      return new LinkedList();
    }
    return super.getChildren();
  }

  protected RefreshTask createLoader(FolderNode node) {
    return new RootLoader(this, node);
  }

}
