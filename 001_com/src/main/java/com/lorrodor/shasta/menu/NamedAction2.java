/*
 * Offers a word as an action whose label contains that word. Running it adds the word to the spell
 * checker's temporary words and refreshes the links of the current text target.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions3.TextItemAction;

import com.lorrodor.shasta.db.SpellCheckManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

/**
 * Adds the word given by setName to the temporary words of the spell
 * checker and refreshes the target text.
 */
public class NamedAction2 extends TextItemAction {
  public static NamedAction2 instance;
  /**
   * Stays null until setName is called; actionPerformed passes it to addTempWord unchanged.
   */
  protected String name = null;

  public NamedAction2() {
    super(title);
  }

  public void setName(String name) {
    this.name = name;
    // The field keeps the raw word, while the visible action name is the title formatted with the
    // word as its argument.
    super.setName(QResourceManager.getInstance().getFormattedString(title, name));
  }

  public void actionPerformed(ActionEvent event) {
    logExecution();
    SpellCheckManager manager = SpellCheckManager.getInstance();
    manager.addTempWord(name);

    TextViewlet viewlet = getTextTarget();
    if (viewlet != null) {
      // Without a text target the word is still added; only the refresh is skipped.
      viewlet.refreshLinks2();
    }
  }

  private static final String title = decode("");

  static {
    // This needs title to be set first, which its earlier position in the source ensures.
    instance = new NamedAction2();
  }

  // Reverses the XOR encoding of the string constant
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 24;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 66;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
