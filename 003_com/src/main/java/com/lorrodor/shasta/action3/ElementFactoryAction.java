/*
 * Insert action whose createItem builds a TextFieldItem, initializes it with the given page and
 * returns it to the AbstractInsertAction base. The base also gets the target class and type name
 * through the two overridden getters. The static initializer builds the label and icon-path table
 * first and then creates the shared instance.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TextFieldItem;

public class ElementFactoryAction extends AbstractInsertAction {

  /**
   * Shared instance, assigned at the end of the static initializer once STRINGS has been filled.
   */
  public static ElementFactoryAction instance;

  /**
   * Reads STRINGS, so it can only run after the static block has assigned the table.
   */
  protected ElementFactoryAction() {
    super(STRINGS[1]);
    setSmallIconFromPath(STRINGS[2]);
    setDisabledIconFromPath(STRINGS[0]);
  }

  @Override
  protected Class getTargetClass() {
    return TextFieldItem.class;
  }

  @Override
  protected String getTypeName() {
    return TextFieldItem.TYPE_DESCRIPTION;
  }

  @Override
  protected ContainerShape createItem(Page page) {
    // The page is passed to initialize before the item is returned, so the caller receives an item
    // already set up for that page.
    ContainerShape item = new TextFieldItem();
    item.initialize(page);
    return item;
  }

  private static final String[] STRINGS;

  static {
    // XOR-decodes the string table
    String[] decrypted = new String[3];
    int pos = 0;
    String clear = "";
    int key = -1;
    // Each pass XORs the current text with a five-value mask that repeats by position and stores
    // the result in decrypted[pos]. key then picks the next slot: -1 fills slot 0, 0 fills slot 1,
    // and 1 fills slot 2 and leaves the loop.
    decode: do {
      char[] chars = clear.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
        char code;
        switch (i % 5) {
          case 0:
            code = 75;
            break;
          case 1:
            code = 106;
            break;
          case 2:
            code = 91;
            break;
          case 3:
            code = 114;
            break;
          default:
            code = 32;
            break;
        }
        chars[i] = (char) (chars[i] ^ code);
      }
      clear = new String(chars).intern();
      switch (key) {
        case 0:
          decrypted[pos] = clear;
          pos = 2;
          clear = "";
          key = 1;
          break;
        case 1:
          decrypted[pos] = clear;
          break decode;
        default:
          decrypted[pos] = clear;
          pos = 1;
          clear = "";
          key = 0;
          break;
      }
    } while (true);
    STRINGS = decrypted;
    // Created only after STRINGS is assigned, because the constructor indexes it.
    instance = new ElementFactoryAction();
  }

}
