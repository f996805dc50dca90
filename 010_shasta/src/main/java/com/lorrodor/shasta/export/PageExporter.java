/*
 * Background task that renders each page of a list to an image file in one directory, optionally
 * with the page title drawn in the corner and an index file with one row per written image. start2
 * runs it on its own low-priority thread. For each page the loop asks on the event thread before
 * replacing an existing file, hides the footer while painting, encodes with JAI in the chosen
 * format and advances progress. Any failure is kept in error and handed to complete, which ends
 * the run.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.export3.TextReportWriter;

import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.swing.SwingUtilities;

class PageExporter extends Task implements Runnable
{
   private String directory;

   private String baseName;

   /**
    * One of the JPEG, TIFF, BMP or PNG constants below; it selects both the file extension and the
    * encoder.
    */
   private int format;

   /**
    * Read only for JPEG: 0 to 3 map to encoder quality 0.25, 0.5, 0.75 and 1.0, and any other
    * value leaves the encoder's default.
    */
   private int quality;

   private List pages;

   private boolean withLabels;

   private boolean writeIndex;

   private String extension;

   private Exception error;

   /**
    * Set once the overwrite-all answer is chosen; for the rest of the run existing files are
    * replaced without asking.
    */
   private boolean overwriteAll = false;

   private static final String[] strings;

   static {
      String[] obfuscated =
      (
         new String[14]
      );
      obfuscated[2] = decode(toChars(""));
      obfuscated[1] =
            decode(toChars(""));
      obfuscated[3] = decode(toChars(""));
      obfuscated[13] = decode(toChars(""));
      obfuscated[12] =
            decode(toChars(""));
      obfuscated[11] = decode(toChars(""));
      obfuscated[10] = decode(toChars(""));
      obfuscated[9] = decode(toChars(""));
      obfuscated[8] = decode(toChars(""));
      obfuscated[7] =
            decode(toChars(""));
      obfuscated[6] =
            decode(toChars(""));
      obfuscated[5] =
            decode(toChars(""));
      obfuscated[4] = decode(toChars(""));
      obfuscated[0] = decode(toChars(""));
      strings = obfuscated;
   }

   private static final String initialMessage;

   // image output formats
   private static final int JPEG = 0;
   private static final int TIFF = 1;
   private static final int BMP = 2;
   private static final int PNG = 3;
   static {
      initialMessage = QResourceManager.getInstance().getString(decode(toChars("")));
   }

   /**
    * While LoggerFactory.stopFlag is zero, the matching case sets the extension and a determinate
    * progress range of one step per page (0 to 12 for 12 pages) and returns; a format matching no
    * case reaches the default and throws IllegalStateException.
    */
   public PageExporter(String path, String name, int ext, int q, List l,
         boolean b1, boolean b2)
   {
      super(strings[13]);
      boolean flag = (LoggerFactory.stopFlag != 0);
      directory = path;
      baseName = name;
      format = ext;
      quality = q;
      pages = l;
      withLabels = b1;
      writeIndex = b2;
      switch (format)
      {
         case JPEG:
            extension = strings[12];
            if (!flag) {
               setIndeterminate(false);
               setRange(0, pages.size());
               return;
            }
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
            // fall through
         case PNG:
            extension = strings[8];
            if (!flag) {
               setIndeterminate(false);
               setRange(0, pages.size());
               return;
            }
            // fall through
         case BMP:
            extension = strings[11];
            if (!flag) {
               setIndeterminate(false);
               setRange(0, pages.size());
               return;
            }
            // fall through
         case TIFF:
            extension = strings[10];
            if (!flag) {
               setIndeterminate(false);
               setRange(0, pages.size());
               return;
            }
            // fall through
         default:
            throw new IllegalStateException(strings[9]);
      }
   }

   /**
    * Runs this task's run method on a new minimum-priority thread named after the task, then calls
    * the superclass start2.
    */
   public void start2()
   {
      Thread t = new Thread(this, getName());
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
      super.start2();
   }

   public Exception getError()
   {
      return error;
   }

   public void run()
   {
      boolean flag = (LoggerFactory.stopFlag != 0);
      setMessage(initialMessage);
      // op is given each existing file in turn; invokeAndWait runs it on the event dispatch thread
      // and blocks this worker until its run returns, and only then is its result read.
      ImportProgressTask op = new ImportProgressTask(null);

      // prepare for the index, if necessary
      String indexBaseName = directory + File.separator + baseName + strings[2];
      // Stays null unless an index was requested; every later index step tests it rather than
      // writeIndex.
      TextReportWriter iw = null;
      if (writeIndex)
      {
         try
         {
            // Failing to open the index ends the whole task before any image is written.
            iw = new TextReportWriter(indexBaseName, strings[5]);
         }
         catch (Exception ex)
         {
            error = ex;
            this.complete(ex);
            return;
         }
      }

      // loop through pages and write each one
      for (int i = 0; i < pages.size(); i++)
      {
         if (flag)
         {
            // leaves without closing the index
            this.stop();
            return;
         }
         // A pause request ends the loop; the index written so far is still closed, and stop is
         // called after the loop.
         if (isPaused())
         {
            pages = null;
            break;
         }

         // get the next page and set the message
         Page page = (Page) pages.get(i);
         setMessage(page.getTitle());
         // Numbering starts at 1; the name joins the base name, the three-character page number
         // and the extension.
         String name = baseName + formatPageNumber(i + 1) + extension;
         String path = directory + File.separator + name;

         // handle overwrites
         File file = new File(directory, name);
         if (!overwriteAll && file.exists())
         {
            op.setFile(file);
            try
            {
               SwingUtilities.invokeAndWait(op);
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
               this.complete(ex);
               return;
            }
            int result = op.getResult();
            // Answers 0 and 2 both go on to write the file, and 2 also stops later prompts; 1
            // skips the page with no image, no index row and no progress step; any other answer
            // pauses the task and returns without closing the index.
            if (result == 0)
            {
               // good to go.
            }
            else if (result == 1)
            {
               // skip this page
               continue;
            }
            else if (result == 2)
            {
               overwriteAll = true;
            }
            else
            {
               // unknown result?
               this.pause();
               return;
            }
         }

         // render the page into an image
         MotionPath footer = page.getFooter();
         if (footer != null) footer.setVisible(false);
         BufferedImage image = new BufferedImage(page.getWidth(), page
               .getHeight(), BufferedImage.TYPE_INT_RGB);
         Graphics g = image.createGraphics();
         page.paint(g);
         // add label
         if (withLabels)
         {
            // Moves the origin 3 pixels right and 18 down so the 18-point title's baseline sits
            // near the top-left corner with room for its ascent.
            g.translate(3, 18);
            Font oldFont = g.getFont();
            Color oldC = g.getColor();
            g.setColor(Color.black);
            g.setFont(new Font(strings[7], Font.ITALIC, 18));
            g.drawString(page.getTitle(), 0, 0);
            g.setFont(oldFont);
            g.setColor(oldC);
         }
         g.dispose();
         if (footer != null) footer.setVisible(true);

         // convert image data to output stream
         OutputStream out = null;
         try
         {
            // The stream opened here is closed in the finally block even when encoding fails; a
            // failure to close is ignored.
            out = new BufferedOutputStream(new FileOutputStream(new File(path)));

            if (format == JPEG)
            {
               JPEGEncodeParam params = new JPEGEncodeParam();
               switch (quality)
               {
                  case 0:
                     params.setQuality(0.25f);
                     break;
                  case 1:
                     params.setQuality(0.5f);
                     break;
                  case 2:
                     params.setQuality(0.75f);
                     break;
                  case 3:
                     params.setQuality(1.0f);
                     break;
                  default:
                     break;
               }
               ImageEncoder encoder = ImageCodec
                     .createImageEncoder(strings[4],
                           out, params);
               BufferedImage rgbImage = new BufferedImage(image.getWidth(),
                     image.getHeight(), BufferedImage.TYPE_INT_RGB);
               rgbImage.setData(image.getRaster());
               encoder.encode(new ColorConvertOp(null).filter(image, rgbImage));
            }
            if (format == TIFF)
            {
               ImageEncoder encoder = ImageCodec
                     .createImageEncoder(strings[3],
                           out, new TIFFEncodeParam());
               encoder.encode(image);
            }
            if (format == BMP)
            {
               ImageEncoder encoder = ImageCodec
                     .createImageEncoder(strings[6],
                           out, new BMPEncodeParam());
               BufferedImage rgbImage = new BufferedImage(image.getWidth(),
                     image.getHeight(), BufferedImage.TYPE_INT_RGB);
               rgbImage.setData(image.getRaster());
               encoder.encode(new ColorConvertOp(null).filter(image, rgbImage));
            }
            if (format == PNG)
            {
               // PNG parameters are derived from the painted image's own color model.
               ImageCodec
                     .createImageEncoder(
                           strings[1], out,
                           PNGEncodeParam.getDefaultEncodeParam(image)).encode(
                           image);
            }

            // store index entry?
            if (iw != null)
            {
               iw.writeRow(name, baseName + (i + 1), page.getWidth(), page.getHeight());
            }
         }
         catch (Exception ex)
         {
            // The error is both stored for getError and passed to complete, and the remaining
            // pages are not written.
            error = ex;
            this.complete(ex);
            return;
         }
         finally
         {
            if (out != null)
            {
               try
               {
                  out.close();
               }
               catch (IOException ex2)
               {
               }
            }
         }

         // advance the progress
         incrementProgress();
      }
      try
      {
         if (iw != null) iw.close();
      }
      catch (IOException ex)
      {
      }
      this.stop();
   }

   /**
    * Returns a string representation of the given page number that can be
    * appended to the file name.
    * 
    * @param number
    *           the number to format
    * @return a string representation of the given page number
    */
   protected String formatPageNumber(int number)
   {
      // Appends the number to the prefix strings[0] and keeps the last three characters, so page
      // 1234 yields "234"; the joined string must be at least three characters long or substring
      // throws.
      String ser = strings[0] + new Integer(number).toString();
      return ser.substring(ser.length() - 3);
   }

   /**
    * Returns the string's characters as an array; a single-character string also has that
    * character XORed with a fixed key.
    */
   private static char[] toChars(String src) {
      char[] dst = src.toCharArray();
      if (dst.length == 1) dst[0] ^= 23;
      return dst;
   }

   /**
    * XORs each character in place with one of five keys chosen by its index modulo 5, then returns
    * the interned string.
    */
   private static String decode(char[] src) {
      int len;
      for (int x = 0, lim = (len = src.length); x < lim; x++) {
         int k;
         switch (x % 5) {
            case 1: k = 43; break;
            case 2: k = 78; break;
            case 3: k = 35; break;
            case 0: k = 97; break;
            default: k = 23;
         }
         src[x] ^= k;
      }
      return new String(src).intern();
   }

}
