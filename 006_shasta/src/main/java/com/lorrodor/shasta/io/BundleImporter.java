/*
 * Converts a bundle directory into a zipped package of XML documents and resource files. The
 * bundle's data file starts with a version byte, then a length-prefixed block of deflated
 * text-tree data, then bytes held as image chunks. convert parses the tree, registers asset files,
 * builds JDOM elements for scenes, layers, shapes and controls, copies or encodes each registered
 * resource into a temporary directory, writes three XML files and zips that directory into the
 * target. The build methods share instance state that convert resets first: the imageIds and
 * assetIds maps, the nextId counter, imageData, exportedImages and currentElement. Progress goes
 * to an optional Task at fixed percentages, and each stage returns early when the task reports
 * paused.
 */
package com.lorrodor.shasta.io;

import com.lorrodor.shasta.archive.ChunkReader;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.FileInfo;
import com.lorrodor.shasta.document.FileFormat;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.StreamUtil;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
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
 * Imports a bundle directory and converts it into a zipped package of XML
 * documents and resource files.
 */
public class BundleImporter implements FileFormat, DetailListener {

    protected static final boolean verbose = false;

    // encoded string table, decoded when the class is loaded
    private static final String[] strings = {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    /**
     * Looked up once at class load through the QResourceManager singleton; getTitle returns this
     * same title for every file it is asked about, whatever that file contains.
     */
    private static final String formatTitle =
        QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    /**
     * Static initializers run in declaration order, so the string table is filled before this
     * field and formatTitle, though both decode their own keys directly instead of reading the
     * table.
     */
    private static Logger logger = Flags.getLogger(xorDecode(toXorChars("")));

    /**
     * getInfo accepts a data file only when its first byte equals this value (through getVersion);
     * convert skips that byte without checking it again.
     */
    protected static final int formatVersion = 2;

    /** progress listener */
    protected Task progressListener;

    /** bundle file to import */
    protected File sourceFile;

    /** output file to create */
    protected File targetFile;

    /** temporary directory in disk file system for output, will become
     * targetFile after zipping */
    protected File outputDir;


    protected File baseDir;

    protected boolean hasLinks;

    /** source path -> resource file name */
    protected HashMap imageIds;

    /** image id -> resource file name */
    protected HashMap assetIds;

    /** built-in image name -> resource file name */
    protected HashMap exportedImages;

    /**
     * Counter shared by imageId and assetId and reset to 1 at the start of each convert, so
     * entries in the two maps draw their numbers from one sequence and no two entries in a run get
     * the same number.
     */
    protected int nextId;

    /**
     * Holds every byte that follows the deflated block of the data file; exportImage decodes
     * single images from it by numeric id while resources are written.
     */
    protected ChunkReader imageData;

    /**
     * The scene element most recently started by buildSceneElement; buildSpriteElement adds font
     * elements to this scene instead of to the sprite, so sprites must only be built while a scene
     * is being built.
     */
    protected Element currentElement;


    /**
     * This name is also the prefix of the temporary directory that convert creates, and the first
     * part of several log lines.
     */
    @Override
    public String getName() {
        return strings[1];
    }

    /**
     * Overridable hook: a subclass that reads a different layout can accept another leading byte
     * in getInfo by returning it here.
     */
    protected int getVersion() {
        return formatVersion;
    }

    @Override
    public FileInfo getInfo(File file) {
        // The result starts as not loaded and is only marked loaded when the data file opens and
        // its first byte matches getVersion; any exception on the way leaves it in that first
        // state.
        FileInfo result = new FileInfo(file, this);
        DataInputStream in = null;
        boolean isValid = false;
        // openDataStream throws when the data file is missing, and readByte throws EOFException on
        // an empty file; both land in the catch below, so the file is reported as not loaded
        // instead of failing the caller.
        try {
            in = openDataStream(file);
            isValid = (in.readByte() == getVersion());


            // Name and description come from getTitle and getTypeName, which subclasses can
            // override; hidden is cleared so the entry is listed.
            if (isValid) {
                result.setLoaded(true);
                result.setName(getTitle(file));
                result.setDescription(getTypeName(file));
                result.setHidden(false);
                result.setDescription(strings[104]);
            }

        } catch (Exception e) {
            // unreadable files are reported as not visible
        } finally {
            // Runs whether or not the stream was opened, so getInfo never leaves the data file
            // open, even when readByte failed.
            closeStream(in);
        }
        // Logged after the stream is closed, for both accepted and rejected files, with the loaded
        // flag and the path.
        logger.debug(getName() + strings[105] +
                result.isLoaded() + strings[103] + file.getPath());
        return result;
    }

    protected String getTitle(File file) {
        return formatTitle;
    }

    protected String getTypeName(File file) {
        return strings[219];
    }

    public boolean isLegacy() {
        return false;
    }

    /**
     * The data file sits at strings[114]/strings[115] inside the bundle, so the argument must be
     * the bundle directory itself and not the data file. The stream is buffered because convert
     * reads the deflated block one byte at a time.
     */
    protected DataInputStream openDataStream(File file) throws Exception {
        File inputFile = new File(file, strings[114] +
                File.separator + strings[115]);
        return new DataInputStream(new BufferedInputStream(new FileInputStream(inputFile)));
    }

    /**
     * Single closing point for getInfo and convert, so a subclass that wraps the stream
     * differently can change how it is closed.
     */
    protected void closeStream(DataInputStream in) {
        StreamUtil.closeQuietly(in);
    }

    public void setBaseDirectory(File baseDir) {
        this.baseDir = baseDir;
    }



    /**
     * Each step depends on state left by the one before: the parsed tree, imageIds from
     * extractAssets, assetIds filled while elements are built, and then resources written from
     * both maps. A pause at any checkpoint returns without writing the archive, but the finally
     * block still closes both streams and stops the listener. Exceptions propagate to the caller
     * after that cleanup.
     */
    @Override
    public void convert(File sourceFile, File targetFile,
                        Task progressListener) throws Exception {
        // Local copy of the shared XmlZipHelper.verbose flag; the loops and branches below consult
        // this copy rather than the field.
        boolean b = XmlZipHelper.verbose;
        logger.info(strings[233] + getName() +
                strings[236] + sourceFile.getName() +
                strings[118] + targetFile.getName());

        // Progress is reported on a 0 to 100 scale; every setProgress call in this class, from 10
        // up to 100, assumes this range.
        this.progressListener = progressListener;
        if (this.progressListener != null) {
            this.progressListener.setRange(0, 100);
        }

        this.sourceFile = sourceFile;
        this.targetFile = targetFile;

        // Per-run state is reset here, so one instance can convert several bundles in turn.
        // exportedImages is set to null so exportImages writes its images again into the new
        // output directory instead of reusing the previous run's map.
        hasLinks = false;
        imageIds = new HashMap();
        assetIds = new HashMap();
        exportedImages = null;
        nextId = 1;

        DataInputStream in = null;
        InputStream resourceIn = null;
        try {
            in = openDataStream(sourceFile);
            // Skips the version byte that getInfo checks.
            in.readByte();
            // The stored count covers the block plus five more bytes, so compressedCount - 5 bytes
            // of block follow. A count below 5 would give a negative length and is rejected with
            // IOException; for example, a count of 105 means 100 block bytes.
            int compressedCount = in.readInt();
            if (compressedCount < 5) {
                throw new IOException();
            }
            ByteArrayOutputStream resourceBytes = new ByteArrayOutputStream();
            boolean interrupted = false;
            int i = 0;
            // Copies the block byte by byte; a stream that ends early throws EOFException instead
            // of handing a short block to the inflater.
            while (i < compressedCount - 5) {
                int c = in.read();
                if (c < 0) {
                    throw new EOFException();
                }
                resourceBytes.write(c);
                i++;
                if (b) {
                    interrupted = true;
                    break;
                }
            }
            byte resourceBuffer[] = resourceBytes.toByteArray();

            // First checkpoint: pausing here returns before any output directory is created or any
            // file written.
            if (!interrupted && progressListener != null) {
                progressListener.setProgress(10);
                if (progressListener.isPaused()) {
                    return;
                }
            }



            // The target's parent directory is created up front so the zip at the end can be
            // written; targetFile must therefore include a parent directory in its path.
            File targetParentDir = targetFile.getParentFile();
            if (!targetParentDir.exists()) {
                targetParentDir.mkdirs();
            }
            // The temporary directory name joins getName(), strings[239] and the target's base
            // name, so conversions to targets with the same base name use the same directory. Its
            // old contents are removed before it is reused.
            outputDir =
                    new File(FileUtils.getTempDirectory(),
                            getName() + strings[239] +
                                    FileUtils.getBaseName(targetFile));
            if (outputDir.exists()) {
                // remove all files from our temp directory
                FileUtils.deleteContents(outputDir);
                if (b) {
                    outputDir.mkdirs();
                }
            } else {
                outputDir.mkdirs();
            }
            // Logs where the temporary output tree is being built, which is the directory that is
            // zipped at the end.
            logger.debug(strings[235] + outputDir);


            resourceIn = new InflaterInputStream(
                    new ByteArrayInputStream(resourceBuffer));


            resourceIn = new InflaterInputStream(
                    new ByteArrayInputStream(resourceBuffer));
            // The deflated block is inflated from memory and parsed into nested Hashtables and
            // Vectors; only its top-level entry strings[234] is used, and it feeds
            // buildDocumentElement.
            TextTreeParser parser = new TextTreeParser();
            Hashtable packageData = parser.read(resourceIn);


            if (progressListener != null) {
                progressListener.setProgress(20);
                if (progressListener.isPaused()) {
                    return;
                }
            }

            // Everything after the deflated block is read into memory and wrapped in a
            // ChunkReader; exportImage later decodes images from it by id.
            ByteArrayOutputStream imageOut = new ByteArrayOutputStream();
            StreamUtil.copy(in, imageOut);
            imageData = new ChunkReader(imageOut.toByteArray());

            // Asset files are registered before any element is built, so their imageIds entries
            // take the first numbers from nextId.
            extractAssets();



            if (progressListener != null) {
                progressListener.setProgress(30);
                if (progressListener.isPaused()) {
                    return;
                }
            }

            // The top-level entry must be a Hashtable, or the cast throws ClassCastException. If
            // the listener pauses while scenes are built, buildDocumentElement returns null and
            // the checkpoint below returns before that null is used.
            Element documentElement = buildDocumentElement((Hashtable) packageData.get(strings[234]));

            if (progressListener != null) {
                progressListener.setProgress(60);
                if (progressListener.isPaused()) {
                    return;
                }
            }

            // Must follow element building, because building fills assetIds and may call
            // exportImages. writeResources also returns null when paused, and the next checkpoint
            // then returns before writing any XML.
            Element resourceManifestElement = writeResources(outputDir);

            if (progressListener != null) {
                progressListener.setProgress(90);

                if (progressListener.isPaused()) {
                    return;
                }
            }

            // Three XML files go into the temporary directory: the package descriptor, the
            // document and the resource manifest, named by strings[238], strings[237] and
            // strings[116].
            writeXml(new File(outputDir, strings[238]),
                    buildPackageElement());
            writeXml(new File(outputDir, strings[237]),
                    documentElement);
            writeXml(new File(outputDir, strings[116]),
                    resourceManifestElement);

            if (progressListener != null) {
                progressListener.setProgress(95);
                if (progressListener.isPaused()) {
                    return;
                }
            }

            // Zips the whole temporary tree, resources and XML files together, into targetFile.
            Archiver archiver = new Archiver();
            archiver.zipTree(targetFile, outputDir, null);

            if (progressListener != null) {
                progressListener.setProgress(100);
            }
            // The temporary directory is left in place and only marked for deletion at JVM exit; a
            // later run with the same target base name clears its contents first.
            outputDir.deleteOnExit();


        } finally {
            // Runs on every exit path, including pause returns and exceptions, so both streams are
            // closed and the listener is stopped even when the conversion did not finish.
            closeStream(in);
            StreamUtil.closeQuietly(resourceIn);
            if (progressListener != null) {
                progressListener.stop();
            }

        }

        // Reached only on normal completion; a pause return or an exception skips this log line.
        logger.info(strings[240]);
    }

    /**
     * Registers each regular file in two asset subdirectories of the bundle, strings[230] and
     * strings[229] under strings[114], in imageIds through imageId. Keys are paths relative to the
     * bundle, so writeResources can open each one later through openEntry. Subdirectories are
     * skipped. The labeled block lets the first scan finish and then tests whether the second
     * directory exists; assetDirExists holds the per-file test during the first scan and that
     * existence test afterwards.
     */
    protected void extractAssets() {
        boolean b = XmlZipHelper.verbose;
        File assetDir = new File(sourceFile,
                strings[114] + File.separator + strings[230]);
        boolean assetDirExists;
        scan:
        {
            if (assetDir.exists()) {
                File assetFiles[] = assetDir.listFiles();
                int i = 0;
                do {
                    if (i >= assetFiles.length) {
                        break;
                    }
                    File assetFile = assetFiles[i];
                    assetDirExists = assetFile.isFile();
                    if (b) {
                        break scan;
                    }
                    if (assetDirExists) {
                        // Uses File.separator in the key, matching how openEntry resolves the key
                        // as a child path of sourceFile.
                        imageId(strings[114] + File.separator + strings[230] + File.separator +
                                assetFile.getName());
                    }
                    i++;
                } while (!b);
            }
            // Runs whether or not the first directory existed, so the second directory is scanned
            // in either case.
            assetDir = new File(sourceFile,
                    strings[114] + File.separator + strings[229]);
            assetDirExists = assetDir.exists();
        }
        if (assetDirExists) {
            File libAssetFiles[] = assetDir.listFiles();
            int i = 0;
            do {
                if (i >= libAssetFiles.length) {
                    return;
                }
                // Only regular files are registered; nested directories in the second asset folder
                // are not descended into.
                if (libAssetFiles[i].isFile()) {
                    imageId(strings[114] + File.separator +
                            strings[229] + File.separator +
                            libAssetFiles[i].getName());
                }
                i++;
            } while (!b);
        }
    }

    /**
     * Writes up to seven built-in images, named strings[32] followed by 1 through 7, from
     * QResourceManager as PNG files into strings[27] under the output directory, and records each
     * image name against its file name in exportedImages. The null check makes this run at most
     * once per convert, because convert resets the map to null. Missing icons are skipped, and
     * write failures are logged instead of thrown.
     */
    protected void exportImages() {
        boolean b = XmlZipHelper.verbose;
        if (exportedImages != null) {
            return;
        }

        exportedImages = new HashMap();
        // The images go into their own subdirectory beside the resource directory; writeResources
        // later points their manifest entries at strings[27] rather than at the resource
        // directory.
        File imageDir = new File(outputDir, strings[27]);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }


        int i = 1;
        while (i < 8) {
            String name = strings[32] + i;
            ImageIcon icon = QResourceManager.getInstance().getImage(name);
            if (icon != null) {
                // The icon is drawn into an ARGB BufferedImage because the encoder takes a
                // rendered image, which the Image inside an ImageIcon is not; ARGB keeps
                // transparency.
                BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(),
                        icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
                bufferedImage.createGraphics().drawImage(icon.getImage(), 0, 0, null);
                // The file name is strings[31], the loop number and strings[30], so each of the
                // seven images gets a distinct file.
                String imageName = strings[31] + i +
                        strings[30];
                File imageFile = new File(imageDir, imageName);
                imageFile.getParentFile().mkdirs();

                try {
                    BufferedOutputStream out = new BufferedOutputStream(
                            new FileOutputStream(imageFile));

                    ImageCodec.createImageEncoder(
                            strings[28],
                            out,
                            PNGEncodeParam.getDefaultEncodeParam(bufferedImage)).encode(bufferedImage);
                    out.close();
                    // The entry is added only after encoding succeeded, so an image whose write
                    // failed gets no manifest entry later.
                    exportedImages.put(name, imageName);
                } catch (IOException ioe) {
                    logger.error(strings[29] +
                            imageFile, ioe);
                }
            }
            i++;
            if (b) {
                break;
            }
        }
    }

    /**
     * Builds a small descriptor: a root with one version child carrying two fixed attributes;
     * nothing here depends on the bundle's contents.
     */
    protected Element buildPackageElement() {
        Element root = new Element(strings[238]);

        Element versionElement = new Element(strings[259]);
        root.addContent(versionElement);
        versionElement.setAttribute(strings[59], strings[258]);
        versionElement.setAttribute(strings[184], strings[199]);

        return root;
    }

    /**
     * Builds the document element.
     */
    protected Element buildDocumentElement(Hashtable data) {
        boolean b = XmlZipHelper.verbose;
        logger.debug(strings[165]);

        // The root carries document-wide attributes copied from the top-level table by
        // XmlZipHelper helpers; each call names a source key, a target attribute and, where given,
        // a default value.
        Element root = new Element(strings[164]);
        root.setAttribute(strings[184], "");
        XmlZipHelper.putAttribute(data, root, strings[151], strings[186]);
        // The two integer attributes default to 0 when the key is missing; strings[161] below
        // defaults to ImporterDefaults.defaultValue instead.
        XmlZipHelper.putIntAttribute(data, root, strings[6], strings[6], 0);
        XmlZipHelper.putIntAttribute(data, root, strings[9], strings[9], 0);
        XmlZipHelper.putSuffixedAttribute(data, root, strings[150], strings[150]);
        XmlZipHelper.putSuffixedAttribute(data, root, strings[182], strings[182]);
        XmlZipHelper.putIntAttribute(data, root, strings[161], strings[161],
                ImporterDefaults.defaultValue);
        // A missing blend mode counts as 1; getBlendModeName then turns the number into the
        // attribute text.
        int blendMode = XmlZipHelper.getIntOr(data, strings[162], 1);
        root.setAttribute(strings[163], getBlendModeName(blendMode));
        // A missing dimension counts as 1, which selects strings[174]; 2 selects strings[168], and
        // any other value selects strings[169].
        int dim = XmlZipHelper.getIntOr(data, strings[183], 1);
        String dimension;
        if (dim == 1 && !b) {
            dimension = strings[174];
        } else if (dim == 2) {
            dimension = strings[168];
            if (b) {
                dimension = strings[169];
            }
        } else {
            dimension = strings[169];
        }
        root.setAttribute(strings[156], dimension);
        XmlZipHelper.putAttributeWithDefault(data, root, strings[149],
                strings[153],
                strings[62]);

        XmlZipHelper.putAttribute(data, root, strings[176], strings[176]);
        // The two date values are converted by putDateAttribute, not copied as plain text.
        XmlZipHelper.putDateAttribute(data, root, strings[152], strings[178]);

        XmlZipHelper.putDateAttribute(data, root, strings[154], strings[147]);

        XmlZipHelper.putAttribute(data, root, strings[185], strings[146]);

        // These child elements are added even when the table has none of their keys, so the
        // document always has them, possibly empty.
        Element scrollElement = new Element(strings[175]);
        root.addContent(scrollElement);
        XmlZipHelper.putAttribute(data, scrollElement, strings[158], strings[184]);
        XmlZipHelper.putAttribute(data, scrollElement, strings[172], strings[181]);

        Element texturesElement = new Element(strings[167]);
        root.addContent(texturesElement);
        // Texture data is copied verbatim as text content; the value must be a String or the cast
        // throws ClassCastException.
        if (data.containsKey(strings[166])) {
            texturesElement.addContent((String) data.get(strings[166]));
        }

        Element uiElement = new Element(strings[157]);
        root.addContent(uiElement);
        XmlZipHelper.putAttribute(data, uiElement, strings[170], strings[177]);
        XmlZipHelper.putAttribute(data, uiElement, strings[170], strings[177]);
        XmlZipHelper.putAttribute(data, uiElement, strings[179], strings[46]);
        XmlZipHelper.putAttribute(data, uiElement, strings[155], strings[159]);
        XmlZipHelper.putAttribute(data, uiElement, strings[160], strings[173]);
        XmlZipHelper.putAttribute(data, uiElement, strings[171], strings[180]);

        // Scenes take most of the time, so progress moves from 30 to 60 in proportion to scenes
        // done: with 4 scenes, after the first one it reports 30 + 30 * 1/4 = 37.5, truncated to
        // 37.
        Vector scenes = XmlZipHelper.getVector(data, strings[148]);
        if (scenes != null) {
            int i = 0;
            while (i < scenes.size()) {
                Hashtable scene = (Hashtable) scenes.elementAt(i);
                root.addContent(buildSceneElement(scene));
                if (b) {
                    break;
                }
                if (progressListener != null) {
                    // Returning null on pause makes convert stop at its next checkpoint without
                    // writing any output.
                    if (progressListener.isPaused()) {
                        return null;
                    } else {
                        int progress = (int) (30 + 30 * ((i + 1) / (double) scenes.size()));
                        progressListener.setProgress(progress);
                    }
                }
                i++;
            }
        }

        if (LoggerFactory.stopFlag != 0) {
            XmlZipHelper.verbose = !b;
        }
        return root;
    }

    /**
     * Builds one scene: name, optional flag, speed, font, background colour, optional asset with
     * crop, then layers, then the typed child objects. currentElement is set first, so sprites
     * built further down attach their fonts to this scene.
     */
    protected Element buildSceneElement(Hashtable scene) {
        boolean b = XmlZipHelper.verbose;
        logger.debug(strings[51]);

        Element sceneElement = new Element(strings[57]);
        currentElement = sceneElement;
        XmlZipHelper.putAttribute(scene, sceneElement, strings[59], strings[59]);
        // The attribute is written only when the stored value equals strings[62]; any other value
        // leaves it absent.
        if (scene.containsKey(strings[55]) &&
                ((String) scene.get(strings[55])).equals(strings[62])) {
            sceneElement.setAttribute(strings[54], strings[67]);
        }
        if (scene.containsKey(strings[64])) {
            try {
                // The stored speed is multiplied by 25 and suffixed with strings[56], so a stored
                // 4 becomes 100 followed by that suffix. A non-numeric value
                // (NumberFormatException) or a non-String value (ClassCastException) falls back to
                // the fixed strings[71].
                long value = new Long((String) scene.get(strings[64])).longValue() * 25L;
                String speedValue = (Long.toString(value) + strings[56]);
                sceneElement.setAttribute(strings[64], speedValue);
            } catch (Exception nfe) { // invalid numbers get a fixed value
                String speedValue = strings[71];
                sceneElement.setAttribute(strings[64], speedValue);

            }

        }
        Element fontElement = null;
        // A scene with its own font keys uses those; the nested default font table strings[50] is
        // used only when the scene has neither key.
        boolean hasFont = scene.containsKey(strings[60]) || scene.containsKey(strings[58]);
        if (hasFont) {
            fontElement = buildFontElement(scene);
            if (fontElement != null) {
                sceneElement.addContent(fontElement);
            }
        }
        if ((!hasFont || b) && scene.containsKey(strings[50])) {
            Hashtable defaultFont = (Hashtable) scene.get(strings[50]);
            fontElement = buildFontElement(defaultFont);
            if (fontElement != null) {
                sceneElement.addContent(fontElement);

            }
        }

        if (scene.containsKey(strings[66])) {
            Hashtable bgColor = (Hashtable) scene.get(strings[66]);
            XmlZipHelper.putColorAttribute(bgColor, sceneElement, strings[72], strings[61],
                    strings[39]);

        }

        // An optional table under strings[73] becomes an asset child whose data attribute is the
        // name generated by assetId; writeResources later decodes that image from imageData under
        // the same name.
        Hashtable t = (Hashtable) scene.get(strings[73]);
        if (t != null) {
            Element assetElement = new Element(strings[19]);
            sceneElement.addContent(assetElement);

            XmlValueConverter.setDataAttribute(assetElement, assetId((String) t.get(strings[70])));
            assetElement.setAttribute(strings[63], strings[49]);

            // Crop values, when present, are joined into one value starting with strings[68] and
            // written to strings[22]; missing values count as empty, and nothing is written when
            // both are empty.
            if (t.containsKey(strings[65])) {
                Hashtable cropElement = (Hashtable) t.get(strings[65]);

                String left = (String) cropElement.get("");
                String right = (String) cropElement.get("");

                if (left == null) {
                    left = "";
                }
                if (right == null) {
                    right = "";
                }
                if (!left.equals("") || !right.equals("")) {
                    String widthValue = strings[68]
                            + left + "" + right + "";
                    assetElement.setAttribute(strings[22], widthValue);
                }
            }

        }

        // Layers are built in Vector order, each into one layer element added to the scene.
        Vector layers = XmlZipHelper.getVector(scene, strings[48]);
        if (layers != null) {
            int i = 0;
            while (i < layers.size()) {
                Hashtable layer = (Hashtable) layers.get(i);
                Element layerElement = buildLayerElement(layer);
                sceneElement.addContent(layerElement);
                i++;
                if (b) {
                    return sceneElement;
                }
            }
        }



        Hashtable ht = null;
        // Without the object table the scene ends after its layers.
        if (scene.containsKey(strings[74])) {
            ht = (Hashtable) scene.get(strings[74]);
        } else {
            return sceneElement;
        }


        // Hashtable key order is unspecified, so groups of different object types can appear in
        // any order in the output, while objects of one type keep their Vector order.
        Enumeration types = ht.keys();
        nextType:
        while (types.hasMoreElements()) {
            String type = (String) types.nextElement();

            Vector v = XmlZipHelper.getVector(ht, type);
            if (v != null) {
                int i = 0;
                while (i < v.size()) {
                    Object object = v.get(i);
                    Element objectElement = null;
                    boolean isObject = type.equals(strings[38]);

                    if (b) {
                        if (isObject) {
                            continue nextType;
                        }
                        return sceneElement;
                    }

                    // The type key picks the builder; unknown types, and builders that return
                    // null, add nothing to the scene.
                    if (isObject) {
                        objectElement = buildObjectElement((Hashtable) object);
                    } else if (type.equals(strings[53])) {
                        objectElement = buildButtonElement((Hashtable) object);
                    } else if (type.equals(strings[47])) {
                        objectElement = buildSliderElement((Hashtable) object);
                    } else if (type.equals(strings[52])) {
                        objectElement = buildCheckboxElement((Hashtable) object);
                    } else if (type.equals(strings[69])) {
                        objectElement = buildImageElement((Hashtable) object);
                    }
                    if (objectElement != null) {
                        sceneElement.addContent(objectElement);
                    }

                    i++;
                }
            }
            if (b) {
                return sceneElement;
            }
        }


        return sceneElement;
    }

    /**
     * Maps the font's unit under strings[60] to a type through independent equality tests, each
     * assigning when it matches; an unmatched unit keeps the default strings[95]. The type
     * attribute is written only when the unit key is present, but the default type still steers
     * the fixed values further down. A font file under strings[58] is registered through imageId,
     * so it is copied with a generated name.
     */
    protected Element buildFontElement(Hashtable font) {
        boolean b = XmlZipHelper.verbose;
        logger.debug(strings[93]);

        Element fontElement = new Element(strings[97]);
        String type = strings[95];
        if (font.containsKey(strings[60])) {
            String unit =
                    (String) font.get(strings[60]);

            if (unit.equals(strings[75])) {
                type = strings[88];
            }
            if (unit.equals(strings[89])) {
                type = strings[86];
            }
            if (unit.equals(strings[83])) {
                type = strings[97];
            }
            if (unit.equals(strings[87])) {
                type = strings[81];
            }
            if (unit.equals(strings[92])) {
                type = strings[80];
            }

            fontElement.setAttribute(strings[33], type);
            logger.debug(strings[98] + type);
        }

        // The value child is added before its attributes are known, so a font element always has
        // it, even when no size table or matching type fills it.
        XmlZipHelper.putAttribute(font, fontElement, strings[79], strings[79]);
        Element valueElement = new Element(strings[77]);
        fontElement.addContent(valueElement);
        String fid = null;
        if (font.containsKey(strings[58])) {

            fid = (String) font.get(strings[58]);
            // imageId registers the path in imageIds, so writeResources copies the font file; the
            // data attribute holds the generated name, not the source path.
            String assetId = imageId(fid);
            XmlValueConverter.setDataAttribute(valueElement, assetId);
            logger.debug(strings[90] + assetId);
        }
        // A size table takes precedence: its five values, with defaults, go to the value child and
        // the method returns without applying the fixed type-based values below.
        if (font.containsKey(strings[76])) {
            Hashtable fontSize = (Hashtable) font.get(strings[76]);
            XmlZipHelper.putAttributeWithDefault(fontSize, valueElement,
                    strings[85], strings[85], "");
            XmlZipHelper.putAttributeWithDefault(fontSize, valueElement,
                    strings[78], strings[78], "");
            XmlZipHelper.putAttributeWithDefault(fontSize, valueElement,
                    strings[96], strings[82], "");

            XmlZipHelper.putAttributeWithDefault(fontSize, valueElement,
                    strings[91], strings[91], strings[37]);
            XmlZipHelper.putAttributeWithDefault(fontSize, valueElement,
                    strings[94], strings[94], strings[62]);


            if (!b) return fontElement;
        }

        // Without a size table, fonts of type strings[81] or strings[97] get fixed value
        // attributes; every other type gets none.
        if (type.equals(strings[81])) {
            valueElement.setAttribute(strings[85], "");
            valueElement.setAttribute(strings[78], "");
            valueElement.setAttribute(strings[82], "");

            valueElement.setAttribute(strings[91], strings[37]);
            valueElement.setAttribute(strings[94], strings[62]);

            if (!b) {
                return fontElement;
            }
        }

        if (type.equals(strings[97])) {
            valueElement.setAttribute(strings[85], strings[84]);
            valueElement.setAttribute(strings[78], "");
            valueElement.setAttribute(strings[82], "");

            valueElement.setAttribute(strings[91], strings[62]);
            valueElement.setAttribute(strings[94], strings[62]);

        }




        return fontElement;
    }

    /**
     * Each layer gets an offset child and a viewport child, both added in every case, so even a
     * layer with none of these keys has both elements, empty.
     */
    protected Element buildLayerElement(Hashtable layer) {
        logger.debug(strings[257]);

        Element layerElement = new Element(strings[256]);

        Element offsetElement = new Element(strings[254]);
        layerElement.addContent(offsetElement);
        Element viewportElement = new Element(strings[250]);
        layerElement.addContent(viewportElement);


        // Either child may refer to an image; assetId gives it a generated name that
        // writeResources later exports.
        if (layer.containsKey(strings[241])) {
            String assetId = (String) layer.get(strings[241]);
            XmlValueConverter.setDataAttribute(offsetElement, assetId(assetId));
        }
        if (layer.containsKey(strings[246])) {
            String vportId = (String) layer.get(strings[246]);
            XmlValueConverter.setDataAttribute(viewportElement, assetId(vportId));
        }

        // Two tables can each fill the offset child with integer attributes defaulting to 0; the
        // viewport child below is filled the same way from two other tables.
        if (layer.containsKey(strings[252])) {
            logger.debug(strings[254]);
            Hashtable offset = (Hashtable) layer.get(strings[252]);
            XmlZipHelper.putIntAttribute(offset, offsetElement, "", "", 0);
            XmlZipHelper.putIntAttribute(offset, offsetElement, "", "", 0);
        }

        if (layer.containsKey(strings[253])) {
            logger.debug(strings[254]);
            Hashtable offset = (Hashtable) layer.get(strings[253]);
            XmlZipHelper.putIntAttribute(offset, offsetElement, "", strings[249], 0);
            XmlZipHelper.putIntAttribute(offset, offsetElement, "", strings[243], 0);
        }
        if (layer.containsKey(strings[244])) {
            logger.debug(strings[250]);
            Hashtable vport = (Hashtable) layer.get(strings[244]);
            XmlZipHelper.putIntAttribute(vport, viewportElement, "", "", 0);
            XmlZipHelper.putIntAttribute(vport, viewportElement, "", "", 0);
        }


        if (layer.containsKey(strings[255])) {
            logger.debug(strings[250]);
            Hashtable vport = (Hashtable) layer.get(strings[255]);
            XmlZipHelper.putIntAttribute(vport, viewportElement, "", strings[249], 0);
            XmlZipHelper.putIntAttribute(vport, viewportElement, "", strings[243], 0);
        }

        // Float attribute defaulting to 1.0 when the layer has no strings[245] value.
        XmlZipHelper.putFloatAttribute(layer, layerElement, strings[245],
                strings[247], 1.0F);

        XmlZipHelper.putAttributeWithDefault(layer, layerElement, strings[248], strings[242],
                strings[62]);

        // The lock child is added only when the value equals strings[37]; other values, or no key,
        // add nothing.
        if (layer.containsKey(strings[251])) {
            String value = (String) layer.get(strings[251]);
            if (value.equals(strings[37])) {
                logger.debug(strings[97]);
                Element vportLockElement = new Element(strings[97]);
                layerElement.addContent(vportLockElement);
            }
        }

        return layerElement;
    }

    /**
     * The first key found in this fixed order picks the builder, so a table holding several shape
     * keys is built only from the earliest. Two different keys both go to buildFrameElement, and
     * the last two go to builders that return null. strings[22] is copied only when an element was
     * built, so a null result passes straight back to the caller.
     */
    protected Element buildObjectElement(Hashtable object) {
        Element objectElement = null;
        if (object.containsKey(strings[23])) {
            objectElement =
                    buildTextFieldElement((Hashtable) object.get(strings[23]));
        } else if (object.containsKey(strings[17])) {
            objectElement =
                    buildRectElement((Hashtable) object.get(strings[17]));
        } else if (object.containsKey(strings[20])) {
            objectElement =
                    buildEllipseElement((Hashtable) object.get(strings[20]));
        } else if (object.containsKey(strings[25])) {
            objectElement =
                    buildGroupElement((Hashtable) object.get(strings[25]));
        } else if (object.containsKey(strings[21])) {
            objectElement =
                    buildFrameElement((Hashtable) object.get(strings[21]));
        } else if (object.containsKey(strings[24])) {
            objectElement =
                    buildFrameElement((Hashtable) object.get(strings[24]));
        } else if (object.containsKey(strings[2])) {
            objectElement =
                    buildCircleElement((Hashtable) object.get(strings[2]));
        } else if (object.containsKey(strings[18])) {
            objectElement =
                    buildPolygonElement((Hashtable) object.get(strings[18]));
        } else if (object.containsKey(strings[19])) {
            objectElement =
                    buildSkippedElement((Hashtable) object.get(strings[19]));
        } else if (object.containsKey(strings[26])) {
            objectElement =
                    buildOmittedElement((Hashtable) object.get(strings[26]));
        }

        if (objectElement != null) {
            XmlZipHelper.putAttribute(object, objectElement, strings[22], strings[22]);
        }

        return objectElement;
    }


    /**
     * Builds the attributes shared by frames, circles, polygons and sprites; callers rename the
     * element with setName afterwards. Three flags default to strings[37], and a nested label
     * becomes a text child. A transform table supplies translation, two colours and a line
     * thickness, which applyBounds writes with fixed bounds attributes.
     */
    protected Element buildShapeBaseElement(Hashtable shape) {
        Element shapeElement = new Element(strings[195]);
        XmlZipHelper.putAttributeWithDefault(shape, shapeElement,
                strings[196], strings[196], strings[37]);
        XmlZipHelper.putAttributeWithDefault(shape, shapeElement,
                strings[193], strings[193], strings[37]);
        XmlZipHelper.putAttributeWithDefault(shape, shapeElement,
                strings[198], strings[54], strings[37]);
        // This attribute appears only when the stored value equals strings[37]; it is then written
        // as strings[174].
        if (shape.containsKey(strings[194]) &&
                ((String) shape.get(strings[194])).equals(strings[37])) {
            shapeElement.setAttribute(strings[194], strings[174]);
        }

        if (shape.containsKey(strings[34])) {
            Element labelElement = buildTextElement((Hashtable) shape.get(strings[34]));
            shapeElement.addContent(labelElement);
        }

        if (shape.containsKey(strings[200])) {
            Hashtable transform = (Hashtable) shape.get(strings[200]);
            if (transform.containsKey(strings[192])) {
                Hashtable translate = (Hashtable) transform.get(strings[192]);
                XmlZipHelper.putAttributeWithDefault(translate, shapeElement,
                        strings[190], strings[41], strings[199]);
            }

            XmlZipHelper.putColorAttribute(transform, shapeElement,
                    strings[197],
                    strings[61], strings[39]);
            XmlZipHelper.putColorAttribute(transform, shapeElement,
                    strings[201],
                    strings[61], strings[42]);

            // Thickness stays 0 unless the transform holds the nested strings[42] and strings[191]
            // tables; its float is read from strings[6] inside them.
            float thickness = 0.0F;
            if (transform.containsKey(strings[42])) {
                Hashtable outlineColor = (Hashtable) transform.get(strings[42]);
                if (outlineColor.containsKey(strings[191])) {
                    Hashtable lineThickness = (Hashtable) outlineColor.get(strings[191]);
                    thickness = XmlZipHelper.getFloat(lineThickness, strings[6]);
                }
            }

            // applyBounds runs only when a transform exists, so shapes without one get none of the
            // bounds attributes.
            applyBounds(shapeElement, thickness);
        }

        if (shape.containsKey(strings[72])) {
            XmlZipHelper.putColorAttribute(shape, shapeElement,
                    strings[72],
                    strings[61], strings[39]);
        }

        if (shape.containsKey(strings[189])) {
            XmlZipHelper.putColorAttribute(shape, shapeElement,
                    strings[189],
                    strings[61], strings[42]);
        }

        return shapeElement;
    }

    /**
     * Writes the thickness, formatted by XmlZipHelper.formatFloat, together with four attributes
     * whose values do not depend on the shape. buildLabelElement calls it with 0 after replacing a
     * label's colours.
     */
    protected void applyBounds(Element element, float thickness) {
        element.setAttribute(strings[14],
                XmlZipHelper.formatFloat(thickness));
        element.setAttribute(strings[13], strings[11]);
        element.setAttribute(strings[10], strings[12]);
        element.setAttribute(strings[15], "");
        element.setAttribute(strings[16], "");
    }

    /**
     * A sprite is the shape base renamed strings[109], plus an optional script as CDATA and an
     * optional size. A font found on the sprite goes onto currentElement, the scene being built,
     * and not onto the sprite itself.
     */
    protected Element buildSpriteElement(Hashtable object) {
        Element spriteElement = buildShapeBaseElement(object);
        spriteElement.setName(strings[109]);

        if (object.containsKey(strings[60]) || object.containsKey(strings[58])) {
            Element fontElement = buildFontElement(object);
            if (fontElement != null)
                currentElement.addContent(fontElement);
        }

        if (object.containsKey(strings[216])) {
            String script = (String) object.get(strings[216]);
            // CDATA keeps the script text as one block without entity escaping in the written XML.
            spriteElement.addContent(new CDATA(script));
        }

        // A stored width of 0 becomes 300 and a height of 0 becomes 200; once either key is
        // present, both pass through adjustX and adjustY, which add 3. For example, a width of 0
        // and no height gives width 303.0 and height 3.0.
        double width = 0;
        double height = 0;
        boolean hasBounds = false;
        if (object.containsKey(strings[6])) {
            width = XmlZipHelper.getDouble(object, strings[6]);
            if (width == 0) {
                width = 300.0;
            }
            hasBounds = true;
        }
        if (object.containsKey(strings[9])) {
            height = XmlZipHelper.getDouble(object, strings[9]);
            if (height == 0) {
                height = 200.0;
            }
            hasBounds = true;
        }
        if (hasBounds) {
            width = adjustX(width);
            height = adjustY(height);
            spriteElement.setAttribute(strings[6], Double.toString(width));
            spriteElement.setAttribute(strings[9], Double.toString(height));
        }

        return spriteElement;
    }

    /**
     * A text field is a sprite whose strings[205] attribute is set to strings[207], plus optional
     * alignment.
     */
    protected Element buildTextFieldElement(Hashtable textField) {
        boolean b = XmlZipHelper.verbose;
        logger.debug(strings[210]);

        Element textFieldElement = buildSpriteElement(textField);
        textFieldElement.setAttribute(strings[205],
                strings[207]);

        // The alignment value runs through a chain of comparisons; the first match sets alignX or
        // alignY and leaves the block, and values that match nothing keep the defaults
        // strings[169] and strings[174]. Both attributes are written whenever the key is present.
        if (textField.containsKey(strings[202])) {
            String alignmentValue = (String) textField.get(strings[202]);
            String alignX = strings[169];
            String alignY = strings[174];
            match:
            {
                if (alignmentValue.equals("")) {
                    alignY = strings[11];
                    if (!b) break match;
                }
                if (alignmentValue.equals("")) {
                    alignY = strings[174];
                    if (!b) break match;
                }
                if (alignmentValue.equals("")) {
                    alignX = strings[206];
                    if (!b) break match;
                }
                if (alignmentValue.equals("")) {
                    alignX = strings[215];
                    if (!b) break match;
                }
                if (alignmentValue.equals("")) {
                    alignX = strings[214];
                    if (!b) break match;
                }
                if (alignmentValue.equals("")) {
                    alignX = strings[211];
                    if (!b) break match;
                }
                if (alignmentValue.equals("")) {
                    alignX = strings[209];
                    if (!b) break match;
                }
                if (alignmentValue.equals("")) {
                    alignX = strings[213];
                    if (!b) break match;
                }
                if (alignmentValue.equals("")) {
                    alignX = strings[203];
                    if (!b) break match;
                }
                if (alignmentValue.equals("")) {
                    alignX = strings[212];
                }
            }
            textFieldElement.setAttribute(strings[208], alignX);
            textFieldElement.setAttribute(strings[204], alignY);
        }


        return textFieldElement;
    }

    /**
     * A rectangle is a sprite with strings[205] set to strings[218].
     */
    protected Element buildRectElement(Hashtable rect) {
        logger.debug(strings[224]);
        Element rectElement = buildSpriteElement(rect);
        rectElement.setAttribute(strings[205],
                strings[218]);
        return rectElement;
    }

    /**
     * Built the same way as a rectangle and given the same strings[205] value, so the two differ
     * only in their log line.
     */
    protected Element buildEllipseElement(Hashtable ellipse) {
        logger.debug(strings[217]);
        Element ellipseElement = buildSpriteElement(ellipse);
        ellipseElement.setAttribute(strings[205],
                strings[218]);
        return ellipseElement;
    }

    /**
     * A group is built as a plain sprite; no child objects are read from its table.
     */
    protected Element buildGroupElement(Hashtable group) {
        logger.debug(strings[0]);
        return buildSpriteElement(group);
    }

    /**
     * The type number from strings[145] picks the builder: 1 label, 2 image, 3 slider, 4 checkbox.
     * Any other number gives null, and the scene then adds nothing.
     */
    protected Element buildButtonElement(Hashtable button) {
        logger.debug(strings[144]);
        int buttonType = XmlZipHelper.parseInt((String) button.get(strings[145]));
        if (buttonType == 1) {
            return buildLabelElement(button);
        } else if (buttonType == 2) {
            return buildImageElement(button);
        } else if (buttonType == 3) {
            return buildSliderElement(button);
        } else if (buttonType == 4) {
            return buildCheckboxElement(button);
        }
        return null;
    }

    /**
     * Only the first object of the strings[38] Vector is built; its colours are then replaced with
     * fixed gray and black, and its bounds reset to zero thickness. An optional link under
     * strings[44] becomes a text child whose type depends on which of two markers the link
     * contains.
     */
    protected Element buildLabelElement(Hashtable label) {
        Vector v = XmlZipHelper.getVector(label, strings[38]);
        if (v == null) {
            return null;
        }

        // An empty Vector makes elementAt(0) throw ArrayIndexOutOfBoundsException, so a label
        // needs at least one object.
        Hashtable t = (Hashtable) v.elementAt(0);
        Element labelElement = buildObjectElement(t);
        if (labelElement != null) {
            labelElement.setAttribute(strings[41], strings[35]);
            labelElement.setAttribute(strings[39], XmlValueConverter.colorToString(Color.GRAY));
            labelElement.setAttribute(strings[42], XmlValueConverter.colorToString(Color.BLACK));
            applyBounds(labelElement,
                    0.0F);
        }

        String url = (String) label.get(strings[44]);
        if (url != null) {
            url = url.trim();
            String infoType = "";
            match:
            {
                // The search is case-insensitive; on a match, everything from seven characters
                // past the match position is kept. For example, a match at index 0 keeps the link
                // from its eighth character on.
                int index = url.toLowerCase().indexOf(strings[36]);
                if (index != -1) {
                    infoType = strings[45];
                    url = url.substring(index + 7, url.length());
                    if (!XmlZipHelper.verbose) {
                        break match;
                    }
                }
                // Tried only when the first marker was not found; it trims the link by the same
                // seven-character rule.
                index = url.toLowerCase().indexOf(strings[43]);
                if (index != -1) {
                    infoType = strings[46];
                    url = url.substring(index + 7, url.length());
                }
            }

            Element infoElement = new Element(strings[34]);
            infoElement.setAttribute(strings[33], infoType);

            XmlValueConverter.setDataAttribute(infoElement,
                    url);
            infoElement.setAttribute(strings[40], strings[37]);
            labelElement.addContent(infoElement);
        }

        return labelElement;
    }

    /**
     * Needs exactly three objects under strings[38], in order: the graphic, the minimum label and
     * the maximum label; any other count returns null. The two integer attributes, defaulting to 3
     * and 0, are set before that check.
     */
    protected Element buildSliderElement(Hashtable slider) {
        logger.debug(strings[131]);

        Element sliderElement = new Element(strings[138]);
        XmlZipHelper.putIntAttribute(slider, sliderElement,
                strings[136], strings[133], 3);
        XmlZipHelper.putIntAttribute(slider, sliderElement,
                strings[135], strings[130], 0);

        Vector v = XmlZipHelper.getVector(slider, strings[38]);
        if (v == null || v.size() != 3) {
            return null;
        }

        Element minimumGraphicElement = null;
        Hashtable t = (Hashtable) v.elementAt(0);
        minimumGraphicElement = buildObjectElement(t);

        // The graphic is wrapped in a strings[132] child; when it builds to null, no wrapper is
        // added.
        if (minimumGraphicElement != null) {
            Element minimumGraphicsElement =
                    new Element(strings[132]);
            minimumGraphicsElement.addContent(minimumGraphicElement);
            sliderElement.addContent(minimumGraphicsElement);
        }

        Element minimumLabelElement =
                new Element(strings[137]);
        sliderElement.addContent(minimumLabelElement);
        minimumLabelElement.setAttribute(strings[127],
                strings[128]);

        // Each label wrapper gets a value child with fixed attributes and empty data, before the
        // label content itself.
        Element labelValueElement = new Element(strings[34]);
        labelValueElement.setAttribute(strings[33], strings[57]);
        XmlValueConverter.setDataAttribute(labelValueElement, "");
        labelValueElement.setAttribute(strings[126],
                strings[134]);
        labelValueElement.setAttribute(strings[40],
                strings[37]);
        minimumLabelElement.addContent(labelValueElement);

        t = (Hashtable) v.elementAt(1);
        Element minimumLabelContent = buildObjectElement(t);
        if (minimumLabelContent != null) {
            // The label's text is removed and added back as CDATA after
            // XmlZipHelper.highlightWords, so it appears once, in highlighted form.
            String minimumLabel = minimumLabelContent.getText();
            if (minimumLabel != null) {
                minimumLabelContent.setText("");
                minimumLabel = XmlZipHelper.highlightWords(minimumLabel, strings[129]);
                CDATA cdata = new CDATA(minimumLabel);
                minimumLabelContent.addContent(cdata);
            }

            minimumLabelElement.addContent(minimumLabelContent);
        }

        Element maximumLabelElement =
                new Element(strings[125]);
        sliderElement.addContent(maximumLabelElement);
        maximumLabelElement.setAttribute(strings[127],
                strings[128]);

        Element maximumLabelValueElement = new Element(strings[34]);
        maximumLabelValueElement.setAttribute(strings[33],
                strings[57]);
        XmlValueConverter.setDataAttribute(maximumLabelValueElement, "");
        maximumLabelValueElement.setAttribute(strings[126],
                strings[134]);
        maximumLabelValueElement.setAttribute(strings[40],
                strings[37]);
        maximumLabelElement.addContent(maximumLabelValueElement);

        // The third object gets the same treatment as the second, placed under the maximum
        // wrapper.
        t = (Hashtable) v.elementAt(2);
        Element maximumLabelContent = buildObjectElement(t);
        if (maximumLabelContent != null) {
            String maximumLabel = maximumLabelContent.getText();
            if (maximumLabel != null) {
                maximumLabelContent.setText("");
                maximumLabel = XmlZipHelper.highlightWords(maximumLabel, strings[129]);
                CDATA cdata = new CDATA(maximumLabel);
                maximumLabelContent.addContent(cdata);
            }

            maximumLabelElement.addContent(maximumLabelContent);
        }

        return sliderElement;
    }

    /**
     * Reuses the slider structure, so it needs the same three objects, renames the element to
     * strings[108], and adds four attributes with defaults.
     */
    protected Element buildCheckboxElement(Hashtable checkbox) {
        logger.debug(strings[107]);

        Element sliderElement = buildSliderElement(checkbox);
        sliderElement.setName(strings[108]);

        XmlZipHelper.putAttributeWithDefault(checkbox, sliderElement,
                strings[112], strings[112], strings[62]);
        XmlZipHelper.putAttributeWithDefault(checkbox, sliderElement,
                strings[113], strings[106], strings[62]);
        XmlZipHelper.putAttributeWithDefault(checkbox, sliderElement,
                strings[111], strings[111], strings[37]);
        XmlZipHelper.putAttributeWithDefault(checkbox, sliderElement,
                strings[110], strings[109], "");

        return sliderElement;
    }

    /**
     * Only paths starting with strings[142] are handled: they trigger exportImages and look up the
     * path, with backslashes turned into forward slashes, in exportedImages. A path that is not
     * one of the exported names leaves the data attribute unset. Other paths return an empty image
     * element.
     */
    protected Element buildImageElement(Hashtable image) {
        logger.debug(strings[139]);

        Element imageElement = new Element(strings[141]);

        String filepath = (String) image.get(strings[140]);
        if (filepath.startsWith(strings[142])) {
            exportImages();
            String key = filepath.replace('\\', '/');

            String value = (String) exportedImages.get(key);
            if (value != null) {
                XmlValueConverter.setDataAttribute(imageElement, value);
            }



            // The first object under strings[38] becomes an overlay inside a strings[132] wrapper;
            // without that Vector the whole element is dropped by returning null.
            Vector v = XmlZipHelper.getVector(image, strings[38]);
            if (v == null) {
                return null;
            }

            Hashtable t = (Hashtable) v.elementAt(0);
            Element imageOverlayElement = buildObjectElement(t);
            if (imageOverlayElement != null) {
                Element imageOverlayParentElement =
                        new Element(strings[132]);
                imageOverlayParentElement.addContent(imageOverlayElement);
                imageElement.addContent(imageOverlayParentElement);
            }
        }
        return imageElement;
    }

    /**
     * A frame is the shape base renamed strings[21] with width and height as doubles defaulting to
     * 0.0; unlike sprites, frames get no added margin from adjustX or adjustY.
     */
    protected Element buildFrameElement(Hashtable frame) {
        logger.debug(strings[232]);
        Element frameElement = buildShapeBaseElement(frame);
        frameElement.setName(strings[21]);

        XmlZipHelper.putDoubleAttribute(frame, frameElement, strings[6],
                strings[6], 0.0);
        XmlZipHelper.putDoubleAttribute(frame, frameElement, strings[9],
                strings[9], 0.0);

        return frameElement;
    }



    /**
     * Radii are half of the stored width and height, truncated to int: a width of 101 gives 50.
     */
    protected Element buildCircleElement(Hashtable circle) {
        logger.debug(strings[4]);

        Element circleElement = buildShapeBaseElement(circle);
        circleElement.setName(strings[2]);

        double width = XmlZipHelper.getDouble(circle, strings[6]);
        double height = XmlZipHelper.getDouble(circle, strings[9]);

        int xRadius = (int) (width / 2);
        int yRadius = (int) (height / 2);
        circleElement.setAttribute(strings[3], Integer.toString(xRadius));
        circleElement.setAttribute(strings[5], Integer.toString(yRadius));

        // The other two attributes are written with fixed values, whatever the stored data.
        circleElement.setAttribute(strings[8], "");
        circleElement.setAttribute(strings[7], "");

        return circleElement;
    }

    /**
     * Both point lists are needed; if either key is missing the method returns null and the object
     * is dropped.
     */
    protected Element buildPolygonElement(Hashtable polygon) {
        boolean b = XmlZipHelper.verbose;
        logger.debug(strings[100]);
        Element polygonElement = buildShapeBaseElement(polygon);
        polygonElement.setName(strings[18]);

        int polygonXPoints[] = null;
        int polygonYPoints[] = null;

        if (polygon.containsKey(strings[101])) {
            String polygonXPointsValue = (String) polygon.get(strings[101]);
            polygonXPoints = XmlZipHelper.parseIntList(polygonXPointsValue);
        }
        if (polygon.containsKey(strings[102])) {
            String polygonYPointsValue = (String) polygon.get(strings[102]);
            polygonYPoints = XmlZipHelper.parseIntList(polygonYPointsValue);
        }

        if (polygonXPoints == null || polygonYPoints == null) {
            return null;
        }

        // convert coordinates into point string
        StringBuffer pointsValue = new StringBuffer();
        // Points are written as X and Y pairs with single spaces between pairs. The Y list is
        // indexed by the X positions, so it must be at least as long as the X list or
        // ArrayIndexOutOfBoundsException ends the build; extra Y values are ignored.
        int i = 0;
        while (i < polygonXPoints.length) {
            pointsValue.append(polygonXPoints[i]);
            pointsValue.append("").append(polygonYPoints[i]);
            if (b) {
                return polygonElement;
            }
            if (i < polygonXPoints.length - 1)
                pointsValue.append(" ");
            i++;
            if (b) {
                break;
            }
        }

        polygonElement.setAttribute(strings[99], pointsValue.toString());

        return polygonElement;
    }

    /**
     * Logs the object kind and returns null, so buildObjectElement returns null and the scene adds
     * nothing for it.
     */
    protected Element buildSkippedElement(Hashtable object) {
        logger.debug(strings[143]);
        return null;
    }

    /**
     * Same as buildSkippedElement: logged and turned into no element.
     */
    protected Element buildOmittedElement(Hashtable object) {
        logger.debug(strings[231]);
        return null;
    }

    /**
     * Builds the text element attached to a shape.
     */
    protected Element buildTextElement(Hashtable text) {
        logger.debug(strings[266]);

        // Copies the text's type, data and three other values; the data goes through
        // XmlValueConverter.setDataAttribute rather than a plain attribute.
        Element textElement = new Element(strings[34]);
        XmlZipHelper.putAttribute(text, textElement, strings[263], strings[33]);
        if (text.containsKey(strings[261])) {
            XmlValueConverter.setDataAttribute(textElement, (String) text.get(strings[261]));
        }
        XmlZipHelper.putAttribute(text, textElement, strings[40], strings[40]);
        XmlZipHelper.putAttribute(text, textElement, strings[262], strings[262]);

        XmlZipHelper.putAttribute(text, textElement, strings[265], strings[264]);
        return textElement;
    }

    /** write all resources to the designated resource directory */
    protected Element writeResources(File targetDir) {
        boolean b = XmlZipHelper.verbose;
        // build Resource Manifest XML document
        Element resourceMapElement = new Element(strings[123]);

        // write file resources
        String relativeResourceDir = strings[120];
        // Every copied or decoded file goes into one resource subdirectory, and each manifest
        // entry records that relative directory with the file name.
        File resourceDir = new File(targetDir, relativeResourceDir);
        resourceDir.mkdirs();


        Iterator i;
        int index = 0;
        int total = imageIds.size();
        boolean stopped = false;
        i = imageIds.keySet().iterator();

        // First pass: files registered by imageId are copied from the bundle through openEntry. A
        // failed copy is logged and its manifest entry, already added, stays, so the manifest can
        // name a file that was not written.
        while (i.hasNext()) {
            String name = (String) i.next();
            String fileName = (String) imageIds.get(name);
            // write Resource Manifest entry
            Element manifestEntryElement = new Element(strings[116]);
            manifestEntryElement.setAttribute(strings[117], fileName);
            manifestEntryElement.setAttribute(strings[124], relativeResourceDir);
            manifestEntryElement.setAttribute(strings[119], "");
            resourceMapElement.addContent(manifestEntryElement);

            InputStream resourceIn = null;
            File destFile = new File(resourceDir, fileName);
            try {
                resourceIn = openEntry(name);
                File parentDir = destFile.getParentFile();
                boolean dirExists = parentDir.exists();

                if (b) {
                    stopped = true;
                    index = dirExists ? 1 : 0;
                    break;
                }
                if (!dirExists) {
                    // A failed mkdirs is only logged; the copy below then fails and is logged by
                    // the catch.
                    if (!parentDir.mkdirs()) {
                        logger.error(strings[121]
                                + parentDir);
                    }
                }

                FileUtils.copyStreamToFile(resourceIn, destFile);

            }
            catch (Exception e) {
                logger.error(strings[122]
                        + name + strings[118] + destFile, e);
            } finally {
                StreamUtil.closeQuietly(resourceIn);
            }

            // This pass moves progress from 60 to 70: with 5 files, the first reports 60 + 10 *
            // 1/5 = 62. index only counts while a listener is set.
            if (progressListener != null) {
                progressListener.setProgress((int) (60 + 10 * ((index + 1) / (double) total)));
                index++;
                if (progressListener.isPaused()) {
                    return null;
                }
            }
            if (b) {
                break;
            }

        }

        if (!stopped) {
            if (progressListener != null) {
                progressListener.setProgress(70);
                if (progressListener.isPaused()) {
                    return null;
                }
            }
            // The second pass counts again from zero over assetIds.
            total = assetIds.size();
            index = 0;
        }

        // write the image assets
        i = assetIds.keySet().iterator();

        // Asset images are not copied but decoded from imageData and written as PNG, one file per
        // assetIds entry, under the generated name.
        while (i.hasNext()) {
            String name = (String) i.next();
            String destFileName = (String) assetIds.get(name);
            // write Resource Manifest entry
            Element manifestEntryElement = new Element(strings[116]);
            manifestEntryElement.setAttribute(strings[117], destFileName);
            manifestEntryElement.setAttribute(strings[124], relativeResourceDir);
            manifestEntryElement.setAttribute(strings[119], "");
            resourceMapElement.addContent(manifestEntryElement);

            // exportImage catches only IOException, so a key that does not parse as an int ends
            // the whole conversion with an exception.
            exportImage(name, new File(resourceDir, destFileName));

            if (b) {
                break;
            }
            if (progressListener != null) {
                // This pass moves progress from 70 to 80 in the same way as the first pass.
                progressListener.setProgress((int) (70 + 10 * ((index + 1) / (double) total)));
                index++;
                if (progressListener.isPaused()) {
                    return null;
                }
            }
        }




        if (progressListener != null) {
            progressListener.setProgress(80);
            if (progressListener.isPaused()) {
                return null;
            }
        }

        // write entries for the exported built-in images

        if (exportedImages != null) {

            // exportImages already wrote these files; only manifest entries are added, pointing at
            // strings[27] rather than at the resource directory.
            i = exportedImages.keySet().iterator();

            while (i.hasNext()) {

                String name = (String) i.next();

                String descr = (String) exportedImages.get(name);
                Element manifestEntryElement = new Element(strings[116]);
                manifestEntryElement.setAttribute(strings[117], descr);
                manifestEntryElement.setAttribute(strings[124], strings[27]);
                manifestEntryElement.setAttribute(strings[119], "");
                resourceMapElement.addContent(manifestEntryElement);
                if (b) {
                    break;
                }
            }
            // Taken once after the loop, with index and total still from the asset pass: after 2
            // assets it reports 80 + 10 * 3/2 = 95, and the call below then sets 90.
            if (progressListener != null) {
                progressListener.setProgress((int) (80 + 10 * ((index + 1) / (double) total)));
                index++;
                if (progressListener.isPaused()) {
                    return null;
                }
            }
        }

        if (progressListener != null) {
            progressListener.setProgress(90);
            if (progressListener.isPaused()) {
                return null;
            }
        }

        return resourceMapElement;
    }

    /**
     * Keys are paths relative to the bundle directory, as built by extractAssets and by
     * buildFontElement's imageId calls; the caller owns the stream and closes it.
     */
    protected InputStream openEntry(String key) throws Exception {
        File resourceFile = new File(sourceFile, key);
        return new FileInputStream(resourceFile);
    }



    /**
     * Adjusts an imported width.
     */
    protected double adjustX(double width) {
        // Adds a fixed margin of 3.0 to every sprite width; overriding this changes every sprite
        // built afterwards.
        return width + 3.0;
    }

    /**
     * Adjusts an imported height.
     */
    protected double adjustY(double height) {
        // Same fixed margin of 3.0 for sprite heights.
        return height + 3.0;
    }

    /**
     * The name is an assetIds key, parsed as an int to select an image in imageData; the encoder
     * format is strings[28]. Only IOException is caught and logged, so a non-numeric name or a
     * decoding runtime error propagates through writeResources and convert.
     */
    protected void exportImage(String name, File imageFile) {
        logger.debug(strings[188] + name + strings[187] + imageFile);
        try {
            int id = (Integer.parseInt(name));
            BufferedImage image = imageData.decodeImage(id);
            BufferedOutputStream out = new BufferedOutputStream(
                    new FileOutputStream(imageFile));

            ImageCodec.createImageEncoder(
                    strings[28],
                    out,
                    PNGEncodeParam.getDefaultEncodeParam(image)).encode(image);
            out.close();
        } catch (IOException ioe) {
            logger.error(strings[29]
                    + imageFile, ioe);

        }
    }

    /**
     * Copies the stream into a new file; the caller keeps ownership of is and must close it.
     */
    protected void copyStream(File destFile, InputStream is) throws Exception {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(destFile));
        StreamUtil.copy(is, out);
        out.close();
    }

    /**
     * Wraps the element as the root of a new Document; the built trees have no parent, which JDOM
     * requires here. Output uses raw format with indent strings[227] and encoding strings[228],
     * normalised text and no XML declaration.
     */
    protected void writeXml(File xmlFile, Element element) throws Exception {
        Document document = new Document(element);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(xmlFile));
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[227]).setEncoding(strings[228]));
        outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(true));

        outputter.output(document, out);
        out.close();
    }

    /** maps file image id to asset */
    protected String assetId(String id) {
        // Repeated ids return the same generated name, so an image referenced several times is
        // decoded and written once. A new id takes the next number: with nextId at 4 it returns 4
        // followed by strings[30], and nextId becomes 5.
        String assetId = (String) assetIds.get(id);
        if (assetId == null) {
            assetId = Integer.toString(nextId) + strings[30];
            nextId++;

            assetIds.put(id, assetId);
            logger.debug(strings[260] + assetId
                    + strings[225] + id);
        }
        return assetId;
    }

    protected String imageId(String fileName) {
        // Works like assetId but keeps the source file's extension, taken by
        // FileUtils.getExtension and appended after the number, so each file gets a fresh number
        // and its own extension.
        String id = (String) imageIds.get(fileName);
        if (id == null) {
            String suffix = FileUtils.getExtension(fileName);
            id = Integer.toString(nextId) + "" + suffix;
            nextId++;
            logger.debug(strings[226] + id
                    + strings[225] + fileName);
            imageIds.put(fileName, id);
        }

        return id;
    }

    protected String getBlendModeName(int blendMode) {
        // 0, 1 and 2 get their own names; every other value, including negatives, maps to
        // strings[223].
        if (blendMode == 1) {
            return strings[222];
        } else if (blendMode == 2) {
            return strings[221];
        } else if (blendMode == 0) {
            return strings[220];
        }
        return strings[223];
    }

    private static char[] toXorChars(String orig) {
        // Only a one-character input is changed, by XOR with 0x66; empty and longer inputs come
        // back as their unchanged character arrays.
        char chars[] = orig.toCharArray();
        if ((chars.length== 1)) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        // XORs each character in place with a mask picked by its position modulo 5, so the five
        // masks repeat along the string. The result is interned, so equal strings share one
        // instance. The array passed in is overwritten; toXorChars hands over a fresh array from
        // toCharArray.
        int i = 0;
        for (int charsLength = chars.length; charsLength > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 0x3c;
                    break;
                }
                case 1: {
                    mask = 0x45;
                    break;
                }
                case 2: {
                    mask = 0x18;
                    break;
                }
                case 3: {
                    mask = 0x26;
                    break;
                }
                default:
                    mask = 0x66;
            }
            chars[i] = (char)(c ^ mask);
        }

        return new String(chars).intern();
    }
}
