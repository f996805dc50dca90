/*
 * Adds a new row to the table on the current page, wrapped between beginEdit and endEdit and
 * followed by an update notice for that table. The single shared instance is built in the static
 * block.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.PageNode;

import java.awt.event.ActionEvent;

public class CreateEntryAction extends SelectionAction {
  public static CreateEntryAction instance;

  /**
   * Index 2 is the action title, 0 the small icon path and 1 the disabled icon path. This field
   * must stay above the static block so it is filled before the constructor reads it.
   */
  private static String[] keys = new String[] { reveal("".toCharArray()), 
        reveal("".toCharArray()), reveal("".toCharArray()) };

  private CreateEntryAction() {
    super(keys[2], null);
    setSmallIconFromPath(keys[0]);
    setDisabledIconFromPath(keys[1]);
  }

  // Strings are stored XOR-masked with a five-value repeating key.
  private static String reveal(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 111; break;
        case 1: mask = 22; break;
        case 2: mask = 43; break;
        case 3: mask = 52; break;
        default: mask = 95; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public void actionPerformed(ActionEvent arg0) {
    Table layer = this.getSelectedLayer();
    if (layer == null) return;
    
    PageNode item = this.getCurrentPage();
    if (item == null) return;
    
    // Both the table and the page are checked before beginEdit, so an early return never leaves an
    // edit open.
    this.beginEdit();

    layer.addNewRow();
    this.endEdit();
    DocumentManager.getInstance().notifyUpdated(layer);
  }

  @Override
  public boolean isApplicable() {
    return this.getSelectedLayer() != null;
  }

  static {
    instance = new CreateEntryAction();
  }

}
