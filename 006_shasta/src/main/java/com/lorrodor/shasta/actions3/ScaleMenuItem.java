/*
 * Submenu that keeps its check-box items in step with the opacity of the node selected through the
 * owning OpacityAction. Each refresh asks the owner for that node's opacity and sets each visited
 * item's check to whether the Float stored under the decoded client key equals it. With no
 * selected node nothing changes. Every item must be a JCheckBoxMenuItem carrying a Float under
 * that key.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class ScaleMenuItem 
  extends UpdatingMenu {
  final OpacityAction owner;
  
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
        // Each char is XORed with a key chosen by its position modulo 5.
        encChars[i] = (char) (encChars[i] ^ switch (i%5) {
          case 0  -> 66;
          case 1  -> 26;
          case 2  -> 32;
          case 3  -> 98;
          default -> 59;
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
  
  ScaleMenuItem(OpacityAction owner, Action action) {
    super(action);
    this.owner = owner;
  }
  
  @Override
  public void refreshActions() {
    int mode = LoggerFactory.stopFlag;
    Node node = owner.getSelectedElement();
    if (node == null)
      return; 
    // Opacity is read through the owner rather than from the node directly.
    float f = owner.getOpacity(node);
    // The first sub element must be the popup holding the items; a non-check-box entry throws
    // ClassCastException below.
    JPopupMenu popupMenu = (JPopupMenu)
      getSubElements()[0];
    MenuElement[] arrayOfMenuElement = popupMenu.getSubElements();
    for (int i = 0; i < arrayOfMenuElement.length; i++) {
      JCheckBoxMenuItem jCheckBoxMenuItem = 
        (JCheckBoxMenuItem)arrayOfMenuElement[i];
      // A missing property fails on unboxing, and a value of another type fails the cast.
      float f1 = ((Float)jCheckBoxMenuItem.getClientProperty(clientKey)).floatValue();
      // Floats are compared with ==, so opacity 0.5f checks an item tagged 0.5f, but a value such
      // as 0.49999f matches no item.
      jCheckBoxMenuItem.setSelected((f == f1));
      // Only the first item is updated unless the mode is zero.
      if (mode != 0)
        break; 
    } 
  }
}
