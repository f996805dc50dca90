/*
 * Converts a project stored as a directory into a zip archive of XML files plus copied and decoded
 * resources. The project directory must hold a binary info file: a version byte, a header length,
 * a deflate-compressed header parsed by TaggedTextCodec into nested Hashtables, and then trailing
 * bytes that ChunkReader reads images from. convert drives the whole run: it reads the header,
 * registers the raw resource files, turns the main table into a page element tree with the build
 * methods, exports resources, writes three XML files into a cache work directory and zips that
 * directory into the target. The build methods share per-run state: the name maps, the shared id
 * counter and the current widget element. They must run after collectFiles and before
 * exportResources, which reads the maps they fill.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.Graphics;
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
 * Every conversion field is an instance field that convert resets. One instance can be reused for
 * conversions that run one after another, but two conversions running at once on the same instance
 * would overwrite each other's maps, counter and work directory.
 */
public class ProjectImporter implements FileHandler, ProjectInfo {

    protected static final boolean DEBUG_ENABLED = false;

    /**
     * Display title loaded once from QResourceManager in the static block. getTitle returns it for
     * every file, whatever file is given.
     */
    private static final String title;

    private static Logger log;

    /**
     * describe compares the first byte of the info file with this value through getVersion, so a
     * subclass can accept a different header byte by overriding getVersion.
     */
    protected static final int HEADER_VERSION = 2;

    /**
     * Progress sink for the current conversion. It may be null, and every use below is guarded.
     * isPaused is read as a cancel request, and a true result makes the current step return early.
     */
    protected Task progress;

    /**
     * sourceFile is the project directory that relative resource paths are resolved against.
     * targetFile is the zip that convert writes.
     */
    protected File sourceFile;
    protected File targetFile;
    /**
     * Per-conversion scratch directory under the system cache dir. Its contents are what gets
     * zipped.
     */
    protected File workDir;
    protected File baseDir;

    protected boolean dirty;
    /**
     * Maps a source-relative resource path to a numbered output name. collectFiles and buildStyle
     * fill it, and exportResources copies each entry's file.
     */
    protected HashMap<String, String> fileNameMap;
    /**
     * Maps an image id from the header tables to a numbered output name. exportResources decodes
     * each key from imageSource.
     */
    protected HashMap<String, String> imageIdMap;
    /**
     * Maps a built-in image resource path to the file name written by exportImages. It stays null
     * until the first buildImage call that needs it, and convert sets it back to null for each
     * run.
     */
    protected HashMap<String, String> imageNames;
    /**
     * Single counter shared by getImageId and getFileName, so image and file names come from one
     * sequence that starts at 1 for each conversion.
     */
    protected int nextId;

    /**
     * Reader over the bytes that follow the compressed header. writeImage decodes images from it
     * by numeric id.
     */
    protected ChunkReader imageSource;
    /**
     * Widget element being built by buildWidget. buildNamedElement adds style children to this
     * element rather than to the control it is building.
     */
    protected Element currentWidget;

    /**
     * Lookup table of text values addressed by index throughout the class. Each entry is produced
     * at class initialization by passing its literal through prepareChars and then decodeString.
     */
    private static final String[] strings = {decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars(""))};

    static {
        // Java runs static initializers in textual order, so strings is filled before this block
        // runs, while title and log stay null until the block finishes.
        title = QResourceManager.getInstance()
                .getString(decodeString(prepareChars("")));
        log = LoggerFactory.getLogger(decodeString(prepareChars("")));
    }

    /**
     * Used in log messages and as the prefix of the work directory name.
     */
    public String getFormatName() {
        return strings[239];
    }

    protected int getVersion() {
        return HEADER_VERSION;
    }

    /**
     * Reports whether a path looks like a project of this format by reading only the first byte of
     * its info file. Any failure, such as a missing info file, an empty file or a read error, is
     * swallowed, and an unchecked DocumentInfo comes back.
     */
    public DocumentInfo describe(File file) {
        DocumentInfo inspection = new DocumentInfo(file, this);
        DataInputStream in = null;
        try {
            in = openStream(file);
            // A match sets the checked flag together with the label, hint, visibility and tooltip.
            // On a mismatch the DocumentInfo keeps whatever defaults its constructor set.
            if (in.readByte() == getVersion()) {
                inspection.setChecked(true);
                inspection.setLabel(getTitle(file));
                inspection.setHint(getCategory(file));
                inspection.setHidden(false);
                inspection.setTooltip(strings[186]);
            }
        } catch (Exception e) {
            // not a readable project of this type
        } finally {
            // Runs on success and on failure. The stream can still be null here if openStream
            // threw.
            closeQuietly(in);
        }
        // Logged for every file inspected, whether or not it matched.
        log.debug(getFormatName() + strings[188]
                + inspection.isChecked() + strings[187] + file.getPath());
        return inspection;
    }

    protected String getTitle(File file) {
        return title;
    }

    protected String getCategory(File file) {
        return strings[66];
    }

    /**
     * Always false, whatever describe has found.
     */
    public boolean isSupported() {
        return false;
    }

    /**
     * The project argument is treated as a directory: the info file is the child path made of
     * strings[41], the platform separator and strings[48]. The buffering matters because convert
     * reads the header one byte at a time.
     */
    protected DataInputStream openStream(File file) throws Exception {
        File infoFile = new File(file, strings[41]
                + File.separator + strings[48]);
        return new DataInputStream(new BufferedInputStream(
                new FileInputStream(infoFile)));
    }

    /**
     * Exists so subclasses can change how the info stream is closed. It accepts the null that
     * describe may pass.
     */
    protected void closeQuietly(DataInputStream in) {
        StreamUtils.closeQuietly(in);
    }

    public void setBaseDir(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Runs one full import. Progress is reported as percentages on a 0 to 100 range, and after
     * each stage a cancel request makes the method return without writing the zip. Exceptions from
     * reading, parsing or writing propagate to the caller. On every exit path the finally block
     * closes the streams and stops the task.
     */
    public void convert(File sourceFile, File targetFile, Task task) throws Exception {
        log.info(strings[247] + getFormatName() + strings[249]
                + sourceFile.getName() + strings[166] + targetFile.getName());
        // Stored in a field so that buildPage and exportResources can report progress inside their
        // loops.
        progress = task;
        if (progress != null) {
            progress.setRange(0, 100);
        }

        this.sourceFile = sourceFile;
        this.targetFile = targetFile;

        // Per-run state is reset before anything else runs, so names and numbers from an earlier
        // conversion on this instance never leak into this one.
        dirty = false;
        fileNameMap = new HashMap<String, String>();
        imageIdMap = new HashMap<String, String>();
        imageNames = null;
        nextId = 1;

        DataInputStream in = null;
        InflaterInputStream xin = null;
        try {
            in = openStream(sourceFile);
            // The version byte is not checked here; convert relies on describe having accepted the
            // file.
            in.readByte();
            // Total header size as a big-endian int written by DataInputStream. For example, 105
            // means 100 compressed bytes follow. A value below 5 makes the array allocation throw
            // NegativeArraySizeException.
            int length = in.readInt();
            byte[] bytes;

            // the header length includes the five bytes already read
            bytes = new byte[length - 5];
            // Reads the compressed header one byte at a time into its buffer. The stream stays
            // positioned right after the header, where the image data begins.
            for (int i = 0; i < length - 5; i++) {
                in.read(bytes, i, 1);
            }
            // Same checkpoint pattern after each stage: report a fixed percentage, then stop early
            // if the task reports it is paused.
            if (progress != null) {
                progress.setProgress(10);
                boolean cancelled = progress.isPaused();
                if (cancelled) {
                    return;
                }
            }

            // The zip writer needs the target's parent directory to exist.
            File parentFile = targetFile.getParentFile();
            if ( !parentFile.exists()) {
                parentFile.mkdirs();
            }

            // The work directory name combines the format name, strings[250] and the target's base
            // name. Converting to two targets with the same base name therefore reuses one
            // directory.
            File cacheFile = com.lorrodor.shasta.util.QSystemUtilities.getCacheDir();
            workDir = new File(cacheFile, getFormatName() + strings[250]
                    + FileUtils.getBaseName(targetFile));
            // Existing contents are cleared so files from an earlier run are not zipped into this
            // target.
            if (workDir.exists()) {
                FileUtils.deleteContents(workDir);
            } else {
                workDir.mkdirs();
            }
            log.debug(strings[253] + workDir);

            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            xin = new InflaterInputStream(bis);

            // The compressed header is inflated from the in-memory buffer and parsed into a
            // Hashtable tree. The key strings[252] later selects the page table from it.
            xin = new InflaterInputStream(
                    new ByteArrayInputStream(bytes));
            TaggedTextCodec codec = new TaggedTextCodec();
            Hashtable result = codec.read(xin);
            if (progress != null) {
                progress.setProgress(20);
                boolean cancelled = progress.isPaused();
                if (cancelled) {
                    return;
                }
            }

            // Everything after the header is copied into memory so that images can be decoded by
            // id later, in any order.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copyStream(in, out);
            imageSource = new ChunkReader(out.toByteArray());
            // Must run before buildPage so that raw project files get the lowest numbers from the
            // shared counter, and so that exportResources later finds them in fileNameMap.
            collectFiles();

            if (progress != null) {
                progress.setProgress(30);
                boolean cancelled = progress.isPaused();
                if (cancelled) {
                    return;
                }
            }

            // Nested values reached from here are Hashtables, Vectors and Strings, and the build
            // methods cast them to those types without checks.
            Hashtable main = (Hashtable) result.get(strings[252]);
            // buildPage reports 30 to 60 percent itself. It returns null when cancelled, and the
            // check below then returns before that null is used.
            Element page = buildPage(main);
            if (progress != null) {
                progress.setProgress(60);
                boolean cancelled = progress.isPaused();
                if (cancelled) {
                    return;
                }
            }

            // Must come after buildPage, because building the page is what fills imageIdMap and
            // imageNames and adds to fileNameMap. It reports 60 to 90 percent and returns null
            // when cancelled.
            Element resourceList = exportResources(workDir);
            if (progress != null) {
                progress.setProgress(90);
                boolean cancelled = progress.isPaused();
                if (cancelled) {
                    return;
                }
            }

            // The three XML files are written into the work directory under fixed names: a default
            // info document, the page tree and the resource list.
            File infoFile = new File(workDir, strings[194]);
            writeXml(infoFile, createDefaultElement());
            File pageFile = new File(workDir, strings[248]);
            writeXml(pageFile, page);
            File resourceFile = new File(workDir, strings[161]);
            writeXml(resourceFile, resourceList);

            if (progress != null) {
                progress.setProgress(95);
                boolean cancelled = progress.isPaused();
                if (cancelled) {
                    return;
                }
            }

            // Packs the entire work directory into the target file. The third argument is passed
            // as null.
            XmlZipUtils.zipDirectory(targetFile, workDir, null);

            if (progress != null) {
                progress.setProgress(100);
            }

            // Asks the JVM to remove the work directory when it exits; nothing is deleted at this
            // point.
            workDir.deleteOnExit();
        } finally {
            // Also reached after an early cancel return or an exception, so the task is always
            // stopped and both streams are closed.
            closeQuietly(in);
            StreamUtils.closeQuietly(xin);
            if (progress != null) {
                progress.stop();
            }
        }

        log.info(strings[251]);
    }

    /**
     * Registers every regular file in two fixed subdirectories of the project. Each file is keyed
     * by its path relative to the project directory, joined with the platform separator, which is
     * the form openResource expects. Subdirectories are skipped and missing directories are
     * ignored.
     */
    protected void collectFiles() {
        File catDir = new File(sourceFile, strings[41]
                + File.separator + strings[40]);
        if (catDir.exists()) {
            File[] files = catDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File infoFile = files[i];
                if (infoFile.isFile()) {
                    String key = strings[41]
                            + File.separator + strings[40] + File.separator
                            + infoFile.getName();
                    // The returned name is discarded; the call is made only so the file gets an
                    // entry and a number in fileNameMap.
                    getFileName(key);
                }
            }
        }

        catDir = new File(sourceFile, strings[41]
                + File.separator + strings[42]);
        if (catDir.exists()) {
            File[] files = catDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String key = strings[41]
                            + File.separator + strings[42]
                            + File.separator + files[i].getName();
                    getFileName(key);
                }
            }
        }
    }

    /**
     * Writes the built-in images from QResourceManager as image files into a subdirectory of the
     * work directory, at most once per conversion.
     */
    protected void exportImages() {
        // imageNames doubles as the done flag: a non-null map means the export has already run in
        // this conversion.
        if (imageNames != null) {
            return;
        }
        imageNames = new HashMap<String, String>();
        File imageDir = new File(workDir, strings[162]);
        if ( !imageDir.exists()) {
            imageDir.mkdirs();
        }

        // Probes the resource paths strings[245] followed by 1 through 7. A path for which the
        // resource manager returns no icon is skipped.
        for (int i = 1; i < 8; i++) {
            String path = strings[245] + i;
            QResourceManager resMgr = QResourceManager.getInstance();
            ImageIcon icon = resMgr.getImage(path);
            if (icon != null) {
                int width = icon.getIconWidth();
                int height = icon.getIconHeight();
                // The icon is drawn onto an ARGB buffer because the encoder needs a RenderedImage
                // and icon images may keep their alpha.
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics g = image.createGraphics();
                g.drawImage(icon.getImage(), 0, 0, null);
                String fileName = strings[246] + i + strings[198];
                File outFile = new File(imageDir, fileName);
                outFile.getParentFile().mkdirs();
                // A write failure is logged and that image is left out, so imageNames only lists
                // files that were encoded without an IOException.
                try {
                    OutputStream out = new BufferedOutputStream(
                            new FileOutputStream(outFile));
                    ImageEncoder encoder = ImageCodec.createImageEncoder(
                            strings[19], out, PNGEncodeParam.getDefaultEncodeParam(image));
                    encoder.encode(image);
                } catch (IOException e) {
                    log.error(strings[17] + outFile, e);
                    continue;
                }
                // Keyed by the resource path, which is the form buildImage looks up after turning
                // backslashes into slashes.
                imageNames.put(path, fileName);
            }
        }
    }

    /**
     * Builds the fixed info document: a root holding one section child with two constant
     * attributes.
     */
    protected Element createDefaultElement() {
        Element info = new Element(strings[194]);
        Element section = new Element(strings[196]);
        info.addContent(section);
        section.setAttribute(strings[153], strings[195]);
        section.setAttribute(strings[84], strings[197]);
        return info;
    }

    /**
     * Turns the top-level page table into the page element. Attributes are copied from main
     * through the XmlZipUtils helpers, which receive the table, the target element and two names,
     * plus a default for the typed forms. Child elements for guides, real-time text and display
     * follow, and then one element per widget.
     */
    protected Element buildPage(Hashtable<?, ?> main) {
        log.debug(strings[74]);
        Element page = new Element(strings[96]);
        page.setAttribute(strings[84], "");

        XmlZipUtils.putAttribute(main, page, strings[95], strings[90]);
        XmlZipUtils.putIntAttribute(main, page, strings[61],
                strings[61], 0);
        XmlZipUtils.putIntAttribute(main, page, strings[60],
                strings[60], 0);
        XmlZipUtils.putSuffixedAttribute(main, page, strings[99],
                strings[99]);
        XmlZipUtils.putSuffixedAttribute(main, page, strings[108],
                strings[108]);
        XmlZipUtils.putDoubleAttribute(main, page, strings[82],
                strings[82], Defaults.defaultValue);

        // Numeric alignment, defaulting to 1 when absent, is mapped to a name by getAlignmentName.
        int align = XmlZipUtils.getIntValue(main, strings[101], 1);
        page.setAttribute(strings[73],
                getAlignmentName(align));

        // Visibility code: 1, also the default, maps to strings[24], 2 maps to strings[75], and
        // any other number maps to strings[36].
        int visibility = XmlZipUtils.getIntValue(main, strings[77], 1);
        String value;
        if (visibility == 1) {
            value = strings[24];
        } else if (visibility == 2) {
            value = strings[75];
        } else {
            value = strings[36];
        }
        page.setAttribute(strings[79], value);

        XmlZipUtils.putAttributeOrDefault(main, page, strings[80],
                strings[88], strings[93]);
        XmlZipUtils.putAttribute(main, page, strings[71], strings[71]);
        XmlZipUtils.putDateAttribute(main, page, strings[78], strings[70]);
        XmlZipUtils.putDateAttribute(main, page, strings[105], strings[69]);
        XmlZipUtils.putAttribute(main, page, strings[109], strings[91]);

        Element guides = new Element(strings[97]);
        page.addContent(guides);
        XmlZipUtils.putAttribute(main, guides, strings[72], strings[84]);
        XmlZipUtils.putAttribute(main, guides, strings[83], strings[98]);

        Element realTime = new Element(strings[107]);
        page.addContent(realTime);
        // Raw text content, added only when the key is present. A non-String value here would fail
        // the cast.
        if (main.containsKey(strings[85])) {
            realTime.addContent((String) main.get(strings[85]));
        }

        Element display = new Element(strings[103]);
        page.addContent(display);
        XmlZipUtils.putAttribute(main, display, strings[102], strings[86]);
        XmlZipUtils.putAttribute(main, display, strings[102], strings[86]);
        XmlZipUtils.putAttribute(main, display, strings[76],
                strings[87]);
        XmlZipUtils.putAttribute(main, display, strings[89],
                strings[94]);
        XmlZipUtils.putAttribute(main, display, strings[106],
                strings[100]);
        XmlZipUtils.putAttribute(main, display, strings[104],
                strings[92]);

        // Widgets are built in Vector order, so document order matches the source order.
        Vector widgets = XmlZipUtils.getVectorValue(main, strings[81]);
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++) {
                Hashtable widget = (Hashtable) widgets.elementAt(i);
                Element ele = buildWidget(widget);
                page.addContent(ele);
                // Cancelling inside the loop returns null and drops the partly built page.
                if (progress != null) {
                    boolean cancelled = progress.isPaused();
                    if (cancelled) {
                        return null;
                    }
                    double base = 30.0;
                    double scale = 30.0;
                    double size = widgets.size();
                    // Spreads this stage over 30 to 60 percent. With 4 widgets the values are 37,
                    // 45, 52 and 60, since 30 + 30 × 1/4 = 37.5 is truncated to 37.
                    double amount = base + scale * ((i + 1) / size);
                    int percent = (int) (amount);
                    progress.setProgress(percent);
                }
            }
        }

        return page;
    }

    /**
     * Builds one widget element: its attributes, an optional style, an optional interaction child,
     * layout children, and then child elements for each point-cut category.
     */
    protected Element buildWidget(Hashtable<?, ?> widget) {
        log.debug(strings[147]);
        Element content = new Element(strings[152]);
        // Set first so that any buildNamedElement call reached from the children below attaches
        // styles to this widget.
        currentWidget = content;

        XmlZipUtils.putAttribute(widget, content,
                strings[153], strings[153]);
        // The extra attribute is written only when the value equals strings[93] exactly.
        if (widget.containsKey(strings[156])
                && ((String) widget.get(strings[156])).equals(strings[93])) {
            content.setAttribute(strings[143],
                    strings[149]);
        }

        // Numeric values are scaled by 25 and given the suffix strings[140]; for example "4"
        // becomes "100" followed by that suffix. A value that fails to parse as a long gets the
        // fixed fallback strings[142] instead of failing the import.
        if (widget.containsKey(strings[138])) {
            try {
                String points = (String) widget.get(strings[138]);
                long timeMs = new Long(points).longValue() * 25L;
                String converted = Long.toString(timeMs) + strings[140];
                content.setAttribute(strings[138], converted);
            } catch (Exception e) {
                String value = strings[142];
                content.setAttribute(strings[138], value);
            }
        }

        // Style keys may sit directly on the widget, checked first, or in a nested table under
        // strings[133]. Only one of the two sources is used.
        if (widget.containsKey(strings[65])
                || widget.containsKey(strings[63])) {
            Element style = buildStyle(widget);
            if (style != null) {
                content.addContent(style);
            }
        } else if (widget.containsKey(strings[133])) {
            Element style = buildStyle((Hashtable) widget.get(strings[133]));
            if (style != null) {
                content.addContent(style);
            }
        }

        if (widget.containsKey(strings[158])) {
            Hashtable style = (Hashtable) widget.get(strings[158]);
            XmlZipUtils.putColorAttribute(style, content,
                    strings[134], strings[144], strings[145]);
        }

        // An interaction child is added whenever the hints table exists. Its data attribute is the
        // numbered image name for the strings[139] entry, registered through getImageId.
        Hashtable styleHints = (Hashtable) widget.get(strings[136]);
        if (styleHints != null) {
            Element interaction = new Element(strings[4]);
            content.addContent(interaction);
            XmlValueConverter.setDataAttribute(interaction,
                    getImageId((String) styleHints.get(strings[139])));
            interaction.setAttribute(strings[155],
                    strings[146]);
            // Missing entries in the nested table count as empty strings. The options attribute is
            // written only when at least one of the two values is non-empty.
            if (styleHints.containsKey(strings[151])) {
                Hashtable ssr = (Hashtable) styleHints.get(strings[151]);
                String file = (String) ssr.get("");
                String gen = (String) ssr.get("");
                if (file == null) {
                    file = "";
                }
                if (gen == null) {
                    gen = "";
                }
                if ( !file.equals("") || !gen.equals("")) {
                    String options = strings[141] + file
                            + "" + gen + "";
                    interaction.setAttribute(strings[8], options);
                }
            }
        }

        // Every handle table becomes one layout element, in Vector order.
        Vector handles = XmlZipUtils.getVectorValue(widget, strings[150]);
        if (handles != null) {
            for (int i = 0; i < handles.size(); i++) {
                Hashtable handle = (Hashtable) handles.get(i);
                content.addContent(buildLayout(handle));
            }
        }

        // Categories are visited in Hashtable enumeration order, which does not follow insertion
        // order, so the order of category groups among the children can differ from the source.
        // Within one category, Vector order is kept.
        if (widget.containsKey(strings[148])) {
            Hashtable pointCuts = (Hashtable) widget.get(strings[148]);
            Enumeration keys = pointCuts.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Vector cuts = XmlZipUtils.getVectorValue(pointCuts, key);
                if (cuts != null) {
                    for (int i = 0; i < cuts.size(); i++) {
                        Object pointCut = cuts.get(i);
                        Element ele = null;
                        // Maps each category key to its builder. A key that matches none of them
                        // is ignored.
                        if (key.equals(strings[13])) {
                            ele = buildControl((Hashtable) pointCut);
                        } else if (key.equals(strings[137])) {
                            ele = buildByKind((Hashtable) pointCut);
                        } else if (key.equals(strings[157])) {
                            ele = buildTabs((Hashtable) pointCut);
                        } else if (key.equals(strings[135])) {
                            ele = buildScrollable((Hashtable) pointCut);
                        } else if (key.equals(strings[154])) {
                            ele = buildImage((Hashtable) pointCut);
                        }
                        // Builders return null for unsupported or incomplete entries, and those
                        // entries are dropped without a trace.
                        if (ele != null) {
                            content.addContent(ele);
                        }
                    }
                }
            }
        }

        return content;
    }

    /**
     * Builds a style element from a table that may be the widget itself or a nested style table.
     * It carries an alignment attribute when the type key is present and always has a border child
     * whose attributes come from a border table or from presets.
     */
    protected Element buildStyle(Hashtable<?, ?> widget) {
        log.debug(strings[226]);
        Element style = new Element(strings[121]);

        // Default used for the preset choice below even when the type key is absent. In that case
        // no alignment attribute is written.
        String alignment = strings[228];
        // The checks are independent ifs, not an else chain. If several of the compared values
        // happen to be equal, the last matching one wins.
        if (widget.containsKey(strings[65])) {
            String type = (String) widget.get(strings[65]);
            if (type.equals(strings[233])) {
                alignment = strings[236];
            }
            if (type.equals(strings[231])) {
                alignment = strings[218];
            }
            if (type.equals(strings[223])) {
                alignment = strings[121];
            }
            if (type.equals(strings[235])) {
                alignment = strings[217];
            }
            if (type.equals(strings[221])) {
                alignment = strings[230];
            }
            style.setAttribute(strings[50], alignment);
            String message = strings[219];
            log.debug(message + alignment);
        }

        XmlZipUtils.putAttribute(widget, style,
                strings[215], strings[215]);

        Element border = new Element(strings[234]);
        style.addContent(border);

        // A background file reference is registered through getFileName, so it is copied by
        // exportResources. The border's data attribute gets the numbered name.
        if (widget.containsKey(strings[63])) {
            String fileName = (String) widget.get(strings[63]);
            String bgFileId = getFileName(fileName);
            XmlValueConverter.setDataAttribute(border, bgFileId);
            log.debug(strings[224]
                    + bgFileId);
        }

        // An explicit border table takes precedence over the presets. Each of its attributes falls
        // back to its own default.
        if (widget.containsKey(strings[232])) {
            Hashtable table = (Hashtable) widget.get(strings[232]);
            XmlZipUtils.putAttributeOrDefault(table, border,
                    strings[229], strings[229], "");
            XmlZipUtils.putAttributeOrDefault(table, border,
                    strings[227], strings[227], "");
            XmlZipUtils.putAttributeOrDefault(table, border,
                    strings[237], strings[222], "");
            XmlZipUtils.putAttributeOrDefault(table, border,
                    strings[225], strings[225], strings[130]);
            XmlZipUtils.putAttributeOrDefault(table, border,
                    strings[220], strings[220], strings[93]);
        } else if (alignment.equals(strings[217])) {
            // Preset border used when there is no border table and the resolved alignment is
            // strings[217].
            border.setAttribute(strings[229],
                    "");
            border.setAttribute(strings[227],
                    "");
            border.setAttribute(strings[222],
                    "");
            border.setAttribute(strings[225],
                    strings[130]);
            border.setAttribute(strings[220],
                    strings[93]);
        } else if (alignment.equals(strings[121])) {
            // Second preset, used for the strings[121] alignment. It differs from the first in two
            // of the five values.
            border.setAttribute(strings[229],
                    strings[216]);
            border.setAttribute(strings[227],
                    "");
            border.setAttribute(strings[222],
                    "");
            border.setAttribute(strings[225],
                    strings[93]);
            border.setAttribute(strings[220],
                    strings[93]);
        }

        return style;
    }

    /**
     * Builds a layout element with size and margin children. Two file references become image ids
     * through getImageId, and four optional sub-tables fill integer attributes on those children.
     */
    protected Element buildLayout(Hashtable<?, ?> layout) {
        log.debug(strings[125]);
        Element dv = new Element(strings[118]);
        Element size = new Element(strings[123]);
        dv.addContent(size);
        Element margins = new Element(strings[120]);
        dv.addContent(margins);

        // These references go through getImageId, not getFileName, so they are written by decoding
        // image data from imageSource instead of by copying files.
        if (layout.containsKey(strings[132])) {
            String bgFile = (String) layout.get(strings[132]);
            XmlValueConverter.setDataAttribute(size, getImageId(bgFile));
        }

        if (layout.containsKey(strings[129])) {
            String bgFile = (String) layout.get(strings[129]);
            XmlValueConverter.setDataAttribute(margins, getImageId(bgFile));
        }

        if (layout.containsKey(strings[128])) {
            log.debug(strings[123]);
            Hashtable minSize = (Hashtable) layout.get(strings[128]);

            XmlZipUtils.putIntAttribute(minSize, size,
                    "", "", 0);
            XmlZipUtils.putIntAttribute(minSize, size,
                    "", "", 0);
        }

        if (layout.containsKey(strings[124])) {
            log.debug(strings[123]);
            Hashtable prefSize = (Hashtable) layout.get(strings[124]);
            XmlZipUtils.putIntAttribute(prefSize, size,
                    "", strings[119], 0);
            XmlZipUtils.putIntAttribute(prefSize, size,
                    "", strings[127], 0);
        }

        if (layout.containsKey(strings[115])) {
            log.debug(strings[120]);
            Hashtable left = (Hashtable) layout.get(strings[115]);
            XmlZipUtils.putIntAttribute(left, margins,
                    "", "", 0);
            XmlZipUtils.putIntAttribute(left, margins,
                    "", "", 0);
        }

        if (layout.containsKey(strings[114])) {
            log.debug(strings[120]);
            Hashtable right = (Hashtable) layout.get(strings[114]);
            XmlZipUtils.putIntAttribute(right, margins,
                    "", strings[119], 0);
            XmlZipUtils.putIntAttribute(right, margins,
                    "", strings[127], 0);
        }

        // The scale factor defaults to 1.0 when absent.
        XmlZipUtils.putFloatAttribute(layout, dv,
                strings[116], strings[131], 1.0F);
        XmlZipUtils.putAttributeOrDefault(layout, dv,
                strings[122], strings[126], strings[93]);

        // The extra child is added only when the flag equals strings[130].
        if (layout.containsKey(strings[117])
                && ((String) layout.get(strings[117])).equals(strings[130])) {
            log.debug(strings[121]);
            Element infinityHeight = new Element(strings[121]);
            dv.addContent(infinityHeight);
        }

        return dv;
    }

    /**
     * Dispatches on which key the control table contains. The first key found in this fixed order
     * wins, and the nested table under that key is passed to the builder. The keys strings[0] and
     * strings[2] both lead to buildSizedElement, and the keys strings[4] and strings[10] always
     * produce null.
     */
    protected Element buildControl(Hashtable<?, ?> widget) {
        Element content = null;
        if (widget.containsKey(strings[6])) {
            content = buildTextField((Hashtable) widget.get(strings[6]));
        } else if (widget.containsKey(strings[5])) {
            content = buildPanel((Hashtable) widget.get(strings[5]));
        } else if (widget.containsKey(strings[1])) {
            content = buildSeparator(
                    (Hashtable) widget.get(strings[1]));
        } else if (widget.containsKey(strings[9])) {
            content = buildGroup(
                    (Hashtable) widget.get(strings[9]));
        } else if (widget.containsKey(strings[2])) {
            content = buildSizedElement(
                    (Hashtable) widget.get(strings[2]));
        } else if (widget.containsKey(strings[0])) {
            content = buildSizedElement(
                    (Hashtable) widget.get(strings[0]));
        } else if (widget.containsKey(strings[7])) {
            content = buildCircle(
                    (Hashtable) widget.get(strings[7]));
        } else if (widget.containsKey(strings[3])) {
            content = buildPolygon(
                    (Hashtable) widget.get(strings[3]));
        } else if (widget.containsKey(strings[4])) {
            content = buildIgnored((Hashtable) widget.get(strings[4]));
        } else if (widget.containsKey(strings[10])) {
            content = buildSkipped((Hashtable) widget.get(strings[10]));
        }

        // The strings[8] attribute is read from the outer table, not the nested one, and is copied
        // onto whichever element was built.
        if (content != null) {
            XmlZipUtils.putAttribute(widget, content, strings[8],
                    strings[8]);
        }

        return content;
    }

    /**
     * Common base for drawn controls: three attributes that default to strings[130], an optional
     * text-style child, colour attributes and the standard style attributes from applyStyle.
     * Callers rename the element afterwards.
     */
    protected Element buildBaseElement(Hashtable<?, ?> widget) {
        Element content = new Element(strings[213]);
        XmlZipUtils.putAttributeOrDefault(widget, content, strings[212],
                strings[212], strings[130]);
        XmlZipUtils.putAttributeOrDefault(widget, content, strings[211],
                strings[211], strings[130]);
        XmlZipUtils.putAttributeOrDefault(widget, content, strings[207],
                strings[143], strings[130]);

        // The value strings[130] is rewritten to strings[24]; any other value is not written at
        // all.
        if (widget.containsKey(strings[208])
                && ((String) widget.get(strings[208])).equals(strings[130])) {
            content.setAttribute(strings[208], strings[24]);
        }

        if (widget.containsKey(strings[52])) {
            Hashtable style = (Hashtable) widget.get(strings[52]);
            content.addContent(buildTextStyle(style));
        }

        if (widget.containsKey(strings[201])) {
            Hashtable styles = (Hashtable) widget.get(strings[201]);
            if (styles.containsKey(strings[204])) {
                Hashtable paint = (Hashtable) styles.get(strings[204]);
                XmlZipUtils.putAttributeOrDefault(paint,
                        content, strings[214], strings[202],
                        strings[197]);
            }
            XmlZipUtils.putColorAttribute(styles, content, strings[210],
                    strings[144], strings[145]);
            XmlZipUtils.putColorAttribute(styles, content, strings[205],
                    strings[144], strings[209]);
            // Alpha defaults to 0.0 and is taken from a nested table only when both the foreground
            // table and its strings[203] entry exist.
            float alpha = 0.0F;
            if (styles.containsKey(strings[209])) {
                Hashtable foreground = (Hashtable) styles.get(strings[209]);
                if (foreground.containsKey(strings[203])) {
                    alpha = XmlZipUtils.getFloatValue(
                            (Hashtable) foreground.get(strings[203]), strings[61]);
                }
            }

            // Called only when the styles table is present, so elements without one get none of
            // the applyStyle attributes.
            applyStyle(content, alpha);
        }

        // Colour keys directly on the widget are applied after the styles table, so they take
        // effect after any colour written from that table.
        if (widget.containsKey(strings[134])) {
            XmlZipUtils.putColorAttribute(widget, content, strings[134],
                    strings[144], strings[145]);
        }

        if (widget.containsKey(strings[206])) {
            XmlZipUtils.putColorAttribute(widget, content, strings[206],
                    strings[144], strings[209]);
        }

        return content;
    }

    /**
     * Writes the formatted alpha together with four fixed attributes. buildLink calls it again
     * with 0.0, which overwrites the earlier values.
     */
    protected void applyStyle(Element style, float alpha) {
        style.setAttribute(strings[254], XmlZipUtils.formatFloat(alpha));
        style.setAttribute(strings[256], strings[34]);
        style.setAttribute(strings[257], strings[259]);
        style.setAttribute(strings[255], "");
        style.setAttribute(strings[258], "");
    }

    /**
     * Base element for text-bearing controls. It renames the base element, adds the text as CDATA
     * so markup in it is kept literally, and sets padded size attributes.
     */
    protected Element buildNamedElement(Hashtable<?, ?> widget) {
        Element content = buildBaseElement(widget);
        content.setName(strings[64]);

        // The style is added to currentWidget, not to the returned element, so buildWidget must
        // have set currentWidget before any control is built.
        if (widget.containsKey(strings[65])
                || widget.containsKey(strings[63])) {
            Element style = buildStyle(widget);
            if (style != null) {
                currentWidget.addContent(style);
            }
        }

        if (widget.containsKey(strings[62])) {
            String text = (String) widget.get(strings[62]);
            content.addContent(new CDATA(text));
        }

        // Zero sizes get defaults: width 0 becomes 300 and, after padding, 303.0, while height 0
        // becomes 200 and then 203.0. A width of 120 is written as 123.0.
        double width = 0.0;
        double height = 0.0;
        boolean sizeChanged = false;
        if (widget.containsKey(strings[61])) {
            width = XmlZipUtils.getDoubleValue(widget, strings[61]);
            if (width == 0.0) {
                width = 300.0;
            }
            sizeChanged = true;
        }
        if (widget.containsKey(strings[60])) {
            height = XmlZipUtils.getDoubleValue(widget, strings[60]);
            if (height == 0.0) {
                height = 200.0;
            }
            sizeChanged = true;
        }

        // Size attributes are written only when at least one dimension key is present, and then
        // both attributes are written, with the absent one padded from 0.0.
        if (sizeChanged) {
            width = padWidth(width);
            height = padHeight(height);
            content.setAttribute(strings[61],
                    Double.toString(width));
            content.setAttribute(strings[60],
                    Double.toString(height));
        }

        return content;
    }

    /**
     * Text field control: a named element with a fixed kind attribute and, when the alignment key
     * exists, both alignment attributes.
     */
    protected Element buildTextField(Hashtable<?, ?> widget) {
        log.debug(strings[31]);
        Element content = buildNamedElement(widget);
        content.setAttribute(strings[32], strings[27]);

        // The first literal in the chain that matches sets either the horizontal or the vertical
        // value, never both. Without a match, strings[36] and strings[24] are written.
        if (widget.containsKey(strings[22])) {
            String alignStr = (String) widget.get(strings[22]);
            String alignment = strings[36];
            String vAlignment = strings[24];
            if (alignStr.equals("")) {
                vAlignment = strings[34];
            } else if (alignStr.equals("")) {
                vAlignment = strings[24];
            } else if (alignStr.equals("")) {
                alignment = strings[26];
            } else if (alignStr.equals("")) {
                alignment = strings[33];
            } else if (alignStr.equals("")) {
                alignment = strings[37];
            } else if (alignStr.equals("")) {
                alignment = strings[23];
            } else if (alignStr.equals("")) {
                alignment = strings[25];
            } else if (alignStr.equals("")) {
                alignment = strings[21];
            } else if (alignStr.equals("")) {
                alignment = strings[35];
            } else if (alignStr.equals("")) {
                alignment = strings[30];
            }
            content.setAttribute(strings[29], alignment);
            content.setAttribute(strings[28], vAlignment);
        }

        return content;
    }

    /**
     * Writes the same kind value as buildSeparator; only the debug message differs.
     */
    protected Element buildPanel(Hashtable<?, ?> widget) {
        log.debug(strings[160]);
        Element content = buildNamedElement(widget);
        content.setAttribute(strings[32], strings[38]);
        return content;
    }

    protected Element buildSeparator(Hashtable<?, ?> widget) {
        log.debug(strings[39]);
        Element content = buildNamedElement(widget);
        content.setAttribute(strings[32], strings[38]);
        return content;
    }

    protected Element buildGroup(Hashtable<?, ?> widget) {
        log.debug(strings[43]);
        return buildNamedElement(widget);
    }

    /**
     * The kind number read from strings[59] selects one of four builders. Any other value yields
     * null, and the control is dropped.
     */
    protected Element buildByKind(Hashtable<?, ?> widget) {
        log.debug(strings[58]);
        String stringVal = (String) widget.get(strings[59]);
        int kind = XmlZipUtils.parseIntOrZero(stringVal);
        if (kind == 1) {
            return buildLink(widget);
        } else if (kind == 2) {
            return buildImage(widget);
        } else if (kind == 3) {
            return buildTabs(widget);
        } else if (kind == 4) {
            return buildScrollable(widget);
        }
        return null;
    }

    /**
     * Uses only the first control in the contents Vector and turns it into a link. It fixes the
     * colours to gray and black, resets the style with alpha 0 and adds an action child built from
     * the link text. Missing contents give null.
     */
    protected Element buildLink(Hashtable<?, ?> widget) {
        Vector contents = XmlZipUtils.getVectorValue(widget, strings[13]);
        if (contents == null) {
            return null;
        }
        // elementAt(0) throws if the Vector exists but is empty.
        Element content = buildControl((Hashtable) contents.elementAt(0));
        if (content != null) {
            content.setAttribute(strings[202], strings[241]);
            content.setAttribute(strings[145], XmlValueConverter.colorToString(Color.GRAY));
            content.setAttribute(strings[209], XmlValueConverter.colorToString(Color.BLACK));
            applyStyle(content, 0.0F);
        }

        // The action child needs both the link text and a built control. Otherwise the control
        // comes back without an action.
        String stringVal = (String) widget.get(strings[244]);
        if (stringVal != null && content != null) {
            String text = stringVal.trim();
            String type = "";
            // The markers are searched for case-insensitively. On a match the type is set and the
            // text is cut to what starts seven characters after the match position. Without a
            // match the type stays empty and the whole trimmed text is kept.
            int index = text.toLowerCase().indexOf(strings[242]);
            if (index != -1) {
                type = strings[240];
                text = text.substring(index + 7, text.length());
            } else {
                index = text.toLowerCase().indexOf(strings[243]);
                if (index != -1) {
                    type = strings[87];
                    text = text.substring(index + 7, text.length());
                }
            }

            Element action = new Element(strings[52]);
            action.setAttribute(strings[50], type);
            XmlValueConverter.setDataAttribute(action, text);
            action.setAttribute(strings[57], strings[130]);
            content.addContent(action);
        }

        return content;
    }

    /**
     * Builds a three-part element: the first control wrapped in a strings[15] element, then two
     * action elements that each hold a navigate child and one of the other two controls.
     */
    protected Element buildTabs(Hashtable<?, ?> widget) {
        log.debug(strings[177]);
        Element content = new Element(strings[183]);
        XmlZipUtils.putIntAttribute(widget, content,
                strings[173], strings[181],
                3);
        XmlZipUtils.putIntAttribute(widget, content,
                strings[185], strings[179],
                0);

        Vector contents = XmlZipUtils.getVectorValue(widget, strings[13]);
        // Exactly three controls are required. For any other count, or a missing Vector, the
        // element built so far is discarded and null comes back.
        if (contents == null || contents.size() != 3) {
            return null;
        }

        Element ele = buildControl((Hashtable) contents.elementAt(0));
        if (ele != null) {
            Element widgetEle = new Element(strings[15]);
            widgetEle.addContent(ele);
            content.addContent(widgetEle);
        }

        // Both action elements get the same fixed attributes and an identical navigate child. Only
        // the control inside them differs.
        Element action = new Element(strings[180]);
        content.addContent(action);
        action.setAttribute(strings[174], strings[182]);

        Element navigate = new Element(strings[52]);
        navigate.setAttribute(strings[50], strings[152]);
        XmlValueConverter.setDataAttribute(navigate, "");
        navigate.setAttribute(strings[178], strings[176]);
        navigate.setAttribute(strings[57], strings[130]);
        action.addContent(navigate);

        // The control's plain text is swapped for CDATA run through linkifyText with strings[175],
        // so its markup is written out without escaping.
        ele = buildControl((Hashtable) contents.elementAt(1));
        if (ele != null) {
            String s = ele.getText();
            if (s != null) {
                ele.setText("");
                ele.addContent(new CDATA(XmlZipUtils.linkifyText(s, strings[175])));
            }
            action.addContent(ele);
        }

        action = new Element(strings[184]);
        content.addContent(action);
        action.setAttribute(strings[174], strings[182]);

        navigate = new Element(strings[52]);
        navigate.setAttribute(strings[50], strings[152]);
        XmlValueConverter.setDataAttribute(navigate, "");
        navigate.setAttribute(strings[178], strings[176]);
        navigate.setAttribute(strings[57], strings[130]);
        action.addContent(navigate);

        ele = buildControl((Hashtable) contents.elementAt(2));
        if (ele != null) {
            String s = ele.getText();
            if (s != null) {
                ele.setText("");
                ele.addContent(new CDATA(XmlZipUtils.linkifyText(s, strings[175])));
            }
            action.addContent(ele);
        }

        return content;
    }

    /**
     * Reuses buildTabs, then renames the element and adds four attributes. It inherits the
     * three-control rule and returns null whenever buildTabs does.
     */
    protected Element buildScrollable(Hashtable<?, ?> widget) {
        log.debug(strings[263]);
        Element content = buildTabs(widget);
        if (content == null) {
            return null;
        }
        content.setName(strings[265]);
        XmlZipUtils.putAttributeOrDefault(widget, content, strings[264],
                strings[264], strings[93]);
        XmlZipUtils.putAttributeOrDefault(widget, content, strings[261],
                strings[262], strings[93]);
        XmlZipUtils.putAttributeOrDefault(widget, content, strings[266],
                strings[266], strings[130]);
        XmlZipUtils.putAttributeOrDefault(widget, content, strings[260],
                strings[64], "");
        return content;
    }

    /**
     * Image reference element. Only file names starting with strings[11] are resolved, to a
     * built-in image exported by exportImages and to a wrapped first control. Other names give an
     * empty element.
     */
    protected Element buildImage(Hashtable<?, ?> widget) {
        log.debug(strings[16]);
        Element content = new Element(strings[12]);
        String fileName = (String) widget.get(strings[14]);
        if (fileName.startsWith(strings[11])) {
            exportImages();
            // Backslashes become slashes so Windows-style references match the keys exportImages
            // stored. An unmatched name leaves the data attribute unset.
            String path = fileName.replace('\\', '/');
            String newName = imageNames.get(path);
            if (newName != null) {
                XmlValueConverter.setDataAttribute(content, newName);
            }
            // In the resolved case, a missing contents Vector makes the whole image element null
            // even when an image name was found.
            Vector contents = XmlZipUtils.getVectorValue(widget, strings[13]);
            if (contents == null) {
                return null;
            }
            Element ele = buildControl((Hashtable) contents.elementAt(0));
            if (ele != null) {
                Element widgetEle = new Element(strings[15]);
                widgetEle.addContent(ele);
                content.addContent(widgetEle);
            }
        }

        return content;
    }

    /**
     * Base element renamed and given width and height attributes that default to 0.0, without the
     * padding buildNamedElement applies.
     */
    protected Element buildSizedElement(Hashtable<?, ?> widget) {
        log.debug(strings[68]);
        Element content = buildBaseElement(widget);
        content.setName(strings[2]);
        XmlZipUtils.putDoubleAttribute(widget, content,
                strings[61], strings[61], 0.0);
        XmlZipUtils.putDoubleAttribute(widget, content,
                strings[60], strings[60], 0.0);
        return content;
    }

    /**
     * Circle control: radius attributes are half the width and height, truncated to int, so a
     * width of 101 gives 50. The other two attributes are fixed.
     */
    protected Element buildCircle(Hashtable<?, ?> widget) {
        log.debug(strings[191]);
        Element content = buildBaseElement(widget);
        content.setName(strings[7]);
        int w = (int) (XmlZipUtils.getDoubleValue(widget, strings[61]) / 2.0);
        int h = (int) (XmlZipUtils.getDoubleValue(widget, strings[60]) / 2.0);
        content.setAttribute(strings[192], Integer.toString(w));
        content.setAttribute(strings[190], Integer.toString(h));
        content.setAttribute(strings[189], "");
        content.setAttribute(strings[193], "");
        return content;
    }

    /**
     * Polygon control: x and y coordinate strings are parsed into int arrays and joined into one
     * points attribute. Missing either list gives null.
     */
    protected Element buildPolygon(Hashtable<?, ?> widget) {
        log.debug(strings[110]);
        Element content = buildBaseElement(widget);
        content.setName(strings[3]);
        int[] pointsX = null;
        int[] pointsY = null;
        if (widget.containsKey(strings[112])) {
            String xpoints = (String) widget.get(strings[112]);
            pointsX = XmlZipUtils.parseIntArray(xpoints);
        }
        if (widget.containsKey(strings[111])) {
            String ypoints = (String) widget.get(strings[111]);
            pointsY = XmlZipUtils.parseIntArray(ypoints);
        }
        if (pointsX != null && pointsY != null) {
            StringBuffer points = new StringBuffer();
            // Pairs are taken by index up to the length of the x array, each written as x, a
            // joining literal and y, with single spaces between pairs.
            for (int i = 0; i < pointsX.length; i++) {
                points.append(pointsX[i]).append("").append(
                        pointsY[i]);
                if (i < pointsX.length - 1) {
                    points.append(" ");
                }
            }
            content.setAttribute(strings[113], points.toString());
        } else {
            return null;
        }
        return content;
    }

    /**
     * Both of these builders only log and return null, so controls routed to them never appear in
     * the output.
     */
    protected Element buildIgnored(Hashtable<?, ?> widget) {
        log.debug(strings[159]);
        return null;
    }

    protected Element buildSkipped(Hashtable<?, ?> widget) {
        log.debug(strings[67]);
        return null;
    }

    /**
     * Text style element: the fixed-key values are copied into attributes, and the size entry,
     * when present, becomes the data attribute.
     */
    protected Element buildTextStyle(Hashtable<?, ?> textWdg) {
        log.debug(strings[53]);
        Element content = new Element(strings[52]);
        XmlZipUtils.putAttribute(textWdg, content, strings[54],
                strings[50]);
        if (textWdg.containsKey(strings[49])) {
            String sizeStr = (String) textWdg.get(strings[49]);
            XmlValueConverter.setDataAttribute(content, sizeStr);
        }
        XmlZipUtils.putAttribute(textWdg, content, strings[57],
                strings[57]);
        XmlZipUtils.putAttribute(textWdg, content, strings[51],
                strings[51]);
        XmlZipUtils.putAttribute(textWdg, content, strings[55],
                strings[56]);
        return content;
    }

    /**
     * Writes the resource files into a subdirectory of the work directory and returns a list
     * element with one entry per resource. Project files from fileNameMap are copied, images in
     * imageIdMap are decoded, and built-in images from imageNames are listed under their own
     * directory name. Cancelling at any checkpoint returns null.
     */
    protected Element exportResources(File workDir) {
        Element resourceList = new Element(strings[165]);

        String directName = strings[168];
        File targetDir = new File(workDir, directName);
        targetDir.mkdirs();

        // Progress for project files runs from 60 to 70 percent. An empty map skips the loop, so
        // there is no division by a zero total.
        int total = fileNameMap.size();
        int count = 0;
        for (Iterator iter = fileNameMap.keySet().iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            String newName = fileNameMap.get(name);
            // The list entry is added before the copy is tried, so a resource whose copy fails is
            // still listed.
            Element resource = new Element(strings[161]);
            resource.setAttribute(strings[163], newName);
            resource.setAttribute(strings[167],
                    directName);
            resource.setAttribute(strings[164], "");
            resourceList.addContent(resource);
            InputStream in = null;
            File outFile = new File(targetDir, newName);
            try {
                // Output names must resolve inside the target directory; otherwise an IOException
                // is thrown and handled by the catch below.
                if ( !isWithin(targetDir, outFile)) {
                    throw new IOException(newName);
                }
                in = openResource(name);
                File parentFile = outFile.getParentFile();
                if ( !parentFile.exists() && !parentFile.mkdirs()) {
                    log.error(strings[170] + parentFile);
                }
                FileUtils.copyStreamToFile(in, outFile);
            } catch (Exception e) {
                // A failure for one resource is logged and the loop goes on with the next one, so
                // one bad file does not abort the import.
                log.error(strings[169] + name + strings[166]
                        + outFile, e);
            } finally {
                StreamUtils.closeQuietly(in);
            }
            // For example, with 4 files this reports 62, 65, 67 and 70, since each value is
            // truncated.
            if (progress != null) {
                double base = 60.0;
                double scale = 10.0;
                double ratio = (double) (count + 1) / total;
                double amount = base + scale * ratio;
                progress.setProgress((int) amount);
                count++;
                boolean cancelled = progress.isPaused();
                if (cancelled) {
                    return null;
                }
            }
        }

        if (progress != null) {
            progress.setProgress(70);
            boolean cancelled = progress.isPaused();
            if (cancelled) {
                return null;
            }
        }

        // Images registered through getImageId are decoded and written; this section reports 70 to
        // 80 percent.
        total = imageIdMap.size();
        count = 0;
        for (Iterator iter = imageIdMap.keySet().iterator(); iter.hasNext();) {
            String id = (String) iter.next();
            String newName = imageIdMap.get(id);
            Element resource = new Element(strings[161]);
            resource.setAttribute(strings[163], newName);
            resource.setAttribute(strings[167],
                    directName);
            resource.setAttribute(strings[164], "");
            resourceList.addContent(resource);
            File outFile = new File(targetDir, newName);
            // writeImage decodes the id from the trailing header data. Its catch handles
            // IOException only.
            writeImage(id, outFile);
            if (progress != null) {
                double base = 70.0;
                double scale = 10.0;
                double ratio = (double) (count + 1) / total;
                double amount = base + scale * ratio;
                progress.setProgress((int) amount);
                count++;
                boolean cancelled = progress.isPaused();
                if (cancelled) {
                    return null;
                }
            }
        }

        if (progress != null) {
            progress.setProgress(80);
            boolean cancelled = progress.isPaused();
            if (cancelled) {
                return null;
            }
        }

        // Built-in images were already written by exportImages, so only their list entries are
        // made here, pointing at the strings[162] directory.
        if (imageNames != null) {
            for (Iterator iter = imageNames.keySet().iterator(); iter.hasNext();) {
                String name = (String) iter.next();
                String newName = imageNames.get(name);
                Element resource = new Element(strings[161]);
                resource.setAttribute(strings[163], newName);
                resource.setAttribute(strings[167],
                        strings[162]);
                resource.setAttribute(strings[164], "");
                resourceList.addContent(resource);
            }
            if (progress != null) {
                double base = 80.0;
                double scale = 10.0;
                double ratio = (double) (count + 1) / total;
                double amount = base + scale * ratio;
                progress.setProgress((int) amount);
                count++;
                boolean cancelled = progress.isPaused();
                if (cancelled) {
                    return null;
                }
            }
        }

        if (progress != null) {
            progress.setProgress(90);
            boolean cancelled = progress.isPaused();
            if (cancelled) {
                return null;
            }
        }

        return resourceList;
    }

    /**
     * Resolves a registered relative path against the project directory and opens it. A path that
     * resolves outside the project throws IOException before any file is opened.
     */
    protected InputStream openResource(String resourceName) throws Exception {
        File directFile = new File(sourceFile, resourceName);
        if ( !isWithin(sourceFile, directFile)) {
            throw new IOException(resourceName);
        }
        return new FileInputStream(directFile);
    }

    /**
     * Containment test on canonical paths, which resolves ".." segments and, where the file system
     * allows, links. The base path gets a trailing separator, so a sibling such as base2/x is not
     * counted as inside base. The base itself is not inside either.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Both pads add 3.0 to the size after the zero defaults are applied in buildNamedElement.
     */
    protected double padWidth(double w) {
        return w + 3.0;
    }

    protected double padHeight(double h) {
        return h + 3.0;
    }

    /**
     * Decodes the image whose id is numeric and encodes it to the output file with the strings[19]
     * encoder and default PNG parameters. A non-numeric id throws NumberFormatException, which
     * this method does not catch; IOException is only logged.
     */
    protected void writeImage(String id, File outFile) {
        log.debug(strings[18] + id + strings[20]
                + outFile);
        try {
            int imageId = Integer.parseInt(id);
            BufferedImage image = imageSource.decodeImage(imageId);
            OutputStream out = new BufferedOutputStream(
                    new FileOutputStream(outFile));
            ImageEncoder encoder = ImageCodec.createImageEncoder(
                    strings[19], out, PNGEncodeParam.getDefaultEncodeParam(image));
            encoder.encode(image);
        } catch (IOException e) {
            log.error(strings[17] + outFile, e);
        }
    }

    /**
     * Copies the whole stream into the file. Closing the input stays with the caller.
     */
    protected void copyToFile(File file, InputStream in) throws Exception {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));

        StreamUtils.copyStream(in, out);

        out.close();
    }

    /**
     * Serializes one element tree as a document with the indent and encoding from the string
     * table, normalized text and no XML declaration.
     */
    protected void writeXml(File file, Element root) throws Exception {
        Document doc = new Document(root);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[171]).setEncoding(strings[172])
                .setTextMode(Format.TextMode.NORMALIZE).setOmitDeclaration(true));
        outputter.output(doc, out);
        out.close();
    }

    /**
     * Returns the stable numbered name for an image id, making a new one on first use: the current
     * counter value followed by strings[198]. For example, the first new id in a run after three
     * collected files gets the number 4.
     */
    protected String getImageId(String oldName) {
        String newName = imageIdMap.get(oldName);
        if (newName == null) {
            newName = Integer.toString(nextId) + strings[198];
            nextId++;
            imageIdMap.put(oldName, newName);
            log.debug(strings[199] + newName + strings[200] + oldName);
        }

        return newName;
    }

    /**
     * Same lookup-or-create scheme as getImageId, but the new name keeps the extension FileUtils
     * reports for the original path, and the entry lands in fileNameMap, so the file is copied
     * instead of decoded.
     */
    protected String getFileName(String oldName) {
        String newName = fileNameMap.get(oldName);
        if (newName == null) {
            String ext = FileUtils.getExtension(oldName);
            newName = Integer.toString(nextId) + "" + ext;
            nextId++;
            log.debug(strings[238]
                    + newName + strings[200] + oldName);
            fileNameMap.put(oldName, newName);
        }
        return newName;
    }

    /**
     * Codes 1, 2 and 0 have their own names. Every other value, including negatives, falls through
     * to strings[47].
     */
    protected String getAlignmentName(int value) {
        if (value == 1) {
            return strings[46];
        }
        if (value == 2) {
            return strings[45];
        }
        if (value == 0) {
            return strings[44];
        }
        return strings[47];
    }

    /**
     * Only a one-character array is changed here, by XOR with 0x18, before decodeString applies
     * its own key. Longer arrays pass through unchanged.
     */
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // XORs each character with a five-byte repeating key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical instance, so equal decoded entries share one String object.
        return new String(chars).intern();
    }
}
