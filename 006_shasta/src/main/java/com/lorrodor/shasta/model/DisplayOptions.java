/*
 * Settings for how an item is shown and handled: title, width, height, and flags for enabled,
 * visible, resizable, movable, selectable, printable, editable, locked and collapsed, plus an
 * optional SoundFile target. writeItem stores each setting as an attribute of one element, using
 * the names built in the static block, and readItem reads them back with a default for any missing
 * attribute. The target is stored by its name and resolved through the DocumentItem context on
 * read, so it must be findable there by that name. clone is shallow, so a copy shares the same
 * target object.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class DisplayOptions implements XmlSerializer, Cloneable
{
  /**
   * Element tag name, decoded together with the attribute names below.
   */
  public static final String rootTag;
  public static final String enabledAttribute;
  public static final String titleAttribute;
  public static final String widthAttribute;
  public static final String heightAttribute;
  public static final String visibleAttribute;
  public static final String resizableAttribute;
  public static final String movableAttribute;
  public static final String selectableAttribute;
  public static final String printableAttribute;
  public static final String editableAttribute;
  public static final String lockedAttribute;
  public static final String collapsedAttribute;
  public static final String targetAttribute;
  
  /**
   * Every name is derived the same way: take a fresh char array from the literal, XOR each
   * character with a mask chosen by index modulo 5 (109, 59, 113, 21, 93 for indexes 0 to 4), and
   * intern the result.
   */
  static
  {
    String s = "";
    char[] chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    rootTag = new String(chars).intern();
    
    // toCharArray returns a new array on each call, so reusing the chars variable leaves names
    // that are already built untouched.
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    enabledAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    titleAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    widthAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    heightAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    visibleAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    resizableAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    movableAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    selectableAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    printableAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    editableAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    lockedAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    collapsedAttribute = new String(chars).intern();
    
    chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char) (chars[i] ^ 109);
        break;
      case 1:
        chars[i] = (char) (chars[i] ^ 59);
        break;
      case 2:
        chars[i] = (char) (chars[i] ^ 113);
        break;
      case 3:
        chars[i] = (char) (chars[i] ^ 21);
        break;
      default:
        chars[i] = (char) (chars[i] ^ 93);
        break;
      }
    }
    targetAttribute = new String(chars).intern();
  }
  
  /**
   * These initial values apply to newly created objects. readItem's defaults for missing
   * attributes match them, except width: 65 here but 0 on read.
   */
  private boolean enabled = false;
  private String title = "";
  /**
   * No range is enforced here or in setWidth, so zero or negative values are stored as given.
   */
  private int width = 65;
  private int height = 0;
  private boolean visible = true;
  private boolean resizable = true;
  private boolean movable = true;
  private boolean selectable = true;
  private boolean printable = true;
  private boolean editable = true;
  /**
   * Starts locked, and a missing locked attribute also reads as true.
   */
  private boolean locked = true;
  private boolean collapsed = false;
  /**
   * Null until set; it is written only when non-null, and only as a name.
   */
  private SoundFile target;
  
  
  @Override
  public Object clone()
  {
    DisplayOptions clone = null;
    try
    {
      // The class implements Cloneable, so Object.clone does not throw here and the copy is
      // returned. All fields are copied, and target refers to the same SoundFile.
      clone = (DisplayOptions) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
    }
    return clone;
  }



  @Override
  public void writeItem(DocumentItem context, Element element)
  {
    // Booleans are written as "true" or "false" and ints in decimal, the forms that readItem reads
    // back.
    element.setAttribute(enabledAttribute, Boolean.toString(enabled));
    element.setAttribute(titleAttribute, title);
    element.setAttribute(widthAttribute, Integer.toString(width));
    element.setAttribute(heightAttribute, Integer.toString(height));
    element.setAttribute(visibleAttribute, Boolean.toString(visible));
    element.setAttribute(resizableAttribute, Boolean.toString(resizable));
    element.setAttribute(movableAttribute, Boolean.toString(movable));
    element.setAttribute(selectableAttribute, Boolean.toString(selectable));
    element.setAttribute(printableAttribute, Boolean.toString(printable));
    element.setAttribute(editableAttribute, Boolean.toString(editable));
    element.setAttribute(lockedAttribute, Boolean.toString(locked));
    element.setAttribute(collapsedAttribute, Boolean.toString(collapsed));
    
    // Without a target no attribute is written, and on read a missing attribute leaves the current
    // target as it was.
    if(target != null)
    {
      // The target is removed from the context first and then referenced in the element only by
      // its name.
      context.removeItem(target);
      element.setAttribute(targetAttribute, target.getName());
    }
  }

  @Override
  public void readItem(DocumentItem context, Element element) throws Exception
  {
    // Each attribute is read with an explicit default for when it is absent. How a malformed value
    // is treated depends on XmlValueConverter.
    enabled = XmlValueConverter.getAttributeBoolean(element, enabledAttribute, false);
    // A missing title reads as an empty string.
    title = element.getAttributeValue(titleAttribute, "");
    // A missing width reads as 0, not the initial 65; height also falls back to 0.
    width = XmlValueConverter.getAttributeInt(element, widthAttribute, 0);
    height = XmlValueConverter.getAttributeInt(element, heightAttribute, 0);
    visible = XmlValueConverter.getAttributeBoolean(element, visibleAttribute, true);
    resizable = XmlValueConverter.getAttributeBoolean(element, resizableAttribute, true);
    movable = XmlValueConverter.getAttributeBoolean(element, movableAttribute, true);
    selectable = XmlValueConverter.getAttributeBoolean(element, selectableAttribute, true);
    printable = XmlValueConverter.getAttributeBoolean(element, printableAttribute, true);
    editable = XmlValueConverter.getAttributeBoolean(element, editableAttribute, true);
    // As with the flags above, true is the default for a missing locked attribute, while enabled
    // and collapsed fall back to false.
    locked = XmlValueConverter.getAttributeBoolean(element, lockedAttribute, true);
    collapsed = XmlValueConverter.getAttributeBoolean(element, collapsedAttribute, false);

    // The name is looked up in the context. An item found there that is not a SoundFile makes the
    // cast throw ClassCastException, while a null result is stored as null.
    String s = element.getAttributeValue(targetAttribute);
    if(s != null)
      setTarget((SoundFile)context.getItem(s));
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean b)
  {
    enabled = b;
  }

  public String getTitle()
  {
    return title;
  }
  
  /**
   * The text is stored as given and is written as the title attribute.
   */
  public void setTitle(String text)
  {
    title = text;
  }
  
  public int getWidth()
  {
    return width;
  }
  
  public void setWidth(int n)
  {
    width = n;
  }

  public int getHeight()
  {
    return height;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }
  
  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean b)
  {
    visible = b;
  }

  public boolean isResizable()
  {
    return resizable;
  }

  public void setResizable(boolean b)
  {
    resizable = b;
  }

  public boolean isSelectable()
  {
    return selectable;
  }

  public void setSelectable(boolean b)
  {
    selectable = b;
  }

  public boolean isMovable()
  {
    return movable;
  }

  public void setMovable(boolean b)
  {
    movable = b;
  }

  public boolean isPrintable()
  {
    return printable;
  }

  public void setPrintable(boolean b)
  {
    printable = b;
  }

  public boolean isEditable()
  {
    return editable;
  }
  
  public void setEditable(boolean b)
  {
    editable = b;
  }

  public SoundFile getTarget()
  {
    return target;
  }

  public void setTarget(SoundFile sound)
  {
    // Only the reference is stored; writeItem later writes it by its name.
    target = sound;
  }

  public boolean isCollapsed()
  {
    return collapsed;
  }

  public void setCollapsed(boolean b)
  {
    collapsed = b;
  }

  public boolean isLocked()
  {
    return locked;
  }

  public void setLocked(boolean b)
  {
    locked = b;
  }
  
}
