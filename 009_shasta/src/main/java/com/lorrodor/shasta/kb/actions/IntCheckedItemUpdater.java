/*
 * Refreshes a menu of checkbox values so that only the entry whose Integer equals the line style
 * of the owner's current ShapeViewlet is checked.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.widgets.RefreshingMenu;
import com.lorrodor.shasta.diagram.ShapeViewlet;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class IntCheckedItemUpdater extends RefreshingMenu {
  final IntegerSettingMenu owner;
  
  private static final String itemKey = reveal("".toCharArray());

  IntCheckedItemUpdater(IntegerSettingMenu owner, Action action) {
    super(action);
    this.owner = owner;
  }

  // Strings are stored XOR-masked with a five-value repeating key.
  private static String reveal(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 86; break;
        case 1: mask = 115; break;
        case 2: mask = 16; break;
        case 3: mask = 70; break;
        default: mask = 16; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @Override
  public void refresh() {
    JPopupMenu subMenu;
    int value;

    ShapeViewlet item = this.owner.currentSettings();

    // With no current shape, the check marks are left untouched.
    if (item == null) return;

    value = item.getLineStyle();

    MenuElement[] array = this.getSubElements();
    // Expects the popup menu as the first sub-element, with every item a JCheckBoxMenuItem
    // carrying an Integer under itemKey. Otherwise a cast or the unboxing fails.
    subMenu = (JPopupMenu) array[0];

    array = subMenu.getSubElements();

    for (int k = 0; k < array.length; k++) {
      JCheckBoxMenuItem item2 = (JCheckBoxMenuItem) array[k];

      Integer iv = (Integer) item2.getClientProperty(itemKey);
      // For example, with line style 2 only the item stored as 2 is selected, and every other item
      // is cleared.
      item2.setSelected(value == iv.intValue());

      if (LoggerFactory.stopFlag != 0) {
        return;
      }
    }
  }

}
