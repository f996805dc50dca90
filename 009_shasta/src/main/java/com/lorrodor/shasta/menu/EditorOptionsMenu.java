/*
 * Adds one entry and a closing group of three after the full OptionsMenu contents. Construction
 * fills the menu through the inherited constructor's call to buildItems, and the private
 * constructor leaves the eager instance as the only one.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.kb.actions.RemoveAction;
import com.lorrodor.shasta.command.actions.CloseAction;
import com.lorrodor.shasta.kb.actions.PopupMenuAction;
import com.lorrodor.shasta.command.actions.BrowseAction;

public class EditorOptionsMenu extends OptionsMenu {

  private static final EditorOptionsMenu instance =
    new EditorOptionsMenu();

  public static EditorOptionsMenu getInstance() {
    return instance;
  }

  private EditorOptionsMenu() {
  }

  @Override
  public void buildItems() {
    super.buildItems();
    addSeparator();
    add(PopupMenuAction.instance.createMenuItem());
    addSeparator();
    add(RemoveAction.INSTANCE.createMenuItem());
    add(BrowseAction.instance.createMenuItem());
    add(CloseAction.instance.createMenuItem());
  }
}
