/*
 * Connects an IntSettingNode to a popup action with a size and format chooser. It stores the
 * chosen size and Skin options in the node through IntSettingNode's static helpers. After either
 * changes, it rebuilds a display string. A size change also marks the owning scheme through
 * setLoaded(true).
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action4.PopupAction;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.dialog4.SizeChooserDialog;
import com.lorrodor.shasta.cache.Skin;

import java.awt.event.ActionEvent;

class RangeSectionItem extends PopupAction {
  final IntSettingNode owner;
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
          key = 117;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 105;
          break;
        case 3:
          key = 123;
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

  private RangeSectionItem(IntSettingNode owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // If ensureSaved returns false, the popup never opens.
    if(SchemeManager.getInstance().ensureSaved()) {
      super.actionPerformed(event);
    }
  }

  @Override
  protected int getIndex() {
    return IntSettingNode.peekValue(this.owner);
  }

  @Override
  protected void setIndex(int index) {
    IntSettingNode.pokeValue(this.owner, index);
    this.updateDisplayText();
    // Only size changes reach setLoaded. A change made only through setOptions does not.
    this.owner.getSection().getDocument().setLoaded(true);
  }

  @Override
  protected Skin getOptions() {
    return IntSettingNode.peekItem(this.owner);
  }

  @Override
  protected void setOptions(Skin options) {
    IntSettingNode.pokeItem(this.owner, options);
    this.updateDisplayText();
  }

  @Override
  public void handle(Object source) {
    SizeChooserDialog dialog = (SizeChooserDialog)source;
    // The format is stored first and the size last. The final updateDisplayText inside setIndex
    // then sees both new values, and setLoaded runs once.
    this.setOptions(dialog.getSelectedFormat());
    this.setIndex(dialog.getSelectedSize());
  }

  @Override
  public boolean isApplicable() {
    return true;
  }

  @Override
  public void updateState() {
    // Refreshes the label on every state update, so it follows values changed outside this action.
    super.updateState();
    this.updateDisplayText();
  }

  /**
   * The label is the title of the current size, then a separator string, then the options' name2.
   * It is fired with a null old value.
   */
  private void updateDisplayText() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(RichTextViewlet.titleOf(IntSettingNode.peekValue(this.owner)));
    buffer.append(strings[1]);
    // getOptions reads the node directly, so the node must hold a Skin here, or this call fails.
    buffer.append(this.getOptions().getName2());
    this.firePropertyChange(strings[0], null, buffer.toString());
  }

  @Override
  protected void beginEdit() {
  }

  @Override
  protected void endEdit() {
  }

  RangeSectionItem(IntSettingNode owner, RangeAccessTag tag) {
    this(owner);
  }
}
