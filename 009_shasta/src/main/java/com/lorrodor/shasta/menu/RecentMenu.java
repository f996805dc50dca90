/*
 * Builds a popup whose bold first entry and a separator come before the shared BaseMenu block,
 * with one instance created at class initialization.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.kb.actions.EditPropertiesAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class RecentMenu extends BaseMenu {

  private static RecentMenu instance =
    new RecentMenu();

  public static RecentMenu getInstance() {
    return instance;
  }

  @Override
  protected void buildItems() {
    JMenuItem item = EditPropertiesAction.instance3.createMenuItem();
    item.setFont(item.getFont().deriveFont(Font.BOLD));
    add(item);
    addSeparator();
    super.buildItems();
  }
}
