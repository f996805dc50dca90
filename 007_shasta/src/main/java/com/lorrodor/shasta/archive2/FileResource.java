package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.Element;
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

/**
 * An image file of a document. The decoded image is kept in memory only
 * softly once its file exists.
 */
public class FileResource extends AbstractDocument2
{
   public static final String CHECKSUM_ATTR = com.lorrodor.shasta.cache.CachedImage.checksumKey;
   public static final String WIDTH_ATTR = com.lorrodor.shasta.cache.CachedImage.widthKey;
   public static final String HEIGHT_ATTR = com.lorrodor.shasta.cache.CachedImage.heightKey;

   private static Logger log = LoggerFactory.getLogger(FileResource.class.getName());

   private long checksum;
   private Dimension size;
   private SoftReference<BufferedImage> imageRef;
   private SoftReference<ImageIcon> iconRef;

   /**
    * The image while it is not yet written to the file, or being decoded.
    */
   private BufferedImage image;

   public FileResource() {
   }

   public FileResource(final BufferedImage image) {
      this.image = image;
   }

   public DocumentType getType() {
      return ImageFileType.INSTANCE;
   }

   @Override
   public boolean equals(final Object o) {
      if (super.equals(o)) {
         return true;
      }
      if ((o == null) || (o.getClass() != this.getClass())) {
         return false;
      }
      final FileResource other = (FileResource) o;
      if (!FileUtils.getExtension(this.getName()).equalsIgnoreCase(FileUtils.getExtension(other.getName()))) {
         return false;
      }
      if (this.getChecksum() != other.getChecksum()) {
         return false;
      }
      return ImageUtils.imagesEqual(this.getImage(), other.getImage());
   }

   @Override
   public Object clone() {
      final FileResource copy = (FileResource) super.clone();
      copy.imageRef = null;
      if (this.imageRef != null) {
         final BufferedImage img = this.imageRef.get();
         if (img != null) {
            copy.imageRef = new SoftReference<BufferedImage>(img);
         }
      }
      copy.iconRef = null;
      if (this.iconRef != null) {
         final ImageIcon icon = this.iconRef.get();
         if (icon != null) {
            copy.iconRef = new SoftReference<ImageIcon>(icon);
         }
      }
      copy.size = (this.size != null) ? (Dimension) this.size.clone() : null;
      return copy;
   }

   /**
    * Decodes the image from the old file before the file changes.
    */
   @Override
   public void setFile(final File file) {
      final File oldFile = this.getFile();
      if ((oldFile != null) && !oldFile.equals(file) && oldFile.exists()) {
         this.image = this.getImage();
         this.clearCache();
      }
      super.setFile(file);
   }

   @Override
   public void loadFile(final com.lorrodor.shasta.compat.Task job, final File file) throws Exception {
      super.loadFile(job, file);
      this.loadFromFile(file);
   }

   @Override
   public void loadStream(final com.lorrodor.shasta.compat.Task job, final InputStream is) throws Exception {
      super.loadStream(job, is);
      this.image = ImageUtils.readImage(is, FileUtils.getExtension(this.getName()));
   }

   private void loadFromFile(final File file) throws Exception {
      InputStream in = null;
      try {
         in = new BufferedInputStream(new FileInputStream(file));
         this.image = ImageUtils.readImage(in, FileUtils.getFileExtension(file));
      } finally {
         StreamUtils.closeQuietly(in);
      }
   }

   /**
    * Writes the image to its file.
    */
   @Override
   public void save(final com.lorrodor.shasta.compat.Task job) throws Exception {
      OutputStream out = null;
      try {
         out = new BufferedOutputStream(new FileOutputStream(this.getFile()));
         this.saveStream(job, out);
      } finally {
         StreamUtils.flushAndCloseQuietly(out);
      }
   }

   /**
    * Writes the image to the stream: copies the file when the image was not
    * decoded, else encodes the image.
    */
   @Override
   public void saveStream(final com.lorrodor.shasta.compat.Task job, final OutputStream os) throws Exception {
      BufferedImage img = this.image;
      if ((img == null) && (this.imageRef != null)) {
         img = this.imageRef.get();
      }
      final File file = this.getFile();
      if ((img == null) && (file != null) && file.exists()) {
         FileUtils.copyFileToOutputStream(file, os);
      } else {
         if (img == null) {
            img = this.getImage();
         }
         ImageUtils.writeImage(os, FileUtils.getExtension(this.getName()), img);
      }
      if ((this.image != null) && (file != null) && file.exists()) {
         this.imageRef = new SoftReference<BufferedImage>(this.image);
         this.image = null;
      }
      super.saveStream(job, os);
   }

   @Override
   public void close() {
      super.close();
      this.imageRef = null;
      this.iconRef = null;
      this.image = null;
   }

   /**
    * Drops the cached image and icon: they are decoded again when asked for.
    */
   public void clearCache() {
      this.imageRef = null;
      this.iconRef = null;
   }

   public BufferedImage getImage() {
      if (this.image != null) {
         return this.image;
      }
      BufferedImage img = (this.imageRef != null) ? this.imageRef.get() : null;
      if (img == null) {
         try {
            this.loadFromFile(this.getFile());
         } catch (final Exception e) {
            log.error(this.getFile().getAbsolutePath(), e);
         }
         img = this.image;
         this.imageRef = new SoftReference<BufferedImage>(img);
         this.image = null;
      }
      return img;
   }

   public void setImage(final BufferedImage image) {
      this.image = image;
      this.imageRef = null;
      this.iconRef = null;
      this.checksum = 0L;
      this.size = null;
   }

   public ImageIcon getIcon() {
      ImageIcon icon = (this.iconRef != null) ? this.iconRef.get() : null;
      if (icon == null) {
         icon = new ImageIcon(this.getImage());
         this.iconRef = new SoftReference<ImageIcon>(icon);
      }
      return icon;
   }

   public long getChecksum() {
      if (this.checksum == 0L) {
         final BufferedImage img = this.getImage();
         if (img != null) {
            this.checksum = ImageUtils.checksum(img);
         }
      }
      return this.checksum;
   }

   public Dimension getSize() {
      if (this.size == null) {
         final BufferedImage img = this.getImage();
         if (img != null) {
            this.size = new Dimension(img.getWidth(), img.getHeight());
         }
      }
      return this.size;
   }

   @Override
   public void writeItem(final DocumentItem owner, final Element out) {
      super.writeItem(owner, out);
      out.setAttribute(CHECKSUM_ATTR, Long.toString(this.checksum));
      if (this.size != null) {
         out.setAttribute(WIDTH_ATTR, Integer.toString(this.size.width));
         out.setAttribute(HEIGHT_ATTR, Integer.toString(this.size.height));
      }
   }

   @Override
   public void readItem(final DocumentItem owner, final Element in) throws Exception {
      super.readItem(owner, in);
      this.checksum = XmlUtils.getAttributeLong(in, CHECKSUM_ATTR, 0L);
      this.size = null;
      final int width = XmlUtils.getAttributeInt(in, WIDTH_ATTR, 0);
      final int height = XmlUtils.getAttributeInt(in, HEIGHT_ATTR, 0);
      if ((width != 0) && (height != 0)) {
         this.size = new Dimension(width, height);
      }
   }
}
