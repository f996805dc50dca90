/*
 * Background task that paints each page in a list to an RGB image and writes one image per PDF
 * page with iText. It can optionally draw the page name in the top-left corner and add a centered,
 * numbered footer. start2 launches run on a minimum-priority thread, and run advances progress by
 * one unit per page. A failing step stores its exception in error, which getError returns. The
 * string table and the exporting message come from the static initializer at the end of the class,
 * which completes before any constructor runs.
 */
package com.lorrodor.shasta.export;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Page;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

class PdfExporter extends Task implements Runnable
{
    /**
     * Local target PDF file.
     */
    private File outputFile;

    /**
     * Pages to export.
     */
    private List pages;

    /**
     * Task setup state.
     */
    private boolean drawTitles;
    private boolean addFooter;

    /**
     * Exporting failure exception handle.
     */
    private Exception error;

    /**
     * Localized message strings.
     */
    private static final String exportingMessage;
    /**
     * Entry 0 is the task title, and entry 1 is the font family used for page titles.
     */
    private static final String[] strings;

    public PdfExporter(File outputFile, List pages, boolean drawTitles,
                       boolean addFooter)
    {
        // strings is already filled at this point, because class initialization runs the static
        // block at the bottom of the class before any instance exists.
        super(strings[0]);
        this.outputFile = outputFile;
        this.pages = pages;
        this.drawTitles = drawTitles;
        this.addFooter = addFooter;

        setIndeterminate(false);
        // There is one progress unit per page, so 5 pages give a range of 0 to 5.
        setRange(0, this.pages.size());
    }

    /**
     * Get the selected PageViews that should be exported.
     *
     * @return The list of selected PageViews.
     */
    public List getPages() {
        return pages;
    }

    /**
     * Start the export process.
     */
    @Override
    public void start2()
    {
        Thread exportThread = new Thread(this, getName());
        exportThread.setPriority(Thread.MIN_PRIORITY);
        exportThread.start();

        super.start2();
    }

    /**
     * Get an exporter exception.
     *
     * @return if present, the last exception thrown by the job.
     */
    public Exception getError() {
        return error;
    }

    /**
     * This run method builds a PDF rendered document.
     */
    public void run()
    {
        boolean enabled = (LoggerFactory.stopFlag != 0);

        setMessage(exportingMessage);

        Document pdfDocument = new Document();
        // If the output file cannot be opened, the error is recorded and the task is paused. The
        // loop below then sees the pause, drops the page list and leaves when the stop flag is
        // zero. Any other failure here ends the task through complete.
        try {
            PdfWriter.getInstance(pdfDocument, new FileOutputStream(outputFile));
        } catch(FileNotFoundException ex) {
            error = ex;
            pause();
        } catch(Exception e) {
            error = e;
            complete(e); //Thread exception handle.
            return;
        }

        // The true argument numbers the footer, so each page shows its page number centered and
        // without a border. The footer is set before open().
        if(addFooter)
        {
            Phrase message = new Phrase("");
            HeaderFooter footer = new HeaderFooter(message, true);
            footer.setAlignment(Element.ALIGN_CENTER);
            footer.setBorder(Rectangle.NO_BORDER);
            pdfDocument.setFooter(footer);
        }

        pdfDocument.open();

        Page view;
        BufferedImage viewImage;
        Image pdfImage;

        Graphics g;

        for(int i = 0; i < pages.size(); i++) 
        {
            // The stop flag is read once at the start of run; if it was non-zero, the task stops
            // and returns on the first pass.
            if(enabled)
            {
                stop();
                return;
            }
           
            if(isPaused())
            {
                //Release the pages once the job has been stopped.
                pages = null;
                if(!enabled) break;
            }
            view = (Page)pages.get(i);

            setMessage(view.getName());

            //Write the image onto a BufferedImage.
            viewImage =
                    new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            // The image has the page's pixel size, and the page paints itself onto it before any
            // title is drawn.
            g = viewImage.createGraphics();
            view.paint(g);
            if(drawTitles)
            {
                // Moving the origin to (3, 18) places the text baseline 18 pixels down, which
                // leaves room above it for the 18-point italic title. The old font and color are
                // restored afterwards.
                g.translate(3, 18);
                Font oldFont = g.getFont();
                Color oldColor = g.getColor();
                g.setColor(Color.black);
                g.setFont(new Font(strings[1], Font.ITALIC, 18));
                g.drawString(view.getName(), 0, 0);
                g.setFont(oldFont);
                g.setColor(oldColor);
            }
            g.dispose();

            try {
                //Create a PDF page.
                pdfDocument.newPage();
                //Create PDF image instance for this viewImage.
                pdfImage = Image.getInstance(viewImage, null);
                // The image is shrunk to the printable area while keeping its aspect ratio. On the
                // default A4 page of 595 by 842 points with 36-point margins, that area is 523 by
                // 770.
                pdfImage.scaleToFit(pdfDocument.getPageSize().getWidth() -
                                    pdfDocument.leftMargin() - pdfDocument.rightMargin(),
                                    pdfDocument.getPageSize().getHeight() -
                                    pdfDocument.topMargin() - pdfDocument.bottomMargin());

                pdfDocument.add(pdfImage);
            } catch(Exception e) {
                // A failure while adding a page closes the document before the task ends, so what
                // was written so far is flushed to the file.
                error = e;
                pdfDocument.close();
                complete(e);
                return;
            }

            incrementProgress();

            if(enabled) break;
        }

        //Close pdfDocument.
        pdfDocument.close();
        stop();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //HELPERS
    /////////////////////////////////////////////////////////////////////////////////////////////////
    static
    {
        String[] s;

        s = new String[2];

        s[0] = decodeString(xorChars(""));
        s[1] = decodeString(xorChars(""));

        strings = s;

        QResourceManager resourceManager = QResourceManager.getInstance();

        String message = decodeString(xorChars(""));

        exportingMessage = resourceManager.getString(message);
    }


    private static char[] xorChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR with 0x3A before decodeString.
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^0x3A);
        return chars;
    }


    private static String decodeString(char[] chars)
    {
        int L1 = chars.length;
        // Each character is XORed by position with one of five keys. For example, index 9 gives 9
        // % 5 = 4 and so uses the default key 0x3A.
        for(int i = 0; i < L1; i++)
        {
            switch(i%5)
            {
                case 0: chars[i] = (char)(chars[i] ^ 0x18); break;
                case 1: chars[i] = (char)(chars[i] ^ 0x5F); break;
                case 2: chars[i] = (char)(chars[i] ^ 0x76); break;
                case 3: chars[i] = (char)(chars[i] ^ 0x7A); break;
                default: chars[i] = (char)(chars[i] ^ 0x3A); break;
            }
        }
        
        String s = new String(chars).intern();
        return s;
    }
}
