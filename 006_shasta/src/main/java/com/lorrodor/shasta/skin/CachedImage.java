/*
 * Holds one image with a hot spot as a document, stored in a binary form: a header int, the hot
 * spot's x and y, the width and height, then one ARGB int per pixel, row by row. readStream parses
 * that form into a BufferedImage, and saveStream writes it back. The pixels live either in the
 * strong image field or in a soft-referenced cache. When the cache has been cleared, getImage
 * rereads the backing file and moves the result into the cache. Hash and size are computed lazily
 * from the image, restored from XML attributes by readItem, and stored by writeItem.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;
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

public class CachedImage extends AbstractDocument2 {
   private static Logger logger;
   public static final String hashAttr;
   public static final String widthAttr;
   public static final String heightAttr;
   /**
    * Checksum of the pixels, where 0 means not yet computed. getHash fills it on demand and
    * readItem restores it.
    */
   private long hash;
   /**
    * Header int read by readStream. saveStream writes a fixed constant in this position instead of
    * this value.
    */
   private int version;
   private Point hotSpot;
   private Dimension size;
   /**
    * Soft references let the garbage collector drop the icon and image under memory pressure.
    * getIcon and getImage rebuild them when that happens.
    */
   private SoftReference<ImageIcon> iconCache;
   private SoftReference<BufferedImage> imageCache;
   /**
    * Strong reference that pins pixels which must survive a change or overwrite of the backing
    * file. Examples are a newly constructed image and one held across setFile or save.
    */
   private BufferedImage image;
   private static final String errorPrefix;

   public CachedImage() {
      this.hash = 0L;
   }

   /**
    * Starts with the image pinned in the strong field, because there is no file yet to reload it
    * from. Size and hash are left for lazy computation.
    */
   public CachedImage(BufferedImage img, Point spot) {
      this.image = img;
      this.hotSpot = spot;
      this.hash = 0L;
   }

   @Override
   public DocumentType getType() {
      return ImageKind.INSTANCE;
   }

   /**
    * Compares the cheaper properties first and the pixels last. getHotSpot and getHash may load
    * either side's image from its file.
    */
   @Override
   public boolean equals(Object obj) {
      if (super.equals(obj)) {
         return true;
      } else if (obj != null && obj.getClass() == this.getClass()) {
         CachedImage item = (CachedImage)obj;
         if (!this.getDefaultExtension().equalsIgnoreCase(item.getDefaultExtension())) {
            return false;
         } else if (!this.getHotSpot().equals(item.getHotSpot())) {
            return false;
         } else if (this.getHash() != item.getHash()) {
            return false;
         } else {
            return ImageUtil2.samePixels(this.getImage(), item.getImage());
         }
      } else {
         return false;
      }
   }

   /**
    * Gives the copy its own soft references to the same image and icon. It also gets its own Point
    * and Dimension, so changing the copy's hot spot or size leaves this object unchanged.
    */
   @Override
   public Object clone() {
      CachedImage item = (CachedImage)super.clone();
      item.imageCache = null;
      if (this.imageCache != null) {
         BufferedImage image = this.imageCache.get();
         if (image != null) {
            item.imageCache = new SoftReference<>(image);
         }
      }

      item.iconCache = null;
      if (this.iconCache != null) {
         ImageIcon icon = this.iconCache.get();
         if (icon != null) {
            item.iconCache = new SoftReference<>(icon);
         }
      }

      item.hotSpot = null;
      if (this.hotSpot != null) {
         item.hotSpot = (Point)this.hotSpot.clone();
      }

      item.size = null;
      if (this.size != null) {
         item.size = (Dimension)this.size.clone();
      }

      return item;
   }

   /**
    * Before the path changes, pins the current pixels in the strong field, because getImage
    * reloads from getFile() and would otherwise read the new path. The soft caches are then
    * dropped because the strong field now holds the pixels. This only happens when the old file
    * exists and differs from the new one.
    */
   @Override
   public void setFile(File file) {
      File outFile = this.getFile();
      if (outFile != null && !outFile.equals(file) && outFile.exists()) {
         this.image = this.getImage();
         this.clearCache();
      }

      super.setFile(file);
   }

   /**
    * Calls the superclass first, then parses the image format from the same file.
    */
   @Override
   public void importFile(Operation operation, File file) throws Exception {
      super.importFile(operation, file);
      this.readFile(file);
   }

   @Override
   public void loadStream(com.lorrodor.shasta.compat.Task operation, InputStream stream) throws Exception {
      super.loadStream(operation, stream);
      this.readStream(stream);
   }

   /**
    * The stream is closed whether reading succeeds or not. Read errors still propagate to the
    * caller.
    */
   private void readFile(File file) throws Exception {
      BufferedInputStream stream = null;

      try {
         stream = new BufferedInputStream(new FileInputStream(file));
         this.readStream(stream);
      } finally {
         StreamUtils.closeQuietly(stream);
      }

   }

   /**
    * Fills version, hot spot and image from the binary form. The stream is wrapped only when it is
    * not already a DataInputStream, and ints are read big-endian either way.
    */
   private void readStream(InputStream stream) throws Exception {
      int flag = SkinItem.defaultGap;
      DataInputStream in;
      if (stream instanceof DataInputStream) {
         in = (DataInputStream)stream;
      } else {
         in = new DataInputStream(stream);
      }

      this.version = in.readInt();
      this.hotSpot = new Point();
      this.hotSpot.x = in.readInt();
      this.hotSpot.y = in.readInt();
      int width = in.readInt();
      int height = in.readInt();
      // Width and height are multiplied as longs so the check itself cannot overflow. For example,
      // 50000 by 50000 gives 2500000000, which is over Integer.MAX_VALUE and is rejected, where an
      // int product would wrap around.
      if (width <= 0 || height <= 0 || (long)width * (long)height > Integer.MAX_VALUE) {
         throw new IOException("Invalid image size: " + width + "x" + height);
      }
      // One int per pixel in row-major order. A 3 by 2 image takes 6 ints after the 20 header
      // bytes.
      DataBufferInt db = new DataBufferInt(width * height);
      int[] dbRef = db.getData();
      int n = 0;

      while(n < dbRef.length) {
         dbRef[n] = in.readInt();
         ++n;
         if (flag != 0) {
            break;
         }
      }

      // The masks place alpha in the top byte and red, green and blue below it. This is the ARGB
      // layout that getRGB produces in saveStream and that the default RGB colour model expects.
      // The scanline stride equals the width because rows are packed without padding.
      WritableRaster raster = Raster.createPackedRaster(db, width, height, width, new int[] {0xff0000, 0xff00, 0xff, 0xff000000}, (Point)null);
      ColorModel cm = ColorModel.getRGBdefault();
      // The alpha is not premultiplied.
      this.image = new BufferedImage(cm, raster, false, null);
   }

   @Override
   public void save(com.lorrodor.shasta.compat.Task operation) throws Exception {
      BufferedOutputStream out = null;

      try {
         // hold the content: opening the stream empties the file it may come from
         this.image = this.getImage();
         out = new BufferedOutputStream(new FileOutputStream(this.getFile()));
         this.saveStream(operation, out);
      } finally {
         // Flushes the buffer before closing so the last buffered pixels reach the file.
         StreamUtils.flushAndCloseQuietly(out);
      }

   }

   /**
    * Prefers pixels already in memory. If none are held but the backing file exists, its bytes are
    * copied to the stream as they are instead of being decoded. Otherwise the header and pixels
    * are written from getImage.
    */
   @Override
   public void saveStream(com.lorrodor.shasta.compat.Task operation, OutputStream stream) throws Exception {
      int flag = SkinItem.defaultGap;
      BufferedImage bi = null;
      if (this.image != null) {
         bi = this.image;
      } else if (this.imageCache != null) {
         bi = this.imageCache.get();
      }

      File file = this.getFile();
      boolean cacheImage;
      writing: {
         copying: {
            if (bi == null && file != null && file.exists()) {
               FileUtils.copyFileToOutputStream(this.getFile(), stream);
               if (flag == 0) {
                  break copying;
               }
            }

            if (bi == null) {
               bi = this.getImage();
            }

            DataOutputStream os = new DataOutputStream(stream);
            Point spot = this.getHotSpot();
            Dimension size = this.getSize();
            int width = (int)size.getWidth();
            int height = (int)size.getHeight();
            // This header slot is what readStream stores as the version. A fixed constant is
            // written here, not the version field.
            os.writeInt(-1430532899);
            os.writeInt(spot.x);
            os.writeInt(spot.y);
            os.writeInt(width);
            os.writeInt(height);
            int y = 0;

            // Pixels are written row by row, matching the layout readStream expects
            while(y < height) {
               cacheImage = false;
               if (flag != 0) {
                  break writing;
               }

               int x = 0;
               while(x < width) {
                  // getRGB yields a default-model ARGB int, matching the masks that readStream
                  // uses to rebuild the raster.
                  os.writeInt(bi.getRGB(x, y));
                  ++x;
                  if (flag != 0) {
                     break;
                  }
               }

               ++y;
               if (flag != 0) {
                  break;
               }
            }
         }

         // When there is no strong image to release, or no file to reload it from, the pixels stay
         // where they are.
         if (this.image == null || file == null) {
            super.saveStream(operation, stream);
            return;
         }

         // Once the file exists, the strong image can move to the soft cache, because getImage can
         // reread it from that file if the cache is cleared.
         cacheImage = file.exists();
      }

      if (cacheImage) {
         this.imageCache = new SoftReference<>(this.image);
         this.image = null;
      }

      super.saveStream(operation, stream);
   }

   /**
    * Drops loaded state so the image is read again on next access. Hash and size are kept.
    */
   @Override
   public void close() {
      super.close();
      this.version = 0;
      this.hotSpot = null;
      this.image = null;
      this.iconCache = null;
      this.imageCache = null;
   }

   /**
    * Only the soft caches are dropped; a pinned strong image survives.
    */
   public void clearCache() {
      this.imageCache = null;
      this.iconCache = null;
   }

   public int getVersion3() {
      return this.version;
   }

   /**
    * The hot spot is read together with the pixels. A missing hot spot triggers getImage, which
    * rereads the file when neither the strong field nor the cache holds pixels.
    */
   public Point getHotSpot() {
      if (this.hotSpot == null) {
         this.getImage();
      }

      return this.hotSpot;
   }

   /**
    * Looks in the strong field, then the soft cache, then rereads getFile(). A freshly read image
    * goes straight into the soft cache and the strong field is cleared, so a loaded image does not
    * stay pinned. Read failures are logged with the file path and rethrown wrapped.
    */
   public BufferedImage getImage() {
      if (this.image != null) {
         return this.image;
      } else {
         BufferedImage bi = null;
         if (this.imageCache != null) {
            bi = this.imageCache.get();
         }

         if (bi == null) {
            try {
               this.readFile(this.getFile());
            } catch (Exception e) {
               logger.error(errorPrefix + this.getFile().getAbsolutePath(), e);
               throw new WrappedException(e);
            }

            bi = this.image;
            this.imageCache = new SoftReference<>(this.image);
            this.image = null;
         }

         return bi;
      }
   }

   /**
    * On a cache miss, builds the icon from getImage and holds it only softly.
    */
   public ImageIcon getIcon() {
      ImageIcon icon = null;
      if (this.iconCache != null) {
         icon = this.iconCache.get();
      }

      if (icon == null) {
         icon = new ImageIcon(this.getImage());
         this.iconCache = new SoftReference<>(icon);
      }

      return icon;
   }

   /**
    * A computed checksum of 0 cannot be told apart from "not computed", so it is recomputed on
    * each call.
    */
   public long getHash() {
      if (this.hash == 0L) {
         BufferedImage bi = this.getImage();
         if (bi != null) {
            this.hash = ImageUtil2.computeChecksum(bi);
         }
      }

      return this.hash;
   }

   /**
    * Uses a size restored by readItem when present, which avoids loading the image just to learn
    * its dimensions.
    */
   public Dimension getSize() {
      if (this.size == null) {
         BufferedImage bi = this.getImage();
         if (bi != null) {
            this.size = new Dimension(bi.getWidth(), bi.getHeight());
         }
      }

      return this.size;
   }

   /**
    * Writes the hash field directly rather than getHash, so it is 0 when never computed. Width and
    * height are written only when the size is known.
    */
   @Override
   public void writeItem(DocumentItem node, Element xmlNode) {
      super.writeItem(node, xmlNode);
      xmlNode.setAttribute(hashAttr, Long.toString(this.hash));
      if (this.size != null) {
         xmlNode.setAttribute(widthAttr, Integer.toString(this.size.width));
         xmlNode.setAttribute(heightAttr, Integer.toString(this.size.height));
      }

   }

   /**
    * A missing hash attribute gives 0, meaning it will be computed later. The size is kept only
    * when both width and height are non-zero.
    */
   @Override
   public void readItem(DocumentItem node, Element xmlNode) throws Exception {
      super.readItem(node, xmlNode);
      this.hash = XmlValueConverter.getAttributeLong(xmlNode, hashAttr, 0L);
      this.size = null;
      int width = XmlValueConverter.getAttributeInt(xmlNode, widthAttr, 0);
      int height = XmlValueConverter.getAttributeInt(xmlNode, heightAttr, 0);
      if (width != 0 && height != 0) {
         this.size = new Dimension(width, height);
      }

   }

   /**
    * A string of exactly one character is XORed with 103 here. Longer or empty strings pass
    * through unchanged before decodeString.
    */
   private static char[] decodeChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 103);
      }

      return chars;
   }

   /**
    * XORs each character with one of five keys chosen by its index mod 5, so the keys repeat:
    * index 0 and index 5 both use 48. Interning lets equal names share one instance.
    */
   private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 48;
               break;
            case 1:
               key = 24;
               break;
            case 2:
               key = 5;
               break;
            case 3:
               key = 58;
               break;
            default:
               key = 103;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      // Every name is decoded once at class initialisation, before any instance can use it.
      errorPrefix = decodeString(decodeChars(""));
      widthAttr = decodeString(decodeChars(""));
      hashAttr = decodeString(decodeChars(""));
      heightAttr = decodeString(decodeChars(""));
      logger = DebugLog.getLogger(decodeString(decodeChars("")));
   }
}
