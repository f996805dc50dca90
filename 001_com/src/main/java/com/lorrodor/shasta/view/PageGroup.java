/*
 * A document group that keeps an ordered list of caption-node pages plus three boolean options,
 * and writes and reads them as XML. initDocument adds three pages at free spots, then places a
 * child box below the last page and lays the pages out below the tallest child. addPage and
 * addPages put each page into both the pages list and the node children. detachFigure takes a page
 * out of both, and once the list empties it also removes the group from its parent unless it is
 * renewing.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ShapeToolMenu;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public final class PageGroup extends DocumentGroup {

  public static final String KIND;
  public static final String TITLE;
  public static final String DESCRIPTION;

  public static final String AUTO_PLACE_KEY;
  public static final String COLLAPSED_KEY;
  public static final String LOCKED_KEY;

  /**
   * Gap in pixels left between the header, the pages and the child box.
   */
  private static final int MARGIN = 10;
  private List<CaptionNode> pages = new ArrayList<CaptionNode>();
  /**
   * Option values saved as "true"/"false" attributes; when an attribute is missing on read, these
   * same defaults are used.
   */
  private boolean autoPlace = true;
  private boolean collapsed2 = false;
  private boolean locked5 = false;

  private static final String[] NAMES;

  static {
    final String[] SS = new String[2];
    AUTO_PLACE_KEY = decodeString(toKeyChars(""));
    COLLAPSED_KEY = decodeString(toKeyChars(""));
    LOCKED_KEY = decodeString(toKeyChars(""));
    KIND = decodeString(toKeyChars(""));
    SS[0] = decodeString(toKeyChars(""));
    SS[1] = decodeString(toKeyChars(""));
    NAMES = SS;
    TITLE = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
    DESCRIPTION = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
  }

  public PageGroup() {
    super();
  }
  
  @Override
  public void initDocument(final Page page, final String inactive6,
    final boolean inactive7) {
    super.initDocument(page, inactive6, inactive7);
    // x stays 0, and y starts one MARGIN below the header's bottom edge.
    final TextViewlet header = getDocument();
    int x = 0;
    int y = header.getPosY() + header.getHeight() + MARGIN;
    // add pages in free spots on the page
    for (int i = 0; i < 3; ++i) {
      addPageAtFreeSpot();
    }
    // If the last page is non-null, its bottom edge plus MARGIN replaces the header-based y.
    final CaptionNode item = pages.get(pages.size() - 1);
    // add the child box below the last page
    if (item != null) {
      final Rectangle rc = item.getBounds();
      y = rc.y + rc.height + MARGIN;
    }
    createChildBox(page, x, y);
    // The tallest child's height is kept in maxWidth, and the pages go one MARGIN below it; for
    // example y 200 with a tallest child of 40 gives 250.
    int maxWidth = 0;
    for (Node node : getChildren3()) {
      maxWidth = Math.max(node.getHeight(), maxWidth);
    }
    y += maxWidth + MARGIN;
    layoutPages(page, x, y);
  }

  public CaptionNode addPageAtFreeSpot() {
    // Returns null without adding anything when there is no Page ancestor or when that page has no
    // parent document.
    final Page page = (Page) findAncestor(Page.class);
    if (page == null) {
      return null;
    }
    if (page.getParentDocument() == null) {
      return null;
    }
    // shift the new bounds while they match an existing page
    final Rectangle bounds = new Rectangle(getPosX(), 0, 150, 75);
    final TextViewlet header = getDocument();
    if (header != null) {
      bounds.y = header.getPosY() + header.getHeight() + MARGIN;
    }
    // Each page found at the candidate can cause only one shift, so the loop ends once no page
    // sits at exactly those bounds or a page comes up a second time. For example, with the header
    // bottom at 40 the candidate starts at y 50; a page already there moves it to y 80 and x+30.
    // An axis wraps to 0 when the box would pass the page's width or height.
    final Set<CaptionNode> moved = new HashSet<CaptionNode>();
    CaptionNode item = findPageAt(bounds);
    while (item != null && !moved.contains(item)) {
      bounds.x += 30;
      bounds.y += 30;
      if (bounds.x + bounds.width > page.getWidth()) {
        bounds.x = 0;
      }
      if (bounds.y + bounds.height > page.getHeight()) {
        bounds.y = 0;
      }
      moved.add(item);
      item = findPageAt(bounds);
    }
    final RectangleShape shape = new RectangleShape();
    shape.setBounds(bounds);
    // Passes on addPage's result, which can be null.
    return addPage(shape, true);
  }

  /**
   * Matches only pages whose bounds equal the rectangle exactly; an overlap alone does not count.
   */
  private CaptionNode findPageAt(final Rectangle bounds) {
    for (CaptionNode item : pages) {
      if (item.getBounds().equals(bounds)) {
        return item;
      }
    }
    return null;
  }

  public CaptionNode addPage(final BaseNode node,
    final boolean copyStyle) {
    // validate parents
    final Page page = (Page) findAncestor(Page.class);
    if (page == null) {
      return null;
    }
    // generate suffixed name: "name 1", "name 2", etc.
    int max = 0;
    for (CaptionNode item : pages) {
      int count = 0;
      final String prefix = item.getDefaultName();
      final String id = item.getName();
      if (id.startsWith(prefix + " ")) {
        try {
          count = Integer.parseInt(
            id.substring(prefix.length() + 1));
        } catch (Exception e) {
        }
        if (count > max) {
          max = count;
        }
      }
    }
    // create a page doclet
    final CaptionNode listItem = new CaptionNode(node);
    String n = listItem.getDefaultName();
    n += " " + (max + 1);
    listItem.setName(n);
    // The page's host panel is cast to DocumentItem, so it must be one.
    listItem.initFromContext((DocumentItem) page.getHostPanel());
    listItem.setStyleId(NAMES[0]);
    // copy style
    {
      // The style comes from a clone of the first page only when copyStyle is set and a first page
      // exists; otherwise the page loads its own style.
      final CaptionNode template = copyFirstPage();
      if (!copyStyle || template == null) {
        listItem.loadStyle();
      } else {
        listItem.setFirst(template.getFirst());
        listItem.setSecond(template.getSecond());
        listItem.setThird(template.getThird());
      }
    }
    // add to the list
    pages.add(listItem);
    addChild(listItem);
    return listItem;
  }

  /**
   * Returns clone() of the first page, or null when there are no pages.
   */
  public CaptionNode copyFirstPage() {
    if (!pages.isEmpty()) {
      return (CaptionNode) pages.get(0).clone();
    } else {
      return null;
    }
  }

  @Override
  public Object clone() {
    // copy group
    final PageGroup copy = (PageGroup) super.clone();
    // relink pages to the copied children
    copy.pages = new ArrayList<CaptionNode>();
    for (CaptionNode item : pages) {
      final CaptionNode node = (CaptionNode) copy.findNodeById(
        item.getNodeId());
      if (node != null) {
        copy.pages.add(node);
      }
    }
    // return group
    return copy;
  }

  @Override
  public String getClassName() {
    return KIND;
  }

  @Override
  public String getDefaultName() {
    return TITLE;
  }

  @Override
  public void writeItem(final DocumentItem context,
    final Element groupElement) {
    super.writeItem(context, groupElement);
    // save pages
    if (pages != null) {
      for (CaptionNode item : pages) {
        saveChild(context, groupElement, item);
      }
    }
    // save options
    {
      groupElement.setAttribute(AUTO_PLACE_KEY, Boolean.toString(
        autoPlace));
      groupElement.setAttribute(COLLAPSED_KEY, Boolean.toString(
        collapsed2));
      groupElement.setAttribute(LOCKED_KEY, Boolean.toString(locked5));
    }
  }

  @Override
  public void readItem(final DocumentItem context,
    final Element groupElement) throws Exception {
    super.readItem(context, groupElement);
    // load pages
    for (Element pgElement : (List<Element>) groupElement.getChildren(
      NAMES[1])) {
      final CaptionNode item = (CaptionNode) loadChild(context, this,
        pgElement);
      pages.add(item);
    }
    // load options
    {
      autoPlace = XmlValueConverter.getAttributeBoolean(groupElement, AUTO_PLACE_KEY,
        true);
      collapsed2 = XmlValueConverter.getAttributeBoolean(groupElement, COLLAPSED_KEY,
        false);
      locked5 = XmlValueConverter.getAttributeBoolean(groupElement, LOCKED_KEY, false);
    }
  }

  @Override
  public ToolBarPanel getEditor() {
    return MainCardPanel.getInstance().getHelpPanel();
  }

  @Override
  public ContextPopupMenu getSelectionModel() {
    return ShapeToolMenu.getInstance();
  }

  /**
   * Returns the live list, so a direct change here skips the matching change to the children.
   */
  public List<CaptionNode> getPages() {
    return pages;
  }

  /**
   * Replaces the pages: new items are appended, and then the first size entries, which are the old
   * pages, are detached with renewing set so the group is not removed. For example, 3 old and 2
   * new give 5 entries, and three removals at index 0 leave the 2 new pages. Items whose node id
   * is -1 are first initialized from the host panel.
   */
  public void addPages(final List<CaptionNode> list) {
    // merge list
    final int size = pages.size();
    for (CaptionNode item : list) {
      int id = item.getNodeId();
      if (id == -1) {
        item.initFromContext((DocumentItem) getHostPanel());
      }
      item.setStyleId(NAMES[0]);
      pages.add(item);
      addChild(item);
    }
    // delete old
    for (int i = 0; i < size; ++i) {
      detachFigure(pages.get(0), true);
    }
  }

  public boolean isAutoPlace() {
    return autoPlace;
  }

  public void setAutoPlace(final boolean autoPlace) {
    this.autoPlace = autoPlace;
  }

  public boolean isCollapsed2() {
    return collapsed2;
  }

  public void setCollapsed2(final boolean collapsed) {
    // Collapsing removes the first child box. Expanding builds one below the group's bounds and,
    // if its bottom plus MARGIN passes the page height, lifts it; for example, with page height
    // 600, box height 80 and y 550, 640 exceeds 600, so y becomes 510.
    if (collapsed != this.collapsed2) {
      if (collapsed && getChildren3().size() > 0) {
        removeChild((ButtonViewlet) getChildren3().get(0));
      } else if (!collapsed && getChildren3().size() == 0) {
        final Page page = (Page) getParent();
        final Rectangle rc = getBounds();
        createChildBox(page, rc.x, rc.y + rc.height + MARGIN);
        final ButtonViewlet box = (ButtonViewlet) getChildren3().get(0);
        if (box.getPosY() + box.getHeight() + MARGIN > page.getHeight()) {
          box.setPosY(page.getHeight() - (box.getHeight() + MARGIN));
        }
      }
    }
    // The flag is stored even when nothing changed.
    this.collapsed2 = collapsed;
  }

  public boolean isLocked5() {
    return locked5;
  }

  public void setLocked5(final boolean locked) {
    this.locked5 = locked;
  }

  @Override
  public void removeChild(final Node node) {
    // Goes through detachFigure without renewing, so removing the last page also removes the
    // group.
    detachFigure(node, false);
  }

  public void detachFigure(final Node node,
    final boolean renewing) {
    if (pages.contains(node)) {
      pages.remove(node);
    }
    super.removeChild(node);
    // clean group
    if (!renewing && pages.size() == 0) {
      final Node parent = getParent();
      if (parent != null) {
        parent.removeChild(this);
      }
    }
  }

  private static char[] toKeyChars(final String text) {
    char[] chars = text.toCharArray();
    // single-character strings get an extra xor
    if (chars.length == 1) {
      chars[0] ^= 0x3E;
    }
    return chars;
  }
    
  private static String decodeString(final char[] chars) {
    int length = chars.length; 
    char[] buffer = chars; 
    for (int i = 0; i < length; i++) {
      buffer[i] = (char) (buffer[i] ^ (char)(i % 5 == 0 ? 0x14 : i%5 == 1 ? 0x65 : i%5 == 2 ? 0x30 : i%5 == 3 ? 0x7E : 0x3E));
    }
    return new String(buffer).intern();
  }

}
