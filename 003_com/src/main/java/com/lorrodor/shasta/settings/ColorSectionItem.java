/*
 * Connects one ColorSetting to an icon-label action. It reads and writes the setting's color
 * through ColorSetting's static accessors. Each color change marks the owning scheme through
 * setLoaded(true). A change to the color-related property also sends a second event carrying the
 * color as upper-case hex. The action runs only after SchemeManager confirms that the current
 * state is saved.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action4.IconLabelAction;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;

class ColorSectionItem extends IconLabelAction {
  final ColorSetting owner;
  private static final String[] strings;

  // Decodes the obfuscated string constants.
  static {
    String[] values = new String[2];
    String[] target = values;
    int index = 0;
    String encoded = "";
    int step = -1;
    while(true) {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++) {
        int key;
        switch(i % 5) {
        case 0:
          key = 68;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 112;
          break;
        default:
          key = 124;
        }

        chars[i] = (char)(chars[i] ^ key);
      }
      String decoded = new String(chars).intern();
      switch(step) {
      case 0:
        target[index] = decoded;
        break;
      default:
        target[index] = decoded;
        target = values;
        index = 1;
        encoded = "";
        step = 0;
        continue;
      }
      break;
    }
    strings = values;
  }

  private ColorSectionItem(ColorSetting owner) {
    this.owner = owner;
  }

  @Override
  protected void beginEdit() {
  }

  @Override
  protected void endEdit() {
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // If ensureSaved returns false, the event is dropped and the superclass action never runs.
    if(SchemeManager.getInstance().ensureSaved()) {
      super.actionPerformed(event);
    }
  }

  @Override
  public Color getColor() {
    return ColorSetting.readColor(this.owner);
  }

  @Override
  public void setColor(Color color) {
    ColorSetting.writeColor(this.owner, color);
    // Reaches the scheme through the owner's section, so the owner must already be in a section of
    // a scheme, or this line fails.
    this.owner.getSection().getDocument().setLoaded(true);
  }

  @Override
  public boolean isApplicable() {
    return true;
  }

  @Override
  protected void firePropertyChange(String name, Object oldValue, Object newValue) {
    super.firePropertyChange(name, oldValue, newValue);
    // The hex value is read again from the owner rather than taken from newValue, so it reflects
    // whatever is stored after the change.
    if(name.equals(strings[1])) {
      String hex = XmlUtils.colorToHex(ColorSetting.readColor(this.owner)).toUpperCase();
      this.firePropertyChange(strings[0], null, hex);
    }
  }

  ColorSectionItem(ColorSetting owner, AccessTag tag) {
    this(owner);
  }
}
