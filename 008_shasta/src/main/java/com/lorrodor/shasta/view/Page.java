/*
 * Represents one page of a document as a widget with no size of its own: its width and height come
 * from the parent group, and it holds three container slots (header, body, footer) plus optional
 * child components such as page info, a page sequence and a layout. Painting fills the background,
 * paints the children, and covers an invisible page with a half-transparent white layer. The same
 * painting produces a thumbnail that is built on first use and registered with the editor. save
 * and load write and read the background, selection, thumbnail id, notes and the three slots as
 * XML, using string constants that are unmasked once when the class loads.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.ui.action.ChangeStyleAction;
import com.lorrodor.shasta.action6.Refreshable;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.accessory.BaseMenu;
import com.lorrodor.shasta.accessory.Palette;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ColorScheme;
import com.lorrodor.shasta.colorscheme.ColorSetting;
import com.lorrodor.shasta.dispatch.Theme;
import com.lorrodor.shasta.dispatch.ThemeManager;
import com.lorrodor.shasta.util.Geometry;
import com.lorrodor.shasta.util.LogUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Element;

public class Page extends Widget {
   // Creates a new page.
   public Page() {
      // The trailing space starts at the same 1000 as DEFAULT_SIZE; setPageInfo may raise it
      // later.
      setTrailingSpace(1000);
      setFocusable(false);
      setSelectable(false);
      setStyleName(TYPE_NAME);
      setBehavior(new Refreshable());
   }
   
   @Override
   public void setDocument(DocumentNode document) {
      getIndex();
      super.setDocument(document);
   }
   
   /*
    * The copy gets its own slots and creates its thumbnail again on demand.
    */
   @Override
   public Object clone() {
      Page clone = (Page) super.clone();
      clone.thumbnail = null;
      clone.headerSlot = (ContainerNode) this.headerSlot.clone();
      // Repointing each slot's owner makes the copy's slots refer to the copy and not back to the
      // original page.
      clone.headerSlot.setOwner(clone);
      clone.bodySlot = (ContainerNode) this.bodySlot.clone();
      clone.bodySlot.setOwner(clone);
      clone.footerSlot = (ContainerNode) this.footerSlot.clone();
      clone.footerSlot.setOwner(clone);
      return clone;
   }
   
   @Override
   public String getTypeName() {
      return TYPE_NAME;
   }
   
   @Override
   public String getClassName() {
      return DISPLAY_NAME;
   }
   
   @Override
   public void applyScheme(ColorScheme scheme) {
      // A scheme without a ColorSetting leaves the current background unchanged; storeScheme
      // likewise writes only when the setting exists.
      ColorSetting setting = (ColorSetting) scheme.findChild(ColorSetting.class);
      if (setting != null) {
         setBackground(setting.getColor());
      }
   }
   
   @Override
   public void storeScheme(ColorScheme scheme) {
      ColorSetting setting = (ColorSetting) scheme.findChild(ColorSetting.class);
      if (setting != null) {
         setting.setColor(getBackground());
      }
   }
   
   public GroupItem getParentGroup() {
      // A missing parent is only logged and null is still returned, so getWidth2 and getHeight2
      // need the page to be inside a group.
      if (getParent() == null) {
         LOG2.debug(MESSAGES[0] + getIndex());
      }
      return (GroupItem) getParent();
   }
   
   @Override
   public List<ContainerNode> getSubPanels() {
      // A new list is built on each call, always in header, body, footer order.
      List<ContainerNode> result = new LinkedList();
      result.add(this.headerSlot);
      result.add(this.bodySlot);
      result.add(this.footerSlot);
      return result;
   }
   
   // A page without its own name is named after its block or its place in the group.
   @Override
   public String getName7() {
      String title = super.getName7();
      // This is a reference comparison: it matches only when the superclass returned the very
      // String instance that getClassName() returns.
      if (title == getClassName()) {
         ContainerBlock block = (ContainerBlock) findComponent(ContainerBlock.class);
         if (block != null) {
            title = block.getName7();
            // In debug mode the block name is not returned at once and may be replaced by the
            // position-based title below.
            if (debugMode == false) {
               return title;
            }
         }
         GroupItem parent = getParentGroup();
         if (parent != null) {
            // Example: as the third member (index 2) the title becomes the class name followed by
            // " 3"; a page not found in its group keeps the earlier title.
            int index = parent.indexOf(this);
            if (index != -1) {
               title = getClassName() + " " + (index + 1);
            }
         }
      }
      return title;
   }
   
   @Override
   public int getWidth2() {
      // Size always follows the parent group, and the matching setters ignore their argument, so a
      // page cannot be resized on its own.
      return getParentGroup().getWidth2();
   }
   
   @Override
   public void setWidth2(int width) {}
   
   @Override
   public int getHeight2() {
      return getParentGroup().getHeight2();
   }
   
   @Override
   public void setHeight2(int height) {}
   
   public void setBackground(Color color) {
      this.background = color;
   }
   
   public Color getBackground() {
      return this.background;
   }
   
   public CachedImage getThumbnail() {
      // Built on the first request and then kept; the object returned by the editor's addResource
      // is what gets stored, so later calls return that registered object.
      if (this.thumbnail == null) {
         BufferedImage image = createThumbnailImage();
         CachedImage cache = new CachedImage(image);
         cache.setFormat(MESSAGES[1]);
         this.thumbnail = (CachedImage) getEditor().addResource(cache, false);
      }
      return this.thumbnail;
   }
   
   public void refreshThumbnail() {
      // Does nothing before the first getThumbnail call, so a refresh never creates a thumbnail
      // resource.
      if (this.thumbnail != null) {
         BufferedImage image = createThumbnailImage();
         this.thumbnail.setImage(image);
      }
   }
   
   public BufferedImage createThumbnailImage() {
      Dimension thumbSize = Geometry.scaleToFit(getSize(), THUMB_SIZE);
      // Clamped to at least one pixel because BufferedImage rejects a zero width or height, which
      // a very narrow or flat page could produce.
      thumbSize.width = Math.max(1, thumbSize.width);
      thumbSize.height = Math.max(1, thumbSize.height);
      BufferedImage image = new BufferedImage(thumbSize.width, thumbSize.height,
               1);
      Graphics2D g2 = image.createGraphics();
      // The scale maps page coordinates onto the thumbnail; for example, a 128-pixel-wide
      // thumbnail of a group 1024 wide gives a horizontal factor of 0.125.
      g2.scale(thumbSize.getWidth() / getWidth2(), thumbSize.getHeight()
               / getHeight2());
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
               RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
               RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      // paint passes position -1, which isVisibleAt treats as visible everywhere.
      paint(g2);
      g2.dispose();
      return image;
   }
   
   public FileView getPageInfo() {
      return (FileView) findComponent(FileView.class);
   }
   
   public void setPageInfo(FileView pageInfo) {
      clearFileView();
      addChild(pageInfo);
      // The page's trailing space is raised to the info's value only when the leading pad is
      // smaller than that value; it is never lowered here.
      if (getLeadingPad() < pageInfo.getTrailingSpace()) {
         setTrailingSpace(pageInfo.getTrailingSpace());
      }
   }
   
   public void clearFileView() {
      FileView pageInfo = getPageInfo();
      if (pageInfo != null) {
         removeChild(pageInfo);
      }
   }
   
   public boolean isSelected() {
      return this.selected;
   }
   
   public void setSelected(boolean selected) {
      this.selected = selected;
   }
   
   public String getNotes() {
      return this.notes;
   }
   
   public void setNotes(String notes) {
      this.notes = notes;
   }
   
   public PageSequence getPageSequence() {
      return (PageSequence) findComponent(PageSequence.class);
   }
   
   public void setPageSequence(PageSequence sequence) {
      // Any existing sequence is removed first, so repeated calls replace it instead of adding
      // another; null only clears.
      clearPageSequence();
      if (sequence != null) {
         // The page keeps its own clone, bound to the editor as its document and reset to position
         // 0, so these calls leave the passed sequence unchanged.
         PageSequence copy = (PageSequence) sequence.clone();
         copy.setDocument((DocumentNode) getEditor());
         copy.setPosition(0);
         addChild(copy);
      }
   }
   
   public void clearPageSequence() {
      PageSequence layout = getPageSequence();
      if (layout != null) {
         removeChild(layout);
      }
   }
   
   public ContainerNode getHeaderSlot() {
      return this.headerSlot;
   }
   
   public void setHeaderSlot(ContainerNode headerSlot) {
      this.headerSlot = headerSlot;
   }
   
   public ContainerNode getBodySlot() {
      return this.bodySlot;
   }
   
   public void setBodySlot(ContainerNode bodySlot) {
      this.bodySlot = bodySlot;
   }
   
   public ContainerNode getFooterSlot() {
      return this.footerSlot;
   }
   
   public void setFooterSlot(ContainerNode footerSlot) {
      this.footerSlot = footerSlot;
   }
   
   @Override
   public boolean isPaintable() {
      return false;
   }
   
   @Override
   public boolean isVisibleAt(int position) {
      // -1 is the position paint() passes and counts as visible at every position.
      if (position == -1) {
         return true;
      }
      // A trailing space of 0 makes the range open-ended. Example: with leading space 10 and total
      // 50, position 30 is visible and 60 is not, unless the trailing space is 0, in which case 60
      // is visible too.
      if (getTrailingSpace() == 0) {
         return position >= getLeadingSpace();
      }
      return (position >= getLeadingSpace()) && (position <= getTotalSpace());
   }
   
   @Override
   public void paint(Graphics g) {
      paintLevel(g, -1);
   }
   
   @Override
   public void paintLevel(Graphics g, int position) {
      Graphics2D g2 = (Graphics2D) g;
      // The current composite is saved first so it can be restored after the half-transparent
      // overlay and does not carry over into later drawing.
      Composite composite = g2.getComposite();
      if (this.background != null) {
         Dimension size = getSize();
         g2.setPaint(this.background);
         g2.fillRect(0, 0, size.width, size.height);
      }
      super.paintLevel(g, position);
      // An invisible page is still drawn and is then covered with white at half opacity, so it
      // shows as faded.
      if (!isVisible()) {
         Dimension size = getSize();
         g2.setComposite(SELECTION_COMPOSITE);
         g2.setPaint(Color.WHITE);
         g2.fillRect(0, 0, size.width, size.height);
         g2.setComposite(composite);
      }
   }
   
   public Annotation getTextFrame() {
      return (Annotation) findComponent(Annotation.class);
   }
   
   @Override
   public void save(DocumentNode document, Element element) {
      super.save(document, element);
      if (this.background != null) {
         element.setAttribute(BACKGROUND_ATTR, XmlUtils.colorToString(this.background));
      }
      element.setAttribute(SELECTED_ATTR, Boolean.toString(this.selected));
      if (this.thumbnail != null) {
         // The thumbnail is taken out of the document's nodes and only its id is written; load
         // looks the node up again by that id.
         document.removeNode(this.thumbnail);
         element.setAttribute(THUMBNAIL_ATTR, this.thumbnail.getId());
      }
      if (this.notes != null) {
         Element notesElement = new Element(NOTES_TAG);
         element.addContent(notesElement);
         // Line breaks are swapped for MESSAGES[2] inside the CDATA and load swaps them back, so
         // notes keep their line structure.
         notesElement.addContent(new CDATA(this.notes.replace("\n", MESSAGES[2])));
      }
      // Each slot is written as a child element named after the slot and holding that slot's
      // children.
      if (this.headerSlot != null) {
         Element panelElement = new Element(this.headerSlot.getName());
         this.headerSlot.writeChildren(document, panelElement);
         element.addContent(panelElement);
      }
      if (this.bodySlot != null) {
         Element panelElement = new Element(this.bodySlot.getName());
         this.bodySlot.writeChildren(document, panelElement);
         element.addContent(panelElement);
      }
      if (this.footerSlot != null) {
         Element panelElement = new Element(this.footerSlot.getName());
         this.footerSlot.writeChildren(document, panelElement);
         element.addContent(panelElement);
      }
   }
   
   @Override
   public void load(DocumentNode document, Element element)
      throws Exception {
      super.load(document, element);
      String background = element.getAttributeValue(BACKGROUND_ATTR);
      if (background != null) {
         setBackground(XmlUtils.parseColor(background));
      }
      // A missing attribute resets the selection to false instead of keeping the previous value.
      this.selected = XmlUtils.getBooleanAttribute(element, SELECTED_ATTR, false);
      String thumbnail = element.getAttributeValue(THUMBNAIL_ATTR);
      if (thumbnail != null) {
         this.thumbnail = (CachedImage) document.getNode(thumbnail);
      }
      // Notes are reset first, so a stored page without a notes element loads with empty notes.
      this.notes = "";
      Element notesElement = element.getChild(NOTES_TAG);
      if (notesElement != null) {
         this.notes = notesElement.getText().replace(MESSAGES[2], "\n");
      }
      // Unlike save, this calls getName() on every slot without a null check, so all three slots
      // must be set before load. A missing slot element leaves that slot as it was.
      Element panelElement = element.getChild(this.headerSlot.getName());
      if (panelElement != null) {
         this.headerSlot.readChildren(document, panelElement);
      }
      panelElement = element.getChild(this.bodySlot.getName());
      if (panelElement != null) {
         this.bodySlot.readChildren(document, panelElement);
      }
      panelElement = element.getChild(this.footerSlot.getName());
      if (panelElement != null) {
         this.footerSlot.readChildren(document, panelElement);
      }
   }
   
   @Override
   public Theme getDispatcher() {
      // The dispatcher, like the accessory below, comes from a PageLayout2 child when one exists
      // and otherwise from the global default.
      PageLayout2 layout = (PageLayout2) findComponent(PageLayout2.class);
      if (layout != null) {
         return layout.getDispatcher();
      }
      return ThemeManager.getInstance().getDefaultTheme();
   }
   
   @Override
   public Palette getAccessory() {
      PageLayout2 layout = (PageLayout2) findComponent(PageLayout2.class);
      if (layout != null) {
         return layout.getAccessory();
      }
      return BaseMenu.getInstance();
   }
   
   @Override
   public ShastaAction getDecorator() {
      return ChangeStyleAction.instance;
   }
   
   @Override
   public Icon getHoverIcon() {
      return EMPTY_ICON;
   }
   
   @Override
   public Icon getDisabledIcon() {
      return SELECTED_ICON;
   }
   
   /**
    * Shifts the passed widget by 20 in each direction, wrapping to 0 at the
    * page edges, while it lands on a child not yet visited.
    *
    * @param widget
    *           The widget to move.
    */
   protected void fitPosition(Widget widget) {
      // In debug mode the loop makes only one shift.
      final boolean BREAK_ON_FIRST = debugMode;
      Set<Widget> visited = new HashSet();
      Widget childAtPosition = findByBounds(this, widget.getBounds());
      // Each child that is hit is recorded, and the loop ends when the widget lands on empty space
      // or on a child it has already met.
      while ((childAtPosition != null)
               && (visited.contains(childAtPosition) == false)) {
         widget.setX(widget.getX2() + 20);
         widget.setY(widget.getY2() + 20);
         Rectangle b = widget.getBounds();
         // The wrap checks use the bounds after the shift. Example: a 50x50 widget at 0,0 on a
         // page 100 wide and 200 high moves to 20,20 and then 40,40; at 60,60 its right edge of
         // 110 passes 100, so x returns to 0 while y stays 60.
         if (b.x + b.width > getWidth2()) {
            widget.setX(0);
         }
         if (b.y + b.height > getHeight2()) {
            widget.setY(0);
         }
         visited.add(childAtPosition);
         childAtPosition = findByBounds(this, widget.getBounds());
         if (BREAK_ON_FIRST == true) {
            break;
         }
      }
   }
   
   public int getSizeFor(boolean isX) {
      // Only the vertical size of an invisible page collapses to 0; the horizontal size is always
      // the trailing space.
      if ((isX == false) && (isVisible() == false)) {
         return 0;
      }
      return super.getTrailingSpace();
   }
   
   @Override
   public void applyStyle(Widget child) {
      // A null child is logged. Outside debug mode it goes straight to the superclass; in debug
      // mode it also passes through the index check below. Either way super.applyStyle runs
      // exactly once.
      if (child == null) {
         LOG2.debug(MESSAGES[0] + getIndex());
         if (debugMode == false) {
            super.applyStyle(child);
            return;
         }
      }
      if (getIndex() != -1) {
         LOG2.debug(MESSAGES[3] + getIndex());
      }
      super.applyStyle(child);
   }
   
   // Prepares a masked literal for decode(): single characters get an extra mask.
   private static char[] prepare(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x5d;
      }
      return chars;
   }
   
   // Unmasks the characters with a repeating five-value XOR key.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 3;
            break;
         case 1:
            key = 42;
            break;
         case 2:
            key = 62;
            break;
         case 3:
            key = 99;
            break;
         default:
            key = 93;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interned so that equal unmasked strings share one instance.
      return new String(chars).intern();
   }
   
   /**
    * Mutable global switch read by getName7, fitPosition and applyStyle; changing it affects every
    * page.
    */
   public static boolean debugMode;
   private static final String[] MESSAGES;
   public static final String TYPE_NAME;
   public static final String DISPLAY_NAME;
   public static final int DEFAULT_SIZE = 1000;
   public static final Dimension THUMB_SIZE;
   public static final String NOTES_TAG;
   public static final String BACKGROUND_ATTR;
   public static final String THUMBNAIL_ATTR;
   public static final String SELECTED_ATTR;
   public static final String HEADER_KEY;
   public static final String BODY_KEY;
   public static final String FOOTER_KEY;
   public static final Icon EMPTY_ICON;
   public static final Icon SELECTED_ICON;
   /**
    * Half-opacity composite used for the overlay that paintLevel draws on an invisible page.
    */
   private static final AlphaComposite SELECTION_COMPOSITE = AlphaComposite
            .getInstance(3, 0.5F);
   
   protected static Logger LOG2;
   /**
    * Starts white. With null, paintLevel skips the fill and save omits the attribute.
    */
   private Color background = Color.WHITE;
   private CachedImage thumbnail;
   
   private String notes = "";
   
   private boolean selected = false;
   /**
    * Each page creates its three slots with itself as owner; clone replaces them with copies owned
    * by the copy.
    */
   private ContainerNode headerSlot = new ContainerNode(this, HEADER_KEY);
   private ContainerNode bodySlot = new ContainerNode(this, BODY_KEY);
   private ContainerNode footerSlot = new ContainerNode(this, FOOTER_KEY);
   
   static {
      // Every string constant is unmasked once at class load by passing its literal through
      // prepare and then decode.
      BACKGROUND_ATTR = decode(prepare(""));
      FOOTER_KEY = decode(prepare(""));
      NOTES_TAG = decode(prepare(""));
      THUMBNAIL_ATTR = decode(prepare(""));
      TYPE_NAME = decode(prepare(""));
      BODY_KEY = decode(prepare(""));
      HEADER_KEY = decode(prepare(""));
      SELECTED_ATTR = decode(prepare(""));
      String[] messages = new String[4];
      messages[0] = decode(prepare(""));
      messages[1] = decode(prepare(""));
      messages[2] = decode(prepare(""));
      messages[3] = decode(prepare(""));
      MESSAGES = messages;
      LOG2 = LogUtils.getLogger(decode(prepare("")));
      DISPLAY_NAME = QResourceManager.getInstance().getString(decode(prepare("")));
      EMPTY_ICON = QResourceManager.getInstance().getImage(decode(prepare("")));
      SELECTED_ICON = QResourceManager.getInstance().getImage(decode(prepare("")));
      // Target box passed to Geometry.scaleToFit when sizing thumbnails.
      THUMB_SIZE = new Dimension(128, 96);
   }
}
