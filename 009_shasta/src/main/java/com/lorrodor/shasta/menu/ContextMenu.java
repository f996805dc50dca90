/*
 * Builds a popup that wraps the shared BaseMenu block with a bold first entry, a submenu of four
 * view entries and two further groups. The submenu's title is looked up in the resource bundle by
 * a key derived in the static block. That block sets the key before creating the single instance,
 * because construction already runs buildItems, which reads it.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.widgets.RefreshingMenu;
import com.lorrodor.shasta.kb.actions.DialogAction;
import com.lorrodor.shasta.kb.actions.EditItemAction;
import com.lorrodor.shasta.kb.actions.FloatAction2;
import com.lorrodor.shasta.kb.actions.IntegerSettingMenu;
import com.lorrodor.shasta.kb.actions.LayerValueAction;
import com.lorrodor.shasta.actions2.DrawRectangleTool;
import com.lorrodor.shasta.kb.actions.TextColorAction;
import com.lorrodor.shasta.command.actions.TextStyleAction;
import com.lorrodor.shasta.command.view.ActualSizeAction;
import com.lorrodor.shasta.command.view.DoubleSizeAction;
import com.lorrodor.shasta.command.view.FitToWindowAction;
import com.lorrodor.shasta.command.view.HalfSizeAction;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Font;

import javax.swing.JMenuItem;

public class ContextMenu extends BaseMenu {

  private static ContextMenu instance;

  private static String resourceKey;

  static {
    // Decodes the resource key of the submenu title.
    String result = "";
    // Each character is XORed with one of five keys chosen by its position modulo 5, so the keys
    // repeat every five characters; index 7, for example, uses the case 2 key.
    char[] charArray = result.toCharArray();
    int length = charArray.length;

    for (int index = 0; index < length; ++index) {
      char c = charArray[index];
      byte key = -1;
      switch (index % 5) {
        case 0:
          key = 39;
          break;
        case 1:
          key = 1;
          break;
        case 2:
          key = 120;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 73;
      }

      charArray[index] = (char) (c ^ key);
    }

    ContextMenu.resourceKey = (new String(charArray)).intern();
    // Must stay after the resourceKey assignment: the constructor calls buildItems, which passes
    // resourceKey to ResourceManager, and created earlier it would pass null.
    instance = new ContextMenu();
  }

  public static ContextMenu getInstance() {
    return instance;
  }

  @Override
  protected void buildItems() {
    JMenuItem item = EditItemAction.instance.createMenuItem();
    // deriveFont returns a bold copy of the item's current font, so family and size are kept.
    item.setFont(item.getFont().deriveFont(Font.BOLD));
    add(item);
    addSeparator();
    super.buildItems();
    RefreshingMenu subMenu =
      new RefreshingMenu(
        ResourceManager.getInstance().getString(resourceKey));
    // The separator goes into this menu before the submenu, so it sits between the base block and
    // the submenu even though the submenu object already exists.
    addSeparator();
    subMenu.add(ActualSizeAction.instance.createMenuItem());
    subMenu.add(HalfSizeAction.instance.createMenuItem());
    subMenu.add(DoubleSizeAction.instance.createMenuItem());
    subMenu.add(FitToWindowAction.instance.createMenuItem());
    add(subMenu);
    addSeparator();
    add(TextColorAction.INSTANCE.createMenuItem());
    add(FloatAction2.instance.getPresetMenu());
    add(TextStyleAction.instance.createMenuItem());
    add(IntegerSettingMenu.instance.createMenu());
    addSeparator();
    add(DialogAction.INSTANCE.createMenuItem());
    add(DrawRectangleTool.INSTANCE.createMenuItem());
    add(
      LayerValueAction.instance.createMenuItem());
  }
}
