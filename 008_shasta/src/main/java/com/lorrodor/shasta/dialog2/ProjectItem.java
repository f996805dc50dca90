/*
 * Base type for the items shown in the project dialogs. Each item has a display name and an id
 * that is generated on creation, and both are stored as attributes of a JDOM element. Equality
 * goes by class and id, and ordering goes by the subclass's type number and then by name.
 * Subclasses add their own persistence by calling load and save here before handling their own
 * attributes. The static block unmasks four texts: the first two surround the name and id in
 * toString, and the last two are the attribute names.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.UuidPrinter;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ProjectItem implements Cloneable, Comparable
{
 /**
  * Shared by all items and read by the item manager dialog to relax its checks.
  */
 public static boolean debugMode;
 private static final String[] strings;
 private String name;
 private String id;
 static
  {
   String[] encoded;
   String[] decoded;
   char[] chars;
   int key;
   encoded = new String[] {"", "", "", ""};
   decoded = new String[encoded.length];
   // each text is XOR-masked with a repeating five-value key
   for (int index = 0; index < encoded.length; index ++)
   {
    chars = encoded[index].toCharArray ();
    for (int position = 0; position < chars.length; position ++)
    {
     switch (position % 5)
     {
      case 0:
       key = 36;
       break;
      case 1:
       key = 103;
       break;
      case 2:
       key = 119;
       break;
      case 3:
       key = 7;
       break;
      default:
       key = 116;
       break;
      }
     chars[position] = (char) (chars[position] ^ key);
     }
    decoded[index] = new String (chars).intern ();
    }
   strings = decoded;
   }
 public ProjectItem ()
 {
  this ("");
  }
 public ProjectItem (String name)
 {
  this.name = name;
  // Every new item gets a fresh id; load replaces it with the stored id when one is present.
  this.id = UuidPrinter.nextUuid ();
  }
 public String getName ()
 {return name;}
 public void setName (String name)
 {this.name = name;}
 public String getId ()
 {return id;}
 @Override
 public Object clone ()
 {
  Object clone;
  clone = null;
  // If Object.clone throws, null is returned; otherwise the copy is shallow and shares the name
  // and id strings.
  try {clone = super.clone ();}
  catch (CloneNotSupportedException exception) {}
  return clone;
  }
 @Override
 public boolean equals (Object item)
 {
  ProjectItem projectItem;
  if (item == null)
   return false;
  if (this == item)
   return true;
  if (! (this.getClass ().equals (item.getClass ())))
   return false;
  if (item instanceof ProjectItem)
  {
   projectItem = (ProjectItem) item;
   // Two items of the same class are equal when their ids match ignoring case, whatever their
   // names are.
   return (getId ().equalsIgnoreCase (projectItem.getId ()));
   }
  return false;
  }
 @Override
 public int compareTo (Object item)
 {
  int result;
  if (item instanceof ProjectItem)
  {
   // For example, an item of type 1 sorts before an item of type 2 regardless of their names;
   // items of equal type compare their names ignoring case, and an argument that is not a
   // ProjectItem gives 1.
   if (getType () == ((ProjectItem) item).getType ())
    result = getName ().compareToIgnoreCase (((ProjectItem) item).getName ());
   else if (getType () < ((ProjectItem) item).getType ())
    result = -1;
   else if (getType () > ((ProjectItem) item).getType ())
    result = 1;
   else
    result = 1;
   }
  else
   result = 1;
  return result;
  }
 public void load (Element element)
 {
  // A missing name becomes the empty string, and a missing or empty id is replaced by a newly
  // generated one.
  name = XmlUtils.getAttributeString (element, strings[2], "");
  id = XmlUtils.getAttributeString (element, strings[3], "");
  if (id.equals (""))
   id = UuidPrinter.nextUuid ();
  }
 public void save (Element element)
 {
  // A null name is left out, while the id is written every time.
  if (name != null)
   element.setAttribute (strings[2], name);
  element.setAttribute (strings[3], id);
  }
 abstract public boolean edit (Window window);
 abstract public int getType ();
 abstract public Icon getIcon ();
 abstract public Icon getSelectedIcon ();
 abstract public String getDisplayPath ();
 @Override
 public String toString ()
 {return (strings[0] + this.getName () + strings[1] + this.getId ());}
 }
