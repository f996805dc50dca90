/*
 * Copies property changes from a BaseAction onto one button or menu item. It matches the event
 * name against eight strings from its table to pick the selection setter, the visibility setter or
 * one of six icon setters. The selection and visibility branches write only when the component's
 * state differs. The static flag BaseAction.toggled decides whether a handled event stops the
 * search or also runs the later name checks.
 */
package com.lorrodor.shasta.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

public class ButtonPropertyBinder implements PropertyChangeListener {

  /**
   * The one component this binder writes to; each factory call creates its own binder.
   */
  private AbstractButton button;

  public ButtonPropertyBinder(AbstractButton button) {
    super();
    this.button = button;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Read once per event: when it is false, the method returns after the first matching branch;
    // when it is true, every later name check runs as well.
    boolean reentrant = BaseAction.toggled;
    String name = evt.getPropertyName();

    if (name.equals(lookupStrings[0])) {
      // Selection and visibility events must carry a Boolean new value, or the cast fails.
      boolean selected = ((Boolean) evt.getNewValue()).booleanValue();
      if (button.isSelected() != selected) {
        button.setSelected(selected);
      }
      if (!reentrant)
        return;
    }

    if (name.equals(lookupStrings[5])) {
      boolean v = ((Boolean) evt.getNewValue()).booleanValue();
      if (button.isVisible() != v) {
        button.setVisible(v);
      }
      if (!reentrant)
        return;
    }

    if (name.equals(lookupStrings[1])) {
      // Each icon branch passes the new value straight through, so a null value clears that icon
      // on the component.
      button.setDisabledIcon((Icon) evt.getNewValue());
      if (!reentrant)
        return;
    }

    if (name.equals(lookupStrings[3])) {
      button.setDisabledSelectedIcon((Icon) evt.getNewValue());
      if (!reentrant)
        return;
    }

    if (name.equals(lookupStrings[2])) {
      button.setPressedIcon((Icon) evt.getNewValue());
      if (!reentrant)
        return;
    }

    if (name.equals(lookupStrings[4])) {
      button.setRolloverIcon((Icon) evt.getNewValue());
      if (!reentrant)
        return;
    }

    if (name.equals(lookupStrings[7])) {
      button.setRolloverSelectedIcon((Icon) evt.getNewValue());
      if (!reentrant)
        return;
    }

    // The last check needs no early return because nothing follows it.
    if (name.equals(lookupStrings[6]))
      button.setSelectedIcon((Icon) evt.getNewValue());
  }

  private static final String[] lookupStrings;

  // Decodes the obfuscated string table.
  static {
    String[] strings = new String[8];
    String[] target = strings;
    int index = 0;
    String encoded = "";
    // Starting at state -1 fills strings[0]; states 0 to 6 then fill strings[1] to strings[7], and
    // the loop breaks after state 6.
    int state = -1;

    decode:
    while (true) {
      int current = state;
      char[] chars = encoded.toCharArray();

      for (int pos = 0; chars.length > pos; ++pos) {
        char ch = chars[pos];
        int key;
        switch (pos % 5) {
        case 0:
          key = 41;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 104;
          break;
        case 3:
          key = 21;
          break;
        default:
          key = 20;
        }

        chars[pos] = (char) (ch ^ key);
      }

      String decoded = (new String(chars)).intern();
      switch (current) {
      case 0:
        target[index] = decoded;
        target = strings;
        index = 2;
        encoded = "";
        state = 1;
        continue;
      case 1:
        target[index] = decoded;
        target = strings;
        index = 3;
        encoded = "";
        state = 2;
        continue;
      case 2:
        target[index] = decoded;
        target = strings;
        index = 4;
        encoded = "";
        state = 3;
        continue;
      case 3:
        target[index] = decoded;
        target = strings;
        index = 5;
        encoded = "";
        state = 4;
        continue;
      case 4:
        target[index] = decoded;
        target = strings;
        index = 6;
        encoded = "";
        state = 5;
        continue;
      case 5:
        target[index] = decoded;
        target = strings;
        index = 7;
        encoded = "";
        state = 6;
        continue;
      case 6:
        target[index] = decoded;
        break decode;
      default:
        target[index] = decoded;
        target = strings;
        index = 1;
        encoded = "";
        state = 0;
        continue;
      }
    }

    lookupStrings = strings;
  }
}
