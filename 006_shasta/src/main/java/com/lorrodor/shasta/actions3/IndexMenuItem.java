/*
 * Submenu that keeps its check-box items in step with the line width of the element selected
 * through the owning LineWidthAction. On each refresh it reads that element's line width and sets
 * each visited item's check to whether the Integer stored under the decoded client key equals it.
 * With no selected element the checks are left as they were. Every item must be a
 * JCheckBoxMenuItem carrying an Integer under that key.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.model.ShapeElement2;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class IndexMenuItem extends UpdatingMenu {
  final LineWidthAction owner;
  
  private static final String clientKey;
  // Decodes the client property key holding each item's value.
  static {
    String[] decoded = new String[1];
    int StageCount = decoded.length;
    int index = 0;
    decoded = new String[StageCount];
    String nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
    while (true) {
      char[]    encChars   = nextDecoded.toCharArray();
      for (int i=0,   len=encChars.length; i<len;    i++) {
        // Each char is XORed with a key chosen by its position modulo 5, so the five-value pattern
        // repeats along the string.
        encChars[i] = (char) (encChars[i] ^ switch (i%5) {
          case 0  -> 43;
          case 1  -> 62;
          case 2  -> 34;
          case 3  -> 80;
          default -> 78;
        });
      }
	  nextDecoded = new String(encChars).intern();
	  
      decoded[index++] = nextDecoded;
      if (index >= StageCount) {
        // Last stage
        break;
      }
      nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
    }
    clientKey = decoded[--index];
  }
  
  IndexMenuItem(LineWidthAction paramOwner, Action paramAction) {
    super(paramAction);
    this.owner = paramOwner;
  }
  
  @Override
  public void refreshActions() {
    int mode = LoggerFactory.stopFlag;
    ShapeElement2 element2 = 
      owner.getSelectedElement();
    if (element2 == null)
      return; 
    int j = element2.getLineWidth();
    // Assumes the first sub element is the popup holding the items; any non-check-box entry in it
    // throws ClassCastException at the cast below.
    JPopupMenu popupMenu = (JPopupMenu)
      getSubElements()[0];
    MenuElement[] arrayOfMenuElement = popupMenu.getSubElements();
    for (int i = 0; i < arrayOfMenuElement.length; i++) {
      JCheckBoxMenuItem jCheckBoxMenuItem = 
        (JCheckBoxMenuItem)arrayOfMenuElement[i];
      // A missing property gives null and fails on unboxing; a value of another type fails the
      // cast.
      int k1 = ((Integer)jCheckBoxMenuItem.getClientProperty(clientKey)).intValue();
      // With a width of 3, an item tagged 3 becomes checked and an item tagged 1 unchecked.
      jCheckBoxMenuItem.setSelected((j == k1));
      // Only the first item is updated unless the mode is zero.
      if (mode != 0)
        break; 
    } 
  }
}
