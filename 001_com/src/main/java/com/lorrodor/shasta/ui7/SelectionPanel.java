/*
 * Wraps an ItemListPanel in a section page and forwards each selection and item-list call straight
 * to it, so the list holds all the state.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.util.List;

/**
 * A panel that simply allows to choose from the list.
 */
public final class SelectionPanel extends SectionPanel
{
  // DATA
  private ItemListPanel list = new ItemListPanel(true);

  private static final String title;
  private static final String message;

  // CONSTRUCTION
  public SelectionPanel()
  {
    // The list field's initializer runs after this super call returns and before the next line, so
    // list is already built when it is added to the body.
    super(title, message, false);
    getBody().add(list);
  }

  // OPERATIONS
  public AbstractItem getSelected()
  {
    // Returns whatever the list reports as selected.
    return list.getSelectedItem();
  }

  public void setSelected(AbstractItem item)
  {
    list.selectItem(item);
  }

  public void setItems(List<AbstractItem> items)
  {
    list.setItems(items);
  }

  /** Gets all the objects from the list. */
  public List<AbstractItem> getItems()
  {
    return list.getItems();
  }

  private static final String layoutKey = xorDecode(toXorChars(""));

  static
  {
    title = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    message = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  }

  /**
   * Only a one-character input is changed here, by XOR with '2'; xorDecode then applies its own
   * key.
   */
  private static char[] toXorChars(String input)
  {
    char[] chars = input.toCharArray();

    if (chars.length == 1)
      chars[0] ^= '2';

    return chars;
  }

  /**
   * XORs each character with a key character chosen by its index modulo 5, and returns the
   * interned string.
   */
  private static String xorDecode(char[] chars)
  {
    for (int i = 0, len2 = chars.length; i < len2; i++)
    {
      char c = chars[i];

      switch (i % 5) {
      case 0:
        c ^= 'V';
        break;

      case 1:
        c ^= 'i';
        break;

      case 2:
        c ^= 'R';
        break;

      case 3:
        c ^= '"';
        break;

      default:
        c ^= '2';
      }

      chars[i] = c;
    }
    return (new String(chars)).intern();
  }
}
