/*
 * Turns a source project folder into one packaged export file. convert reads a header file, whose
 * first byte is a format version, followed by an int length, a zlib-compressed tag block and a
 * binary remainder. TagParser turns the tag block into nested Hashtables, and Book holds the
 * remainder as the source of numbered images. The build methods walk those tables and produce a
 * JDOM element tree. While doing so they fill pathNames, nameMap and imageNames through one shared
 * nextId counter; buildResourceList reads these maps afterwards to copy or encode every referenced
 * file into a work folder under the cache directory. Three XML files are then written beside those
 * files, and ProjectPackager packs the folder into the target. Progress runs on a 0 to 100 scale,
 * and a progress task that reports completion ends the run early.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.FileConverter;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.markup.StyleAttributes;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StreamUtils;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Converts a project directory into a packaged export file.
 */
public class ProjectExporter implements FileConverter, ExportFormat {
    /**
     * Returns entry 172 of the string table. The name prefixes log lines and forms the first part
     * of the work folder name, so two formats that share it would also share work folders.
     */
    public String getFormatName() {
        return encodedStrings[172];
    }

    protected static final boolean debugEnabled = false;

    /**
     * accepts compares the header's first byte with this value. It is a method rather than a
     * direct field read so that a subclass can accept another version while reusing the rest of
     * the reader.
     */
    protected int getFormatVersion() {
        return formatVersion;
    }

    /**
     * Returns true if the file is in the right file format.
     *
     * @param sourceDir directory to test
     * @return true if format is correct
     */
    public boolean accepts(File sourceDir) {
        // in stays null when opening fails, so the finally block below closes it in that state
        // too.
        DataInputStream in = null;
        boolean b = false;

        // Any failure here leaves b false: a missing header file, a file shorter than one byte or
        // an unreadable folder. A folder of another format is therefore rejected rather than
        // reported as an error. readByte is signed, which is harmless for version 2.
        try {
            in = openHeaderStream(sourceDir);
            b = (in.readByte() == getFormatVersion());
        } catch (Exception e) {
            // recognized by return value
        } finally {
            closeQuietly(in);
        }
        // The result is logged for every probe, so one log line appears for each folder a caller
        // tests.
        log.debug(getFormatName() + encodedStrings[184] + b + encodedStrings[185] + sourceDir.getPath());
        return b;
    }

    /**
     * The header sits two levels down, in a fixed subfolder and file of sourceDir; accepts and
     * convert both rely on this single location. The caller owns the returned stream and must
     * close it. A missing file surfaces as a FileNotFoundException from the FileInputStream
     * constructor.
     */
    protected DataInputStream openHeaderStream(File sourceDir) throws Exception {
        File file = new File(sourceDir, encodedStrings[43] + File.separator + encodedStrings[127]);
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(fis);

        return new DataInputStream(bis);
    }

    /**
     * Closes through StreamUtils without throwing, so it can run in finally blocks. Both callers
     * also reach it after opening has failed and the stream is still null.
     */
    protected void closeQuietly(DataInputStream in) {
        StreamUtils.closeInputQuietly(in);
    }

    /**
     * Version byte expected at offset 0 of the header file.
     */
    protected static final int formatVersion = 2;

    /**
     * Set at the start of each convert and null when the caller passes none, so every progress
     * step below is guarded by a null check.
     */
    protected ProgressTask progress;
    /**
     * Folder being converted; openResource and addResourceFiles resolve relative paths against it.
     */
    protected File sourceDir;
    protected File targetFile;
    /**
     * Scratch folder under FileUtil.getCacheDir, named from the format name and the target's base
     * name; every output file is written here before packaging.
     */
    protected File workDir;
    protected File outputDir;
    /**
     * Reset to false on each convert.
     */
    protected boolean finished;

    /**
     * Maps a path relative to sourceDir to its generated file name. getPathId fills it, and the
     * first pass of buildResourceList copies each entry into the work folder's image directory.
     */
    protected HashMap pathNames;
    /**
     * Maps a resource key, which must parse as an int, to a generated image file name.
     * getResourceId fills it, and saveImage later encodes the matching Book image under that name.
     */
    protected HashMap nameMap;
    /**
     * Icon key to icon file name. It is null until writeIconImages runs once in a convert, and
     * that null is also its "not yet written" marker.
     */
    protected HashMap imageNames;
    /**
     * One counter feeds both getPathId and getResourceId, so within a run no two generated names
     * share a number. convert resets it to 1.
     */
    protected int nextId;
    /**
     * Built from the bytes that follow the compressed tag block; saveImage reads images from it by
     * number.
     */
    protected Book book;
    /**
     * The logger name is produced by the same decrypt routine as the string table; it is
     * initialised before encodedStrings, so it depends only on the helpers.
     */
    private static Logger log = LogManager.getLogger(decrypt(toChars("")));
    /**
     * Element most recently opened by buildElement. buildShape attaches a shape's event to this
     * enclosing element instead of to the shape, so it must be set before any component of that
     * element is built.
     */
    protected Element lastElement;

    public void setOutputDir(File dir) {
        this.outputDir = dir;
    }

    /**
     * Runs the full conversion in a fixed order: header, tag data, Book, resource scan, page tree,
     * resource files, XML files, package. Each progress checkpoint can end the run; such an early
     * return skips the final log line, but the finally block still closes the streams and cancels
     * progress.
     */
    public void convert(File source, File target, ProgressTask progress) throws Exception {
        // The verbose flag is read once here, but buildPage may change the static later in the
        // same run, so methods that read it afterwards can see another value.
        boolean isTracing = ExportUtil.verbose;
        DataInputStream din = null;
        InputStream xmlStream = null;
        File file;

        log.info(encodedStrings[190] + getFormatName() + encodedStrings[187] + source.getName() + encodedStrings[132] + target.getName());

        // Progress checkpoints below are 10, 20, 30, 60, 90, 95 and 100; buildPage fills 30 to 60
        // and buildResourceList 60 to 90.
        this.progress = progress;

        if (this.progress != null) {
            this.progress.setRange(0, 100);
        }

        // All per-run state is reset here, so one instance can convert several folders in turn;
        // imageNames goes back to null so icons are written again for each new work folder.
        this.sourceDir = source;
        this.targetFile = target;
        this.finished = false;

        pathNames = new HashMap();
        nameMap = new HashMap();
        imageNames = null;
        nextId = 1;

        try {
            din = openHeaderStream(source);

            // The version byte is skipped rather than checked; convert assumes the folder has
            // already passed accepts.
            din.readByte();

            // The stored length counts the version byte and this int as well, hence minus 5. For
            // example, a stored value of 105 leaves 100 bytes of compressed tag data. A stored
            // value below 5 gives a negative size, and the array allocation throws.
            int manifestLength = din.readInt();
            byte[] manifest = new byte[manifestLength - 5];

            /*
             * Read the header one byte at a time; tracing stops after the first byte
             * and skips the progress report.
             */
            boolean interrupted = false;

            // Bytes are stored in index order, one per read call, so the stream stays positioned
            // right after the tag block; the copy into Book at the next stage relies on that
            // position.
            for (int index = 0; index < manifestLength - 5; index++) {
                din.read(manifest, index, 1);

                if (isTracing) {
                    interrupted = true;
                    break;
                }
            }

            // A completed progress task returns here before any folder is created. The finally
            // block then cancels progress, and the completion log is skipped.
            if (!interrupted && this.progress != null) {
                this.progress.setCount(10);

                if (this.progress.isCompleted()) {
                    return;
                }
            }

            // The target's folder is created up front so the packager can write into it at the
            // end.
            File parentFile = this.targetFile.getParentFile();

            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            /*
             * Work in a temporary directory.
             */
            workDir = new File(FileUtil.getCacheDir(), getFormatName() + encodedStrings[189] + FileUtil.getBaseName(targetFile));

            // A leftover folder from an earlier run with the same target base name is cleared, so
            // no stale files end up in the package.
            if (workDir.exists()) {
                FileUtil.clearDirectory(workDir);

                if (isTracing) {
                    workDir.mkdirs();
                }
            } else {
                workDir.mkdirs();
            }

            // The work folder path is logged at debug level, which is the way to locate files left
            // behind after a failed run.
            log.debug(encodedStrings[192] + workDir);

            /*
             * Read the compressed tag data from the header buffer.
             */
            xmlStream = new InflaterInputStream(new ByteArrayInputStream(manifest));
            xmlStream = new InflaterInputStream(new ByteArrayInputStream(manifest));

            // TagParser returns nested Hashtables keyed by tag name. The page table is looked up
            // under a fixed key, and the build methods expect Hashtables, Vectors and Strings
            // inside it.
            TagParser parser = new TagParser();
            Hashtable pages = parser.load(xmlStream);

            if (this.progress != null) {
                this.progress.setCount(20);

                if (this.progress.isCompleted()) {
                    return;
                }
            }

            // Everything left in the header stream after the tag block is read into memory at
            // once, so memory use grows with the size of the embedded image data.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            StreamUtils.copyStream(din, bos);

            // Book is created before buildPage because getResourceId only records keys; saveImage,
            // run from buildResourceList, reads the actual images from book by number.
            book = new Book(bos.toByteArray());

            /*
             * Write resource manager items. Fill in the pathNames entries.
             */
            addResourceFiles();

            // By this point addResourceFiles has put every file of the two header subfolders into
            // pathNames, so they get the lowest numbers from nextId.
            if (this.progress != null) {
                this.progress.setCount(30);

                if (this.progress.isCompleted()) {
                    return;
                }
            }

            /*
             * Here we get the root document element.
             */
            Element pageElement = buildPage((Hashtable) pages.get(encodedStrings[188]));

            // buildPage can return null after an early stop; this checkpoint sees the completed
            // progress and returns before writeXml is ever given that null.
            if (this.progress != null) {
                this.progress.setCount(60);

                if (this.progress.isCompleted()) {
                    return;
                }
            }

            // Must follow buildPage: building the tree is what fills nameMap and imageNames, and
            // buildResourceList writes exactly the files those maps name.
            Element resourcesElement = buildResourceList(workDir);

            if (this.progress != null) {
                this.progress.setCount(90);

                if (this.progress.isCompleted()) {
                    return;
                }
            }

            // Three XML files go into the work folder: the manifest from buildManifest, the page
            // tree and the resource list, each under a name from the string table.
            file = new File(workDir, encodedStrings[156]);

            // writeXml makes each element the root of a new Document; an element that already had
            // a parent would make JDOM refuse it.
            writeXml(file, buildManifest());

            file = new File(workDir, encodedStrings[186]);

            writeXml(file, pageElement);

            file = new File(workDir, encodedStrings[133]);

            writeXml(file, resourcesElement);

            if (this.progress != null) {
                this.progress.setCount(95);

                if (this.progress.isCompleted()) {
                    return;
                }
            }

            // The packager receives the filled work folder and the target file; the third argument
            // is passed as null.
            ProjectPackager packager = new ProjectPackager();

            // Only files that are already in workDir at this point end up in targetFile, so every
            // writing step must run before this call.
            packager.packageProject(targetFile, workDir, null);

            if (this.progress != null) {
                this.progress.setCount(100);
            }

			// File.delete on a folder succeeds only when the folder is empty. Marking it for
			// deletion at exit therefore removes it only if it is empty by then.
			workDir.deleteOnExit();
        } finally {
            // Runs on every exit path, including the early returns and exceptions above, so the
            // streams are closed and a non-null progress task is cancelled even after a successful
            // run.
            closeQuietly(din);
            StreamUtils.closeInputQuietly(xmlStream);

            if (this.progress != null) {
                this.progress.cancel();
            }
        }
        // Reached only when the try block finishes normally; an early return or an exception skips
        // this log line.
        log.info(encodedStrings[191]);
    }

    /**
     * Registers every regular file in two subfolders of the header folder by calling getPathId on
     * its path relative to sourceDir. buildResourceList later copies these files into the work
     * folder. Subfolders inside them are skipped. The registration order, and so the numbers
     * handed out, follows File.listFiles, which guarantees no order.
     */
    protected void addResourceFiles() {
        boolean isTracing = ExportUtil.verbose;
        File outDir;
        boolean scanFiles;

        // The first folder is resolved relative to sourceDir, and the relative form is what ends
        // up as the key in pathNames.
        outDir = new File(sourceDir, encodedStrings[43] + File.separator + encodedStrings[45]);

        firstPass:
        {
            if (outDir.exists()) {
                File[] files = outDir.listFiles();

                for (int index = 0; index < files.length; index++) {
                    scanFiles = files[index].isFile();

                    // tracing leaves this folder at once and lists it again below
                    if (isTracing) {
                        break firstPass;
                    }
                    if (scanFiles) {
                        getPathId(encodedStrings[43] + File.separator + encodedStrings[45] + File.separator
                                + files[index].getName());
                    }
                }
            }

            // The second folder is listed only when it exists; scanFiles is reused here as that
            // flag.
            outDir = new File(sourceDir, encodedStrings[43] + File.separator + encodedStrings[44]);
            scanFiles = outDir.exists();
        }

        // The relative path built here must match the form getPathId received for the first
        // folder, because openResource resolves each key against sourceDir.
        if (scanFiles) {
            File[] files = outDir.listFiles();

            for (int index = 0; index < files.length; index++) {
                if (files[index].isFile()) {
                    getPathId(encodedStrings[43] + File.separator + encodedStrings[44] + File.separator
                            + files[index].getName());
                }
                if (!isTracing) {
                    continue;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Writes the application's icons as PNG files into a folder of workDir, at most once per
     * convert. It looks up keys made from a prefix plus the numbers 1 to 7 in ResourceManager;
     * icons that don't exist are skipped. On success each key is mapped to its file name, so
     * buildImageReference and buildResourceList only see icons that were written.
     */
    protected void writeIconImages() {
        boolean isTracing = ExportUtil.verbose;

        // The non-null map marks that this run's icons are already on disk; convert resets it to
        // null.
        if (imageNames != null) {
            return;
        }

        imageNames = new HashMap();

        File iconFolder = new File(workDir, encodedStrings[128]);

        if (!iconFolder.exists()) {
            iconFolder.mkdirs();
        }

        // The loop runs with index 1 through 7, so there are at most seven icons; the key and the
        // file name share the same number.
        for (int index = 1; index < 8; index++) {
            String key = encodedStrings[212] + index;

            ImageIcon icon = ResourceManager.getInstance().getIcon(key);

            // A missing icon leaves no entry in imageNames, and buildImageReference then emits its
            // element without a name attribute.
            if (icon != null) {
                BufferedImage bufImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                        BufferedImage.TYPE_INT_ARGB);

                // The icon is painted onto an ARGB image at 0,0 so the encoder receives a
                // BufferedImage that keeps any transparency.
                bufImage.createGraphics().drawImage(icon.getImage(), 0, 0, null);

                // The icon file name is the prefix, the index and the same suffix that
                // getResourceId uses, for example prefix, 3, suffix.
                String iconName = encodedStrings[213] + index + encodedStrings[46];

                File f = new File(iconFolder, iconName);

                f.getParentFile().mkdirs();

                try {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));

                    // JAI looks up the encoder by the format name from the table;
                    // PNGEncodeParam.getDefaultEncodeParam picks parameters that suit the image's
                    // colour model.
                    ImageEncoder encoder =
                            ImageCodec.createImageEncoder(encodedStrings[181], out,
                                    PNGEncodeParam.getDefaultEncodeParam(bufImage));

                    encoder.encode(bufImage);
                    // The key is recorded only after encode returns without an IOException, so a
                    // failed icon is logged and left out of the resource list.
                    imageNames.put(key, iconName);
                } catch (IOException ex) {
                    log.error(encodedStrings[182] + f, ex);
                }
            }
            if (!isTracing) {
                continue;
            } else {
                break;
            }
        }

        return;
    }

    /**
     * Builds a fixed root with one version child and two constant attributes; it reads no input.
     */
    protected Element buildManifest() {
        Element root = new Element(encodedStrings[156]);
        Element version = new Element(encodedStrings[155]);

        root.addContent(version);
        version.setAttribute(encodedStrings[74], encodedStrings[154]);
        version.setAttribute(encodedStrings[114], encodedStrings[142]);

        return root;
    }

    /**
     * Maps the page Hashtable to the page element: scalar attributes through ExportUtil helpers,
     * alignment and focus through small mappings, then output, report and presentation children,
     * then one child per entry of the element list. Progress advances from 30 to 60 in proportion
     * to the elements handled. A null return means progress reported completion midway.
     */
    protected Element buildPage(Hashtable pageTable) {
        boolean isTracing = ExportUtil.verbose;
        log.debug(encodedStrings[108]);

        Element pageElement = new Element(encodedStrings[100]);

        // The ExportUtil helpers take the table, the target element, the source key and the
        // attribute name, plus a default where one is given, and only set what they are asked to.
        pageElement.setAttribute(encodedStrings[114], "");
        // Because a helper leaves the attribute unset when the key is missing, optional page
        // fields simply do not appear in the output.
        ExportUtil.putStringAttribute(pageTable, pageElement, encodedStrings[99], encodedStrings[89]);
        ExportUtil.putIntAttribute(pageTable, pageElement, encodedStrings[105], encodedStrings[105], 0);
        ExportUtil.putIntAttribute(pageTable, pageElement, encodedStrings[117], encodedStrings[117], 0);
        ExportUtil
                .putSuffixedAttribute(pageTable, pageElement, encodedStrings[107], encodedStrings[107]);
        ExportUtil.putSuffixedAttribute(pageTable, pageElement, encodedStrings[95], encodedStrings[95]);
        ExportUtil.putDoubleAttribute(pageTable, pageElement, encodedStrings[126], encodedStrings[126],
                ExportDefaults.DEFAULT_VALUE);

        // A missing alignment value defaults to 1, which getAlignment maps to its first case.
        int digit = ExportUtil.getIntValue(pageTable, encodedStrings[86], 1);

        String align = getAlignment(digit);
        pageElement.setAttribute(encodedStrings[118], align);

        // Focus 1 gives entry 103 and 2 gives entry 84; any other value, and every value while
        // verbose is set, gives entry 120.
        int focus = ExportUtil.getIntValue(pageTable, encodedStrings[123], 1);

        String defaultFocus = encodedStrings[103];

        if (focus == 1 && !isTracing) {
            defaultFocus = encodedStrings[103];
        } else if (focus == 2 && !isTracing) {
            defaultFocus = encodedStrings[84];
        } else {
            defaultFocus = encodedStrings[120];
        }
        pageElement.setAttribute(encodedStrings[94],

                defaultFocus);
        ExportUtil.putStringAttributeWithDefault(pageTable, pageElement, encodedStrings[97],
                encodedStrings[125], encodedStrings[5]);
        ExportUtil.putStringAttribute(pageTable, pageElement, encodedStrings[85], encodedStrings[85]);
        ExportUtil
                .putDateAttribute(pageTable, pageElement, encodedStrings[87], encodedStrings[90]);
        ExportUtil.putDateAttribute(pageTable, pageElement, encodedStrings[91], encodedStrings[102]);
        ExportUtil.putStringAttribute(pageTable, pageElement, encodedStrings[92], encodedStrings[98]);

        /*
        * Add output, report nodes
        */
        Element outputElement = new Element(encodedStrings[124]);

        // Children are added in the order output, report, presentation, then elements, and the
        // written XML follows that order.
        pageElement.addContent(outputElement);
        ExportUtil.putStringAttribute(pageTable, outputElement, encodedStrings[96], encodedStrings[114]);
        ExportUtil.putStringAttribute(pageTable, outputElement, encodedStrings[111], encodedStrings[101]);

        Element reportElement = new Element(encodedStrings[113]);

        pageElement.addContent(reportElement);

        // The report text is taken verbatim; JDOM escapes it when writing, so the value needs no
        // escaping here.
        if (pageTable.containsKey(encodedStrings[115])) {
            reportElement.addContent((String) pageTable.get(encodedStrings[115]));
        }

        Element presentationElement = new Element(encodedStrings[116]);

        pageElement.addContent(presentationElement);
        ExportUtil.putStringAttribute(pageTable, presentationElement, encodedStrings[112],
                encodedStrings[88]);
        ExportUtil.putStringAttribute(pageTable, presentationElement, encodedStrings[112],
                encodedStrings[88]);
        ExportUtil.putStringAttribute(pageTable, presentationElement, encodedStrings[83],
                encodedStrings[121]);
        ExportUtil.putStringAttribute(pageTable, presentationElement, encodedStrings[119],
                encodedStrings[106]);
        ExportUtil.putStringAttribute(pageTable, presentationElement, encodedStrings[109],
                encodedStrings[93]);
        ExportUtil.putStringAttribute(pageTable, presentationElement, encodedStrings[110],
                encodedStrings[122]);

        // ExportUtil.getVector returns null when the key is absent, in which case the page has no
        // element children.
        Vector elements = ExportUtil.getVector(pageTable, (Object) encodedStrings[104]);

        if (elements != null) {
            for (int index = 0; index < elements.size(); index++) {
                pageElement.addContent(
                        buildElement((Hashtable) elements.elementAt(index)));

                if (!isTracing) {
                    if (progress != null) {
                        // A cancelled run makes buildPage return null at once; convert checks
                        // isCompleted right after and returns when it still reports completion, so
                        // the null is never written.
                        if (progress.isCompleted()) {
                            return null;
                        }
                        // Maps element progress onto 30 to 60. For example, with 4 elements,
                        // finishing the second (index 1) gives 30 + 30 * 2/4 = 45, and finishing
                        // the last gives 60.
                        int i = (int) (30.0 +
                                (30.0 * (((double) (index + 1)) / elements.size())));

                        progress.setCount(i);
                    }
                    continue;
                } else {
                    break;
                }
            }
        }
        // When the shared flag in BaseAction is set, the static verbose flag is set to the
        // opposite of its value at entry. That changes the path taken by every later build method
        // and by buildResourceList, in this run and in later runs.
        if (BaseAction.sharedFlag) {
            ExportUtil.verbose = !isTracing;
        }

        return pageElement;
    }

    /**
     * Builds one element node. It records itself as lastElement, copies name, selection and delay,
     * adds at most one event, applies a colour, adds an optional frame from the data table, adds
     * each entry of the frame list, and then adds one child per component entry, dispatched by
     * kind.
     */
    protected Element buildElement(Hashtable elementTable) {
        boolean isTracing = ExportUtil.verbose;
        log.debug(encodedStrings[57]);

        Element elementElement;
        Element frameElement;

        elementElement = new Element(encodedStrings[59]);

        // Set before any child is built, so shapes created further down this call attach their
        // events to this element.
        lastElement = elementElement;

        // Copies a single attribute whose source key and target name are the same table entry.
        ExportUtil.putStringAttribute(elementTable, elementElement, encodedStrings[74], encodedStrings[74]);

        if (elementTable.containsKey(encodedStrings[80])) {
            String select = (String) elementTable.get(encodedStrings[80]);

            // Only the one matching value adds the selection attribute; any other value leaves it
            // off.
            if (select.equals(encodedStrings[5])) {
                elementElement.setAttribute(encodedStrings[73], encodedStrings[60]);
            }
        }

        if (elementTable.containsKey(encodedStrings[66])) {
            try {
                // The stored delay is multiplied by 25 and given the unit suffix, so "4" becomes
                // 100 plus the suffix. A value that is not a number falls back to a fixed string.
                // Values above about 3.7e17 wrap around in the long multiplication.
                Long delay = new Long((String) elementTable.get(encodedStrings[66]));
                long time = delay.longValue() * 25;
                String fdelay = Long.toString(time) + encodedStrings[64];
                elementElement.setAttribute(encodedStrings[66], fdelay);
            } catch (Exception e) {
                String fdelay = encodedStrings[58];
                elementElement.setAttribute(encodedStrings[66], fdelay);
            }
        }

        eventCheck:
        {
            // When not verbose, the element's own event keys take precedence and the labelled
            // break skips the nested event table. So at most one event is added, built either from
            // this table or from the table under entry 63.
            if (elementTable.containsKey(encodedStrings[82])
                    || elementTable.containsKey(encodedStrings[68])) {
                Element eventElement = buildEvent(elementTable);

                if (eventElement != null) {
                    elementElement.addContent(eventElement);
                }

                if (!isTracing) {
                    break eventCheck;
                }
            }

            if (elementTable.containsKey(encodedStrings[63])) {
                Element eventElement = buildEvent(
                        (Hashtable) elementTable.get(encodedStrings[63]));

                if (eventElement != null) {
                    elementElement.addContent(eventElement);
                }
            }
        }

        // The colour comes from a nested Hashtable, while the colour attribute is set on this
        // element.
        if (elementTable.containsKey(encodedStrings[78])) {
            ExportUtil.putColorAttribute(
                    (Hashtable) elementTable.get(encodedStrings[78]),
                    elementElement, encodedStrings[61], encodedStrings[75],
                    encodedStrings[77]);
        }

        // The data table yields one frame child. Its name is generated through getResourceId,
        // which also queues the referenced Book image for saveImage.
        Hashtable dataTable = (Hashtable) elementTable.get(encodedStrings[81]);

        if (dataTable != null) {
            frameElement = new Element(encodedStrings[20]);
            elementElement.addContent(frameElement);
            XmlUtil
                    .setNameAttribute(frameElement,
                            getResourceId((String) dataTable.get(encodedStrings[56])));
            // A constant attribute is set on every frame created from the data table.
            frameElement.setAttribute(encodedStrings[76], encodedStrings[70]);

            if (dataTable.containsKey(encodedStrings[72])) {
                Hashtable numbers = (Hashtable) dataTable.get(encodedStrings[72]);
                String numerator = (String) numbers.get("");
                String denominator = (String) numbers.get("");

                if (numerator == null) {
                    numerator = "";
                }
                if (denominator == null) {
                    denominator = "";
                }

                if (!numerator.equals("")
                        || !denominator.equals("")) {
                    frameElement
                            .setAttribute(
                                    encodedStrings[24],
                                    encodedStrings[55]
                                            + numerator
                                            + "" + denominator
                                            + "");
                }
            }
        }

        // Frames are built in list order by buildFrame, and the output keeps that order.
        Vector framesData = ExportUtil.getVector(elementTable, (Object) encodedStrings[62]);

        if (framesData != null) {
            for (int index = 0; index < framesData.size(); index++) {
                frameElement = buildFrame((Hashtable) framesData.get(index));
                elementElement.addContent(frameElement);

                if (!isTracing) {
                    continue;
                } else {
                    return elementElement;
                }
            }
        }

        // The component table maps a kind key to a Vector of entries. Hashtable enumeration order
        // is unspecified, so the order of component kinds in the output can differ from the source
        // order; entries within one kind keep their list order.
        Hashtable compData = (Hashtable) elementTable.get(encodedStrings[65]);

        if (compData != null) {
            Enumeration keys = compData.keys();
            boolean more = keys.hasMoreElements();

            while (more) {
                String key = (String) keys.nextElement();
                Vector data = ExportUtil.getVector(compData, (Object) key);

                if (isTracing && data != null && data.size() > 0) {
                    // in tracing mode the key alone decides whether to go on
                    more = key.equals(encodedStrings[69]);
                    continue;
                }

                // Unknown kind keys match no branch, and null results from the builders are
                // skipped, so neither adds a child.
                if (data != null) {
                    for (int index = 0; index < data.size(); index++) {
                        Object dataObject = data.get(index);
                        Element componentElement = null;

                        if (key.equals(encodedStrings[69])) {
                            componentElement = buildComponent((Hashtable) dataObject);
                        } else if (key.equals(encodedStrings[79])) {
                            componentElement = buildMedia((Hashtable) dataObject);
                        } else if (key.equals(encodedStrings[67])) {
                            componentElement = buildAnimation((Hashtable) dataObject);
                        } else if (key.equals(encodedStrings[71])) {
                            componentElement = buildSound((Hashtable) dataObject);
                        } else if (key.equals(encodedStrings[54])) {
                            componentElement = buildImageReference((Hashtable) dataObject);
                        }

                        if (componentElement != null) {
                            elementElement.addContent(componentElement);
                        }
                    }
                }
                if (isTracing) {
                    return elementElement;
                }
                more = keys.hasMoreElements();
            }
        }

        return elementElement;
    }

    /**
     * Builds an event node. It picks a type hint from the event value, copies one attribute and
     * adds an effect child. The effect is named after a registered path when one is given, and its
     * parameters come from an effect table or from presets chosen by the hint. Every path through
     * the method returns the event element.
     */
    protected Element buildEvent(Hashtable eventTable) {
        boolean isTracing = ExportUtil.verbose;
        log.debug(encodedStrings[253]);

        Element eventElement = new Element(encodedStrings[26]);
        // The default hint is kept when there is no event value or none of the comparisons match;
        // without an event value no type attribute is set at all.
        String hint = encodedStrings[259];

        // The comparisons below are independent ifs rather than an else chain; whichever matching
        // test comes last decides the hint.
        if (eventTable.containsKey(encodedStrings[82])) {
            String event = (String) eventTable.get(encodedStrings[82]);

            if (event.equals(encodedStrings[257])) {
                hint = encodedStrings[262];
            }
            if (event.equals(encodedStrings[248])) {
                hint = encodedStrings[255];
            }
            if (event.equals(encodedStrings[252])) {
                hint = encodedStrings[26];
            }
            if (event.equals(encodedStrings[250])) {
                hint = encodedStrings[261];
            }
            if (event.equals(encodedStrings[264])) {
                hint = encodedStrings[249];
            }
            // The type attribute is written only inside this branch, so events that come only from
            // a path have no type.
            eventElement.setAttribute(encodedStrings[166], hint);

            log.debug(encodedStrings[243] + hint);
        }

        // The event's own table supplies this attribute under the same name.
        ExportUtil.putStringAttribute(eventTable, eventElement, encodedStrings[247], encodedStrings[247]);

        // The effect child is always added, even when neither a path nor effect data exists, so
        // consumers can rely on its presence.
        Element efectElement = new Element(encodedStrings[263]);

        eventElement.addContent(efectElement);

        Hashtable fxData = null;

        // getPathId registers the path in pathNames, so buildResourceList copies that file into
        // the package under the returned name.
        if (eventTable.containsKey(encodedStrings[68])) {
            String id = getPathId((String) eventTable.get(encodedStrings[68]));

            XmlUtil.setNameAttribute(efectElement, id);
            log.debug(encodedStrings[256] + id);
        }
        // Effect data supplies five attributes with defaults. When not verbose, the method returns
        // here, so the presets below apply only to events without an effect table.
        if (eventTable.containsKey(encodedStrings[244])) {
            fxData = (Hashtable) eventTable.get(encodedStrings[244]);

            ExportUtil.putStringAttributeWithDefault(fxData, efectElement, encodedStrings[251],
                    encodedStrings[251], "");
            ExportUtil.putStringAttributeWithDefault(fxData, efectElement, encodedStrings[258],
                    encodedStrings[258], "");
            ExportUtil.putStringAttributeWithDefault(fxData, efectElement, encodedStrings[254],
                    encodedStrings[242], "");
            ExportUtil.putStringAttributeWithDefault(fxData, efectElement, encodedStrings[246],
                    encodedStrings[246], encodedStrings[4]);
            ExportUtil.putStringAttributeWithDefault(fxData, efectElement, encodedStrings[245],
                    encodedStrings[245], encodedStrings[5]);

            // Returning here keeps an effect table's values from being overwritten by the hint
            // presets below.
            if (!isTracing) {
                return eventElement;
            }
        }
        // Preset effect values for one hint; each setAttribute replaces any attribute of the same
        // name that was set before.
        if (hint.equals(encodedStrings[261])) {
            efectElement.setAttribute(encodedStrings[251], "");
            efectElement.setAttribute(encodedStrings[258], "");
            efectElement.setAttribute(encodedStrings[242], "");
            efectElement.setAttribute(encodedStrings[246],
                    encodedStrings[4]);
            efectElement.setAttribute(encodedStrings[245],
                    encodedStrings[5]);

            if (!isTracing) {
                return eventElement;
            }
        }
        // Preset effect values for the other hint; this branch always returns.
        if (hint.equals(encodedStrings[26])) {
            efectElement.setAttribute(encodedStrings[251], encodedStrings[260]);
            efectElement.setAttribute(encodedStrings[258], "");
            efectElement.setAttribute(encodedStrings[242], "");
            efectElement.setAttribute(encodedStrings[246],
                    encodedStrings[5]);
            efectElement.setAttribute(encodedStrings[245],
                    encodedStrings[5]);

            return eventElement;
        }

        return eventElement;
    }

    /**
     * Builds a frame with a view child and a focus child, both always present. Each child can take
     * a name from getResourceId and position and size attributes from nested tables; the frame
     * gets a float attribute defaulting to 1, a string attribute and an optional marker element.
     */
    protected Element buildFrame(Hashtable frameTable) {
        Element frameElement;
        Element viewElement;
        Element focusElement;

        log.debug(encodedStrings[33]);
        frameElement = new Element(encodedStrings[25]);
        viewElement = new Element(encodedStrings[42]);
        frameElement.addContent(viewElement);
        focusElement = new Element(encodedStrings[31]);
        frameElement.addContent(focusElement);

        // Names go through getResourceId, so a repeated key reuses the same generated file and the
        // image is saved only once.
        if (frameTable.containsKey(encodedStrings[27])) {
            XmlUtil
                    .setNameAttribute(viewElement,
                            getResourceId((String) frameTable.get(encodedStrings[27])));
        }
        if (frameTable.containsKey(encodedStrings[36])) {
            XmlUtil
                    .setNameAttribute(focusElement,
                            getResourceId((String) frameTable.get(encodedStrings[36])));
        }
        // Position and size tables are read only when present; missing ones leave the view child
        // without those attributes.
        if (frameTable.containsKey(encodedStrings[35])) {
            log.debug(encodedStrings[42]);
            Hashtable positionTable = (Hashtable) frameTable.get(encodedStrings[35]);

            ExportUtil.putIntAttribute(positionTable, viewElement, "", "", 0);
            ExportUtil.putIntAttribute(positionTable, viewElement, "", "", 0);
        }
        if (frameTable.containsKey(encodedStrings[37])) {
            log.debug(encodedStrings[42]);
            Hashtable sizeTable = (Hashtable) frameTable.get(encodedStrings[37]);

            ExportUtil.putIntAttribute(sizeTable, viewElement, "", encodedStrings[40], 0);
            ExportUtil.putIntAttribute(sizeTable, viewElement, "", encodedStrings[32], 0);
        }
        if (frameTable.containsKey(encodedStrings[41])) {
            log.debug(encodedStrings[31]);
            Hashtable positionTable = (Hashtable) frameTable.get(encodedStrings[41]);

            ExportUtil.putIntAttribute(positionTable, focusElement, "", "", 0);
            ExportUtil.putIntAttribute(positionTable, focusElement, "", "", 0);
        }
        if (frameTable.containsKey(encodedStrings[29])) {
            log.debug(encodedStrings[31]);
            Hashtable sizeTable = (Hashtable) frameTable.get(encodedStrings[29]);

            ExportUtil.putIntAttribute(sizeTable, focusElement, "", encodedStrings[40], 0);
            ExportUtil.putIntAttribute(sizeTable, focusElement, "", encodedStrings[32], 0);
        }
        // Defaults to 1 when the frame table lacks the value.
        ExportUtil.putFloatAttribute(frameTable, frameElement, encodedStrings[39], encodedStrings[30], 1f);
        // Uses entry 5 as the default when the key is missing.
        ExportUtil.putStringAttributeWithDefault(frameTable, frameElement, encodedStrings[34],
                encodedStrings[38], encodedStrings[5]);

        // The marker child is added only when the flag equals entry 4; any other value, or a
        // missing key, adds nothing.
        if (frameTable.containsKey(encodedStrings[28])) {
            if (((String) frameTable.get(encodedStrings[28]))
                    .equals(encodedStrings[4])) {
                log.debug(encodedStrings[26]);
                frameElement.addContent(new Element(encodedStrings[26]));
            }
        }

        return frameElement;
    }

    /**
     * Picks one builder from the first key found, in a fixed order, so a table holding several
     * kind keys is built only as the earliest one. Two different keys both lead to buildRoundRect,
     * and two lead to builders that return null, which yields no component.
     */
    protected Element buildComponent(Hashtable componentTable) {
        Element componentElement = null;

        if (componentTable.containsKey(encodedStrings[23])) {
            componentElement = buildTextView((Hashtable) componentTable.get(encodedStrings[23]));
        } else if (componentTable.containsKey(encodedStrings[19])) {
            componentElement = buildMovieClip((Hashtable) componentTable.get(encodedStrings[19]));
        } else if (componentTable.containsKey(encodedStrings[17])) {
            componentElement = buildSprite((Hashtable) componentTable.get(encodedStrings[17]));
        } else if (componentTable.containsKey(encodedStrings[22])) {
            componentElement = buildEmptyShape((Hashtable) componentTable.get(encodedStrings[22]));
        } else if (componentTable.containsKey(encodedStrings[18])) {
            componentElement = buildRoundRect((Hashtable) componentTable.get(encodedStrings[18]));
        } else if (componentTable.containsKey(encodedStrings[16])) {
            componentElement = buildRoundRect((Hashtable) componentTable.get(encodedStrings[16]));
        } else if (componentTable.containsKey(encodedStrings[21])) {
            componentElement = buildEllipse((Hashtable) componentTable.get(encodedStrings[21]));
        } else if (componentTable.containsKey(encodedStrings[11])) {
            componentElement = buildPolygon((Hashtable) componentTable.get(encodedStrings[11]));
        } else if (componentTable.containsKey(encodedStrings[20])) {
            componentElement = buildUnsupported((Hashtable) componentTable.get(encodedStrings[20]));
        } else if (componentTable.containsKey(encodedStrings[15])) {
            componentElement = buildIgnored((Hashtable) componentTable.get(encodedStrings[15]));
        }

        /*
         * The common attribute is only copied when a component was built.
         */
        if (componentElement != null) {
            // The common attribute is copied onto whatever element the builder returned, after
            // that builder has run.
            ExportUtil.putStringAttribute(componentTable, componentElement, encodedStrings[24],
                    encodedStrings[24]);
        }
        return componentElement;
    }

    /**
     * Base shared by all shape builders. It creates an element that callers rename, sets three
     * flags with defaults, an optional param child, and style from the state table: a
     * colour-parameter attribute, two colours and a line width passed to applyStyle. Top-level
     * colours are applied last.
     */
    protected Element buildBaseElement(Hashtable hashTable) {
        Element componentElement = new Element(encodedStrings[145]);

        // The first three attributes default to entry 4 when their keys are missing.
        ExportUtil.putStringAttributeWithDefault(hashTable, componentElement, encodedStrings[153],
                encodedStrings[153], encodedStrings[4]);
        ExportUtil.putStringAttributeWithDefault(hashTable, componentElement, encodedStrings[151],
                encodedStrings[151], encodedStrings[4]);
        ExportUtil.putStringAttributeWithDefault(hashTable, componentElement, encodedStrings[149],
                encodedStrings[73], encodedStrings[4]);

        // A flag equal to entry 4 is rewritten as entry 103; any other value is dropped.
        if (hashTable.containsKey(encodedStrings[143])) {
            if (((String) hashTable.get(encodedStrings[143]))
                    .equals(encodedStrings[4])) {
                componentElement.setAttribute(encodedStrings[143],
                        encodedStrings[103]);
            }
        }

        // The nested param table is converted by buildParam and added as the first child.
        if (hashTable.containsKey(encodedStrings[148])) {
            Element paramElement = buildParam((Hashtable) hashTable.get(encodedStrings[148]));

            componentElement.addContent(paramElement);
        }

        // Without a state table, applyStyle is not called and the element has no style attributes.
        Hashtable stateTable = (Hashtable) hashTable.get(encodedStrings[150]);
        // The width stays 0 unless the state table holds a line table with a width parameter, so
        // applyStyle then writes a width of 0.
        float width = 0;

        if (stateTable != null) {
            if (stateTable.containsKey(encodedStrings[146])) {
                Hashtable cpam = (Hashtable) stateTable.get(encodedStrings[146]);

                ExportUtil.putStringAttributeWithDefault(cpam, componentElement, encodedStrings[141],
                        encodedStrings[152], encodedStrings[142]);
            }

            ExportUtil.putColorAttribute(stateTable, componentElement, encodedStrings[147],
                    encodedStrings[75], encodedStrings[77]);
            ExportUtil.putColorAttribute(stateTable, componentElement, encodedStrings[139],
                    encodedStrings[75], encodedStrings[138]);

            if (stateTable.containsKey(encodedStrings[138])) {
                Hashtable lineData = (Hashtable) stateTable.get(encodedStrings[138]);

                if (lineData.containsKey(encodedStrings[140])) {
                    Hashtable widthParam = (Hashtable) lineData.get(encodedStrings[140]);
                    width = ExportUtil.getFloatValue(widthParam, encodedStrings[105]);
                }
            }
            applyStyle(componentElement, width);
        }

        // Top-level colours are applied after the state-table colours; when both calls write the
        // same attribute, the later setAttribute wins.
        if (hashTable.containsKey(encodedStrings[61])) {
            ExportUtil.putColorAttribute(hashTable, componentElement, encodedStrings[61],
                    encodedStrings[75], encodedStrings[77]);
        }
        if (hashTable.containsKey(encodedStrings[144])) {
            ExportUtil.putColorAttribute(hashTable, componentElement, encodedStrings[144],
                    encodedStrings[75], encodedStrings[138]);
        }

        return componentElement;
    }

    /**
     * Writes the line width, formatted by ExportUtil.formatFloat, and four fixed style attributes.
     * setAttribute replaces existing values, so calling it again, as buildTextLabel does,
     * overwrites earlier style.
     */
    protected void applyStyle(Element componentElement, float width) {
        String format = ExportUtil.formatFloat(width);

        componentElement.setAttribute(encodedStrings[176], format);
        componentElement.setAttribute(encodedStrings[174],
                encodedStrings[177]);
        componentElement.setAttribute(encodedStrings[179],
                encodedStrings[178]);
        componentElement.setAttribute(encodedStrings[173], "");
        componentElement.setAttribute(encodedStrings[175], "");
    }

    /**
     * Adds to the base element an optional event, a script as CDATA, and a size. The event is
     * attached to lastElement, the element currently being built by buildElement, not to the shape
     * itself.
     */
    protected Element buildShape(Hashtable shapeTable) {
        Element componentElement = buildBaseElement(shapeTable);

        // Renaming the base element keeps all attributes and children already added.
        componentElement.setName(encodedStrings[8]);

        // The same keys as in buildElement trigger an event here, but the event lands on the
        // enclosing element.
        if (shapeTable.containsKey(encodedStrings[82])
                || shapeTable.containsKey(encodedStrings[68])) {
            Element eventElement = buildEvent(shapeTable);

            if (eventElement != null) {
                lastElement.addContent(eventElement);
            }

        }

        // The script goes in as a CDATA section so its characters are written without entity
        // escaping.
        if (shapeTable.containsKey(encodedStrings[234])) {
            String script = (String) shapeTable.get(encodedStrings[234]);
            CDATA cdata = new CDATA(script);

            componentElement.addContent(cdata);
        }

        // A zero width becomes 300 and a zero height 200, and then offsetWidth and offsetHeight
        // add 3. For example, a width of 0 gives "303.0" and a width of 120 gives "123.0". If only
        // the width key exists, the height stays 0 and is written as "3.0".
        double dw = 0;
        double dh = 0;
        boolean entered = false;

        if (shapeTable.containsKey(encodedStrings[105])) {
            dw = ExportUtil.getDoubleValue(shapeTable, encodedStrings[105]);

            if (dw == 0) {
                dw = 300;
            }
            entered = true;
        }
        if (shapeTable.containsKey(encodedStrings[117])) {
            dh = ExportUtil.getDoubleValue(shapeTable, encodedStrings[117]);

            if (dh == 0) {
                dh = 200;
            }
            entered = true;
        }
        // Size attributes are written only when at least one of the two keys was present;
        // Double.toString always produces a decimal form such as "123.0".
        if (entered) {
            double dwm = offsetWidth(dw);
            double dhm = offsetHeight(dh);

            componentElement.setAttribute(encodedStrings[105],

                    Double.toString(dwm));
            componentElement.setAttribute(encodedStrings[117],

                    Double.toString(dhm));
        }

        return componentElement;
    }

    /**
     * Builds a text view as a shape with a fixed type attribute. When an alignment value exists,
     * it is mapped to a horizontal and a vertical setting starting from fixed defaults; when not
     * verbose, the labelled block exits after the first matching comparison.
     */
    protected Element buildTextView(Hashtable textViewTable) {
        boolean isTracing = ExportUtil.verbose;
        log.debug(encodedStrings[199]);

        Element componentElement = buildShape(textViewTable);

        // The type attribute distinguishes this shape from movie clips and sprites, which share
        // one value of their own.
        componentElement.setAttribute(encodedStrings[49], encodedStrings[211]);

        // Both alignment attributes are written whenever the key exists, even if no comparison
        // matched, and then carry the defaults set just below.
        if (textViewTable.containsKey(encodedStrings[201])) {
            String aligment = (String) textViewTable.get(encodedStrings[201]);
            String horizontalAlignment = encodedStrings[120];
            String verticalAlignment = encodedStrings[103];

            alignment:
            {
                if (aligment.equals("")) {
                    verticalAlignment = encodedStrings[177];

                    if (!isTracing) {
                        break alignment;
                    }
                }
                if (aligment.equals("")) {
                    verticalAlignment = encodedStrings[103];

                    if (!isTracing) {
                        break alignment;
                    }
                }
                if (aligment.equals("")) {
                    horizontalAlignment = encodedStrings[209];

                    if (!isTracing) {
                        break alignment;
                    }
                }
                if (aligment.equals("")) {
                    horizontalAlignment = encodedStrings[210];

                    if (!isTracing) {
                        break alignment;
                    }
                }
                if (aligment.equals("")) {
                    horizontalAlignment = encodedStrings[206];

                    if (!isTracing) {
                        break alignment;
                    }
                }
                if (aligment.equals("")) {
                    horizontalAlignment = encodedStrings[202];

                    if (!isTracing) {
                        break alignment;
                    }
                }
                if (aligment.equals("")) {
                    horizontalAlignment = encodedStrings[208];

                    if (!isTracing) {
                        break alignment;
                    }
                }
                if (aligment.equals("")) {
                    horizontalAlignment = encodedStrings[200];

                    if (!isTracing) {
                        break alignment;
                    }
                }
                if (aligment.equals("")) {
                    horizontalAlignment = encodedStrings[203];

                    if (!isTracing) {
                        break alignment;
                    }
                }
                if (aligment.equals("")) {
                    horizontalAlignment = encodedStrings[207];
                }
            }

            // When verbose is set, several comparisons can match in turn, and the last one that
            // sets an axis wins for it.
            componentElement.setAttribute(encodedStrings[205],
                    horizontalAlignment);
            componentElement.setAttribute(encodedStrings[204],
                    verticalAlignment);
        }

        return componentElement;
    }

    /**
     * A shape whose type attribute uses the same value as buildSprite, so the two differ only in
     * their debug log line.
     */
    protected Element buildMovieClip(Hashtable movieClipTable) {
        log.debug(encodedStrings[50]);

        Element componentElement = buildShape(movieClipTable);

        componentElement.setAttribute(encodedStrings[49], encodedStrings[51]);

        return componentElement;
    }

    /**
     * Produces the same output as buildMovieClip for the same table.
     */
    protected Element buildSprite(Hashtable spriteTable) {
        log.debug(encodedStrings[170]);

        Element componentElement = buildShape(spriteTable);

        componentElement.setAttribute(encodedStrings[49], encodedStrings[51]);

        return componentElement;
    }

    /**
     * A plain shape with no extra attributes.
     */
    protected Element buildEmptyShape(Hashtable emptyShapeTable) {
        log.debug(encodedStrings[215]);
        return buildShape(emptyShapeTable);
    }

    /**
     * Dispatches on a numeric media type: 1 gives a text label, 2 an image reference, 3 an
     * animation and 4 a sound. Any other value returns null, and the caller then adds nothing.
     */
    protected Element buildMedia(Hashtable mediaTable) {
        log.debug(encodedStrings[53]);

        Element mediaElement = null;
        // ExportUtil.parseInt converts the stored string; the integer comparisons below depend on
        // its result.
        int mediaType = ExportUtil.parseInt((String) mediaTable.get(encodedStrings[52]));

        if (mediaType == 1) {
            mediaElement = buildTextLabel(mediaTable);
        } else if (mediaType == 2) {
            mediaElement = buildImageReference(mediaTable);
        } else if (mediaType == 3) {
            mediaElement = buildAnimation(mediaTable);
        } else if (mediaType == 4) {
            mediaElement = buildSound(mediaTable);
        }

        return mediaElement;
    }

    /**
     * Builds a text label from only the first state entry, forces a fixed text colour-parameter
     * value, gray and black colours and a zero-width style, and, when a source string exists, adds
     * a param child whose domain and name come from that source.
     */
    protected Element buildTextLabel(Hashtable textLabelTable) {
        Vector stateVector = ExportUtil.getVector(textLabelTable, (Object) encodedStrings[69]);

        if (stateVector == null) {
            return null;
        }

        // Only the first state is used; any further states in the vector are ignored.
        Hashtable upState = (Hashtable) stateVector.elementAt(0);
        Element componentElement = buildComponent(upState);

        if (componentElement != null) {
            componentElement.setAttribute(encodedStrings[152],
                    encodedStrings[163]);
            componentElement.setAttribute(encodedStrings[77],
                    StyleAttributes.colorToHex(Color.GRAY));
            componentElement.setAttribute(encodedStrings[138],
                    StyleAttributes.colorToHex(Color.BLACK));
            applyStyle(componentElement, 0f);
        }

        // The source is trimmed first, so leading spaces do not shift the match positions used
        // below.
        String source = (String) textLabelTable.get(encodedStrings[167]);

        if (source != null) {
            source = source.trim();

            int index;
            String domain = "";

            domainCheck:
            {
                // Each check cuts the source at the match index plus 7, dropping the marker and
                // anything before it. For example, a match at index 3 keeps the text from index 10
                // on. When not verbose, the second check runs only if the first found nothing.
                if ((index = source.toLowerCase().indexOf(encodedStrings[165])) != -1) {
                    domain = encodedStrings[164];
                    source = source.substring(index + 7, source.length());

                    if (!ExportUtil.verbose) {
                        break domainCheck;
                    }
                }

                if ((index = source.toLowerCase().indexOf(encodedStrings[168])) != -1) {
                    domain = encodedStrings[121];
                    source = source.substring(index + 7, source.length());
                }
            }

            // The domain stays empty when neither marker is found, and the name is then the whole
            // trimmed source.
            Element paramElement = new Element(encodedStrings[148]);

            paramElement.setAttribute(encodedStrings[166], domain);

            XmlUtil.setNameAttribute(paramElement, source);
            paramElement.setAttribute(encodedStrings[169],
                    encodedStrings[4]);
            componentElement.addContent(paramElement);
        }
        return componentElement;
    }

    /**
     * Builds an animation from exactly three states in the order up, down and over. The up state
     * goes inside a view child, and down and over each go into their own set child beside a fixed
     * param node. Any other number of states returns null, even though two attributes have already
     * been set.
     */
    protected Element buildAnimation(Hashtable animationTable) {
        log.debug(encodedStrings[225]);

        Element componentElement = new Element(encodedStrings[220]);

        // Defaults are 3 and 0 when the keys are missing.
        ExportUtil.putIntAttribute(animationTable, componentElement, encodedStrings[223],
                encodedStrings[219], 3);
        ExportUtil.putIntAttribute(animationTable, componentElement, encodedStrings[221],
                encodedStrings[216], 0);

        Vector stateVector =
                ExportUtil.getVector(animationTable, (Object) encodedStrings[69]);

        // A missing vector, or a size other than three, makes the whole animation absent;
        // buildSound depends on this as well.
        if (stateVector == null || stateVector.size() != 3) {
            return null;
        }

        // The up state is wrapped in a view child only when buildComponent produced something for
        // it.
        Hashtable upState = (Hashtable) stateVector.elementAt(0);
        Element upTag = buildComponent(upState);

        if (upTag != null) {
            Element viewTag = new Element(encodedStrings[158]);

            viewTag.addContent(upTag);
            componentElement.addContent(viewTag);
        }

        // Each set child carries a constant attribute and a param child with fixed type, name and
        // flag values, ahead of the state's component.
        Element set1Element = new Element(encodedStrings[217]);

        componentElement.addContent(set1Element);
        set1Element.setAttribute(encodedStrings[222],
                encodedStrings[224]);

        Element eventElement1 = new Element(encodedStrings[148]);

        eventElement1.setAttribute(encodedStrings[166], encodedStrings[59]);
        XmlUtil.setNameAttribute(eventElement1, "");
        eventElement1
                .setAttribute(encodedStrings[227], encodedStrings[226]);
        eventElement1.setAttribute(encodedStrings[169], encodedStrings[4]);
        set1Element.addContent(eventElement1);

        // The down state's text is replaced by a CDATA section after ExportUtil.wrapMatches
        // rewrites it with entry 218.
        Hashtable downState = (Hashtable) stateVector.elementAt(1);
        Element downTag = buildComponent(downState);

        if (downTag != null) {
            String event = downTag.getText();

            if (event != null) {
                // JDOM's setText removes all existing content, child elements included, before the
                // CDATA is added, so children already on the component do not survive.
                downTag.setText("");
                event = ExportUtil.wrapMatches(event,
                        encodedStrings[218]);

                CDATA cdata = new CDATA(event);

                downTag.addContent(cdata);
            }
            set1Element.addContent(downTag);
        }

        // The second set is built the same way from the over state.
        Element set2Element = new Element(encodedStrings[228]);

        componentElement.addContent(set2Element);
        set2Element.setAttribute(encodedStrings[222],
                encodedStrings[224]);

        Element eventElement2 = new Element(encodedStrings[148]);

        eventElement2.setAttribute(encodedStrings[166], encodedStrings[59]);
        XmlUtil.setNameAttribute(eventElement2, "");
        eventElement2
                .setAttribute(encodedStrings[227], encodedStrings[226]);
        eventElement2.setAttribute(encodedStrings[169], encodedStrings[4]);
        set2Element.addContent(eventElement2);

        Hashtable overState = (Hashtable) stateVector.elementAt(2);
        Element overTag = buildComponent(overState);

        if (overTag != null) {
            String event = overTag.getText();

            if (event != null) {
                overTag.setText("");
                event = ExportUtil.wrapMatches(event,
                        encodedStrings[218]);

                CDATA cdata = new CDATA(event);

                overTag.addContent(cdata);
            }
            set2Element.addContent(overTag);
        }

        return componentElement;
    }

    /**
     * Builds a sound as an animation renamed to the sound tag, with four extra attributes. It
     * needs the same three-state vector that buildAnimation requires.
     */
    protected Element buildSound(Hashtable soundTable) {
        log.debug(encodedStrings[1]);

        // Renaming keeps the animation's children and attributes; only the element name changes.
        Element soundElement = buildAnimation(soundTable);

        soundElement.setName(encodedStrings[0]);
        // Defaults are entries 5, 5 and 4, and a fixed literal for the last one, for keys the
        // table lacks.
        ExportUtil.putStringAttributeWithDefault(soundTable, soundElement,
                encodedStrings[7],
                encodedStrings[7], encodedStrings[5]);
        ExportUtil.putStringAttributeWithDefault(soundTable, soundElement,
                encodedStrings[6], encodedStrings[9],
                encodedStrings[5]);
        ExportUtil.putStringAttributeWithDefault(soundTable, soundElement,
                encodedStrings[3], encodedStrings[3],
                encodedStrings[4]);
        ExportUtil.putStringAttributeWithDefault(soundTable, soundElement,
                encodedStrings[2], encodedStrings[8], "");

        return soundElement;
    }

    /**
     * Builds an image reference. Only content starting with the marker gets more: the icons are
     * written, the name comes from imageNames, and an optional up-state view is added. Other
     * content yields a bare element.
     */
    protected Element buildImageReference(Hashtable imageTable) {
        log.debug(encodedStrings[160]);

        Element componentElement = new Element(encodedStrings[159]);
        String content = (String) imageTable.get(encodedStrings[162]);

        // The icons are written on first use, so a run with no such references never creates the
        // icon folder.
        if (content.startsWith(encodedStrings[161])) {
            writeIconImages();
            // Backslashes become forward slashes before the lookup, so content written with
            // backslashes can still match the keys stored by writeIconImages.
            content = content.replace('\\', '/');

            String name = (String) imageNames.get(content);

            if (name != null) {
                XmlUtil.setNameAttribute(componentElement, name);
            }

            // Once the marker matched, a missing state vector discards the element, name included,
            // and null is returned.
            Vector stateVector = ExportUtil.getVector(imageTable, (Object) encodedStrings[69]);

            if (stateVector == null) {
                return null;
            }

            Hashtable upState = (Hashtable) stateVector.elementAt(0);
            Element upTag = buildComponent(upState);

            if (upTag != null) {
                Element viewTag = new Element(encodedStrings[158]);

                viewTag.addContent(upTag);
                componentElement.addContent(viewTag);
            }
        }
        return componentElement;
    }

    /**
     * A base element renamed, with width and height copied as doubles defaulting to 0.0; unlike
     * buildShape there is no default size and no offset.
     */
    protected Element buildRoundRect(Hashtable roundRectTable) {
        log.debug(encodedStrings[214]);

        Element componentElement = buildBaseElement(roundRectTable);

        componentElement.setName(encodedStrings[18]);
        ExportUtil.putDoubleAttribute(roundRectTable, componentElement, encodedStrings[105],
                encodedStrings[105], 0.0);
        ExportUtil.putDoubleAttribute(roundRectTable, componentElement, encodedStrings[117],
                encodedStrings[117], 0.0);

        return componentElement;
    }

    /**
     * Writes radii equal to half the width and height, cut to int: a width of 101 gives 50.5,
     * stored as 50.
     */
    protected Element buildEllipse(Hashtable ellipseTable) {
        log.debug(encodedStrings[230]);

        Element componentElement = buildBaseElement(ellipseTable);

        componentElement.setName(encodedStrings[21]);

        // The same width and height keys as the other shapes are read here, so one table format
        // serves every shape.
        double size = ExportUtil.getDoubleValue(ellipseTable, encodedStrings[105]) / 2;
        int d = (int) size;

        size = ExportUtil.getDoubleValue(ellipseTable, encodedStrings[117]) / 2;
        int e = (int) size;

        componentElement.setAttribute(encodedStrings[232],

                Integer.toString(d));
        componentElement.setAttribute(encodedStrings[233],

                Integer.toString(e));
        componentElement.setAttribute(encodedStrings[229], "");
        componentElement.setAttribute(encodedStrings[231], "");

        return componentElement;
    }

    /**
     * Builds a polygon from two coordinate lists joined pairwise into one points attribute; if
     * either list is missing, null is returned.
     */
    protected Element buildPolygon(Hashtable polygonTable) {
        boolean isTracing = ExportUtil.verbose;
        log.debug(encodedStrings[14]);

        Element componentElement = buildBaseElement(polygonTable);

        componentElement.setName(encodedStrings[11]);

        int[] xs = null;
        int[] ys = null;

        // ExportUtil.parseIntArray turns each stored string into ints; both lists are needed
        // before anything is written.
        if (polygonTable.containsKey(encodedStrings[13])) {
            xs = ExportUtil.parseIntArray(
                    (String) polygonTable.get(encodedStrings[13]));
        }
        if (polygonTable.containsKey(encodedStrings[12])) {
            ys = ExportUtil.parseIntArray(
                    (String) polygonTable.get(encodedStrings[12]));
        }
        // The y list must be at least as long as the x list, because the loop indexes ys by the
        // length of xs.
        if (xs == null || ys == null) {
            return null;
        }

        // Each pair is x, a fixed literal and y, with one space between pairs and none after the
        // last pair.
        StringBuffer buffer = new StringBuffer();

        // With xs {0, 10} and ys {5, 15}, the result is 0, literal, 5, a space, then 10, literal,
        // 15.
        for (int index = 0; index < xs.length; index++) {
            buffer.append(xs[index]).append("").append(ys[index]);

            if (!isTracing) {
                if (index < xs.length - 1) {
                    buffer.append(" ");
                }
            } else {
                return componentElement;
            }
        }

        componentElement.setAttribute(encodedStrings[10], buffer.toString());

        return componentElement;
    }

    /**
     * Logs and returns null, so buildComponent adds nothing for this kind.
     */
    protected Element buildUnsupported(Hashtable unsupTable) {
        log.debug(encodedStrings[171]);

        return null;
    }

    /**
     * Same result as buildUnsupported; only the debug message differs.
     */
    protected Element buildIgnored(Hashtable ignoredTable) {
        log.debug(encodedStrings[157]);

        return null;
    }

    /**
     * Builds a param element with a type, an optional name and three more attributes, each copied
     * only when its key is present.
     */
    protected Element buildParam(Hashtable paramTable) {
        log.debug(encodedStrings[241]);

        Element paramElement = new Element(encodedStrings[148]);

        // The source key differs from the attribute name written here, unlike most copies in this
        // class.
        ExportUtil.putStringAttribute(paramTable, paramElement, encodedStrings[240],
                encodedStrings[166]);

        if (paramTable.containsKey(encodedStrings[239])) {
            XmlUtil
                    .setNameAttribute(paramElement, (String) paramTable.get(encodedStrings[239]));
        }

        ExportUtil.putStringAttribute(paramTable, paramElement, encodedStrings[169],
                encodedStrings[169]);
        ExportUtil.putStringAttribute(paramTable, paramElement, encodedStrings[238],
                encodedStrings[238]);
        ExportUtil.putStringAttribute(paramTable, paramElement, encodedStrings[237],
                encodedStrings[236]);

        return paramElement;
    }

    /**
     * Lists and writes every referenced file in three passes, each adding a file tag with name,
     * folder and a blank attribute. Paths are copied from the source folder (progress 60 to 70),
     * Book images are encoded (70 to 80), and the icons written earlier are listed (80 to 90). A
     * null return means progress reported completion.
     */
    protected Element buildResourceList(File destDir) {
        boolean isTracing = ExportUtil.verbose;
        // Every file tag goes under this one root, which convert writes as the third XML file.
        Element resourceTag = new Element(encodedStrings[137]);
        File outDir;
        String imageDir = encodedStrings[136];
        int index;

        // Path copies and Book images share this one folder, so generated names must not collide;
        // the shared nextId ensures that.
        outDir = new File(destDir, imageDir);
        outDir.mkdirs();

        // The denominator for the first pass's progress fraction; it is replaced by nameMap's size
        // for the second pass.
        int size = pathNames.size();

        index = 0;

        // tracing stops the copy loop early; the image counter then starts from the folder check
        int nameStart = 0;
        boolean interrupted = false;

        // HashMap order is unspecified, so file tags can appear in a different order from one run
        // to the next.
        Iterator pathIt = pathNames.keySet().iterator();

        while (pathIt.hasNext()) {
            String key = (String) pathIt.next();
            String name = (String) pathNames.get(key);
            File file = new File(outDir, name);
            Element fileTag = new Element(encodedStrings[133]);

            // The tag names the generated file and its folder, not the original path.
            fileTag.setAttribute(encodedStrings[134], name);
            fileTag.setAttribute(encodedStrings[131], imageDir);
            fileTag.setAttribute(encodedStrings[129], "");
            resourceTag.addContent(fileTag);

            InputStream is = null;

            try {
                is = openResource(key);

                File d = file.getParentFile();
                boolean exists = d.exists();

                if (isTracing) {
                    nameStart = exists ? 1 : 0;
                    interrupted = true;
                    break;
                }

                // A parent folder that cannot be created is logged, and the copy is still
                // attempted; a failed copy is caught below, logged and skipped, so one bad file
                // does not stop the others.
                if (!exists && !d.mkdirs()) {
                    log.error(encodedStrings[135] + d);
                }

                // The source stream is closed in finally whether or not the copy succeeds.
                FileUtil.copyStreamToFile(is, file);
            } catch (Exception ex) {
                log.error(encodedStrings[130] + key + encodedStrings[132] + file, ex);
            } finally {
                StreamUtils.closeInputQuietly(is);
            }

            // Progress goes from 60 to 70 by files handled; with 5 paths, the second file gives 60
            // + 10 * 2/5 = 64.
            if (progress != null) {
                progress.setCount((int) (60.0 + (10.0 * (((double) (index + 1)) / size))));
                ++index;

                if (progress.isCompleted()) {
                    return null;
                }
            }
            if (!isTracing) {
                continue;
            } else {
                break;
            }
        }

        // These steps are skipped when the first pass was cut short.
        if (!interrupted) {
            if (progress != null) {
                progress.setCount(70);

                if (progress.isCompleted()) {
                    return null;
                }
            }

            // The second pass divides by the number of Book images to be saved.
            size = nameMap.size();
        }

        // The counter restarts for the image pass: from 0, or from the value recorded when the
        // first pass stopped early.
        index = nameStart;

        // nameMap keys are resource keys from getResourceId, and saveImage parses each one as an
        // int.
        Iterator nameIt = nameMap.keySet().iterator();

        while (nameIt.hasNext()) {
            String key = (String) nameIt.next();
            String name = (String) nameMap.get(key);
            Element fileTag = new Element(encodedStrings[133]);

            fileTag.setAttribute(encodedStrings[134], name);
            fileTag.setAttribute(encodedStrings[131], imageDir);
            fileTag.setAttribute(encodedStrings[129], "");
            resourceTag.addContent(fileTag);

            File file = new File(outDir, name);

            // saveImage handles only IOException; any other exception thrown inside it reaches
            // convert's caller.
            saveImage(key, file);

            if (isTracing) {
                break;
            }
            if (progress != null) {
                progress.setCount((int) (70.0 + (10.0 * (((double) (index + 1)) / size))));

                ++index;

                if (progress.isCompleted()) {
                    return null;
                }
            }
        }

        if (progress != null) {
            progress.setCount(80);

            if (progress.isCompleted()) {
                return null;
            }
        }

        // The icon files are already on disk from writeIconImages, so this pass only adds tags,
        // pointing at the icon folder instead of the image folder.
        if (imageNames != null) {
            Iterator imageIt = imageNames.keySet().iterator();
            boolean imagesInterrupted = false;

            while (imageIt.hasNext()) {
                String key = (String) imageIt.next();
                String name = (String) imageNames.get(key);

                Element fileTag = new Element(encodedStrings[133]);

                fileTag.setAttribute(encodedStrings[134], name);
                fileTag.setAttribute(encodedStrings[131], encodedStrings[128]);
                fileTag.setAttribute(encodedStrings[129], "");
                resourceTag.addContent(fileTag);

                if (isTracing) {
                    imagesInterrupted = true;
                    break;
                }
            }

            // Progress is reported once after all icons are listed, computed with the index and
            // size left by the image pass.
            if (!imagesInterrupted && progress != null) {
                progress.setCount((int) (80.0 + (10.0 * (((double) (index + 1)) / size))));

                ++index;

                if (progress.isCompleted()) {
                    return null;
                }
            }
        }

        // The final 90 matches the checkpoint convert sets after this method returns.
        if (progress != null) {
            progress.setCount(90);

            if (progress.isCompleted()) {
                return null;
            }
        }
        // An empty root is still returned when no files were referenced.
        return resourceTag;
    }

    /**
     * Resolves a path recorded in pathNames against sourceDir; the caller closes the stream.
     */
    protected InputStream openResource(String name) throws Exception {
        File file = new File(sourceDir, name);

        return new FileInputStream(file);
    }

    /**
     * With a scale of 1 this adds 3: a width of 100 gives 103.
     */
    protected double offsetWidth(double w) {
        double scale = 1;

        return w * scale + 3;
    }

    /**
     * Same rule as offsetWidth: a height of 200 gives 203.
     */
    protected double offsetHeight(double h) {
        double scale = 1;

        return h * scale + 3;
    }

    /**
     * Encodes Book image number key as a PNG file. The key must parse as an int, which holds for
     * keys that came through getResourceId from numeric strings. An IOException is logged and the
     * file is skipped.
     */
    protected void saveImage(String key, File file) {
        log.debug(encodedStrings[183] + key + encodedStrings[180] + file);

        try {
            // Integer.parseInt throws NumberFormatException for a key that is not a number, and
            // that exception is not caught here.
            int n = Integer.parseInt(key);
            BufferedImage image = book.getImage(n);
            BufferedOutputStream out =
                    new BufferedOutputStream(new FileOutputStream(file));

            ImageEncoder encoder =
                    ImageCodec.createImageEncoder(encodedStrings[181], out,
                            PNGEncodeParam.getDefaultEncodeParam(image));

            encoder.encode(image);

            return;
        } catch (IOException ex) {
            log.error(encodedStrings[182] + file, ex);
        }
    }

    /**
     * Copies a stream into a buffered file; it closes the output it opened, while the input stays
     * with the caller.
     */
    protected void writeStreamToFile(File file, InputStream is)
            throws Exception {

        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));

        StreamUtils.copyStream(is, os);
        os.close();
    }

    /**
     * Writes one element as the root of a new Document. Text is normalised and trimmed,
     * whitespace-only text is dropped and the XML declaration is left out. The stream is closed
     * after output.
     */
    protected void writeXml(File file, Element tag) throws Exception {
        // JDOM attaches tag to the new Document, so the element must not already have a parent.
        Document document = new Document(tag);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        // This older JDOM constructor takes an indent string, a newline flag and an encoding, all
        // from the string table except the flag.
        XMLOutputter out = new XMLOutputter(encodedStrings[198], true,

                encodedStrings[197]);

        // Normalising and trimming change whitespace in text content, so formatting inside report
        // text and similar values is collapsed on output.
        out.setTextNormalize(true);
        out.setTextTrim(true);
        out.setTrimAllWhite(true);
        // Leaving out the declaration means readers must rely on the encoding given here.
        out.setOmitDeclaration(true);
        out.output(document, os);
        os.close();
    }

    /**
     * Returns a stable generated file name for a resource key. The first lookup takes the next
     * number from nextId plus the image suffix and records it. For example, with nextId at 7 the
     * name is 7 plus the suffix, nextId becomes 8, and later calls with the same key return that
     * same name.
     */
    protected String getResourceId(String rid) {
        String id = (String) nameMap.get(rid);

        // Only new keys use up a number, so duplicate references share one saved image.
        if (id == null) {
            id = Integer.toString(nextId++) + encodedStrings[46];
            nameMap.put(rid, id);

            log.debug(encodedStrings[47] + id + encodedStrings[48] + rid);
        }
        return id;
    }

    /**
     * Like getResourceId but for paths: it keeps the file's own extension, taken by
     * FileUtil.getExtension, and appends it after the number and a literal. Each distinct path
     * string is a separate key, so the same file written two ways gets two copies.
     */
    protected String getPathId(String path) {
        String id = (String) pathNames.get(path);

        if (id == null) {
            // Numbers come from the same nextId counter, so path names and image names never reuse
            // a number within a run.
            String ext = FileUtil.getExtension(path);
            id = Integer.toString(nextId++) + "" + ext;

            log.debug(encodedStrings[235] + id + encodedStrings[48] + path);
            pathNames.put(path, id);
        }
        return id;
    }

    /**
     * Maps 1, 2 and 0 to three entries of the string table; every other value, negatives included,
     * gets the fourth entry.
     */
    protected String getAlignment(int digit) {
        if (digit == 1) {
            return encodedStrings[196];
        }

        if (digit == 2) {
            return encodedStrings[195];
        }

        if (digit == 0) {
            return encodedStrings[193];
        }
        return encodedStrings[194];
    }

    /**
     * Built once when the class loads, in declaration order after the logger; every XML name,
     * attribute value and log fragment used in this class is looked up by its index in this table.
     */
    private static String[]
            encodedStrings = {decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
    };

    /**
     * Copies the string into a new char array. A one-character string has that character XOR'd
     * with 'm'; longer strings pass through unchanged.
     */
    private static char[] toChars(String string) {
        char[] sourceChar = string.toCharArray();

        // Only the single-character case is transformed here; decrypt still transforms every
        // character afterwards.
        if (sourceChar.length == 1) {
            sourceChar[0] = (char) (sourceChar[0] ^ 'm');
        }

        return sourceChar;
    }

    /**
     * XORs each character in place with a five-character key, cycling by position, and interns the
     * result.
     */
    private static String decrypt(char[] sourceChar) {
        char[] targetChar = sourceChar;

        // The key character is chosen by i modulo 5, so position 7 uses key character 2. Applying
        // the same XOR twice restores the input.
        for (int i = 0, m = targetChar.length; i < m; i++) {
            targetChar[i] = (char) (targetChar[i] ^ "9oT\u0014m".charAt(i % 5));
        }

        // Interning makes equal entries share one instance; the equals checks in this class do not
        // depend on that.
        return new String(targetChar).intern();
    }
}
