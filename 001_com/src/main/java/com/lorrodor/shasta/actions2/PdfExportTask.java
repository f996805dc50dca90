/*
 * Renders each page into an RGB image and puts one image per PDF page into a single file, using
 * the iText Document and PdfWriter. Options add a centred page-number footer and draw each page's
 * name onto its image. start2 runs run on a low-priority thread. run binds the writer to
 * outputFile, sets the footer before opening, then for each page starts a new PDF page, scales the
 * image to the area inside the margins and adds it. Progress advances once per page. A pause drops
 * the page list and still closes the document, while an error stores the exception, closes the
 * document and completes the task.
 */
package com.lorrodor.shasta.actions2;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.view.Page;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

/**
 * This task renders the pages into a PDF file, one page per PDF page.
 */
final class PdfExportTask extends Task implements Runnable {

  private static final String title;

  private File outputFile;
  private List<Page> pages;
  // draw the labels of the page or image on it?
  private boolean withLabels;
  private boolean useFooter;

  private Exception error;

  static {
    QResourceManager res = QResourceManager.getInstance();
    title = res.getString(decodeString(stringToChars("")));
  }

  public PdfExportTask(File outputFile, List<Page> pages, boolean withLabels,
      boolean useFooter) {
    super(strings[0]);
    this.outputFile = outputFile;
    this.pages = pages;
    this.withLabels = withLabels;
    this.useFooter = useFooter;

    setIndeterminate(false);
    // The progress range equals the page count, and each page adds one step.
    setRange(0, this.pages.size());
  }

  public List<Page> getPages() {
    return pages;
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
    Document document = new Document();
    try {

      // The writer must be bound to the document before open, or the pages would have no output.
      PdfWriter.getInstance(document, new FileOutputStream(outputFile));
    } catch (FileNotFoundException e) {
      error = e;
      pause();
    } catch (Exception e) {
      error = e;
      complete(e);
      return;
    }
    // -----------generic pdf code------------

    if (useFooter) {
      HeaderFooter footer = new HeaderFooter(new Phrase(""),
          true);
      footer.setAlignment(Element.ALIGN_CENTER);
      footer.setBorder(Rectangle.NO_BORDER);
      document.setFooter(footer);
    }

    document.open();

    for (int i = 0; i < pages.size(); i++) {
      if (isPaused()) {
        // After a pause, getPages returns null because the list is dropped here.
        pages = null;
        break;
      }

      Page page = pages.get(i);
      setMessage(page.getName());

      // ---------- image specific code -------------
      // create a buffered image in which to draw
      BufferedImage bufferedImage = new BufferedImage(page.getWidth(),
          page.getHeight(), BufferedImage.TYPE_INT_RGB);
      // draw the page onto the buffered image
      Graphics graphics = bufferedImage.createGraphics();

      page.paint(graphics);

      if (withLabels) {
        // The name is drawn at (3,18) in 18-point italic black, and the previous font and colour
        // are restored afterwards.
        graphics.translate(3, 18);
        Font font = graphics.getFont();
        Color clr = graphics.getColor();
        graphics.setColor(Color.black);
        graphics.setFont(new Font(strings[1], Font.ITALIC, 18));
        graphics.drawString(page.getName(), 0, 0);
        graphics.setFont(font);
        graphics.setColor(clr);
      }
      graphics.dispose();
      // ----------- end of image specific code ------------

      // ---------- generic pdf code ---------------------

      try {
        document.newPage();
        Image img = Image.getInstance(bufferedImage, null);
        // scaleToFit keeps the aspect ratio inside the margin box; for example, iText's default A4
        // page (595 by 842 points) with 36-point margins gives a 523 by 770 box.
        img.scaleToFit(document.getPageSize().getWidth()
            - document.leftMargin() - document.rightMargin(), document
            .getPageSize().getHeight()
            - document.topMargin() - document.bottomMargin());
        document.add(img);
      } catch (Exception e) {
        error = e;
        // The document is closed before complete, so the pages added so far are written out.
        document.close();
        complete(e);
        return;
      }

      incrementProgress();
    }

    // This point is reached after the last page or after a pause, and closing here finishes the
    // PDF file.
    document.close();

    stop();
  }

private static final String strings[] = {
  decodeString(stringToChars("")),
  decodeString(stringToChars(""))};

private static char[] stringToChars(String s) {
char[] c = s.toCharArray();
if (c.length == 1) c[0] = (char) (c[0] ^ 126);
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
  c2 = (char) 95;
  break;
case 1:
  c2 = (char) 16;
  break;
case 2:
  c2 = (char) 96;
  break;
case 3:
  c2 = (char) 10;
  break;
default:  c2 = (char) 126;
}
c[i] = (char) (c[i] ^ c2);
}
return new String(c).intern();
}
}
