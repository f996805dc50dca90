package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.export.OverwritePrompt;
import com.lorrodor.shasta.export3.TextReportWriter;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;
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

/**
 * An asynchronous task for exporting pages to image files.
 */
class ImageExportTask extends Task implements Runnable
{
    private final static String title;

    private String directory;
    private String baseName;
    private int format;
    private int quality;
    private List pages;
    private boolean labeled;
    private boolean writeIndex;
    private String extension;
    private Exception error;
    private boolean cancelled = false;
    private static String[] strings = { decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")) };

    static
    {
        title = ResourceManager.getInstance().getString(decode(unmask("")));
    }
    
    /**
     * Creates an image export task.
     */
    public ImageExportTask(String directory, String baseName, int format, int quality, 
        List pages, boolean labeled, boolean writeIndex)
    {
        super(strings[2]);
        this.directory = directory;
        this.baseName = baseName;
        this.format = format;
        this.quality = quality;
        this.pages = pages;
        this.labeled = labeled;
        this.writeIndex = writeIndex;
        
        if (this.format == 0)
        {
            // JPEG
            this.extension = strings[4];
        }
        else if (this.format == 1)
        {
            // TIFF
            this.extension = strings[3];
        }
        else if (this.format == 2)
        {
            // BMP
            this.extension = strings[1];
        }
        else if (this.format == 3)
        {
            // PNG
            this.extension = strings[6];
        }
        else
        {
            throw new IllegalStateException(strings[5]);
        }       
        
        setIndeterminate(false);
        setRange(0, this.pages.size());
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
        
        // Prompt shown when a file already exists
        OverwritePrompt prompt = new OverwritePrompt();
        
        // Open the image index if requested
        String indexPath = directory + File.separator + baseName + strings[11];
        TextReportWriter indexWriter = null;
        if (writeIndex)
        {
            try 
            {
                indexWriter = new TextReportWriter(indexPath, strings[9]);
            } 
            catch(Exception e) 
            {
                error = e;
                complete(e);
                return;
            }          
        }
    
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
            
            // Step 3: Determine the name of the file we want to write
            String name = baseName + formatPageNumber(i + 1) + extension;
            String path = directory + File.separator + name;
        
            // Step 4: Establish whether we can write this file
            File file = new File(directory, name);
            if (!cancelled && file.exists())
            {
                prompt.setFile(file);
                
                try 
                {
                    SwingUtilities.invokeAndWait(prompt);
                } 
                catch(Exception e) 
                {
                    e.printStackTrace();
                    complete(e);
                    return;
                }  
                
                int option = prompt.getResult();
                if (option == 0)
                {                    
                    // Step 4.1: Do nothing, we will proceed to write the image
                }
                else if (option == 1)
                {
                    // Step 4.2: Skip this file and proceed to the next page
                    // Do not advance the progress bar but do advance the index
                    continue;
                }
                else if (option == 2)
                {
                    cancelled = true;           // Next time don't even ask
                }
                else
                {
                    // Step 4.3: Complete the task and quit. Note that we don't increment the progress bar count
                    pause();
                    return;
                }
            }
            
            // Step 5: Create the image
            BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.createGraphics();
            page.paint(graphics);
            
            // Step 6: Label the image if necessary, then clean up
            if (labeled)
            {
                graphics.translate(3, 18);
                Font F = graphics.getFont();
                Color C = graphics.getColor();
                graphics.setColor(Color.black);
                graphics.setFont(new Font(strings[7], Font.ITALIC, 18));
                graphics.drawString(page.getName(), 0, 0);
                graphics.setFont(F);
                graphics.setColor(C);
            }
            graphics.dispose();
            
            // Step 7: Encode the image in the selected format
            OutputStream out = null;
            try 
            {
                File f = new File(path);
                out = new BufferedOutputStream(new FileOutputStream(f));
                
                // Encode as JPEG
                if (format == 0) 
                {
                    JPEGEncodeParam param = new JPEGEncodeParam();
                    switch(quality)
                    {
                        case 0:
                        {
                            param.setQuality(0.25F);
                            break;
                        }
                        case 1:
                        {
                            param.setQuality(0.50F);
                            break;
                        }
                        case 2:
                        {
                            param.setQuality(0.75F);
                            break;
                        }
                        case 3:
                        {
                            param.setQuality(1.0F);
                            break;
                        }
                    }
                    
                    ImageEncoder enc = ImageCodec.createImageEncoder(strings[8], out, param);
                    BufferedImage bi = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                    bi.setData(image.getRaster());
                    enc.encode(new ColorConvertOp(null).filter(image, bi));
                }
                // Encode as TIFF
                else if (format == 1) 
                {
                    ImageEncoder encoder = ImageCodec.createImageEncoder(strings[12], out, new TIFFEncodeParam());
                    encoder.encode(image);
                }
                // Encode as BMP
                else if (format == 2)
                {
                    ImageEncoder enc = ImageCodec.createImageEncoder(strings[10], out, new BMPEncodeParam());
                    BufferedImage bi = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                    bi.setData(image.getRaster());
                    enc.encode(new ColorConvertOp(null).filter(image, bi));
                }
                // Encode as PNG
                else if (format == 3)
                {
                    ImageEncoder encoder = ImageCodec.createImageEncoder(strings[13], out,
                        PNGEncodeParam.getDefaultEncodeParam(image));
                    encoder.encode(image);
                }

                // Add to the index
                if (indexWriter != null)
                {
                    indexWriter.writeRow(name, baseName + (i + 1), page.getWidth(), page.getHeight());
                }
            } 
            catch(Exception e) 
            {
                error = e;
                complete(e);
                return;
            } 
            finally 
            {
                if (out != null) 
                {
                    try {
                        out.close();
                    } catch(IOException e) {}
                }
            }
            
            // Step 8: Step! Increment to the next page (The index is incremented by "for")
            incrementProgress();                    
        }			
    
        // Close the image index
        if (indexWriter != null)
        {
            try
            {
                indexWriter.close();
            }
            catch(IOException e) {}
        }
            
        stop();
    }

    /**
     * Formats a page number as its last three characters after a fixed prefix.
     *
     * @param integer   integer to format
     * @return          three-character page number
     */
    protected String formatPageNumber(int integer)
    {
        String string = strings[0] + (new Integer(integer).toString());
        return string.substring(string.length() - 3);
    }

    // Prepares an encoded string literal for decoding
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 6;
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
                    key = 82;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
