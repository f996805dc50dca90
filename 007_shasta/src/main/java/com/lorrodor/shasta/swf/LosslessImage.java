/*
 * Turns a bounded image, file resource, cached image, view node or icon-text item into a SWF
 * lossless bitmap and writes it as a bitmap definition tag. Each constructor records its source
 * and clamps width and height to at least 1. It then draws or paints the source onto a canvas
 * whose pixel type follows the zoom level, and encodes the canvas with ImageUtil at a bit depth
 * that also follows the zoom level. The encoded result is held only through a SoftReference, so
 * defineSymbol redraws it from the stored source once it has been collected.
 */
package com.lorrodor.shasta.swf;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.media.imagecache.BoundedImage;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ZoomLevel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.log4j.Logger;

/**
 * Lossless SWF bitmap built from an image source or a rendered view item.
 * The encoded image is held softly and rebuilt from its source when needed.
 */
public final class LosslessImage extends Image
{
  private static Logger logger;
  /**
   * Each constructor sets exactly one of these five source fields. defineSymbol tests them in a
   * fixed order to pick how to rebuild the bitmap.
   */
  private FileResource resource;
  private CachedImage cachedSource;
  private Node viewNode;
  private IconTextItem iconTextItem;
  private BoundedImage boundedImage;
  /**
   * Held softly so the encoded bitmap can be reclaimed under memory pressure. defineSymbol
   * re-encodes it whenever get() returns null.
   */
  private SoftReference<Image.Lossless> cachedImage;
  /**
   * Passed to ImageUtil as its third argument. Together with a MINIMAL or MEDIUM mode, it makes
   * blendImages merge alpha.
   */
  private boolean blend;
  /**
   * Chooses both the canvas pixel type, in createBuffer, and the encoding bit depth, in
   * getBitDepth.
   */
  private ZoomLevel mode;
  /**
   * Stored as a double but cast to int wherever a buffer or tag size is needed, so 12.7 becomes
   * 12.
   */
  private double width;
  private double height;
  /**
   * Set only by the IconTextItem constructor. It is handed to paintContent both here and on
   * rebuild.
   */
  private int depth;

  public LosslessImage(BoundedImage par1BoundedImage, ZoomLevel par2ZoomLevel, boolean par3)
  {
    Rectangle rect2 = par1BoundedImage.getBounds();
    width = rect2.getWidth();
    height = rect2.getHeight();
    mode = par2ZoomLevel;
    blend = par3;
    boundedImage = par1BoundedImage;
    // Clamping must happen before createCanvas, which sizes the buffer from these fields, because
    // BufferedImage rejects a zero or negative size. For example, an empty 0-by-0 bounds becomes a
    // 1-by-1 canvas.
    width = width <= 0 ? 1 : width;
    height = height <= 0 ? 1 : height;
    BufferedImage buffimg = this.createCanvas();
    Graphics g = buffimg.getGraphics();
    g.drawImage(par1BoundedImage.getImage(), 0, 0, null);
    // blendImages receives the canvas and the unconverted source image. When blending applies, the
    // result keeps the canvas colours and the source's own alpha.
    Lossless losslessimg = ImageUtil.createLosslessImage(blendImages(buffimg, par1BoundedImage.getImage()), this.getBitDepth(), par3);
    cachedImage = new SoftReference<Image.Lossless>(losslessimg);
  }

  /**
   * Sizes the canvas from the resource's reported size, not from the dimensions of its image.
   */
  public LosslessImage(FileResource par1FileResource, ZoomLevel par2ZoomLevel, boolean par3)
  {
    width = par1FileResource.getSize().getWidth();
    height = par1FileResource.getSize().getHeight();
    blend = par3;
    mode = par2ZoomLevel;
    resource = par1FileResource;
    width = width <= 0 ? 1 : width;
    height = height <= 0 ? 1 : height;
    BufferedImage buffimg = this.createCanvas();
    Graphics g = buffimg.getGraphics();
    g.drawImage(par1FileResource.getImage(), 0, 0, null);
    Lossless losslessimg = ImageUtil.createLosslessImage(blendImages(buffimg, par1FileResource.getImage()), this.getBitDepth(), par3);
    cachedImage = new SoftReference<Image.Lossless>(losslessimg);
  }

  /**
   * The same image supplies the size, the drawn pixels and the alpha for blendImages.
   */
  public LosslessImage(CachedImage par1CachedImage, ZoomLevel par2ZoomLevel, boolean par3)
  {
    blend = par3;
    mode = par2ZoomLevel;
    width = par1CachedImage.getImage().getWidth();
    height = par1CachedImage.getImage().getHeight();
    cachedSource = par1CachedImage;
    width = width <= 0 ? 1 : width;
    height = height <= 0 ? 1 : height;
    BufferedImage buffimg = this.createCanvas();
    Graphics g = buffimg.getGraphics();
    g.drawImage(par1CachedImage.getImage(), 0, 0, null);
    Lossless losslessimg = ImageUtil.createLosslessImage(blendImages(buffimg, par1CachedImage.getImage()), this.getBitDepth(), par3);
    cachedImage = new SoftReference<Image.Lossless>(losslessimg);
  }

  /**
   * The node is painted rather than drawn. renderSprite already calls blendImages in the
   * low-colour modes, so this constructor adds no blend step.
   */
  public LosslessImage(Node par1ViewNode, ZoomLevel par2ZoomLevel, boolean par3)
  {
    viewNode = par1ViewNode;
    blend = par3;
    mode = par2ZoomLevel;
    width = par1ViewNode.getWidth();
    height = par1ViewNode.getHeight();
    width = width <= 0 ? 1 : width;
    height = height <= 0 ? 1 : height;
    Lossless losslessimg = ImageUtil.createLosslessImage(this.renderSprite(par1ViewNode), this.getBitDepth(), par3);
    cachedImage = new SoftReference<Image.Lossless>(losslessimg);
  }

  /**
   * par4 is stored in depth and passed to paintContent. It is separate from the SWF bit depth
   * returned by getBitDepth.
   */
  public LosslessImage(IconTextItem par1IconTextItem, ZoomLevel par2ZoomLevel, boolean par3, int par4)
  {
    iconTextItem = par1IconTextItem;
    blend = par3;
    mode = par2ZoomLevel;
    depth = par4;
    width = par1IconTextItem.getWidth();
    height = par1IconTextItem.getHeight();
    width = width <= 0 ? 1 : width;
    height = height <= 0 ? 1 : height;
    Lossless losslessimg = ImageUtil.createLosslessImage(this.renderDrawable(par1IconTextItem, par4), this.getBitDepth(), par3);
    cachedImage = new SoftReference<Image.Lossless>(losslessimg);
  }

  /**
   * @return the image width in pixels, at least 1
   */
  public double getWidth4()
  {
    return width;
  }

  /**
   * @return the image height in pixels, at least 1
   */
  public double getHeight4()
  {
    return height;
  }

  /**
   * Paints the node at the origin into a new canvas, then restores its position.
   */
  private BufferedImage renderSprite(Node par1ViewNode)
  {
    BufferedImage renderedSprite = this.createCanvas();
    int oldX = par1ViewNode.getPosX();
    int oldY = par1ViewNode.getPosY();
    // Zeroing the position makes the paint land inside the width-by-height canvas.
    par1ViewNode.setPosX(0);
    par1ViewNode.setPosY(0);
    Graphics2D g2d = renderedSprite.createGraphics();
    // These hints apply only to this first paint. The second paint below uses a plain Graphics
    // with default hints.
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    par1ViewNode.paint(g2d);
    g2d.dispose();
    // texthack is true exactly in the modes where createCanvas makes a TYPE_BYTE_INDEXED buffer.
    boolean texthack = mode == ZoomLevel.MINIMAL || mode == ZoomLevel.MEDIUM;
    if (texthack)
    {
      // Paint again in full ARGB to take the alpha channel from it
      BufferedImage antialiasingTextImage = this.createBuffer(ZoomLevel.MAXIMUM);
      par1ViewNode.paint(antialiasingTextImage.getGraphics());
      // When blend is false, blendImages returns the indexed canvas unchanged, so this ARGB paint
      // is discarded.
      renderedSprite = this.blendImages(renderedSprite, antialiasingTextImage);
    }
    // The position is restored only after both paints have finished.
    par1ViewNode.setPosX(oldX);
    par1ViewNode.setPosY(oldY);
    return renderedSprite;
  }

  /**
   * Paints the item's content at the origin into a new canvas, then restores its position.
   */
  private BufferedImage renderDrawable(IconTextItem par1IconTextItem, int par2)
  {
    BufferedImage renderedSprite = this.createCanvas();
    int oldX = par1IconTextItem.getPosX();
    int oldY = par1IconTextItem.getPosY();
    par1IconTextItem.setPosX(0);
    par1IconTextItem.setPosY(0);
    Graphics2D g2d = renderedSprite.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    // par2 is passed unchanged to both paintContent calls.
    par1IconTextItem.paintContent(g2d, par2);
    g2d.dispose();
    boolean texthack = mode == ZoomLevel.MINIMAL || mode == ZoomLevel.MEDIUM;
    if (texthack)
    {
      // Paint again in full ARGB to take the alpha channel from it
      BufferedImage antialiasingTextImage = this.createBuffer(ZoomLevel.MAXIMUM);
      par1IconTextItem.paintContent(antialiasingTextImage.getGraphics(), par2);
      renderedSprite = this.blendImages(renderedSprite, antialiasingTextImage);
    }
    par1IconTextItem.setPosX(oldX);
    par1IconTextItem.setPosY(oldY);
    return renderedSprite;
  }
  /**
   * Returns 3 for MINIMAL and MEDIUM and 5 for every other mode. The value goes to ImageUtil as
   * its bit-depth argument.
   */
  private int getBitDepth()
  {
    if (mode == ZoomLevel.MINIMAL)
    {
      return 3;
    }
    else if (mode == ZoomLevel.MEDIUM)
    {
      return 3;
    }
    return 5;
  }
  /**
   * Every canvas uses the instance's mode. Only the alpha pass calls createBuffer directly,
   * forcing MAXIMUM.
   */
  private BufferedImage createCanvas()
  {
    return this.createBuffer(mode);
  }
  /**
   * HIGH and MAXIMUM give TYPE_INT_ARGB. MEDIUM and any other value, including null, give
   * TYPE_BYTE_INDEXED. The size is width and height truncated to int.
   */
  private BufferedImage createBuffer(ZoomLevel par1)
  {
    if (par1 == ZoomLevel.HIGH || par1 == ZoomLevel.MAXIMUM)
    {
      return new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
    }
    else if (par1 == ZoomLevel.MEDIUM)
    {
      return new BufferedImage((int) width, (int) height, BufferedImage.TYPE_BYTE_INDEXED);
    }

    return new BufferedImage((int) width, (int) height, BufferedImage.TYPE_BYTE_INDEXED);
  }

  /**
   * Combines the colour of the first image with the alpha of the second when
   * blending is on in the low-colour modes; otherwise returns the first image.
   */
  private BufferedImage blendImages(BufferedImage par1, BufferedImage par2)
  {
    // halt is sampled once on entry. If it is non-zero, the loop copies nothing and the new ARGB
    // image keeps its initial all-zero pixels.
    int haltFlag = MovieWriter.halt;
    boolean texthack = mode == ZoomLevel.MINIMAL || mode == ZoomLevel.MEDIUM;
    if (!blend || !texthack)
    {
      return par1;
    }
    BufferedImage result = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < width && haltFlag == 0; x++)
    {
      for (int y = 0; y < height; y++)
      {
        // Takes the low 24 colour bits from par1 and the top 8 alpha bits from par2. For example,
        // par1 0xFF336699 and par2 0x80000000 give 0x80336699. Both images must be at least width
        // by height, or getRGB throws.
        result.setRGB(x, y, par1.getRGB(x, y) & 0xFFFFFF | par2.getRGB(x, y) & 0xFF000000);
      }
    }
    return result;
  }

  /**
   * Writes the bitmap definition tag, rebuilding the lossless image if it was collected.
   *
   * @see com.cyravik.flash.movie.Image#defineSymbol(com.cyravik.flash.movie.Movie, com.cyravik.flash.interfaces.SWFTagTypes, com.cyravik.flash.interfaces.SWFTagTypes)
   */
  protected int defineSymbol(Movie par1, SWFTagTypes par2SWFTagTypes, SWFTagTypes par3SWFTagTypes) throws IOException
  {
    int haltFlag = MovieWriter.halt;
    // The symbol id is taken before any rebuild, so it is allocated whether or not the bitmap is
    // redrawn.
    int id = this.getNextId(par1);
    Image.Lossless losslessimg = null;
    if (cachedImage != null)
    {
      losslessimg = cachedImage.get();
    }
    // Reached only when the soft reference has been cleared. The first non-null source field
    // decides how the bitmap is redrawn, and the new result is cached again.
    if (losslessimg == null)
    {
      // Rebuild from whichever source this image was created with
      if (resource != null)
      {
        BufferedImage buffimg = this.createCanvas();
        Graphics g = buffimg.getGraphics();
        g.drawImage(resource.getImage(), 0, 0, null);
        losslessimg = ImageUtil.createLosslessImage(blendImages(buffimg, resource.getImage()), this.getBitDepth(), blend);
      }
      else if (cachedSource != null)
      {
        BufferedImage buffimg = this.createCanvas();
        Graphics g = buffimg.getGraphics();
        g.drawImage(cachedSource.getImage(), 0, 0, null);
        losslessimg = ImageUtil.createLosslessImage(blendImages(buffimg, cachedSource.getImage()), this.getBitDepth(), blend);
      }
      else if (viewNode != null)
      {
        BufferedImage buffimg = this.renderSprite(viewNode);
        losslessimg = ImageUtil.createLosslessImage(buffimg, this.getBitDepth(), blend);
      }
      else if (iconTextItem != null)
      {
        BufferedImage buffimg = this.renderDrawable(iconTextItem, depth);
        losslessimg = ImageUtil.createLosslessImage(buffimg, this.getBitDepth(), blend);
      }
      else if (boundedImage != null)
      {
        BufferedImage buffimg = this.createCanvas();
        Graphics g = buffimg.getGraphics();
        g.drawImage(boundedImage.getImage(), 0, 0, null);
        losslessimg = ImageUtil.createLosslessImage(buffimg, this.getBitDepth(), blend);
      }
      cachedImage = new SoftReference<Image.Lossless>(losslessimg);
    }
    // The tag variant depends on alpha and on whether ImageUtil produced precompressed data. Alpha
    // selects tagDefineBitsLossless2. Precompressed data is passed with the colour-table size in
    // place of the colour table and pixel bytes.
    boolean hasAlpha = losslessimg.hasAlpha();
    byte[] data = losslessimg.getPrecompressedData();
    int format = losslessimg.getFormat();
    Color[] colors = losslessimg.getColorTable();
    byte[] paletted = losslessimg.getImageData();
    // Stays 0 when getColorTable returns null.
    int tableSize = 0;
    if (colors != null)
    {
      tableSize = colors.length;
    }
    if (hasAlpha && data == null)
    {
      par3SWFTagTypes.tagDefineBitsLossless2(id, format, (int) width, (int) height, colors, paletted);
      if (haltFlag == 0)
      {
        return id;
      }
    }
    if (hasAlpha && data != null)
    {
      par3SWFTagTypes.tagDefineBitsLossless2(id, format, (int) width, (int) height, tableSize, data);
      if (haltFlag == 0)
      {
        return id;
      }
    }
    if (data == null)
    {
      par3SWFTagTypes.tagDefineBitsLossless(id, format, (int) width, (int) height, colors, paletted);
      if (haltFlag == 0)
      {
        return id;
      }
    }
    par3SWFTagTypes.tagDefineBitsLossless(id, format, (int) width, (int) height, tableSize, data);
    return id;
  }

  /**
   * Builds the logger name by XOR-ing each character with one of five keys, chosen by index modulo
   * 5. It interns the result and asks LoggerFactory for that logger.
   */
  static
  {
    char[] chars = "".toCharArray();
    int length = chars.length;

    for (int index = 0; length > index; ++index)
    {
      char c = chars[index];

      switch (index % 5)
      {
        case 0:
          c ^= 105;
          break;

        case 1:
          c ^= 39;
          break;

        case 2:
          c ^= 48;
          break;

        case 3:
          c ^= 29;
          break;

        default:
          c ^= 57;
      }

      chars[index] = c;
    }

    String name = (new String(chars)).intern();
    length = chars.length;
    logger = LoggerFactory.getLogger(name);
  }
}
