/*
 * Groups ItemViewlet children into one diagram node that cannot be resized or edited, and keeps
 * each child's coordinates relative to the group's top-left corner. Adding or removing items calls
 * updateBounds, which moves the group to the smallest child corner, shifts the children to match,
 * and derives width, height and total length from them. itemAt maps a running length position to a
 * child, and paint uses it to draw that child's cached image or a gray box. The expanded flag is
 * stored as an XML attribute. When Page.quickMode is set, most loops stop after their first
 * element.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ToolsMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.SpacingRule;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class ItemGroup extends Node {

  /**
   * Set once in the static block at the end of the class and returned by getTitle.
   */
  public static final String title;
  public static final String description;
  /**
   * Written and read as an attribute by writeItem and readItem, with false as the default.
   */
  private boolean expanded = false;

  private static final String countLabel;
  private static final LinkType factory;

  private static final String countPrefix;
  private static final String expandedKey;
  
  public static final Icon icon;
  public static final Icon hoverIcon;
  public static final Icon pressedIcon;

  public ItemGroup()
  {
    // No children exist yet, so this zeroes position, size and length.
    updateBounds();
    setResizable(false);
    setEditable(false);
    setMinimumSize(new java.awt.Dimension(300, 0));
    setConstraint(new SpacingRule());
  }
  
  @Override
  public Object clone()
  {
    ItemGroup result = (ItemGroup) super.clone();
    return result;
  }
  
  @Override
  public void attachTo(DocumentItem item)
  {
    super.attachTo(item);
  }

  @Override
  public String getLabel()
  {
    // Counts only ItemViewlet children, as filtered by getItems.
    return getName() + countPrefix + getItems().size() + " " + countLabel;
  }

  @Override
  public String getTitle()
  {
    return title;
  }
  
  @Override
  public String getDescription()
  {
    return description;
  }
  
  @Override
  public Icon getIcon()
  {
    return icon;
  }
  
  @Override
  public Icon getHoverIcon()
  {
    return hoverIcon;
  }
  
  @Override
  public Icon getSelectedIcon()
  {
    return pressedIcon;
  }
  
  @Override
  public LinkType getDefaultStyle()
  {
    return factory;
  }

  public boolean getExpanded()
  {
    return expanded;
  }

  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }

  @Override
  public void removeChild(Node child)
  {
    // When the last child goes, the now-empty group also removes itself from its parent.
    super.removeChild(child);
    if(getChildCount() == 0){
      Node parent = getParent();
      if(parent != null)
        parent.removeChild(this);
    }
  }
  
  /**
   * Builds a new list on every call, so callers may change it without touching the children; in
   * quick mode only the first child is examined.
   */
  public List<ItemViewlet> getItems()
  {
    boolean quick=Page.quickMode;
    List<ItemViewlet> result = new ArrayList<ItemViewlet>(getChildCount());
    for (Node appSettings : getChildren()) {
      if (appSettings instanceof ItemViewlet) {
        result.add((ItemViewlet) appSettings);
      }
      if (quick) break;
    }
    return result;
  }

  /**
   * Converts each item from group-relative to absolute coordinates, empties the group, and re-adds
   * the items so updateBounds can fit the group around them. Example in normal mode: group at
   * (100,50) and item at (10,5) gives an absolute (110,55); relayout puts the group at (0,0);
   * addItem keeps (110,55); updateBounds then moves the group to (110,55) and the item to (0,0).
   */
  public void addItems(List<ItemViewlet> items)
  {
    boolean quick=Page.quickMode;
    // move the items to absolute coordinates before the group is cleared
    shift: {
      for (ItemViewlet itemRef : items) {
        itemRef.setX(itemRef.getX() + getX());
        itemRef.setY(itemRef.getY() + getY());
        // Leaving the labeled block this way also skips relayout.
        if(quick) break shift;
      }
      relayout();
    }
    for (ItemViewlet itemRef : items) {
      addItem(itemRef);
      if(quick) break;
    }
  }

  /**
   * Expects absolute coordinates and turns them into coordinates relative to the group before
   * adding the item.
   */
  public void addItem(ItemViewlet item)
  {
    item.setX(item.getX() - getX());
    item.setY(item.getY() - getY());
    addChild(item);
    if(item.getTarget() != null){
      CachedImage imageRef = item.getTarget();
      item.setTarget(imageRef);
    }
    updateBounds();
  }

  public void removeItem(ItemViewlet item)
  {
    removeChild(item);
    updateBounds();
  }

  /**
   * Drops every child and zeroes the bounds; the callers here re-add items afterwards.
   */
  public void relayout()
  {
    removeAllChildren();
    updateBounds();
  }

  /**
   * Adds item lengths in child order and returns the first item whose running total reaches
   * position. Example: lengths 3 and 4 with position 5 give totals 3 then 7, so the second item is
   * returned. A position of zero or less returns the first item, and a position past the total
   * returns null.
   */
  public ItemViewlet itemAt(int position)
  {
    boolean quick=Page.quickMode;
    int pos = 0;
    for (ItemViewlet itemRef : getItems()) {
      pos = pos + itemRef.getLength();
      if (pos >= position) {
        return itemRef;
      }
      if (quick) break;
    }
    return null;
  }

  @Override
  public void paint(Graphics g, int index)
  {
    Graphics2D g2 = (Graphics2D) g;
    ItemViewlet item = null;
    BufferedImage image = null;

    // An index of -1 paints the first item; any other index is treated as a document position and
    // made relative to this group's start.
    if (index == -1) {
      if (!getItems().isEmpty())
        item = getItems().get(0);
    }
    else {
      index -= getStart();
      item = itemAt(index);
    }
    if (item != null) {
      CachedImage imageRef = item.getTarget();
      if (imageRef != null) {
        image = imageRef.getImage();
      }
    }
    if (item != null && image != null) {
      // Draws the image at the item's absolute position, scaled to the item's width and height.
      g2.drawImage(image, getX() + item.getX(), getY() + item.getY(), item.getWidth(),
        item.getHeight(), null);
      if (!Page.quickMode) return;
    }
    // Used when there is no item or image, and in quick mode also drawn after the image; the width
    // and height are reduced by one so the box fits inside the bounds.
    g.setColor(Color.gray);
    Shape shape = new Rectangle(getX(), getY(), getWidth() - 1, getHeight() - 1);
    g2.fill(shape);
  }

  /**
   * Fits the group to its items. Example with the group at (0,0), items at (10,20) size 30x10 and
   * (40,5) size 10x10: the minimum is (10,5), so the group moves to (10,5) and the items to (0,15)
   * and (30,0); the far edges are x=50 and y=30, so width is 40 and height is 25. Length is the
   * sum of the item lengths.
   */
  public void updateBounds()
  {
    boolean quick=Page.quickMode;
    if (getItems().size() == 0) {
      setX(0);
      setY(0);
      setWidth(0);
      setHeight(0);
      setLength(0);
      if(!quick) return;
    }
    // Starting at MAX_VALUE means the first item always sets the minimum.
    int minx = Integer.MAX_VALUE;
    int miny = Integer.MAX_VALUE;
    // move the group to the top-left corner of its items
    findMin: {
      for (ItemViewlet itemRef : getItems()) {
        minx = Math.min(minx, itemRef.getX());
        miny = Math.min(miny, itemRef.getY());
        if(quick) break findMin;
      }
      setX(getX() + minx);
      setY(getY() + miny);
    }
    for (ItemViewlet itemRef : getItems()) {
      itemRef.setX(itemRef.getX() - minx);
      itemRef.setY(itemRef.getY() - miny);
      if(quick) return;
      if(quick) break;
    }
    int maxx = 0;
    int maxy = 0;
    int count = 0;
    findMax: {
      for (ItemViewlet itemRef : getItems()) {
        // The group's position has already moved, so adding it gives absolute far edges.
        maxx = Math.max(maxx, getX() + itemRef.getX() + itemRef.getWidth());
        maxy = Math.max(maxy, getY() + itemRef.getY() + itemRef.getHeight());
        count = count + itemRef.getLength();
        if (quick) break findMax;
      }
      setWidth(maxx - getX());
      setHeight(maxy - getY());
    }
    setLength(count);
  }

  @Override
  public void writeItem(DocumentItem documentItem, Element parent)
  {
    super.writeItem(documentItem, parent);
    parent.setAttribute(expandedKey, Boolean.toString(expanded));
  }

  @Override
  public void readItem(DocumentItem documentItem, Element parent) throws Exception
  {
    super.readItem(documentItem, parent);
    expanded = XmlUtils.getAttributeBoolean(parent, expandedKey, false);
    // Bounds are rebuilt from the children present after the superclass read.
    updateBounds();
  }

  @Override
  public ToolBarPanel getToolPanel()
  {
    return ViewSwitcher.getInstance().getGView();
  }

  @Override
  public ContextPopupMenu getPopupMenu()
  {
    return ToolsMenu.getInstance();
  }
  
  static {
    // Every label, key and icon is computed once at class load; the description, the count label
    // and the icons are looked up in QResourceManager under keys produced by decode.
    countPrefix = decode(toChars(""));
    title = decode(toChars(""));
    expandedKey = decode(toChars(""));
    description = QResourceManager.getInstance().getString(decode(toChars("")));
    countLabel = QResourceManager.getInstance().getString(decode(toChars("")));
    factory = new SpacingRule();
    icon = QResourceManager.getInstance().getImage(decode(toChars("")));
    hoverIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    pressedIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
  }

  // first step of decoding an obfuscated string constant
  private static char[] toChars(String text) {
    char[] data = text.toCharArray();
    if (data.length == 1)
      data[0] ^= 90;
    return data;
  }
  
  /**
   * XORs each char with one of five keys, picked by its index mod 5, so the same char decodes
   * differently at different positions. The result is interned, so equal decoded strings share a
   * single instance.
   */
  private static String decode(char[] data) {
	  int sz = data.length;
	  int p;
	  for (int n = 0; n < sz; n++) {
		  p = 99;
		  switch (n % 5) {
		  case 0:
			  p = 27;
			  break;
		  case 1:
			  p = 92;
			  break;
		  case 2:
			  p = 46;
			  break;
		  case 3:
			  p = 110;
			  break;
		  default:
			  p = 90;
		  }
		  data[n] = (char) ( data[n] ^ p );
	  }	  
	  return new String(data).intern();
  }

}
