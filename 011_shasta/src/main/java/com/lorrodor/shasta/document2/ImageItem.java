/*
 * Shows an image asset at the element's x and y position. When no asset is set, it shows the class
 * icon beside the Page found among its children instead. The asset is linked by name: readNode
 * looks it up in the DocumentItem using the value of IMAGE_ATTR, and writeNode stores that name
 * back under the same attribute. The attribute, type and resource names are built when the class
 * loads, by passing literals through prepare and then decode.
 */
package com.lorrodor.shasta.document2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.ImageAsset;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

public class ImageItem extends Window2 {

  // xml elements and attributes
  public static final String IMAGE_ATTR = decode(prepare(""));
  public static final String TYPE_NAME = decode(prepare(""));
  public static final String DISPLAY_NAME = ResourceManager.getInstance()
      .getString(decode(prepare("")));

  // icon
  private static final Icon ICON = ResourceManager.getInstance().loadIcon(
      decode(prepare("")));

  // image
  private ImageAsset image;

  // ==================================================================
  // Accessors
  // ==================================================================

  @Override
  public String getTypeName() {
    return TYPE_NAME;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  // ==================================================================
  // Painter
  // ==================================================================

  /** Paints this object. */
  @Override
  public void paint(Graphics g) {
    Graphics2D graphics = (Graphics2D) g;
    if (image != null) {
      BufferedImage bi = image.getImage();
      if (bi != null) {
        // The image is drawn with a null BufferedImageOp, so it is unfiltered, and its top-left
        // corner sits at the element's position; an asset whose getImage returns null draws
        // nothing.
        graphics.drawImage(bi, null, getXPosition(), getYPosition());
      }
    } else {
      Page page = (Page) findChild(Page.class);
      if (page != null) {
        int x = page.getX();
        int y = page.getY();
        // Offsetting by the icon size puts the icon's bottom-right corner on the page origin: a 16
        // by 16 icon with a page at (100, 50) paints at (84, 34); with no Page child nothing is
        // drawn.
        ICON.paintIcon(null, g, x - ICON.getIconWidth(), y
            - ICON.getIconHeight());
      }
    }
  }

  // ==================================================================
  // NodeSerializer
  // ==================================================================

  @Override
  public void writeNode(DocumentItem support, Element element) {
    super.writeNode(support, element);
    if (image != null) {
      // The asset is taken out of support and only its name is stored; readNode resolves that name
      // back through getItem.
      support.removeItem(image);
      element.setAttribute(IMAGE_ATTR, image.getName());
    }
  }

  @Override
  public void readNode(DocumentItem support, Element element) throws Exception {
    super.readNode(support, element);
    String imageName = element.getAttributeValue(IMAGE_ATTR);
    // An absent or empty attribute clears any earlier image; a found item that is not an
    // ImageAsset makes the cast throw ClassCastException.
    if (imageName != null && imageName.length() > 0) {
      image = (ImageAsset) support.getItem(imageName);
    } else {
      image = null;
    }
  }

  /**
   * Each char is XORed in place with one of five keys, picked by its index modulo 5, and the
   * result is interned.
   */
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      char value = chars[index];
      switch (index % 5) {
        case 0:
          value = (char) (value ^ 39);
          break;
        case 1:
          value = (char) (value ^ 4);
          break;
        case 2:
          value = (char) (value ^ 42);
          break;
        case 3:
          value = (char) (value ^ 118);
          break;
        default:
          value = (char) (value ^ 11);
          break;
      }
      chars[index] = value;
    }
    return new String(chars).intern();
  }

  /**
   * A one-character input gets an extra XOR with 11 before decode; longer and empty inputs pass
   * through unchanged.
   */
  private static char[] prepare(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      int value = chars[0];
      value ^= 11;
      chars[0] = (char) value;
    }
    return chars;
  }
}
