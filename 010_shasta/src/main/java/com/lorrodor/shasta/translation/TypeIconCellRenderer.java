/*
 * Draws each TranslationEntry in a JList as its key text plus one of three icons chosen by its
 * status, 0, 1 or 2. The icons are static and shared by every renderer instance. They are loaded
 * once when the class initializes: QResourceManager looks each one up by a name produced by a
 * five-key XOR loop over a stored string.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

class TypeIconCellRenderer extends DefaultListCellRenderer {
  
  private static final Icon zeroTypeIcon;
  private static final Icon oneTypeIcon;
  private static final Icon twoTypeIcon;

  @Override
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
    // The flag is computed before rendering; when passCount is zero, the method returns right
    // after the first status match.
    boolean flag = (QTranslator.passCount != 0);
    // The superclass call sets selection and focus colours, the font and the border, and it clears
    // the icon for non-Icon values, so an entry with a status outside 0–2 is shown with no icon.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // The value must be a TranslationEntry; any other type makes this cast throw
    // ClassCastException.
    TranslationEntry entry = (TranslationEntry) value;
    setText(entry.getKey());
    
    if(entry.getStatus() == 2) {
      setIcon(twoTypeIcon);
      if(!flag) return this;
    }  
    if(entry.getStatus() == 0) {
      setIcon(zeroTypeIcon);
      if(!flag) return this;
    }
    if(entry.getStatus() == 1) {
      setIcon(oneTypeIcon);
    }
    
    return this;
  }  //getListCellRendererComponent
  
  
  static {
    // Each of the three names is decoded in place in its own array, with keys 79, 20, 69, 18 and
    // 68 cycling by pos % 5. For example, positions 0 and 5 both use 79.
    QResourceManager rm = QResourceManager.getInstance();

    char chars[] = "".toCharArray();
    int length = chars.length;
    char decoded[] = chars;
    for(int pos = 0; (length = length) > pos; pos++) {
    char buffer[] = decoded;
    int index = pos;
    char ch = buffer[index];
    int key;
      switch(pos % 5) {
    case 0:
      key = 79;
      break;

    case 1:
      key = 20;
      break;

    case 2:
      key = 69;
      break;

    case 3:
      key = 18;
      break;

    default:
      key = 68;
      break;
      }
    buffer[index] = (char) (ch ^ key);
  }  /*for*/
  String title = new String(decoded).intern();
    
  // The first decoded name gives the icon for status 0, the second for status 1 and the third for
  // status 2.
  zeroTypeIcon = rm.getImage(title);
    rm = QResourceManager.getInstance();
    char chars2[] = "".toCharArray();

    //decode()
    int length2 = chars2.length;
    char decoded2[] = chars2;
    for(int pos = 0; (length2 = length2) > pos; pos++) {
    char buffer2[] = decoded2;
    int index = pos;
    char ch = buffer2[index];
    int key;
      switch(pos % 5) {
    case 0:
      key = 79;
      break;

    case 1:
      key = 20;
      break;

    case 2:
      key = 69;
      break;

    case 3:
      key = 18;
      break;

    default:
      key = 68;
      break;
      }
    buffer2[index] = (char) (ch ^ key);
    }
    String title2 = new String(decoded2).intern();

  oneTypeIcon = rm.getImage(title2);
    rm = QResourceManager.getInstance();
    char chars3[] = "".toCharArray();

    //decode()
    int length3 = chars3.length;
    char decoded3[] = chars3;
    for(int pos = 0; (length3 = length3) > pos; pos++) {
    char buffer3[] = decoded3;
    int index = pos;
    char ch = buffer3[index];
    int key;
      switch(pos % 5) {
    case 0:
      key = 79;
      break;

    case 1:
      key = 20;
      break;

    case 2:
      key = 69;
      break;

    case 3:
      key = 18;
      break;

    default:
      key = 68;
      break;
      }
    buffer3[index] = (char) (ch ^ key);
    }
    String title3 = new String(decoded3).intern();

  twoTypeIcon = rm.getImage(title3);
  }  //static
}  //class TypeIconCellRenderer
