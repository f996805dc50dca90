package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.menu.BasicPopupMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/******************************************************************************
 *
 *  IconPage.java: class definition for a diagram page with an icon.
 *
 ******************************************************************************/

public final class IconPage extends DiagramPage
{
  /*************************************************************************
   *
   *  Constants
   *
   *************************************************************************/

  //
  // Identification labels
  //

  public static final String TYPE_NAME = decodeString(decodeChars(""));
  public static final String DISPLAY_NAME = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  public static final String DEFAULT_LABEL = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

  //
  // instance data members
  //

  private Icon icon;
  private boolean selected;

  /*************************************************************************
   *
   *  Constructors
   *
   *************************************************************************/

  /**
   *  Default constructor for an icon page
   */
  public IconPage()
  {
    super();
  }

  /**
   *  Initialize the page according to the specified parameters.
   *
   *  @param viewParent the parent view node
   *  @param name   the name of the new page
   *  @param collapsed the initial state of the page
   */
  @Override
  public void initPage(Page viewParent, String name, boolean collapsed)
  {
    super.initPage(viewParent, name, collapsed);
    if (!collapsed)
      layoutPages(viewParent, 0, 95);
  }

  /*************************************************************************
   *
   *  PageLayout interface
   *
   *************************************************************************/

  /**
   *  Return a string representing the page type.
   *
   *  @return the page type
   */
  @Override
  public String getClassName()
  {
    return TYPE_NAME;
  }

  /**
   *  Return a string containing the default name of a page.
   *
   *  @return the page name.
   */
  @Override
  public String getDefaultName()
  {
    return DISPLAY_NAME;
  }

  /*************************************************************************
   *
   *  Icon and selection state
   *
   *************************************************************************/

  public Icon getIcon4()
  {
    return icon;
  }

  public void setIcon(Icon newIcon)
  {
    icon = newIcon;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean isSelected)
  {
    selected = isSelected;
  }

  /**
   *  Return the toolbar used with this page.
   */
  @Override
  public ToolBarPanel getEditor()
  {
    return MainCardPanel.getInstance().getHelpPanel();
  }

  /**
   *  Return the popup menu used with this page.
   */
  @Override
  public ContextPopupMenu getSelectionModel()
  {
    return BasicPopupMenu.getInstance();
  }

  /*************************************************************************
   *
   *  Private methods for decoding strings
   *
   *************************************************************************/

  /**
   *  Utility method to decode obfuscated character arrays.
   *
   *  @param unencoded encoded string representing key
   *  @return array of decoded Unicode characters.
   */
  private static char[] decodeChars(String unencoded)
  {
    char[] encoded = unencoded.toCharArray();
    if (encoded.length == 1)
      encoded[0] ^= '?';
    return encoded;
  }

  /**
   *  Utility method to decode obfuscated string literals.
   *
   *  @param encoded array of Unicode characters encoded using the
   *  obfuscate method.
   *  @return the corresponding decoded string.
   */
  private static String decodeString(char[] encoded)
  {
    char[] unencoded = encoded;
    final char[] keys = new char[]{98,89,65,90,63};
    for (int i = 0, n = unencoded.length; i < n; i++)
      unencoded[i] ^= keys[i % keys.length];
    String decodedString = new String(unencoded);
    return decodedString.intern();
  }
}
