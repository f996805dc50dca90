/*
 * Positions one image on its parent's area according to one of eleven alignment modes, and saves
 * and loads the image reference and the mode as element attributes. Setting the image or the
 * alignment clears layoutDone. The next paint then computes a location and size from the parent's
 * size and the image's pixel size, and stores them with setLocation and setSize. Scale mode draws
 * under a temporary scale transform. Tile mode repeats the image across the parent, and every
 * other mode draws the image once at the stored location.
 */
package com.lorrodor.shasta.document2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.jdom.Element;

import com.lorrodor.shasta.document.ImageAsset;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.GeometryUtils;

public class AlignedImage extends Element2
{
  public static final String typeName = xorCharsToString(stringToXorChars(""));
  public static final String displayName = ResourceManager.getInstance().getString(xorCharsToString(stringToXorChars("")));
  public static int ALIGN_TOP_LEFT = 0;
  public static int ALIGN_TOP_CENTER = 1;
  public static int ALIGN_TOP_RIGHT = 2;
  public static int ALIGN_RIGHT = 3;
  public static int ALIGN_BOTTOM_RIGHT = 4;
  public static int ALIGN_BOTTOM_CENTER = 5;
  public static int ALIGN_BOTTOM_LEFT = 6;
  public static int ALIGN_LEFT = 7;
  public static int ALIGN_CENTER = 8;
  public static int ALIGN_SCALE = 9;
  public static int ALIGN_TILE = 10;
  /**
   * Entry i names alignment constant i. writeTo looks a name up by index and indexOfAlignment maps
   * a name back, so the order must match the values 0 to 10 of the ALIGN constants.
   */
  private static final String[] alignNames = { xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")) };
  public static final String imageRefAttr = xorCharsToString(stringToXorChars(""));
  public static final String alignAttr = xorCharsToString(stringToXorChars(""));

  private ImageAsset imageSource;
  private int alignment;
  /**
   * Transient, so it is never saved; it stays false until paint has computed the layout for the
   * current image and alignment.
   */
  private transient boolean layoutDone;
  /**
   * Set during layout only in scale mode and reused on every later paint in that mode.
   */
  private transient float imageScale;

  public AlignedImage()
  {
    setZOrder(100);
    setResizable(false);
    setDeletable(false);
    this.layoutDone = false;
  }

  @Override
  public void setContext(DocumentItem n)
  {
    // Re-running setImageSource once a context is set lets the image be registered through the
    // document's addItem.
    super.setContext(n);
    if (getImageSource() != null)
      setImageSource(getImageSource());
  }

  @Override
  public Object clone()
  {
    AlignedImage newImage = (AlignedImage)super.clone();

    // Gives the copy its own ImageAsset instead of sharing this one.
    if (this.imageSource != null)
      newImage.imageSource = ((ImageAsset)this.imageSource.clone());
    return newImage;
  }

  @Override
  public String getTypeName()
  {
    return typeName;
  }

  public ImageAsset getImageSource()
  {
    return this.imageSource;
  }

  /** The name of the image resource, empty without an image. */
  public String getImageName()
  {
    return (this.imageSource != null) ? this.imageSource.getName() : "";
  }

  public void setImageSource(ImageAsset image) {
    if (getDocument() != null) {
      // Keeps the item that addItem returns, which is not necessarily the object passed in.
      this.imageSource = ((ImageAsset)getDocument().addItem(image));
    } else {
      this.imageSource = image;
    }
    this.layoutDone = false;
  }

  public int getAlignment() {
    return this.alignment;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
    this.layoutDone = false;
  }

  /**
   * Linear search by name; a null or unknown name yields defaultValue, because equals never
   * matches null.
   */
  protected int indexOfAlignment(String name, int defaultValue) {
    for (int i = 0; i < alignNames.length; i++) {
      if (alignNames[i].equals(name)) {
        return i;
      }
    }

    return defaultValue;
  }

  @Override
  public void paint(Graphics g)
  {
    Graphics2D g2 = (Graphics2D)g;
    if (this.imageSource == null) {
      return;
    }
    BufferedImage image = this.imageSource.getImage();
    if (image == null) {
      return;
    }
    // Layout runs once per change of image or alignment; later paints reuse the stored location,
    // size and scale.
    if (!this.layoutDone) {
      if (this.alignment == ALIGN_SCALE)
      {
        Dimension paperSize = getParent().getSize();
        Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
        this.imageScale = GeometryUtils.fitScale(imageSize, paperSize);

        Dimension scaledImageSize = new Dimension(imageSize);
        scaledImageSize.width = (int)(scaledImageSize.width * this.imageScale);
        scaledImageSize.height = (int)(scaledImageSize.height * this.imageScale);

        Point newImageLocation = new Point();
        // The location is divided by the scale because drawing happens under g2.scale, which
        // multiplies it back. For example, with paper 800x600, image 400x400 and scale 1.5, the
        // scaled image is 600x600, so x = (800-600)/2/1.5 = 66 and y = 0.
        newImageLocation.x = (int)((paperSize.width - scaledImageSize.width) / 2 / this.imageScale);
        newImageLocation.y = (int)((paperSize.height - scaledImageSize.height) / 2 / this.imageScale);

        setSize(scaledImageSize);
        setLocation(newImageLocation);
      }
      else
      {
        Dimension paperSize = getParent().getSize();
        Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());

        Point newImageLocation = new Point();

        // Offsets are the parent size minus the image size, halved with integer division for
        // centered axes; for example, paper width 801 and image width 400 give x = 401/2 = 200.
        // The offsets go negative when the image is larger than the parent.
        if (this.alignment == ALIGN_TOP_LEFT)
        {
          newImageLocation.x = 0;
          newImageLocation.y = 0;
        }
        else if (this.alignment == ALIGN_TOP_CENTER)
        {
          newImageLocation.x = ((paperSize.width - imageSize.width) / 2);
          newImageLocation.y = 0;
        }
        else if (this.alignment == ALIGN_TOP_RIGHT)
        {
          newImageLocation.x = (paperSize.width - imageSize.width);
          newImageLocation.y = 0;
        }
        else if (this.alignment == ALIGN_RIGHT)
        {
          newImageLocation.x = (paperSize.width - imageSize.width);
          newImageLocation.y = ((paperSize.height - imageSize.height) / 2);
        }
        else if (this.alignment == ALIGN_BOTTOM_RIGHT)
        {
          newImageLocation.x = (paperSize.width - imageSize.width);
          newImageLocation.y = (paperSize.height - imageSize.height);
        }
        else if (this.alignment == ALIGN_BOTTOM_CENTER)
        {
          newImageLocation.x = ((paperSize.width - imageSize.width) / 2);
          newImageLocation.y = (paperSize.height - imageSize.height);
        }
        else if (this.alignment == ALIGN_BOTTOM_LEFT)
        {
          newImageLocation.x = 0;
          newImageLocation.y = (paperSize.height - imageSize.height);
        }
        else if (this.alignment == ALIGN_LEFT)
        {
          newImageLocation.x = 0;
          newImageLocation.y = ((paperSize.height - imageSize.height) / 2);
        }
        else if (this.alignment == ALIGN_CENTER)
        {
          newImageLocation.x = ((paperSize.width - imageSize.width) / 2);
          newImageLocation.y = ((paperSize.height - imageSize.height) / 2);
        }
        else if (this.alignment == ALIGN_TILE)
        {
          // In tile mode the element is anchored top-left with one tile's size, and the tiling
          // loop below ignores this location.
          newImageLocation.x = 0;
          newImageLocation.y = 0;
        }

        setLocation(newImageLocation);
        setSize(imageSize);
      }

      this.layoutDone = true;
    }
    // Saving and restoring the transform keeps the scale from affecting anything painted
    // afterwards on the same Graphics.
    if (this.alignment == ALIGN_SCALE) {
      AffineTransform oldTransform = g2.getTransform();
      g2.scale(this.imageScale, this.imageScale);
      g2.drawImage(image, null, getLocation().x, getLocation().y);
      g2.setTransform(oldTransform);
    }
    else if (this.alignment == ALIGN_TILE) {
      Dimension paperSize = getParent().getSize();
      // Tiles start at the origin and step by the image's own width and height, so the last column
      // and row may extend past the parent's edges.
      for (int x = 0; x < paperSize.width; x += image.getWidth()) {
        for (int y = 0; y < paperSize.height; y += image.getHeight()) {
          g2.drawImage(image, null, x, y);
        }
      }
    }
    else {
      g2.drawImage(image, null, getLocation().x, getLocation().y);
    }
  }

  @Override
  public void writeTo(DocumentItem n, Element parent) {
    super.writeTo(n, parent);
    if (this.imageSource != null) {
      // The image is removed from n and only its name is written; readFrom resolves that name back
      // through root.getItem.
      n.removeItem(this.imageSource);
      parent.setAttribute(imageRefAttr, this.imageSource.getName());
    }
    // The alignment must lie in 0 to 10 here because it indexes alignNames directly.
    parent.setAttribute(alignAttr, alignNames[this.alignment]);
  }

  @Override
  public void readFrom(DocumentItem root, Element parent) throws Exception {
    super.readFrom(root, parent);
    String ImageRef = parent.getAttributeValue(imageRefAttr);
    if (ImageRef != null) {
      this.imageSource = ((ImageAsset)root.getItem(ImageRef));
    }
    // A missing or unrecognised alignment name falls back to ALIGN_CENTER.
    this.alignment = indexOfAlignment(parent.getAttributeValue(alignAttr), ALIGN_CENTER);
  }

  /**
   * Copies the characters of input; only a one-character input gets an extra xor with 3 before
   * being returned.
   */
  private static char[] stringToXorChars(String input) {
    char[] buffer = input.toCharArray();
    if (buffer.length == 1)
      buffer[0] ^= 3;
    return buffer;
  }

  /**
   * Xors each character in place with one of five keys chosen by index modulo 5, then returns the
   * interned string.
   */
  private static String xorCharsToString(char[] buffer) {
    for (int i = 0; i < buffer.length; i++) {
      switch (i % 5) {
      case 1:
        buffer[i] = (char)(buffer[i] ^ 'R');
        break;
      case 0:
        buffer[i] = (char)(buffer[i] ^ 'Y');
        break;
      case 2:
        buffer[i] = (char)(buffer[i] ^ '3');
        break;
      case 3:
        buffer[i] = (char)(buffer[i] ^ '~');
        break;
      default:
        buffer[i] = (char)(buffer[i] ^ '\003');
      }

    }

    return new String(buffer).intern();
  }
}
