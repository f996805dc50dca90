/*
 * Builds a popup of a separator and three entries directly on ScreenFitPopupMenu. The inherited
 * buildItems adds nothing, so the separator comes first. A private constructor keeps the eager
 * instance the only one.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.kb.actions.RemoveAction;
import com.lorrodor.shasta.command.actions.BrowseAction;
import com.lorrodor.shasta.command.actions.CloseAction;

public class ReportsMenu extends ScreenFitPopupMenu {

  private static final ReportsMenu instance =
    new ReportsMenu();

  public static ReportsMenu getInstance() {
    return instance;
  }

  private ReportsMenu() {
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
