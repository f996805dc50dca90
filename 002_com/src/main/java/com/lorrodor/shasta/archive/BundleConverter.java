/*
 * Converts a source directory holding a stack data file into a zipped package built in a temporary
 * work directory. getInfo probes only the version byte, while convert reads a size-prefixed
 * compressed chunk, inflates and parses it into nested Hashtables, and keeps the bytes after the
 * chunk as an image library. buildStyle walks that tree through buildObject, buildBorder,
 * buildRange and buildComponent and its builders to form a JDOM style tree. Along the way
 * getFileId and getImageId register referenced files and images, with ids drawn from one shared
 * counter. writeAssets then copies or exports them, and convert writes three XML files and zips
 * the directory. All of this state lives in instance fields that convert resets, so one instance
 * serves one conversion at a time, and the build methods are only meaningful inside convert.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.Constants;

import com.lorrodor.shasta.document.FileFormat;
import com.lorrodor.shasta.document.FileInfo;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Per-conversion state lives in the instance fields: convert resets it, and copyResourceFiles,
 * buildStyle and writeAssets fill and read it in that order, so those methods rely on convert
 * having set sourceDir, workDir and the id maps first.
 */
public class BundleConverter implements FileFormat, ProjectInfo
{
    /**
     * Debug switch.
     */
    protected static final boolean DEBUG = false;
    /**
     * Default title.
     */
    private static final String title;
    /**
     * Log4J logger object.
     */
    private static Logger log;

    /**
     * Expected file type identifier.
     */
    protected static final int FORMAT_TYPE = 2;

    /**
     * Progress report object.
     */
    protected Task progress;
    /**
     * Source directory.
     */
    protected File sourceDir;
    /**
     * Target file.
     */
    protected File targetFile;
    /**
     * Work directory.
     */
    protected File workDir;
    /**
     * Base directory.
     */
    protected File baseDir;
    /**
     * Abort flag.
     */
    protected boolean aborted;
    /**
     * File IDs: name -> id.
     */
    protected HashMap fileIds;
    /**
     * Image IDs: name -> id.
     */
    protected HashMap imageIds;
    /**
     * Image files: name -> file.
     */
    protected HashMap imageFiles;
    /**
     * The next available ID. Used to assign a unique ID to a resource file
     * or image.
     */
    protected int nextId;
    /**
     * Image library source.
     */
    protected ChunkReader imageSource;
    /**
     * The element we are currently working on.
     */
    protected Element currentElement;

    /**
     * Returns the display name from the constant table; convert also uses it to prefix log lines
     * and to name the work directory, so renaming changes where temporary files go.
     */
    @Override
    public String getName()
    {
        return strings[159];
    }

    /**
     * Returns the value of the expected file format type flag.
     *
     * @return  the expected type
     */
    protected int getExpectedType()
    {
        // getInfo compares the first byte of the stack file against this value; a subclass
        // overrides it to recognise a different version byte without touching getInfo.
        return FORMAT_TYPE;
    }

    /**
     * Reads only the first byte of the stack file. Every exception is swallowed, so a missing,
     * unreadable or empty file yields a FileInfo that stays not loaded instead of throwing.
     */
    @Override
    public FileInfo getInfo(File source)
    {
        FileInfo result = new FileInfo(source, this);

        DataInputStream fs = null;
        try
        {
            // openStream throws when the stack file is absent; the empty catch below turns that
            // into a not-loaded result.
            fs = openStream(source);
            // File Format
            int version = fs.readByte();

            // readByte returns a signed byte, so a stored value from 128 to 255 arrives negative
            // and can never equal the positive expected type.
            boolean bundle = version == getExpectedType();

            // Check for the correct file format type
            if (bundle)
            {
                // These fields are filled only for a matching version byte; otherwise the FileInfo
                // keeps whatever defaults its constructor gives.
                result.setLoaded(true);
                result.setName(getTitle(source));
                result.setTitle(getDefaultExtension(source));
                result.setHidden(false);
                result.setDescription(strings[52]);
            }
        }
        catch(Exception x)
        {
        }
        finally
        {
            // Runs on every path, so the stream opened for the probe is released whether the read
            // succeeded or threw.
            closeQuietly(fs);
        }

        // Logged for every probe, matched or not, with the loaded flag and the path, which helps
        // trace why a directory was rejected.
        log.debug(getName() + strings[51] + result.isLoaded() +
                  strings[50] + source.getPath());
        return result;
    }

    /**
     * Returns the title of a file the format of which is represented
     * by this converter.
     *
     * @param  file  the file which has a title
     * @return  the title of the file
     */
    protected String getTitle(File file)
    {
        // Ignores its argument and returns the static title that the static initializer fetches
        // from QResourceManager; a subclass can override it to derive a title per file.
        return title;
    }

    /**
     * Returns the preferred file extension of a file the format of which is
     * represented by this converter.
     *
     * @param  file  the file which has a default extension
     * @return  a default extension
     */
    protected String getDefaultExtension(File file)
    {
        // Ignores its argument and returns one constant for every file; subclasses override it for
        // a per-file result.
        return strings[148];
    }

    public boolean isSupported()
    {
        return false;
    }

    /**
     * The argument is the source directory, not the file: the stack file sits under a fixed
     * subdirectory and name taken from the constant table. FileInputStream throws if it is
     * missing, which getInfo swallows and convert lets propagate.
     */
    protected DataInputStream openStream(File directory) throws Exception
    {
        // Open the stack data stream
        File stack = new File(directory, strings[58] + File.separator + strings[117]);
        // Buffering matters because convert reads the compressed chunk one byte at a time through
        // this stream.
        DataInputStream fs = new DataInputStream(new BufferedInputStream(new FileInputStream(stack)));
        return fs;
    }

    /**
     * A protected hook so that a subclass opening a different kind of stream can also change how
     * it is closed.
     */
    protected void closeQuietly(DataInputStream fs)
    {
        StreamUtils.closeQuietly(fs);
    }

    public void setBaseDir(File baseDir)
    {
        this.baseDir = baseDir;
    }

    /**
     * Steps run in a fixed order: header and compressed chunk, work directory, inflate and parse,
     * image library, resource registration, style, assets, XML files, zip. The order matters:
     * copyResourceFiles fills fileIds and buildStyle fills imageIds before writeAssets walks them,
     * and imageSource must exist before writeAssets calls exportImage. A paused progress object
     * makes the method return at the next checkpoint without writing the zip.
     */
    @Override
    public void convert(File sourceDir, File targetFile, Task progress)
        throws Exception
    {
        // flow is read from the global stopFlag once at entry. When it is nonzero, the chunk copy
        // below stops after one byte, and the work directory is only recreated after clearing.
        boolean flow = (LoggerFactory.stopFlag != 0);
        // Status report
        log.info(strings[191] + getName() + strings[187] +
                 sourceDir.getName() + strings[40] + targetFile.getName());

        // Keep the progress object
        this.progress = progress;
        // The 0 to 100 range matches the fixed percentages set below and the sub-ranges that
        // buildStyle and writeAssets fill in; progress may be null, so every update is guarded.
        if (this.progress != null)
            this.progress.setRange(0, 100);

        this.sourceDir = sourceDir;
        this.targetFile = targetFile;
        // Each conversion starts clean: imageFiles is set to null so that exportImages will run
        // again, and nextId restarts at 1, so the first registered file or image gets the number
        // 1.
        this.aborted = false;
        this.fileIds = new HashMap();
        this.imageIds = new HashMap();
        this.imageFiles = null;
        this.nextId = 1;

        // Open the stack data stream
        DataInputStream fs = null;
        // Declared outside the try so that the finally block can close it even when parsing
        // throws.
        InflaterInputStream inflater = null;
        try
        {
            fs = openStream(sourceDir);
            // File Format
            int version = fs.readByte();

            // Read in Stack Data Chunk
            int dataSize = fs.readInt();
            // Now determine the amount of data to be read in. We need to subtract 4 for the size bytes and 1 for the version byte
            int amountToReadIn = dataSize - 5;
            // dataSize counts its own four bytes and the version byte. For example, 105 means 100
            // compressed bytes follow. A value below 5 cannot be valid and is rejected before
            // anything is read.
            if (amountToReadIn < 0)
                throw new IOException("Invalid stack data size: " + dataSize);

            // The chunk is copied to memory rather than inflated straight from fs, so that fs ends
            // up positioned exactly at the image library that follows the chunk.
            ByteArrayOutputStream compressedBuffer = new ByteArrayOutputStream();
            // Read in the data to be uncompressed.
            readData:
            {
                // Copies up to amountToReadIn bytes. End of file stops the loop early and leaves a
                // shorter buffer, and with flow set the labeled break leaves after the first byte
                // and also skips the 10 percent update.
                for (int counter = 0; counter < amountToReadIn; counter++)
                {
                    int b = fs.read();
                    if (b == -1)
                        break;
                    compressedBuffer.write(b);
                    if (flow)
                        break readData;
                }

                // Pause checks like this one return from convert immediately; the finally block
                // still closes the streams and stops the progress object, but no output files or
                // zip are produced.
                if(progress != null)
                {
                    this.progress.setProgress(10);
                    if(progress.isPaused())
                        return;
                }
            }
            byte[] compressedData = compressedBuffer.toByteArray();

            // Initialize the work directory
            File targetDir = targetFile.getParentFile();
            if(!targetDir.exists())
                targetDir.mkdirs();

            // The work directory sits in the temp directory and is named from the converter name
            // plus the target's base name, so two conversions to targets with the same base name
            // share, and clear, the same directory.
            workDir = new File(FileUtils.getTempDirectory(),
                               getName() + strings[189] +
                               FileUtils.getBaseName(targetFile));
            // An existing directory is emptied so that files from an earlier run cannot end up in
            // the new zip; its contents are deleted while the directory itself is kept.
            if(workDir.exists())
            {
                FileUtils.deleteContents(workDir);
                if (flow) {
                    workDir.mkdirs();
                }
            }
            else
            {
                workDir.mkdirs();
            }

            log.debug(strings[193] + workDir);

            // now unzip all of the data
            inflater = new InflaterInputStream(new ByteArrayInputStream(compressedData));
            // The parser reads decompressed bytes from this in-memory stream; nothing else
            // consumes the compressed buffer afterwards.
            inflater = new InflaterInputStream(new ByteArrayInputStream(compressedData));

            // Parse the stack data.
            TaggedDataParser parser = new TaggedDataParser();
            // From the casts in the build methods, the result maps string keys to strings, nested
            // Hashtables or Vectors of Hashtables, and every builder walks this structure.
            Hashtable stackData = parser.parse(inflater);

            if(progress != null)
            {
                this.progress.setProgress(20);
                if(progress.isPaused())
                    return;
            }

            // Build the image library
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Everything left in fs after the compressed chunk is the image library; ChunkReader
            // holds it in memory, and exportImage later decodes images from it by numeric id.
            StreamUtils.copyStream(fs, bos);
            imageSource = new ChunkReader(bos.toByteArray());

            // Register resource files
            copyResourceFiles();

            if(progress != null)
            {
                this.progress.setProgress(30);
                if(progress.isPaused())
                    return;
            }

            // Build the style
            Hashtable topStyle = (Hashtable) stackData.get(strings[190]);
            // buildStyle returns null only when progress reports paused. The pause check right
            // after it then returns before a null style can reach writeXml.
            Element style = buildStyle(topStyle);

            if(progress != null)
            {
                this.progress.setProgress(60);
                if(progress.isPaused())
                    return;
            }

            // Write all assets to the work directory
            Element assets = writeAssets(workDir);

            // writeAssets also returns null only on pause, and this check returns first, so a null
            // assets tree is never written.
            if(progress != null)
            {
                this.progress.setProgress(90);
                if(progress.isPaused())
                    return;
            }

            // Write the manifest, style and assets files
            writeXml(new File(workDir, strings[179]), createManifest());
            // writeXml wraps each tree in a new Document, which JDOM allows only for an element
            // with no parent, so these roots must not be attached anywhere else.
            writeXml(new File(workDir, strings[192]), style);
            writeXml(new File(workDir, strings[34]), assets);

            if(progress != null)
            {
                this.progress.setProgress(95);
                if(progress.isPaused())
                    return;
            }

            // Pack the work directory into the target file
            SiteZipper siteZipper = new SiteZipper();
            // The whole work directory, including the asset and image subdirectories, is packed
            // into the target file.
            siteZipper.writeZip(targetFile, workDir, null);

            if(progress != null)
                this.progress.setProgress(100);

            // The work directory is only scheduled for deletion when the JVM exits, so it stays on
            // disk until then, and a later conversion to the same target base name clears it
            // first.
            workDir.deleteOnExit();
        }
        finally
        {
            // Runs on normal completion, on every paused return and on exceptions, so both streams
            // are released and the progress object is always stopped.
            closeQuietly(fs);
            StreamUtils.closeQuietly(inflater);

            if(progress != null)
                this.progress.stop();
        }

        // Reached only after the zip has been written; paused returns and exceptions leave the
        // method before this line.
        log.info(strings[188]);
    }

    /**
     * Registers the resource files of the source directory.
     */
    protected void copyResourceFiles()
    {
        // With flow set, the first loop below stops at its first entry and the second loop at its
        // first entry.
        boolean flow = (LoggerFactory.stopFlag != 0);

        // The files are not copied here: only their paths relative to sourceDir are registered in
        // fileIds, and writeAssets later opens each one through openEntry and copies it under its
        // id.
        File resources = new File(sourceDir, strings[58] + File.separator + strings[59]);
        boolean found;
        firstDir:
        {
            if (resources.exists())
            {
                File[] files = resources.listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    File srcFile = files[i];
                    found = srcFile.isFile();
                    // With flow set, the labeled block is left at the first entry before anything
                    // is registered, so found keeps that entry's isFile result and resources still
                    // points at the first directory.
                    if (flow)
                        break firstDir;
                    if (found)
                    {
                        // The key is built with File.separator relative to sourceDir, matching how
                        // openEntry resolves it; registering the same path twice returns the
                        // existing id.
                        String filePath = strings[58] + File.separator +
                            strings[59] + File.separator +
                            srcFile.getName();
                        getFileId(filePath);
                    }
                }
            }

            // From here on, found means that the second resource directory exists, and it guards
            // the second loop.
            resources = new File(sourceDir, strings[58] + File.separator + strings[57]);
            found = resources.exists();
        }
        if (found)
        {
            File[] files = resources.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                File srcFile = files[i];
                if (srcFile.isFile())
                {
                    String filePath = strings[58] + File.separator +
                        strings[57] + File.separator +
                        srcFile.getName();
                    getFileId(filePath);
                }

                if (flow) {
                    break;
                }
            }
        }
    }

    /**
     * Exports the built-in images to the work directory.
     */
    protected void exportImages()
    {
        // With flow set, the loop stops after the first index, whether or not that image was
        // written.
        boolean flow = (LoggerFactory.stopFlag != 0);

        // Already exported?
        if(imageFiles != null)
            return;

        // A non-null map marks the export as done, so this method runs at most once per conversion
        // however many image references call it; convert resets the map to null.
        imageFiles = new HashMap();

        File imagesDir = new File(workDir, strings[37]);
        if(!imagesDir.exists())
            imagesDir.mkdirs();

        // Checks indices 1 to 7 of a fixed resource name prefix; any index for which
        // QResourceManager returns no image is skipped.
        for (int i = 1; i < 8; i++)
        {
            String name = strings[115] + i;
            ImageIcon rawImage = QResourceManager.getInstance().getImage(name);
            if (rawImage != null)
            {

                // An ImageIcon is not a RenderedImage, so it is drawn into a TYPE_INT_ARGB
                // BufferedImage that the JAI PNG encoder accepts. ImageIcon loads its image before
                // returning, so drawing with no observer sees the full image.
                BufferedImage img = new BufferedImage(
                    rawImage.getIconWidth(), rawImage.getIconHeight(),
                    BufferedImage.TYPE_INT_ARGB);
                img.createGraphics().drawImage(rawImage.getImage(), 0, 0, null);
                // The file name is a prefix plus the index plus the suffix constant that
                // getImageId also appends, and the file goes into the images subdirectory of the
                // work directory.
                String imageFileName = strings[116] + i + strings[114];
                File imageFile = new File(imagesDir, imageFileName);

                // Create directory if necessary
                imageFile.getParentFile().mkdirs();

                try
                {
                    BufferedOutputStream out = new BufferedOutputStream(
                        new FileOutputStream(imageFile));
                    ImageCodec.createImageEncoder(strings[10], out,
                        PNGEncodeParam.getDefaultEncodeParam(img)).encode(img);

                    // Register image
                    imageFiles.put(name, imageFileName);
                }
                catch(IOException x)
                {
                    // The image is registered only after encoding succeeds, so an I/O failure
                    // leaves it out of imageFiles and thus out of the assets list.
                    log.error(strings[9] + imageFile, x);
                }
            }

            if (flow) {
                break;
            }
        }
    }

    /**
     * Returns the manifest XML tree.
     *
     * @return  the manifest XML tree
     */
    protected Element createManifest()
    {
        // The manifest is fixed: one root with one child carrying two constant attributes,
        // independent of the stack data.
        Element manifest = new Element(strings[179]);
        Element model = new Element(strings[181]);
        manifest.addContent(model);
        model.setAttribute(strings[133], strings[180]);
        model.setAttribute(strings[178], strings[169]);
        return manifest;
    }

    /**
     * Builds the style XML tree from the stack data.
     *
     * @param stackData  the stack data
     * @return  the style XML tree
     */
    protected Element buildStyle(Hashtable stackData)
    {
        // flow here limits object building to the first object; the method also rewrites the
        // global stopFlag at its end.
        boolean flow = (LoggerFactory.stopFlag != 0);

        log.debug(strings[225]);

        Element style = new Element(strings[212]);
        style.setAttribute(strings[178], "");

        // Selected stack entries are copied onto the style element through FileArchiveUtils
        // helpers; the trailing argument of the int, float and default setters supplies the value
        // used when the key is absent.
        FileArchiveUtils.setAttr(stackData, style, strings[210], strings[206]);

        FileArchiveUtils.setIntAttr(stackData, style, strings[100], strings[100], 0);
        FileArchiveUtils.setIntAttr(stackData, style, strings[96], strings[96], 0);
        FileArchiveUtils.setAttrWithSuffix(stackData, style, strings[216], strings[216]);
        FileArchiveUtils.setAttrWithSuffix(stackData, style, strings[226], strings[226]);

        FileArchiveUtils.setFloatAttr(stackData, style, strings[238], strings[238], Defaults.defaultValue);

        // alignmentName maps 1, 2 and 0 to their own names and any other number to a fallback
        // name.
        int alignment = FileArchiveUtils.getIntAttr(stackData, strings[204], 1);
        style.setAttribute(strings[235], alignmentName(alignment));

        // Window value 1 or 2 picks its own mode only while flow is clear; any other value, or
        // flow being set, gives the fallback mode.
        int window = FileArchiveUtils.getIntAttr(stackData, strings[228], 1);
        String windowMode;
        if(window == 1 && !flow)
            windowMode = strings[60];
        else if(window == 2 && !flow)
            windowMode = strings[234];
        else
            windowMode = strings[72];
        style.setAttribute(strings[229], windowMode);

        FileArchiveUtils.setAttrWithDefault(
            stackData, style, strings[217], strings[218], strings[90]);
        FileArchiveUtils.setAttr(stackData, style, strings[213], strings[213]);
        FileArchiveUtils.setDateAttr(stackData, style, strings[221], strings[227]);
        FileArchiveUtils.setDateAttr(stackData, style, strings[209], strings[211]);
        FileArchiveUtils.setAttr(stackData, style, strings[231], strings[220]);

        Element objects = new Element(strings[236]);
        style.addContent(objects);
        FileArchiveUtils.setAttr(stackData, objects, strings[205], strings[178]);
        FileArchiveUtils.setAttr(stackData, objects, strings[237], strings[240]);

        Element comment = new Element(strings[230]);
        style.addContent(comment);
        // The comment element is always added, so it exists even when empty; text is added only
        // when the key is present and must then be a String.
        if(stackData.containsKey(strings[203]))
            comment.addContent((String) stackData.get(strings[203]));

        Element fonts = new Element(strings[208]);
        style.addContent(fonts);
        FileArchiveUtils.setAttr(stackData, fonts, strings[239], strings[222]);
        FileArchiveUtils.setAttr(stackData, fonts, strings[239], strings[222]);
        FileArchiveUtils.setAttr(stackData, fonts, strings[223], strings[43]);
        FileArchiveUtils.setAttr(stackData, fonts, strings[215], strings[207]);
        FileArchiveUtils.setAttr(stackData, fonts, strings[219], strings[232]);
        FileArchiveUtils.setAttr(stackData, fonts, strings[214], strings[233]);

        // Each object table becomes a child of the style element in Vector order. Progress runs
        // from 30 to 60 with truncation: for three objects the updates are 40, 50 and 60, and for
        // four they are 37, 45, 52 and 60.
        Vector objectList = FileArchiveUtils.getAsVector(stackData, strings[224]);
        if(objectList != null)
        {
            for (int i = 0; i < objectList.size(); i++)
            {
                Hashtable o = (Hashtable) objectList.elementAt(i);
                Element object = buildObject(o);
                style.addContent(object);

                // With flow set, only the first object is built and the progress update for it is
                // skipped.
                if (flow) {
                    break;
                }

                // Update the progress bar and notify listeners
                if(progress != null)
                {
                    // Returning null signals the pause to convert, whose following pause check
                    // returns before the null is used.
                    if(progress.isPaused())
                        return null;

                    int objectRange = 30;
                    int progressValue = (int) (30 + objectRange*((i + 1)/(double)(objectList.size())));
                    progress.setProgress(progressValue);
                }
            }
        }

        // When Node.globalCounter is nonzero, stopFlag is set to the opposite of the value seen at
        // entry. Code that reads it afterwards, such as writeAssets and later conversions, sees
        // the new value.
        if(Node.globalCounter != 0)
            LoggerFactory.stopFlag = flow ? 0 : 1;

        return style;
    }

    /**
     * Builds an object XML tree from an object hashtable.
     *
     * @param o  the object in the stack data to map
     * @return  the object XML subtree
     */
    protected Element buildObject(Hashtable o)
    {
        // With flow set, the range and component loops below return the object after their first
        // item, and both border sources may be used.
        boolean flow = (LoggerFactory.stopFlag != 0);

        log.debug(strings[147]);

        Element object = new Element(strings[27]);
        // currentElement must point at this object before any component is built, because
        // buildSizedElement attaches component borders to it rather than to the component.
        currentElement = object;

        FileArchiveUtils.setAttr(o, object, strings[133], strings[133]);
        // The marker attribute is set only when the value equals that constant; the value must be
        // a String or the cast throws.
        if (o.containsKey(strings[138]) &&
            ((String)o.get(strings[138])).equals(strings[90])) {
            object.setAttribute(strings[139], strings[140]);
        }
        // The value is parsed as a long and multiplied by 25, with a suffix appended: for example
        // "4" becomes "100" plus the suffix. A non-numeric or non-string value throws, and the
        // catch writes a fixed constant instead.
        if (o.containsKey(strings[127])) {
            try {
                Long retval = new Long((String) o.get(strings[127]));
                long val = retval.longValue() * 25;
                String newDurVal = Long.toString(val) + strings[129];
                object.setAttribute(strings[127], newDurVal);
            } catch (Exception ex) {
                String newDurVal = strings[132];
                object.setAttribute(strings[127], newDurVal);
            }
        }

        // Border?
        boolean hasBorder = o.containsKey(strings[135]) || o.containsKey(strings[130]);
        if(hasBorder)
        {
          Element border = buildBorder(o);
          if (border != null)
          {
            object.addContent(border);
          }
        }
        if((!hasBorder || flow) && o.containsKey(strings[144]))
        {
          Element border = buildBorder((Hashtable) o.get(strings[144]));
          if (border != null)
          {
            object.addContent(border);
          }
        }

        if(o.containsKey(strings[122]))
        {
          Hashtable shadow = (Hashtable) o.get(strings[122]);
          // Reads a color from the nested table and writes it onto the object through
          // FileArchiveUtils.setColorAttr.
          FileArchiveUtils.setColorAttr(shadow, object, strings[143], strings[134],
                                      strings[47]);
        }

        Hashtable od = (Hashtable) o.get(strings[136]);
        if (od != null) {
            Element image = new Element(strings[108]);
            object.addContent(image);
            // getImageId registers the name in imageIds, so writeAssets later decodes that library
            // image into the asset directory under the returned id.
            String imageName = getImageId((String) od.get(strings[141]));
            XmlValueConverter.setDataAttribute(image, imageName);
            image.setAttribute(strings[128], strings[123]);

            // Export image offset
            if (od.containsKey(strings[146])) {
                Hashtable offset = (Hashtable) od.get(strings[146]);
                String x = (String) offset.get("");
                String y = (String) offset.get("");
                // Missing coordinates are treated as empty, and the offset attribute is written
                // only if at least one coordinate is non-empty.
                if (x == null) {
                    x = "";
                }
                if (y == null) {
                    y = "";
                }

                if (!x.equals("") || !y.equals(""))
                {
                    image.setAttribute(strings[105],
                        strings[131] + x + "" + y +
                        "");
                }
            }
        }

        // Each range table adds one range child in Vector order; with flow set the object is
        // returned after the first, skipping all components.
        Vector ranges = FileArchiveUtils.getAsVector(o, strings[124]);
        if (ranges != null)
        {
            for (int i = 0; i < ranges.size(); i++)
            {
                Hashtable range = (Hashtable) ranges.get(i);
                object.addContent(buildRange(range));

                if (flow) {
                    return object;
                }
            }
        }
        if(o.containsKey(strings[126]))
        {
            od = (Hashtable) o.get(strings[126]);
            // Hashtable key order is unspecified, so component groups are emitted in hash order
            // and not in source order; within one group the Vector order is kept.
            Enumeration cmts = od.keys();
            while (cmts.hasMoreElements())
            {
                String componentType = (String) cmts.nextElement();
                Vector components = FileArchiveUtils.getAsVector(od, componentType);
                if(components != null)
                {
                    for (int i = 0; i < components.size(); i++)
                    {
                        if (flow) {
                            return object;
                        }

                        Hashtable oc = (Hashtable) components.get(i);
                        Element component = null;
                        // The group key selects the builder; an unknown group name leaves
                        // component null, so those entries are silently dropped.
                        if(componentType.equals(strings[19]))
                            component = buildComponent(oc);
                        else if(componentType.equals(strings[145]))
                            component = buildTyped(oc);
                        else if(componentType.equals(strings[137]))
                            component = buildPair(oc);
                        else if(componentType.equals(strings[125]))
                            component = buildOption(oc);
                        else if(componentType.equals(strings[142]))
                            component = buildImageRef(oc);

                        if (component != null)
                            object.addContent(component);
                    }
                }

                if (flow) {
                    return object;
                }
            }
        }

        return object;
    }

    /**
     * Maps the source style through a chain of equality tests; when the style key is absent, the
     * default name is used for the default blocks below but no style attribute is written. The
     * image child is always added. Its data comes from getFileId, so a border image is copied as a
     * source file by writeAssets and not decoded from the image library.
     */
    protected Element buildBorder(Hashtable d)
    {
        boolean flow = (LoggerFactory.stopFlag != 0);

        log.debug(strings[250]);

        Element border = new Element(strings[92]);

        String style = strings[251];
        if(d.containsKey(strings[135]))
        {
            String s = (String) d.get(strings[135]);
            if(s.equals(strings[246]))
                style = strings[262];
            if(s.equals(strings[264]))
                style = strings[255];
            if(s.equals(strings[258]))
                style = strings[92];
            if(s.equals(strings[265]))
                style = strings[261];
            if(s.equals(strings[244]))
                style = strings[248];
            border.setAttribute(strings[6], style);
            log.debug(strings[245] + style);
        }
        FileArchiveUtils.setAttr(d, border, strings[253], strings[253]);

        Element img = new Element(strings[254]);
        border.addContent(img);
        if(d.containsKey(strings[130]))
        {
            // The value must be a path relative to sourceDir, because openEntry resolves it
            // against that directory when copying.
            String imageName = getFileId((String) d.get(strings[130]));
            XmlValueConverter.setDataAttribute(img, imageName);
            log.debug(strings[249] + imageName);
        }
        // Explicit image settings come from the nested table; without flow the method returns
        // here, so the style defaults below never overwrite them.
        if(d.containsKey(strings[263]))
        {
            Hashtable e = (Hashtable) d.get(strings[263]);
            FileArchiveUtils.setAttrWithDefault(e, img, strings[260], strings[260], "");
            FileArchiveUtils.setAttrWithDefault(e, img, strings[247], strings[247], "");
            FileArchiveUtils.setAttrWithDefault(e, img, strings[257], strings[252], "");
            FileArchiveUtils.setAttrWithDefault(e, img, strings[256], strings[256], strings[21]);
            FileArchiveUtils.setAttrWithDefault(e, img, strings[243], strings[243], strings[90]);

            if (!flow) {return border;}
        }

        // Set default values if necessary
        if(style.equals(strings[261]))
        {
            // These defaults apply only when no nested settings table was present or flow is set,
            // and they are chosen by the mapped style name.
            img.setAttribute(strings[260], "");
            img.setAttribute(strings[247], "");
            img.setAttribute(strings[252], "");
            img.setAttribute(strings[256], strings[21]);
            img.setAttribute(strings[243], strings[90]);

            if (!flow) {return border;}
        }
        if(style.equals(strings[92]))
        {
            img.setAttribute(strings[260], strings[259]);
            img.setAttribute(strings[247], "");
            img.setAttribute(strings[252], "");
            img.setAttribute(strings[256], strings[90]);
            img.setAttribute(strings[243], strings[90]);
        }

        return border;
    }

    /**
     * Builds a range XML tree from a range hashtable.
     *
     * @param r  the range
     * @return  the range XML subtree
     */
    protected Element buildRange(Hashtable r)
    {
        // Both reference children are always added, even with no image keys; data attributes are
        // set only for the keys present and go through getImageId, so those images are exported.
        log.debug(strings[95]);

        Element range = new Element(strings[82]);

        Element startImageRef = new Element(strings[86]);
        range.addContent(startImageRef);
        Element endImageRef = new Element(strings[89]);
        range.addContent(endImageRef);
        if(r.containsKey(strings[84]))
        {
            String imageName = getImageId((String) r.get(strings[84]));
            XmlValueConverter.setDataAttribute(startImageRef, imageName);
        }
        if(r.containsKey(strings[83]))
        {
            String imageName = getImageId((String) r.get(strings[83]));
            XmlValueConverter.setDataAttribute(endImageRef, imageName);
        }

        // The first two optional tables add integer attributes to the start reference and the next
        // two to the end reference, each with fallback 0.
        if(r.containsKey(strings[81]))
        {
            log.debug(strings[86]);
            Hashtable imageData = (Hashtable) r.get(strings[81]);
            FileArchiveUtils.setIntAttr(imageData, startImageRef, "", "", 0);
            FileArchiveUtils.setIntAttr(imageData, startImageRef, "", "", 0);
        }
        if(r.containsKey(strings[80]))
        {
            log.debug(strings[86]);
            Hashtable imageData = (Hashtable) r.get(strings[80]);
            FileArchiveUtils.setIntAttr(imageData, startImageRef, "", strings[85], 0);
            FileArchiveUtils.setIntAttr(imageData, startImageRef, "", strings[79], 0);
        }

        if(r.containsKey(strings[77]))
        {
            log.debug(strings[89]);
            Hashtable imageData = (Hashtable) r.get(strings[77]);
            FileArchiveUtils.setIntAttr(imageData, endImageRef, "", "", 0);
            FileArchiveUtils.setIntAttr(imageData, endImageRef, "", "", 0);
        }
        if(r.containsKey(strings[94]))
        {
            log.debug(strings[89]);
            Hashtable imageData = (Hashtable) r.get(strings[94]);
            FileArchiveUtils.setIntAttr(imageData, endImageRef, "", strings[85], 0);
            FileArchiveUtils.setIntAttr(imageData, endImageRef, "", strings[79], 0);
        }

        // The float attribute falls back to 1.0 and the string attribute to a constant when their
        // keys are absent.
        FileArchiveUtils.setFloatAttr(r, range, strings[88], strings[78], 1.0F);
        FileArchiveUtils.setAttrWithDefault(r, range, strings[91], strings[87], strings[90]);

        // A marker child is added only when the flag equals that constant; any other value, or no
        // value, adds nothing.
        if(r.containsKey(strings[93]) && ((String) r.get(strings[93])).equals(strings[21]))
        {
            log.debug(strings[92]);
            range.addContent(new Element(strings[92]));
        }

        return range;
    }

    /**
     * Builds a component XML tree from a component hashtable.
     *
     * @param d  the component
     * @return  the component XML subtree
     */
    protected Element buildComponent(Hashtable d)
    {
        // Only the first key found in this fixed order selects a builder, even if the table has
        // several. Two keys share buildRect, two others lead to builders that return null, and a
        // table with none of these keys yields null, so all three cases drop the component.
        Element command = null;
        if(d.containsKey(strings[112]))
        {
            command = buildImageElement((Hashtable) d.get(strings[112]));
        }
        else if(d.containsKey(strings[106]))
        {
            command = buildDrawing((Hashtable) d.get(strings[106]));
        }
        else if (d.containsKey(strings[111]))
        {
            command = buildGraphic((Hashtable) d.get(strings[111]));
        }
        else if (d.containsKey(strings[107]))
        {
            command = buildShape((Hashtable) d.get(strings[107]));
        }
        else if (d.containsKey(strings[104]))
        {
            command = buildRect((Hashtable) d.get(strings[104]));
        }
        else if (d.containsKey(strings[113]))
        {
            command = buildRect((Hashtable) d.get(strings[113]));
        }
        else if (d.containsKey(strings[97]))
        {
            command = buildEllipse((Hashtable) d.get(strings[97]));
        }
        else if (d.containsKey(strings[110]))
        {
            command = buildPolygon((Hashtable) d.get(strings[110]));
        }
        else if (d.containsKey(strings[108]))
        {
            command = buildEmpty((Hashtable) d.get(strings[108]));
        }
        else if (d.containsKey(strings[109]))
        {
            command = buildIgnored((Hashtable) d.get(strings[109]));
        }

        if(command != null)
        {
            // One attribute is copied from the outer component table onto whatever element the
            // builder returned.
            FileArchiveUtils.setAttr(d, command, strings[105], strings[105]);
        }

        return command;
    }

    protected Element buildBaseElement(Hashtable e)
    {
        // Builds the element shared by every shape builder, which then renames it; three flags
        // fall back to the same constant when absent.
        Element base = new Element(strings[172]);

        FileArchiveUtils.setAttrWithDefault(e, base, strings[174], strings[174], strings[21]);
        FileArchiveUtils.setAttrWithDefault(e, base, strings[165], strings[165], strings[21]);
        FileArchiveUtils.setAttrWithDefault(e, base, strings[166], strings[139], strings[21]);

        // The attribute is written only when the flag equals that constant, and then with a
        // different fixed value.
        if(e.containsKey(strings[173]) && ((String) e.get(strings[173])).equals(strings[21]))
            base.setAttribute(strings[173], strings[60]);

        if(e.containsKey(strings[3]))
            base.addContent(buildTextRun((Hashtable) e.get(strings[3])));

        // When a style table exists, the stroke width is looked up two levels down and defaults to
        // 0.0, and applyFloatStyle runs even if no width was found.
        if(e.containsKey(strings[168]))
        {
            Hashtable style = (Hashtable) e.get(strings[168]);
            if(style.containsKey(strings[164]))
            {
                Hashtable stroke = (Hashtable) style.get(strings[164]);
                FileArchiveUtils.setAttrWithDefault(stroke, base, strings[175], strings[45], strings[169]);
            }
            FileArchiveUtils.setColorAttr(style, base, strings[167], strings[134], strings[47]);
            FileArchiveUtils.setColorAttr(style, base, strings[163], strings[134], strings[44]);

            // Compute and set the float value of the stroke width
            Hashtable strokeD = null;
            float width = 0.0F;
            if(style.containsKey(strings[44]))
            {
                strokeD = (Hashtable) style.get(strings[44]);
                if(strokeD.containsKey(strings[170]))
                {
                    Hashtable floatD = (Hashtable) strokeD.get(strings[170]);
                    width = FileArchiveUtils.getFloatAttr(floatD, strings[100]);
                }
            }
            applyFloatStyle(base, width);
        }
        // These object-level colors are applied after the style table, so where they target the
        // same attribute they replace the earlier value, since JDOM setAttribute replaces an
        // attribute of the same name.
        if(e.containsKey(strings[143]))
            FileArchiveUtils.setColorAttr(e, base, strings[143], strings[134], strings[47]);
        if(e.containsKey(strings[171]))
            FileArchiveUtils.setColorAttr(e, base, strings[171], strings[134], strings[44]);

        return base;
    }

    protected void applyFloatStyle(Element elem, float strokeWidth)
    {
        // The width is formatted by FileArchiveUtils.formatFloat and the other four attributes are
        // fixed; buildLabel calls this with 0.0 to reset a child's stroke.
        elem.setAttribute(strings[155], FileArchiveUtils.formatFloat(strokeWidth));
        elem.setAttribute(strings[158], strings[61]);
        elem.setAttribute(strings[154], strings[153]);
        elem.setAttribute(strings[156], "");
        elem.setAttribute(strings[157], "");
    }

    protected Element buildSizedElement(Hashtable dd)
    {
        Element shape = buildBaseElement(dd);
        shape.setName(strings[177]);
        // The border goes onto currentElement, the enclosing object from buildObject, not onto the
        // shape, so this requires buildObject to have set currentElement first.
        if(dd.containsKey(strings[135]) || dd.containsKey(strings[130]))
        {
            Element border = buildBorder(dd);
            if(border != null)
                currentElement.addContent(border);
        }

        if(dd.containsKey(strings[176]))
        {
            String script = (String) dd.get(strings[176]);
            // The script is stored as CDATA, so its characters are written unescaped and are not
            // parsed as markup.
            shape.addContent(new CDATA(script));
        }

        double width = 0;
        double height = 0;
        boolean sizeFound = false;
        // A stored zero becomes 300 for width and 200 for height, but a missing key stays 0. For
        // example, a width of 0 and no height give 303.0 and 3.0 after adjustment.
        if(dd.containsKey(strings[100]))
        {
            width = FileArchiveUtils.getDoubleAttr(dd, strings[100]);
            if(width == 0)
                width = 300.0;
            sizeFound = true;
        }
        if(dd.containsKey(strings[96]))
        {
            height = FileArchiveUtils.getDoubleAttr(dd, strings[96]);
            if(height == 0)
                height = 200.0;
            sizeFound = true;
        }

        // Size attributes are written only if at least one key was present, and both then go
        // through adjustWidth and adjustHeight.
        if(sizeFound)
        {
            width = adjustWidth(width);
            height = adjustHeight(height);

            shape.setAttribute(strings[100], Double.toString(width));
            shape.setAttribute(strings[96], Double.toString(height));
        }

        return shape;
    }

    protected Element buildImageElement(Hashtable dd)
    {
        // With flow set, every matching test in the alignment block runs, so the last match wins
        // for scale and hAlign separately.
        boolean flow = (LoggerFactory.stopFlag != 0);

        log.debug(strings[64]);

        Element graphic = buildSizedElement(dd);
        graphic.setAttribute(strings[66], strings[63]);

        if(dd.containsKey(strings[76]))
        {
            String align = (String) dd.get(strings[76]);
            String scale = strings[72];
            String hAlign = strings[60];
            // Without the flow flag only the first match applies
            alignment:
            {
                if(align.equals(""))
                {
                    hAlign = strings[61];
                    if (!flow)
                        break alignment;
                }
                if (align.equals(""))
                {
                    hAlign = strings[60];
                    if (!flow)
                        break alignment;
                }
                if (align.equals(""))
                {
                    scale = strings[73];
                    if (!flow)
                        break alignment;
                }
                if (align.equals(""))
                {
                    scale = strings[70];
                    if (!flow)
                        break alignment;
                }
                if (align.equals(""))
                {
                    scale = strings[69];
                    if (!flow)
                        break alignment;
                }
                if (align.equals(""))
                {
                    scale = strings[65];
                    if (!flow)
                        break alignment;
                }
                if (align.equals(""))
                {
                    scale = strings[71];
                    if (!flow)
                        break alignment;
                }
                if (align.equals(""))
                {
                    scale = strings[68];
                    if (!flow)
                        break alignment;
                }
                if (align.equals(""))
                {
                    scale = strings[62];
                    if (!flow)
                        break alignment;
                }
                if (align.equals(""))
                {
                    scale = strings[74];
                }
            }

            // Both attributes are written whenever the alignment key exists, using their initial
            // values if no test matched.
            graphic.setAttribute(strings[75], scale);
            graphic.setAttribute(strings[67], hAlign);
        }

        return graphic;
    }

    protected Element buildDrawing(Hashtable dd)
    {
        log.debug(strings[241]);

        Element graphic = buildSizedElement(dd);
        // Same as buildGraphic apart from the log line: a sized element with the same type
        // attribute.
        graphic.setAttribute(strings[66], strings[242]);
        return graphic;
    }

    protected Element buildGraphic(Hashtable dd)
    {
        log.debug(strings[266]);

        Element graphic = buildSizedElement(dd);
        graphic.setAttribute(strings[66], strings[242]);
        return graphic;
    }

    protected Element buildShape(Hashtable dd)
    {
        log.debug(strings[30]);
        // A plain sized element with no type attribute.
        Element shape = buildSizedElement(dd);
        return shape;
    }

    protected Element buildTyped(Hashtable dd)
    {
        log.debug(strings[54]);
        String smodetype = (String)dd.get(strings[53]);
        // The type number picks the builder: 1 is a label, 2 an image reference, 3 a pair and 4 an
        // option; any other value returns null and the component is dropped.
        int modetype = FileArchiveUtils.parseInt(smodetype);

        if (modetype == 1) {
            return buildLabel(dd);
        } else if (modetype == 2) {
            return buildImageRef(dd);
        } else if (modetype == 3) {
            return buildPair(dd);
        } else if (modetype == 4) {
            return buildOption(dd);
        } else {
            return null;
        }
    }

    protected Element buildLabel(Hashtable dd)
    {
        // Without a child Vector there is nothing to build; only the first child is used and it
        // must be a Hashtable.
        Vector childs = FileArchiveUtils.getAsVector(dd, strings[19]);
        if(childs == null)
            return null;

        // Get the child component and apply label style information
        Element squish = buildComponent((Hashtable) childs.elementAt(0));
        if(squish != null)
        {
            // The child gets a fixed look: a line style, gray and black colors and a zero stroke
            // width.
            squish.setAttribute(strings[45], strings[49]);
            squish.setAttribute(strings[47], XmlValueConverter.colorToString(Color.GRAY));
            squish.setAttribute(strings[44], XmlValueConverter.colorToString(Color.BLACK));
            applyFloatStyle(squish, 0.0F);
        }

        // Build the label text
        String result = (String) dd.get(strings[46]);
        if(result != null)
        {
            result = result.trim();
            String type = "";
            int pos;
            labelType:
            {
                // The search is case-insensitive, and the text is cut at seven characters past the
                // match start. For example, a match at index 2 keeps the text from index 9 on.
                if ((pos = result.toLowerCase().indexOf(strings[41])) != -1) {
                    type = strings[48];
                    result = result.substring(pos + 7, result.length());

                    // The global stopFlag is read directly here; only when it is nonzero does the
                    // second test also run, on the already shortened text.
                    if (!(LoggerFactory.stopFlag != 0)) {
                        break labelType;
                    }
                }
                if ((pos = result.toLowerCase().indexOf(strings[42])) != -1) {
                    type = strings[43];
                    result = result.substring(pos + 7, result.length());
                }
            }

            Element text = new Element(strings[3]);
            // type keeps its initial value when neither test matched.
            text.setAttribute(strings[6], type);

            XmlValueConverter.setDataAttribute(text, result);

            text.setAttribute(strings[0], strings[21]);
            squish.addContent(text);
        }

        return squish;
    }


    protected Element buildPair(Hashtable dd)
    {
        log.debug(strings[13]);
        Element combo = new Element(strings[26]);

        // Set the sizes of the different comboBox parts
        FileArchiveUtils.setIntAttr(dd, combo, strings[29], strings[14], 3);
        FileArchiveUtils.setIntAttr(dd, combo, strings[20], strings[17], 0);

        Vector childs = FileArchiveUtils.getAsVector(dd, strings[19]);
        // Check if there are exactly three children.

        if (childs == null || childs.size() != 3) {
            return null;
        }

        Element squish = buildComponent((Hashtable) childs.elementAt(0));
        if(squish != null)
        {
            Element children = new Element(strings[24]);
            children.addContent(squish);
            combo.addContent(children);
        }

        Element edit = new Element(strings[16]);
        combo.addContent(edit);
        edit.setAttribute(strings[18], strings[25]);
        Element text = new Element(strings[3]);
        text.setAttribute(strings[6], strings[27]);
        XmlValueConverter.setDataAttribute(text, "");
        text.setAttribute(strings[23], strings[22]);
        text.setAttribute(strings[0], strings[21]);
        edit.addContent(text);

        // Get the child component
        squish = buildComponent((Hashtable) childs.elementAt(1));
        if(squish != null)
        {
            // JDOM getText returns an empty string rather than null, so the child's text is always
            // replaced by a CDATA section wrapped by FileArchiveUtils.wrapWithTag.
            String comment = squish.getText();
            if(comment != null)
            {
                squish.setText("");
                squish.addContent(new CDATA(FileArchiveUtils.wrapWithTag(comment, strings[15])));
            }
            edit.addContent(squish);
        }
        Element list = new Element(strings[28]);
        combo.addContent(list);
        list.setAttribute(strings[18], strings[25]);

        Element item = new Element(strings[3]);
        item.setAttribute(strings[6], strings[27]);
        XmlValueConverter.setDataAttribute(item, "");
        item.setAttribute(strings[23], strings[22]);
        item.setAttribute(strings[0], strings[21]);
        list.addContent(item);

        // Get the child component
        squish = buildComponent((Hashtable) childs.elementAt(2));
        if(squish != null)
        {
            String comment = squish.getText();
            if(comment != null)
            {
                squish.setText("");
                squish.addContent(new CDATA(FileArchiveUtils.wrapWithTag(comment, strings[15])));
            }
            list.addContent(squish);
        }

        return combo;
    }

    protected Element buildOption(Hashtable dd)
    {
        log.debug(strings[201]);

        // Reuses the pair structure, renames the root and adds four option attributes, each with
        // its own fallback.
        Element combo = buildPair(dd);
        combo.setName(strings[200]);

        // Now set the options of a buttonComponent
        FileArchiveUtils.setAttrWithDefault(dd, combo, strings[198], strings[198], strings[90]);
        FileArchiveUtils.setAttrWithDefault(dd, combo, strings[199], strings[197], strings[90]);
        FileArchiveUtils.setAttrWithDefault(dd, combo, strings[195], strings[195], strings[21]);
        FileArchiveUtils.setAttrWithDefault(dd, combo, strings[196], strings[177], "");
        return combo;
    }


   protected Element buildImageRef(Hashtable dd)
    {
        // The name must be present, because startsWith is called on it directly. Names without the
        // prefix give an empty reference element; names with it trigger exportImages once, are
        // looked up after backslashes become forward slashes, and need a child Vector, or the
        // reference is dropped.
        log.debug(strings[183]);

        Element ref=new Element(strings[186]);
        String name = (String) dd.get(strings[185]);
        if(name.startsWith(strings[184]))
        {
            // Now export the image
            exportImages();

            name = name.replace('\\', '/');
            String imageFile = (String) imageFiles.get(name);
            String fileName = imageFile;
            if(imageFile != null)
            {
                // The data attribute is set only for a built-in image that exportImages actually
                // wrote; an unknown name leaves the reference without data.
                XmlValueConverter.setDataAttribute(ref, fileName);
            }

            Vector childs = FileArchiveUtils.getAsVector(dd, strings[19]);

            if (childs == null) {
                return null;
            }

            Element squish = buildComponent((Hashtable) childs.elementAt(0));
            if(squish != null)
            {
                Element children = new Element(strings[24]);
                children.addContent(squish);
                ref.addContent(children);
            }


        }
        return ref;


    }




    protected Element buildRect(Hashtable dd)
    {
        log.debug(strings[160]);

        Element cmp = buildBaseElement(dd);
        cmp.setName(strings[104]);

        // Unlike sized elements, rectangle dimensions are copied with fallback 0.0 and get no
        // adjustment.
        FileArchiveUtils.setDoubleAttr(dd, cmp, strings[100], strings[100], 0.0);
        FileArchiveUtils.setDoubleAttr(dd, cmp, strings[96], strings[96], 0.0);

        return cmp;
    }

    protected Element buildEllipse(Hashtable dd)
    {
        log.debug(strings[101]);

        Element cmp = buildBaseElement(dd);
        cmp.setName(strings[97]);

        // Radii are half the width and height, truncated toward zero by the int cast: a width of
        // 101 gives an x radius of 50.
        int xRadius = (int) (FileArchiveUtils.getDoubleAttr(dd, strings[100]) / 2.0);
        int yRadius = (int) (FileArchiveUtils.getDoubleAttr(dd, strings[96]) / 2.0);

        cmp.setAttribute(strings[103], Integer.toString(xRadius));
        cmp.setAttribute(strings[98], Integer.toString(yRadius));

        cmp.setAttribute(strings[99], "");
        cmp.setAttribute(strings[102], "");

        return cmp;
    }

    protected Element buildPolygon(Hashtable dd)
    {
        // With flow set, the method returns after the first point, before the points attribute is
        // written.
        boolean flow = (LoggerFactory.stopFlag != 0);

        log.debug(strings[151]);

        Element cmp = buildBaseElement(dd);
        cmp.setName(strings[110]);
        int[] x = null;
        int[] y = null;
        // Both coordinate lists are parsed by FileArchiveUtils.parseIntArray; if either key is
        // missing the method returns null and the component is dropped.
        if(dd.containsKey(strings[152]))
            x = FileArchiveUtils.parseIntArray((String)dd.get(strings[152]));
        if(dd.containsKey(strings[149]))
            y = FileArchiveUtils.parseIntArray((String)dd.get(strings[149]));

        if (x != null && y != null)
        {
            StringBuffer buffer = new StringBuffer();
            // Pairs are joined in x order, with one space between pairs, so y must have at least
            // as many entries as x or indexing y throws.
            for (int i = 0; i < x.length; i++)
            {
                buffer.append(x[i]).append("").append(y[i]);

                if (flow) {
                    return cmp;
                }

                if (i < x.length - 1)
                    buffer.append(" ");
            }
            cmp.setAttribute(strings[150], buffer.toString());
        }
        else
        {
            cmp = null;
        }

        return cmp;
    }

    protected Element buildEmpty(Hashtable dd)
    {
        log.debug(strings[194]);
        // Returns null after logging, so buildComponent yields nothing for this key.
        return null;
    }

    protected Element buildIgnored(Hashtable dd)
    {
        log.debug(strings[182]);
        // Returns null after logging, so this key's components are dropped.
        return null;
    }


    protected Element buildTextRun(Hashtable r)
    {
        log.debug(strings[8]);

        // Attributes are copied only for keys that are present; the body goes through
        // XmlValueConverter.setDataAttribute.
        Element text = new Element(strings[3]);

        FileArchiveUtils.setAttr(r, text, strings[2], strings[6]);
        if(r.containsKey(strings[5]))
        {
            String body = (String) r.get(strings[5]);
            XmlValueConverter.setDataAttribute(text, body);
        }
        FileArchiveUtils.setAttr(r, text, strings[0], strings[0]);
        FileArchiveUtils.setAttr(r, text, strings[7], strings[7]);
        FileArchiveUtils.setAttr(r, text, strings[4], strings[1]);

        return text;
    }

    /**
     * There are three phases, each adding asset entries: source files from fileIds are copied,
     * library images from imageIds are decoded to PNG, and built-in images from imageFiles are
     * only listed, since exportImages already wrote them. baseDir here is the work directory
     * passed by convert, and progress moves from 60 to 90.
     */
    protected Element writeAssets(File baseDir)
    {
        boolean flow = (LoggerFactory.stopFlag != 0);

        // Define the directory containing all assets.
        Element assets = new Element(strings[36]);
        String assetDirName = strings[31];
        File assetDir = new File(baseDir, assetDirName);
        assetDir.mkdirs();

        // Get the number of assets to be exported.
        int fullWidth = fileIds.size();
        int current = 0;
        int relPos;

        // Export all externally referenced files.
        Iterator i = fileIds.keySet().iterator();
        referencedFiles:
        {
            while (i.hasNext())
            {
                String fileName = (String) i.next();
                String id = (String) fileIds.get(fileName);
                Element asset = new Element(strings[34]);
                asset.setAttribute(strings[33], id);
                asset.setAttribute(strings[32], assetDirName);
                asset.setAttribute(strings[39], "");
                assets.addContent(asset);

                InputStream is = null;
                // The copy is named by the generated id, so distinct source paths never collide in
                // the asset directory.
                File assetTarget = new File(assetDir, id);
                try
                {
                    is = openEntry(fileName);

                    // If necessary, create directory
                    File parent = assetTarget.getParentFile();
                    boolean parentExists = parent.exists();
                    // With flow set, the block is left after the first entry is opened but before
                    // it is copied; the finally clause still closes the stream. relPos records
                    // whether the parent existed and seeds the image phase counter.
                    if (flow) {
                        relPos = parentExists ? 1 : 0;
                        break referencedFiles;
                    }
                    // A failed mkdirs is only logged; the copy then fails and is logged by the
                    // catch, and the loop goes on. The asset entry, already added, stays in the
                    // list.
                    if (!parentExists && !parent.mkdirs()) {
                        log.error(strings[38] + parent);
                    }

                    FileUtils.copyStreamToFile(is, assetTarget);
                }
                catch(Exception x)
                {
                    log.error(strings[35] + fileName +
                              strings[40] + assetTarget, x);
                }
                finally
                {
                    StreamUtils.closeQuietly(is);
                }

                // Update the progress bar
                if(progress != null)
                {
                    int assetRange = 10;
                    // For four files the updates are 62, 65, 67 and 70, because the int cast
                    // truncates 62.5 and 67.5.
                    int progressValue = (int) (60 + assetRange*((current + 1)/(double)(fullWidth)));
                    progress.setProgress(progressValue);
                    current++;

                    if(progress.isPaused())
                        return null;
                }

                if (flow) {
                    break;
                }

            }

            // Update the progress bar
            if(progress != null)
            {
                progress.setProgress(70);
                if(progress.isPaused())
                    return null;
            }

            // On the normal path the image phase counts from zero over imageIds.
            fullWidth = imageIds.size();
            relPos = 0;
        }

        // Export all extracted images files.
        current = relPos;
        i = imageIds.keySet().iterator();
        while (i.hasNext())
        {
            String imageName = (String) i.next();
            String id = (String) imageIds.get(imageName);
            Element asset = new Element(strings[34]);
            asset.setAttribute(strings[33], id);
            asset.setAttribute(strings[32], assetDirName);
            asset.setAttribute(strings[39], "");
            assets.addContent(asset);

            File target = new File(assetDir, id);
            // exportImage parses the image name, not the generated id, as an integer, so every
            // name passed to getImageId must be a decimal number; a NumberFormatException is not
            // caught there.
            exportImage(imageName, target);

            if (flow) {
                break;
            }

            if (progress != null) {
                int assetRange = 10;
                // Same scheme over 70 to 80, counted across imageIds.
                int progressValue = (int) (70 + assetRange*((current + 1)/(double)(fullWidth)));
                progress.setProgress(progressValue);
                current++;

                if(progress.isPaused())
                    return null;
            }
        }

        // Update the progress bar
        if(progress != null)
        {
            progress.setProgress(80);
            if(progress.isPaused())
                return null;
        }

        // Export all standard image files.
        if(imageFiles != null)
        {
            i = imageFiles.keySet().iterator();
            standardImages:
            {
                while(i.hasNext())
                {
                    String srcFile = (String) i.next();
                    String fileName = (String) imageFiles.get(srcFile);
                    Element asset = new Element(strings[34]);
                    // Built-in images use their file name as the id and point at the images
                    // subdirectory rather than the asset directory.
                    asset.setAttribute(strings[33], fileName);
                    asset.setAttribute(strings[32], strings[37]);
                    asset.setAttribute(strings[39], "");
                    assets.addContent(asset);

                    if (flow) {
                        break standardImages;
                    }
                }

                if (progress != null) {
                  int assetRange = 10;
                  int progressValue = (int) (80 + assetRange * ( (current + 1) / (double) (fullWidth)));
                  progress.setProgress(progressValue);
                  current++;

                  if (progress.isPaused())
                      return null;
                }
            }
        }
        // Update the progress bar
        if(progress != null)
        {
            progress.setProgress(90);
            if(progress.isPaused())
                return null;
        }

        return assets;
    }

    /**
     * Returns an input stream for a source directory entry.
     *
     * @param entryName  the name of the source directory entry
     * @return  an input stream for the entry
     * @exception Exception if opening fails
     */
    protected InputStream openEntry(String entryName)
            throws Exception
    {
        // Resolves names relative to sourceDir, matching the keys stored by copyResourceFiles and
        // by buildBorder through getFileId.
        File entry = new File(sourceDir, entryName);
        InputStream is = new FileInputStream(entry);
        return is;
    }

    /**
     * Adjusts a width.
     *
     * @param width  the width to be adjusted
     * @return  the adjusted width
     */
    protected double adjustWidth(double width)
    {
        // Adds a fixed 3.0, so 300.0 becomes 303.0; subclasses can override it to change every
        // sized element.
        return width + 3.0;
    }

    /**
     * Adjusts a height.
     *
     * @param height  the height to be adjusted
     * @return  the adjusted height
     */
    protected double adjustHeight(double height)
    {
        // Adds a fixed 3.0, mirroring adjustWidth.
        return height + 3.0;
    }

    /**
     * Exports an image.
     *
     * @param imageId  the image cache id of the image to be exported
     * @param target  the target image file
     */
    protected void exportImage(String imageId, File target)
    {
        log.debug(strings[12] + imageId + strings[11] + target);
        try
        {
            // The decimal name selects the image in the library held by imageSource, and the
            // result is written as PNG through JAI; only I/O failures are caught and logged.
            int id = Integer.parseInt(imageId);
            BufferedImage img = imageSource.decodeImage(id);
            BufferedOutputStream out = new BufferedOutputStream(
                new FileOutputStream(target));
            ImageCodec.createImageEncoder(
                strings[10], out, PNGEncodeParam.getDefaultEncodeParam(img)).encode(img);
        }
        catch(IOException x)
        {
            log.error(strings[9] + target, x);
        }
    }

    /**
     * Copies an entry's input stream into an output file.
     *
     * @param target  the target file to copy the entry to
     * @param is  the input stream providing the source
     * @throws Exception if writing fails
     */
    protected void writeStream(File target, InputStream is) throws Exception
    {
        // The output is buffered and closed after the copy; the input stream is left for the
        // caller to close.
        OutputStream os = new BufferedOutputStream(
            new FileOutputStream(target));
        StreamUtils.copyStream(is, os);
        os.close();
    }

    /**
     * Writes an XML tree to a file.
     *
     * @param target  the target file
     * @param element  the XML tree to write
     * @throws Exception if writing fails
     */
    protected void writeXml(File target, Element element) throws Exception
    {
        Document document = new Document(element);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(target));

        // Raw format with an indent and an encoding from the constant table. Text mode holds one
        // value, so of the three setTextMode calls only the last, TRIM_FULL_WHITE, takes effect,
        // and the XML declaration is omitted.
        XMLOutputter xmlOut = new XMLOutputter(Format.getRawFormat().setIndent(strings[56]).setEncoding(strings[55]));
        xmlOut.setFormat(xmlOut.getFormat().setTextMode(Format.TextMode.NORMALIZE));
        xmlOut.setFormat(xmlOut.getFormat().setTextMode(Format.TextMode.TRIM));
        xmlOut.setFormat(xmlOut.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));
        xmlOut.setFormat(xmlOut.getFormat().setOmitDeclaration(true));

        xmlOut.output(document, os);
        os.close();
    }

    /**
     * Returns the image ID for an image name. Generates a new ID
     * if no mapping can be found.
     *
     * @param  name  the image name
     * @return  the corresponding image cache id
     */
    protected String getImageId(String name)
    {
        // Ids share nextId with getFileId. For example, if two resource files took 1 and 2, the
        // first image gets 3 plus the suffix, and repeating a name returns the stored id without
        // using a number.
        String id = (String) imageIds.get(name);
        if(id == null)
        {
            id = Integer.toString(nextId) + strings[114];
            ++nextId;
            imageIds.put(name, id);

            log.debug(strings[202] + id + strings[162] + name);
        }

        return id;
    }

    /**
     * Returns the file ID for a file name. Generates a new ID
     * if no mapping can be found.
     *
     * @param  name  the file name
     * @return  the corresponding file id
     */
    protected String getFileId(String name)
    {
        String id = (String) fileIds.get(name);
        if(id == null)
        {
            String ext = FileUtils.getExtension(name);
            // The id keeps the source file's extension from FileUtils.getExtension. Because
            // copyResourceFiles runs before buildStyle, resource files take the lowest numbers.
            id = Integer.toString(nextId) + "" + ext;
            nextId++;
            log.debug(strings[161] + id + strings[162] + name);
            fileIds.put(name, id);
        }

        return id;
    }

    /**
     * Returns the alignment name.
     *
     * @param  alignment  the alignment of the field
     * @return String the name of the alignment
     */
    protected String alignmentName(int alignment)
    {
      // Only 1, 2 and 0 have their own names; negatives and values above 2 all map to the last
      // name.
      if(alignment == 1)
          return strings[120];
      else if(alignment == 2)
          return strings[121];
      else if(alignment == 0)
          return strings[119];
      else
          return strings[118];

    }


    private static char[] toCharArray(String s)
    {
        // A one-character string gets an extra XOR with 0x3D here, before decodeString applies its
        // own key at index 0.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ (char)0x3D);
        return chars;
    }

    /**
     * Decodes a string constant.
     */
    private static String decodeString(char[] s)
    {
        // Each character is XORed in place with a key chosen by its index modulo 5, so the passed
        // array is changed. The result is interned, so equal constants share one String instance.
        int len = s.length;
        for (int i = 0; i < len; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 0x29; break;
                case 1: key = 0x53; break;
                case 2: key = 0x12; break;
                case 3: key = 0x57; break;
                default: key = 0x3D; break;
            }
            s[i] = (char)(s[i] ^ key);
        }
        return (new String(s)).intern();
    }

    private static final String[] strings;

    /**
     * Builds the constant table when the class is first initialised, before any method can index
     * it. The encoded array has 267 entries, matching the 267 slots the loop fills, and the
     * highest index used anywhere is 266. The title and logger are then set up from two more
     * decoded constants.
     */
    static
    {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        String[] transTable = new String[267];
        for (int position = 0; position < transTable.length; position++)
        {
            transTable[position] = decodeString(toCharArray(encoded[position]));
        }
        strings = transTable;
        title = QResourceManager.getInstance().getString(decodeString(toCharArray("")));
        log = LoggerFactory.getLogger(decodeString(toCharArray("")));
    }


}
