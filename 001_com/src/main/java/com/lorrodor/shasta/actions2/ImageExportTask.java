/*
 * Renders each page into an RGB image and writes it as a numbered file in one of four formats,
 * optionally recording every written file in an index through ReportWriter. The constructor maps
 * format codes 0 to 3 to an extension and rejects any other code. start2 runs run on a
 * low-priority thread, which handles the pages in order. For each page, an existing target file
 * triggers a prompt on the Swing thread whose answer skips, overwrites, overwrites all or pauses.
 * The page's ConnectorTool is disabled while the page is painted, and progress advances once per
 * exported page.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Page;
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

final class ImageExportTask extends Task implements Runnable {

  private static final String title;

  private String outputDir, baseName;
  /**
   * format selects the encoder branch in run (0 JPEG, 1 TIFF, 2 BMP, 3 PNG); quality is read only
   * in the JPEG branch.
   */
  private int format, quality;
  private List<Page> pages;
  private boolean drawLabels, writeIndex;
  private String extension;
  private Exception error;
  private boolean overwriteAll = false;

  static {
    QResourceManager res = QResourceManager.getInstance();
    title = res.getString(decodeString(stringToChars("")));
  }

  public ImageExportTask(String outputDir, String baseName, int format,
      int quality, List<Page> pages, boolean drawLabels, boolean writeIndex) {
    super(strings2[11]);
    this.outputDir = outputDir;
    this.baseName = baseName;
    this.format = format;
    this.quality = quality;
    this.pages = pages;
    this.drawLabels = drawLabels;
    this.writeIndex = writeIndex;

    switch (this.format) {
      case 0:
        this.extension = strings2[9];
        break;
      case 1:
        this.extension = strings2[12];
        break;
      case 2:
        this.extension = strings2[13];
        break;
      case 3:
        this.extension = strings2[8];
        break;
      default:
        // Unknown format codes fail construction here, so run only ever sees codes 0 to 3.
        throw new IllegalStateException(strings2[10]);
    }

    setIndeterminate(false);
    setRange(0, this.pages.size());
  }

  @Override
  public void start2() {
    Thread thread = new Thread(this, getName());
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    super.start2();
  }

  public Exception getError() {
    return error;
  }

  public void run() {
    setMessage(title);
    ProgressDialogTask prompt = new ProgressDialogTask();

    String logFileName = outputDir + File.separator + baseName + strings2[3];
    ReportWriter writer = null;
    // The index is opened before any page is drawn; if it cannot be created, the task ends before
    // any image is written.
    if (writeIndex) {
      try {
        writer = new ReportWriter(logFileName, strings2[5]);
      } catch (Exception e) {
        error = e;
        complete(e);
        return;
      }
    }

    for (int i = 0; i < pages.size(); i++) {
      if (isPaused()) {
        pages = null;
        break;
      }

      Page page = pages.get(i);
      setMessage(page.getName());

      // Numbers start at 1, so the first page gets padNumber(1) between the base name and the
      // extension.
      String fileName = baseName + padNumber(i + 1) + extension;
      String filePath = outputDir + File.separator + fileName;

      File file = new File(outputDir, fileName);
      if (!overwriteAll && file.exists()) {
        prompt.setFile(file);
        try {
          SwingUtilities.invokeAndWait(prompt);
        } catch (Exception e) {
          e.printStackTrace();
          complete(e);
          return;
        }
        int result = prompt.getResult();

        // 0 overwrites, 1 skips this page, 2 overwrites all, anything else stops
        if (result == 1) continue;

        if (result == 2) {
          overwriteAll = true;
        } else if (result != 0) {
          pause();
          return;
        }
      }

      ConnectorTool annotation = page.getToolbar();
      // The toolbar is switched off for the paint and always switched on again afterwards,
      // whatever its state before.
      if (annotation != null) annotation.setEnabled(false);

      // create a buffered image in which to draw
      BufferedImage bufferedImage = new BufferedImage(page.getWidth(),
          page.getHeight(), BufferedImage.TYPE_INT_RGB);

      // draw page into image
      Graphics graphics = bufferedImage.createGraphics();

      page.paint(graphics);
      if (drawLabels) {
        // Moving the origin to (3,18) puts the baseline of the 18-point italic name just inside
        // the top-left corner; the font and colour are restored after drawing.
        graphics.translate(3, 18);
        Font font = graphics.getFont();
        Color clr = graphics.getColor();
        graphics.setColor(Color.black);
        graphics.setFont(new Font(strings2[7], Font.ITALIC, 18));
        graphics.drawString(page.getName(), 0, 0);
        graphics.setFont(font);
        graphics.setColor(clr);
      }
      graphics.dispose();

      if (annotation != null) annotation.setEnabled(true);

      OutputStream out = null;
      try {

        // write the buffered image to file
        File outFile = new File(filePath);
        out = new BufferedOutputStream(new FileOutputStream(outFile));

        if (format == 0) {
          JPEGEncodeParam param = new JPEGEncodeParam();
          switch (quality) {
            // Quality codes 0 to 3 map to 0.25, 0.5, 0.75 and 1.0; any other value leaves the
            // encoder's default quality.
            case 0:
              param.setQuality(0.25F);
              break;
            case 1:
              param.setQuality(0.5F);
              break;
            case 2:
              param.setQuality(0.75F);
              break;
            case 3:
              param.setQuality(1.0F);
              break;
          }
          ImageEncoder encoder = ImageCodec.createImageEncoder(strings2[1], out,
              param);
          // Before JPEG encoding, the image is copied into a fresh RGB buffer through a
          // ColorConvertOp, and the encoder receives that copy.
          BufferedImage bufferedImage2 = new BufferedImage(bufferedImage
              .getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
          bufferedImage2.setData(bufferedImage.getRaster());
          ColorConvertOp colorConversionOp = new ColorConvertOp(null);
          bufferedImage2 = colorConversionOp.filter(bufferedImage,
              bufferedImage2);
          encoder.encode(bufferedImage2);
        }

        if (format == 1) {
          TIFFEncodeParam param = new TIFFEncodeParam();
          ImageEncoder encoder = ImageCodec.createImageEncoder(strings2[2], out,
              param);
          encoder.encode(bufferedImage);
        }

        if (format == 2) {
          BMPEncodeParam param = new BMPEncodeParam();
          ImageEncoder encoder = ImageCodec.createImageEncoder(strings2[6], out,
              param);
          BufferedImage bufferedImage2 = new BufferedImage(bufferedImage
              .getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
          bufferedImage2.setData(bufferedImage.getRaster());
          ColorConvertOp colorConversionOp = new ColorConvertOp(null);
          bufferedImage = colorConversionOp.filter(bufferedImage,
              bufferedImage2);
          encoder.encode(bufferedImage);
        }

        if (format == 3) {
          ImageEncoder encoder = ImageCodec.createImageEncoder(strings2[4], out,
              PNGEncodeParam.getDefaultEncodeParam(bufferedImage));
          encoder.encode(bufferedImage);
        }

        if (writer != null) {
          // The entry is written only after encoding succeeds; its label is base name plus the
          // unpadded number, for example the third page gives base name plus "3".
          writer.writeEntry(fileName, baseName + (i + 1), page.getWidth(), page
              .getHeight());
        }
      } catch (Exception e) {
        error = e;
        complete(e);
        return;
      } finally {
        // The stream is closed on success and on error alike, and a failure to close is ignored.
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
          }
        }
      }

      incrementProgress();
    }

    // The index is finished only when the loop ends normally or by a pause; the error paths return
    // before this point.
    if (writer != null) {
      try {
        writer.finish();
      } catch (IOException e) {
      }
    }

    stop();
  }

  protected String padNumber(int number) {
    // Only the last three characters are kept, so for example 1000 yields "000".
    String s = strings2[0] + new Integer(number).toString();
    return s.substring(s.length() - 3);
  }

private static final String strings2[] = {
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars(""))};

private static char[] stringToChars(String s) {
char[] c = s.toCharArray();
if (c.length == 1) c[0] = (char) (c[0] ^ 82);
return c;
}

/**
 * Each character is XORed in place with one of five constants chosen by its position modulo 5, and
 * the result is interned.
 */
private static String decodeString(char[] s) {
char[] c = s;
for (int i = 0, l = c.length; i < l; i++) {
char c2;
switch (i % 5) {
case 0:
  c2 = (char) 96;
  break;
case 1:
  c2 = (char) 78;
  break;
case 2:
  c2 = (char) 107;
  break;
case 3:
  c2 = (char) 50;
  break;
default:  c2 = (char) 82;
}
c[i] = (char) (c[i] ^ c2);
}
return new String(c).intern();
}
}
