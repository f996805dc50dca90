/*
 * Holds an image plus an origin point and stores them in a binary layout: five ints (version slot,
 * origin x, origin y, width, height), then one packed ARGB int per pixel in row order. To keep
 * memory down, the strong bitmap reference is moved into a soft-referenced cache once a backing
 * file holds the data, and getImage rereads the file if that cache has been cleared. Checksum and
 * size are worked out lazily from the image and also kept as XML attributes by writeItem and
 * readItem, so they can be known without loading pixels. markUnloaded and onLoad reset the
 * in-memory image state.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.BaseDocument;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Stores bitmap data with an origin point that may be loaded and saved as a
 * stream.
 * 
 */
public final class CachedBitmap extends BaseDocument
{
  private static Logger log = LoggerFactory.getLogger(unscramble(toScrambledChars("")));
  public static final String TIME_ATTRIBUTE = unscramble(toScrambledChars(""));
  public static final String WIDTH_ATTRIBUTE = unscramble(toScrambledChars(""));
  public static final String HEIGHT_ATTRIBUTE = unscramble(toScrambledChars(""));
  /**
   * Zero doubles as "not computed yet", so getChecksum recomputes whenever the stored value is
   * zero.
   */
  private long checksum;
  /**
   * Holds the first int from the last read; saveToStream writes a fixed marker into that slot, not
   * this value.
   */
  private int version;
  private Point origin;
  private Dimension size;
  /**
   * Soft caches may be cleared by the garbage collector at any time, so every reader falls back:
   * the icon is rebuilt from the image, and the image is reread from the file.
   */
  private SoftReference<ImageIcon> iconCache;
  private SoftReference<BufferedImage> imageCache;
  /**
   * Strong reference, used while the content is not yet backed by an existing file; once it is,
   * saveToStream and getImage move it into imageCache and set this to null.
   */
  private BufferedImage bitmap;
  /**
   * Log message prefix; getImage appends the file's absolute path to it.
   */
  private static final String errorPrefix = unscramble(toScrambledChars(""));
  
  
  public CachedBitmap ()
  {
    super();
    checksum = 0;
  }
  
  
  public CachedBitmap (BufferedImage image, Point origin)
  {
    super();
    bitmap = image;
    this.origin = origin;
    checksum = 0;
  }

  
  public DocumentType getImageType ()
  {
    return (ImageTypes.DOCUMENT_TYPE);
  }
  
  
  @Override
  public boolean equals (Object other)
  {
    // The checks go from cheap to costly: identity or base equality, class, name (ignoring case),
    // origin, checksum, then a full pixel comparison. getOrigin and getChecksum may load each
    // image from its file.
    if (super.equals(other))
    {
      return (true);
    }
    
    if ((other == null) || (other.getClass() != this.getClass()))
    {
      return (false);
    }

    CachedBitmap otherBitmap = (CachedBitmap)other;
    if (!this.getEscapedName().equalsIgnoreCase(otherBitmap.getEscapedName()))
    {
      return (false);
    }

    if (!this.getOrigin().equals(otherBitmap.getOrigin()))
    {
      return (false);
    }

    if (this.getChecksum() != otherBitmap.getChecksum())
    {
      return (false);
    }

    return (ImageUtils.imagesEqual(this.getImage(), otherBitmap.getImage()));
  }
  

  /**
   * Creates a clone.
   */
  @Override
  public Object clone ()
  {
    CachedBitmap bitmap = (CachedBitmap) super.clone();
    // The cache references are replaced with fresh SoftReferences to the same objects, so clearing
    // one copy's cache does not affect the other. Origin and size get their own copies, so
    // changing the clone's Point or Dimension does not move the original.
    bitmap.imageCache = null;
    if (imageCache != null)
    {
      BufferedImage cachedImage = imageCache.get();
      if (cachedImage != null)
      {
        bitmap.imageCache = new SoftReference<BufferedImage>(
          cachedImage);
      }
    }

    bitmap.iconCache = null;
    if (iconCache != null)
    {
      ImageIcon cachedIcon = iconCache.get();
      if (cachedIcon != null)
      {
        bitmap.iconCache = new SoftReference<ImageIcon>(cachedIcon);
      }
    }
    
    bitmap.origin = null;
    if (origin != null)
    {
      bitmap.origin = (Point) origin.clone();
    }
    
    bitmap.size = null;
    if (size != null)
    {
      bitmap.size = (Dimension) size.clone();
    }
    
    return (bitmap);
  }
  
  
  /**
   * Sets the associated file.
   */
  @Override
  public void setFile (File file)
  {
    File oldFile = getFile();
    // Before switching to a different file, the pixels are pulled into the strong bitmap field,
    // because after the switch getImage would read the new file instead. onLoad then drops the
    // caches tied to the old one.
    if ((oldFile != null) && !oldFile.equals(file) && oldFile.exists())
    {
      bitmap = getImage();
      onLoad();
    }
    
    super.setFile(file);
  }
  
  
  /**
   * Loads the document data from the specified file. This method does not
   * change the associated file.
   */
  @Override
  public void loadFile (ProgressTask task, File file)
  throws Exception
  {
    // The base class reads the file first; the pixel data is then read from the same file through
    // a separate stream.
    super.loadFile(task, file);
    readImageFile(file);
  }
  
  
  /**
   * Loads the document data from the specified source. This method does not
   * change the associated file.
   */
  @Override
  public void loadFromStream (ProgressTask task, InputStream stream)
  throws Exception
  {
    // The base class reads first, and readImage then takes the binary image data from wherever the
    // stream was left.
    super.loadFromStream(task, stream);
    readImage(stream);
  }
  

  /**
   * Reads the file data and sets the version, origin, and bitmap fields.
   */
  private void readImageFile (File imageFile)
  throws Exception
  {
    BufferedInputStream bis = null;
    try
    {
      bis = new BufferedInputStream(new FileInputStream(imageFile));
      // The finally block closes the file stream even when readImage throws partway through.
      readImage(bis);
    }
    finally
    {
      StreamUtils.closeQuietly(bis);
    }
  }
  
  
  private void readImage (InputStream source)
  throws Exception
  {    
    DataInputStream in = null;
    // An existing DataInputStream is reused as is; any other stream is wrapped.
    if (source instanceof DataInputStream)
    {
      in = (DataInputStream) source;
    }
    else
    {
      in = new DataInputStream(source);
    }
    
    // Overwrites version, origin and bitmap. It leaves size and checksum alone, which keep
    // whatever readItem or an earlier call set.
    version = in.readInt();
    origin = new Point();
    origin.x = in.readInt();
    origin.y = in.readInt();
    int width = in.readInt();
    int height = in.readInt();
    // Sizes are rejected when either side is zero or negative, or when the pixel count does not
    // fit in an int. For example, 50000x50000 is 2,500,000,000, which is over Integer.MAX_VALUE,
    // so it is refused before count is computed.
    if ((width <= 0) || (height <= 0)
      || ((long) width * (long) height > Integer.MAX_VALUE))
    {
      throw (new IOException("Invalid image size: " + width + "x" + height));
    }

    // read rgb data and write to image; the buffer grows as data arrives
    int count = width * height;
    // The array starts at no more than 65536 ints and doubles, capped at count, so a truncated
    // stream with a huge header hits EOFException before the full array is allocated. For count
    // 1,000,000, the size goes 65536, 131072, 262144, 524288, then 1,000,000, which ends exactly
    // at count.
    int[] rgbArray = new int[Math.min(count, 65536)];
    for (int i = 0; i < count; ++i)
    {
      if (i == rgbArray.length)
      {
        rgbArray = Arrays.copyOf(rgbArray,
          (int) Math.min((long) count, 2L * rgbArray.length));
      }
      rgbArray[i] = in.readInt();
    }
    DataBufferInt dbi = new DataBufferInt(rgbArray, count);

    // create image with embedded color model
    WritableRaster wr = Raster.createPackedRaster(dbi, width, height,
      width, new int[] {0xff0000, 0xff00, 0xff, 0xff000000}, null);
    // The bit masks (red 0xff0000, green 0xff00, blue 0xff, alpha 0xff000000) match the default
    // RGB model, and false marks the alpha as not premultiplied, so each stored int is the pixel's
    // getRGB value.
    ColorModel cm = ColorModel.getRGBdefault();
    bitmap = new BufferedImage(cm, wr, false, null);
  }
  
  
  /**
   * Saves the data to the associated file.
   */
  @Override
  public void saveFile (ProgressTask task)
  throws Exception
  {
    BufferedOutputStream bos = null;
    try
    {
      // hold the content: opening the stream empties the file it may come from
      bitmap = getImage();
      bos = new BufferedOutputStream(new FileOutputStream(getFile()));
      saveToStream(task, bos);
    }
    finally
    {
      // Flushes and closes even if writing failed, so buffered bytes are not left unwritten.
      StreamUtils.flushAndCloseQuietly(bos);
    }
  }


  /**
   * Writes the data to the specified stream.
   */
  @Override
  public void saveToStream (ProgressTask task, OutputStream stream)
  throws Exception
  {
    // Looks for an image in memory first: the strong field, then the soft cache, neither of which
    // touches the disk.
    BufferedImage image = null;
    if (bitmap != null)
    {
      image = bitmap;
    }
    else if (imageCache != null)
    {
      image = imageCache.get();
    }
    
    boolean isCopyFromFile = false;
    File file = getFile();
    // With no image in memory but an existing file, the file's bytes are copied as they are
    // instead of being decoded and written again.
    if (((image == null) && (file != null) && file.exists()))
    {
      FileUtils.copyFileToOutputStream(getFile(), stream);
      isCopyFromFile = true;
    }
    
    if (!isCopyFromFile)
    {
      if (image == null)
      {
        image = getImage();
      }

      DataOutputStream out = new DataOutputStream(stream);
      
      Point location = getOrigin();
      Dimension size = getSize();
      int width = (int) size.getWidth();
      int height = (int) size.getHeight();
      // This fixed marker goes into the version slot, so getVersion returns it after the stream is
      // read back.
      out.writeInt(-1430532899);
      out.writeInt(location.x);
      out.writeInt(location.y);
      out.writeInt(width);
      out.writeInt(height);
      // Rows are written in order, top to bottom, which matches how readImage fills the packed
      // raster, with a scanline stride of width.
      for (int y = 0; y < height; ++y)
      {
        for (int x = 0; x < width; ++x)
        {
          out.writeInt(image.getRGB(x, y));
        }
      }
    }

    // After writing, a strongly held bitmap whose file exists is demoted to the soft cache, since
    // getImage can reread that file if the cache is cleared.
    boolean isSuppressMemory = (bitmap != null) && (file != null)
      && file.exists();
    if (isSuppressMemory)
    {
      imageCache = new SoftReference<BufferedImage>(bitmap);
      bitmap = null;
    }
    
    super.saveToStream(task, stream);
  }


  /**
   * Clears all data.
   */
  @Override
  public void markUnloaded ()
  {
    // Checksum and size are kept, because they come from the XML attributes rather than from the
    // pixel data.
    super.markUnloaded();
    version = 0;
    origin = null;
    bitmap = null;
    iconCache = null;
    imageCache = null;
  }


  /**
   * Clears the cached image and icon.
   */
  @Override
  public void onLoad ()
  {
    // Drops both caches so the next getImage or getIcon call reflects newly loaded content.
    iconCache = null;
    imageCache = null;
  }
  
  
  /**
   * Gets the image version read from the stream.
   */
  public int getVersion ()
  {
    return (version);
  }
  
  
  /**
   * Gets the origin of this bitmap, loading the image if needed.
   */
  public Point getOrigin ()
  {
    // The origin is only set as a side effect of reading image data, so a missing origin triggers
    // a load. If bitmap is held but origin was never set, this still returns null.
    if (origin == null)
    {
      getImage();
    }
    
    return (origin);
  }
  
  
  /**
   * Gets the content bitmap.
   */
  public BufferedImage getImage ()
  {
    // Lookup order: the strong field, then the soft cache, then the associated file.
    if (bitmap != null)
    {
      return (bitmap);
    }

    BufferedImage newImage = null;
    if (imageCache != null)
    {
      newImage = imageCache.get();
    }

    if (newImage == null)
    {
      // reload from the associated file
      try
      {
        // readImageFile fills bitmap, which is then moved into the soft cache so the reread image
        // stays only while memory allows.
        readImageFile(getFile());
      }
      catch (Exception big)
      {
        log.error(errorPrefix + getFile().getAbsolutePath(), big);
        // The failure is logged with the file path and rethrown unchecked, so it reaches callers
        // such as getOrigin, getIcon, getSize and equals.
        throw (new WrappedException(big));
      }
      
      newImage = bitmap;
      imageCache = new SoftReference<BufferedImage>(bitmap);
      bitmap = null;
    }
    
    return (newImage);
  }


  /**
   * Gets the image converted to an icon.
   */
  public ImageIcon getIcon ()
  {
    ImageIcon icon = null;
    if (iconCache != null)
    {
      icon = iconCache.get();
    }

    if (icon == null)
    {
      // The icon wraps the current image and is cached softly; it is rebuilt whenever the cache
      // has been cleared.
      icon = new ImageIcon(getImage());
      iconCache = new SoftReference<ImageIcon>(icon);
    }

    return (icon);
  }


  /**
   * Gets a checksum of the image content, computing it on first use.
   */
  public long getChecksum ()
  {
    if (checksum == 0)
    {
      BufferedImage image = getImage();
      if (image != null)
      {
        checksum = ImageUtils.checksum(image);
      }
    }

    return (checksum);
  }


  /**
   * Gets the dimensions of the image.
   */
  public Dimension getSize ()
  {
    // Computed once and kept strongly, even after the image leaves memory; readItem may preset it
    // from attributes so no load is needed.
    if (size == null)
    {
      BufferedImage image = getImage();
      if (image != null)
      {
        size = new Dimension(image.getWidth(), image.getHeight());
      }
    }

    return (size);
  }


  /**
   * Writes the checksum and size as attributes.
   */
  @Override
  public void writeItem (DocumentItem context, Element docElement)
  {
    super.writeItem(context, docElement);
    // Writes the stored checksum without computing it, so it is 0 when getChecksum has never run.
    // Size is written only if it is known.
    docElement.setAttribute(TIME_ATTRIBUTE, Long.toString(checksum));
    if (size != null)
    {
      docElement.setAttribute(WIDTH_ATTRIBUTE, Integer.toString(size.width));
      docElement.setAttribute(HEIGHT_ATTRIBUTE, Integer.toString(size.height));
    }
  }


  /**
   * Reads the checksum and size from attributes.
   */
  @Override
  public void readItem (DocumentItem context, Element docElement)
  throws Exception
  {
    super.readItem(context, docElement);
    // A missing attribute gives 0, which getChecksum treats as "not computed".
    checksum = XmlValueConverter.getAttributeLong(docElement, TIME_ATTRIBUTE, 0L);
    size = null;
    int width = XmlValueConverter.getAttributeInt(docElement, WIDTH_ATTRIBUTE, 0);
    int height = XmlValueConverter.getAttributeInt(docElement, HEIGHT_ATTRIBUTE, 0);
    // If either dimension is zero or missing, size stays null, and getSize later derives it from
    // the image.
    if ((width != 0) && (height != 0))
    {
      size = new Dimension(width, height);
    }
  }
  
  
  private static char[] toScrambledChars (String source)
  {
    char[] dest = source.toCharArray();
    // Only a one-character string is changed here, by XOR with 64; longer strings pass through
    // unchanged.
    if (dest.length == 1)
    {
      dest[0] ^= 64;
    }
    
    return (dest);
  }

  
  private static String unscramble (char[] chars)
  {
    for (int i = 0, len = chars.length, end = len; (len = end) > i;
      i++)
    {
      // The key cycles by position modulo 5. For example, index 7 gives 7 % 5 = 2, so that
      // character is XORed with 115.
      int key = ((i % 5) == 0)?21:((i % 5) == 1)?117:((i % 5) == 2)?115:((i % 5) == 3)?21:64;
      chars[i] ^= key;
    }
    
    // The result is interned, so equal strings share one instance.
    return (new String(chars).intern());
  }
  
  
}
