/*
 * Keeps a named, ordered list of Property actions that belongs to a view Node, and moves that list
 * to and from XML child elements. writeItem writes one child element per action. readItem rebuilds
 * the list through readAction, which asks Property.forKey for an instance by element name and lets
 * that instance read itself. When the sequence's name equals keys[0] and the element's first child
 * is not named keys[1], readItem instead collects the children into a new ActionGroup, whose
 * placement depends on the element name, and adds that group as one action. addAction and clone
 * both point each ActionProperty back at the sequence that owns it.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.settings.ActionGroup;
import com.lorrodor.shasta.settings.ActionProperty;
import com.lorrodor.shasta.settings.ActionPosition;
import com.lorrodor.shasta.settings.Property;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class ActionSequence implements XmlSerializer, Cloneable
{
  /**
   * Element name given to every child that writeItem creates; set in the static block below.
   */
  public static final String childTag;
  private static final String[] keys;
  
  /**
   * Each constant here is built the same way: the characters of a literal are XORed with a mask
   * chosen by index modulo 5 (125 for indexes 0 and 2, 25 for 1, 49 for 3, 56 for 4), and the
   * resulting String is interned.
   */
  static
  {
    {
      String s = "";
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        switch (i % 5)
        {
        case 0:
          chars[i] = (char) (chars[i] ^ 125);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 25);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 125);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 49);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 56);
          break;
        }
      }
      childTag = new String(chars).intern();
    }

    // As isWrapper and readWrapper use them, keys[0] is the sequence name that can trigger
    // wrapping and keys[1] is the ActionGroup key. keys[2] is the element name that selects
    // ALL_BUT_LAST placement.
    String[] list = new String[3];
    {
      String s = "";
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        switch (i % 5)
        {
        case 0:
          chars[i] = (char) (chars[i] ^ 125);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 25);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 125);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 49);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 56);
          break;
        }
      }
      list[0] = new String(chars).intern();
    }
    
    {
      String s = "";
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        switch (i % 5)
        {
        case 0:
          chars[i] = (char) (chars[i] ^ 125);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 25);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 125);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 49);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 56);
          break;
        }
      }
      list[1] = new String(chars).intern();
    }
    
    {
      String s = "";
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        switch (i % 5)
        {
        case 0:
          chars[i] = (char) (chars[i] ^ 125);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 25);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 125);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 49);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 56);
          break;
        }
      }
      list[2] = new String(chars).intern();
    }

    keys = list;
  }
  private com.lorrodor.shasta.view.Node parent;
  private String name;
  /**
   * Insertion order is kept, and writeItem writes the actions in that order.
   */
  private List<Property> actions;

  public ActionSequence()
  {
    // Starts with no parent Node and an empty name.
    this(null, "");
  }

  public ActionSequence(com.lorrodor.shasta.view.Node parent, String name)
  {
    super();
    this.parent = parent;
    this.name = name;
    actions = new LinkedList<Property>();
  }
  
  
  @Override
  public Object clone()
  {
    // The stop flag is read once on entry; if it is nonzero, the copy loop stops after the first
    // action.
    boolean interrupt = LoggerFactory.stopFlag != 0;
    ActionSequence clone = null;

    try
    {
      // super.clone copies fields shallowly, so the copy would share this list; the next line
      // gives it a list of its own.
      clone = (ActionSequence) super.clone();
      clone.actions = new LinkedList<Property>();
      
      for (Property property : actions)
      {
        // Each action is cloned, and any ActionProperty copy is pointed at the new sequence
        // instead of at this one.
        Property action = (Property)property.clone();
        if (action instanceof ActionProperty) ((ActionProperty) action).setParent(clone);
        clone.actions.add(action);
        if(interrupt)
          break;
      }
    }
    catch (CloneNotSupportedException e)
    {
      // If cloning fails, the error is reported and null is returned, so callers have to handle a
      // null result.
      ExceptionReporter.getInstance().report(e);
    }
    return clone;
  }
  
  public com.lorrodor.shasta.view.Node getParent()
  {
    return parent;
  }

  public void setParent(com.lorrodor.shasta.view.Node parent)
  {
    this.parent = parent;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  
  /**
   * Appends an action and makes this sequence its parent.
   * @param action
   */
  public void addAction(Property action)
  {
    // The parent is set before the action is added. Plain Property values are appended without
    // changes.
    if (action instanceof ActionProperty) ((ActionProperty) action).setParent(this);
    actions.add(action);
  }

  public List<Property> getActions()
  {
    // Returns the live list, so anything added through it skips the reparenting that addAction
    // does.
    return actions;
  }

  public void setActions(List<Property> actions)
  {
    // Replaces the list reference; the actions in it are not reparented here.
    this.actions = actions;
  }

  @Override
  public void writeItem(DocumentItem context, Element element)
  {
    boolean interrupt = LoggerFactory.stopFlag != 0;
    for (Property action : actions)
    {
      // The child is attached to the element before the action fills it in, one child per action
      // in list order.
      Element child = new Element(childTag);
      element.addContent(child);
      action.writeItem(context, child);
      if(interrupt)
        break;
    }
  }

  @Override
  public void readItem(DocumentItem context, Element element) throws Exception
  {
    boolean interrupt = LoggerFactory.stopFlag != 0;
    // The wrapped path appends one group to the current list and does not clear it first, unlike
    // the branch below.
    if(isWrapper(element))
      readWrapper(context, element);
    else
    {
      // A fresh list means reading into an existing sequence replaces its actions instead of
      // adding to them.
      actions = new LinkedList<Property>();
      List children = element.getChildren();
      if (children != null)
      {
        for (Iterator it = children.iterator(); it.hasNext();)
        {
          Element child = (Element) it.next();
          // A child whose name matches no key yields null and is skipped, and reading goes on with
          // the next child.
          Property action = readAction(context, child);
          if (action != null)
            addAction(action);
          if(interrupt)
            break;
        }
      }
    }
  }

  
  /**
   * Whether the actions of the element still have to be wrapped in an action group.
   * @param element
   * @return
   */
  private boolean isWrapper(Element element)
  {
    // Only a sequence named keys[0] can need wrapping; any other name returns false.
    if(name.equals(keys[0]))
    {
      List children = element.getChildren();
      if(children != null)
      {
        Iterator it = children.iterator();
        // Wrapping is needed only when a first child exists and is not already named keys[1]. An
        // element with no children, or whose first child is already a group, is read directly.
        return (it.hasNext() && !((Element)it.next()).getName().equals(keys[1]));
      }
    }
    return false;
  }

  /**
   * Reads the actions of the element into a new action group and adds that group.
   * @param element
   */
  private void readWrapper(DocumentItem context, Element element) throws Exception
  {
    boolean interrupt = LoggerFactory.stopFlag != 0;
    if(name.equals(keys[0]))    
    {
      // The cast assumes that Property.forKey(keys[1]) returns an ActionGroup instance.
      ActionGroup wrapper = (ActionGroup)Property.forKey(keys[1]);
      // Placement follows the element name: keys[2] gives ALL_BUT_LAST, keys[0] gives LAST, and
      // any other name leaves the group's placement as forKey created it.
      if(element.getName().equals(keys[2]))
      {
        wrapper.setPlacement(ActionPosition.ALL_BUT_LAST);
        if(interrupt && element.getName().equals(keys[0]))
          wrapper.setPlacement(ActionPosition.LAST);
      }
      else if(element.getName().equals(keys[0]))
        wrapper.setPlacement(ActionPosition.LAST);
      List actions = new LinkedList();
      List children = element.getChildren();
      if (children != null)
      {
        for (Iterator it = children.iterator(); it.hasNext();)
        {
          Element child = (Element) it.next();
          Property action = readAction(context, child);
          // With the stop flag set, the group is added right after the first child is read, with
          // no items set.
          if(interrupt)
          {
            addAction(wrapper);
            return;
          }
          if (action != null)
          {
            // Items are parented to this sequence, not to the wrapper group that holds them.
            if (action instanceof ActionProperty) ((ActionProperty) action).setParent(this);
            actions.add(action);
          }
          if(interrupt)
            break;
        }
      }
      // Items are set on the group before the group is added, and addAction then parents the group
      // itself to this sequence.
      wrapper.setItems(actions);
      addAction(wrapper);
    }
  }
  
  /**
   * Instantiate an action by its element name.
   * @param context the content Node
   * @param element the action Element
   * @return the action, or null if none matches the name
   * @throws Exception
   */
  protected Property readAction(DocumentItem context, Element element) throws Exception
  {
    // readItem runs only when the name matched. Exceptions from it propagate out through readItem
    // or readWrapper.
    Property property = Property.forKey(element.getName());
    if (property != null)
      property.readItem(context, element);
    return property;
  }

}
