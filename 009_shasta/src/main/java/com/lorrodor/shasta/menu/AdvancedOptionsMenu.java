/*
 * Extends the options popup with two more groups of entries and keeps one shared instance, created
 * when the class is initialized. The private constructor's implicit super call runs through the
 * OptionsMenu and ScreenFitPopupMenu constructors, which call buildItems. The override below has
 * therefore filled the menu before getInstance can return it.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.kb.actions.RemoveAction;
import com.lorrodor.shasta.kb.actions.ActivateAction;
import com.lorrodor.shasta.command.actions.ResetPoDialogAction;
import com.lorrodor.shasta.kb.actions.PopupMenuAction;
import com.lorrodor.shasta.command.actions.BrowseAction;
import com.lorrodor.shasta.command.action.ResetLayoutAction;

public class AdvancedOptionsMenu extends OptionsMenu {

  private static final AdvancedOptionsMenu instance =
    new AdvancedOptionsMenu();

  public static AdvancedOptionsMenu getInstance() {
    return instance;
  }

  private AdvancedOptionsMenu() {
  }

  @Override
  public void buildItems() {
    // Everything OptionsMenu builds comes first, so these groups always sit at the end.
    super.buildItems();
    addSeparator();
    add(ResetPoDialogAction.INSTANCE.createMenuItem());
    add(ActivateAction.INSTANCE.createMenuItem());
    add(PopupMenuAction.instance.createMenuItem());
    addSeparator();
    add(RemoveAction.INSTANCE.createMenuItem());
    add(BrowseAction.instance.createMenuItem());
    add(
      ResetLayoutAction.instance.createMenuItem());
  }
}
