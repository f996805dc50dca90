package com.lorrodor.shasta.actions;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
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

public class PdfExportTask extends Task implements Runnable
{
    private static final String title;
    private static final String[] strings;

    static
    {
        strings = new String[] 
                {decodeString(decodeChars("")), decodeString(decodeChars(""))};
        title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    private File outputFile;

    private List images;
    private boolean withCaption;
    private boolean withFooter;

    private Exception error;

    public PdfExportTask(File outputFile, List images, boolean addCaption, boolean addFooter)
    {
        super(strings[0]);
        this.outputFile = outputFile;
        this.images = images;
        this.withCaption = addCaption;
        this.withFooter = addFooter;
        setIndeterminate(false);
        setRange(0, this.images.size());
    }

    public List getImages()
    {
        return images;
    }

    @Override
    public void start2()
    {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        super.start2();
    }

    public Exception getError()
    {
        return error;
    }

    public void run()
    {
        setMessage(title);

        Document document = new Document();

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

        if (withFooter)
        {
            HeaderFooter footer = new HeaderFooter(new Phrase(""), true);
            footer.setAlignment(Element.ALIGN_CENTER);
            footer.setBorder(HeaderFooter.NO_BORDER);
            document.setFooter(footer);
        }

        document.open();

        for (int i = 0; i < images.size(); i++)
        {
            if (isPaused())
            {
                images = null;
                break;
            }
            Page page = (Page) images.get(i);
            setMessage(page.getDisplayName());
            BufferedImage originalImage = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = originalImage.createGraphics();
            page.paint(g);

            if (this.withCaption)
            {
                g.translate(3, 18);
                // нарисовать текст с именем страницы
                Font savedFont = g.getFont();
                Color savedColor = g.getColor();
                g.setColor(Color.black);
                g.setFont(new Font(strings[1], Font.ITALIC, 18));
                g.drawString(page.getDisplayName(), 0, 0);
                g.setFont(savedFont);
                g.setColor(savedColor);
            }

            g.dispose();

            try
            {
                document.newPage();
                Image pdfImage = Image.getInstance(originalImage, null);
                pdfImage.scaleToFit(
                    document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin(),
                    document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin());
                document.add(pdfImage);
            }
            catch (Exception e)
            {
                error = e;
                document.close();
                complete(e);
                return;
            }
            incrementProgress();
        }

        document.close();
        stop();
    }

    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ 47);
        return c;
    }

    private static String decodeString(char[] c)
    {
        int L = c.length;
        for (int i = 0; i < L; i++)
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? '0' : i % 5 == 1 ? '$' : i % 5 == 2 ? ',' : i % 5 == 3 ? '\u0001' : '/'));
        String s = new String(c);
        return s.intern();
    }
}
