/*
 * Background task that paints each page of images into an RGB image, optionally captioned with the
 * page name in italics, and uses iText to put every image on its own page of one PDF at
 * outputFile. An optional centred, borderless footer is set up before the document opens. Each
 * page counts as one progress step. Errors are kept for getError and reported through complete().
 * start2 launches run on its own low-priority thread.
 */
package com.lorrodor.shasta.action5;

import com.lowagie.text.Document;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

class PdfExportTask extends Task implements Runnable
{
    private static final String[] strings3 = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static final String progressTitle = QResourceManager.getInstance()
                                                       .getString(xorDecode(toXorChars("")));
    private File outputFile;
    private List images;
    private boolean withCaption;
    private boolean withFooter;
    private Exception error;

    public PdfExportTask(File outputFile, List images, boolean withCaption, boolean withFooter)
    {
        super(strings3[0]);
        this.outputFile = outputFile;
        this.images = images;
        this.withCaption = withCaption;
        this.withFooter = withFooter;
        setIndeterminate(false);
        // One step per page, advanced by incrementProgress after each image is added.
        setRange(0, this.images.size());
    }

    public List getImages()
    {
        return images;
    }

    @Override
    public void start2()
    {
        Thread t = new Thread(this, getName());
        t.setPriority(1);
        t.start();
        super.start2();
    }

    public Exception getError()
    {
        return error;
    }

    @Override
    public void run()
    {
        boolean flag = NewProjectAction.busy;
        setMessage(progressTitle);
        Document document = new Document();
        try
        {
            // Binds the writer to the document and opens the output file; a failure here ends run
            // before the document is opened.
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
        }
        catch(Exception e)
        {
            error = e;
            complete(e);
            return;
        }
        if(withFooter)
        {
            // The true argument asks iText to number the pages in the footer; alignment 1 centres
            // it and border 0 removes its rule.
            HeaderFooter footer = new HeaderFooter(new Phrase(""), true);
            footer.setAlignment(1);
            footer.setBorder(0);
            document.setFooter(footer);
        }
        // Opened only after the footer is set, so the footer is in place before the first page.
        document.open();
        for(int i = 0; i < images.size(); i++)
        {
            if(flag)
            {
                stop();
                return;
            }
            // A pause between pages clears images, leaves the loop, and still closes the document
            // and calls stop().
            if(isPaused())
            {
                images = null;
                if(!flag)
                    break;
            }
            Page page = (Page)images.get(i);
            setMessage(page.getName());
            BufferedImage image = new BufferedImage(page.getWidth(), page
                    .getHeight(), 1);
            Graphics g = image.createGraphics();
            page.paint(g);
            if(withCaption)
            {
                // Moves the origin 3 right and 18 down, so the 18-point italic name, drawn with
                // its baseline at 0,0, sits near the top-left corner.
                g.translate(3, 18);
                Font oldFont = g.getFont();
                Color oldColor = g.getColor();
                g.setColor(Color.black);
                Font captionFont = new Font(strings3[1], 2, 18);
                g.setFont(captionFont);
                g.drawString(page.getName(), 0, 0);
                g.setFont(oldFont);
                g.setColor(oldColor);
            }
            g.dispose();
            try
            {
                document.newPage();
                com.lowagie.text.Image formatImage = com.lowagie.text.Image.getInstance(
                        image, null);
                // Scales to the page size less the margins, keeping the aspect ratio; a 1046 by
                // 770 image in a 523 by 770 box is halved to 523 by 385.
                formatImage.scaleToFit(document.getPageSize().getWidth() - document.leftMargin() - document
                        .rightMargin(), document.getPageSize().getHeight() - document.topMargin() - document
                        .bottomMargin());
                document.add(formatImage);
            }
            catch(Exception e)
            {
                error = e;
                // On this path the document is closed before complete() is called.
                document.close();
                complete(e);
                return;
            }
            incrementProgress();
            if(flag)
                break;
        }

        // The normal end and a pause both close the document and then call stop().
        document.close();
        stop();
    }

    // Prepares an obfuscated string literal for decoding.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            // Single-character inputs get an extra XOR with 121 before xorDecode adds its position
            // key.
            chars[0] ^= 121;
        }

        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String xorDecode(char[] chars)
    {
        // Keys cycle by index mod 5 through 77, 81, 17, 24 and 121, and the result is interned.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 77;
                    break;
                case 1:
                    chars[i] ^= 81;
                    break;
                case 2:
                    chars[i] ^= 17;
                    break;
                case 3:
                    chars[i] ^= 24;
                    break;
                default:
                    chars[i] ^= 121;
            }
        }

        return new String(chars).intern();
    }

}
