/*
 * Builds a popup directly on ScreenFitPopupMenu, whose buildItems adds nothing, so a separator
 * comes first and three entries follow. The private constructor keeps the eager instance the only
 * one.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.kb.actions.RemoveAction;
import com.lorrodor.shasta.command.actions.BrowseAction;
import com.lorrodor.shasta.command.actions.CloseAction;

public class ToolsMenu extends ScreenFitPopupMenu {

  private static final ToolsMenu instance =
    new ToolsMenu();

  public static ToolsMenu getInstance() {
    return instance;
  }

  private ToolsMenu() {
  }

  @Override
  public void buildItems() {
    super.buildItems();
    addSeparator();
    add(RemoveAction.INSTANCE.createMenuItem());
    add(BrowseAction.instance.createMenuItem());
    add(CloseAction.instance.createMenuItem());
  }
}
