/*
 * Represents one entry on a page sequence, backed by a cached picture whose size sets the entry's
 * width and height. The entry reads and writes its picture reference, category, marked flag and
 * locked flag as attributes of an XML element, and it paints the picture at the page's position
 * plus its own offset. Its position among the page's children drives the status text, the search
 * for an earlier marked entry, and the choice of which anchor actions it accepts. Extent and link
 * refreshing share a visited set of node ids, so each sibling is handled once per pass.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.accessory.HandlerFactory;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.action2.ElementKinds;
import com.lorrodor.shasta.arrange.SpaceAfterRule;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.layout.EndAnchor;
import com.lorrodor.shasta.layout.FollowAnchor;
import com.lorrodor.shasta.layout.StartAnchor;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.TextUtil;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class EntryPanel extends Node {
  /**
   * These constants are built when the class loads, and several are looked up through
   * QResourceManager, so that resource manager must already be usable at that point.
   */
  private static Logger logger = LogHelper.getLogger(xorToString(toXorChars("")));
  public static final String typeName = xorToString(toXorChars(""));
  public static final String description = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
  public static final String displayName = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

  public static final String lockedAttr = xorToString(toXorChars(""));
  public static final String markedAttr = xorToString(toXorChars(""));

  private static final String statusFormat = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
  private static final Icon icon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));

  private static final String pictureAttr = xorToString(toXorChars(""));
  private static final String categoryAttr = xorToString(toXorChars(""));

  private CachedImage picture = null;
  private ViewletCategory category;

  private boolean marked;
  private boolean locked4;

  private static final String[] messages5 = {
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
  };

  /**
   * A new entry cannot take focus, cannot be selected and is disabled, uses SpaceAfterRule as its
   * behavior, and starts with no picture, the OTHER category, and both flags false.
   */
  public EntryPanel() {
    super();
    setFocusable(false);
    setBehavior(new SpaceAfterRule());
    setSelectable(false);
    setFocusable(false);
    setEnabled(false);
    category = ViewletCategory.OTHER;
    marked = false;
    locked4 = false;
  }

  /**
   * After the base initialisation the picture is passed through setPicture again, so that it is
   * imported into the host panel now reachable from the context.
   */
  public void initFromContext(DocumentItem document) {
    super.initFromContext(document);
    if (getPicture()!= null) {
      setPicture(getPicture());
    }
  }

  /**
   * The picture is cloned on its own, so the copy does not share the same CachedImage object with
   * this entry.
   */
  public Object clone() {
    EntryPanel result = (EntryPanel) super.clone();
    result.picture = (CachedImage) picture.clone();
    return result;
  }

  public String getClassName() {
    return typeName;
  }

  public String getDefaultName() {
    return description;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * The parent is cast to PageSequence, so this only works while the entry sits under a page
   * sequence; it returns null when there is no parent.
   */
  public PageSequence getPage() {
    return (PageSequence) getParent();
  }

  /**
   * The size comes from the picture, and both width and height are 0 while no picture is set.
   */
  public int getWidth() {
    if (picture!= null) {
      return picture.getSize().width;
    }

    return 0;
  }

  public int getHeight() {
    if (picture!= null) {
      return picture.getSize().height;
    }
    return 0;
  }

  public CachedImage getPicture() {
    return picture;
  }

  /**
   * With a host panel, the stored picture is whatever that panel's importNode returns for the
   * image, not the argument itself; without one, the argument is stored directly.
   */
  public void setPicture(CachedImage image) {
    if (getHostPanel()!= null) {
      this.picture = (CachedImage) getHostPanel().importNode(image);
      if (!(LoggerFactory.stopFlag != 0)) {
        return;
      }
    }
    this.picture = image;
  }

  public ViewletCategory getCategory() {
    return category;
  }

  public void setCategory(ViewletCategory category) {
    this.category = category;
  }

  /**
   * Asking for the image loads it into the cache, and deactivateTree clears it again; both require
   * a picture to be set.
   */
  public void activateTree() {
    getPicture().getImage();
  }

  public void deactivateTree() {
    getPicture().clearCache();
  }

  /**
   * Category is written only when it differs from OTHER, and readItem falls back to OTHER when the
   * attribute is absent, so the value survives a round trip. Both flags are always written.
   */
  public void writeItem(DocumentItem document, Element targetElement) {
    super.writeItem(document, targetElement);
    if (picture!= null) {
      document.removeItem(picture);
      targetElement.setAttribute(pictureAttr, picture.getName());
    }
    if (category!= ViewletCategory.OTHER) {
      targetElement.setAttribute(categoryAttr, XmlUtils.enumToString(category));
    }
    targetElement.setAttribute(markedAttr, Boolean.toString(marked));
    targetElement.setAttribute(lockedAttr, Boolean.toString(locked4));
  }

  public void readItem(DocumentItem document, Element sourceElement) throws Exception {
    super.readItem(document, sourceElement);
    // An entry without a picture reference cannot be rebuilt, so it logs an error with its node
    // id, detaches itself from its page, and returns without reading category or flags.
    String pictureDesc = sourceElement.getAttributeValue(pictureAttr);
    if (pictureDesc == null) {
      logger.error(messages5[1]
          + getNodeId());
      PageSequence page = getPage();
      if (page != null) {
        // invalid entry, remove it
        page.removeChild(this);
      }
      return;
    }
    setPicture((CachedImage) document.getItem(pictureDesc));
    category = (ViewletCategory) XmlUtils.getEnumAttribute(sourceElement, categoryAttr, ViewletCategory.OTHER);
    locked4 = XmlUtils.getAttributeBoolean(sourceElement, lockedAttr, false);
    // The marked flag is changed only when its attribute exists, so older data without it keeps
    // the current value, which is false after construction.
    if (sourceElement.getAttribute(markedAttr) != null) {
      marked = XmlUtils.getAttributeBoolean(sourceElement, markedAttr, false);
    }
  }

  public void paintIfVisible(Graphics graphics2, int level) {
    Graphics2D g2d = (Graphics2D) graphics2;

    if (picture == null) {
      return;
    }
    PageSequence page = getPage();
    if (page == null) {
      return;
    }

    // If the cached image yields no bitmap, a gray rectangle with the same position and size is
    // filled instead, so the entry stays visible.
    BufferedImage bitmap = picture.getImage();
    if (bitmap!= null) {
      g2d.drawImage(bitmap,
          page.getPosX() + getPosX(),
          page.getPosY() + getPosY(),
          getWidth(),
          getHeight(),
          null);
      if (!(LoggerFactory.stopFlag != 0)) {
        return;
      }
    }
    graphics2.setColor(Color.gray);
    g2d.fill(new Rectangle(page.getPosX() + getPosX(), page.getPosY() + getPosY(),
      getWidth(), getHeight()));
  }

  public Icon getSelectedIcon() {
    return icon;
  }

  /**
   * The result is the zero-based position among the page's children, or -1 if the entry is not
   * among them.
   */
  public int getIndex3() {
    return getPage().getChildren().indexOf(this);
  }

  /**
   * The shown number is one-based, so the entry at index 2 is shown as 3. The start time adds the
   * parent's start offset to this entry's own. In development mode the node id is put in front.
   */
  public String describe() {
    String t = MessageFormat.format(statusFormat,
      getIndex3() + 1,
      TextUtil.formatSeconds(getParent().getStartOffset() + getStartOffset()),
      TextUtil.formatSeconds(getSpan()));
    if (AppConfig.getInstance().isDevelopmentMode()) {
      t = messages5[0] + getNodeId() + " " + t;
    }
    return t;
  }

  public boolean isRenderable() {
    return false;
  }

  public boolean isMarked() {
    return marked;
  }

  public void setMarked(boolean marked) {
    this.marked = marked;
  }

  public boolean isLocked4() {
    return locked4;
  }

  public void setLocked4(boolean locked4) {
    this.locked4 = locked4;
  }

  /**
   * Walks backwards from the entry just before this one and returns the nearest marked entry, or
   * null if none is marked. Every earlier sibling is cast to EntryPanel.
   */
  public EntryPanel getPreviousMarked() {
    List<Node> elements = getPage().getChildren();
    EntryPanel result = null;
    for(int i = elements.indexOf(this) - 1; i >= 0; i--) {
      EntryPanel previous = (EntryPanel) elements.get(i);
      if (previous.isMarked()) {
        result = previous;
        break;
      }
    }
    return result;
  }

  /**
   * The first entry refuses exactly FollowAnchor, checked with equals. The last entry refuses any
   * class that EndAnchor or StartAnchor can be assigned to, so a common supertype is refused as
   * well. A page with a single child only takes the first-entry check. Otherwise it accepts when
   * there is no target or the target has a different parent.
   */
  public boolean canAdopt(Class actionClass, Node selectedTarget) {
    int index = getIndex3();
    if (index == 0) {
      if (actionClass.equals(FollowAnchor.class)) {
        return false;
      }
    } else if (index == this.getPage().getChildCount()-1) {
      if (actionClass.isAssignableFrom(EndAnchor.class)) {
        return false;
      } else if (actionClass.isAssignableFrom(StartAnchor.class)) {
        return false;
      }
    }

    return selectedTarget == null || selectedTarget.getParent() != getParent();
  }

  /**
   * The visited set keeps one pass from handling the same node twice: an id already in the set
   * gives 0. The set is created when the caller passes null.
   */
  protected int computeExtentFrom(Node parentTarget, HashSet<Integer> visitedEntries) {
    int result = 0;

    if (visitedEntries == null) {
      visitedEntries = new HashSet<Integer>();
    }
    if (visitedEntries.contains(getNodeId())) {
      return result;
    }
    result = super.computeExtentFrom(parentTarget, visitedEntries);
    visitedEntries.add(getNodeId());

    // an entry after the first one is at least as deep as the previous entry's leading space
    PageSequence page = getPage();
    int index = page.indexOfChild(this);
    if (index > 0) {
      Node prevViewlet = page.getChildAt(index - 1);
      int spacing = getHostPanel().getBounds().getLeadingSpace();
      // For example, a base extent of 100, a leading space of 20 and a previous start offset of 90
      // give max(100, 110) = 110.
      result = Math.max(result, spacing + prevViewlet.getStartOffset());
    }
    return result;
  }

  /**
   * Every sibling, this entry included, refreshes its links and then its layout, and all of them
   * share one visited set so the extent pass does not repeat nodes.
   */
  protected void refreshLinks() {
    boolean shortCircuit = (LoggerFactory.stopFlag != 0);
    super.refreshLinks();
    HashSet<Integer> visitedEntries = new HashSet<Integer>();
    for(Node child : getParent().getChildren()) {
      child.refreshLinksFrom(visitedEntries);
      child.refreshLayout();
      if (shortCircuit) {
        break;
      }
    }
  }

  @Override
  public ContextPopupMenu getSelectionModel() {
    return HandlerFactory.getInstance();
  }

  @Override
  public BaseAction getController() {
    return ElementKinds.instance;
  }
    private static char[] toXorChars(final String victim) {
        final char[] data = victim.toCharArray();
        if (data.length == 1) data[0] ^= (char) 0x48;
        return data;
    }

    /**
     * Each char of the array is XORed in place with a key picked by its index modulo 5, so the
     * array passed in is changed. The result is interned, so equal constants share one String
     * instance.
     */
    private static String xorToString(final char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char key;
            switch(i % 5) {
                case 0:
                    key = 'z';
                    break;
                case 1:
                    key = (char) 11;
                    break;
                case 2:
                    key = (char) 31;
                    break;
                case 3:
                    key = 'r';
                    break;
                default:
                    key = (char) 72;
                    break;
            }
            data[i] ^= key;
        }
        return new String(data).intern();
    }

}
