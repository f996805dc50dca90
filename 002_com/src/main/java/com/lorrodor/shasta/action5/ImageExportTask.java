/*
 * Background task that paints each page of images into an RGB image, optionally draws the page
 * name as a caption, and writes the image into directory as JPEG, TIFF, BMP or PNG according to
 * formatType, advancing progress one step per page. Each file name is baseName, a three-character
 * page number and stepLabel. Existing files are checked through a ProgressDialogTask run on the
 * Swing event thread. When writeIndex is set, a ReportWriter records one row per written image.
 * start2 launches run on its own low-priority thread.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ConnectorTool;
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

class ImageExportTask extends Task implements Runnable
{
    private static final String[] strings2 = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static final String progressTitle = QResourceManager.getInstance()
                                                       .getString(xorDecode(toXorChars("")));
    private String directory;
    private String baseName;
    private int formatType;
    private int quality;
    private List images;
    private boolean withCaption;
    private boolean writeIndex;
    private String stepLabel;
    private Exception error;
    /**
     * Set when the user chooses overwrite-all (answer 2); from then on, existing files are
     * overwritten without asking.
     */
    private boolean skipExisting = false;

    public ImageExportTask(String directory, String baseName, int formatType, int quality,
            List images, boolean withCaption, boolean writeIndex)
    {
        super(strings2[5]);
        this.directory = directory;
        this.baseName = baseName;
        this.formatType = formatType;
        this.quality = quality;
        this.images = images;
        this.withCaption = withCaption;
        this.writeIndex = writeIndex;
        boolean flag = NewProjectAction.busy;
        // Cases run in the order 0, 3, 2, 1, and each falls into the next. With
        // NewProjectAction.busy false, the matching case sets stepLabel and the progress range and
        // returns. With it true, every following case runs and the constructor ends by throwing.
        // Unknown formatType values go straight to the exception. Example: formatType 2 with busy
        // false gives stepLabel strings2[4] and range 0 to images.size().
        switch(formatType)
        {
        case 0:
            stepLabel = strings2[1];
            if(!flag)
            {
                setIndeterminate(false);
                setRange(0, this.images.size());
                return;
            }
            // Only the busy path out of case 0 increments the shared Node counter.
            Node.globalCounter++;
            // fall through
        case 3:
            stepLabel = strings2[6];
            if(!flag)
            {
                setIndeterminate(false);
                setRange(0, this.images.size());
                return;
            }
            // fall through
        case 2:
            stepLabel = strings2[4];
            if(!flag)
            {
                setIndeterminate(false);
                setRange(0, this.images.size());
                return;
            }
            // fall through
        case 1:
            stepLabel = strings2[3];
            if(!flag)
            {
                setIndeterminate(false);
                setRange(0, this.images.size());
                return;
            }
            // fall through
        default:
            throw new IllegalStateException(strings2[2]);
        }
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
        // Read once per run; when set, the loop stops before the first page.
        boolean flag = NewProjectAction.busy;
        setMessage(progressTitle);
        ProgressDialogTask showFileTask = new ProgressDialogTask();
        // The index path joins directory, the separator, baseName and strings2[13], so the index
        // sits in the same folder as the images.
        String indexPath = (new StringBuilder(String.valueOf(directory))).append(
                File.separator).append(baseName).append(strings2[13]).toString();
        ReportWriter indexWriter = null;
        if(writeIndex)
            try
            {
                // The index is opened before any image is written; if that fails, no image is
                // exported.
                indexWriter = new ReportWriter(indexPath, strings2[9]);
            }
            catch(Exception e)
            {
                error = e;
                complete(e);
                return;
            }
        for(int i = 0; i < images.size(); i++)
        {
            if(flag)
            {
                stop();
                return;
            }
            // A pause between pages clears images, leaves the loop, and still closes the index and
            // calls stop().
            if(isPaused())
            {
                images = null;
                if(!flag)
                    break;
            }
            Page page = (Page)images.get(i);
            setMessage(page.getName());
            // For list index 1233 the number passed is 1234 and only its last three characters are
            // kept, giving baseName + 234 + stepLabel.
            String imageFileName = (new StringBuilder(String.valueOf(baseName))).append
                    (formatPageNumber(i + 1)).append(stepLabel).toString();
            String imagePath = (new StringBuilder(String.valueOf(directory))).append
                    (File.separator).append(imageFileName).toString();
            File imageFile = new File(directory, imageFileName);
            // skipExisting ^ true is the negation of skipExisting, so only existing files are
            // asked about, and only until overwrite-all is chosen.
            if(skipExisting ^ true && imageFile.exists())
            {
                showFileTask.setFile(imageFile);
                try
                {
                    // invokeAndWait blocks this worker until the check has run on the event
                    // thread, so getResult below sees the answer.
                    SwingUtilities.invokeAndWait(showFileTask);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    complete(e);
                    return;
                }
                // 0 overwrites this file, 1 skips it, 2 overwrites all, anything else stops
                int result = showFileTask.getResult();
                if(result != 0)
                {
                    if(result == 1 && !flag)
                        continue;
                    if(result != 2)
                    {
                        // Any answer other than 0, 1 or 2 pauses the task and ends run without
                        // calling stop().
                        pause();
                        return;
                    }
                    skipExisting = true;
                    if(flag)
                    {
                        pause();
                        return;
                    }
                }
            }
            // The toolbar is disabled only while the page paints into the image, and re-enabled
            // right after g.dispose().
            ConnectorTool toolbar = page.getToolbar();
            if(toolbar != null)
                toolbar.setEnabled(false);
            // Type 1 is BufferedImage.TYPE_INT_RGB, sized to the page, so the image has no alpha
            // channel.
            BufferedImage image = new BufferedImage(page.getWidth(), page
                    .getHeight(), 1);
            Graphics g = image.createGraphics();
            page.paint(g);
            if(withCaption)
            {
                // Moves the origin 3 right and 18 down, so the 18-point italic name (style 2 is
                // Font.ITALIC), drawn with its baseline at 0,0, lands near the top-left corner.
                g.translate(3, 18);
                Font oldFont = g.getFont();
                Color oldColor = g.getColor();
                g.setColor(Color.black);
                Font captionFont = new Font(strings2[7], 2, 18);
                g.setFont(captionFont);
                g.drawString(page.getName(), 0, 0);
                g.setFont(oldFont);
                g.setColor(oldColor);
            }
            g.dispose();
            if(toolbar != null)
                toolbar.setEnabled(true);
            OutputStream out = null;
            try
            {
                File imageFile1 = new File(imagePath);
                out = new BufferedOutputStream(new FileOutputStream(imageFile1));
                if(formatType == 0)
                {
                    JPEGEncodeParam param = new JPEGEncodeParam();
                    // Maps quality 0 to 3 onto 0.25, 0.5, 0.75 and 1.0. When busy is set, each
                    // case falls through to 1.0. Any other value keeps the encoder's default
                    // quality.
                    switch(quality)
                    {
                    case 0:
                        param.setQuality(0.25F);
                        if(!flag)
                            break;

                    case 1:
                        param.setQuality(0.5F);
                        if(!flag)
                            break;

                    case 2:
                        param.setQuality(0.75F);
                        if(!flag)
                            break;

                    case 3:
                        param.setQuality(1.0F);
                        break;
                    }
                    ImageEncoder encoder = ImageCodec.createImageEncoder(strings2
                            [8], out, param);
                    // For JPEG and BMP, the pixels are copied into a fresh TYPE_INT_RGB image, and
                    // a ColorConvertOp with no hints then filters the original into it before
                    // encoding.
                    BufferedImage image2 = new BufferedImage(image.getWidth(),
                            image.getHeight(), 1);
                    image2.setData(image.getRaster());
                    ColorConvertOp op = new ColorConvertOp(null);
                    op.filter(image, image2);
                    encoder.encode(image2);
                }
                else if(formatType == 1)
                {
                    // TIFF and PNG encode the painted image directly.
                    ImageCodec.createImageEncoder(strings2[10], out, new TIFFEncodeParam()).encode(image);
                }
                else if(formatType == 2)
                {
                    ImageEncoder encoder = ImageCodec.createImageEncoder(strings2
                            [12], out, new BMPEncodeParam());
                    BufferedImage image2 = new BufferedImage(image.getWidth(),
                            image.getHeight(), 1);
                    image2.setData(image.getRaster());
                    ColorConvertOp op = new ColorConvertOp(null);
                    op.filter(image, image2);
                    encoder.encode(image2);
                }
                else if(formatType == 3)
                    ImageCodec.createImageEncoder(strings2[11], out, PNGEncodeParam
                            .getDefaultEncodeParam(image)).encode(image);
                // The row holds the file name, baseName with the unpadded page number, and the
                // page size; for list index 4 the label is baseName followed by 5.
                if(indexWriter != null)
                    indexWriter.writeRow(imageFileName, (new StringBuilder(String
                            .valueOf(baseName))).append(i + 1).toString(), page.getWidth
                            (), page.getHeight());
            }
            catch(Exception e)
            {
                // A failed encode or index write keeps the exception and ends run; the finally
                // block still closes the image stream.
                error = e;
                complete(e);
                return;
            }
            finally
            {
                if(out != null)
                    try
                    {
                        out.close();
                    }
                    catch(IOException e) { }
            }
            incrementProgress();
            if(flag)
                break;
        }

        // Reached after the last page or after a pause between pages; close errors are ignored.
        if(indexWriter != null)
            try
            {
                indexWriter.close();
            }
            catch(IOException e) { }
        stop();
    }

    protected String formatPageNumber(int n)
    {
        // The decimal page number is appended to strings2[0] and the last three characters are
        // kept, so 1234 gives 234 whatever the prefix is.
        String num = (new StringBuilder(String.valueOf(strings2[0]))).append(
                (new Integer(n)).toString()).toString();
        return num.substring(num.length() - 3);
    }

    // Prepares an obfuscated string literal for decoding.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            // Single-character inputs get an extra XOR with 95 before xorDecode adds its own
            // position key.
            chars[0] ^= 95;
        }

        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String xorDecode(char[] chars)
    {
        // Keys cycle by index mod 5 through 8, 58, 65, 3 and 95, so index 9 uses 95. The result is
        // interned.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 8;
                    break;
                case 1:
                    chars[i] ^= 58;
                    break;
                case 2:
                    chars[i] ^= 65;
                    break;
                case 3:
                    chars[i] ^= 3;
                    break;
                default:
                    chars[i] ^= 95;
            }
        }

        return new String(chars).intern();
    }

}
