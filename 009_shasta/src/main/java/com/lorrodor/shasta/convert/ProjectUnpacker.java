/*
 * Converts a project, stored as a directory holding a binary data file and resource subfolders,
 * into an XML package. The package is built in a scratch directory under the application data
 * folder and then archived to the target file. convert drives the run: it reads the header byte
 * and a length, inflates and parses the object dictionary, and hands the remaining bytes to
 * PageImages. It then registers resource files, builds the project, metadata and asset trees,
 * writes them as XML, and packs the directory with ArchiveWriter. The builder methods share
 * per-run state: fileNames and otherNames map source keys to numbered entry names drawn from one
 * nextId counter, imageNames caches exported icons, and currentElement points at the page being
 * built. Those maps are reset only in convert, so the builders and writeAssets must run inside a
 * convert call, after collectResources.
 */
package com.lorrodor.shasta.convert;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.archive.FileConverter;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.resource.ResourceManager;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Converts a project file into an XML package.
 */
public class ProjectUnpacker implements FileConverter, Resolver {

    protected static final boolean VERBOSE = false;

    /**
     * Assigned in the static block after the strings table is built, so it is still null while
     * that table's initialiser runs.
     */
    private static Logger LOG;

    /**
     * Value the first byte of the data file must hold for canConvert to accept a project; convert
     * reads past this byte without checking it again.
     */
    protected static final int HEADER_BYTE = 2;

    /**
     * Optional progress sink set by convert. It is null when the conversion runs without a task,
     * so every use is guarded, and isCompleted is polled between stages to stop early.
     */
    protected Task progress;
    /**
     * The project directory rather than a single file: openStream, collectResources and openSource
     * all resolve fixed relative paths beneath it.
     */
    protected File sourceFile;
    protected File targetFile;
    /**
     * Scratch directory under the app data folder where the XML files, assets and icons are
     * written before archiving. Its name combines getName4 with the target's base name, so runs
     * for the same target name reuse and clear the same directory.
     */
    protected File outputDir;
    protected File baseDir;

    protected boolean busy;

    /**
     * Maps a path relative to sourceFile to its numbered entry name, which is the counter followed
     * by the original extension. collectResources and buildStyle fill it through assignFileName,
     * and writeAssets copies each entry out.
     */
    protected HashMap fileNames;
    /**
     * Maps an image key to a numbered entry name given out by assignId; writeAssets parses each
     * key as an integer index into imageSource when rendering it.
     */
    protected HashMap otherNames;
    /**
     * Maps an icon resource URL to its exported icon file name. It stays null until exportIcons
     * first runs in a conversion, which is how exportIcons knows to do its work only once, and
     * convert sets it back to null.
     */
    protected HashMap imageNames;

    /**
     * One counter serves both assignId and assignFileName, so every generated number within one
     * conversion is distinct across the two maps; convert resets it to 1.
     */
    protected int nextId;

    /**
     * Decodes images from the bytes that follow the dictionary; writeImage fetches them by integer
     * index.
     */
    protected PageImages imageSource;
    /**
     * The page element buildPage is currently filling. buildGraphic adds styles here rather than
     * to the graphic itself, so it is only meaningful while buildPage is running.
     */
    protected Element currentElement;

    /**
     * Lookup table of the element names, attribute names and log texts the converter uses, built
     * once at class load by passing each literal through toChars and decode. Code refers to
     * entries by position, so inserting or removing an entry shifts every later index and changes
     * the XML produced without any error.
     */
    private static String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    static {
        // Runs after the strings array initialiser because static initialisers execute in textual
        // order; the logger name goes through the same decode step as the table entries.
        LOG = LogManager.getLogger(decode(toChars("")));
    }

    /*
     * FileConverter.
     */

    public String getName4() {
        // Converter name used in log messages and as the prefix of the scratch directory name
        // built in convert.
        return strings[62];
    }

    /**
     * Subclasses can override this to accept a format with a different first byte, because
     * canConvert compares against this method rather than the constant.
     */
    protected int getHeaderByte() {
        return HEADER_BYTE;
    }

    /**
     * Only peeks at the first byte of the data file inside the given directory. Any failure, such
     * as a missing file, an empty file or a plain file passed instead of a directory, is swallowed
     * and reported as false.
     */
    public boolean canConvert(File file) {

        boolean result = false;
        DataInputStream input = null;

        try {
            input = openStream(file);
            int b = input.readByte();
            result = b == getHeaderByte();
        } catch (Exception e1 ) {
            /* Do nothing. */
        } finally {
            closeQuietly(input);
        }

        LOG.debug(getName4() + strings[40] + result + strings[41] + file.getPath());
        return result;
    }

    /*
     * Helpers.
     */

    protected DataInputStream openStream(File file) throws Exception {

        // Treats the argument as a directory and opens a fixed two-level path inside it;
        // collectResources reuses the same first path component for the resource folders.
        File input = new File(file, strings[22] + File.separator + strings[21]);
        return new DataInputStream(new BufferedInputStream(new FileInputStream(input)));
    }

    protected void closeQuietly(DataInputStream input) {
        StreamUtils.closeQuietly(input);
    }

    public void setBaseDir(File dir) {
        baseDir = dir;
    }

    /**
     * I take a raw data file, convert it to a normalized XML form, and copy
     * it to the target file.
     *
     * @param        input        the raw data file to convert
     * @param        target        the new, normalized form to convert to
     * @param        task        a way so I can communicate with background tasks when invoked by one
     *
     * @exception    Exception    something went wrong during the conversion process
     */
    public void convert(File input, File target, Task task) throws Exception {

        boolean done = ExportUtil.verbose;
        LOG.info(strings[245] + getName4() + strings[243] + input.getName() + strings[16] + target.getName());

        // Kept in a field so the builders and writeAssets can report progress and poll for
        // completion without extra parameters.
        progress = task;

        if (progress != null) {
            progress.setRange(0, 100);
        }

        sourceFile = input;
        targetFile = target;

        // Per-run state is reset here because the builders accumulate into these maps; reusing an
        // instance without the reset would carry names and counter values over from the previous
        // project.
        busy = false;
        fileNames = new HashMap();
        otherNames = new HashMap();
        // Setting this back to null makes exportIcons export the icons again into this run's
        // scratch directory.
        imageNames = null;
        nextId = 1;

        DataInputStream source = null;
        InflaterInputStream dictionaryInput = null;

        try {

            source = openStream(input);

            // The header byte is consumed unread; canConvert is where it gets compared.
            source.readByte(); // skip header byte (2)
            // total counts the header byte, this four-byte int and the compressed dictionary
            // together, which is why 5 is subtracted. For example, a total of 1029 means a
            // 1024-byte dictionary follows.
            int total = source.readInt();

            /* Compressed dictionary section. */
            byte[] data = new byte[total - 5];

            // The dictionary bytes are read one at a time into data. A total below 5 gives a
            // negative array size and fails before any byte is read.
            readLoop: {
                for (int ii = 0; ii < total - 5; ii++){
                    source.read(data, ii, 1);
                    if (done) break readLoop;
                }

                // Progress reaches 10 once the dictionary bytes are in memory. If the task already
                // reports completion, convert returns here and the finally block still closes the
                // streams.
                if (progress != null) {
                    progress.setValue(10);
                    if (progress.isCompleted()) {
                        return;
                    }
                }
            }

            /* Make sure the target directory exists. */
            File targetDir = targetFile.getParentFile();

            // The archive is written to targetFile at the very end, so its parent directory has to
            // exist by then.
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }

            /* Create the output directory under the user data dir. */
            outputDir = new File(FileUtil.getAppDataDir(), getName4() + strings[244] + FileUtil.getBaseName(targetFile));

            // A scratch directory left from an earlier run with the same target name is emptied so
            // stale assets do not end up in the new package.
            if (outputDir.exists()) {
                FileUtil.clearDirectory(outputDir);
                if (done) {
                    outputDir.mkdirs();
                }
            } else {
                outputDir.mkdirs();
            }

            LOG.debug(strings[247] + outputDir);

            /* Uncompress the dictionary piece. */
            dictionaryInput = new InflaterInputStream(new ByteArrayInputStream(data));

            /* Parse the object dictionary. */
            dictionaryInput = new InflaterInputStream(new ByteArrayInputStream(data));

            // The builder methods cast the parsed values to Hashtable, Vector and String, so the
            // dictionary must come back as a tree of exactly those types.
            DictionaryReader reader = new DictionaryReader();
            Hashtable objectList = reader.readDictionary(dictionaryInput);

            if (progress != null) {
                progress.setValue(20);
                if (progress.isCompleted()) {
                    return;
                }
            }

            /* Read the rest of the file into a byte buffer. */
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Everything after the dictionary is treated as the image archive and is buffered
            // whole in memory.
            StreamUtils.copyStream(source, buffer);

            /* Parse the image archive. */
            byte[] archive = buffer.toByteArray();
            imageSource = new PageImages(archive);

            // Resource files are registered before any page is built, so they take the lowest
            // numbers. For example, three resource files become 1, 2 and 3 plus their extensions,
            // and the first image id assigned by a page becomes 4.
            collectResources();

            if (progress != null) {
                progress.setValue(30);
                if (progress.isCompleted()) {
                    return;
                }
            }

            /* Build XML file elements. */
            Hashtable projectInfo = (Hashtable) objectList.get(strings[241]);
            // Building pages fills otherNames and fileNames as a side effect, so this must run
            // before writeAssets. It returns null when the task reports completion, and the check
            // right after then returns.
            Element projectTree = buildProjectElement(projectInfo);

            if (progress != null) {
                progress.setValue(60);
                if (progress.isCompleted()) {
                    return;
                }
            }

            // Copies and renders everything the builders registered, moving progress from 60 to 90
            // inside the call.
            Element assetTree = writeAssets(outputDir);

            if (progress != null) {
                progress.setValue(90);
                if (progress.isCompleted()) {
                    return;
                }
            }

            // Three XML files go into the scratch directory: metadata, the project tree and the
            // asset list. writeAssets returns null only after the task reports completion, and the
            // check at 90 has already returned in that case.
            writeXml(new File(outputDir, strings[158]), buildMeta());
            writeXml(new File(outputDir, strings[242]), projectTree);
            writeXml(new File(outputDir, strings[11]), assetTree);

            if (progress != null) {
                progress.setValue(95);
                if (progress.isCompleted()) {
                    return;
                }
            }

            /* Write final product. */
            new ArchiveWriter().writeArchive(targetFile, outputDir, null);

            if (progress != null) {
                progress.setValue(100);
            }

            // Only schedules the scratch directory for removal when the JVM exits; nothing is
            // deleted at this point.
            outputDir.deleteOnExit();

        } finally {
            // Runs on success, on failure and on every early return. The task's cancel is called
            // on each of these paths, including a normal finish.
            closeQuietly(source);
            StreamUtils.closeQuietly(dictionaryInput);
            if (progress != null) {
                progress.cancel();
            }
        }

        // Logged only when the try block runs to its end; the early returns inside it skip this
        // line.
        LOG.info(strings[246]);
    }

    /**
     * Registers every regular file in two fixed subfolders of the project directory through
     * assignFileName, using paths relative to sourceFile so openSource can reopen them later.
     * Subdirectories are skipped, and a missing folder registers nothing. The order listFiles
     * returns, which is not guaranteed, decides which file gets which number.
     */
    protected void collectResources() {

        boolean done = ExportUtil.verbose;
        File dir = new File(sourceFile, strings[22] + File.separator + strings[173]);
        boolean found;

        collect: {
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (int ii = 0; ii < files.length; ii++) {
                    File file = files[ii];
                    found = file.isFile();
                    if (done) break collect;
                    if (found) {
                        assignFileName(strings[22] + File.separator + strings[173] + File.separator + file.getName());
                    }
                }
            }

            dir = new File(sourceFile, strings[22] + File.separator + strings[174]);
            found = dir.exists();
        }

        if (found) {
            File[] files = dir.listFiles();
            for (int ii = 0; ii < files.length; ii++) {
                File file = files[ii];
                if (file.isFile()) {
                    assignFileName(strings[22] + File.separator + strings[174] + File.separator + file.getName());
                }
                if (done) break;
            }
        }
    }

    /**
     * Renders up to seven icons, loaded from ResourceManager under indexed URLs, into an icon
     * folder of the scratch directory, and records each URL-to-file mapping in imageNames. The
     * early return on a non-null map makes it run once per conversion, however many images call
     * it.
     */
    protected void exportIcons() {

        boolean done = ExportUtil.verbose;

        if (imageNames != null) {
            return;
        }

        /* Extract icons and save them as PNG files. */
        imageNames = new HashMap();

        File iconDir = new File(outputDir, strings[7]);

        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }

        // Indices run from 1 to 7; an icon that fails to load is skipped and leaves no mapping.
        for (int ii = 1; ii < 8; ii++) {

            String iconURL = strings[6] + ii;
            ResourceManager resources = ResourceManager.getInstance();
            ImageIcon icon = resources.loadIcon(iconURL);

            if (icon != null) {
                /* Draw the image onto a graphics buffer. */
                BufferedImage bufImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
                Image image = icon.getImage();
                Graphics2D graphics = bufImage.createGraphics();
                // Drawing into an ARGB buffer gives the encoder a BufferedImage with an alpha
                // channel, whatever type the loaded image had.
                graphics.drawImage(image, 0, 0, null);

                /* Write the image buffer to a new file. */
                String fileName = strings[5] + ii + strings[4];
                // This local shadows the targetFile field, which stays unchanged.
                File targetFile = new File(iconDir, fileName);
                targetFile.getParentFile().mkdirs();

                try {
                    OutputStream output = new BufferedOutputStream(new FileOutputStream(targetFile));
                    ImageEncoder pngEncoder =
                        ImageCodec.createImageEncoder(strings[3], output,PNGEncodeParam.getDefaultEncodeParam(bufImage));
                    pngEncoder.encode(bufImage);
                }
                catch (IOException e) {
                    // A write failure is logged and the icon gets no imageNames entry, so
                    // buildImage leaves its data attribute unset.
                    LOG.error(strings[2] + targetFile, e);
                    if (done) break;
                    continue;
                }

                // Keyed by the same URL form used to load the icon, which is why buildImage
                // normalises path separators before its lookup.
                imageNames.put(iconURL, fileName);
            }

            if (done) break;
        }
    }

    /**
     * Builds the small metadata document: a root holding one child with two fixed attributes.
     */
    protected Element buildMeta() {

        /* Write standard file information to the root. */
        Element tree = new Element(strings[158]);
        Element meta = new Element(strings[157]);
        tree.addContent(meta);
        meta.setAttribute(strings[98], strings[156]);
        meta.setAttribute(strings[160], strings[159]);
        return tree;
    }

    /**
     * I process all of the application-level project information,
     * and all of the pages.
     */
    protected Element buildProjectElement(Hashtable projectInfo) {

        boolean done = ExportUtil.verbose;
        // Copies project-level fields from the dictionary onto a root element, with fixed defaults
        // for missing numeric fields. It then appends notes, keywords, page settings and one child
        // per page.
        LOG.debug(strings[198]);

        /* Stuff in the root element. */
        Element tree = new Element(strings[194]);
        tree.setAttribute(strings[160], "");
        ExportUtil.copyAttribute(projectInfo, tree, strings[204], strings[205]);
        ExportUtil.copyIntAttribute(projectInfo, tree, strings[155], strings[155], 0);
        ExportUtil.copyIntAttribute(projectInfo, tree, strings[153], strings[153], 0);
        ExportUtil.copyNestedAttribute(projectInfo, tree, strings[213], strings[213]);
        ExportUtil.copyNestedAttribute(projectInfo, tree, strings[199], strings[199]);
        ExportUtil.copyIntAttribute(projectInfo, tree, strings[185], strings[185], FileConverterConstants.DEFAULT_RESOLUTION);
        // The type code defaults to 1 when absent and is turned into a name by getTypeName.
        int value = ExportUtil.getIntValue(projectInfo, strings[218], 1);
        tree.setAttribute(strings[216], getTypeName(value));
        // The colour code also defaults to 1. Values 1 and 2 select two specific colours, and
        // every other code gets a third.
        value = ExportUtil.getIntValue(projectInfo, strings[208], 1);
        String color;
        if (value == 1 && !done) {
            color = strings[25];
        } else if (value == 2 && !done) {
            color = strings[191];
        } else {
            color = strings[37];
        }
        tree.setAttribute(strings[215], color);
        ExportUtil.copyAttributeWithDefault(projectInfo, tree, strings[201], strings[219], strings[54]);
        ExportUtil.copyAttribute(projectInfo, tree, strings[211], strings[211]);
        ExportUtil.copyDateAttribute(projectInfo, tree, strings[203], strings[220]);
        ExportUtil.copyDateAttribute(projectInfo, tree, strings[197], strings[186]);
        ExportUtil.copyAttribute(projectInfo, tree, strings[217], strings[206]);

        /* Store the notes in a node. */
        Element notes = new Element(strings[210]);
        tree.addContent(notes);
        ExportUtil.copyAttribute(projectInfo, notes, strings[188], strings[160]);
        ExportUtil.copyAttribute(projectInfo, notes, strings[193], strings[190]);

        /* Store the keywords in a node. */
        Element keywords = new Element(strings[214]);
        tree.addContent(keywords);

        // Keywords become the element's text; a project without keywords still gets an empty
        // keywords element.
        if (projectInfo.containsKey(strings[192])) {
            keywords.addContent((String) projectInfo.get(strings[192]));
        }

        /* Store page settings in a node. */
        Element pageSettings = new Element(strings[196]);
        tree.addContent(pageSettings);
        ExportUtil.copyAttribute(projectInfo, pageSettings, strings[209], strings[187]);
        ExportUtil.copyAttribute(projectInfo, pageSettings, strings[209], strings[187]);
        ExportUtil.copyAttribute(projectInfo, pageSettings, strings[212], strings[148]);
        ExportUtil.copyAttribute(projectInfo, pageSettings, strings[195], strings[207]);
        ExportUtil.copyAttribute(projectInfo, pageSettings, strings[200], strings[222]);
        ExportUtil.copyAttribute(projectInfo, pageSettings, strings[202], strings[189]);

        // Pages are built in stored order, and each one resets currentElement to itself.
        Vector pages = ExportUtil.getVector(projectInfo, strings[221]);

        if (pages != null) {
            for (int ii = 0; ii < pages.size(); ii++) {
                Element item = buildPage((Hashtable) pages.elementAt(ii));
                tree.addContent(item);
                if (!done && progress != null) {
                    if (progress.isCompleted()) {
                        return null;
                    }
                    // Pages span 30 to 60 percent. With four pages, the value after each page is
                    // 37, 45, 52 and 60, because the fractions are truncated.
                    int percent = (int) (30.0 + (double) 30.0 * ((double) (ii + 1) / pages.size()));
                    progress.setValue(percent);
                }
                if (done) break;
            }
        }

        if (LoggerFactory.stopFlag != 0) {
            ExportUtil.verbose = !done;
        }

        return tree;
    }

    protected Element buildPage(Hashtable source) {

        boolean done = ExportUtil.verbose;
        // Turns one page dictionary into a page element carrying a name, a flag, a scaled
        // duration, a style, a fill colour, a background image, connector shapes and the grouped
        // objects.
        LOG.debug(strings[105]);

        Element tree = new Element(strings[115]);
        // Set before any child is built so that buildGraphic can attach styles to this page.
        currentElement = tree;

        ExportUtil.copyAttribute(source, tree, strings[98], strings[98]);

        if (source.containsKey(strings[101])) {
            String l = (String) source.get(strings[101]);
            // The flag attribute is written only for the one matching value; any other value
            // leaves it absent.
            if (l.equals(strings[54])) {
                tree.setAttribute(strings[112], strings[122]);
            }
        }

        if (source.containsKey(strings[96])) {
            try {
                // The stored duration is multiplied by 25 and given a unit suffix, so 40 becomes
                // 1000 followed by the suffix. A value that does not parse as a long falls back to
                // a fixed default.
                long val = new Long((String) source.get(strings[96])).longValue();
                val *= 25;
                String duration = Long.toString(val) + strings[102];
                tree.setAttribute(strings[96], duration);
            } catch (Exception e) {
                tree.setAttribute(strings[96], strings[111]);
            }
        }

        // Page-level style keys take precedence. While ExportUtil.verbose is false, a nested style
        // table is used only when neither key is present on the page itself.
        styles: {
            if (source.containsKey(strings[92]) || source.containsKey(strings[93])) {
                Element style = buildStyle(source);
                if (style != null) {
                    tree.addContent(style);
                }
                if (!done) break styles;
            }

            if (source.containsKey(strings[120])) {
                Element style = buildStyle((Hashtable) source.get(strings[120]));
                if (style != null) {
                    tree.addContent(style);
                }
            }
        }

        if (source.containsKey(strings[103])) {
            Hashtable fill = (Hashtable) source.get(strings[103]);
            ExportUtil.copyNestedAttribute(fill, tree, strings[116], strings[123], strings[109]);
        }

        // The background image's id goes through assignId, so it is registered in otherNames and
        // rendered later by writeAssets.
        Hashtable image = (Hashtable) source.get(strings[114]);

        if (image != null) {
            Element imageRef = new Element(strings[97]);
            tree.addContent(imageRef);
            String id = (String) image.get(strings[104]);
            id = assignId(id);
            XmlUtils.setDataAttribute(imageRef, id);
            imageRef.setAttribute(strings[108], strings[99]);

            /* Set the image layout style. */
            if (image.containsKey(strings[118])) {
                Hashtable wh = (Hashtable) image.get(strings[118]);
                String width = (String) wh.get("");
                String height = (String) wh.get("");
                if (width == null) {
                    width = "";
                }
                if (height == null) {
                    height = "";
                }
                // No size attribute is written when both dimensions are missing or empty.
                if (width.equals("") && height.equals("")) {
                } else {
                    imageRef.setAttribute(strings[95], strings[106] + width + "" + height + "");
                }
            }
        }

        // Shapes are built before the grouped objects, so they come first in the output.
        Vector shapes = ExportUtil.getVector(source, strings[113]);

        if (shapes != null) {
            for (int ii = 0; ii < shapes.size(); ii++) {
                Hashtable item = (Hashtable) shapes.get(ii);
                Element shape = buildShape(item);
                tree.addContent(shape);
                if (done) return tree;
            }
        }

        if (source.containsKey(strings[119])) {

            Hashtable objects = (Hashtable) source.get(strings[119]);
            Enumeration e = objects.keys();
            boolean more = e.hasMoreElements();

            // Each key names an object kind and maps to a Vector of tables. buildElement,
            // buildComponent, buildThreePart, buildSwitch and buildImage handle the five known
            // kinds, and other kinds produce nothing. Hashtable enumeration order decides the
            // order of kinds in the output.
            keys: while (more) {

                String key = (String) e.nextElement();
                Vector list2 = ExportUtil.getVector(objects, key);

                if (list2 != null) {

                    for (int ii = 0; ii < list2.size(); ii++) {

                        Object item = list2.get(ii);
                        Element object = null;
                        more = key.equals(strings[100]);

                        if (done) continue keys;

                        if (more) {
                            object = buildElement((Hashtable) item);
                        } else if (key.equals(strings[121])) {
                            object = buildComponent((Hashtable) item);
                        } else if (key.equals(strings[117])) {
                            object = buildThreePart((Hashtable) item);
                        } else if (key.equals(strings[110])) {
                            object = buildSwitch((Hashtable) item);
                        } else if (key.equals(strings[107])) {
                            object = buildImage((Hashtable) item);
                        }

                        // Builders return null for unsupported or incomplete input, and such
                        // objects are dropped rather than leaving empty elements behind.
                        if (object != null) {
                            tree.addContent(object);
                        }
                    }
                }

                if (done) return tree;
                more = e.hasMoreElements();
            }
        }

        return tree;
    }

    protected Element buildStyle(Hashtable source) {

        boolean done = ExportUtil.verbose;
        // Builds a style element holding a type mapped from the source's style code, one copied
        // attribute, and a font child that gets either copied attributes or defaults for the type.
        LOG.debug(strings[69]);
        Element tree = new Element(strings[52]);

        // Default type kept when the code matches none of the five known codes.
        String type = strings[85];

        if (source.containsKey(strings[92])) {

            String styleType = (String) source.get(strings[92]);

            if (styleType.equals(strings[71])) {
                type = strings[78];
            }
            if (styleType.equals(strings[77])) {
                type = strings[87];
            }
            if (styleType.equals(strings[81])) {
                type = strings[52];
            }
            if (styleType.equals(strings[80])) {
                type = strings[89];
            }
            if (styleType.equals(strings[82])) {
                type = strings[73];
            }

            // The type attribute is written only when a code is present, but the default type
            // still drives the font defaults further down.
            tree.setAttribute(strings[94], type);
            LOG.debug(strings[90] + type);
        }

        ExportUtil.copyAttribute(source, tree, strings[70], strings[70]);
        Element font = new Element(strings[86]);
        tree.addContent(font);
        Object file = null;

        if (source.containsKey(strings[93])) {
            // A font file reference is registered through assignFileName, so the font is copied
            // into the package under a numbered name and the element stores that name.
            String id = assignFileName((String) source.get(strings[93]));
            XmlUtils.setDataAttribute(font, id);
            LOG.debug(strings[75] + id);
        }

        // Explicit font attributes take precedence, and each missing one gets its default. While
        // ExportUtil.verbose is false, the method returns right after copying them, so the
        // type-based defaults below are not applied.
        if (source.containsKey(strings[83])) {
            Hashtable attributes = (Hashtable) source.get(strings[83]);
            ExportUtil.copyAttributeWithDefault(attributes, font, strings[76], strings[76], "");
            ExportUtil.copyAttributeWithDefault(attributes, font, strings[72], strings[72], "");
            ExportUtil.copyAttributeWithDefault(attributes, font, strings[91], strings[79], "");
            ExportUtil.copyAttributeWithDefault(attributes, font, strings[88], strings[88], strings[49]);
            ExportUtil.copyAttributeWithDefault(attributes, font, strings[84], strings[84], strings[54]);
            if (!done) return tree;
        }

        /* Apply default font attributes based on the style type. */
        if (type.equals(strings[89])) {
            // Without explicit attributes, two of the style types get preset font settings. Every
            // other type leaves the font element bare apart from any file reference.
            font.setAttribute(strings[76], "");
            font.setAttribute(strings[72], "");
            font.setAttribute(strings[79], "");
            font.setAttribute(strings[88], strings[49]);
            font.setAttribute(strings[84], strings[54]);
            if (!done) return tree;
        }

        if (type.equals(strings[52])) {
            font.setAttribute(strings[76], strings[74]);
            font.setAttribute(strings[72], "");
            font.setAttribute(strings[79], "");
            font.setAttribute(strings[88], strings[54]);
            font.setAttribute(strings[84], strings[54]);
        }

        return tree;
    }

    protected Element buildShape(Hashtable source) {

        // Builds a connector between two endpoints. Each endpoint may reference an object id,
        // mapped through assignId, and may carry coordinates from either of two point tables;
        // missing coordinates are written as 0.
        LOG.debug(strings[42]);

        Element tree = new Element(strings[59]);
        Element from = new Element(strings[50]);
        tree.addContent(from);
        Element to = new Element(strings[60]);
        tree.addContent(to);

        if (source.containsKey(strings[48])) {
            String id = (String) source.get(strings[48]);
            id = assignId(id);
            XmlUtils.setDataAttribute(from, id);
        }

        if (source.containsKey(strings[56])) {
            String id = (String) source.get(strings[56]);
            id = assignId(id);
            XmlUtils.setDataAttribute(to, id);
        }

        if (source.containsKey(strings[43])) {
            LOG.debug(strings[50]);
            Hashtable point = (Hashtable) source.get(strings[43]);
            ExportUtil.copyIntAttribute(point, from, "", "", 0);
            ExportUtil.copyIntAttribute(point, from, "", "", 0);
        }

        if (source.containsKey(strings[44])) {
            LOG.debug(strings[50]);
            Hashtable points = (Hashtable) source.get(strings[44]);
            ExportUtil.copyIntAttribute(points, from, "", strings[61], 0);
            ExportUtil.copyIntAttribute(points, from, "", strings[58], 0);
        }

        if (source.containsKey(strings[51])) {
            LOG.debug(strings[60]);
            Hashtable point = (Hashtable) source.get(strings[51]);
            ExportUtil.copyIntAttribute(point, to, "", "", 0);
            ExportUtil.copyIntAttribute(point, to, "", "", 0);
        }

        if (source.containsKey(strings[47])) {
            LOG.debug(strings[60]);
            Hashtable points = (Hashtable) source.get(strings[47]);
            ExportUtil.copyIntAttribute(points, to, "", strings[61], 0);
            ExportUtil.copyIntAttribute(points, to, "", strings[58], 0);
        }

        // This float attribute defaults to 1.0 when absent.
        ExportUtil.copyFloatAttribute(source, tree, strings[45], strings[53], 1.0f);

        ExportUtil.copyAttributeWithDefault(source, tree, strings[46], strings[57], strings[54]);

        // The head child is added only for the one matching value.
        if (source.containsKey(strings[55])) {
            String value = (String) source.get(strings[55]);
            if (value.equals(strings[49])) {
                LOG.debug(strings[52]);
                Element head = new Element(strings[52]);
                tree.addContent(head);
            }
        }

        return tree;
    }

    protected Element buildElement(Hashtable source) {

        // Dispatches on the first of ten keys present, checked in this fixed order, so a table
        // holding two kinds is built as the earlier one. Two keys both become panels, and two
        // kinds always yield null.
        Element tree = null;

        if (source.containsKey(strings[179])) {
            tree = buildLabel((Hashtable) source.get(strings[179]));
        } else if (source.containsKey(strings[184])) {
            tree = buildOval((Hashtable) source.get(strings[184]));
        } else if (source.containsKey(strings[178])) {
            tree = buildCircle((Hashtable) source.get(strings[178]));
        } else if (source.containsKey(strings[182])) {
            tree = buildRectangle((Hashtable) source.get(strings[182]));
        } else if (source.containsKey(strings[154])) {
            tree = buildPanel((Hashtable) source.get(strings[154]));
        } else if (source.containsKey(strings[180])) {
            tree = buildPanel((Hashtable) source.get(strings[180]));
        } else if (source.containsKey(strings[181])) {
            tree = buildPoint((Hashtable) source.get(strings[181]));
        } else if (source.containsKey(strings[177])) {
            tree = buildPolyline((Hashtable) source.get(strings[177]));

        } else if (source.containsKey(strings[97])) {
            tree = buildIgnored((Hashtable) source.get(strings[97]));

        } else if (source.containsKey(strings[183])) {
            tree = buildSkipped((Hashtable) source.get(strings[183]));
        }

        // One attribute from the wrapper table is copied onto whatever was built; a null result
        // passes straight back to the caller.
        if (tree != null) {
            ExportUtil.copyAttribute(source, tree, strings[95], strings[95]);
        }

        return tree;
    }

    /**
     * I take a raw hashtable of component properties
     * and build the base element with common attributes and sub-elements.
     */
    protected Element buildBaseElement(Hashtable source) {

        // Every graphic, panel, point and polyline starts here, so attributes added in this method
        // appear on all of them; the callers rename the element afterwards.
        Element tree = new Element(strings[170]);
        ExportUtil.copyAttributeWithDefault(source, tree, strings[167], strings[167], strings[49]);
        ExportUtil.copyAttributeWithDefault(source, tree, strings[161], strings[161], strings[49]);
        ExportUtil.copyAttributeWithDefault(source, tree, strings[172], strings[112], strings[49]);

        // The attribute is added only when the value matches; any other value leaves it absent
        // rather than writing a different value.
        if (source.containsKey(strings[168])) {
            boolean mode = ((String) source.get(strings[168])).equals(strings[49]);
            if (mode == true) {
                tree.setAttribute(strings[168], strings[25]);
            }
        }

        // Embedded text becomes a child element built by buildText.
        if (source.containsKey(strings[140])) {
            tree.addContent(buildText((Hashtable) source.get(strings[140])));
        }

        if (source.containsKey(strings[162])) {

            Hashtable shape = (Hashtable) source.get(strings[162]);

            if (shape.containsKey(strings[165])) {
                Hashtable shadow = (Hashtable) shape.get(strings[165]);
                ExportUtil.copyAttributeWithDefault(shadow, tree, strings[163], strings[151], strings[159]);
            }

            ExportUtil.copyNestedAttribute(shape, tree, strings[164], strings[123], strings[109]);
            ExportUtil.copyNestedAttribute(shape, tree, strings[171], strings[123], strings[149]);

            /* Get extra attributes. */
            float fill = 0.0f;

            // The border width is read from a table nested two levels inside the shape, and 0.0 is
            // passed on if either level is missing. setFillAttributes is called whenever a shape
            // table exists, even one without a border.
            if (shape.containsKey(strings[149])) {
                Hashtable border = (Hashtable) shape.get(strings[149]);
                if (border.containsKey(strings[166])) {
                    fill = ExportUtil.getFloatValue((Hashtable) border.get(strings[166]), strings[155]);
                }
            }

            setFillAttributes(tree, fill);
        }

        if (source.containsKey(strings[116])) {
            ExportUtil.copyNestedAttribute(source, tree, strings[116], strings[123], strings[109]);
        }

        if (source.containsKey(strings[169])) {
            ExportUtil.copyNestedAttribute(source, tree, strings[169], strings[123], strings[149]);
        }

        return tree;
    }

    protected void setFillAttributes(Element shape, float width) {
        // Writes the width through ExportUtil.formatNumber, plus four fixed values. buildTextField
        // calls this with 0.0 to replace what buildBaseElement set.
        shape.setAttribute(strings[68], ExportUtil.formatNumber(width));
        shape.setAttribute(strings[67], strings[32]);
        shape.setAttribute(strings[64], strings[63]);
        shape.setAttribute(strings[66], "");
        shape.setAttribute(strings[65], "");
    }

    protected Element buildGraphic(Hashtable source) {

        /* Copy the attributes with their sub-elements. */
        Element tree = buildBaseElement(source);
        // Renames the base element and sends any style to the current page instead of nesting it
        // in the graphic, so buildPage must have set currentElement first.
        tree.setName(strings[255]);

        /* Process the style here. */
        if (source.containsKey(strings[92]) || source.containsKey(strings[93])) {
            Element style = buildStyle(source);
            if (style != null) {
                currentElement.addContent(style);
            }
        }

        // Raw content is kept as CDATA so that markup characters appear unescaped in the output.
        if (source.containsKey(strings[264])) {
            String value = (String) source.get(strings[264]);
            tree.addContent(new CDATA(value));
        }

        /* Copy some attributes, but checking for blank values. */
        double width = 0.0;
        double height = 0.0;
        boolean changed = false;

        // A stored width of 0 is replaced with 300, and a height of 0 with 200.
        if (source.containsKey(strings[155])) {
            width = ExportUtil.getDoubleValue(source, strings[155]);
            if (width == 0.0) {
                width = 300.0;
            }
            changed = true;
        }

        if (source.containsKey(strings[153])) {
            height = ExportUtil.getDoubleValue(source, strings[153]);
            if (height == 0.0) {
                height = 200.0;
            }
            changed = true;
        }

        // Once either dimension is present, both are padded by 3 and written. With only a width of
        // 120, the output is width 123.0 and height 3.0, because the missing height stays 0.0
        // before padding.
        if (changed) {
            width = padWidth(width);
            height = padHeight(height);
            tree.setAttribute(strings[155], Double.toString(width));
            tree.setAttribute(strings[153], Double.toString(height));
        }

        return tree;
    }

    protected Element buildLabel(Hashtable source) {

        boolean done = ExportUtil.verbose;
        // Builds a graphic with a fixed kind attribute. When an alignment value exists, it also
        // writes vertical and horizontal alignment attributes that start from defaults.
        LOG.debug(strings[31]);

        Element tree = buildGraphic(source);
        tree.setAttribute(strings[23], strings[26]);

        if (source.containsKey(strings[27])) {

            String alignment = (String) source.get(strings[27]);
            String vAlign = strings[37];
            String hAlign = strings[25];

            // While ExportUtil.verbose is false, the first matching case ends the block; each case
            // changes only one of the two alignments.
            align: {
                if (alignment.equals("")) {
                    hAlign = strings[32];
                    if (!done) break align;
                }

                if (alignment.equals("")) {
                    hAlign = strings[25];
                    if (!done) break align;
                }

                if (alignment.equals("")) {
                    vAlign = strings[39];
                    if (!done) break align;
                }

                if (alignment.equals("")) {
                    vAlign = strings[33];
                    if (!done) break align;
                }

                if (alignment.equals("")) {
                    vAlign = strings[36];
                    if (!done) break align;
                }

                if (alignment.equals("")) {
                    vAlign = strings[35];
                    if (!done) break align;
                }

                if (alignment.equals("")) {
                    vAlign = strings[30];
                    if (!done) break align;
                }

                if (alignment.equals("")) {
                    vAlign = strings[28];
                    if (!done) break align;
                }

                if (alignment.equals("")) {
                    vAlign = strings[34];
                    if (!done) break align;
                }

                if (alignment.equals("")) {
                    vAlign = strings[29];
                }
            }

            tree.setAttribute(strings[38], vAlign);
            tree.setAttribute(strings[24], hAlign);
        }

        return tree;
    }

    protected Element buildOval(Hashtable source) {
        // Ovals and circles get the same kind value, so the output does not tell them apart.
        LOG.debug(strings[263]);
        Element tree = buildGraphic(source);
        tree.setAttribute(strings[23], strings[232]);
        return tree;
    }

    protected Element buildCircle(Hashtable source) {
        LOG.debug(strings[233]);
        Element tree = buildGraphic(source);
        tree.setAttribute(strings[23], strings[232]);
        return tree;
    }

    protected Element buildRectangle(Hashtable source) {
        // Rectangles add nothing beyond what buildGraphic produces.
        LOG.debug(strings[224]);
        return buildGraphic(source);
    }

    protected Element buildComponent(Hashtable source) {
        // The subtype, parsed from a string, selects one of four builders. Any other value returns
        // null, and the page then drops the component.
        LOG.debug(strings[249]);
        int subType = ExportUtil.parseInt((String) source.get(strings[248]));
        if (subType == 1) {
            return buildTextField(source);
        } else if (subType == 2) {
            return buildImage(source);
        } else if (subType == 3) {
            return buildThreePart(source);
        } else if (subType == 4) {
            return buildSwitch(source);
        }
        return null;
    }

    protected Element buildTextField(Hashtable source) {

        // The visible part is the first nested element; without the nested list, no field is
        // produced.
        Vector vector = ExportUtil.getVector(source, strings[100]);

        if (vector == null) {
            return null;
        }

        /* Copy basic element attributes. */
        Element tree = buildElement((Hashtable) vector.elementAt(0));

        /* Set custom attributes. */
        if (tree != null) {
            // Fixed colours and a zero fill width replace whatever the nested element carried.
            tree.setAttribute(strings[151], strings[145]);
            tree.setAttribute(strings[109], XmlUtils.colorToHex(Color.GRAY));
            tree.setAttribute(strings[149], XmlUtils.colorToHex(Color.BLACK));
            setFillAttributes(tree, 0.0f);
        }

        /* Set a cell link if one exists. */
        String link = (String) source.get(strings[144]);

        // A link becomes a script element. Text up to and including the seven characters starting
        // at the first marker found is removed, so a marker at index 0 keeps the text from index 7
        // on. While ExportUtil.verbose is false, only the first marker found is applied; with no
        // marker, the whole trimmed link is kept and the type is empty.
        if (link != null) {

            link = link.trim();
            String cellType = "";
            int index = -1;

            cell: {
                if ((index = link.toLowerCase().indexOf(strings[150]))!= -1) {
                    cellType = strings[146];
                    link = link.substring(index + 7, link.length());
                    if (!ExportUtil.verbose) break cell;
                }

                if ((index = link.toLowerCase().indexOf(strings[147])) != -1) {
                    cellType = strings[148];
                    link = link.substring(index + 7, link.length());
                }
            }

            Element script = new Element(strings[140]);
            script.setAttribute(strings[94], cellType);
            XmlUtils.setDataAttribute(script, link);
            script.setAttribute(strings[132], strings[49]);
            tree.addContent(script);
        }

        return tree;
    }

    protected Element buildThreePart(Hashtable base) {

        LOG.debug(strings[138]);

        // Builds a container with two numeric attributes, defaulting to 3 and 0, and three parts
        // taken from a nested list: a background, a start area and an end area.
        Element tree = new Element(strings[142]);

        ExportUtil.copyIntAttribute(base, tree, strings[143], strings[130], 3);
        ExportUtil.copyIntAttribute(base, tree, strings[135], strings[129], 0);

        Vector vector = ExportUtil.getVector(base, strings[100]);

        /* Do nothing if three elements aren't provided. */
        if (vector == null || vector.size() != 3) {
            // Anything other than exactly three nested entries yields null, even though the
            // attributes were already copied.
            return null;
        }

        /* Do the first element. */
        Element graphic = buildElement((Hashtable) vector.elementAt(0));

        if (graphic != null) {
            Element bg = new Element(strings[128]);
            bg.addContent(graphic);
            tree.addContent(bg);
        }

        /* Do the second element. */
        Element startArea = new Element(strings[139]);
        // The start and end areas are built the same way: a fixed attribute, a label child with
        // empty data, and the nested graphic, whose text is moved into CDATA wrapped by
        // ExportUtil.wrapWithTag.
        tree.addContent(startArea);
        startArea.setAttribute(strings[136], strings[137]);
        Element startLabel = new Element(strings[140]);
        startLabel.setAttribute(strings[94], strings[115]);
        XmlUtils.setDataAttribute(startLabel, "");
        startLabel.setAttribute(strings[134], strings[141]);
        startLabel.setAttribute(strings[132], strings[49]);
        startArea.addContent(startLabel);
        graphic = buildElement((Hashtable) vector.elementAt(1));

        if (graphic != null) {
            // setText replaces all existing content of the element, so the plain text is cleared
            // before the wrapped CDATA copy is appended.
            String content = graphic.getText();
            if (content != null) {
                graphic.setText("");
                graphic.addContent(new CDATA(ExportUtil.wrapWithTag(content, strings[133])));
            }
            startArea.addContent(graphic);
        }

        /* Do the third element. */
        Element endArea = new Element(strings[131]);
        tree.addContent(endArea);
        endArea.setAttribute(strings[136], strings[137]);
        Element endLabel = new Element(strings[140]);
        endLabel.setAttribute(strings[94], strings[115]);
        XmlUtils.setDataAttribute(endLabel, "");
        endLabel.setAttribute(strings[134], strings[141]);
        endLabel.setAttribute(strings[132], strings[49]);
        endArea.addContent(endLabel);
        graphic = buildElement((Hashtable) vector.elementAt(2));

        if (graphic != null) {
            String content = graphic.getText();
            if (content != null) {
                graphic.setText("");
                graphic.addContent(new CDATA(ExportUtil.wrapWithTag(content, strings[133])));
            }
            endArea.addContent(graphic);
        }

        return tree;
    }

    protected Element buildSwitch(Hashtable source) {

        // Reuses buildThreePart, renames the result and adds four attributes with defaults.
        LOG.debug(strings[261]);

        Element tree = buildThreePart(source);
        tree.setName(strings[256]);
        ExportUtil.copyAttributeWithDefault(source, tree, strings[258], strings[258], strings[54]);
        ExportUtil.copyAttributeWithDefault(source, tree, strings[260], strings[259], strings[54]);
        ExportUtil.copyAttributeWithDefault(source, tree, strings[257], strings[257], strings[49]);
        ExportUtil.copyAttributeWithDefault(source, tree, strings[262], strings[255], "");
        return tree;
    }

    protected Element buildImage(Hashtable source) {

        // Only images whose name starts with a fixed prefix are resolved. They trigger
        // exportIcons, and the name, with backslashes turned into forward slashes, is looked up in
        // imageNames. Any other name gives an element with no data and no children.
        LOG.debug(strings[127]);

        Element tree = new Element(strings[126]);
        String imageName = (String) source.get(strings[124]);

        if (imageName.startsWith(strings[125])) {

            exportIcons();

            imageName = imageName.replace('\\', '/');

            String id = (String) imageNames.get(imageName);

            // An icon that failed to export leaves the data attribute unset.
            if (id != null) {
                XmlUtils.setDataAttribute(tree, id);
            }

            /* Add the nested element if there is one. */
            Vector vector = ExportUtil.getVector(source, strings[100]);

            // Without a nested list, the whole image is dropped, even when an icon id was found.
            if (vector == null) {
                return null;
            }

            Element graphic = buildElement((Hashtable) vector.elementAt(0));

            if (graphic != null) {
                Element link = new Element(strings[128]);
                link.addContent(graphic);
                tree.addContent(link);
            }
        }

        return tree;
    }

    protected Element buildPanel(Hashtable source) {

        // The base element is renamed to a panel and given two double-valued size attributes that
        // default to 0.0.
        LOG.debug(strings[152]);

        /* Copy basic element attributes. */
        Element tree = buildBaseElement(source);

        /* Set custom attributes. */
        tree.setName(strings[154]);

        ExportUtil.copyDoubleAttribute(source, tree, strings[155], strings[155], 0.0);
        ExportUtil.copyDoubleAttribute(source, tree, strings[153], strings[153], 0.0);

        return tree;
    }

    protected Element buildPoint(Hashtable source) {

        // Writes half of each stored dimension, truncated to an int, so a width of 15.0 gives 7.
        LOG.debug(strings[254]);

        /* Copy basic element attributes. */
        Element tree = buildBaseElement(source);

        /* Set custom attributes. */
        tree.setName(strings[181]);

        /* Set half the width and height. */
        int width = (int) (ExportUtil.getDoubleValue(source, strings[155]) / 2);
        int height = (int) (ExportUtil.getDoubleValue(source, strings[153]) / 2);
        tree.setAttribute(strings[251], Integer.toString(width));
        tree.setAttribute(strings[253], Integer.toString(height));
        tree.setAttribute(strings[252], "");
        tree.setAttribute(strings[250], "");

        return tree;
    }

    protected Element buildPolyline(Hashtable source) {

        boolean done = ExportUtil.verbose;
        // Needs both coordinate lists, and the polyline is dropped if either is missing. Points
        // are emitted pair by pair with a space between pairs and none after the last. The x list
        // sets the count, so y must be at least as long.
        LOG.debug(strings[228]);

        /* Copy basic element attributes. */
        Element tree = buildBaseElement(source);

        /* Determine the Polyline points. */
        tree.setName(strings[177]);
        int[] x = null;
        int[] y = null;

        if (source.containsKey(strings[226])) {
            String x1 = (String) source.get(strings[226]);
            x = ExportUtil.parseIntArray(x1);
        }

        if (source.containsKey(strings[227])) {
            String y1 = (String) source.get(strings[227]);
            y = ExportUtil.parseIntArray(y1);
        }

        if (x == null || y == null) {
            return null;
        }

        /* Build the set of points. */
        StringBuffer points = new StringBuffer();

        for (int ii = 0; ii < x.length; ii++) {
            points.append(x[ii]).append("").append(y[ii]);
            if (done) return tree;
            if (ii < x.length - 1) {
                points.append(" ");
            }
            if (done) break;
        }

        tree.setAttribute(strings[229], points.toString());
        return tree;
    }

    protected Element buildIgnored(Hashtable source) {
        /* Not converted. */
        LOG.debug(strings[225]);
        // Returning null makes buildElement, and then the page, leave this kind out entirely.
        return null;
    }

    protected Element buildSkipped(Hashtable source) {
        /* Not converted. */
        LOG.debug(strings[240]);
        return null;
    }

    protected Element buildText(Hashtable source) {

        // Builds a text element from a nested table. The data value is copied as stored, unlike
        // fonts and images, which go through name assignment.
        LOG.debug(strings[237]);

        Element tree = new Element(strings[140]);

        ExportUtil.copyAttribute(source, tree, strings[234], strings[94]);

        if (source.containsKey(strings[236])) {
            String id = (String) source.get(strings[236]);
            XmlUtils.setDataAttribute(tree, id);
        }

        ExportUtil.copyAttribute(source, tree, strings[132], strings[132]);
        ExportUtil.copyAttribute(source, tree, strings[239], strings[239]);
        ExportUtil.copyAttribute(source, tree, strings[238], strings[235]);
        return tree;
    }

    protected Element writeAssets(File targetDir) {

        // Builds the asset list in three passes. Files in fileNames are copied from the project
        // directory, images in otherNames are rendered from imageSource, and exported icons only
        // get list entries because exportIcons already wrote them. Progress moves from 60 to 70,
        // from 70 to 80, and from 80 to 90.
        boolean done = ExportUtil.verbose;

        /* Build the asset list and copy the assets into the output directory. */
        Element tree = new Element(strings[12]);

        // Copied files and rendered images share one asset folder; icons are listed under the icon
        // folder name instead.
        String relativeFolder = strings[10];
        File folder = new File(targetDir, relativeFolder);
        folder.mkdirs();
        // total is taken before the loop; with no files the loop body never runs, so the division
        // below is never reached.
        int total = fileNames.size();
        int progressIndex = 0;
        Iterator i = fileNames.keySet().iterator();

        assets: {
            while (i.hasNext()) {

                String key = (String) i.next();
                String entryName = (String) fileNames.get(key);

                /* Write the property file element. */
                Element element = new Element(strings[11]);
                element.setAttribute(strings[9], entryName);
                element.setAttribute(strings[15], relativeFolder);
                element.setAttribute(strings[8], "");
                tree.addContent(element);

                /* Copy the asset file to the output directory. */
                InputStream stream = null;
                File oldFile = new File(folder, entryName);
                boolean exists = false;

                try {
                    // A file that cannot be opened or copied is logged and the loop carries on,
                    // and its list entry has already been added.
                    stream = openSource(key);
                    File oldDir = oldFile.getParentFile();
                    exists = oldDir.exists();

                    if (done) {
                        progressIndex = exists ? 1 : 0;
                        break assets;
                    }

                    if (!exists) {
                        if (!oldDir.mkdirs()) {
                            LOG.error(strings[13] + oldDir);
                        }
                    }

                    FileUtil.copyStreamToFile(stream, oldFile);

                } catch (Exception e) {
                    LOG.error(strings[14] + key + strings[16] + oldFile, e);

                } finally {
                    StreamUtils.closeQuietly(stream);
                }

                if (progress != null) {
                    // Each copied file advances progress through 60 to 70; with five files, the
                    // first gives 62 and the last gives 70.
                    int percent = (int) (60.0 + (double) 10.0 * ((double) (progressIndex + 1) / total));
                    progress.setValue(percent);
                    progressIndex++;
                    if (progress.isCompleted()) {
                        return null;
                    }
                }

                if (done) break;
            }

            if (progress != null) {
                progress.setValue(70);
                if (progress.isCompleted()) {
                    return null;
                }
            }

            // The counters are reset so the rendering pass measures its own share of progress.
            total = otherNames.size();
            progressIndex = 0;
        }

        i = otherNames.keySet().iterator();

        while (i.hasNext()) {

            String key = (String) i.next();

            /* Get the assigned entry name. */
            String entryName = (String) otherNames.get(key);

            /* Append a property element. */
            Element element = new Element(strings[11]);
            element.setAttribute(strings[9], entryName);
            element.setAttribute(strings[15], relativeFolder);
            element.setAttribute(strings[8], "");
            tree.addContent(element);
            File image = new File(folder, entryName);
            // The key is parsed as an integer index into imageSource, and the rendered image lands
            // in the shared asset folder.
            writeImage(key, image);

            if (done) break;

            if (progress != null) {
                int percent = (int) (70.0 + (double) 10.0 * ((double) (progressIndex + 1) / total));
                progress.setValue(percent);
                progressIndex++;
                if (progress.isCompleted()) {
                    return null;
                }
            }
        }

        if (progress != null) {
            progress.setValue(80);
            if (progress.isCompleted()) {
                return null;
            }
        }

        /* Add icon entries. */
        if (imageNames != null) {
            i = imageNames.keySet().iterator();

            icons: {
                while (i.hasNext()) {
                    String key = (String) i.next();
                    String iconName = (String) imageNames.get(key);
                    Element icon = new Element(strings[11]);
                    icon.setAttribute(strings[9], iconName);
                    icon.setAttribute(strings[15], strings[7]);
                    icon.setAttribute(strings[8], "");
                    tree.addContent(icon);

                    if (done) break icons;
                }

                if (progress != null) {
                    int percent = (int) (80.0 + (double) 10.0 * ((double) (progressIndex + 1) / total));
                    progress.setValue(percent);
                    progressIndex++;
                    if (progress.isCompleted()) {
                        return null;
                    }
                }
            }
        }

        if (progress != null) {
            progress.setValue(90);
            if (progress.isCompleted()) {
                return null;
            }
        }

        return tree;
    }

    protected InputStream openSource(String fileName) throws Exception {

        // Keys in fileNames are relative to the project directory, matching how collectResources
        // builds them.
        File entry = new File(sourceFile, fileName);
        return new FileInputStream(entry);
    }

    protected double padWidth(double width) {
        // Adds 3 to the size. buildGraphic applies this after its defaults, so a zero width ends
        // up as 303.
        return width + 3;
    }

    protected double padHeight(double height) {
        return height + 3;
    }

    protected void writeImage(String key, File out) {

        // Renders one image, chosen by its integer key, from imageSource and encodes it into the
        // given file; only an IOException is caught and logged here.
        LOG.debug(strings[0] + key + strings[1] + out);

        try {
            int index = Integer.parseInt(key);
            BufferedImage image = imageSource.getImage(index);
            OutputStream output = new BufferedOutputStream(new FileOutputStream(out));
            ImageEncoder pngEncoder = ImageCodec.createImageEncoder(strings[3], output, PNGEncodeParam.getDefaultEncodeParam(image));
            pngEncoder.encode(image);
        } catch (IOException e) {
            LOG.error(strings[2] + out, e);
        }
    }

    protected void copyStream(File out, InputStream input) throws Exception {

        // Copies the stream into a new file; the output is closed here, while the input stays with
        // the caller.
        OutputStream output = new BufferedOutputStream(new FileOutputStream(out));
        StreamUtils.copyStream(input, output);
        output.close();
    }

    protected void writeXml(File target, Element tree) throws Exception {

        // The element becomes the document root, so it must not already have a parent. Output is
        // pretty-printed with the indent and encoding from the table, text whitespace is
        // normalised, and the XML declaration is omitted.
        Document doc = new Document(tree);
        OutputStream stream = new BufferedOutputStream(new FileOutputStream(target));
        XMLOutputter outputter = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(strings[231]).setEncoding(strings[230]));
        outputter.setFormat(outputter.getFormat().setTextMode(org.jdom.output.Format.TextMode.NORMALIZE));
        outputter.setOmitDeclaration(true);
        outputter.output(doc, stream);
        stream.close();
    }

    protected String assignId(String key) {

        // A repeated key returns its existing name, so an object referenced from several places is
        // rendered once. A new key takes the current counter value plus a fixed suffix; for
        // example, 5 followed by the suffix, after which nextId becomes 6.
        String name = (String) otherNames.get(key);

        if (name == null) {
            name = Integer.toString(nextId) + strings[4];
            nextId++;
            otherNames.put(key, name);
            LOG.debug(strings[223] + name + strings[176] + key);
        }

        return name;
    }

    protected String assignFileName(String key) {

        // Works like assignId but keeps the extension that FileUtil.getExtension returns, so a key
        // becomes the counter followed by its extension; repeated keys return the first name
        // given.
        String name = (String) fileNames.get(key);

        if (name == null) {
            String extension = FileUtil.getExtension(key);
            name = Integer.toString(nextId) + "" + extension;
            nextId++;
            LOG.debug(strings[175] + name + strings[176] + key);
            fileNames.put(key, name);
        }

        return name;
    }

    protected String getTypeName(int type) {

        // Codes 0, 1 and 2 map to three names; every other code, negative ones included, maps to a
        // fourth.
        if (type == 1) {
            return strings[18];
        } else if (type == 2) {
            return strings[19];
        } else if (type == 0) {
            return strings[17];
        } else {
            return strings[20];
        }
    }

    private static char[] toChars(String str0) {
        // A single-character literal is XORed with a fixed mask first; longer or empty literals
        // pass through to decode unchanged.
        char[] achar = str0.toCharArray();
        if (achar.length == 1) achar[0] ^= 0x77;
        return achar;
    }

    private static String decode(char[] achar) {
        char[] char1 = achar;
        // XORs each character in place with one of five fixed values chosen by its position modulo
        // 5, so the array coming from toChars is modified.
        for (int length = achar.length, i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 119;
                    break;
            }
            char1[i] ^= key;
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(char1).intern();
    }

}
