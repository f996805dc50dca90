/*
 * Holds one named section of a color scheme: a name, an optional owning ColorScheme and an ordered
 * list of ColorSectionBase children. readItem rebuilds the section from a JDOM element, choosing
 * each child's class from its element name and letting that child read the rest. writeItem does
 * the reverse, naming each child element after the child's title. addChild links each child back
 * to this section, both while reading and when called directly.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class SettingsSection implements XmlSerializer
{
  private static final String nullString = "".intern();
  /**
   * sectionString prefixes resource keys in getLabel; attributeString names the XML attribute that
   * holds the section name.
   */
  private static final String sectionString = decode("");
  private static final String attributeString = decode("");
  /**
   * Element names that readItem maps to child classes, plus the toString prefix at index 11.
   */
  private static final String[] strings =
  {
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")
  };

  private ColorScheme document;
  private String name;
  /**
   * Children keep insertion order, which is also the element order in both readItem and writeItem.
   */
  private LinkedList children;
  
  public SettingsSection()
  {
    this(nullString);
  }
  
  public SettingsSection(String name)
  {
    this.name = name;
    this.children = new LinkedList();
  }
  
  public ColorScheme getDocument() 
  {
    return document; 
  }

  public void setDocument(ColorScheme document) 
  {
    this.document = document; 
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getLabel()
  {
    // The label is a resource lookup whose key is the prefix followed by the section name.
    return QResourceManager.getInstance().getString(sectionString + getName());
  }
  
  public void addChild(ColorSectionBase child)
  {
    children.add(child);
    // Sets the child's back-reference so it can reach its section.
    child.setSection(this);
  }

  public ColorSectionBase findChild(Class type)
  {
    for(Iterator iterator = children.iterator(); iterator.hasNext();)
    {
      ColorSectionBase child = (ColorSectionBase)iterator.next();
      // Compares exact classes, so an instance of a subclass of type does not match.
      if(child.getClass() == type)
        return child;
      if(ColorSectionBase.useSchemeColors)
        break;
    }
    
    return null;
  }
  
  public LinkedList getChildren()
  {
    // The live list is returned; additions made through it skip addChild and its back-reference.
    return children;
  }
  
  // **************************************************************************
  // XmlSerializer Interface
  // **************************************************************************
  @Override
  public void readItem(DocumentItem project, Element node) throws Exception
  {
    // Existing children are dropped first, so reading replaces the section's content rather than
    // merging into it.
    children.clear();
    
    name = node.getAttributeValue(attributeString, nullString);

    List nodeChildren = node.getChildren();
    Iterator iterator = nodeChildren.iterator();
    
    while(iterator.hasNext()) 
    {
      Element element = (Element)iterator.next();
      
      String localName = element.getName();
      ColorSectionBase child = null;
      
      if(localName.equals(strings[10]))
        child = new ColorSetting();
      else
      if(localName.equals(strings[1]))
        child = new ChoiceNode();
      else
      if(localName.equals(strings[4]))
        child = new IntSettingNode();
      else
      if(localName.equals(strings[8]))
        child = new GroupNode();
      else
      if(localName.equals(strings[5]))
        child = new ListNode();
      else
      if(localName.equals(strings[2]))
        child = new ClientNode();
      else
      if(localName.equals(strings[0]))
        child = new FilterNode();
      else
      if(localName.equals(strings[7]))
        child = new ItemNode();
      else
      if(localName.equals(strings[6]))
        child = new ObjectSettingNode();
      else
      if(localName.equals(strings[9]))
        child = new ServerNode();
      else
      if(localName.equals(strings[3]))
        child = new TripleValueSetting();
        
      // Elements with unrecognised names are skipped without error.
      if(child != null)
      {
        child.readItem(project, element);
        addChild(child);
      }
      if(ColorSectionBase.useSchemeColors)
        break;
    }
  }

  @Override
  public void writeItem(DocumentItem project, Element node)
  {
    node.setAttribute(attributeString, name);

    Iterator iterator = children.iterator();
    
    while (iterator.hasNext()) 
    {
      ColorSectionBase child = (ColorSectionBase)iterator.next();
      // The child's title becomes the element name, so a child reads back only if its title is one
      // of the names readItem maps.
      Element element = new Element(child.getTitle());
      element.setName(child.getTitle());
      child.writeItem(project, element);
      node.addContent(element);
      if(ColorSectionBase.useSchemeColors)
        break;
    }
  }

  @Override
  public String toString()
  {
    return strings[11] + getName();
  }
  
  // XOR-decodes an encoded string constant
  private static String decode(String encoded)
  {
    // The key cycles through five values by index, so index 5 reuses the key of index 0; the
    // result is interned.
    char[] chars = encoded.toCharArray();
    
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 116;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 104;
          break;
        case 3:
          key = 3;
          break;
        default:
          key = 78;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars).intern();
  }
}
