/*
 * Background task that renders each Page into an RGB image and writes it to outputDir as a JPEG,
 * TIFF, BMP or PNG file through the JAI codec encoders. It can draw the page name as a caption,
 * and it can write a row per image into a TextReportWriter index. The constructor fixes the
 * extension from format, and start2 runs run on a minimum-priority thread. An existing file
 * triggers a blocking overwrite prompt on the Swing event thread. error and overwriteAll carry
 * state across the loop.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.export3.TextReportWriter;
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

public class ImageExportTask extends Task implements Runnable
{
    private static final String title;
    private static final String[] strings;

    static
    {
        // Table of decoded constants, indexed by position. Entries supply the file extensions, the
        // task name, the index suffix and the writer argument, the caption font name, the codec
        // names, and the page-number prefix.
        strings = new String[] 
                {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                 decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                 decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                 decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                 decodeString(decodeChars("")), decodeString(decodeChars(""))};
        title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    private String outputDir;
    private String baseName;
    private int format;
    private int quality;
    private List images;
    private boolean withCaption;
    private boolean createIndex;

    /**
     * Set once in the constructor from format and appended to every image file name.
     */
    private String extension;
    private Exception error;
    /**
     * Becomes true once the user picks "overwrite all", after which no further prompts appear.
     */
    private boolean overwriteAll = false;

    public ImageExportTask(String outputDir, String baseName, int format, int quality, List images, boolean addCaption, boolean createIndex)
    {
        // strings[5] is the task name, which start2 also gives to the worker thread.
        super(strings[5]);
        this.outputDir = outputDir;
        this.baseName = baseName;
        this.format = format;
        this.quality = quality;
        this.images = images;
        this.withCaption = addCaption;
        this.createIndex = createIndex;
        // 0 - JPEG, 1 - TIFF, 2 - BMP, 3 - PNG
        switch (this.format)
        {
        case 0:
            this.extension = strings[2];
            break;
        case 1:
            this.extension = strings[0];
            break;
        case 2:
            this.extension = strings[1];
            break;
        case 3:
            this.extension = strings[4];
            break;
        default:
            // Any format outside 0 to 3 makes construction fail, so run never sees a format
            // without a matching encoder branch.
            throw new IllegalStateException(strings[3]);
        }
        setIndeterminate(false);
        // Progress counts one step per page.
        setRange(0, this.images.size());
    }

    @Override
    public void start2()
    {
        // The export runs on its own minimum-priority thread named after the task, and the base
        // start2 follows the thread start.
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
        ProgressDialogTask dialog = new ProgressDialogTask();
        String htmlIndexPath;
        TextReportWriter htmlIndex = null;
        // The index path is built from outputDir, baseName and strings[8] even when createIndex is
        // false; it is only opened when true.
        htmlIndexPath = outputDir + File.separator + baseName + strings[8];
        if (createIndex)
        {
            try
            {
                // If the index cannot be created, the task fails before any image is written.
                htmlIndex = new TextReportWriter(htmlIndexPath, strings[7]);
            }
            catch (Exception e)
            {
                error = e;
                complete(e);
                return;
            }
        }
        for (int i = 0; i < images.size(); i++)
        {
            // A pause stops the loop before the next page; the index is still closed and stop()
            // runs.
            if (isPaused())
            {
                images = null;
                break;
            }
            Page page = (Page) images.get(i);
            setMessage(page.getDisplayName());
            // Each file name is baseName, then the three-character page suffix of the 1-based page
            // number, then extension.
            String fileName = baseName + pageNumberSuffix(i + 1) + extension;
            String outputPath = outputDir + File.separator + fileName;

            File outputFile;
            OutputStream out = null;
            // Writing is the default; only the "skip" answer clears this flag, and a skipped page
            // gets no progress step and no index row.
            boolean overwrite = true;
            outputFile = new File(outputDir, fileName);
            // проверить на существование файла и запросить на перезапись
            if (!overwriteAll && outputFile.exists())
            {
                dialog.setFile(outputFile);
                try
                {
                    // The worker blocks until the prompt closes on the event thread, so getResult
                    // is ready on the next line.
                    SwingUtilities.invokeAndWait(dialog);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    complete(e);
                    return;
                }
                // 0 - перезаписать, 1 - пропустить, 2 - перезаписывать все
                switch (dialog.getResult())
                {
                case 0:
                    break;
                case 1:
                    overwrite = false;
                    break;
                case 2:
                    overwriteAll = true;
                    break;
                default:
                    // An unknown answer pauses the task and leaves run at once, without closing
                    // the index or calling stop.
                    pause();
                    return;
                }
            }
            if (overwrite)
            {
                // спрятать рамку с текстом
                ConnectorTool textFrame = page.getToolbar();
                // The toolbar is disabled only for the paint and re-enabled right after dispose,
                // whether or not a caption was drawn.
                if (textFrame != null)
                {
                    textFrame.setEnabled(false);
                }

                // The canvas takes the page's current width and height, with no alpha channel.
                BufferedImage bufferedImage = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = bufferedImage.createGraphics();
                page.paint(g);

                if (this.withCaption)
                {
                    // Shifting the origin by 3 and 18 places the 18-point caption baseline 18
                    // pixels down, so the text sits near the top-left corner.
                    g.translate(3, 18);
                    // нарисовать текст с именем страницы
                    Font savedFont = g.getFont();
                    Color savedColor = g.getColor();
                    g.setColor(Color.black);
                    g.setFont(new Font(strings[12], Font.ITALIC, 18));
                    g.drawString(page.getDisplayName(), 0, 0);
                    g.setFont(savedFont);
                    g.setColor(savedColor);
                }

                g.dispose();

                if (textFrame != null)
                {
                    textFrame.setEnabled(true);
                }

                try
                {
                    File outputImageFile = new File(outputPath);
                    out = new BufferedOutputStream(new FileOutputStream(outputImageFile));
                    // Encode the image.
                    if (this.format == 0)
                    {
                        JPEGEncodeParam params = new JPEGEncodeParam();
                        // Quality levels 3, 2, 1 and 0 map to 1.0, 0.75, 0.5 and 0.25; any other
                        // value leaves the encoder's default quality.
                        switch (quality)
                        {
                        case 3:
                            params.setQuality(1.0F);
                            break;
                        case 2:
                            params.setQuality(0.75F);
                            break;
                        case 1:
                            params.setQuality(0.50F);
                            break;
                        case 0:
                            params.setQuality(0.25F);
                            break;
                        }
                        ImageEncoder e = ImageCodec.createImageEncoder(strings[13], out, params);
                        // A second RGB image receives the raster, then ColorConvertOp(null) draws
                        // bufferedImage into it and returns that image, which is what gets
                        // encoded. BMP follows the same steps below.
                        BufferedImage originalImage2 = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                        originalImage2.setData(bufferedImage.getRaster());
                        e.encode((new ColorConvertOp(null)).filter(bufferedImage, originalImage2));
                    }
                    // These are separate ifs, but the constructor allows one format value, so
                    // exactly one branch writes to out.
                    if (this.format == 1)
                    {
                        TIFFEncodeParam params = new TIFFEncodeParam();
                        ImageEncoder e = ImageCodec.createImageEncoder(strings[10], out, params);
                        e.encode(bufferedImage);
                    }
                    if (this.format == 2)
                    {
                        BMPEncodeParam params = new BMPEncodeParam();
                        ImageEncoder e = ImageCodec.createImageEncoder(strings[11], out, params);
                        BufferedImage originalImage2 = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                        originalImage2.setData(bufferedImage.getRaster());
                        e.encode((new ColorConvertOp(null)).filter(bufferedImage, originalImage2));
                    }
                    if (this.format == 3)
                    {
                        // PNG parameters are derived from the image itself rather than set by
                        // hand.
                        ImageEncoder encoder = ImageCodec.createImageEncoder(strings[9], out, PNGEncodeParam.getDefaultEncodeParam(bufferedImage));
                        encoder.encode(bufferedImage);
                    }
                    if (htmlIndex != null)
                    {
                        // The row gets the file name, an unpadded label such as baseName + "3" for
                        // the third page, and the page size.
                        htmlIndex.writeRow(fileName, baseName + (i + 1), page.getWidth(), page.getHeight());
                    }
                }
                catch (Exception e)
                {
                    error = e;
                    complete(e);
                    return;
                }
                finally
                {
                    // The stream is closed on success and on failure, and a failure while closing
                    // is ignored.
                    if (out != null)
                    {
                        try
                        {
                            out.close();
                        }
                        catch (IOException ignored)
                        {
                        }
                    }
                }
                // Progress advances only for pages actually written.
                incrementProgress();
            }
        }
        try
        {
            // Closing the index flushes the last rows; an IOException here is swallowed and the
            // task still stops normally.
            if (htmlIndex != null)
            {
                htmlIndex.close();
            }
        }
        catch (IOException e)
        {
        }
        stop();
    }

    /**
     * Keeps the last three characters of strings[6] followed by the number; for example, 1234
     * gives "234". The concatenation needs at least three characters, or substring throws.
     */
    protected String pageNumberSuffix(int i)
    {
        String num = strings[6] + new Integer(i).toString();
        return num.substring(num.length() - 3);
    }

    /**
     * Only a one-character string has its character XORed with 63; longer or empty strings come
     * back unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ 63);
        return c;
    }

    /**
     * Each character is XORed with one of five key characters, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String decodeString(char[] c)
    {
        int L = c.length;
        for (int i = 0; i < L; i++)
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? '!' : i % 5 == 1 ? '7' : i % 5 == 2 ? 'v' : i % 5 == 3 ? '.' : '?'));
        String s = new String(c);
        return s.intern();
    }
}
