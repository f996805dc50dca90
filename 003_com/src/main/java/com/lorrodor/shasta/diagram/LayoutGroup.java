/*
 * A group node holding a row of title text items plus three persisted action bars (primary,
 * secondary, footer) whose cues point at those items by id. initialize attaches the group to the
 * page's document and places it first on the page. createLabels then builds the titles and their
 * cues. addItem, removeItem and removeChild keep the items list in step with the node children.
 * writeItem and readItem store the gap options, the collapsed flag and the bars, while
 * writeChildren and readChildren store the items under a separate items element.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.ui.PropertyGroup;
import com.lorrodor.shasta.ui.NamedCue;
import com.lorrodor.shasta.ui.NullNode;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.FitToParentBehavior;
import com.lorrodor.shasta.layout.MinDurationRule;
import com.lorrodor.shasta.layout.ResetOriginBehavior;
import com.lorrodor.shasta.layout.ResetRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextFormatter;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class LayoutGroup extends GroupItem
{
   /**
    * Attribute names and element tags used by writeItem, readItem, writeChildren and readChildren;
    * every one is assigned in the static block.
    */
   public static final String ATTR_GAP_X;

   public static final String ATTR_GAP_Y;

   public static final String ATTR_GAP_Z;

   public static final String PRIMARY_TAG;

   public static final String SECONDARY_TAG;

   public static final String TERTIARY_TAG;

   public static final String FOOTER_TAG;

   public static final String ITEMS_TAG;

   public static final String COLLAPSED_ATTR;

   /**
    * Horizontal gap left between the right edge of one title and the left edge of the next in
    * createLabels.
    */
   private static final int ITEM_SPACING = 10;

   /**
    * The three gaps are only stored and persisted here; initialize sets gapY to 1 and gapX to 3,
    * and readItem falls back to 0 when an attribute is missing.
    */
   private int gapX = 0;

   private int gapY = 0;

   private int gapZ = 0;

   /**
    * Each bar is built with this group as owner and one of the tag constants.
    */
   private ActionGroup primaryBar = new ActionGroup(this, PRIMARY_TAG);

   private ActionGroup secondaryBar = new ActionGroup(this, SECONDARY_TAG);

   private ActionGroup tertiaryBar = new ActionGroup(this, TERTIARY_TAG);

   private ActionGroup footerBar = new ActionGroup(this, FOOTER_TAG);

   /**
    * Ordered nodes that count as this group's items; addItem, removeItem, removeChild and
    * readChildren keep it in step with the children, and clone rebuilds it by id.
    */
   private LinkedList items = new LinkedList();

   /**
    * When true, createLabels builds no title items and only appends null nodes to the primary and
    * secondary bars.
    */
   private boolean collapsed;

   /**
    * Style ids given to the titles in createLabels: index 2 for the first, 0 for the second, 1 for
    * the third.
    */
   private static final String[] TITLE_ARGS;

   /**
    * Resource strings shared by every instance: the titles become item names and the tooltips item
    * text in createLabels, and titleFormat drives getDisplayName.
    */
   private static final String firstTitle;

   private static final String secondTitle;

   private static final String thirdTitle;

   private static final String firstTooltip;

   private static final String secondTooltip;

   private static final String thirdTooltip;

   private static final String titleFormat;

   /**
    * One ResetRule shared by all groups, returned by getDefaultStyle, so every LayoutGroup hands
    * out the same object.
    */
   private static final Constraint commandFactory;
   
   
   /**
    * Runs once at class load, before any constructor, so the tag constants already hold values
    * when the instance field initializers build the bars with them.
    */
   static
   {
      ITEMS_TAG = decode(unmask(""));
      FOOTER_TAG = decode(unmask(""));
      TERTIARY_TAG = decode(unmask(""));
      ATTR_GAP_X = decode(unmask(""));
      SECONDARY_TAG = decode(unmask(""));
      PRIMARY_TAG = decode(unmask(""));
      COLLAPSED_ATTR = decode(unmask(""));
      ATTR_GAP_Y = decode(unmask(""));
      ATTR_GAP_Z = decode(unmask(""));

      String[] titleArgs = new String[3];
      titleArgs[0] = decode(unmask(""));
      titleArgs[1] = decode(unmask(""));
      titleArgs[2] = decode(unmask(""));
      TITLE_ARGS = titleArgs;

      // load resource strings
      firstTitle = QResourceManager.getInstance().getString(decode(unmask("")));
      secondTitle = QResourceManager.getInstance().getString(decode(unmask("")));
      thirdTitle = QResourceManager.getInstance().getString(decode(unmask("")));
      firstTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
      secondTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
      thirdTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
      titleFormat = QResourceManager.getInstance().getString(decode(unmask("")));
      commandFactory = new ResetRule();
   }


   public LayoutGroup()
   {
      // A new group starts with FitToParentBehavior; the title items made in createLabels get
      // ResetOriginBehavior instead.
      setConstraint(new FitToParentBehavior());
   }


   /**
    * super.clone copies fields shallowly, so the bars and items list would be shared with the
    * original; each bar is cloned and re-owned by the copy, and items is rebuilt from the copy's
    * own nodes.
    */
   @Override
   public Object clone()
   {
      boolean bQuit = Page.quickMode;

      // Default copy
      LayoutGroup copy = (LayoutGroup)super.clone();

      // Deep copy primary bar
      copy.primaryBar = (ActionGroup)primaryBar.clone();
      copy.primaryBar.setOwner(copy);

      // Deep copy secondary bar
      copy.secondaryBar = (ActionGroup)secondaryBar.clone();
      copy.secondaryBar.setOwner(copy);

      // Deep copy footer bar
      copy.footerBar = (ActionGroup)footerBar.clone();
      copy.footerBar.setOwner(copy);

      // Find each item's clone
      copy.items = new LinkedList();
      for(Iterator i = items.iterator(); i.hasNext();)
      {
         TextViewlet child = (TextViewlet)i.next();
         if(bQuit) return(copy);
         // The clone of each original item is found in the copy's tree by id, so the list refers
         // to copied nodes; an item with no match is left out.
         Node item = copy.findById(child.getId());
         if(item != null) copy.items.add(item);
         if(bQuit) break;
      }

      return(copy);
   }


   /**
    * Casts the page's document to PageDocument, so a page with another document type fails here
    * with ClassCastException; inserting at index 0 makes the group the page's first child.
    */
   public void initialize(Page page)
   {
      // attach to model
      PageDocument model = (PageDocument) page.getDocument();
      attachTo(model);

      // set initial options
      setGapY(1);
      setGapX(3);

      // add to viewer
      page.insertChild(this, 0);
   }


   /**
    * Builds three titles left to right on row ty, each laid out before its width places the next;
    * with tx 20 and a first width of 80 the second starts at 20 + 80 + 10 = 110.
    */
   public void createLabels(Page page, int tx, int ty)
   {
      // attach to model
      PageDocument model = (PageDocument) page.getDocument();

      // create title items
      if(!isCollapsed())
      {
         // add first text to new title group
         TextViewlet first = new TextViewlet();
         first.attachTo(model);
         // addItem inserts at child index 0, so after all three calls the third title is the first
         // child while items keeps creation order.
         addItem(first);

         // set initial values
         first.setName(firstTitle);
         first.setText(firstTooltip);
         first.setStyleId(TITLE_ARGS[2]);
         first.applyDefaults();
         first.relayout(true, 100);
         first.setX(tx);
         first.setY(ty);
         first.setConstraint(new ResetOriginBehavior());

         // add second text to new title group
         TextViewlet second = new TextViewlet();
         second.attachTo(model);
         addItem(second);

         // set initial values
         second.setName(secondTitle);
         second.setText(secondTooltip);
         second.setStyleId(TITLE_ARGS[0]);
         second.applyDefaults();
         second.relayout(true, 100);
         second.setX(first.getX() + first.getWidth() + ITEM_SPACING);
         second.setY(ty);
         second.setConstraint(new ResetOriginBehavior());

         // add third text to new title group
         TextViewlet third = new TextViewlet();
         third.attachTo(model);
         addItem(third);

         // set initial values
         third.setName(thirdTitle);
         third.setText(thirdTooltip);
         third.setStyleId(TITLE_ARGS[1]);
         third.applyDefaults();
         third.relayout(true, 100);
         third.setX(second.getX() + second.getWidth() + ITEM_SPACING);
         third.setY(ty);
         third.setConstraint(new ResetOriginBehavior());

         // add first cue to cue bar
         NamedCue cue = new NamedCue(first.getId());
         cue.setFormat(new MinDurationRule());
         getPrimaryBar().addAction(cue);

         // add first null node
         getPrimaryBar().addAction(new NullNode());

         // add second cue to cue bar
         cue = new NamedCue(second.getId());
         cue.setFormat(new MinDurationRule());
         getSecondaryBar().addAction(cue);

         // add to group
         LinkedList children = new LinkedList();
         cue = new NamedCue(third.getId());
         cue.setFormat(new MinDurationRule());
         children.add(cue);

         // add all group
         getFooterBar().addAction(new PropertyGroup(Described.ALL, children));

         // add to group
         children = new LinkedList();
         children.add(new NullNode());

         // add last group
         getFooterBar().addAction(new PropertyGroup(Described.LAST, children));
         // Returns here unless Page.quickMode is set; the trailing null nodes below are added when
         // the group is collapsed, or in quick mode after the titles as well.
         if(!Page.quickMode) return;
      }

      // add first null node
      getPrimaryBar().addAction(new NullNode());

      // add second null node
      getSecondaryBar().addAction(new NullNode());
   }


   /**
    * Centers the group inside its parent.
    */
   @Override
   public void center()
   {
      // Integer division truncates; an 800 by 600 parent and a 200 by 100 group give X 300 and Y
      // 250, and a group larger than its parent gets a negative offset.
      Dimension proxySize = getParent().getSize();
      setX((proxySize.width - getWidth()) / 2);
      setY((proxySize.height - getHeight()) / 2);
   }


   public int getGapX()
   {
      return(gapX);
   }


   public void setGapX(int value)
   {
      gapX = value;
   }


   public int getGapY()
   {
      return(gapY);
   }


   public void setGapY(int value)
   {
      gapY = value;
   }


   public int getGapZ()
   {
      return(gapZ);
   }


   public void setGapZ(int value)
   {
      gapZ = value;
   }


   public boolean isCollapsed()
   {
      return(collapsed);
   }


   public void setCollapsed(boolean value)
   {
      collapsed = value;
   }


   @Override
   public Collection getElementNodes()
   {
      // Only the primary, secondary and footer bars are returned, in that order, in a fresh list
      // each call.
      Collection actionList = new LinkedList();

      // add cue bars
      actionList.add(primaryBar);
      actionList.add(secondaryBar);
      actionList.add(footerBar);

      return(actionList);
   }


   public ActionGroup getPrimaryBar()
   {
      return(primaryBar);
   }


   /**
    * Stores the given bar as is; unlike clone, it does not set this group as the bar's owner.
    */
   public void setPrimaryBar(ActionGroup ActionGroup)
   {
      primaryBar = ActionGroup;
   }


   public ActionGroup getSecondaryBar()
   {
      return(secondaryBar);
   }


   public void setSecondaryBar(ActionGroup barGroup)
   {
      secondaryBar = barGroup;
   }


   public ActionGroup getFooterBar()
   {
      return(footerBar);
   }


   public void setFooterBar(ActionGroup ActionGroup)
   {
      footerBar = ActionGroup;
   }


   public void addItem(Node item)
   {
      // The node is appended to items but inserted as the first child, so the two orders run
      // opposite ways.
      items.add(item);
      insertChild(item, 0);
   }


   public void removeItem(Node item)
   {
      // Drops the node from items first; removeChild then checks items again and may remove this
      // group from its parent if it was the last child.
      items.remove(item);
      removeChild(item);
   }


   public LinkedList getItems()
   {
      return(items);
   }


   /**
    * Removal goes through here so items never keeps a node that is no longer a child; the null
    * check covers a call from a superclass constructor, since field initializers set items only
    * after that constructor returns.
    */
   @Override
   public void removeChild(Node child)
   {
      // remove from the item list as well
      if(items != null)
      {
         if(items.contains(child)) items.remove(child);
      }

      // proceed with default behavior
      super.removeChild(child);

      // if last node is removed - remove group
      if(getChildCount() == 0)
      {
         // Emptying the group through removeItem or removeChild therefore deletes the group itself
         // from its parent.
         Node page = getParent();
         if(page != null) page.removeChild(this);
      }
   }


   /**
    * Gaps are written as decimal strings and collapsed as true or false, matching what readItem
    * parses; each non-null bar goes into its own child element named by its label.
    */
   @Override
   public void writeItem(DocumentItem model, Element element)
   {
      // write default info
      super.writeItem(model, element);

      // write options
      element.setAttribute(ATTR_GAP_X, Integer.toString(getGapX()));
      element.setAttribute(ATTR_GAP_Y, Integer.toString(getGapY()));
      element.setAttribute(ATTR_GAP_Z, Integer.toString(getGapZ()));

      // write attributes
      element.setAttribute(COLLAPSED_ATTR, Boolean.toString(isCollapsed()));

      // write primary bar
      if(primaryBar != null)
      {
         Element barElement = new Element(primaryBar.getLabel());
         primaryBar.writeItem(model, barElement);
         element.addContent(barElement);
      }

      // write secondary bar
      if(secondaryBar != null)
      {
         Element barElement = new Element(secondaryBar.getLabel());
         secondaryBar.writeItem(model, barElement);
         element.addContent(barElement);
      }

      // write footer bar
      if(footerBar != null)
      {
         Element barElement = new Element(footerBar.getLabel());
         footerBar.writeItem(model, barElement);
         element.addContent(barElement);
      }
   }


   @Override
   public void writeChildren(DocumentItem model, Element element)
   {
      // An items element is added whenever items is non-null, even if empty; with Page.quickMode
      // set only the first item is written.
      boolean bQuit = Page.quickMode;

      // write items
      if(items != null)
      {
         Element itemsElement = new Element(ITEMS_TAG);
         element.addContent(itemsElement);

         // write each item
         for(Iterator i = items.iterator(); i.hasNext();)
         {
            Node child = (Node)i.next();
            writeChildNode(model, itemsElement, child);
            if(bQuit) break;
         }
      }
   }


   /**
    * Missing attributes fall back to 0 for each gap and false for collapsed, so reading also
    * replaces values set by initialize; a bar whose element is absent is left unchanged.
    */
   @Override
   public void readItem(DocumentItem model, Element element) throws Exception
   {
      // read default info
      super.readItem(model, element);

      // read options
      setGapX(
         XmlUtils.getAttributeInt(element, ATTR_GAP_X, 0));
      setGapY(
         XmlUtils.getAttributeInt(element, ATTR_GAP_Y, 0));
      setGapZ(
         XmlUtils.getAttributeInt(element, ATTR_GAP_Z, 0));

      // read attributes
      setCollapsed(
         XmlUtils.getAttributeBoolean(element, COLLAPSED_ATTR,
            false));

      // read primary actions
      Element barElement = element.getChild(primaryBar.getLabel());
      if(barElement != null)
         primaryBar.readItem(model, barElement);

      // read secondary actions
      barElement = element.getChild(secondaryBar.getLabel());
      if(barElement != null)
         secondaryBar.readItem(model, barElement);

      // read tertiary actions
      barElement = element.getChild(tertiaryBar.getLabel());
      if(barElement != null) footerBar.readItem(model, barElement);

      // read footer actions
      barElement = element.getChild(footerBar.getLabel());
      if(barElement != null) footerBar.readItem(model, barElement);
   }


   @Override
   public void readChildren(DocumentItem model, Element element)
      throws Exception
   {
      // Items are rebuilt in XML order with readChildNode, with this group passed as parent, and
      // appended to items; with Page.quickMode set only the first is read.
      boolean bQuit = Page.quickMode;

      // read items
      Element itemsElement = element.getChild(ITEMS_TAG);
      if(itemsElement != null)
      {
         // iterate through item list
         for(Iterator i = itemsElement.getChildren().iterator(); i.hasNext();)
         {
            // create item from xml
            Element itemElement = (Element)i.next();
            Node item = readChildNode(model, this, itemElement);
            items.add(item);
            if(bQuit) break;
         }
      }
   }


   @Override
   public String getDisplayName()
   {
      // titleFormat receives the caption as argument 0 and the length, formatted by
      // TextFormatter.formatSecondsFraction, as argument 1.
      String name = MessageFormat.format(titleFormat, getCaption(), TextFormatter.formatSecondsFraction(getLength()));
      return(name);
   }


   @Override
   public Constraint getDefaultStyle()
   {
      return(commandFactory);
   }


   /*
    * Prepares a masked string literal for decoding.
    */
   private static char[] unmask(String value)
   {
      // Only a one-character input is XORed with 0x3f here, so such a value is changed twice, once
      // here and once in decode; longer inputs pass through unchanged.
      char[] chars = value.toCharArray();
      if(chars.length == 1) chars[0] ^= 0x3f;
      return(chars);
   }


   /*
    * Decodes a masked string literal.
    */
   private static String decode(char[] chars)
   {
      // Each character is XORed in place with one of five keys chosen by its position modulo 5;
      // index 7 uses 7 % 5 = 2 and key 105, and interning lets equal results share one String
      // instance.
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 94;
               break;
            case 1:
               key = 116;
               break;
            case 2:
               key = 105;
               break;
            case 3:
               key = 72;
               break;
            default:
               key = 63;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return(new String(chars).intern());
   }
}
