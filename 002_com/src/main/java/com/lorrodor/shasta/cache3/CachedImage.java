package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.AbstractResource;
import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogUtil;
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

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Image resource stored as raw ARGB pixels, kept in memory or in soft-referenced caches.
 */
public class CachedImage extends AbstractResource {
 
  /////////////////////////////////////////////
  // public constants
  /////////////////////////////////////////////

  // constants
  public static final String checksumAttr = xorString(xorChars( "")); // $NON-NLS-1$
  public static final String widthAttr = xorString(xorChars( "")); // $NON-NLS-1$
  public static final String heightAttr = xorString(xorChars( "")); // $NON-NLS-1$

  /////////////////////////////////////////////
  // static members
  /////////////////////////////////////////////

  private static Logger log = LogUtil.getLogger( xorString(xorChars( "")));

  // constants
  private static final String logPrefix = xorString(xorChars( "")); // $NON-NLS-1$

  /////////////////////////////////////////////
  // members
  /////////////////////////////////////////////

  private long checksum;
  private int format;
  private Point offset;
  private Dimension size;
  private SoftReference<ImageIcon> iconCache;
  private SoftReference<BufferedImage> imageCache;
  private BufferedImage image;

  /////////////////////////////////////////////
  // public instance methods
  /////////////////////////////////////////////

  public CachedImage() {
    checksum = 0;
  }

  /**
   * Creates a resource holding the given image in memory.
   */
  public CachedImage( BufferedImage image, Point offset) {
    this.image = image;
    this.offset = offset;
    checksum = 0;
  }

  /** Retrieves the document type of this singleton. */
  @Override
  public DocumentType getType() {
    return IconSetD.INSTANCE;
  }

  /**
   * Two cached images are equal when their names (ignoring case), offsets,
   * checksums and pixels match.
   * @param compObj The object with which to compare.
   * @return True if this object is the same as the obj argument; false otherwise.
   */
  @Override
  public boolean equals( Object compObj) {
    if ( super.equals( compObj)) {
      return true;
    }
    else if (null == compObj || compObj.getClass() != getClass()) {
      return false;
    }
    CachedImage compCachedImage = (CachedImage)compObj;
    if ( !getName().equalsIgnoreCase( compCachedImage.getName())) {
      return false;
    }
    else if ( !getOffset().equals( compCachedImage.getOffset())) {
      return false;
    }
    else if ( !(getChecksum() == compCachedImage.getChecksum())) {
      return false;
    }
    return ImageUtils.imagesEqual( getImage(), compCachedImage.getImage());
  }

  /** Creates a copy with its own offset, size and cache references. */
  @Override
  public Object clone() {
    CachedImage cloneObj = (CachedImage)super.clone();
    cloneObj.imageCache = null;
    if (null != imageCache) {
      BufferedImage imgCopy = imageCache.get();
      if (null != imgCopy) {
        cloneObj.imageCache = new SoftReference<BufferedImage>( imgCopy);
      }
    }
    cloneObj.iconCache = null;
    if (null != iconCache) {
      ImageIcon iconCopy = iconCache.get();
      if (null != iconCopy) {
        cloneObj.iconCache = new SoftReference<ImageIcon>( iconCopy);
      }
    }
    cloneObj.offset = null;
    if (null != offset) {
      cloneObj.offset = (Point)offset.clone();
    }
    cloneObj.size = null;
    if (null != size) {
      cloneObj.size = (Dimension)size.clone();
    }
    return cloneObj;
  }

  /**
   * Registers a file with this resource. When another existing file was registered,
   * its image is loaded into memory and the caches are cleared first.
   * @see AbstractResource#setFile
   */
  @Override
  public void setFile( File file) {
    File prevFile = getFile();
    if (null != prevFile && !prevFile.equals( file) && prevFile.exists()) {
      image = getImage();
      clearCache();
    }
    super.setFile( file);
  }

  /**
   * Reads the image data from a file.
   * @param progressTask The task of the running operation.
   * @param sourceFile The file from which to read image data.
   * @exception Exception if an I/O failure occurred.
   * @see AbstractResource#loadFile
   */
  @Override
  public void loadFile( ProgressTask progressTask, File sourceFile) throws Exception {
    super.loadFile( progressTask, sourceFile);
    readFile( sourceFile);  // binary data
  }

  /**
   * Reads the image data from a stream.
   * @param progressTask The task of the running operation.
   * @param sourceStream The stream from which to read serialized data.
   * @exception Exception if an I/O failure occurred.
   */
  @Override
  public void loadStream( ProgressTask progressTask, InputStream sourceStream) throws Exception {
    super.loadStream( progressTask, sourceStream);
    readStream( sourceStream);  // binary data
  }

  /**
   * Reads the image data from a file.
   * @param file The file from which to read image data.
   * @exception Exception if an I/O failure occurred.
   * @see #readStream
   */
  private void readFile( File file) throws Exception {

    BufferedInputStream bufferedInputStream = null;

    try {
      bufferedInputStream = new BufferedInputStream( new FileInputStream( file));
      // - read stream meat
      readStream( bufferedInputStream);
    } finally {
      // - conditionally close the file
      StreamUtils.closeInput( bufferedInputStream);
    }
  }

  /** @see #readFile */
  private void readStream( InputStream readStream) throws Exception {

    boolean stopEarly = BuildFlags.OBFUSCATE_LEVEL;
    int idx;
    DataInputStream dataInputStream = (readStream instanceof DataInputStream? (DataInputStream)readStream :
      new DataInputStream( readStream));
    // - read signature
    format = dataInputStream.readInt();
    // - read offset
    offset = new Point();
    offset.x = dataInputStream.readInt();
    offset.y = dataInputStream.readInt();
    // - read width and height, then size the databuffer
    int width = dataInputStream.readInt();
    int height = dataInputStream.readInt();
    if ( width < 0 || height < 0 || (long)width*height > Integer.MAX_VALUE) {
      throw new IOException( "Invalid image dimensions: " + width + "x" + height);
    }
    DataBufferInt dataBufferInt = new DataBufferInt( width*height);
    int [] shadowInt = dataBufferInt.getData();
    // - read pixel data
    for ( idx=0; idx<shadowInt.length; idx++) {
      shadowInt[ idx] = dataInputStream.readInt();
      if ( stopEarly)
        break;
    } // for
    // - construct a fast image from the pixel data
    WritableRaster wr = Raster.createPackedRaster( dataBufferInt, width, height, width, new int[] {0xff0000, 0xff00, 0xff, 0xff000000}, null);
    ColorModel cm = ColorModel.getRGBdefault();
    image = new BufferedImage( cm, wr, false, null);
  }

  /**
   * Writes all image data including header to the registered file.
   * @exception Exception if an I/O failure occurred.
   * @see AbstractResource#save
   */
  @Override
  public void save( ProgressTask PopupTblReportObj) throws Exception {

    BufferedOutputStream bufferedOutputStream = null;

    try {
      // hold the content: opening the stream empties the file it may come from
      image = getImage();
      bufferedOutputStream = new BufferedOutputStream( new FileOutputStream( getFile()));
      this.saveStream( PopupTblReportObj, bufferedOutputStream);
    } finally {
      StreamUtils.closeOutput( bufferedOutputStream);
    }
  }

  /**
   * Writes all image data including header.
   * @exception Exception if an I/O failure occurred.
   * @see AbstractResource#saveStream
   */
  @Override
  public void saveStream( ProgressTask PopupTblReportObj, OutputStream writeStream) throws Exception {

    boolean stopEarly = BuildFlags.OBFUSCATE_LEVEL;
    int i, j;
    BufferedImage workingImage = null;
    boolean copied = false;

    // - retrieve the image held in memory or in the cache
    if (null != image) {
      workingImage = image;
    } else if (null != imageCache) {
      workingImage = imageCache.get();
    }
    File sourceFile = getFile();
    if ( null==workingImage && null!=sourceFile && sourceFile.exists()) {
      // - nothing loaded: copy the stored file unchanged
      FileUtils.copyFileToStream( getFile(), writeStream);
      copied = !stopEarly;
    }
    if ( !copied) {
      if (null == workingImage) {
        workingImage = getImage();
      }
      DataOutputStream dataOutputStream = new DataOutputStream( writeStream);
      Point offset = getOffset();
      Dimension size = getSize();
      int width = size.width;
      int height = size.height;
      // - signature, offset, width, and height
      dataOutputStream.writeInt( -1430532899);
      dataOutputStream.writeInt( offset.x);
      dataOutputStream.writeInt( offset.y);
      dataOutputStream.writeInt( width);
      dataOutputStream.writeInt( height);
      // - pixels row by row, as readStream expects them
      for ( i=0; i<height; i++) {
        if ( stopEarly) {
          super.saveStream( PopupTblReportObj, writeStream);
          return;
        }
        for ( j=0; j<width; j++) {
          dataOutputStream.writeInt( workingImage.getRGB( j, i));
          if ( stopEarly) break;
        } // for
      } // for
    }
    if (null == image || null == sourceFile) {
      super.saveStream( PopupTblReportObj, writeStream);
      return;
    }
    // - the file now holds the image, so keep it only in the soft cache
    if ( sourceFile.exists()) {
      imageCache = new SoftReference<BufferedImage>( image);
      image = null;
    }
    super.saveStream( PopupTblReportObj, writeStream);
  }

  /**
   * Removes all associated image properties and resets the document to unassociated state.
   * @see AbstractResource#reset
   */
  @Override
  public void reset() {
    super.reset();
    format = 0;
    offset = null;
    image = null;
    iconCache = null;
    imageCache = null;
  }

  public void clearCache() {
    imageCache = null;
    iconCache = null;
  }

  public int getFormat() {
    return format;
  }

  public Point getOffset() {
    if ( null == offset) {
      getImage();
    }
    return offset;
  }

  public BufferedImage getImage() {
    if ( null != image)
      return image; // immediately-available image
    BufferedImage cachedImage = null;
    if ( null != imageCache) {
      cachedImage = imageCache.get();
    }
    if ( null == cachedImage) {
      try {
        readFile( getFile());
      } catch (Exception e) {
        log.error( logPrefix+getFile().getAbsolutePath(), e);
        throw new WrappedException(e);
      }
      cachedImage = image;
      imageCache = new SoftReference<BufferedImage>( image);
      image = null;
    }
    return cachedImage;
  }

  public ImageIcon getIcon() {
    ImageIcon imageIcon = null;
    if ( null != iconCache) {
      imageIcon = iconCache.get();
    }
    if ( null == imageIcon) {
      imageIcon = new ImageIcon( getImage());
      iconCache = new SoftReference<ImageIcon>( imageIcon);
    }
    return imageIcon;
  }

  public long getChecksum() {
    if ( 0 == checksum) {
      BufferedImage concreteImage = getImage();
      if ( null != concreteImage) {
        checksum = ImageUtils.computeCrc( concreteImage);
      }
    }
    return checksum;
  }

  public Dimension getSize() {
    if ( null == size) {
      BufferedImage concreteImage = getImage();
      if ( null != concreteImage) {
        size = new Dimension( concreteImage.getWidth(), concreteImage.getHeight());
      }
    }
    return size;
  }

  /////////////////////////////////////////////
  // public methods
  /////////////////////////////////////////////

  /**
   * Writes the checksum and, when known, the size.
   * @see AbstractResource#writeXml
   */
  @Override
  public void writeXml( Document2 doc, Element contextElement) {
    super.writeXml( doc, contextElement);
    contextElement.setAttribute( checksumAttr, Long.toString( checksum));
    if (null != size) {
      contextElement.setAttribute( widthAttr, Integer.toString( size.width));
      contextElement.setAttribute( heightAttr, Integer.toString( size.height));
    }
  }

  /**
   * Reads the checksum and, when present, the size.
   * @see AbstractResource#readXml
   */
  @Override
  public void readXml( Document2 doc, Element contextElement) throws Exception {
    super.readXml( doc, contextElement);
    checksum = XmlValueConverter.getAttributeLong( contextElement, checksumAttr, 0L);
    // discard previous size
    size = null;
    int width = XmlValueConverter.getAttributeInt( contextElement, widthAttr, 0);
    int height = XmlValueConverter.getAttributeInt( contextElement, heightAttr, 0);
    if (0 != width && 0 != height) {
      size = new Dimension( width, height);
    }
  }

  /** First step of decoding an obfuscated string constant. */
  private static char[] xorChars( String encString) {
    char[] charList = encString.toCharArray();
    if ( charList.length == 1) {
      charList[ 0] ^= 0x5f;
    }
    return charList;
  } // xorChars

  /** Decodes an obfuscated string constant with this class's mask. */
  private static String xorString( char[] decryptedCharList) {
    for (int idx=0; idx<decryptedCharList.length; idx++) {
      decryptedCharList[ idx] = (char)(decryptedCharList[ idx] ^
          ( 0 == idx%5 ? 0x59 : ( 1 == idx%5 ? 0x6c : ( 2 == idx%5 ? 0x3d : ( 3 == idx%5 ? 0x25 : 0x5f )))));
    } // for
    return new String( decryptedCharList).intern();
  } // xorString

} // class CachedImage
