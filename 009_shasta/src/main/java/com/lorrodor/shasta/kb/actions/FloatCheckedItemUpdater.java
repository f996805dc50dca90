/*
 * Refreshes a menu of checkbox values so that only the entry matching the owner's current float
 * value for its target is checked.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.widgets.RefreshingMenu;
import com.lorrodor.shasta.diagram.Shape2;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class FloatCheckedItemUpdater extends RefreshingMenu {
  final FloatAction owner;
  
  private static final String itemKey = reveal("".toCharArray());
  
  FloatCheckedItemUpdater(FloatAction owner, Action action) {
    super(action);
    this.owner = owner;
  }

  // Strings are stored XOR-masked with a five-value repeating key.
  private static String reveal(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 42; break;
        case 1: mask = 27; break;
        case 2: mask = 61; break;
        case 3: mask = 37; break;
        default: mask = 19; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @Override
  public void refresh() {
    Shape2 target = owner.getCurrentTarget();
    // With no target, the check marks are left as they were.
    if (target == null) return;
    
    float value = owner.getValue(target);
    
    MenuElement[] array = this.getSubElements();
    
    // The first sub-element must be the popup menu, and each of its items a JCheckBoxMenuItem
    // holding a Float under itemKey. Otherwise the casts or the unboxing fail.
    JPopupMenu subMenu = (JPopupMenu) array[0];
    array = subMenu.getSubElements();
    
    for (int k = 0; k < array.length; k++) {
      JCheckBoxMenuItem item = (JCheckBoxMenuItem) array[k];
      
      Float iv = (Float) item.getClientProperty(itemKey);
      // Uses exact float equality. A value of 1.5f checks only an item stored as 1.5f, and a value
      // that differs by rounding checks none.
      item.setSelected(value == iv.floatValue());
      
      if (LoggerFactory.stopFlag != 0) {
        break;
      }
    }
  }

}
