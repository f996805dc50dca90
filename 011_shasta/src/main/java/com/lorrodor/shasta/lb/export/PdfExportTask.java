package com.lorrodor.shasta.lb.export;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * An asynchronous task for exporting pages to a single PDF document.
 */
class PdfExportTask extends Task implements Runnable
{
    private final static String title;

    private File outputFile;
    private List pages;
    private boolean labeled;
    private boolean withFooter;
    private Exception error;
    private static String[] strings = { decode(unmask("")),
        decode(unmask("")) };

    static
    {
        title = ResourceManager.getInstance().getString(decode(unmask("")));
    }
    
    /**
     * Creates a PDF export task.
     *
     * @param pages     pages to export
     */
    public PdfExportTask(File outputFile, List pages, boolean labeled, boolean withFooter)
    {
        super(strings[1]);
        this.outputFile = outputFile;
        this.pages = pages;
        this.labeled = labeled;
        this.withFooter = withFooter;

        setIndeterminate(false);
        setRange(0, this.pages.size());
    }


    /**
     * Returns the pages being exported.
     *
     * @return  pages being exported, or null if the export was stopped
     */
    public List getPages()
    {
        return pages;
    }

    /**
     * Starts this task.
     */
    @Override
    public void start2()
    {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        super.start2();
    }

    /**
     * Returns the error, if any, encountered by this task.
     */
    public Exception getError()
    {
        return error;
    }

    /**
     * Processes pages in a separate thread.
     */
    public void run()
    {
        setMessage(title);

        // Create PDF document
        Document document = new Document();

        // Create PDF writer
        try
        {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
        }
        catch (Exception e)
        {
            error = e;
            complete(e);
            return;
        }

        // Add footer page numbers if set
        if (withFooter)
        {
            HeaderFooter footer = new HeaderFooter(new Phrase(""), true);
            footer.setAlignment(Element.ALIGN_CENTER);
            footer.setBorder(Rectangle.NO_BORDER);
            document.setFooter(footer);
        }

        document.open();

        for (int i = 0; i < pages.size(); i++)
        {
            // Step 1: See if the user has cancelled this task
            if (isPaused())
            {
                pages = null;
                break;
            }

            // Step 2: Get the page and the step name for status display
            Page page = (Page) pages.get(i);
            setMessage(page.getName());

            // Step 3: Create the image
            BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.createGraphics();
            page.paint(graphics);

            // Step 4: Label the image if necessary, then clean up
            if (labeled)
            {
                graphics.translate(3, 18);
                Font F = graphics.getFont();
                Color C = graphics.getColor();
                graphics.setColor(Color.black);
                graphics.setFont(new Font(strings[0], Font.ITALIC, 18));
                graphics.drawString(page.getName(), 0, 0);
                graphics.setFont(F);
                graphics.setColor(C);
            }
            graphics.dispose();

            // Step 5: Create new page and add image to it
            try
            {
                document.newPage();

                Image pdfImage = Image.getInstance(image, null);
                pdfImage.scaleToFit(document.getPageSize().getWidth()  - document.leftMargin() -
                    document.rightMargin(), document.getPageSize().getHeight() - document.topMargin() -
                    document.bottomMargin());
                document.add(pdfImage);
            }
            catch (Exception e)
            {
                error = e;
                document.close();
                complete(e);
                return;
            }

            // Step 6: Step! Increment to the next page (The index is incremented by "for")
            incrementProgress();

        }

        // Close the document
        document.close();

        stop();
    }

    // Prepares an encoded string literal for decoding
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // Decodes an encoded string literal
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
