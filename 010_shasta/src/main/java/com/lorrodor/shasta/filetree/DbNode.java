package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.view.OptionItem;

import javax.swing.Icon;

/**
 * Tree node that displays an OptionItem.
 */
public class DbNode extends TreeNode implements ItemWrapper {

  private static final String title =
      QResourceManager.getInstance().getString("");
  protected OptionItem source;

  /**
   * Creates a node for the given item
   */
  public DbNode(OptionItem source) {
    this.source = source;
  }

  public String getName() {
    return source.getName();
  }

  /**
   * A descriptive title for this item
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

}
