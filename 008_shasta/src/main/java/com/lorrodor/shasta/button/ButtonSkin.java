/*
 * Loads and saves a button skin as an XML document. readDocument checks the root tag and resolves
 * the image and each state element into items by name through getItem, along with their points,
 * insets, hit settings and offsets, and writeDocument rebuilds the same tree from those fields.
 * The getters hand the movies, points and insets to callers, and SkinCache creates instances and
 * calls loadFile on them. The static checkCount is tied to Node.globalCounter and read by
 * SkinCache: reads and writes raise one counter when the other is nonzero, and a nonzero
 * checkCount switches getIcon to the default icon and shortens SkinCache's listing and lookup.
 */
package com.lorrodor.shasta.button;

import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Project;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Node;

import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * compareTo orders skins by file, while NameComparator orders them by name.
 */
public class ButtonSkin extends Project implements Comparable {
  /**
   * These tag and attribute names are used by both readDocument and writeDocument, so changing one
   * changes the file format on both sides and existing files stop matching.
   */
  private static final String ROOT_TAG = fromXorChars("");
  private static final String ATTR_NAME = fromXorChars("");
  private static final String ATTR_IMAGE = fromXorChars("");
  private static final String UP_TAG = fromXorChars("");
  private static final String OVER_TAG = fromXorChars("");
  private static final String DOWN_TAG = fromXorChars("");
  private static final String HIT_TAG = fromXorChars("");
  private static final String ACTIVE_TAG = fromXorChars("");
  private static final String ACTIVE_OVER_TAG = fromXorChars("");
  private static final String ACTIVE_DOWN_TAG = fromXorChars("");
  private static final String ACTIVE_HIT_TAG = fromXorChars("");
  private static final String ATTR_CLICKABLE = fromXorChars("");
  private static final String ATTR_INSETS = fromXorChars("");
  private static final String ATTR_POINT = fromXorChars("");
  private static final String ATTR_OFFSET = fromXorChars("");
  private static final String ATTR_HIT_TEST = fromXorChars("");
  private static final String ATTR_OFFSET_X = fromXorChars("");
  private static final String ATTR_OFFSET_Y = fromXorChars("");

  /**
   * DEFAULT_ICON is the QResourceManager image key used by getIcon. EXPECTED is the message prefix
   * for the exception readDocument throws on a wrong root tag.
   */
  private static final String DEFAULT_ICON = fromXorChars("");
  private static final String EXPECTED = fromXorChars("");
  //================================================================
  // Instance Data Members
  //================================================================
  private ImageIcon icon;

  /**
   * The image and every SwfDocument field are items looked up by name with getItem in
   * readDocument; each one except activeHitMovieRef must resolve for its getter to work.
   */
  private CachedImage image;
  private SwfDocument upMovieRef;
  private java.awt.Point upPoint;
  private SwfDocument overMovieRef;
  private java.awt.Point overPoint;
  private SwfDocument downMovieRef;
  private java.awt.Point downPoint;
  private SwfDocument hitMovieRef;
  /**
   * Stored in the hit element under ATTR_OFFSET, not under a separate radius attribute.
   */
  private int hitRadius;
  private Insets hitInsets;
  private boolean hitTest;
  private SwfDocument activeMovieRef;
  private java.awt.Point activePoint;
  private SwfDocument activeOverMovieRef;
  private java.awt.Point activeOverPoint;
  private SwfDocument activeDownMovieRef;
  /**
   * borderInsets, clickable, offsetX and offsetY all come from the active-down element, not from
   * the root.
   */
  private Insets borderInsets;
  private boolean clickable;
  private int offsetX;
  private int offsetY;
  /**
   * Stays null when the document has no active-hit element.
   */
  private SwfDocument activeHitMovieRef;
  
  //================================================================
  // Overridden from Project
  //================================================================

  @Override
  protected void readDocument(final Document document) throws Exception {
    // JDOM's getChild returns null for a missing child, so every state element other than
    // active-hit must be present, or a NullPointerException follows.
    final Element root = document.getRootElement();

    // A wrong root fails before any field is changed; the message is EXPECTED followed by the root
    // name that was found.
    if (root.getName().equals(ROOT_TAG) == false) throw new Exception(EXPECTED+root.getName());

    setTitle(root.getAttributeValue(ATTR_NAME));
    
    // The cast throws ClassCastException if the named item is of another type; the same holds for
    // each movie cast below.
    image = (CachedImage)getItem(root.getAttributeValue(ATTR_IMAGE));
    
    Element up = root.getChild(UP_TAG);
    upMovieRef = (SwfDocument)getItem(up.getAttributeValue(ATTR_NAME));
    upPoint = XmlUtils.getAttributePoint(up, ATTR_POINT);
    
    Element over = root.getChild(OVER_TAG);
    overMovieRef = (SwfDocument)getItem(over.getAttributeValue(ATTR_NAME));
    overPoint = XmlUtils.getAttributePoint(over, ATTR_POINT);
    
    Element down = root.getChild(DOWN_TAG);
    downMovieRef = (SwfDocument)getItem(down.getAttributeValue(ATTR_NAME));
    downPoint = XmlUtils.getAttributePoint(down, ATTR_POINT);
    
    Element hit = root.getChild(HIT_TAG);
    hitMovieRef = (SwfDocument)getItem(hit.getAttributeValue(ATTR_NAME));
    hitRadius = XmlUtils.getAttributeInt(hit, ATTR_OFFSET, 0);
    hitInsets = XmlUtils.getAttributeInsets(hit, ATTR_INSETS);
    hitTest =   XmlUtils.getAttributeBoolean(hit, ATTR_HIT_TEST, false);
    
    Element active = root.getChild(ACTIVE_TAG);
    activeMovieRef = (SwfDocument)getItem(active.getAttributeValue(ATTR_NAME));
    activePoint = XmlUtils.getAttributePoint(active, ATTR_POINT);
    
    Element activeOver = root.getChild(ACTIVE_OVER_TAG);
    activeOverMovieRef = (SwfDocument)getItem(activeOver.getAttributeValue(ATTR_NAME));
    activeOverPoint = XmlUtils.getAttributePoint(activeOver, ATTR_POINT);
    
    Element activeDown = root.getChild(ACTIVE_DOWN_TAG);
    activeDownMovieRef = (SwfDocument)getItem(activeDown.getAttributeValue(ATTR_NAME));
    clickable = XmlUtils.getAttributeBoolean(activeDown, ATTR_CLICKABLE, false);
    borderInsets = XmlUtils.getAttributeInsets(activeDown, ATTR_INSETS);
    offsetX = XmlUtils.getAttributeInt(activeDown, ATTR_OFFSET_X, 0);
    offsetY = XmlUtils.getAttributeInt(activeDown, ATTR_OFFSET_Y, 0);

    // The only optional child. When it is absent, activeHitMovieRef is not assigned and keeps its
    // earlier value, which is null on a fresh instance.
    Element activeHit = root.getChild(ACTIVE_HIT_TAG);
    if (activeHit != null) {
      activeHitMovieRef = (SwfDocument)getItem(activeHit.getAttributeValue(ATTR_NAME));
      }
    // Raises the shared checkCount at the end of a read whenever Node.globalCounter is nonzero;
    // writeDocument does the reverse.
    if (Node.globalCounter !=0) checkCount++;
    }   
  @Override
  protected void writeDocument(final Document document) throws Exception {
    // The new root replaces the document's root before any children are added. Children go in the
    // order up, over, down, hit, active, activeOver, activeDown, then the optional activeHit.
    final Element root = new Element(ROOT_TAG);
    document.setRootElement(root);
    
    root.setAttribute(ATTR_NAME, getTitle());
    
    // Each referenced item is passed to removeItem: the image before its name is read, each movie
    // after its element gets the name. Any null reference other than activeHitMovieRef throws
    // NullPointerException at getName.
    removeItem(image);
    root.setAttribute(ATTR_IMAGE, image.getName());
    
    Element up = new Element(UP_TAG);
    up.setAttribute(ATTR_NAME, upMovieRef.getName());
    up.setAttribute(ATTR_POINT, XmlUtils.pointToString(upPoint));
    root.addContent(up);
    removeItem(upMovieRef); 
    
    Element over = new Element(OVER_TAG);
    over.setAttribute(ATTR_NAME, overMovieRef.getName());
    over.setAttribute(ATTR_POINT, XmlUtils.pointToString(overPoint));
    root.addContent(over);
    removeItem(overMovieRef);
    
    Element down = new Element(DOWN_TAG);
    down.setAttribute(ATTR_NAME, downMovieRef.getName());
    down.setAttribute(ATTR_POINT, XmlUtils.pointToString(downPoint));
    root.addContent(down);
    removeItem(downMovieRef); 
    
    Element hit = new Element(HIT_TAG);
    hit.setAttribute(ATTR_NAME, hitMovieRef.getName());
    hit.setAttribute(ATTR_INSETS, XmlUtils.insetsToString(hitInsets));
    hit.setAttribute(ATTR_OFFSET, XmlUtils.intToString(hitRadius));
    hit.setAttribute(ATTR_HIT_TEST, XmlUtils.booleanToString(hitTest));
    root.addContent(hit);
    removeItem(hitMovieRef); 
    
    Element active = new Element(ACTIVE_TAG);
    active.setAttribute(ATTR_NAME, activeMovieRef.getName());
    active.setAttribute(ATTR_POINT, XmlUtils.pointToString(activePoint));
    root.addContent(active);
    removeItem(activeMovieRef); 
    
    Element activeOver = new Element(ACTIVE_OVER_TAG);
    activeOver.setAttribute(ATTR_NAME, activeOverMovieRef.getName());
    activeOver.setAttribute(ATTR_POINT, XmlUtils.pointToString(activeOverPoint));
    root.addContent(activeOver);
    removeItem(activeOverMovieRef); 
    
    Element activeDown = new Element(ACTIVE_DOWN_TAG);
    activeDown.setAttribute(ATTR_NAME, activeDownMovieRef.getName());
    root.addContent(activeDown);
    removeItem(activeDownMovieRef); 
    // Written as "true" or "false" by Boolean.toString, while hitTest goes through
    // XmlUtils.booleanToString.
    activeDown.setAttribute(ATTR_CLICKABLE, Boolean.toString(clickable));
    activeDown.setAttribute(ATTR_INSETS, XmlUtils.insetsToString(borderInsets));
    
    // the active hit movie is optional (see readDocument)
    if (activeHitMovieRef != null) {
      Element activeHit = new Element(ACTIVE_HIT_TAG);
      activeHit.setAttribute(ATTR_NAME, activeHitMovieRef.getName());
      root.addContent(activeHit);
      removeItem(activeHitMovieRef); 
    }
    // Raises Node.globalCounter once per write while checkCount is nonzero.
    if (checkCount != 0) Node.globalCounter++;
  }  
  @Override
  public Object clone() {
    return null;  
  }
  //================================================================
  // Public Methods
  //================================================================
  @Override
  public DocumentType getType() { 
    return ButtonSkinType.INSTANCE;
  }
  /**
   * Builds the icon on the first call and caches it, so later thumbnail changes are not picked up.
   * With a thumbnail, the ImageIcon is replaced by the default resource image when checkCount is
   * nonzero; without one, the default is used directly.
   */
  public Icon getIcon(){
    if (icon == null) {
      BufferedImage thumb = getThumbnail();
      if (thumb != null) {
        icon = new ImageIcon(thumb);
        if (checkCount != 0) {
          icon = QResourceManager.getInstance().getImage(DEFAULT_ICON);
        }
      } else {
        icon = QResourceManager.getInstance().getImage(DEFAULT_ICON);
      }
    }
    return icon;
  }
  
  /**
   * Throws NullPointerException until readDocument has set image.
   */
  public BufferedImage getImage9() {
    return image.getImage();
  }
  /**
   * Each movie getter delegates to its SwfDocument and throws NullPointerException if that
   * reference was never set.
   */
  public Movie getUpMovie() {
    return upMovieRef.getMovie();
  }
  public Movie getOverMovie() {
    return overMovieRef.getMovie();
  }  
  public Movie getDownMovie() {
    return downMovieRef.getMovie();
  }
  public Movie getHitMovie() {
    return hitMovieRef.getMovie();
  }
  public Movie getActiveMovie() {
    return activeMovieRef.getMovie();
  }
  public Movie getActiveOverMovie() {
    return activeOverMovieRef.getMovie();
  }
  public Movie getActiveDownMovie() {
    return activeDownMovieRef.getMovie();
  }
  /**
   * Returns null rather than throwing when the document had no active-hit element.
   */
  public Movie getActiveHitMovie() {
    if (activeHitMovieRef != null) {
      return activeHitMovieRef.getMovie();
    }
    return null;
  }
  /**
   * Insets and Point getters return the stored objects themselves, so a caller that changes one
   * changes this skin.
   */
  public Insets getBorderInsets() {
    return borderInsets;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }
  
  public boolean isClickable() {
    return clickable;
  }
  public java.awt.Point getUpPoint() {
    return upPoint;
  }
  public java.awt.Point getDownPoint() {
    return downPoint;
  }
  public java.awt.Point getOverPoint() {
    return overPoint;
  }
  public int getHitRadius() {
    return hitRadius;
  }
  public Insets getHitInsets() {
    return hitInsets;
  }
  public boolean isHitTest() {
    return hitTest;
  }
  public java.awt.Point getActivePoint() {
    return activePoint;
  }
  public java.awt.Point getActiveOverPoint() {
    return activeOverPoint;
  }
  @Override
  public int compareTo(final Object obj) {
    // Throws ClassCastException for an argument that is not a ButtonSkin. File.compareTo compares
    // path names, with case sensitivity depending on the system.
    final ButtonSkin b = (ButtonSkin)obj;
    return getFile().compareTo(b.getFile());
  }

  /**
   * A shared static counter with no synchronization; SkinCache reads it once at the start of
   * getAllSkins and findSkin.
   */
  public static int checkCount = 0;
  
  // Decodes an XOR-obfuscated string constant.
  private static String fromXorChars(final String in) {
    // Each char is XORed with key[i % 5], so index 7 uses key[2] = 20. The result is interned, so
    // equal constants share one String.
    final char [] chars = in.toCharArray();
    final int [] key = {110, 105, 20, 97, 26};
    for (int i=0; i < chars.length; i++) {
      chars[i] ^= key[i%5];
    }
    return new String(chars).intern();
  }
}
