/*
 * A fixed-size diagram node that draws one of two icons from a ToolbarStyle image at its location,
 * choosing between them by a flipped flag. Width and height come from the image's fourth icon, so
 * the constructor turns off resizing and the size setters do nothing. Whenever a document is
 * present, the image is registered with it through setImage, which the constructor, attachTo and
 * readProperties all call. Saving writes the flipped flag and the image's name as attributes, and
 * loading looks the image up by that name in the context, so the image must be resolvable there
 * when readItem runs.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.sidebar.SecondaryTool;
import com.lorrodor.shasta.util.XmlUtils;

public class IconShape extends Node {
  /**
   * Each constant is built when the class loads, by passing a literal through the two helpers at
   * the bottom of the class.
   */
  public static final String typeName = xorToString(xorChars(""));
  public static final String displayName = ResourceManager.getInstance().getString(xorToString(xorChars("")));
  public static final String description = ResourceManager.getInstance().getString(xorToString(xorChars("")));

  public static Icon DEFAULT_ICON = ResourceManager.getInstance().loadIcon(xorToString(xorChars("")));

  public static final String FLIPPED_ATTR = xorToString(xorChars(""));
  public static final String IMAGE_ATTR = xorToString(xorChars(""));

  private boolean flipped;
  private ToolbarStyle image;


  public IconShape() {
    setResizable(false);
    // The image starts as the cache's texture; no document is attached yet, so setImage only
    // stores it.
    setImage(ResourceCache.getInstance().getCachedTexture());
  }

  @Override
  public void attachTo(DocumentItem context) {
    super.attachTo(context);

    // Sets the current image again now that a document exists, so it is added to that document and
    // the field holds whatever addItem returns.
    setImage(getImage());
  }

  @Override
  public Object clone() {
    IconShape result = (IconShape)super.clone();

    // Replaces the image reference that the superclass clone carried over with the result of
    // image.clone().
    result.image = (ToolbarStyle)image.clone();

    return result;
  }

  @Override
  public String getTypeName() {
    return typeName;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public Icon getIcon() {
    return DEFAULT_ICON;
  }

  @Override
  public void readProperties(PropertyHolder holder) {
    // The image is exchanged with the sidebar only through the holder's SecondaryTool; if the
    // holder has none, the image stays as it is.
    SecondaryTool secondaryTool = (SecondaryTool)holder.getProperty(SecondaryTool.class);
    if(secondaryTool != null) {
      setImage(secondaryTool.getSecondaryItem());
    }
  }

  @Override
  public void writeProperties(PropertyHolder holder) {
    SecondaryTool secondaryTool = (SecondaryTool)holder.getProperty(SecondaryTool.class);
    if(secondaryTool != null) {
      secondaryTool.setSecondaryItem(getImage());
    }
  }

  public boolean isFlipped() {
    return flipped;
  }

  public void setFlipped(boolean flipped) {
    this.flipped = flipped;
  }

  public ToolbarStyle getImage() {
    return image;
  }

  public void setImage(ToolbarStyle image) {
    if(getDocument() != null) {
      // With a document attached, the field holds the item that addItem returns, which need not be
      // the argument itself.
      this.image = (ToolbarStyle)getDocument().addItem(image);
    } else {
      this.image = image;
    }
  }

  @Override
  public int getHeight() {
    // Both dimensions come from the fourth icon, even when paint draws the first icon for a
    // flipped shape.
    return image.getFourthIcon().getIconHeight();
  }

  @Override
  public int getWidth() {
    return image.getFourthIcon().getIconWidth();
  }

  // The size always follows the icon, so it cannot be set.
  @Override
  public void setHeight(int height) {
  }

  @Override
  public void setWidth(int width) {
  }

  @Override
  public void copyFrom(Node source) {
    super.copyFrom(source);

    if(source instanceof IconShape) {
      // Only the flipped flag is taken, and only from another IconShape; the image is left
      // untouched.
      setFlipped(((IconShape)source).isFlipped());
    }
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    int x = getX();
    int y = getY();
    if(flipped) {
      image.getFirstIcon().paintIcon(null, g, x, y);
    } else {
      image.getFourthIcon().paintIcon(null, g, x, y);
    }
  }

  @Override
  public void writeItem(DocumentItem context, Element e) {
    super.writeItem(context, e);

    e.setAttribute(FLIPPED_ATTR, Boolean.toString(flipped));

    context.removeItem(image);
    e.setAttribute(IMAGE_ATTR, image.getName());
  }

  @Override
  public void readItem(DocumentItem context, Element e) throws Exception {
    super.readItem(context, e);

    // A missing flipped attribute reads as false, and a missing image attribute leaves the current
    // image in place.
    flipped = XmlUtils.getAttributeBoolean(e, FLIPPED_ATTR, false);

    String imageId = e.getAttributeValue(IMAGE_ATTR);
    if(imageId != null) {
      image = (ToolbarStyle)context.getItem(imageId);
    }
  }

  // Decodes an obfuscated string constant.
  private static char[] xorChars(String v) {
    char[] cs = v.toCharArray();
    // A one-character input is XORed with 0x12 here, before the positional pass in xorToString.
    if(cs.length == 1) {
      cs[0] = (char)(cs[0] ^ 0x12);
    }
    return cs;
  }

  private static String xorToString(char[] cs) {
    // Each character is XORed with a key picked by its index modulo 5, so index 7 uses case 2,
    // which is 0x2C; the result is interned.
    for(int i = 0 ; i < cs.length ; i++) {
      int p;
      switch(i % 5) {
        case 0: p = 0x67; break;
        case 1: p = 0x1B; break;
        case 2: p = 0x2C; break;
        case 3: p = 0x2C; break;
        default: p = 0x12; break;
      }
      cs[i] = (char)(cs[i] ^ p);
    }
    return new String(cs).intern();
  }
}
