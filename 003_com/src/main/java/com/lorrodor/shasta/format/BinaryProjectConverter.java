/*
 * Converts a project held as a directory, whose fixed entry starts with a version byte, into a
 * zipped XML package. convert reads a length-prefixed header, inflates it and parses it into
 * nested Hashtables. It copies the rest of the entry into a BinaryReader, then registers source
 * files through scanEntries. buildSettingsElement and the build* methods turn the tables into a
 * JDOM tree, and along the way they record every file, image and bundled picture they reference in
 * fileNames, resourceIds and images, all numbered from the shared nextId counter. exportResources
 * then copies or encodes exactly those recorded items, and the header, settings and resource XML
 * files are written into a temporary directory that is zipped into the target. The builders depend
 * on the per-conversion fields that convert resets at its start, so they only work during a
 * convert call.
 */
package com.lorrodor.shasta.format;


import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.runtime.Switches;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;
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

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Format converter that imports documents from a binary project
 * format into an XML package.
 */
public class BinaryProjectConverter implements FileHandler,
        ConvertibleFormat {
    protected static final boolean TRACE = false;

    /** The logger object. */
    private static Logger LOG;

    /** The version of the binary file format. */
    protected static final int VERSION = 2;

    /** Optional progress indicator. */
    protected Task progress;

    /** The source file being converted. */
    protected File sourceFile;

    /** The target file that receives the converted data. */
    protected File targetFile;

    /** The directory where expansion is taking place. */
    protected File outputDir;

    /** The base directory. */
    protected File baseDir;

    /**
     * Cleared to false by convert before any other per-conversion state is set up.
     */
    protected boolean exporting;

    /** Map of old file names to new ids. */
    protected HashMap fileNames;

    /** Map of old resource ids to new ids. */
    protected HashMap resourceIds;

    /** Map of old resource ids to new file names. */
    protected HashMap images;

    /** Next id assigned for a name. */
    protected int nextId;

    /** Reader for the binary file. */
    protected BinaryReader reader;

    /** Widget element currently being built. */
    protected Element currentElement;

    /** {@inheritDoc} */
    @Override
    public String getFormatName() {
        // Used both as a prefix in log messages and as part of the temporary expansion directory
        // name built in convert, so changing it also moves that directory.
        return strings[5];
    }

    /**
     * Returns the current version of the file format.
     * Subclasses should override this to provide a different version number.
     * @return the version
     */
    protected int getVersion() {
        // accepts compares the first byte of the entry against this value, so a subclass that
        // overrides it changes which inputs are accepted without touching accepts itself.
        return VERSION;
    }

    /**
     * Returns true if a file of the type handled by this object can be
     * processed by it.
     * It checks the version byte at the start of the file.
     * @param file File to check
     * @return True if the file can be processed.
     */
    @Override
    public DocumentInfo describe(File file) {
        // The file is probed by accepts, which does the actual I/O; the result travels inside the
        // DocumentInfo as its checked flag rather than as a returned boolean.
        DocumentInfo info = new DocumentInfo(file, this);
        info.setChecked(accepts(file));
        return info;
    }

    /**
     * Returns true only when the entry opens and its first byte equals getVersion(); a missing
     * entry, an empty entry (EOF on readByte) or any other exception leaves the answer false.
     * Example: a first byte of 0x02 gives 2 == VERSION, so the file is accepted. readByte is
     * signed, so bytes above 0x7F read as negative numbers.
     */
    public boolean accepts(File file) {
        boolean yes = false;

        DataInputStream stream = null;
        try {
            // Try to read the first few bytes of the file
            stream = openStream(file);

            // Check the version byte at the start of the file
            int version = stream.readByte();
            // Any exception thrown before this point skips the assignment, so yes keeps its
            // initial false.
            yes = version == getVersion();
        } catch (Exception exc) {
            // Safely ignored.
        } finally {
            // Runs on every path; stream is still null here when openStream itself threw, and
            // closing null must be tolerated.
            closeQuietly(stream);
        }

        // Logged whether or not the check succeeded, with the result and the path probed.
        LOG.debug(getFormatName() + strings[192] + yes + strings[191] + file.getPath());

        return yes;
    }

    /**
     * Opens a stream that reads from the binary file.
     * @param file File to read
     * @return stream to the first entry
     * @throws Exception on error
     */
    protected DataInputStream openStream(File file) throws Exception {
        // The argument is treated as a directory: the data is read from a fixed entry two levels
        // below it, not from the argument itself. Passing a plain file makes this path
        // unreachable, so FileInputStream throws and accepts reports false.
        File first = new File(file, strings[112] + File.separator + strings[245]);
        // Buffered because convert reads the header one byte per call; without buffering each of
        // those calls would go to the file.
        DataInputStream stream = new DataInputStream(
            new BufferedInputStream(new FileInputStream(first)));
        return stream;
    }

    /**
     * Closes a given stream without throwing exceptions.
     * @param stream Stream or null.
     */
    protected void closeQuietly(DataInputStream stream) {
        // Delegates to the shared helper so every close in this class is quiet in the same way,
        // including the null case.
        StreamUtils.closeQuietly(stream);
    }

    /**
     * Sets the base directory.
     * @param dir base directory
     */
    public void setBaseDir(File dir) {
        baseDir = dir;
    }

    /** {@inheritDoc} */
    @Override
    public void convert(File source, File target, Task monitor) throws Exception {
        // The flag is copied once at entry; a later change to XmlZipUtil.verbose, such as the
        // toggle at the end of buildSettingsElement, does not affect this method's local copy.
        boolean verbose = XmlZipUtil.verbose;
        LOG.info(strings[165] + getFormatName() + strings[169] + source.getName() + strings[163] + target.getName());

        // The range 0 to 100 matches the fixed checkpoints below: 10 after the header, 20 after
        // parsing, 30 after scanning, 30 to 60 while widgets are built, 60 to 90 during resource
        // export, 95 after the XML files, 100 after zipping.
        progress = monitor;
        if (progress != null) {
            progress.setRange(0, 100);
        }

        // Every per-conversion field is reset here, before any builder runs; the builders and
        // exportResources read these fields and do not take them as parameters.
        sourceFile = source;
        targetFile = target;
        exporting = false;
        fileNames = new HashMap();
        resourceIds = new HashMap();
        // Left null so that extractImages writes the bundled images lazily, at most once per
        // conversion, and only when an image reference actually needs them.
        images = null;
        // A single counter serves both getFileId and getResourceId, so file ids and resource ids
        // never share a numeric part within one conversion. Example: the first scanned file gets 1
        // plus its extension, and the first image resource then gets 2 plus the image suffix.
        nextId = 1;

        // Open the binary reader
        DataInputStream stream = null;
        InflaterInputStream reverseStream = null;
        try {
            // Opens the same fixed entry that accepts probed; the version byte is read again below
            // and discarded here, since accepts has already checked it.
            stream = openStream(source);

            // Read the header
            stream.readByte();
            // The stored size counts the version byte and this int as well, hence size - 5 bytes
            // of payload. Example: size 105 gives a 100-byte buffer. A size below 5 makes the
            // array length negative and the resulting exception leaves convert through the finally
            // block.
            int size = stream.readInt();
            byte[] buffer = new byte[size - 5];
            header: {
                // Reading byte by byte leaves the stream positioned exactly at the start of the
                // binary part, which the copy into residual below relies on.
                for (int index = 0; index < size - 5; index++) {
                    stream.read(buffer, index, 1);
                    if (verbose) break header;
                }
                // Every pause check in convert returns early; the finally block still closes both
                // streams and stops the monitor, but no package is written and the completion
                // message is not logged.
                if (progress != null) {
                    progress.setProgress(10);
                    if (progress.isPaused()) return;
                }
            }

            // Prepare the working directory
            File dir = targetFile.getParentFile();
            if (!dir.exists()) dir.mkdirs();
            // The name combines the format name, a separator entry and the target's base name, so
            // two conversions whose targets share a base name use the same temporary directory.
            outputDir = new File(FileUtils.getTempDirectory(),
                getFormatName() + strings[171] + FileUtils.getBaseName(targetFile));
            // An existing directory is emptied so that files from an earlier run are not zipped
            // into this package.
            if (outputDir.exists()) {
                FileUtils.deleteContents(outputDir);
                if (verbose) outputDir.mkdirs();
            } else outputDir.mkdirs();
            LOG.debug(strings[164] + outputDir);

            // Setup the text header reader
            reverseStream = new InflaterInputStream(new ByteArrayInputStream(buffer));
            reverseStream = new InflaterInputStream(new ByteArrayInputStream(buffer));
            TextTreeParser reader = new TextTreeParser();
            // The parser yields a Hashtable whose values are Strings, nested Hashtables or
            // Vectors; all the builders below navigate this structure by key.
            Hashtable textData = reader.parse(reverseStream);
            if (progress != null) {
                progress.setProgress(20);
                if (progress.isPaused()) return;
            }

            // Open the binary reader
            ByteArrayOutputStream residual = new ByteArrayOutputStream();
            StreamUtils.copyStream(stream, residual);
            this.reader = new BinaryReader(residual.toByteArray());
            // Runs before the tree is built, so files found in the two source folders receive the
            // lowest ids, and references to them made while building reuse those ids.
            scanEntries();
            if (progress != null) {
                progress.setProgress(30);
                if (progress.isPaused()) return;
            }

            // Create the root element
            Hashtable settings = (Hashtable)textData.get(strings[168]);
            // buildSettingsElement returns null when the monitor reports a pause mid-loop; the
            // pause check that follows then returns before root is used.
            Element root = buildSettingsElement(settings);
            if (progress != null) {
                progress.setProgress(60);
                if (progress.isPaused()) return;
            }

            // Export the binary resources
            Element resources = exportResources(outputDir);
            if (progress != null) {
                progress.setProgress(90);
                if (progress.isPaused()) return;
            }

            // Write the files
            writeXml(new File(outputDir, strings[109]), createHeaderElement());
            writeXml(new File(outputDir, strings[170]), root);
            writeXml(new File(outputDir, strings[166]), resources);
            if (progress != null) {
                progress.setProgress(95);
                if (progress.isPaused()) return;
            }

            // Zip the package file
            ZipPacker packer = new ZipPacker();
            packer.zipDirectory(targetFile, outputDir, null);
            if (progress != null) {
                progress.setProgress(100);
            }

            // Temporary files are deleted on exit
            outputDir.deleteOnExit();
        } finally {
            // Runs on normal completion, on pause returns and on exceptions; both closes tolerate
            // null streams that were never opened.
            closeQuietly(stream);
            StreamUtils.closeQuietly(reverseStream);
            if (progress != null) {
                progress.stop();
            }
        }

        // Only reached on normal completion, since the pause returns inside the try skip it.
        LOG.info(strings[167]);
    }

    /**
     * Scans the source directories and assigns an id to each file found.
     */
    protected void scanEntries() {
        boolean verbose = XmlZipUtil.verbose;
        // The first folder scanned sits under the same fixed top folder that holds the binary
        // entry.
        File dir = new File(sourceFile, strings[112] + File.separator + strings[113]);
        boolean scan;
        scanFiles: {
            // Each regular file is registered under its path relative to sourceFile, the same form
            // that openEntry later resolves against sourceFile; subdirectories are skipped.
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (int index = 0; index < files.length; index++) {
                    File file = files[index];
                    scan = file.isFile();
                    if (verbose) break scanFiles;
                    if (scan) {
                        getFileId(strings[112] + File.separator + strings[113] + File.separator + file.getName());
                    }
                }
            }

            // The same variables are reused for the second folder, and scan now means that this
            // folder exists.
            dir = new File(sourceFile, strings[112] + File.separator + strings[114]);
            scan = dir.exists();
        }
        // Files in the second folder are registered the same way and receive ids that continue
        // after those of the first folder.
        if (scan) {
            File[] files = dir.listFiles();
            for (int index = 0; index < files.length; index++) {
                if (files[index].isFile()) {
                    getFileId(strings[112] + File.separator + strings[114] + File.separator + files[index].getName());
                }
                if (verbose) break;
            }
        }
    }

    /**
     * Extracts the bundled images into files, once.
     */
    protected void extractImages() {
        boolean verbose = XmlZipUtil.verbose;
        // Makes extraction happen once per conversion: convert resets images to null, and the
        // first call fills it.
        if (images != null) {
            return;
        }

        images = new HashMap();
        // Bundled images get their own subdirectory of the expansion directory, which
        // exportResources lists separately from the main files directory.
        File dir = new File(outputDir, strings[98]);
        if (!dir.exists()) dir.mkdirs();

        // Tries levels 1 to 7, each naming a resource as a fixed prefix followed by the level.
        // Example: level 3 looks up the prefix plus "3". Levels without an icon are skipped and
        // get no entry in images.
        for (int level = 1; level < 8; level++) {
            String resourceName = strings[101] + level;
            ImageIcon icon = QResourceManager.getInstance().getImage(resourceName);
            if (icon == null) {
                if (verbose) break;
                continue;
            }
            Image image = icon.getImage();

            // Paint the image on a transparent background
            BufferedImage buffer = new BufferedImage(
                icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = buffer.createGraphics();
            g.drawImage(image, 0, 0, null);

            // Create the target file
            String fileName = strings[96] + level + strings[97];
            File file = new File(dir, fileName);
            file.getParentFile().mkdirs();

            // Encode the image to the file
            try {
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                // The JAI codec writes a PNG with default parameters derived from the buffered
                // image.
                ImageEncoder encoder = ImageCodec.createImageEncoder(strings[100], stream,
                    PNGEncodeParam.getDefaultEncodeParam(buffer));
                encoder.encode(buffer);
                stream.close();
            } catch (IOException exc) {
                // On an I/O failure the level is logged and left out of images, so lookups for
                // that resource name find nothing.
                LOG.error(strings[99] + file, exc);
                if (verbose) break;
                continue;
            }

            // Maps the resource name to its file name inside the images subdirectory;
            // buildImageReferenceElement looks up entries here and exportResources lists them.
            images.put(resourceName, fileName);
            if (verbose) break;
        }
    }

    /**
     * Creates the file header element.
     * @return Element
     */
    protected Element createHeaderElement() {
        // The header document is fixed: one root holding a single version child with two
        // attributes drawn from the string table.
        Element root = new Element(strings[109]);
        Element version = new Element(strings[107]);
        root.addContent(version);
        version.setAttribute(strings[108], strings[110]);
        version.setAttribute(strings[71], strings[111]);
        return root;
    }

    /**
     * Builds the settings element.
     * @param settings project settings hash table
     * @return Element
     */
    protected Element buildSettingsElement(Hashtable settings) {
        boolean verbose = XmlZipUtil.verbose;
        LOG.debug(strings[87]);

        // The settings root; every later attribute and child of the project hangs from this
        // element.
        Element root = new Element(strings[74]);
        root.setAttribute(strings[71], "");
        // Each XmlZipUtil helper takes the source table, the target element, the table key and
        // then the attribute name, plus a default for the numeric setters; the int sizes default
        // to 0 and the zoom to Defaults.ZOOM_LEVEL.
        XmlZipUtil.setStringAttribute(settings, root, strings[93], strings[90]);
        XmlZipUtil.setIntAttribute(settings, root, strings[40], strings[40], 0);
        XmlZipUtil.setIntAttribute(settings, root, strings[39], strings[39], 0);
        XmlZipUtil.setSuffixedAttribute(settings, root, strings[84], strings[84]);
        XmlZipUtil.setSuffixedAttribute(settings, root, strings[70], strings[70]);
        XmlZipUtil.setFloatAttribute(settings, root, strings[86], strings[86], Defaults.ZOOM_LEVEL);
        // A missing layout value counts as 1 and is turned into a name by getAlignName.
        int layout = XmlZipUtil.getIntOrDefault(settings, strings[56], 1);
        root.setAttribute(strings[92], getAlignName(layout));
        // The theme number is mapped to one of three names: 1, 2 and any other value. Example:
        // theme 2 selects the name in the table's slot 60, while theme 5 falls to the slot-58
        // name; a missing theme counts as 1.
        int theme = XmlZipUtil.getIntOrDefault(settings, strings[73], 1);
        String name;
        themeName: {
            if (theme == 1) {
                name = strings[79];
                if (!verbose) break themeName;
            }
            if (theme == 2) {
                name = strings[60];
                if (verbose) name = strings[58];
            } else {
                name = strings[58];
            }
        }
        root.setAttribute(strings[81], name);
        // Unlike the plain setters, this one writes the given default when the key is missing, so
        // the attribute is always present.
        XmlZipUtil.setStringAttributeWithDefault(settings, root, strings[59], strings[89], strings[12]);
        XmlZipUtil.setStringAttribute(settings, root, strings[63], strings[63]);
        XmlZipUtil.setDateAttribute(settings, root, strings[68], strings[75]);
        XmlZipUtil.setDateAttribute(settings, root, strings[91], strings[83]);
        XmlZipUtil.setStringAttribute(settings, root, strings[88], strings[61]);

        // The instructions child is always added, even when neither of its keys is present.
        Element instructionsElement = new Element(strings[80]);
        root.addContent(instructionsElement);
        XmlZipUtil.setStringAttribute(settings, instructionsElement, strings[78], strings[71]);
        XmlZipUtil.setStringAttribute(settings, instructionsElement, strings[66], strings[76]);

        // The description child is always added so that readers find it; it only gets text when
        // the key exists.
        Element descriptionElement = new Element(strings[69]);
        root.addContent(descriptionElement);
        if (settings.containsKey(strings[82])) {
            // Hashtable never stores null values, so after containsKey succeeds the value is
            // non-null.
            String description = (String)settings.get(strings[82]);
            descriptionElement.addContent(description);
        }

        // The shape child collects several string attributes; each one is only written when its
        // key exists.
        Element shapeElement = new Element(strings[67]);
        root.addContent(shapeElement);
        XmlZipUtil.setStringAttribute(settings, shapeElement, strings[72], strings[65]);
        XmlZipUtil.setStringAttribute(settings, shapeElement, strings[72], strings[65]);
        XmlZipUtil.setStringAttribute(settings, shapeElement, strings[62], strings[95]);
        XmlZipUtil.setStringAttribute(settings, shapeElement, strings[94], strings[85]);
        XmlZipUtil.setStringAttribute(settings, shapeElement, strings[57], strings[64]);
        XmlZipUtil.setStringAttribute(settings, shapeElement, strings[54], strings[77]);

        // Look for nested elements
        Vector widgets = XmlZipUtil.getVectorValue(settings, strings[55]);
        if (widgets != null) {
            // Widgets are appended in list order, and each buildWidgetElement call resets
            // currentElement to the widget it builds.
            for (int index = 0; index < widgets.size(); index++) {
                Hashtable table = (Hashtable)widgets.elementAt(index);
                root.addContent(buildWidgetElement(table));
                if (verbose) break;
                if (progress != null) {
                    // A pause here returns null instead of a partial tree; convert checks the
                    // pause again right after the call and returns.
                    if (progress.isPaused()) return null;
                    // Maps progress through the widgets onto 30 to 60. Example: with 4 widgets,
                    // after the second one the percent is 30 + 30 * 2/4 = 45.
                    int percent = (int)(30 + (30 * ((double)(index + 1) / widgets.size())));
                    progress.setProgress(percent);
                }
            }
        }

        // When Switches.ACTIVE is set the shared XmlZipUtil.verbose flag is inverted, so every
        // method that copies the flag afterwards sees the opposite value.
        if (Switches.ACTIVE) XmlZipUtil.verbose = !verbose;
        return root;
    }

    /**
     * Builds a widget element.
     * @param table hash table
     * @return Element
     */
    protected Element buildWidgetElement(Hashtable table) {
        boolean verbose = XmlZipUtil.verbose;
        LOG.debug(strings[214]);

        // currentElement holds the widget under construction; buildTextElement attaches fonts of
        // nested components to it rather than to the component itself.
        Element root = new Element(strings[32]);
        currentElement = root;
        XmlZipUtil.setStringAttribute(table, root, strings[108], strings[108]);
        // The fixed attribute is written only when the key exists and its value equals the
        // constant in slot 12.
        if (table.containsKey(strings[220]) && ((String)table.get(strings[220])).equals(strings[12])) {
            root.setAttribute(strings[151],
                strings[221]);
        }
        // The numeric value is multiplied by 25 and a suffix is appended. Example: "4" becomes 100
        // followed by the suffix. A non-numeric value, or one that is not a String, is caught and
        // replaced by a fixed fallback string.
        if (table.containsKey(strings[218])) {
            try {
                Long value = new Long((String)table.get(strings[218]));
                value = new Long(value.longValue() * 25L);
                String filtered = Long.toString(value.longValue()) + strings[225];
                root.setAttribute(strings[218], filtered);
            } catch (Exception exc) {
                String filtered = strings[215];
                root.setAttribute(strings[218], filtered);
            }
        }
        // Outside verbose mode the widget's own font keys win; the nested font table is consulted
        // only when neither direct key is present.
        fonts: {
            if (table.containsKey(strings[120]) || table.containsKey(strings[119])) {
                Element font = buildFontElement(table);
                if (font != null) root.addContent(font);
                if (!verbose) break fonts;
            }
            if (table.containsKey(strings[217])) {
                Element font = buildFontElement((Hashtable)table.get(strings[217]));
                if (font != null) root.addContent(font);
            }
        }
        // The color is read from a nested table and written to the widget under a fixed attribute
        // name.
        if (table.containsKey(strings[223])) {
            XmlZipUtil.setNestedColorAttribute((Hashtable)table.get(strings[223]), root,
                strings[157], strings[148], strings[146]);
        }

        // When an image table exists, its name is passed through getResourceId, which registers it
        // in resourceIds; exportResources later writes it via writeImage, which parses the name as
        // a decimal image index.
        Hashtable imageHash = (Hashtable)table.get(strings[206]);
        if (imageHash != null) {
            Element element = new Element(strings[211]);
            root.addContent(element);
            XmlUtils.setDataAttribute(element, getResourceId((String)imageHash.get(strings[207])));
            element.setAttribute(strings[213], strings[208]);

            // The extra attribute is written only when at least one of the two looked-up values is
            // non-empty; missing values count as empty.
            if (imageHash.containsKey(strings[219])) {
                Hashtable rotatorHash = (Hashtable)imageHash.get(strings[219]);
                String textId = (String)rotatorHash.get("");
                String imageId = (String)rotatorHash.get("");
                if (textId == null) textId = "";
                if (imageId == null) imageId = "";
                if (!textId.equals("") || !imageId.equals("")) {
                    element.setAttribute(strings[209],
                        strings[210] + textId +
                        "" + imageId +
                        "");
                }
            }
        }

        // Look for nested elements
        Vector rows = XmlZipUtil.getVectorValue(table, strings[224]);
        if (rows != null) {
            for (int index = 0; index < rows.size(); index++) {
                Hashtable rowTable = (Hashtable)rows.get(index);
                root.addContent(buildRowElement(rowTable));
                if (verbose) return root;
            }
        }

        // The list table maps type names to Vectors of child tables; Hashtable key order is
        // unspecified, so children of different types can come out in any order, while children of
        // one type keep their Vector order.
        if (table.containsKey(strings[227])) {
            Hashtable listHash = (Hashtable)table.get(strings[227]);
            Enumeration e = listHash.keys();
            // The loop flag is also reused as the component type check
            boolean more = e.hasMoreElements();
            keys:
            while (more) {
                String type = (String)e.nextElement();
                Vector hashes = XmlZipUtil.getVectorValue(listHash, type);
                if (hashes != null) {
                    for (int index = 0; index < hashes.size(); index++) {
                        Object child = hashes.get(index);
                        Element element = null;
                        // Dispatch is by type name; an unknown type produces no element, and
                        // children whose builder returns null are dropped.
                        more = type.equals(strings[11]);
                        if (verbose) continue keys;
                        if (more) {
                            element = buildComponentElement((Hashtable)child);
                        } else if (type.equals(strings[226])) {
                            element = buildTemplateElement((Hashtable)child);
                        } else if (type.equals(strings[212])) {
                            element = buildTabsElement((Hashtable)child);
                        } else if (type.equals(strings[222])) {
                            element = buildTabPageElement((Hashtable)child);
                        } else if (type.equals(strings[216])) {
                            element = buildImageReferenceElement((Hashtable)child);
                        }
                        if (element != null) {
                            root.addContent(element);
                        }
                    }
                }
                if (verbose) return root;
                more = e.hasMoreElements();
            }
        }

        return root;
    }

    /**
     * Builds a font element.
     * @param table hash table
     * @return Element
     */
    protected Element buildFontElement(Hashtable table) {
        boolean verbose = XmlZipUtil.verbose;
        LOG.debug(strings[121]);

        Element element = new Element(strings[123]);

        // The default family is kept when the style key is missing or matches none of the
        // constants below.
        String family = strings[139];
        if (table.containsKey(strings[120])) {
            // The checks are independent ifs, so if several constants were equal to the style, the
            // last match would win.
            String style = (String)table.get(strings[120]);
            if (style.equals(strings[143])) {
                family = strings[126];
            }
            if (style.equals(strings[130])) {
                family = strings[134];
            }
            if (style.equals(strings[124])) {
                family = strings[123];
            }
            if (style.equals(strings[135])) {
                family = strings[140];
            }
            if (style.equals(strings[127])) {
                family = strings[142];
            }
            // The family attribute is only written when a style key exists; the defaults chosen
            // further down still depend on family even when it was not written.
            element.setAttribute(strings[25], family);
            LOG.debug(strings[125] + family);
        }
        XmlZipUtil.setStringAttribute(table, element, strings[129], strings[129]);

        // The text child is always created, so each font element has exactly one.
        Element textElement = new Element(strings[132]);
        element.addContent(textElement);
        String text = null;
        if (table.containsKey(strings[119])) {
            text = (String)table.get(strings[119]);
            // The text path is registered in fileNames through getFileId, so exportResources
            // copies that file into the package under the returned id.
            String id = getFileId(text);
            XmlUtils.setDataAttribute(textElement, id);
            LOG.debug(strings[122] + id);
        }
        // When a nested text-settings table exists its values, or their defaults, are copied;
        // outside verbose mode the method then returns, so the family defaults below apply only
        // when that table is missing.
        if (table.containsKey(strings[138])) {
            Hashtable subtable = (Hashtable)table.get(strings[138]);
            XmlZipUtil.setStringAttributeWithDefault(subtable, textElement,
                strings[141], strings[141], "");
            XmlZipUtil.setStringAttributeWithDefault(subtable, textElement,
                strings[118], strings[118], "");
            XmlZipUtil.setStringAttributeWithDefault(subtable, textElement,
                strings[133], strings[128], "");
            XmlZipUtil.setStringAttributeWithDefault(subtable, textElement,
                strings[136], strings[136], strings[13]);
            XmlZipUtil.setStringAttributeWithDefault(subtable, textElement,
                strings[137], strings[137], strings[12]);
            if (!verbose) return element;
        }

        // Set default attributes
        if (family.equals(strings[140])) {
            textElement.setAttribute(strings[141], "");
            textElement.setAttribute(strings[118], "");
            textElement.setAttribute(strings[128], "");
            textElement.setAttribute(strings[136], strings[13]);
            textElement.setAttribute(strings[137], strings[12]);
            if (!verbose) return element;
        }

        // A second family gets a non-empty value for the first attribute, and slot 12 for the
        // fourth instead of slot 13.
        if (family.equals(strings[123])) {
            textElement.setAttribute(strings[141], strings[131]);
            textElement.setAttribute(strings[118], "");
            textElement.setAttribute(strings[128], "");
            textElement.setAttribute(strings[136], strings[12]);
            textElement.setAttribute(strings[137], strings[12]);
        }

        // Never returns null, although callers check for null before adding the result.
        return element;
    }

    /**
     * Builds an row element.
     * @param table hash table
     * @return Element
     */
    protected Element buildRowElement(Hashtable table) {
        LOG.debug(strings[232]);

        // Each row always gets a left and a right child, even when neither has data.
        Element element = new Element(strings[235]);
        Element leftElement = new Element(strings[231]);
        element.addContent(leftElement);
        Element rightElement = new Element(strings[237]);
        element.addContent(rightElement);

        // Each side's image name is registered through getResourceId, so the image is exported and
        // the child's data attribute holds the new id.
        if (table.containsKey(strings[239])) {
            XmlUtils.setDataAttribute(leftElement,
                getResourceId((String)table.get(strings[239])));
        }
        if (table.containsKey(strings[229])) {
            XmlUtils.setDataAttribute(rightElement,
                getResourceId((String)table.get(strings[229])));
        }

        // Nested tables feed integer attributes of the left child with a default of 0; the same
        // pattern follows for the right child.
        if (table.containsKey(strings[244])) {
            LOG.debug(strings[231]);
            Hashtable top = (Hashtable)table.get(strings[244]);
            XmlZipUtil.setIntAttribute(top, leftElement, "", "", 0);
            XmlZipUtil.setIntAttribute(top, leftElement, "", "", 0);
        }
        if (table.containsKey(strings[243])) {
            LOG.debug(strings[231]);
            Hashtable left = (Hashtable)table.get(strings[243]);
            XmlZipUtil.setIntAttribute(left, leftElement, "", strings[228], 0);
            XmlZipUtil.setIntAttribute(left, leftElement, "", strings[234], 0);
        }

        if (table.containsKey(strings[230])) {
            LOG.debug(strings[237]);
            Hashtable top = (Hashtable)table.get(strings[230]);
            XmlZipUtil.setIntAttribute(top, rightElement, "", "", 0);
            XmlZipUtil.setIntAttribute(top, rightElement, "", "", 0);
        }
        if (table.containsKey(strings[241])) {
            LOG.debug(strings[237]);
            Hashtable left = (Hashtable)table.get(strings[241]);
            XmlZipUtil.setIntAttribute(left, rightElement, "", strings[228], 0);
            XmlZipUtil.setIntAttribute(left, rightElement, "", strings[234], 0);
        }

        // A missing value falls back to 1.0.
        XmlZipUtil.setFloatAttribute(table, element, strings[238], strings[240], 1.0F);
        XmlZipUtil.setStringAttributeWithDefault(table, element, strings[236], strings[242], strings[12]);

        // Adds an empty child element only when the flag value equals the constant in slot 13.
        if (table.containsKey(strings[233]) && ((String)table.get(strings[233])).equals(strings[13])) {
            LOG.debug(strings[123]);
            element.addContent(new Element(strings[123]));
        }

        return element;
    }

    /**
     * Builds the element for a component.
     * @param table hash table
     * @return Element or null if the kind of the component is not identifiable
     */
    protected Element buildComponentElement(Hashtable table) {
        // The component table wraps a single typed subtable; the first matching key in the listed
        // order wins, and two different keys both produce line elements.
        Element element = null;
        if (table.containsKey(strings[250])) {
            element = buildLabelElement((Hashtable)table.get(strings[250]));
        } else if (table.containsKey(strings[251])) {
            element = buildPictureElement((Hashtable)table.get(strings[251]));
        } else if (table.containsKey(strings[247])) {
            element = buildIconElement((Hashtable)table.get(strings[247]));
        } else if (table.containsKey(strings[249])) {
            element = buildSpacerElement((Hashtable)table.get(strings[249]));
        } else if (table.containsKey(strings[189])) {
            element = buildLineElement((Hashtable)table.get(strings[189]));
        } else if (table.containsKey(strings[252])) {
            element = buildLineElement((Hashtable)table.get(strings[252]));
        } else if (table.containsKey(strings[44])) {
            element = buildRectangleElement((Hashtable)table.get(strings[44]));
        } else if (table.containsKey(strings[1])) {
            element = buildPolygonElement((Hashtable)table.get(strings[1]));
        } else if (table.containsKey(strings[211])) {
            // The last two kinds are recognized only so they can be logged; their builders return
            // null and the component is dropped.
            element = buildSkippedElement((Hashtable)table.get(strings[211]));
        } else if (table.containsKey(strings[248])) {
            element = buildIgnoredElement((Hashtable)table.get(strings[248]));
        }

        // The attribute is copied from the outer component table, not from the typed subtable, and
        // only when an element was built.
        if (element != null) XmlZipUtil.setStringAttribute(table, element,
            strings[209],
            strings[209]);
        return element;
    }

    /**
     * Builds the for the base component
     * @param table hash table
     * @return Element
     */
    protected Element buildBaseElement(Hashtable table) {
        // Shared by every drawn component; callers rename the element and add kind-specific
        // attributes.
        Element element = new Element(strings[154]);
        // The first three attributes always appear, defaulting to the slot-13 constant when their
        // keys are missing.
        XmlZipUtil.setStringAttributeWithDefault(table, element,
            strings[161], strings[161], strings[13]);
        XmlZipUtil.setStringAttributeWithDefault(table, element,
            strings[145], strings[145], strings[13]);
        XmlZipUtil.setStringAttributeWithDefault(table, element,
            strings[144], strings[151], strings[13]);
        // The flag attribute is written only when the value equals the slot-13 constant.
        if (table.containsKey(strings[152]) && ((String)table.get(strings[152])).equals(strings[13])) {
            element.setAttribute(strings[152],
                strings[79]);
        }
        // An optional parameter child is built from the nested parameter table.
        if (table.containsKey(strings[26])) {
            element.addContent(buildParameterElement((Hashtable)table.get(strings[26])));
        }
        // Size attributes are set only when the border subtable exists; without it the element
        // gets no thickness or sizing.
        if (table.containsKey(strings[147])) {
            Hashtable subtable = (Hashtable)table.get(strings[147]);
            if (subtable.containsKey(strings[158])) {
                XmlZipUtil.setStringAttributeWithDefault((Hashtable)subtable.get(strings[158]), element,
                    strings[149], strings[160], strings[111]);
            }
            XmlZipUtil.setNestedColorAttribute(subtable, element, strings[150], strings[148], strings[146]);
            XmlZipUtil.setNestedColorAttribute(subtable, element, strings[153], strings[148], strings[155]);

            // Look for the thickness in the nested table
            float thickness = 0.0f;
            if (subtable.containsKey(strings[155])) {
                Hashtable strokeTable = (Hashtable)subtable.get(strings[155]);
                if (strokeTable.containsKey(strings[159])) {
                    strokeTable = (Hashtable)strokeTable.get(strings[159]);
                    thickness = XmlZipUtil.getFloat(strokeTable, strings[40]);
                }
            }
            setSizeAttributes(element, thickness);
        }
        // Colors read from the component table itself, each only when its key exists.
        if (table.containsKey(strings[157])) {
            XmlZipUtil.setNestedColorAttribute(table, element, strings[157], strings[148], strings[146]);
        }
        if (table.containsKey(strings[156])) {
            XmlZipUtil.setNestedColorAttribute(table, element, strings[156], strings[148], strings[155]);
        }
        return element;
    }

    /**
     * Sets size element attributes to reasonable defaults.
     * @param element Element
     * @param thickness for scrolling components
     */
    protected void setSizeAttributes(Element element, float thickness) {
        // Only the thickness varies; the other four attributes are fixed values.
        // buildCaptionElement calls this with 0.
        element.setAttribute(strings[52], XmlZipUtil.formatFloat(thickness));
        element.setAttribute(strings[47], strings[48]);
        element.setAttribute(strings[50], strings[49]);
        element.setAttribute(strings[53], "");
        element.setAttribute(strings[51], "");
    }

    /**
     * Builds an element for a text component.
     * @param table hash table
     * @return Element
     */
    protected Element buildTextElement(Hashtable table) {
        Element element = buildBaseElement(table);
        // Renames the base element, so text components keep all the base attributes.
        element.setName(strings[14]);
        if (table.containsKey(strings[120]) || table.containsKey(strings[119])) {
            // The font goes into currentElement, the enclosing widget, not into this component
            // element.
            Element fontElement = buildFontElement(table);
            if (fontElement != null) currentElement.addContent(fontElement);
        }

        // Save the default text within the element
        if (table.containsKey(strings[246])) {
            // Stored as CDATA so that markup characters in the default text are written literally
            // rather than escaped.
            String defaultText = (String)table.get(strings[246]);
            CDATA cdata = new CDATA(defaultText);
            element.addContent(cdata);
        }

        // Set the size of the text element
        double width = 0;
        double height = 0;
        boolean hasSize = false;
        if (table.containsKey(strings[40])) {
            width = XmlZipUtil.getDouble(table, strings[40]);
            if (width == 0) width = 300;
            hasSize = true;
        }
        if (table.containsKey(strings[39])) {
            height = XmlZipUtil.getDouble(table, strings[39]);
            if (height == 0) height = 200;
            hasSize = true;
        }
        // The size attributes are only written when at least one of the two keys exists.
        if (hasSize) {
            width = padWidth(width);
            height = padHeight(height);
            element.setAttribute(strings[40], Double.toString(width));
            element.setAttribute(strings[39], Double.toString(height));
        }
        return element;
    }

    /**
     * Builds an element for a label.
     * @param table hash table
     * @return Element
     */
    protected Element buildLabelElement(Hashtable table) {
        boolean verbose = XmlZipUtil.verbose;
        LOG.debug(strings[176]);
        Element element = buildTextElement(table);

        // Set the label type
        element.setAttribute(strings[103], strings[180]);

        // Set the label justification
        if (table.containsKey(strings[181])) {
            // Each branch compares the value with a constant and, outside verbose mode, stops at
            // the first match; the first two adjust the vertical setting and the rest the
            // horizontal one. An unmatched value keeps both defaults.
            String justification = (String)table.get(strings[181]);
            String horizontal = strings[58];
            String vertical = strings[79];
            justify: {
                if (justification.equals("")) {
                    vertical = strings[48];
                    if (!verbose) break justify;
                }
                if (justification.equals("")) {
                    vertical = strings[79];
                    if (!verbose) break justify;
                }
                if (justification.equals("")) {
                    horizontal = strings[172];
                    if (!verbose) break justify;
                }
                if (justification.equals("")) {
                    horizontal = strings[177];
                    if (!verbose) break justify;
                }
                if (justification.equals("")) {
                    horizontal = strings[178];
                    if (!verbose) break justify;
                }
                if (justification.equals("")) {
                    horizontal = strings[183];
                    if (!verbose) break justify;
                }
                if (justification.equals("")) {
                    horizontal = strings[175];
                    if (!verbose) break justify;
                }
                if (justification.equals("")) {
                    horizontal = strings[182];
                    if (!verbose) break justify;
                }
                if (justification.equals("")) {
                    horizontal = strings[174];
                    if (!verbose) break justify;
                }
                if (justification.equals("")) {
                    horizontal = strings[173];
                }
            }
            // Both attributes are written whenever the justification key exists, even if no branch
            // matched.
            element.setAttribute(strings[179], horizontal);
            element.setAttribute(strings[184], vertical);
        }

        return element;
    }

    /**
     * Builds an element for a picture button.
     * @param table hash table
     * @return Element
     */
    protected Element buildPictureElement(Hashtable table) {
        LOG.debug(strings[102]);
        // Picture buttons reuse the text element and differ from labels only in the type
        // attribute.
        Element element = buildTextElement(table);

        // Set the label type
        element.setAttribute(strings[103], strings[104]);
        return element;
    }

    /**
     * Builds an element for an icon button.
     * @param table hash table
     * @return Element
     */
    protected Element buildIconElement(Hashtable table) {
        LOG.debug(strings[205]);
        // Icon buttons get the same type value as picture buttons, so the two are
        // indistinguishable in the output.
        Element element = buildTextElement(table);

        // Set the label type
        element.setAttribute(strings[103], strings[104]);
        return element;
    }

    /**
     * Builds an element for a spacer component.
     * @param table hash table
     * @return Element
     */
    protected Element buildSpacerElement(Hashtable table) {
        LOG.debug(strings[188]);
        // Spacers are plain text elements with no extra attributes.
        Element element = buildTextElement(table);
        return element;
    }

    /**
     * Builds an element for a template.
     * @param table hash table
     * @return Element or null if the template is not recognized
     */
    protected Element buildTemplateElement(Hashtable table) {
        LOG.debug(strings[115]);
        // The template number selects the builder: 1 caption, 2 image reference, 3 tabs, 4 tab
        // page; any other number returns null and the caller drops the template.
        int templateId = XmlZipUtil.parseInt((String)table.get(strings[116]));
        if (templateId == 1) {
            return buildCaptionElement(table);
        } else if (templateId == 2) {
            return buildImageReferenceElement(table);
        } else if (templateId == 3) {
            return buildTabsElement(table);
        } else if (templateId == 4) {
            return buildTabPageElement(table);
        }
        return null;
    }

    /**
     * Builds an element for caption template.
     * @param table hash table
     * @return Element or null
     */
    protected Element buildCaptionElement(Hashtable table) {
        // Create a border label
        Vector nested = XmlZipUtil.getVectorValue(table, strings[11]);
        // Without nested components there is nothing to show, so the caption is dropped.
        if (nested == null) {
            return null;
        }

        // Only the first nested component is used; it becomes the label that carries the border
        // and path.
        Element labelElement = buildComponentElement((Hashtable)nested.elementAt(0));
        if (labelElement != null) {
            // Set the border type
            labelElement.setAttribute(strings[160],
                strings[261]);
            // Border colors are fixed at gray and black, written as hex, and sizes are reset with
            // zero thickness.
            labelElement.setAttribute(strings[146], XmlUtils.colorToHex(Color.GRAY));
            labelElement.setAttribute(strings[155], XmlUtils.colorToHex(Color.BLACK));
            setSizeAttributes(labelElement, 0);
        }

        String path = (String)table.get(strings[264]);
        if (path != null) {
            // The prefix search runs on a lowercased copy while the cut is taken from the original
            // path, so the remaining text keeps its case. On a match the path keeps only what
            // follows seven characters past the match position.
            path = path.trim();
            String type = "";
            int index = -1;
            prefix: {
                if ((index = path.toLowerCase().indexOf(strings[262])) != -1) {
                    type = strings[260];
                    path = path.substring(index + 7, path.length());
                    if (!XmlZipUtil.verbose) break prefix;
                }
                if ((index = path.toLowerCase().indexOf(strings[263])) != -1) {
                    type = strings[95];
                    path = path.substring(index + 7, path.length());
                }
            }
            // The path becomes a parameter child of the label whose type records which prefix
            // matched; it is empty when neither matched.
            Element pathElement = new Element(strings[26]);
            pathElement.setAttribute(strings[25], type);
            XmlUtils.setDataAttribute(pathElement, path);
            pathElement.setAttribute(strings[27], strings[13]);
            labelElement.addContent(pathElement);
        }

        return labelElement;
    }

    /**
     * Builds an element for tabs template.
     * @param table hash table
     * @return Element or null
     */
    protected Element buildTabsElement(Hashtable table) {
        LOG.debug(strings[33]);
        Element root = new Element(strings[38]);
        // Both int attributes are set before the nested list is checked, with defaults 3 and 0.
        XmlZipUtil.setIntAttribute(table, root, strings[22], strings[23], 3);
        XmlZipUtil.setIntAttribute(table, root, strings[31], strings[37], 0);
        Vector nested = XmlZipUtil.getVectorValue(table, strings[11]);
        // The layout requires exactly three nested components: border, first tab content and
        // second tab content; any other count drops the whole template.
        if (nested == null || nested.size() != 3) {
            return null;
        }
        // The border component is wrapped before being added so that it stays apart from the tab
        // children.
        Element borderElement = buildComponentElement((Hashtable)nested.elementAt(0));
        if (borderElement != null) {
            Element wrapperElement = new Element(strings[7]);
            wrapperElement.addContent(borderElement);
            root.addContent(wrapperElement);
        }

        // Create the first tab
        Element firstElement = new Element(strings[30]);
        root.addContent(firstElement);
        firstElement.setAttribute(strings[35], strings[28]);

        // Create the header text
        Element headerElement = new Element(strings[26]);
        headerElement.setAttribute(strings[25], strings[32]);
        XmlUtils.setDataAttribute(headerElement, "");
        headerElement.setAttribute(strings[29], strings[24]);
        headerElement.setAttribute(strings[27], strings[13]);
        firstElement.addContent(headerElement);

        Element firstTabElement = buildComponentElement((Hashtable)nested.elementAt(1));
        if (firstTabElement != null) {
            // JDOM's setText replaces all of an element's content, so any child elements of the
            // tab component are removed and only the rewrapped text remains, as CDATA.
            String text = firstTabElement.getText();
            if (text != null) {
                firstTabElement.setText("");
                CDATA cdata = new CDATA(XmlZipUtil.wrapOccurrences(text, strings[34]));
                firstTabElement.addContent(cdata);
            }
            firstElement.addContent(firstTabElement);
        }

        // Create the second tab
        Element secondElement = new Element(strings[36]);
        root.addContent(secondElement);
        secondElement.setAttribute(strings[35], strings[28]);

        // Create the header text
        headerElement = new Element(strings[26]);
        headerElement.setAttribute(strings[25], strings[32]);
        XmlUtils.setDataAttribute(headerElement, "");
        headerElement.setAttribute(strings[29], strings[24]);
        headerElement.setAttribute(strings[27], strings[13]);
        secondElement.addContent(headerElement);

        Element secondTabElement = buildComponentElement((Hashtable)nested.elementAt(2));
        if (secondTabElement != null) {
            String text = secondTabElement.getText();
            if (text != null) {
                secondTabElement.setText("");
                CDATA cdata = new CDATA(XmlZipUtil.wrapOccurrences(text, strings[34]));
                secondTabElement.addContent(cdata);
            }
            secondElement.addContent(secondTabElement);
        }

        return root;
    }

    /**
     * Builds an element for tab page template.
     * @param table hash table
     * @return Element
     */
    protected Element buildTabPageElement(Hashtable table) {
        LOG.debug(strings[17]);
        // Reuses the tabs layout and renames it, then adds four attributes with defaults.
        Element root = buildTabsElement(table);
        root.setName(strings[18]);
        XmlZipUtil.setStringAttributeWithDefault(table, root,
            strings[20], strings[20], strings[12]);
        XmlZipUtil.setStringAttributeWithDefault(table, root,
            strings[21], strings[15], strings[12]);
        XmlZipUtil.setStringAttributeWithDefault(table, root,
            strings[19], strings[19], strings[13]);
        XmlZipUtil.setStringAttributeWithDefault(table, root,
            strings[16], strings[14], "");
        return root;
    }

    /**
     * Builds an image reference element.
     * @param table hash table
     * @return Element or null
     */
    protected Element buildImageReferenceElement(Hashtable table) {
        LOG.debug(strings[9]);

        Element root = new Element(strings[6]);
        // The file name decides the mode; only names starting with the bundled-image prefix
        // produce content.
        String fileName = (String)table.get(strings[10]);

        if (fileName.startsWith(strings[8])) {
            // Extract the images into a file
            extractImages();

            // Backslashes become forward slashes before the lookup, so both separator styles map
            // to the same entry.
            fileName = fileName.replace('\\', '/');
            fileName = (String)images.get(fileName);
            // The data attribute is set only when the name matches an extracted image.
            if (fileName != null) {
                XmlUtils.setDataAttribute(root, fileName);
            }

            // Write the content into the root element
            Vector nested = XmlZipUtil.getVectorValue(table, strings[11]);
            // Without nested components the reference is dropped, even if the image was found.
            if (nested == null) {
                return null;
            }

            Element labelElement = buildComponentElement((Hashtable)nested.elementAt(0));
            if (labelElement != null) {
                Element wrapperElement = new Element(strings[7]);
                wrapperElement.addContent(labelElement);
                root.addContent(wrapperElement);
            }
        }

        // For names without the prefix an element with no attributes or children is returned.
        return root;
    }

    /**
     * Builds an element for a line component.
     * @param table hash table
     * @return Element
     */
    protected Element buildLineElement(Hashtable table) {
        LOG.debug(strings[190]);
        Element element = buildBaseElement(table);
        element.setName(strings[189]);
        // Width and height are written as doubles, defaulting to 0.0.
        XmlZipUtil.setDoubleAttribute(table, element,
            strings[40], strings[40], 0.0);
        XmlZipUtil.setDoubleAttribute(table, element,
            strings[39], strings[39], 0.0);
        return element;
    }

    /**
     * Builds an element for a rectangle component.
     * @param table hash table
     * @return Element
     */
    protected Element buildRectangleElement(Hashtable table) {
        LOG.debug(strings[45]);
        Element element = buildBaseElement(table);
        element.setName(strings[44]);

        // Add the corner attributes
        int corners = (int)(XmlZipUtil.getDouble(table, strings[40]) / 2);
        element.setAttribute(strings[43], Integer.toString(corners));
        corners = (int)(XmlZipUtil.getDouble(table, strings[39]) / 2);
        element.setAttribute(strings[41], Integer.toString(corners));
        // The remaining two corner attributes are always empty.
        element.setAttribute(strings[42], "");
        element.setAttribute(strings[46], "");
        return element;
    }

    /**
     * Builds an element for a polygon component.
     * @param table hash table
     * @return Element or null
     */
    protected Element buildPolygonElement(Hashtable table) {
        boolean verbose = XmlZipUtil.verbose;
        LOG.debug(strings[3]);
        Element element = buildBaseElement(table);
        element.setName(strings[1]);

        // Join the coordinate lists
        int[] xValues = null;
        int[] yValues = null;
        // Both coordinate lists must be present; a missing one drops the polygon.
        if (table.containsKey(strings[0])) {
            xValues = XmlZipUtil.parseIntArray((String)table.get(strings[0]));
        }
        if (table.containsKey(strings[4])) {
            yValues = XmlZipUtil.parseIntArray((String)table.get(strings[4]));
        }
        if (xValues != null && yValues != null) {
            StringBuffer buffer = new StringBuffer();
            // Pairs each x with the y at the same index, so the y list must be at least as long as
            // the x list. Example: x {0, 10} and y {5, 15} give the pair for index 0, a space,
            // then the pair for index 1, with no trailing space.
            for (int index = 0; index < xValues.length; index++) {
                buffer.append(xValues[index]).append("").append(yValues[index]);
                if (verbose) return element;
                if (index < xValues.length - 1) {
                    buffer.append(" ");
                }
                if (verbose) break;
            }
            element.setAttribute(strings[2], buffer.toString());
        } else {
            return null;
        }

        return element;
    }

    /**
     * Logs and skips a component that is not converted.
     * @param table hash table
     * @return null
     */
    protected Element buildSkippedElement(Hashtable table) {
        // Returning null makes buildComponentElement skip its attribute copy and the widget drop
        // the component.
        LOG.debug(strings[117]);
        return null;
    }

    /**
     * Logs and skips a component that is not converted.
     * @param table hash table
     * @return null
     */
    protected Element buildIgnoredElement(Hashtable table) {
        LOG.debug(strings[185]);
        return null;
    }

    /**
     * Creates an element from a parameter hash table.
     * @param table Parameter hash table
     * @return Parameter element
     */
    protected Element buildParameterElement(Hashtable table) {
        LOG.debug(strings[199]);
        // Parameter elements use the same element name as the path and header parameters built in
        // the template methods.
        Element element = new Element(strings[26]);
        XmlZipUtil.setStringAttribute(table, element, strings[198], strings[25]);
        // The value goes into the data attribute only when its key exists.
        if (table.containsKey(strings[196])) {
            XmlUtils.setDataAttribute(element, (String)table.get(strings[196]));
        }
        XmlZipUtil.setStringAttribute(table, element, strings[27], strings[27]);
        XmlZipUtil.setStringAttribute(table, element, strings[197], strings[197]);
        XmlZipUtil.setStringAttribute(table, element, strings[195], strings[200]);
        return element;
    }

    /**
     * Exports any resources that are contained in the binary file.
     * It writes files into the project directory.
     * @param outputDir output directory for the project
     * @return Element that describes the resources that were written
     */
    protected Element exportResources(File outputDir) {
        boolean verbose = XmlZipUtil.verbose;
        // The root collects one entry per exported item: copied files, encoded images and
        // extracted bundled images.
        Element root = new Element(strings[258]);

        // Create the files directory
        String directoryName = strings[255];
        File fullDirectoryName = new File(outputDir, directoryName);
        fullDirectoryName.mkdirs();

        // Walk over any resources
        int total = fileNames.size();
        int index = 0;
        // HashMap key order is unspecified, so the order of the listed resources can vary between
        // runs.
        Iterator e = fileNames.keySet().iterator();
        files: {
            while (e.hasNext()) {
                String name = (String)e.next();
                String fileName = (String)fileNames.get(name);
                // The entry is added before copying, so it stays in the list even when the copy
                // fails.
                Element resourceElement = new Element(strings[166]);
                resourceElement.setAttribute(strings[254], fileName);
                resourceElement.setAttribute(strings[259], directoryName);
                resourceElement.setAttribute(strings[256], "");
                root.addContent(resourceElement);

                InputStream stream = null;
                File file = new File(fullDirectoryName, fileName);
                try {
                    // The key is the path relative to sourceFile recorded by scanEntries or
                    // getFileId; the stored value is the target file name.
                    stream = openEntry(name);
                    File dir = file.getParentFile();
                    boolean exists = dir.exists();
                    if (verbose) {
                        index = exists ? 1 : 0;
                        break files;
                    }
                    if (!exists) {
                        // A failed mkdirs is logged, and the copy is still attempted.
                        if (!dir.mkdirs()) {
                            LOG.error(strings[257] + dir);
                        }
                    }
                    FileUtils.copyStreamToFile(stream, file);
                } catch (Exception exc) {
                    LOG.error(strings[253] + name + strings[163] + file, exc);
                } finally {
                    StreamUtils.closeQuietly(stream);
                }

                if (progress != null) {
                    // Maps file copying onto 60 to 70. Example: with 5 files, after the third the
                    // percent is 60 + 10 * 3/5 = 66. With no files the loop never runs, so the
                    // division is not reached.
                    progress.setProgress((int)(60 + (10 * ((double)(index + 1) / total))));
                    index++;
                    if (progress.isPaused()) {
                        return null;
                    }
                }
                if (verbose) break;
            }
            if (progress != null) {
                progress.setProgress(70);
                if (progress.isPaused()) {
                    return null;
                }
            }
            // Switches the counters over to the image loop.
            total = resourceIds.size();

            index = 0;
        }

        // Walk over any images
        e = resourceIds.keySet().iterator();
        while (e.hasNext()) {
            String name = (String)e.next();
            String fileName = (String)resourceIds.get(name);
            Element resourceElement = new Element(strings[166]);
            resourceElement.setAttribute(strings[254], fileName);
            resourceElement.setAttribute(strings[259], directoryName);
            resourceElement.setAttribute(strings[256], "");
            root.addContent(resourceElement);
            // Each image is decoded from the BinaryReader by its index and written as PNG under
            // the id assigned by getResourceId.
            writeImage(name, new File(fullDirectoryName, fileName));
            if (verbose) break;
            if (progress != null) {
                // Maps image encoding onto 70 to 80, the same way as the file loop.
                progress.setProgress((int)(70 + (10 * ((double)(index + 1) / total))));
                index++;
                if (progress.isPaused()) {
                    return null;
                }
            }
        }
        if (progress != null) {
            progress.setProgress(80);
            if (progress.isPaused()) {
                return null;
            }
        }

        // Walk over the extracted images
        if (images != null) {
            // Bundled images were already written by extractImages; they are only listed here,
            // with their own directory.
            listed: {
                e = images.keySet().iterator();
                while (e.hasNext()) {
                    String name = (String)e.next();
                    String fileName = (String)images.get(name);
                    Element resourceElement = new Element(strings[166]);
                    resourceElement.setAttribute(strings[254], fileName);
                    resourceElement.setAttribute(strings[259], strings[98]);
                    resourceElement.setAttribute(strings[256], "");
                    root.addContent(resourceElement);
                    if (verbose) break listed;
                }
                if (progress != null) {
                    // This update runs once after the listing and reuses the counter and total
                    // left from the image loop.
                    progress.setProgress((int)(80 + (10 * ((double)(index + 1) / total))));
                    index++;
                    if (progress.isPaused()) {
                        return null;
                    }
                }
            }
        }
        if (progress != null) {
            progress.setProgress(90);
            if (progress.isPaused()) {
                return null;
            }
        }
        // Any pause check above returns null instead of a partial element; convert checks the
        // pause again right after the call.
        return root;
    }

    /**
     * Opens a stream to a file below the source directory.
     * The caller should close the stream when finished.
     * @param name entry name
     * @return the stream to the data
     * @throws Exception on error
     */
    protected InputStream openEntry(String name) throws Exception {
        // Resolves the name against sourceFile, so names must be relative paths such as those
        // built by scanEntries.
        File file = new File(sourceFile, name);
        InputStream stream = new FileInputStream(file);
        return stream;
    }

    /**
     * Adds padding to the width of an expanded element.
     * @param width to expand
     * @return width padded
     */
    protected double padWidth(double width) {
        // Adds 3 to the width; subclasses can override this to change the padding of sized text
        // elements.
        return width + 3;
    }

    /**
     * Adds padding to the height of an expanded element.
     * @param height to expand
     * @return height padded
     */
    protected double padHeight(double height) {
        // Adds 3 to the height, the vertical counterpart of padWidth.
        return height + 3;
    }

    /**
     * Writes an image resource to a file.
     * @param name image resource name
     * @param file to create
     */
    protected void writeImage(String name, File file) {
        LOG.debug(strings[186] + name + strings[187] + file);
        try {
            // The name must be a decimal image index; a non-numeric name throws
            // NumberFormatException, which the IOException handler does not catch.
            BufferedImage image = reader.getImage(Integer.parseInt(name));
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            ImageEncoder encoder = ImageCodec.createImageEncoder(strings[100], stream,
                PNGEncodeParam.getDefaultEncodeParam(image));
            encoder.encode(image);
            stream.close();
        } catch (IOException exc) {
            // I/O failures are logged, and the resource element already added by exportResources
            // stays in the list.
            LOG.error(strings[99] + file, exc);
        }
    }

    /**
     * Copies the remaining data in the given stream to the given file.
     * @param file file to copy the data into
     * @param stream to copy data from
     * @throws Exception on error
     */
    protected void copyToFile(File file, InputStream stream) throws Exception {
        // Reads from the stream's current position to its end; the caller keeps the input stream
        // and has to close it.
        OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
        StreamUtils.copyStream(stream, output);
        output.close();
    }

    /**
     * Writes a given element to an XML file.
     * @param file File to write
     * @param root Element to write
     * @throws Exception on error
     */
    protected void writeXml(File file, Element root) throws Exception {
        Document document = new Document(root);
        OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
        // Raw format with the indent and encoding taken from the string table.
        XMLOutputter xmlOutputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[193]).setEncoding(strings[194]));
        xmlOutputter.setFormat(xmlOutputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
        // Each setFormat replaces the previous format, so TRIM is the text mode in effect when
        // writing, not NORMALIZE.
        xmlOutputter.setFormat(xmlOutputter.getFormat().setTextMode(Format.TextMode.TRIM));
        // Without the declaration each file begins directly with its root element.
        xmlOutputter.setFormat(xmlOutputter.getFormat().setOmitDeclaration(true));
        xmlOutputter.output(document, output);
        output.close();
    }

    /**
     * Returns a unique identifier for a resource within the project.
     * @param name of resource
     * @return id for the resource element
     */
    protected String getResourceId(String name) {
        // Memoized: the first call for a name assigns an id, and later calls return the same one
        // without advancing nextId. Example: with nextId at 4, name "17" gets 4 plus the image
        // suffix and nextId becomes 5; asking for "17" again returns the same id.
        String id = (String)resourceIds.get(name);
        if (id == null) {
            id = Integer.toString(nextId);
            id += strings[97];
            nextId++;
            resourceIds.put(name, id);
            LOG.debug(strings[162] + id + strings[105] + name);
        }
        return id;
    }

    /**
     * Returns a unique identifier for a file within the project.
     * The id keeps the extension of the file name.
     * @param name of resource
     * @return id for the resource element
     */
    protected String getFileId(String name) {
        // Same memoizing scheme as getResourceId, except that the id keeps the source extension.
        // Example: with nextId at 1, a file ending in a given extension gets 1 followed by what
        // FileUtils.getExtension returns for it.
        String id = (String)fileNames.get(name);
        if (id == null) {
            String extension = FileUtils.getExtension(name);
            id = Integer.toString(nextId);
            id += "" + extension;
            nextId++;
            LOG.debug(strings[106] + id + strings[105] + name);
            fileNames.put(name, id);
        }
        return id;
    }

    /**
     * Returns the name for a given layout value.
     * @param value layout value
     * @return name of the layout
     */
    protected String getAlignName(int value) {
        // Layout values 1, 2 and 0 each have their own name; every other value, negative ones
        // included, maps to the last name.
        if (value == 1) {
            return strings[204];
        }
        if (value == 2) {
            return strings[201];
        }
        if (value == 0) {
            return strings[202];
        }
        return strings[203];
    }
/**
 * Every constant used above is read from this 265-slot table, which the static initializer below
 * fills once; renumbering slots would change the meaning of every index that uses them.
 */
private static final String[] strings=new String[265];
static{
// The fill loop is driven by these variables: i is the slot to fill next, a the text to convert,
// and tmp the case selector, which starts at -1 so that the first pass takes the default branch.
String[] strs = strings;
int i=0;
String a="";
int tmp=-1;
// Each pass stores the converted text in slot i and then sets tmp and i to the next slot; the
// default branch fills slot 0, and the case for 263 fills the last slot, 264.
while(true){
// Every pass converts the current text through toCharArray and decodeString before the switch
// picks the slot.
String b= decodeString( toCharArray(a));
switch(tmp){
default:
strs[i]=b;
tmp=0;strs=strings;i=1;a="";continue;
case 0:
strs[i]=b;
tmp=1;strs=strings;i=2;a="";continue;
case 1:
strs[i]=b;
tmp=2;strs=strings;i=3;a="";continue;
case 2:
strs[i]=b;
tmp=3;strs=strings;i=4;a="";continue;
case 3:
strs[i]=b;
tmp=4;strs=strings;i=5;a="";continue;
case 4:
strs[i]=b;
tmp=5;strs=strings;i=6;a="";continue;
case 5:
strs[i]=b;
tmp=6;strs=strings;i=7;a="";continue;
case 6:
strs[i]=b;
tmp=7;strs=strings;i=8;a="";continue;
case 7:
strs[i]=b;
tmp=8;strs=strings;i=9;a="";continue;
case 8:
strs[i]=b;
tmp=9;strs=strings;i=10;a="";continue;
case 9:
strs[i]=b;
tmp=10;strs=strings;i=11;a="";continue;
case 10:
strs[i]=b;
tmp=11;strs=strings;i=12;a="";continue;
case 11:
strs[i]=b;
tmp=12;strs=strings;i=13;a="";continue;
case 12:
strs[i]=b;
tmp=13;strs=strings;i=14;a="";continue;
case 13:
strs[i]=b;
tmp=14;strs=strings;i=15;a="";continue;
case 14:
strs[i]=b;
tmp=15;strs=strings;i=16;a="";continue;
case 15:
strs[i]=b;
tmp=16;strs=strings;i=17;a="";continue;
case 16:
strs[i]=b;
tmp=17;strs=strings;i=18;a="";continue;
case 17:
strs[i]=b;
tmp=18;strs=strings;i=19;a="";continue;
case 18:
strs[i]=b;
tmp=19;strs=strings;i=20;a="";continue;
case 19:
strs[i]=b;
tmp=20;strs=strings;i=21;a="";continue;
case 20:
strs[i]=b;
tmp=21;strs=strings;i=22;a="";continue;
case 21:
strs[i]=b;
tmp=22;strs=strings;i=23;a="";continue;
case 22:
strs[i]=b;
tmp=23;strs=strings;i=24;a="";continue;
case 23:
strs[i]=b;
tmp=24;strs=strings;i=25;a="";continue;
case 24:
strs[i]=b;
tmp=25;strs=strings;i=26;a="";continue;
case 25:
strs[i]=b;
tmp=26;strs=strings;i=27;a="";continue;
case 26:
strs[i]=b;
tmp=27;strs=strings;i=28;a="";continue;
case 27:
strs[i]=b;
tmp=28;strs=strings;i=29;a="";continue;
case 28:
strs[i]=b;
tmp=29;strs=strings;i=30;a="";continue;
case 29:
strs[i]=b;
tmp=30;strs=strings;i=31;a="";continue;
case 30:
strs[i]=b;
tmp=31;strs=strings;i=32;a="";continue;
case 31:
strs[i]=b;
tmp=32;strs=strings;i=33;a="";continue;
case 32:
strs[i]=b;
tmp=33;strs=strings;i=34;a="";continue;
case 33:
strs[i]=b;
tmp=34;strs=strings;i=35;a="";continue;
case 34:
strs[i]=b;
tmp=35;strs=strings;i=36;a="";continue;
case 35:
strs[i]=b;
tmp=36;strs=strings;i=37;a="";continue;
case 36:
strs[i]=b;
tmp=37;strs=strings;i=38;a="";continue;
case 37:
strs[i]=b;
tmp=38;strs=strings;i=39;a="";continue;
case 38:
strs[i]=b;
tmp=39;strs=strings;i=40;a="";continue;
case 39:
strs[i]=b;
tmp=40;strs=strings;i=41;a="";continue;
case 40:
strs[i]=b;
tmp=41;strs=strings;i=42;a="";continue;
case 41:
strs[i]=b;
tmp=42;strs=strings;i=43;a="";continue;
case 42:
strs[i]=b;
tmp=43;strs=strings;i=44;a="";continue;
case 43:
strs[i]=b;
tmp=44;strs=strings;i=45;a="";continue;
case 44:
strs[i]=b;
tmp=45;strs=strings;i=46;a="";continue;
case 45:
strs[i]=b;
tmp=46;strs=strings;i=47;a="";continue;
case 46:
strs[i]=b;
tmp=47;strs=strings;i=48;a="";continue;
case 47:
strs[i]=b;
tmp=48;strs=strings;i=49;a="";continue;
case 48:
strs[i]=b;
tmp=49;strs=strings;i=50;a="";continue;
case 49:
strs[i]=b;
tmp=50;strs=strings;i=51;a="";continue;
case 50:
strs[i]=b;
tmp=51;strs=strings;i=52;a="";continue;
case 51:
strs[i]=b;
tmp=52;strs=strings;i=53;a="";continue;
case 52:
strs[i]=b;
tmp=53;strs=strings;i=54;a="";continue;
case 53:
strs[i]=b;
tmp=54;strs=strings;i=55;a="";continue;
case 54:
strs[i]=b;
tmp=55;strs=strings;i=56;a="";continue;
case 55:
strs[i]=b;
tmp=56;strs=strings;i=57;a="";continue;
case 56:
strs[i]=b;
tmp=57;strs=strings;i=58;a="";continue;
case 57:
strs[i]=b;
tmp=58;strs=strings;i=59;a="";continue;
case 58:
strs[i]=b;
tmp=59;strs=strings;i=60;a="";continue;
case 59:
strs[i]=b;
tmp=60;strs=strings;i=61;a="";continue;
case 60:
strs[i]=b;
tmp=61;strs=strings;i=62;a="";continue;
case 61:
strs[i]=b;
tmp=62;strs=strings;i=63;a="";continue;
case 62:
strs[i]=b;
tmp=63;strs=strings;i=64;a="";continue;
case 63:
strs[i]=b;
tmp=64;strs=strings;i=65;a="";continue;
case 64:
strs[i]=b;
tmp=65;strs=strings;i=66;a="";continue;
case 65:
strs[i]=b;
tmp=66;strs=strings;i=67;a="";continue;
case 66:
strs[i]=b;
tmp=67;strs=strings;i=68;a="";continue;
case 67:
strs[i]=b;
tmp=68;strs=strings;i=69;a="";continue;
case 68:
strs[i]=b;
tmp=69;strs=strings;i=70;a="";continue;
case 69:
strs[i]=b;
tmp=70;strs=strings;i=71;a="";continue;
case 70:
strs[i]=b;
tmp=71;strs=strings;i=72;a="";continue;
case 71:
strs[i]=b;
tmp=72;strs=strings;i=73;a="";continue;
case 72:
strs[i]=b;
tmp=73;strs=strings;i=74;a="";continue;
case 73:
strs[i]=b;
tmp=74;strs=strings;i=75;a="";continue;
case 74:
strs[i]=b;
tmp=75;strs=strings;i=76;a="";continue;
case 75:
strs[i]=b;
tmp=76;strs=strings;i=77;a="";continue;
case 76:
strs[i]=b;
tmp=77;strs=strings;i=78;a="";continue;
case 77:
strs[i]=b;
tmp=78;strs=strings;i=79;a="";continue;
case 78:
strs[i]=b;
tmp=79;strs=strings;i=80;a="";continue;
case 79:
strs[i]=b;
tmp=80;strs=strings;i=81;a="";continue;
case 80:
strs[i]=b;
tmp=81;strs=strings;i=82;a="";continue;
case 81:
strs[i]=b;
tmp=82;strs=strings;i=83;a="";continue;
case 82:
strs[i]=b;
tmp=83;strs=strings;i=84;a="";continue;
case 83:
strs[i]=b;
tmp=84;strs=strings;i=85;a="";continue;
case 84:
strs[i]=b;
tmp=85;strs=strings;i=86;a="";continue;
case 85:
strs[i]=b;
tmp=86;strs=strings;i=87;a="";continue;
case 86:
strs[i]=b;
tmp=87;strs=strings;i=88;a="";continue;
case 87:
strs[i]=b;
tmp=88;strs=strings;i=89;a="";continue;
case 88:
strs[i]=b;
tmp=89;strs=strings;i=90;a="";continue;
case 89:
strs[i]=b;
tmp=90;strs=strings;i=91;a="";continue;
case 90:
strs[i]=b;
tmp=91;strs=strings;i=92;a="";continue;
case 91:
strs[i]=b;
tmp=92;strs=strings;i=93;a="";continue;
case 92:
strs[i]=b;
tmp=93;strs=strings;i=94;a="";continue;
case 93:
strs[i]=b;
tmp=94;strs=strings;i=95;a="";continue;
case 94:
strs[i]=b;
tmp=95;strs=strings;i=96;a="";continue;
case 95:
strs[i]=b;
tmp=96;strs=strings;i=97;a="";continue;
case 96:
strs[i]=b;
tmp=97;strs=strings;i=98;a="";continue;
case 97:
strs[i]=b;
tmp=98;strs=strings;i=99;a="";continue;
case 98:
strs[i]=b;
tmp=99;strs=strings;i=100;a="";continue;
case 99:
strs[i]=b;
tmp=100;strs=strings;i=101;a="";continue;
case 100:
strs[i]=b;
tmp=101;strs=strings;i=102;a="";continue;
case 101:
strs[i]=b;
tmp=102;strs=strings;i=103;a="";continue;
case 102:
strs[i]=b;
tmp=103;strs=strings;i=104;a="";continue;
case 103:
strs[i]=b;
tmp=104;strs=strings;i=105;a="";continue;
case 104:
strs[i]=b;
tmp=105;strs=strings;i=106;a="";continue;
case 105:
strs[i]=b;
tmp=106;strs=strings;i=107;a="";continue;
case 106:
strs[i]=b;
tmp=107;strs=strings;i=108;a="";continue;
case 107:
strs[i]=b;
tmp=108;strs=strings;i=109;a="";continue;
case 108:
strs[i]=b;
tmp=109;strs=strings;i=110;a="";continue;
case 109:
strs[i]=b;
tmp=110;strs=strings;i=111;a="";continue;
case 110:
strs[i]=b;
tmp=111;strs=strings;i=112;a="";continue;
case 111:
strs[i]=b;
tmp=112;strs=strings;i=113;a="";continue;
case 112:
strs[i]=b;
tmp=113;strs=strings;i=114;a="";continue;
case 113:
strs[i]=b;
tmp=114;strs=strings;i=115;a="";continue;
case 114:
strs[i]=b;
tmp=115;strs=strings;i=116;a="";continue;
case 115:
strs[i]=b;
tmp=116;strs=strings;i=117;a="";continue;
case 116:
strs[i]=b;
tmp=117;strs=strings;i=118;a="";continue;
case 117:
strs[i]=b;
tmp=118;strs=strings;i=119;a="";continue;
case 118:
strs[i]=b;
tmp=119;strs=strings;i=120;a="";continue;
case 119:
strs[i]=b;
tmp=120;strs=strings;i=121;a="";continue;
case 120:
strs[i]=b;
tmp=121;strs=strings;i=122;a="";continue;
case 121:
strs[i]=b;
tmp=122;strs=strings;i=123;a="";continue;
case 122:
strs[i]=b;
tmp=123;strs=strings;i=124;a="";continue;
case 123:
strs[i]=b;
tmp=124;strs=strings;i=125;a="";continue;
case 124:
strs[i]=b;
tmp=125;strs=strings;i=126;a="";continue;
case 125:
strs[i]=b;
tmp=126;strs=strings;i=127;a="";continue;
case 126:
strs[i]=b;
tmp=127;strs=strings;i=128;a="";continue;
case 127:
strs[i]=b;
tmp=128;strs=strings;i=129;a="";continue;
case 128:
strs[i]=b;
tmp=129;strs=strings;i=130;a="";continue;
case 129:
strs[i]=b;
tmp=130;strs=strings;i=131;a="";continue;
case 130:
strs[i]=b;
tmp=131;strs=strings;i=132;a="";continue;
case 131:
strs[i]=b;
tmp=132;strs=strings;i=133;a="";continue;
case 132:
strs[i]=b;
tmp=133;strs=strings;i=134;a="";continue;
case 133:
strs[i]=b;
tmp=134;strs=strings;i=135;a="";continue;
case 134:
strs[i]=b;
tmp=135;strs=strings;i=136;a="";continue;
case 135:
strs[i]=b;
tmp=136;strs=strings;i=137;a="";continue;
case 136:
strs[i]=b;
tmp=137;strs=strings;i=138;a="";continue;
case 137:
strs[i]=b;
tmp=138;strs=strings;i=139;a="";continue;
case 138:
strs[i]=b;
tmp=139;strs=strings;i=140;a="";continue;
case 139:
strs[i]=b;
tmp=140;strs=strings;i=141;a="";continue;
case 140:
strs[i]=b;
tmp=141;strs=strings;i=142;a="";continue;
case 141:
strs[i]=b;
tmp=142;strs=strings;i=143;a="";continue;
case 142:
strs[i]=b;
tmp=143;strs=strings;i=144;a="";continue;
case 143:
strs[i]=b;
tmp=144;strs=strings;i=145;a="";continue;
case 144:
strs[i]=b;
tmp=145;strs=strings;i=146;a="";continue;
case 145:
strs[i]=b;
tmp=146;strs=strings;i=147;a="";continue;
case 146:
strs[i]=b;
tmp=147;strs=strings;i=148;a="";continue;
case 147:
strs[i]=b;
tmp=148;strs=strings;i=149;a="";continue;
case 148:
strs[i]=b;
tmp=149;strs=strings;i=150;a="";continue;
case 149:
strs[i]=b;
tmp=150;strs=strings;i=151;a="";continue;
case 150:
strs[i]=b;
tmp=151;strs=strings;i=152;a="";continue;
case 151:
strs[i]=b;
tmp=152;strs=strings;i=153;a="";continue;
case 152:
strs[i]=b;
tmp=153;strs=strings;i=154;a="";continue;
case 153:
strs[i]=b;
tmp=154;strs=strings;i=155;a="";continue;
case 154:
strs[i]=b;
tmp=155;strs=strings;i=156;a="";continue;
case 155:
strs[i]=b;
tmp=156;strs=strings;i=157;a="";continue;
case 156:
strs[i]=b;
tmp=157;strs=strings;i=158;a="";continue;
case 157:
strs[i]=b;
tmp=158;strs=strings;i=159;a="";continue;
case 158:
strs[i]=b;
tmp=159;strs=strings;i=160;a="";continue;
case 159:
strs[i]=b;
tmp=160;strs=strings;i=161;a="";continue;
case 160:
strs[i]=b;
tmp=161;strs=strings;i=162;a="";continue;
case 161:
strs[i]=b;
tmp=162;strs=strings;i=163;a="";continue;
case 162:
strs[i]=b;
tmp=163;strs=strings;i=164;a="";continue;
case 163:
strs[i]=b;
tmp=164;strs=strings;i=165;a="";continue;
case 164:
strs[i]=b;
tmp=165;strs=strings;i=166;a="";continue;
case 165:
strs[i]=b;
tmp=166;strs=strings;i=167;a="";continue;
case 166:
strs[i]=b;
tmp=167;strs=strings;i=168;a="";continue;
case 167:
strs[i]=b;
tmp=168;strs=strings;i=169;a="";continue;
case 168:
strs[i]=b;
tmp=169;strs=strings;i=170;a="";continue;
case 169:
strs[i]=b;
tmp=170;strs=strings;i=171;a="";continue;
case 170:
strs[i]=b;
tmp=171;strs=strings;i=172;a="";continue;
case 171:
strs[i]=b;
tmp=172;strs=strings;i=173;a="";continue;
case 172:
strs[i]=b;
tmp=173;strs=strings;i=174;a="";continue;
case 173:
strs[i]=b;
tmp=174;strs=strings;i=175;a="";continue;
case 174:
strs[i]=b;
tmp=175;strs=strings;i=176;a="";continue;
case 175:
strs[i]=b;
tmp=176;strs=strings;i=177;a="";continue;
case 176:
strs[i]=b;
tmp=177;strs=strings;i=178;a="";continue;
case 177:
strs[i]=b;
tmp=178;strs=strings;i=179;a="";continue;
case 178:
strs[i]=b;
tmp=179;strs=strings;i=180;a="";continue;
case 179:
strs[i]=b;
tmp=180;strs=strings;i=181;a="";continue;
case 180:
strs[i]=b;
tmp=181;strs=strings;i=182;a="";continue;
case 181:
strs[i]=b;
tmp=182;strs=strings;i=183;a="";continue;
case 182:
strs[i]=b;
tmp=183;strs=strings;i=184;a="";continue;
case 183:
strs[i]=b;
tmp=184;strs=strings;i=185;a="";continue;
case 184:
strs[i]=b;
tmp=185;strs=strings;i=186;a="";continue;
case 185:
strs[i]=b;
tmp=186;strs=strings;i=187;a="";continue;
case 186:
strs[i]=b;
tmp=187;strs=strings;i=188;a="";continue;
case 187:
strs[i]=b;
tmp=188;strs=strings;i=189;a="";continue;
case 188:
strs[i]=b;
tmp=189;strs=strings;i=190;a="";continue;
case 189:
strs[i]=b;
tmp=190;strs=strings;i=191;a="";continue;
case 190:
strs[i]=b;
tmp=191;strs=strings;i=192;a="";continue;
case 191:
strs[i]=b;
tmp=192;strs=strings;i=193;a="";continue;
case 192:
strs[i]=b;
tmp=193;strs=strings;i=194;a="";continue;
case 193:
strs[i]=b;
tmp=194;strs=strings;i=195;a="";continue;
case 194:
strs[i]=b;
tmp=195;strs=strings;i=196;a="";continue;
case 195:
strs[i]=b;
tmp=196;strs=strings;i=197;a="";continue;
case 196:
strs[i]=b;
tmp=197;strs=strings;i=198;a="";continue;
case 197:
strs[i]=b;
tmp=198;strs=strings;i=199;a="";continue;
case 198:
strs[i]=b;
tmp=199;strs=strings;i=200;a="";continue;
case 199:
strs[i]=b;
tmp=200;strs=strings;i=201;a="";continue;
case 200:
strs[i]=b;
tmp=201;strs=strings;i=202;a="";continue;
case 201:
strs[i]=b;
tmp=202;strs=strings;i=203;a="";continue;
case 202:
strs[i]=b;
tmp=203;strs=strings;i=204;a="";continue;
case 203:
strs[i]=b;
tmp=204;strs=strings;i=205;a="";continue;
case 204:
strs[i]=b;
tmp=205;strs=strings;i=206;a="";continue;
case 205:
strs[i]=b;
tmp=206;strs=strings;i=207;a="";continue;
case 206:
strs[i]=b;
tmp=207;strs=strings;i=208;a="";continue;
case 207:
strs[i]=b;
tmp=208;strs=strings;i=209;a="";continue;
case 208:
strs[i]=b;
tmp=209;strs=strings;i=210;a="";continue;
case 209:
strs[i]=b;
tmp=210;strs=strings;i=211;a="";continue;
case 210:
strs[i]=b;
tmp=211;strs=strings;i=212;a="";continue;
case 211:
strs[i]=b;
tmp=212;strs=strings;i=213;a="";continue;
case 212:
strs[i]=b;
tmp=213;strs=strings;i=214;a="";continue;
case 213:
strs[i]=b;
tmp=214;strs=strings;i=215;a="";continue;
case 214:
strs[i]=b;
tmp=215;strs=strings;i=216;a="";continue;
case 215:
strs[i]=b;
tmp=216;strs=strings;i=217;a="";continue;
case 216:
strs[i]=b;
tmp=217;strs=strings;i=218;a="";continue;
case 217:
strs[i]=b;
tmp=218;strs=strings;i=219;a="";continue;
case 218:
strs[i]=b;
tmp=219;strs=strings;i=220;a="";continue;
case 219:
strs[i]=b;
tmp=220;strs=strings;i=221;a="";continue;
case 220:
strs[i]=b;
tmp=221;strs=strings;i=222;a="";continue;
case 221:
strs[i]=b;
tmp=222;strs=strings;i=223;a="";continue;
case 222:
strs[i]=b;
tmp=223;strs=strings;i=224;a="";continue;
case 223:
strs[i]=b;
tmp=224;strs=strings;i=225;a="";continue;
case 224:
strs[i]=b;
tmp=225;strs=strings;i=226;a="";continue;
case 225:
strs[i]=b;
tmp=226;strs=strings;i=227;a="";continue;
case 226:
strs[i]=b;
tmp=227;strs=strings;i=228;a="";continue;
case 227:
strs[i]=b;
tmp=228;strs=strings;i=229;a="";continue;
case 228:
strs[i]=b;
tmp=229;strs=strings;i=230;a="";continue;
case 229:
strs[i]=b;
tmp=230;strs=strings;i=231;a="";continue;
case 230:
strs[i]=b;
tmp=231;strs=strings;i=232;a="";continue;
case 231:
strs[i]=b;
tmp=232;strs=strings;i=233;a="";continue;
case 232:
strs[i]=b;
tmp=233;strs=strings;i=234;a="";continue;
case 233:
strs[i]=b;
tmp=234;strs=strings;i=235;a="";continue;
case 234:
strs[i]=b;
tmp=235;strs=strings;i=236;a="";continue;
case 235:
strs[i]=b;
tmp=236;strs=strings;i=237;a="";continue;
case 236:
strs[i]=b;
tmp=237;strs=strings;i=238;a="";continue;
case 237:
strs[i]=b;
tmp=238;strs=strings;i=239;a="";continue;
case 238:
strs[i]=b;
tmp=239;strs=strings;i=240;a="";continue;
case 239:
strs[i]=b;
tmp=240;strs=strings;i=241;a="";continue;
case 240:
strs[i]=b;
tmp=241;strs=strings;i=242;a="";continue;
case 241:
strs[i]=b;
tmp=242;strs=strings;i=243;a="";continue;
case 242:
strs[i]=b;
tmp=243;strs=strings;i=244;a="";continue;
case 243:
strs[i]=b;
tmp=244;strs=strings;i=245;a="";continue;
case 244:
strs[i]=b;
tmp=245;strs=strings;i=246;a="";continue;
case 245:
strs[i]=b;
tmp=246;strs=strings;i=247;a="";continue;
case 246:
strs[i]=b;
tmp=247;strs=strings;i=248;a="";continue;
case 247:
strs[i]=b;
tmp=248;strs=strings;i=249;a="";continue;
case 248:
strs[i]=b;
tmp=249;strs=strings;i=250;a="";continue;
case 249:
strs[i]=b;
tmp=250;strs=strings;i=251;a="";continue;
case 250:
strs[i]=b;
tmp=251;strs=strings;i=252;a="";continue;
case 251:
strs[i]=b;
tmp=252;strs=strings;i=253;a="";continue;
case 252:
strs[i]=b;
tmp=253;strs=strings;i=254;a="";continue;
case 253:
strs[i]=b;
tmp=254;strs=strings;i=255;a="";continue;
case 254:
strs[i]=b;
tmp=255;strs=strings;i=256;a="";continue;
case 255:
strs[i]=b;
tmp=256;strs=strings;i=257;a="";continue;
case 256:
strs[i]=b;
tmp=257;strs=strings;i=258;a="";continue;
case 257:
strs[i]=b;
tmp=258;strs=strings;i=259;a="";continue;
case 258:
strs[i]=b;
tmp=259;strs=strings;i=260;a="";continue;
case 259:
strs[i]=b;
tmp=260;strs=strings;i=261;a="";continue;
case 260:
strs[i]=b;
tmp=261;strs=strings;i=262;a="";continue;
case 261:
strs[i]=b;
tmp=262;strs=strings;i=263;a="";continue;
case 262:
strs[i]=b;
tmp=263;strs=strings;i=264;a="";continue;
case 263:
strs[i]=b;
	// The logger is created only after the last slot is filled, so it is set by the end of class
	// initialization, before any instance method can use it.
	LOG = LoggerFactory.getLogger(decodeString( toCharArray("")));
	// The inner break only leaves the switch; the break that follows leaves the loop.
	break;
}
break;
}
}

/**
 * Works on a fresh char array from the string; a single-character input is XORed with '#' here,
 * before decodeString applies its own key.
 */
private static char[] toCharArray(String s) {
  char[] chars = s.toCharArray();
  if (chars.length == 1) chars[0] ^= '#';
  return chars;
}

/**
 * Each character is XORed in place with a key chosen by its position modulo 5, so the five listed
 * values repeat along the string. Example: position 7 gives 7 % 5 = 2 and uses 46.
 */
private static String decodeString(char[] chars) {
  int val;
  for (int i = 0, len = chars.length; i < len; i ++) {
     switch (i % 5) {
        case 0:
           val = 115;
           break;
        case 1:
           val = 14;
           break;
        case 2:
           val = 46;
           break;
        case 3:
           val = 111;
           break;
        default:
           val = 35;
           break;
     }
     chars[i] ^= val;
  }
  // Interning makes equal results share one String instance.
  return new String(chars).intern();
}

}
