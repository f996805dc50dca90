package com.lorrodor.shasta.update;

import com.lorrodor.shasta.dialog2.TextNode;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class ScheduleEntry implements Comparable { 
   /**
    * An XML Namespace to identify the schedule entry schema.
    */
   static final Namespace namespace;
   
   /**
    * An XML Namespace to identify information specific to the standard schema.
    */
   static final Namespace schemaNamespace;
   
   /**
    * The schema location written on the root element, qualified by
    * <code>schemaNamespace</code>.
    */
   static final String schemaLocation;

   /**
    * The name of this schedule.
    */
   private String name;
   
   /**
    * The comment for this schedule.
    */
   private String note;

   /**
    * The location of this schedule.
    */
   private String location;
   
   /**
    * True if this schedule entry is enabled.
    */
   private boolean enabled;
   
   /**
    * The priority for this schedule. Entries are ordered by it, highest first.
    */
   private DateValue priority;
   
   /**
    * The content text for this file.
    */
   private String text;
   
   /**
    * The list of ScheduleItem objects which schedule various update activities.
    */
   private LinkedList items;

   private static final String[] strings;

   static {
      schemaLocation = xorToString(toXorChars(""));
      strings = new String[] {
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
         xorToString(toXorChars("")),
      };
      namespace = Namespace.getNamespace(xorToString(toXorChars("")), xorToString(toXorChars("")));
      schemaNamespace = Namespace.getNamespace(xorToString(toXorChars("")), xorToString(toXorChars("")));
   }


   /**
    * Create a ScheduleEntry.
    */
   public ScheduleEntry() {
      super();
   }
   
   /**
    * Load this schedule entry from the specified file.
    * 
    * @param file The file to load from.
    * @exception Exception 
    */
   public void loadFile(File file) throws Exception {
      // Load the file.
      SAXBuilder builder = new SAXBuilder(false);
      Document document = builder.build(file);
      
      // Load the entry
      readElement(document.getRootElement());
   }
   
   /**
    * Load this schedule entry from a JDOM element.
    * 
    * @param element The Element to load from.
    * @exception Exception 
    */
   @SuppressWarnings("unchecked")
   public void readElement(Element element) throws Exception {
      boolean abort = UpdateChecker.checkFlag;

      if (!element.isRootElement()) {
         // This is not a root element, so read attributes.
         name     = XmlUtils.getAttributeString(element, strings[0], "");
         note     = XmlUtils.getAttributeString(element, strings[5], "");   
         location = XmlUtils.getAttributeString(element, strings[3], "");   
         enabled  = XmlUtils.getAttributeBoolean(element, strings[6], true);   
         priority = new DateValue();

         String _priority = element.getAttributeValue(strings[7]);
         if (_priority != null) {
            priority.parse(_priority);
         }
      }

      // Load the content text of this file.
      Element contentElement = element.getChild(strings[2]);
      text = contentElement.getTextTrim(); 
         
      // Load the contained ScheduleItem objects.
      items = new LinkedList();
      List itemElements = element.getChildren(strings[1]);
      if (itemElements != null) {
         for (Iterator iterator = itemElements.iterator(); iterator.hasNext();) {
            // Load the schedule item from the element.
            Element itemElement = (Element) iterator.next();
            TextNode si = new TextNode();
            si.readText(itemElement);
            
            // Add this item to the list.
            items.add(si);
            if (abort) {
               // Stop after one item when the abort flag is set.
               break;
            }
         }
      }
   }

   /**
    * Get this object as an XML element.
    * 
    * @param element The element to modify with the schedule entry data.
    * @exception Exception 
    */
   public void writeElement(Element element) throws Exception {
      boolean abort = UpdateChecker.checkFlag;

      if (element.isRootElement()) {
         // This element is the root of the document, so write namespace 
         // declaration and the schema location.
         element.addNamespaceDeclaration(schemaNamespace);
         element.addNamespaceDeclaration(namespace);
         element.setAttribute(strings[4], schemaLocation, schemaNamespace);         
      }

      if (!element.isRootElement() || abort) {
         // This is not the root element, so add the element attributes.
         element.setAttribute(strings[0], name);
         element.setAttribute(strings[5], note);
         element.setAttribute(strings[3], location);
         element.setAttribute(strings[6], Boolean.toString(enabled));
         element.setAttribute(strings[7], priority.toString());
      }
      
      // Add the content text of this entry.
      Element textElement = new Element(strings[2]);
      textElement.addContent(new CDATA(text));
      element.addContent(textElement);

      // Add the contained ScheduleItem objects.
      Iterator iterator = items.iterator();      
      while (iterator.hasNext()) {
         TextNode si = (TextNode) iterator.next();

         // Add the item to this entry.
         Element itemElement = new Element(strings[1]);
         element.addContent(itemElement);
         si.writeText(itemElement);
         
         if (abort) {
            // Stop after one item when the abort flag is set.
            break;
         }
      }
   }
   
   /**
    * Implement the compareTo() method to allow comparisons to be made to other
    * ScheduleEntry objects.  
    * 
    * @param object The ScheduleEntry object to compare to.
    * @return An integer indicating whether this object is "greater than" or 
    *         "less than" <code>object</code>.
    */
   public int compareTo(Object object) {      
      ScheduleEntry se = (ScheduleEntry) object;
      int result       = 0;      

      result = priority.compareTo(se.priority) * -1; 
      return result;
   }
   
   /**
    * Gets the enabled.
    * @return Returns a boolean
    */
   public boolean isEnabled() {
      return enabled;
   }
   /**
    * Sets the enabled.
    * @param enabled The enabled to set
    */
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
   /**
    * Gets the location.
    * @return Returns a String
    */
   public String getLocation() {
      return location;
   }
   /**
    * Sets the location.
    * @param location The location to set
    */
   public void setLocation(String location) {
      this.location = location;
   }
   /**
    * Gets the name.
    * @return Returns a String
    */
   public String getName() {
      return name;
   }
   /**
    * Sets the name.
    * @param name The name to set
    */
   public void setName(String name) {
      this.name = name;
   }
   /**
    * Gets the note.
    * @return Returns a String
    */
   public String getNote() {
      return note;
   }
   /**
    * Sets the note.
    * @param note The note to set
    */
   public void setNote(String note) {
      this.note = note;
   }
   /**
    * Sets the items.
    * @param items The items to set
    */
   public void setItems(LinkedList items) {
      this.items = items;
   }
   /**
    * Sets the content text.
    * @param text The text to set
    */
   public void setText(String text) {
      this.text = text;
   }
   /**
    * Gets the items.
    * @return Returns a LinkedList
    */
   public LinkedList getItems() {
      return items;
   }
   /**
    * Gets the content text.
    * @return Returns a String
    */
   public String getText() {
      return text;
   }
   /**
    * Gets the priority.
    * @return Returns a DateValue
    */
   public DateValue getPriority() {
      return priority;
   }
   /**
    * Sets the priority.
    * @param priority The priority to set
    */
   public void setPriority(DateValue priority) {
      this.priority = priority;
   }
   
   private static char[] toXorChars(String str) {
         char[] value = str.toCharArray();
         if (value.length == 1) {
             value[0] ^= 30;
         }
         return value;
   }
    
   private static String xorToString(char[] value) {
         for (int i = 0, count = value.length; count > i; i++) {
             switch (i % 5) {
             case 0:
                 value[i] ^= 109;
                 break;
             case 1:
                 value[i] ^= 023;
                 break;
             case 2:
                 value[i] ^= 30;
                 break;
             case 3:
                 value[i] ^= 073;
                 break;
             default:
                 value[i] ^= 30;
                 break;
             }
         }
         return new String(value).intern();
   }
}
