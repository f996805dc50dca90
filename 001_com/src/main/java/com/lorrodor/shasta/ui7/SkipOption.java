package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jdom.Element;

/**
 * A pseudo-entry to store skip option.
 */
public final class SkipOption extends ListItem
{
  // CONSTANTS
  public static final String identifier = decode(prepare(""));
  public static final String description = decode(prepare(""));
  private static final String title;

  /** The string to display where location is not entered. */
  private static final String noneLabel;

  // OPERATION
  @Override
  public String getLocation()
  {
    String location = getDetail();

    if (!StringUtils2.isEmpty(location))
    {
      return location;
    }

    return noneLabel;
  }

  @Override
  public int getKind()
  {
    return -1;
  }

  // OVERRIDDEN METHODS

  @Override
  public boolean isEnabled()
  {
    return false;
  }

  @Override
  public void setEnabled(boolean flag)
  {
    // do nothing
  }

  // CONSTRUCTION

  public SkipOption()
  {
    super();
    setName(title);
    setText(description);
  }
  
  // OVERRIDDEN METHODS

  @Override
  public void readXml(Element e)
  {
    super.readXml(e);
    setName(title);
    setText(description);
  }

  @Override
  public void writeXml(Element e)
  {
    super.writeXml(e);
    e.removeAttribute(strings[1]);
    e.removeAttribute(strings[0]);
  }

  @Override
  public boolean showEditor(Window parent)
  {
    LoginDialog editor = null;

    if(parent instanceof Dialog)
      editor = new LoginDialog((Dialog)parent, true);
    else if(parent instanceof Frame)
      editor = new LoginDialog((Frame)parent, true);

    if(editor != null)
    {
      editor.loadItem(this);
      
      if(editor.showModal())
      {
        editor.saveItem(this);
        return true;
      }
    }

    return false;
  }

  private static final String[] strings;

  static
  {
    title = QResourceManager.getInstance().getString(decode(prepare("")));
    noneLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    strings = new String[]
      {
        decode(prepare("")), // 0
        decode(prepare("")) // 1
      };
  }

  private static char[] prepare(String input)
  {
    char[] chars = input.toCharArray();

    if (chars.length == 1)
      chars[0] ^= '\u0004';

    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0, len2 = chars.length; i < len2; i++)
    {
      char c = chars[i];

      switch (i % 5) {
      case 0:
        c ^= 'o';
        break;

      case 1:
        c ^= 'F';
        break;

      case 2:
        c ^= 'X';
        break;

      case 3:
        c ^= 'N';
        break;

      default:
        c ^= '\u0004';
      }

      chars[i] = c;
    }
    return (new String(chars)).intern();
  }

  
}
