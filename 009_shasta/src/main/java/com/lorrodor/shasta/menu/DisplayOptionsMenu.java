/*
 * Extends the options popup with two groups appended after everything OptionsMenu builds, and
 * keeps one instance created at class initialization. The private constructor keeps that instance
 * the only one. Its implicit super call is what runs buildItems.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.kb.actions.RemoveAction;
import com.lorrodor.shasta.kb.actions.PopupMenuAction;
import com.lorrodor.shasta.kb.actions.ResetCbAction;
import com.lorrodor.shasta.command.actions.BrowseAction;
import com.lorrodor.shasta.command.action.ResetLayoutAction;

public class DisplayOptionsMenu extends OptionsMenu {

  private static final DisplayOptionsMenu instance =
    new DisplayOptionsMenu();

  public static DisplayOptionsMenu getInstance() {
    return instance;
  }

  private DisplayOptionsMenu() {
  }

  @Override
  public void buildItems() {
    super.buildItems();
    addSeparator();
    add(ResetCbAction.instance.createMenuItem());
    add(PopupMenuAction.instance.createMenuItem());
    addSeparator();
    add(RemoveAction.INSTANCE.createMenuItem());
    add(BrowseAction.instance.createMenuItem());
    add(
      ResetLayoutAction.instance.createMenuItem());
  }
}
