/*
 * Holds one BaseSkin that the user picks from a list. Each instance is paired with a
 * ListDialogAction at construction, and subclasses supply the title, icon and candidate list that
 * this action shows. A newly set value is passed through the palette whenever getPalette returns
 * non-null. The value is saved as a single attribute on the setting's DOM element, holding the
 * value's name, and readItem resolves that name back through the DocumentItem.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class AbstractItem extends AbstractColorSetting
{
  public static final String ATTRIBUTE_NAME = decode("".toCharArray());
  
  private static final String LABEL = decode("".toCharArray());
  
  
  protected BaseSkin value;
  

  public AbstractItem()
  {
    // The action calls getTitle and getIcon in its constructor, which runs before any subclass
    // constructor body, so those overrides must not depend on subclass instance fields.
    setOwner(new ListDialogAction(this));
  }
  
  public void setItem(Section paramSection)
  {
    super.setItem(paramSection);
    // Passes the current value back through setValue after the parent update, so if getPalette now
    // returns non-null the stored value becomes whatever addItem returns.
    setValue(getValue());
  }
  
  public BaseSkin getValue() { return this.value; }
  
  public void setValue(BaseSkin paramBaseSkin)
  {
    if (getPalette() != null) {
      // The result of addItem is stored in place of the argument, so the held value may be a
      // different instance from the one passed in.
      this.value = ((BaseSkin)getPalette().addItem(paramBaseSkin));
      if (breakFlag == 0) {
        return;
      }
    }
    this.value = paramBaseSkin;
  }
  
  public abstract String getTitle();
  
  public abstract Icon getIcon();
  
  public abstract List getItems();
  
  public void writeItem(DocumentItem paramDocumentItem, Element paramElement)
  {
    super.writeItem(paramDocumentItem, paramElement);
    paramDocumentItem.removeItem(this.value);
    // Only the name is written; readItem looks the same name up with getItem to get the object
    // back.
    paramElement.setAttribute(ATTRIBUTE_NAME, this.value.getName());
  }
  
  public void readItem(DocumentItem paramDocumentItem, Element paramElement) throws Exception
  {
    super.readItem(paramDocumentItem, paramElement);
    String str = paramElement.getAttributeValue(ATTRIBUTE_NAME);
    // If the attribute is absent, the value already held, such as the one set by a subclass
    // constructor, is kept unchanged.
    if (str != null)
    {
      this.value = ((BaseSkin)paramDocumentItem.getItem(str));
    }
  }
  
  // XOR-decodes an encoded string constant with a rolling five-value key
  private static String decode(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++) {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 59;
        break;
      case 1: 
        j = 84;
        break;
      case 2: 
        j = 123;
        break;
      case 3: 
        j = 84;
        break;
      default: 
        j = 55;
      }
      
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
}
