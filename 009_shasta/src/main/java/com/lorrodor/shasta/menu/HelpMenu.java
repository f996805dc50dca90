/*
 * Builds a popup with a bold first entry, the shared BaseMenu block and three trailing entries,
 * and keeps a single eagerly created instance behind a private constructor.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.kb.actions.RemoveAction;
import com.lorrodor.shasta.kb.actions.EditItemAction;
import com.lorrodor.shasta.command.actions.BrowseAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class HelpMenu extends BaseMenu {

  private static final HelpMenu instance =
    new HelpMenu();

  public static HelpMenu getInstance() {
    return instance;
  }

  private HelpMenu() {
  }

  @Override
  public void buildItems() {
    final JMenuItem item = EditItemAction.instance.createMenuItem();
    // Only the font weight changes; the derived font keeps the item's family and size.
    item.setFont(item.getFont().deriveFont(Font.BOLD));
    add(item);
    super.buildItems();
    addSeparator();
    add(EditItemAction.instance.createMenuItem());
    add(BrowseAction.instance.createMenuItem());
    add(RemoveAction.INSTANCE.createMenuItem());
  }
}
