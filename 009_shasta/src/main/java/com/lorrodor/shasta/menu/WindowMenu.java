/*
 * Builds a popup that opens with a bold entry and a separator, then the shared BaseMenu block.
 * Three groups of entries follow, divided by separators: two entries, one, and two. Its one
 * instance is created at class initialization, and the inherited constructor fills the menu during
 * construction.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.command.actions.CloseAction;
import com.lorrodor.shasta.kb.actions.PopupDialogAction;
import com.lorrodor.shasta.kb.actions.EditItemAction;
import com.lorrodor.shasta.command.actions.ShowChooserAction;
import com.lorrodor.shasta.kb.actions.HighlightColorAction;
import com.lorrodor.shasta.kb.actions.ItemValueAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class WindowMenu extends BaseMenu {

  private static WindowMenu instance =
    new WindowMenu();

  public static WindowMenu getInstance() {
    return instance;
  }

  @Override
  protected void buildItems() {
    JMenuItem item = EditItemAction.instance.createMenuItem();
    item.setFont(item.getFont().deriveFont(Font.BOLD));
    add(item);
    addSeparator();
    super.buildItems();
    addSeparator();
    add(PopupDialogAction.instance.createMenuItem());
    add(HighlightColorAction.INSTANCE.createMenuItem());
    addSeparator();
    add(CloseAction.instance.createMenuItem());
    addSeparator();
    add(ShowChooserAction.instance.createMenuItem());
    add(ItemValueAction.instance.createMenuItem());
  }
}
