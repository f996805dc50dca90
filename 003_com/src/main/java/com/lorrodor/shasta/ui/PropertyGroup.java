/*
 * A composite property that pairs a Described enum value, the mode, with an ordered list of child
 * properties. writeItem stores the mode's name() in an attribute and nests each child under a
 * children element. readItem maps that name back through parseMode and rebuilds the children with
 * create, keyed by element name. getDescription and writeItem both dereference the mode, so it
 * must be set, through the second constructor, setMode or readItem, before either runs.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class PropertyGroup
  extends CompositeProperty
{
  public static final String tagName;
  public static final String displayName;
  public static final Icon icon;
  public static final String modeAttribute;
  public static final String childrenTag;
  private static final String separator;
  
  static
  {
    separator = xorToString(toXorChars(""));
    childrenTag = xorToString(toXorChars(""));
    tagName = xorToString(toXorChars(""));
    modeAttribute = xorToString(toXorChars(""));
    QResourceManager rm = QResourceManager.getInstance();
    displayName = rm.getString(xorToString(toXorChars("")));
    rm = QResourceManager.getInstance();
    icon = rm.getImage(xorToString(toXorChars("")));
  }
  
  private Described mode;
  private List<Property> children;
  
  /**
   * Leaves the mode null, so setMode or readItem must run before the description or XML output is
   * asked for.
   */
  public PropertyGroup() {
    children = new LinkedList<Property>();
  }
  
  public PropertyGroup(Described mode, LinkedList<Property> children) {
    this.mode = mode;
    // Stores the given list directly and, unlike setChildren, does not push this group's context
    // into the children.
    this.children = children;
  }
  
  @Override
  public Object clone()
  {
    // Only narrows the type of the superclass copy; nothing is copied here.
    return (PropertyGroup)super.clone();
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
    // Built from the display name, the separator and the mode's own description.
    return displayName + separator + mode.getDescription();
  }
  
  @Override
  public Icon getIcon()
  {
    return icon;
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
    for (Iterator iChild = this.children.iterator(); iChild.hasNext();) {
      Property child = (Property)iChild.next();
      // Each child gets the context this group has at the time of the call.
      child.setContext(getContext());
      if (mode != 0) {
        break;
      }
    }
  }
  
  public Described getMode()
  {
    return mode;
  }
  
  public void setMode(Described mode)
  {
    this.mode = mode;
  }
  
  @Override
  public void writeItem(DocumentItem context, Element element)
  {
	int mode = Property.mode;
	Element childrenElement = null;
	Iterator iChild = null;
	Element child = null;
	element.setName(tagName);
    // The mode is written by its enum constant name, which parseMode matches exactly when reading.
    element.setAttribute(modeAttribute, this.mode.name());
    childrenElement = new Element(childrenTag);
    element.addContent(childrenElement);
    for (iChild = children.iterator(); iChild.hasNext();) {
      Property childProperty = (Property)iChild.next();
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
	Element childrenElement = null;
	List nodes = null;
	Iterator iNode = null;
	Element node = null;
	Property child = null;
	String modeText = element.getAttributeValue(modeAttribute);
    this.mode = parseMode(modeText);
    
    // Old children are discarded before reading. A missing children element leaves the list empty.
    children = new LinkedList<Property>();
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
          // Element names for which create returns null are dropped without error.
          child = create(node.getName());
          if (child != null) {
            child.readItem(context, node);
            children.add(child);
          }
        } while (mode == 0);
      }
    }
  }
  
  private Described parseMode(String modeText) {
	int mode = Property.mode;
	// A linear scan over every Described constant that compares each name() with the attribute
	// text. A null attribute never matches, so the method returns null and the group is left
	// without a mode.
	Described[] supportedModes = Described.values();
	int count = supportedModes.length;
	int index = 0;
    while (index < count) {
      Described supported = supportedModes[index];
      if (supported.name().equals(modeText)) {
        return supported;
      }
      index++;
      if (mode != 0) {
        break;
      }
    }
    
    return null;
  }
  
  // Flips the first character of a single-character key before unmasking.
  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    // Only one-character input is changed; all other input goes straight to xorToString.
    if (cs.length == 1) {
      cs[0] ^= 0x3b;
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
          mask = 32;
          break;
        case 1: 
          mask = 61;
          break;
        case 2: 
          mask = 18;
          break;
        case 3: 
          mask = 57;
          break;
        default: 
          mask = 59;
        }
        
        cs[pos] = (char)(c ^ mask);
      }
      
      // Interning lets equal results share one pooled String instance.
      return new String(cs).intern();
    }
}
