/*
 * A leaf property that carries no data. writeItem only sets the element name and readItem ignores
 * the element, so a round trip keeps nothing but the tag. Title and description are both the
 * display name looked up through QResourceManager, and the icon is loaded once at class
 * initialization. clone adds no state of its own to the superclass copy.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class NullNode
  extends Property
{
  /**
   * Static initializers run in textual order, so tagName is resolved before the static block below
   * runs.
   */
  public static final String tagName = xorToString(toXorChars(""));
  private static final String displayName;
  public static final Icon icon;
  
  static
  {
    QResourceManager rm = QResourceManager.getInstance();
    displayName = rm.getString(xorToString(toXorChars("")));
    rm = QResourceManager.getInstance();
    icon = rm.getImage(xorToString(toXorChars("")));
  }
  
  @Override
  public Object clone()
  {
    return (NullNode)super.clone();
  }
  
  @Override
  public String getXmlName()
  {
    return tagName;
  }
  
  @Override
  public String getTitle()
  {
    return displayName;
  }
  
  @Override
  public String getDescription()
  {
    return displayName;
  }
  
  @Override
  public Icon getIcon()
  {
    return icon;
  }
  
  @Override
  public void writeItem(DocumentItem context, Element element)
  {
    // Adds no attributes or content; the element name alone marks a null node in the document.
    element.setName(tagName);
  }
  
  /**
   * Reads nothing. It consults no attributes or children and throws nothing, despite the throws
   * clause.
   */
  @Override
  public void readItem(DocumentItem context, Element element) throws Exception {}
  
  // Flips the first character of a single-character key before unmasking.
  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    // Only one-character input is changed; all other input goes straight to xorToString.
    if (cs.length == 1) {
      cs[0] ^= 0x66;
    }
    return cs;
  }
  
  // Decodes an obfuscated key with a repeating five-value XOR mask.
  private static String xorToString(char[] cs) {
      for (int pos = 0; pos < cs.length; pos++) {
        char c = cs[pos];
        int mask;
        switch (pos % 5) {
        case 0: 
          mask = 94;
          break;
        case 1: 
          mask = 4;
          break;
        case 2: 
          mask = 77;
          break;
        case 3: 
          mask = 14;
          break;
        default: 
          mask = 102;
        }
        
        cs[pos] = (char)(c ^ mask);
      }
      
      // Interning lets equal results share one pooled String instance.
      return new String(cs).intern();
    }
}
