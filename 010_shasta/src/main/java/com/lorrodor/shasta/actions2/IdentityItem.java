/*
 * Specializes AbstractItem for a ButtonTheme value. It starts with the resource cache's cached
 * bundle, offers the cache's bundle list in the chooser, and takes its title and icon from
 * TextItem.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.TextItem;

import java.util.List;

import javax.swing.Icon;

public class IdentityItem extends AbstractItem
{
  public static final String ID = decode("".toCharArray());
  
  public IdentityItem()
  {
    // Runs after the AbstractItem constructor has attached its action, and goes through setValue,
    // so the palette check also applies to the starting value.
    setValue(ResourceCache.getInstance().getCachedBundle());
  }
  
  public String getTypeName() { return ID; }
  
  public String getTitle()
  {
    return TextItem.LABEL;
  }
  
  public Icon getIcon() { return TextItem.image; }
  
  public ButtonTheme getTypedValue() {
    // The cast holds while values come from getBundles or getCachedBundle; any other BaseSkin
    // subtype here would throw ClassCastException.
    return (ButtonTheme)getValue();
  }
  
  public void setTypedValue(ButtonTheme paramButtonTheme) { setValue(paramButtonTheme); }
  
  public List getItems()
  {
    return ResourceCache.getInstance().getBundles();
  }
  
  // XOR-decodes an encoded string constant with a rolling five-value key
  private static String decode(char[] paramArrayOfChar) {
    for (int i = 0; i < paramArrayOfChar.length; i++) {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 35;
        break;
      case 1: 
        j = 117;
        break;
      case 2: 
        j = 7;
        break;
      case 3: 
        j = 33;
        break;
      default: 
        j = 110;
        break;
      }
      
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    
    return new String(paramArrayOfChar).intern();
  }
}
