/*
 * A background task that renders each page to an RGB image and places one image per page into a
 * PDF using the iText library. start2 runs run on a minimum-priority thread. run attaches a
 * PdfWriter to outputFile and can add a numbered footer. It then paints each page, overlays its
 * title when asked, scales the image into the printable area and appends it. Progress advances
 * once per page, and failures are stored for getError and passed to complete.
 */
package com.lorrodor.shasta.export;

import com.lowagie.text.Document;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

class PdfExporter extends Task implements Runnable {
    private File outputFile;
    private List pages;
    private boolean drawTitles;
    private boolean withFooter;
    private Exception error;
    /**
     * Entry 0 is the font name used for titles, and entry 1 is the task name.
     */
    private static final String[] labels = {
      decode(toChars("")),
      decode(toChars(""))
    };
    private static final String exportingMessage = QResourceManager.getInstance().getString(
      decode(toChars(""))
    );

    public PdfExporter(File outputFile, List pages, boolean drawTitles, boolean withFooter) {
        super(labels[1]);
        this.outputFile = outputFile;
        this.pages = pages;
        this.drawTitles = drawTitles;
        this.withFooter = withFooter;
        setIndeterminate(false);
        setRange(0, this.pages.size());
    }

    public List getPages() {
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

    @Override
    public void run() {
        // The flag is read once. When it is set, the run stops before the first page is written.
        boolean b = ExportFlags.flag;

        setMessage(exportingMessage);
        Document document = new Document();

        try {
            // The writer must be attached before document.open. If the output stream cannot be
            // opened, the error is recorded and the method returns before opening the document.
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
        } catch (Exception e) {
            error = e;
            complete(e);
            return;
        }

        if (withFooter) {
            // The true argument makes the footer a page number following the empty phrase. It is
            // set before open so that it applies from the first page.
            HeaderFooter footer = new HeaderFooter(new Phrase(""), true);
            footer.setAlignment(HeaderFooter.ALIGN_CENTER);
            footer.setBorder(Rectangle.NO_BORDER);
            document.setFooter(footer);
        }

        document.open();

        for (int k = 0; k < pages.size(); k++) {
            if (b) {
                stop();
                return;
            }
            // A pause releases the list and leaves the loop, and the document is still closed
            // below.
            if (isPaused()) {
                pages = null;
                break;
            }

            Page page = (Page)pages.get(k);
            setMessage(page.getTitle());

            // create temporary image
            BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.createGraphics();
            page.paint(graphics);
            if (drawTitles) {
                // paint title
                graphics.translate(3, 18);
                Font oldFont = graphics.getFont();
                Color oldColor = graphics.getColor();
                graphics.setColor(Color.black);
                graphics.setFont(new Font(labels[0], Font.ITALIC, 18));
                graphics.drawString(page.getTitle(), 0, 0);
                graphics.setFont(oldFont);
                graphics.setColor(oldColor);
            }
            graphics.dispose();
            // insert into pdf
            try {
                document.newPage();
                Image img = Image.getInstance(image, null);
                // The image is fitted to the page size minus the margins and keeps its aspect
                // ratio. On the default A4 page with 36-point margins the box is 523 by 770, so a
                // 1000 by 500 image becomes 523 by 261.5.
                img.scaleToFit(
                        document.getPageSize().width() - document.leftMargin() -
                                document.rightMargin(),
                        document.getPageSize().height() - document.topMargin() -
                                document.bottomMargin()
                );
                document.add(img);
            } catch (Exception e) {
                error = e;
                // The document is closed before the failure is reported.
                document.close();
                complete(e);
                return;
            }

            incrementProgress();

            if (b) {
                break;
            }
        }
        // Closing finishes the PDF file before the task is marked as stopped.
        document.close();
        stop();

    }

    // Reverses the XOR masking of this class's string literals.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // Only a one-character input gets the extra XOR with 0x5a before decoding.
        if (cs.length == 1) {
            cs[0] ^= 0x5a;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 90;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
