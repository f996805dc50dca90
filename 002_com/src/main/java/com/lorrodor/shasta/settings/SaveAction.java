/*
 * Swing action whose label and icon come from QResourceManager; when it fires, it passes its
 * owning ConfigDialog to ConfigDialog.createItem.
 */
package com.lorrodor.shasta.settings;


import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction extends AbstractAction
{
  final ConfigDialog owner;
  private static final String[] stringTable;

  public SaveAction(ConfigDialog mainWindow)
  {
    // Entry 1 of stringTable is the key for the label and entry 0 the key for the icon. The static
    // block fills the table when the class loads, before this constructor can run.
    super(QResourceManager.getInstance().getString(stringTable[1]), QResourceManager.getInstance().getImage(stringTable[0]));

    this.owner = mainWindow;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    ConfigDialog.createItem(this.owner);
  }

  static
  {
    String[] table = new String[2];
    table[0] = decode("");
    table[1] = decode("");
    stringTable = table;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR mask
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 83; break;
        case 1: mask = 76; break;
        case 2: mask = 28; break;
        case 3: mask = 25; break;
        default: mask = 36; break;
      }
      chars[i] = ((char)(chars[i] ^ mask));
    }
    return new String(chars).intern();
  }
}
