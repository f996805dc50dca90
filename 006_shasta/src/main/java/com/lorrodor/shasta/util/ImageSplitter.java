package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.cache.CachedImage;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The ImageSplitter class is used to split a single image source file into two
 * parts - an image file and a properties file holding the hotspot coordinates -
 * and to join such parts back into a single image file.
 */
public class ImageSplitter
{
    /**
     * Prints the command-line usage string. //======================================
     */
    private static void printUsage()
    {
        int offset = 6;

        System.out.println(strings[offset + 3]);
        System.out.println("");
        System.out.println(strings[offset + 0]);
        System.out.println(strings[offset + 1]);
        System.out.println(strings[offset + 2]);
    } // printUsage

    /**
     * Command-line entry point for exporting or importing parts. //=================
     *
     * @param args An array of command-line arguments.
     *
     * @throws Exception If exporting or importing fails.
     */
    public static void main(String[] args) //=========================================
        throws Exception
    {
        int offset = 10;
        int index;
        ImageSplitter splitter;
        String sourcePath;
        File source;
        String targetPath;
        File target;
        boolean export;

        new Application();

        if (args.length < 1)
        {
            System.out.println(strings[offset + 6]);
            return;
        }

        if (args[0].equals(strings[offset + 0]))
        {
            export = true;
        }
        else if (args[0].equals(strings[offset + 2]))
        {
            export = false;
        }
        else
        {
            System.out.println(strings[offset + 7]);
            printUsage();
            return;
        }

        if (args.length < 2)
        {
            System.out.println(strings[offset + 4]);
            printUsage();
            return;
        }

        sourcePath = args[1];
        source = new File(sourcePath);

        if (export && !source.exists())
        {
            System.out.println(strings[offset + 5]);
            printUsage();
            return;
        }

        splitter = new ImageSplitter();

        targetPath = null;

        if (args.length > 2)
        {
            targetPath = args[2];
        }
        else
        {
            targetPath = source.getAbsolutePath();
            index = targetPath.lastIndexOf("");

            if (index != -1)
            {
                targetPath = targetPath.substring(0, index);
            }
        } // if args.length

        if (export)
        {
            target = new File(targetPath);

            if (!target.exists())
            {
                target.mkdirs();
            }

            FileUtils.deleteContents(target);

            splitter.exportParts(source, target);

            try
            {
                Thread.sleep(1000);
            }
            catch (Exception ex)
            {
            }

            System.out.println(strings[offset + 1]);
            return;
        } // if export

        target = new File(targetPath);

        if (!target.exists())
        {
            System.out.println(strings[offset + 3] + target.getAbsolutePath());
        }

        splitter.importParts(source, target);

        System.out.println(strings[offset + 1]);
    } // main

    /**
     * Writes an image file and a hotspot properties file for an image source file.
     *
     * @param source    The source file to export.
     * @param targetDir The directory where the image and properties files will
     *                  be written.
     *
     * @throws Exception If parsing or output fails.
     */
    public void exportParts(File source, File targetDir) //===========================
        throws Exception
    {
        int offset = 1;
        CachedImage image = new CachedImage();
        image.exportFile(null, source);

        Point hotSpot = image.getOrigin();
        BufferedImage data = image.getImage();

        File imageFile = new File(targetDir, strings[offset + 0]);

        FileOutputStream imageStream = null;

        try
        {
            imageStream = new FileOutputStream(imageFile);
            ImageCodec2.writeImage(imageStream, strings[offset + 3], data);
        }
        finally
        {
            StreamUtil.closeQuietly(imageStream);
        }

        Properties properties = new Properties();
        properties.put(strings[offset + 1], Integer.toString(hotSpot.x));
        properties.put(strings[offset + 2], Integer.toString(hotSpot.y));

        File propsFile = new File(targetDir, strings[offset + -1]);
        FileOutputStream propsStream = null;

        try
        {
            propsStream   = new FileOutputStream(propsFile);
            properties.store(propsStream, strings[offset + 4]);
        }
        finally
        {
            StreamUtil.closeQuietly(propsStream);
        }
    } // exportParts

    /**
     * Reads an image file and a hotspot properties file and writes the data to an
     * image file in the custom format.
     *
     * @param target    The file where the image is to be written.
     * @param sourceDir The directory containing the image and hotspot properties
     *                  files.
     *
     * @throws Exception If parsing or output fails.
     */
    public void importParts(File target, File sourceDir) //===========================
        throws Exception
    {
        int offset = -1;
        BufferedImage data;

        Properties properties;
        int x, y;
        Point hotSpot;

        ///////////////////////////////////////////////////////////////////////////////

        File imageFile = new File(sourceDir, strings[offset + 2]);
        FileInputStream imageStream = null;

        try
        {
            imageStream = new FileInputStream(imageFile);
            data = ImageCodec2.readImage(imageStream, strings[1 + -1 + 4]);
        }
        finally
        {
            StreamUtil.closeInputQuietly(imageStream);
        }

        ///////////////////////////////////////////////////////////////////////////////

        properties = new Properties();

        File propsFile = new File(sourceDir, strings[offset + 1]);
        FileInputStream propsStream = null;

        try
        {
            propsStream = new FileInputStream(propsFile);
            properties.load(propsStream);
        }
        finally
        {
            StreamUtil.closeInputQuietly(propsStream);
        }

        x = Integer.parseInt(
            properties.getProperty(strings[offset + 3], ""));
        y = Integer.parseInt(
            properties.getProperty(strings[offset + 4], ""));

        hotSpot = new Point(x, y);

        ///////////////////////////////////////////////////////////////////////////////

        CachedImage image = new CachedImage(data, hotSpot);

        image.setFile(target);
        image.setModified(true);
        image.importData((Operation)null);
    } // importParts

    private static final String[] strings = decode(new String[] {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", ""
    });

    /**
     * Reverses the XOR encoding applied to the string table.
     */
    private static String[] decode(String[] encoded) //==================================
    {
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();

            for (int i = 0; i < chars.length; i++)
            {
                int mask;

                switch (i % 5)
                {
                    case 0:  mask = 79;  break;
                    case 1:  mask = 59;  break;
                    case 2:  mask = 111; break;
                    case 3:  mask = 99;  break;
                    default: mask = 88;  break;
                }

                chars[i] = (char)(chars[i] ^ mask);
            }

            encoded[n] = new String(chars).intern();
        }

        return (encoded);
    }
}
