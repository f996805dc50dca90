/*
 * Specializes AbstractItem for a ToolbarStyle value. It starts with the resource cache's cached
 * texture, offers the cache's textures in the chooser, and takes its title and icon from
 * IconViewlet.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.diagram.IconViewlet;

import java.util.List;

import javax.swing.Icon;

public class SecondaryItem extends AbstractItem
{
  public static final String ID = decode("".toCharArray());
  
  public SecondaryItem()
  {
    // Runs after the AbstractItem constructor has attached its ListDialogAction, and routes the
    // starting value through setValue so the palette check applies to it.
    setValue(ResourceCache.getInstance().getCachedTexture());
  }
  
  public String getTypeName() { return ID; }
  
  public String getTitle()
  {
    return IconViewlet.title;
  }
  
  public Icon getIcon() { return IconViewlet.icon; }
  
  public ToolbarStyle getTypedValue() {
    // The cast holds while values come from getTextures or getCachedTexture; any other BaseSkin
    // subtype here would throw ClassCastException.
    return (ToolbarStyle)getValue();
  }
  
  public void setTypedValue(ToolbarStyle paramToolbarStyle) { setValue(paramToolbarStyle); }
  
  public List getItems()
  {
    return ResourceCache.getInstance().getTextures();
  }
  
  // XOR-decodes an encoded string constant with a rolling five-value key
  private static String decode(char[] paramArrayOfChar) {
    for (int i = 0; i < paramArrayOfChar.length; i++) {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 73;
        break;
      case 1: 
        j = 7;
        break;
      case 2: 
        j = 90;
        break;
      case 3: 
        j = 62;
        break;
      default: 
        j = 117;
      }
      
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    
    return new String(paramArrayOfChar).intern();
  }
}
