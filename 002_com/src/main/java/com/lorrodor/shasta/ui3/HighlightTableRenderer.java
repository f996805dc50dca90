package com.lorrodor.shasta.ui3;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * <p/>
 * An item list panel whose cells are drawn by an {@link ItemListCellRenderer}.
 */
public class HighlightTableRenderer extends ItemListPanel
{
  /** XOR keys. */
  private static final int XOR_KEYS[] = {
    44, 111, 126, 13, 40
  };
  
  /** Normal color. */
  private static Color normalColor = UIManager.getColor(toIntern(""));
  
  /** Selected color. */
  private static Color selectedColor = UIManager.getColor(toIntern(""));
  
  /** Alert color. */
  private static Color alertColor = UIManager.getColor(toIntern(""));
  
  /** Focus color. */
  private static Color focusColor = UIManager.getColor(toIntern(""));
  
  /**
   * Constructor.
   * 
   * @param itemIconKey key of item icon
   */
  public HighlightTableRenderer(String itemIconKey)
  {
    super(itemIconKey);
  }
  
  /** {@inheritDoc} */
  @Override
  protected TableCellRenderer createCellRenderer()
  {
    return new ItemListCellRenderer(this);
  }
  
  /**
   * Returns the alert color.
   * 
   * @return alert color
   */
  static Color getAlertColor()
  {
    return alertColor;
  }
  
  /**
   * Returns the focus color.
   * 
   * @return focus color
   */
  static Color getFocusColor()
  {
    return focusColor;
  }
  
  /**
   * Returns the normal color.
   * 
   * @return normal color
   */
  static Color getNormalColor()
  {
    return normalColor;
  }
  
  /**
   * Returns the selected color.
   * 
   * @return selected color
   */
  static Color getSelectedColor()
  {
    return selectedColor;
  }
  
  /**
   * Decodes a string with the XOR cipher and interns the resulting string.
   * 
   * @param string string to decrypt
   * @return decoded string
   */
  private static String toIntern(String string)
  {
    char ar[] = string.toCharArray();
    for (int i = 0; i < ar.length; i++) {
      ar[i] = (char)(ar[i] ^ XOR_KEYS[i % XOR_KEYS.length]);
    }
    return (new String(ar)).intern();
  }
}
