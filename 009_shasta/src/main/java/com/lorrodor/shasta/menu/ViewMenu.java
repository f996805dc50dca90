/*
 * Builds a popup that puts a bold entry and a separator before the shared BaseMenu block. After
 * the block it adds the menu returned by getPresetMenu plus two entries. One instance is created
 * at class initialization.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action8.ImageSettingsAction;
import com.lorrodor.shasta.kb.actions.EditItemAction;
import com.lorrodor.shasta.kb.actions.FloatValueAction;
import com.lorrodor.shasta.actions2.DrawRectangleTool;

import java.awt.Font;

import javax.swing.JMenuItem;

public class ViewMenu extends BaseMenu {

  private static ViewMenu instance =
    new ViewMenu();

  public static ViewMenu getInstance() {
    return instance;
  }

  @Override
  protected void buildItems() {
    JMenuItem item = EditItemAction.instance.createMenuItem();
    // Only the weight changes; deriveFont keeps family and size.
    item.setFont(item.getFont().deriveFont(Font.BOLD));
    add(item);
    addSeparator();
    super.buildItems();
    addSeparator();
    add(FloatValueAction.instance.getPresetMenu());
    add(ImageSettingsAction.instance.createMenuItem());
    add(DrawRectangleTool.INSTANCE.createMenuItem());
  }
}
