/*
 * A composite property that holds an ordered list of key codes and a list of child properties, and
 * stores them in a JDOM element. writeItem renames the element, writes every key code into one
 * attribute through XmlUtils.collectionToString, and nests each child under a children element
 * named by that child's getXmlName. readItem does the reverse: it splits the attribute with
 * XmlUtils.splitChars and rebuilds each child through create, keyed by element name. getKeyText
 * turns the codes into readable text with KeyEvent.getKeyText and caches the result until
 * setKeyCodes replaces the list.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class KeyStrokeItem
  extends CompositeProperty
{
  public static final String tagName;
  public static final String displayName;
  public static final Icon icon;
  private static final String keysAttribute;
  private static final String childrenTag;
  private static final String[] separators;
  
  /**
   * Runs once at class load. The XML names and separators are resolved first, then the display
   * name and icon are fetched through the QResourceManager singleton.
   */
  static
  {
    childrenTag = xorToString(toXorChars(""));
    keysAttribute = xorToString(toXorChars(""));
    tagName = xorToString(toXorChars(""));
    String[] parts = new String[2];
    parts[0] = xorToString(toXorChars(""));
    parts[1] = xorToString(toXorChars(""));
    separators = parts;
    QResourceManager rm = QResourceManager.getInstance();
    displayName = rm.getString(xorToString(toXorChars("")));
    rm = QResourceManager.getInstance();
    icon = rm.getImage(xorToString(toXorChars("")));
  }
  
  /**
   * Order matters here because getKeyText joins the codes in list order.
   */
  private List<Integer> keyCodes = new LinkedList<Integer>();
  
  private List<Property> children = new LinkedList<Property>();
  
  /**
   * A null value means the text must be rebuilt. The field is transient, so it is skipped by Java
   * serialization.
   */
  private transient String cachedText;
  
  @Override
  public Object clone()
  {
	int mode = Property.mode;
    KeyStrokeItem object = (KeyStrokeItem)super.clone();
    // The clone gets its own list holding new Integer copies, so adding codes to the clone leaves
    // this item's list alone.
    object.keyCodes = new LinkedList<Integer>();
    for (Iterator iKeyCode = keyCodes.iterator(); iKeyCode.hasNext();) {
      Integer keyCode = (Integer)iKeyCode.next();
      if (mode != 0) {
        return object;
      }
      object.keyCodes.add(new Integer(keyCode.intValue()));
      if (mode != 0) {
        break;
      }
    }
    return object;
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
    // Built from the display name, the first separator and the joined key text.
    return displayName + separators[0] + getKeyText();
  }
  
  @Override
  public Icon getIcon()
  {
    return icon;
  }
  
  public List<Integer> getKeyCodes()
  {
    // Returns the live list, not a copy.
    return keyCodes;
  }
  
  public void setKeyCodes(List<Integer> keyCodes)
  {
    this.keyCodes = keyCodes;
    
    // Dropping the cache makes the next getKeyText rebuild the text from the new list.
    cachedText = null;
  }
  
  public void addKeyCode(int keyCode)
  {
    keyCodes.add(new Integer(keyCode));
  }
  
  public String getKeyText()
  {
	int mode = Property.mode;
	StringBuffer bfrText = null;
	Iterator iKeyCode = null;
	Integer keyCode = null;
	if (cachedText == null) {
      bfrText = new StringBuffer();
      // The second separator goes only between entries, because it is appended only when the
      // buffer already has text. For example, codes 17 and 65 become KeyEvent.getKeyText(17), the
      // separator, then KeyEvent.getKeyText(65). An empty list yields and caches an empty string.
      for (iKeyCode = keyCodes.iterator(); iKeyCode.hasNext();) {
        keyCode = (Integer)iKeyCode.next();
        if (mode != 0) {
          return cachedText;
        }
        if (bfrText.length() != 0) {
          bfrText.append(separators[1]);
        }
        bfrText.append(KeyEvent.getKeyText(keyCode.intValue()));
        if (mode != 0) {
          break;
        }
      }
      
      cachedText = bfrText.toString();
    }
    return cachedText;
  }
  
  @Override
  public List<Property> getChildren()
  {
    return children;
  }
  
  @Override
  public void setChildren(List<Property> children)
  {
	int mode = Property.mode;
    this.children = children;
    // Each child gets the context this item has at the moment of the call.
    for (Iterator iChild = this.children.iterator(); iChild.hasNext();) {
      Property child = (Property)iChild.next();
      child.setContext(getContext());
      if (mode != 0) {
        break;
      }
    }
  }
  
  @Override
  public void writeItem(DocumentItem context, Element element)
  {
	int mode = Property.mode;
	Element childrenElement = null;
	Iterator iChild = null;
	Element child = null;
	// The element is renamed whatever name the caller gave it.
	element.setName(tagName);
    element.setAttribute(keysAttribute, XmlUtils.collectionToString(getKeyCodes()));
    childrenElement = new Element(childrenTag);
    element.addContent(childrenElement);
    for (iChild = children.iterator(); iChild.hasNext();) {
      Property childProperty = (Property)iChild.next();
      // Each child element is created with the child's own XML name and attached before the child
      // writes into it.
      child = new Element(childProperty.getXmlName());
      childrenElement.addContent(child);
      childProperty.writeItem(context, child);
      if (mode != 0) {
        break;
      }
    }
  }
  
  @Override
  public void readItem(DocumentItem context, Element element) throws Exception
  {
	int mode = Property.mode;
	String keysText = null;
	String[] keys = null;
	Element childrenElement = null;
	List nodes = null;
	Iterator iNode = null;
	Element node = null;
	Property child = null;
	// The old codes are discarded first, so a missing keys attribute leaves an empty list. A
	// non-numeric entry makes Integer.valueOf throw NumberFormatException, which readItem passes
	// on.
	keyCodes = new LinkedList<Integer>();
    keysText = element.getAttributeValue(keysAttribute);
    resetChildren: {
      if (keysText != null) {
        keys = XmlUtils.splitChars(keysText);
        for (int i = 0; i < keys.length; i++) {
          keyCodes.add(Integer.valueOf(keys[i]));
          if (mode != 0) {
            break resetChildren;
          }
        }
      }
      children = new LinkedList<Property>();
    }
    // With no children element, the children list stays empty.
    childrenElement = element.getChild(childrenTag);
    if (childrenElement != null) {
      nodes = childrenElement.getChildren();
      if (nodes != null) {
        iNode = nodes.iterator();
        do {
          if (!iNode.hasNext()) {
            return;
          }
          node = (Element)iNode.next();
          // Element names for which create returns null are skipped without error.
          child = create(node.getName());
          if (child != null) {
            child.readItem(context, node);
            children.add(child);
          }
        } while (mode == 0);
      }
    }
  }
  
  // Flips the first character of a single-character key before unmasking.
  private static char[] toXorChars(String s) {
    // Only one-character input is changed here. Longer input passes through as it is, to be
    // unmasked by xorToString.
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x61;
    }
    return cs;
  }
  
  // Decodes an obfuscated key with a repeating five-value XOR mask.
  private static String xorToString(char[] cs) {
      for (int pos = 0; pos < cs.length; pos++) {
        char c = cs[pos];
        int mask;
        // The mask repeats every five positions; for example, position 7 uses the case 2 mask.
        switch (pos % 5) {
        case 0: 
          mask = 123;
          break;
        case 1: 
          mask = 91;
          break;
        case 2: 
          mask = 94;
          break;
        case 3: 
          mask = 35;
          break;
        default: 
          mask = 97;
        }
        
        cs[pos] = (char)(c ^ mask);
      }
      
      // The array is changed in place. Interning makes equal results share one pooled String
      // instance.
      return new String(cs).intern();
    }
}
