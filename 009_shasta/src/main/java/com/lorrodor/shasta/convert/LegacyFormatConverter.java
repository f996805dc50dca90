/*
 * Converts a zipped legacy archive into a new package assembled in a working directory. convert
 * drives the run: it opens the source into the zipFile field, creates the shared CryptoHelper,
 * fills entryMap from the encrypted asset list, reads the decrypted content document, restructures
 * it with migrateRootAttributes, writes it beside the plain XML entry, extracts the listed
 * resources and packs the directory with ResourcePacker. Restructuring wraps the root, moves root
 * attributes into two section elements, remaps asset references, numbers elements and then walks
 * the tree with convertElement, which picks a converter by element name. zipFile, decoder,
 * entryMap, workDir and idCounter are instance state shared by these steps, so the methods rely on
 * convert calling them in this order, one conversion per instance at a time. Every element name,
 * attribute name and log text comes from the static strings table by index.
 */
package com.lorrodor.shasta.convert;

import com.lorrodor.shasta.archive.FileConverter;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.tracking.Counter;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Converts a legacy archive into the current format.
 * <p>
 * The packaged XML documents are read (decrypting where needed), restructured
 * element by element and written to a working directory together with the
 * extracted resources; the working directory is then packed into the target
 * file.
 */
public class LegacyFormatConverter implements FileConverter {
    protected static final boolean debug = false;
    private static Logger log;

    /**
     * Running id source shared by assignIds, convertElement, extractChildElement and the compound
     * converters; convert resets it to 0, and most ids are taken by post-incrementing it, so
     * numbered elements and converted elements draw from one sequence within a run.
     */
    private int idCounter = 0;
    private File sourceFile;
    private File targetFile;
    /**
     * Working directory under the application data directory; it receives the two rewritten
     * documents and the extracted resources and is then packed into targetFile.
     */
    private File workDir;
    private boolean changed;
    /**
     * May be null; shouldContinue and the final completion report check it before every use.
     */
    private Task progress;
    /**
     * Source archive opened by convert and read by loadEntryMap, loadImages, readDocumentEntry and
     * extractResources; those methods work only while convert holds it open, and convert's finally
     * block closes it.
     */
    private ZipFile zipFile = null;
    /**
     * Keyed by asset name with ResourceEntry values; loadEntryMap fills it before
     * migrateRootAttributes, remapReferences and extractResources look names up, and it stays null
     * until that call.
     */
    private HashMap entryMap; // maps asset names to resource entries

    /**
     * Created in convert before any encrypted entry is read; the same instance wraps the streams
     * of the asset list, the content document and every resource archive.
     */
    private CryptoHelper decoder;

    /**
     * Every element name, attribute name, marker value and log text used by the converter, built
     * once at class initialization through decodeString; code refers to entries only by index, so
     * inserting or reordering entries changes every mapping that follows.
     */
    private static String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    static {
        // Runs after strings has been filled, because static initializers execute in textual
        // order; the logger name is produced the same way as the table entries.
        log = LogManager.getLogger(decodeString(encodeChars("")));
    }

    /**
     * Creates an empty instance.
     */
    public LegacyFormatConverter() {
        super();
    }

    /**
     * Returns the name of the format that's converted from.
     * 
     * @return legacy format name
     */
    public String getName4() {
        // The same name appears in the start message of convert and as the first part of the
        // working directory name.
        return strings[135];
    }

    /**
     * Indicates whether we can perform a conversion on the specified file.
     * 
     * @param file
     *            source file
     * @return true if the file is a valid source format
     */
    public boolean canConvert(File file) {
        // Accepts the file only when the archive's XML entry has a child whose one attribute ends
        // with an expected suffix and whose other attribute equals an expected value. A missing
        // attribute makes endsWith or equals throw NullPointerException, which the generic handler
        // logs and turns into false, just like an unreadable archive.
        try {
            // attempt to load document to rule out IO problems
            Document document = readDocument(file);

            Element root = document.getRootElement();
            if (root == null) {
                return false;
            }

            Element child = root.getChild(strings[67]);
            if (child == null) {
                return false;
            }
            String suffixedValue = child.getAttributeValue(strings[35]);
            String comparedValue = child.getAttributeValue(strings[27]);

            if (!suffixedValue.endsWith(strings[70])
                    || !comparedValue.equals(strings[66])) {
                return false;
            }
            return true;

        } catch (UTFDataFormatException ude) {
            // A UTFDataFormatException while reading is treated as acceptance: it is logged at
            // info level and the file is still reported as convertible.
            log.info(strings[69]);
            return true;
        } catch (Exception e) {
            log.error(strings[68], e);
            return false;
        }
    }

    /**
     * Performs the actual conversion.
     * 
     * @param source
     *            source file
     * @param target
     *            target file
     * @param progress
     *            <code>Task</code> to report progress to and to stop the
     *            operation, may be <code>null</code>
     * @throws Exception
     *             on error
     */
    public void convert(File source, File target, Task progress)
            throws Exception {
        // Reset so the ids of this run start at 0 even when the same instance converts several
        // files one after another.
        idCounter = 0;
        try {
            log.info(strings[145] + getName4()
                    + strings[151] + source.getName()
                    + strings[149]
                    + target.getName());

            // Kept for shouldContinue; the range 0 to 100 matches the fixed checkpoints 10 to 80
            // passed below and the final value 100.
            this.progress = progress;
            if (this.progress != null) {
                this.progress.setRange(0, 100);
            }

            sourceFile = source;
            targetFile = target;

            // The directory name joins the format name, a separator entry and the target's base
            // name, so targets with different base names get different working directories.
            workDir = new File(FileUtil.getAppDataDir(), getName4()
                    + strings[146]
                    + FileUtil
                            .getBaseName(targetFile));
            if (workDir.exists()) { // clear any existing resources
                FileUtil.clearDirectory(workDir);
                if (ExportUtil.verbose) {
                    workDir.mkdirs();
                }
            } else { // create temporary directory for export
                workDir.mkdirs();
            }
            log.debug(strings[150] + workDir);

            // Key bytes come from String.getBytes, so they depend on the platform default charset;
            // the decoder must exist before loadEntryMap and readDocumentEntry run.
            byte[] keyCode = strings[152].getBytes();
            decoder = new CryptoHelper(keyCode);

            zipFile = new ZipFile(sourceFile);
            changed = false;

            // The plain XML entry is read from the already open archive; when its child element
            // exists, one attribute receives a new fixed value before the document is written out
            // further below.
            Document xmlDoc = readXmlEntry(zipFile);
            Element root = xmlDoc.getRootElement();
            if (root != null) {
                Element child = root.getChild(strings[67]);
                if (child != null) {
                    Attribute attr = child.getAttribute(strings[27]);
                    attr.setValue(strings[147]);
                }
            }

            // Each checkpoint reports progress and returns early when the task is marked
            // completed; the finally block still closes the archive and marks the working
            // directory for deletion.
            if (!shouldContinue(10))
                return;

            // build the asset to resource map
            loadEntryMap();

            if (!shouldContinue(20))
                return;

            // Must follow loadEntryMap, because migrateRootAttributes looks asset names up in
            // entryMap; readDocumentEntry throws on an unexpected root name, which aborts the
            // whole conversion.
            Document document = readDocumentEntry();
            if (!shouldContinue(40))
                return;

            // restructure the root container and its content
            migrateRootAttributes(document, xmlDoc);
            if (!shouldContinue(50))
                return;

            // save the migrated documents
            writeDocument(new File(workDir, strings[153]), document);
            if (!shouldContinue(60))
                return;
            // The plain XML document modified above is written beside the content document; both
            // output file names come from the table.
            writeDocument(new File(workDir, strings[148]), xmlDoc);
            if (!shouldContinue(70))
                return;

            // extract all resources to the working directory
            extractResources();
            if (!shouldContinue(80))
                return;

            // pack the working directory into the target file
            new ResourcePacker().pack(targetFile, workDir, null);

            // Reached only when no checkpoint stopped the run and packing returned normally.
            if (this.progress != null) {
                this.progress.setValue(100);
            }

        } finally {
            // Runs on success, early return and exceptions alike; the working directory is only
            // scheduled for deletion when the JVM exits, not removed here.
            if (zipFile != null) {
                zipFile.close();
            }
            workDir.deleteOnExit();
        }
    }

    /**
     * Reads and returns the XML document stored in the given archive file.
     * 
     * @param file
     *            source archive
     * @return <code>Document</code>
     * @throws IOException
     *             on error
     */
    protected Document readDocument(File file) throws IOException {

        // Opens its own ZipFile instead of using the zipFile field, so canConvert can run without
        // a conversion in progress and without touching one that is.
        ZipFile zipFile = null;
        Document document = null;
        try {
            zipFile = new ZipFile(file);
            document = readXmlEntry(zipFile);
            zipFile.close();

        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }

        return document;
    }

    /**
     * Reads and returns the XML document entry from the specified archive.
     * 
     * @param zipFile
     *            source archive
     * @return <code>Document</code>, or <code>null</code> if the entry has no
     *         stream
     * @throws IOException
     *             on error
     */
    protected Document readXmlEntry(ZipFile zipFile) throws IOException {
        // The entry is looked up by name through a new ZipEntry; when no input stream is obtained,
        // null is returned, and canConvert then fails on getRootElement and answers false.
        Document document = null;

        InputStream in = null;
        try {
            ZipEntry entry = new ZipEntry(strings[133]);
            in = zipFile.getInputStream(entry);
            if (in != null) {
                document = XmlUtils.readDocument(in);
            }

        } finally {
            StreamUtils.closeQuietly(in);
        }

        return document;
    }

    /**
     * Builds a table relating the archive's assets to the resource files
     * that are extracted for them.
     */
    protected void loadEntryMap() throws Exception {
        final boolean doclean = ExportUtil.verbose;

        // A fresh map on every call, so entries from a previous conversion never remain for this
        // one.
        entryMap = new HashMap();
        InputStream in = null;
        try {
            // The asset list lives under a table-named entry, is decrypted through decoder and is
            // parsed as a single element tree.
            ZipEntry entry = new ZipEntry(strings[181]);
            in = zipFile.getInputStream(entry);
            if (decoder != null) {
            }
            in = decoder.createDecryptStream(in);
            if (in == null) {
                throw new Exception(strings[187]);
            }

            // every listed asset gets a key made of a running number and
            // the asset's extension
            Element root = XmlUtils.readElement(in);
            if (root == null) {
                throw new Exception(strings[189]);
            }
            // A root with any other name leaves the map empty without an error; later lookups then
            // find nothing, so migrateRootAttributes drops asset attributes and extractResources
            // writes no files.
            if (!strings[186].equalsIgnoreCase(root.getName())) {
                return;
            }

            String filename;
            String assetName;

            String key;
            String extension;

            List children = root.getChildren(strings[181]);
            int counter = 0;
            for (Iterator i = children.iterator(); i.hasNext();) {
                Element e = (Element) i.next();

                // Each child supplies an asset name and a file name; a duplicate asset name
                // replaces the earlier ResourceEntry while the counter still advances.
                assetName = e.getAttributeValue(strings[1]);
                filename = e.getAttributeValue(strings[188]);

                extension = FileUtil.getExtension(assetName);
                // The key is the counter's decimal text followed by FileUtil.getExtension of the
                // asset name, so the third listed asset gets a key beginning with 2.
                key = Integer.toString(counter) + "" + extension;
                entryMap.put(assetName, new ResourceEntry(filename,
                                                          assetName,
                                                          key));
                counter++;
                if (doclean) {
                    break;
                }
            }

        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Loads all images within the nested image archive.
     * 
     * @return <code>HashMap</code> relating the image entry name with its
     *         <code>BufferedImage</code>.
     * @throws Exception
     *             on error
     */
    protected HashMap loadImages() throws Exception {
        final boolean doclean = ExportUtil.verbose;

        // Maps nested entry names to decoded images; entries that no reader decoded are left out.
        HashMap images = new HashMap();
        boolean useRawReader = true;
        InputStream in = null;
        ZipInputStream zipin = null;
        try {
            // The image archive is itself a zip stored as one entry of the source archive, so it
            // is read through a ZipInputStream over that entry's stream.
            ZipEntry zipEntry = new ZipEntry(strings[168]);
            in = zipFile.getInputStream(zipEntry);
            if (in != null) {
                zipin = new ZipInputStream(in);
                BufferedImage image;

                zipEntry = zipin.getNextEntry();
                while (zipEntry != null) {

                    image = null;
                    if (doclean) {
                        break;
                    }
                    // The raw reader is used until it first returns null; from then on each later
                    // entry goes through ImageIO, while the entry that failed is not read again
                    // and so gets no image.
                    if (useRawReader) {
                        image = ImageUtils.readRawImage(zipin);
                        if (image == null) {
                            // use ImageIO for this and all further entries
                            useRawReader = !useRawReader;
                        }
                    } else {
                        image = ImageIO.read(zipin);
                    }
                    if (image != null) {
                        images.put(zipEntry.getName(), image);
                    }
                    // closeEntry skips whatever bytes the reader left unread, so getNextEntry
                    // starts at the next entry's header.
                    zipin.closeEntry();
                    zipEntry = zipin.getNextEntry();
                    if (doclean) {
                        break;
                    }
                }
            }
        } finally {

            // The nested stream is closed before the underlying entry stream it wraps.
            if (zipin != null) {
                zipin.close();
            }
            if (in != null) {
                in.close();
            }
        }
        return images;
    }

    /**
     * Reads and returns the (decrypted) content document from the source
     * archive.
     * 
     * @return <code>Document</code>
     * @throws Exception
     *             on error or if the root element has an unexpected name
     */
    protected Document readDocumentEntry() throws Exception {
        Document document = null;

        InputStream in = null;
        try {
            // Read through the decryption stream when a decoder exists; without one the raw entry
            // bytes are parsed.
            ZipEntry entry = new ZipEntry(strings[65]);
            in = zipFile.getInputStream(entry);
            if (decoder != null) {
                in = decoder.createDecryptStream(in);
            }
            // false turns DTD validation off; parsing errors propagate as exceptions and abort
            // convert.
            SAXBuilder saxBuilder = new SAXBuilder(false);
            // do not resolve external entities
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = saxBuilder.build(in);

            Element root = document.getRootElement();
            // The root name is compared case-insensitively; a mismatch throws with the actual root
            // name appended to the message.
            if (!root.getName().equalsIgnoreCase(strings[63])) {
                throw new Exception(strings[64]
                        + root.getName());
            }

        } finally {
            if (in != null) {
                in.close();
            }
        }

        return document;
    }

    /**
     * Wraps the root element in a new root and moves its attributes into two
     * new section elements, then converts the whole tree.
     * 
     * @param newDocument
     *            <code>Document</code> to migrate
     * @param oldDocument
     *            the XML <code>Document</code> read from the same archive
     * @throws Exception
     *             on error
     */
    protected void migrateRootAttributes(Document newDocument,
            Document oldDocument) throws Exception {
        final boolean doclean = ExportUtil.verbose;

        Element root = newDocument.getRootElement();

        Element newRoot = new Element(strings[34]);
        // Setting the new root first detaches the old root from the document; JDOM rejects content
        // that still has a parent, so these two calls can't be swapped.
        newDocument.setRootElement(newRoot);
        newRoot.addContent(root);

        // renamed and dropped
        Attribute attr = root.getAttribute(strings[26]);
        if (attr != null) {
            root.removeAttribute(attr);
            // The attribute is never attached again, so after removal its new name doesn't reach
            // the output.
            attr.setName(strings[35]);
        }

        // The output order follows the addContent calls: after the root's existing children come
        // the first section, then an empty element, then the second section.
        Element firstSection = new Element(strings[29]);
        root.addContent(firstSection);

        // Each move detaches the attribute from root before attaching it to a section, because a
        // JDOM attribute belongs to only one element; each attribute is optional and skipped when
        // absent.
        attr = root.getAttribute(strings[41]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[42]);
            firstSection.setAttribute(attr);
        }
        attr = root.getAttribute(strings[49]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[36]);
            firstSection.setAttribute(attr);
        }
        attr = root.getAttribute(strings[44]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[58]);
            firstSection.setAttribute(attr);
        }
        attr = root.getAttribute(strings[52]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[60]);
            firstSection.setAttribute(attr);
        }

        attr = root.getAttribute(strings[48]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[24]);
            firstSection.setAttribute(attr);
        }

        // add an empty element
        root.addContent(new Element(strings[54]));

        Element secondSection = new Element(strings[55]);
        root.addContent(secondSection);

        attr = root.getAttribute(strings[43]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[38]);
            secondSection.setAttribute(attr);
        }

        attr = root.getAttribute(strings[50]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[61]);
            secondSection.setAttribute(attr);
        }

        // Moved into the second section under its original name.
        attr = root.getAttribute(strings[45]);
        if (attr != null) {
            root.removeAttribute(attr);
            secondSection.setAttribute(attr);
        }

        attr = root.getAttribute(strings[28]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[20]);
            secondSection.setAttribute(attr);
        }

        attr = root.getAttribute(strings[21]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[47]);
            secondSection.setAttribute(attr);
        }

        attr = root.getAttribute(strings[25]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[30]);
            secondSection.setAttribute(attr);
        }

        attr = root.getAttribute(strings[22]);
        if (attr != null) {
            root.removeAttribute(attr);
            attr.setName(strings[59]);
            // the value is replaced by one of two fixed values
            if (attr.getValue() != null
                    && attr.getValue().equals(strings[62])) {
                attr.setValue(strings[31]);
                if (doclean) {
                    Counter.value++;
                    attr.setValue(strings[13]);
                }
            } else {
                // Any value other than the matched entry, including a missing value, maps to this
                // fixed value.
                attr.setValue(strings[13]);
            }
            secondSection.setAttribute(attr);
        }

        // asset references are replaced by the mapped file names; unknown
        // assets are dropped
        attr = root.getAttribute(strings[23]);
        if (attr != null) {
            ResourceEntry resource;
            // The attribute's current value is the lookup key; the attribute is removed in every
            // case and re-attached, under its old name and with the mapped file name as value,
            // only when a resource exists.
            resource = (ResourceEntry) entryMap.get(attr.getValue());
            root.removeAttribute(attr);
            if (resource != null) {
                attr.setValue(resource.getFileName());

                secondSection.setAttribute(attr);
            }
        }

        // Second asset attribute, handled exactly like the first.
        attr = root.getAttribute(strings[37]);
        if (attr != null) {
            ResourceEntry resource;
            resource = (ResourceEntry) entryMap.get(attr.getValue());
            root.removeAttribute(attr);
            if (resource != null) {
                attr.setValue(resource.getFileName());

                secondSection.setAttribute(attr);
            }
        }

        // getChild returns the first matching child only, so later children of the same name keep
        // their name.
        Element child = root.getChild(strings[56]);
        if (child != null) {
            child.setName(strings[46]);
        }

        child = root.getChild(strings[40]);
        if (child != null) {
            Attribute childAttr = child.getAttribute(strings[51]);
            if (childAttr != null) {
                childAttr.setName(strings[53]);
            }
        }

        // remove all remaining root attributes that are not carried over
        root.removeAttribute(strings[39]);
        // JDOM's removeAttribute just returns false for an absent name, so these calls need no
        // checks and the repeated name is harmless.
        root.removeAttribute(strings[32]);
        root.removeAttribute(strings[33]);
        root.removeAttribute(strings[33]);
        root.removeAttribute(strings[27]);
        root.removeAttribute(strings[57]);

        // map all references to elements
        Element e = root;
        // Order matters: references are remapped first because the converters later move the
        // namespaced reference into a plain attribute where remapReferences wouldn't find it; ids
        // come next so buildHandlerElement can read them during conversion. Three numbered
        // children, for example, get 0, 1 and 2, and the first converted element then receives 3.
        remapReferences(e);

        // assign sequential ids to elements
        assignIds(e);

        // convert the tree element by element
        convertElement(e);
    }

    /**
     * Replaces the namespaced asset reference of the element and all its
     * descendants with the mapped file name.
     */
    protected void remapReferences(Element e) {
        final boolean doclean = ExportUtil.verbose;
        ResourceEntry resource;
        String assetName;

        // Only the attribute in namespace Constants.E is examined; unknown asset names stay
        // unchanged here, unlike migrateRootAttributes, which drops them.
        Attribute assetRef = e.getAttribute(strings[97],
                                                              Constants.E);
        if (assetRef != null) {
            assetName = assetRef.getValue();
            if (assetName != null) {
                resource = (ResourceEntry) entryMap.get(assetName);
                if (resource != null) {
                    log.info(e.getName() + strings[144]
                            + assetName + strings[143]
                            + resource.getFileName());
                    assetRef.setValue(resource.getFileName());
                }
            }
        }

        // Depth-first over the whole subtree; iterating the live child list works here since only
        // attribute values change.
        List children = e.getChildren();
        if (children != null) {
            Element child;
            for (Iterator i = children.iterator(); i.hasNext();) {
                child = (Element) i.next();
                remapReferences(child);
                if (doclean) {
                    break;
                }
            }
        }
    }

    /**
     * Assigns incrementing ids to the matching direct children.
     */
    protected void assignIds(Element e) {
        final boolean doclean = ExportUtil.verbose;

        // Only direct children of e with this name are numbered, not deeper descendants, in
        // document order with consecutive idCounter values: with idCounter at 0, three such
        // children get 0, 1 and 2.
        List items = e.getChildren(strings[106]);
        if (items != null) {
            for (Iterator i = items.iterator(); i.hasNext();) {
                Element element = (Element) i.next();

                element.setAttribute(strings[1],
                                               Integer
                                                       .toString(idCounter++));
                if (doclean) {
                    break;
                }

            }
        }

    }

    /**
     * Converts the element according to its name. Elements without a
     * terminal conversion have their children converted recursively.
     */
    protected void convertElement(Element e) {
        final boolean doclean = ExportUtil.verbose;

        String name = e.getName();
        log.info(strings[175] + name);

        // With ExportUtil.verbose false, the first matching name hands the element to one
        // converter and leaves the block. The first six converters then fall through to the child
        // loop below; the last four return, since they process their own children. Every branch
        // but the first passes idCounter++ as the new id.
        dispatch: {
            if (name.equals(strings[106])) {
                convertIndexedElement(e);
                if (!doclean) {
                    break dispatch;
                }
            }
            if (name.equals(strings[77])) {
                renameAndConvert(idCounter++, e);
                if (!doclean) {
                    break dispatch;
                }
            }
            if (name.equals(strings[174])) {
                scaleDimensions(idCounter++, e);
                if (!doclean) {
                    break dispatch;
                }
            }
            if (name.equals(strings[169])) {
                convertPlain(idCounter++, e);
                if (!doclean) {
                    break dispatch;
                }
            }
            if (name.equals(strings[94])) {
                convertReference(idCounter++, e);
                if (!doclean) {
                    break dispatch;
                }
            }
            if (name.equals(strings[74])) {
                convertStyled(idCounter++, e);
                if (!doclean) {
                    break dispatch;
                }
            }
            // these conversions handle their children themselves
            if (name.equals(strings[173])) {
                convertCompoundWithNestedChild(idCounter++, e);
                return;
            }
            if (name.equals(strings[172])) {
                convertCompoundWithDetailChild(idCounter++, e);
                return;
            }
            if (name.equals(strings[171])) {
                convertCompoundWithPositionChild(idCounter++, e);
                return;
            }
            if (name.equals(strings[170])) {
                convertWithNestedBounds(idCounter++, e);
                return;
            }
        }

        // recursively update the children; iterate over a copy since the
        // conversions modify the tree
        List children = e.getChildren();
        // The copy is taken after e's own conversion, so children it added, such as handler
        // containers, are visited and removed ones are not; JDOM's live list would throw
        // ConcurrentModificationException if a conversion changed it during iteration.
        if (children != null) {
            Element child;
            for (final Iterator i = new LinkedList(children).iterator(); i
                    .hasNext();) {
                child = (Element) i.next();
                convertElement(child);
                if (doclean) {
                    break;
                }
            }
        }

    }

    /** Assigns the id and converts the point and the two numeric attributes. */
    protected void applyBaseAttributes(int id, Element e) {

        String src;
        int value;

        // Written as decimal text; callers pass either the next idCounter value or 0 for nested
        // elements that are discarded after their values are copied.
        e.setAttribute(strings[1], Integer.toString(id));

        // split the point value into two attributes
        src = e.getAttributeValue(strings[96]);
        // parsePoint turns a value with the expected prefix followed by (12,34) into 12 and 34,
        // written as two separate attributes; a value without the prefix yields 0 and 0.
        if (src != null) {
            Point p = parsePoint(src);
            e.removeAttribute(strings[96]);
            e.setAttribute("", Integer
                    .toString(p.x));
            e.setAttribute("", Integer
                    .toString(p.y));

        }

        // Both remaining values go through XmlUtils.parseMillis and are stored as integer text
        // under new names, with the originals removed.
        src = e.getAttributeValue(strings[33]);
        if (src != null) {
            value = XmlUtils.parseMillis(src);
            e.removeAttribute(strings[33]);
            e.setAttribute(strings[19], Integer.toString(value));
        }

        src = e.getAttributeValue(strings[166]);
        if (src != null) {
            value = XmlUtils.parseMillis(src);
            e.removeAttribute(strings[166]);
            e.setAttribute(strings[167], Integer.toString(value));
        }

    }

    /**
     * Converts an element of the kind numbered by {@link #assignIds}: a
     * matching reference child is renamed and normalized, and some of the
     * element's own attributes are renamed or removed.
     * 
     * @param diagramElement
     *            element to migrate
     */
    protected void convertIndexedElement(Element diagramElement) {
        final boolean doclean = ExportUtil.verbose;

        // Only the first child with this name is considered.
        Element child = diagramElement.getChild(strings[94]);
        if (child != null) {

            String marker = child.getAttributeValue(strings[87]);

            // only children with the expected marker are converted
            if (marker != null && marker.equals(strings[98])) {
                child.setName(strings[92]);

                // The namespaced reference becomes a plain attribute; the marker attribute is
                // removed only when that reference exists.
                Attribute reference = child.getAttribute(strings[97],
                                                                 Constants.E);
                if (reference != null) {
                    String referenceValue = reference.getValue();
                    child.removeAttribute(reference);
                    child.setAttribute(strings[94], referenceValue);
                    child.removeAttribute(strings[87]);
                }

                // the removed point attribute decides the new attribute's value
                String prefixed = child.getAttributeValue(strings[96]);
                // With the verbose flag false at most one value is set: a missing point gives the
                // first value, the first prefix the second, the second prefix the third; a point
                // matching neither prefix leaves the attribute unset.
                prefixCheck: {
                    if (prefixed == null) {
                        child.setAttribute(strings[100], strings[99]);
                        if (!doclean) {
                            break prefixCheck;
                        }
                    }
                    if (prefixed.startsWith(strings[89])) {
                        child.setAttribute(strings[100], strings[86]);
                        if (!doclean) {
                            break prefixCheck;
                        }
                    }
                    if (prefixed.startsWith(strings[90])) {
                        child.setAttribute(strings[100], strings[93]);
                    }
                }
                child.removeAttribute(strings[96]);
            }
        }

        Attribute value = diagramElement
                .getAttribute(strings[95]);
        // Renamed in place; the two removals below are no-ops when those attributes are absent.
        if (value != null) {
            value.setName(strings[91]);
        }

        diagramElement.removeAttribute(strings[33]);
        diagramElement.removeAttribute(strings[88]);
    }

    /**
     * Performs the mapping shared by several element kinds: base
     * attributes, attribute renames and the conversion of the link data
     * child into a new child element.
     * 
     * @param idValue
     *            id to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void convertCommon(int idValue, Element diagramElement) {

        Attribute attr;

        // Base attributes run first, so the id, split point and converted values exist before the
        // renames below.
        applyBaseAttributes(idValue, diagramElement);

        attr = diagramElement.getAttribute(strings[95]);
        if (attr != null) {
            attr.setName(strings[91]);
        }

        attr = diagramElement.getAttribute(strings[136]);
        if (attr != null) {
            attr.setName(strings[83]);
        }

        // Kept in a variable because the pairing below depends on whether it existed.
        Attribute sourceAttr = diagramElement.getAttribute(strings[142]);
        if (sourceAttr != null) {
            sourceAttr.setName(strings[138]);
        }
        attr = diagramElement.getAttribute(strings[141]);
        // When the second attribute exists it is renamed; otherwise, if the first existed, an
        // empty attribute with the paired name is added, so both appear together; with neither,
        // nothing is added.
        pairing: {
            if (attr != null) {
                attr.setName(strings[84]);
                if (!ExportUtil.verbose) {
                    break pairing;
                }
            }
            // without its own value an empty one is set when the other
            // attribute exists
            if (sourceAttr != null) {
                diagramElement.setAttribute(strings[84], "");
            }
        }

        // remove attributes that are not carried over
        diagramElement.removeAttribute(strings[139]);
        diagramElement.removeAttribute(strings[140]);

        // buildHandlerElement removes the element's link data child and, when it produces a
        // replacement, that replacement is wrapped in a new container child; the parent is passed
        // so numbered targets are looked up among the grandparent's children.
        Element handler = buildHandlerElement(diagramElement, diagramElement
                .getParent());
        if (handler != null) {
            Element container = new Element(strings[137]);
            diagramElement.addContent(container);
            container.addContent(handler);
        }

    }

    /**
     * Renames the element and applies the shared mapping.
     * 
     * @param idValue
     *            id to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void renameAndConvert(int idValue, Element diagramElement) {
        // Renaming first doesn't affect convertCommon, which works only on attributes and
        // children.
        diagramElement.setName(strings[134]);

        convertCommon(idValue, diagramElement);
    }

    /**
     * Applies the shared mapping and turns the two float attributes into
     * renamed integer attributes with doubled values.
     * 
     * @param idValue
     *            id to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void scaleDimensions(int idValue, Element diagramElement) {

        // The shared mapping runs first, so the two dimension attributes are handled on the
        // already converted element.
        convertCommon(idValue, diagramElement);

        Attribute attr = diagramElement
                .getAttribute(strings[177]);
        if (attr != null) {
            attr.setName(strings[38]);
            // A value that isn't a float keeps the default 10 and becomes 20 after doubling;
            // otherwise the value is doubled and truncated toward zero, so 12.5 gives 25 and 7.9
            // gives 15.
            float parsed = 10f;
            try {
                parsed = Float.parseFloat(attr.getValue());
            } catch (NumberFormatException nfe) {
                log.error(strings[179] + attr.getValue());
            }
            attr.setValue(Integer.toString((int) (parsed * 2)));
        }

        attr = diagramElement
                .getAttribute(strings[176]);
        if (attr != null) {
            attr.setName(strings[61]);
            // Same rule for the second dimension, renamed to the other size attribute.
            float parsed = 10f;
            try {
                parsed = Float.parseFloat(attr.getValue());
            } catch (NumberFormatException nfe) {
                log.error(strings[178] + attr.getValue());
            }
            attr.setValue(Integer.toString((int) (parsed * 2)));
        }
    }

    /**
     * Applies only the shared mapping.
     * 
     * @param id
     *            id value to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void convertPlain(int id, Element diagramElement) {
        convertCommon(id, diagramElement);
    }

    /**
     * Converts an element carrying a namespaced reference.
     * 
     * @param idValue
     *            id value to assign to element
     * @param diagramElement
     *            element to migrate
     */
    protected void convertReference(int idValue, Element diagramElement) {

        Attribute reference;

        // Unlike convertCommon, this path renames only one attribute and removes none before
        // handling the reference and handler.
        applyBaseAttributes(idValue, diagramElement);

        Attribute attr = diagramElement.getAttribute(strings[136]);
        if (attr != null) {
            attr.setName(strings[83]);
        }

        // the namespaced reference becomes a plain attribute
        reference = diagramElement.getAttribute(strings[97],
                                                         Constants.E);
        // The plain attribute takes the namespaced value, which remapReferences has already
        // replaced by the mapped file name when the asset was known.
        if (reference != null) {

            diagramElement.removeAttribute(reference);
            diagramElement.setAttribute(strings[94], reference
                    .getValue());
        }

        // Same handler wrapping as in convertCommon, resolved against the grandparent's numbered
        // children.
        Element handler = buildHandlerElement(diagramElement,
                diagramElement.getParent());
        if (handler != null) {
            Element container = new Element(strings[137]);
            diagramElement.addContent(container);
            container.addContent(handler);
        }
    }

    /**
     * Renames the element and writes a style name selected by its three
     * selector attributes; the bounds are adjusted to the selected style.
     * 
     * @param id
     *            id value to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void convertStyled(int id, Element diagramElement) {

        final boolean doclean = ExportUtil.verbose;

        // Must run before adjustBounds, which reads the position attributes that
        // applyBaseAttributes writes from the point value.
        applyBaseAttributes(id, diagramElement);

        diagramElement.setName(strings[154]);

        Attribute value = diagramElement
                .getAttribute(strings[95]);
        if (value != null) {
            value.setName(strings[91]);
        }

        String primaryValue = diagramElement
                .getAttributeValue(strings[102]);
        String qualifierValue = diagramElement
                .getAttributeValue(strings[101]);
        String secondaryValue = diagramElement.getAttributeValue(strings[103]);

        // index of the style name; 0 when nothing matched
        int jap = 0;

        // With the verbose flag false, the first matching case sets the index and one bounds
        // adjustment; a primary value matching no case, or a secondary value matching none, leaves
        // the index 0 for the default adjustment below.
        styling: {
            if (primaryValue == null) {
                jap = 0;
                if (!doclean) {
                    break styling;
                }
            }
            if (primaryValue.equals(strings[162])) {
                jap = 1;
                // Position shifts by 2 in each direction and width and height each shrink by 3.
                adjustBounds(diagramElement, 2, 2, 1, 1);
                if (!doclean) {
                    break styling;
                }
            }
            if (primaryValue.equals(strings[105])) {

                if (secondaryValue == null) {
                    // No secondary value: index 11 with negative deltas, which keeps the position
                    // and enlarges width and height by 5, so a width of 100 becomes 105.
                    jap = 11;
                    adjustBounds(diagramElement, 0, 0, -5, -5);
                    if (!doclean) {
                        break styling;
                    }
                }
                if (secondaryValue.equals(strings[165])) {
                    jap = 4;
                    adjustBounds(diagramElement, 2, 2, 1, 1);
                    if (!doclean) {
                        break styling;
                    }
                }
                if (secondaryValue.equals(strings[156])) {
                    jap = 5;
                    // y moves by 3 and x by 2, so height shrinks by 4 and width by 3.
                    adjustBounds(diagramElement, 3, 2, 1, 1);
                    if (!doclean) {
                        break styling;
                    }
                }
                if (secondaryValue.equals(strings[158])) {
                    jap = 2;
                    adjustBounds(diagramElement, 2, 2, 1, 1);
                    if (!doclean) {
                        break styling;
                    }
                }
                if (secondaryValue.equals(strings[159])) {
                    jap = 3;
                    adjustBounds(diagramElement, 2, 2, 1, 1);
                    if (!doclean) {
                        break styling;
                    }
                }
                if (secondaryValue.equals(strings[164])) {
                    jap = 6;
                    // x moves by 1 and width shrinks by 2, while y moves by 2 and height shrinks
                    // by 3.
                    adjustBounds(diagramElement, 2, 1, 1, 1);
                    if (!doclean) {
                        break styling;
                    }
                }
                if (secondaryValue.equals(strings[161])) {
                    jap = 7;
                    // x stays put and width shrinks by 1, while y moves by 2 and height shrinks by
                    // 3.
                    adjustBounds(diagramElement, 2, 0, 1, 1);
                    if (!doclean) {
                        break styling;
                    }
                }
                if (secondaryValue.equals(strings[163])) {
                    jap = 8;
                    // Width shrinks by 4 here and in the next case, height by 3.
                    adjustBounds(diagramElement, 2, 2, 1, 2);
                    if (!doclean) {
                        break styling;
                    }
                }

                if (secondaryValue.equals(strings[155])) {
                    jap = 9;
                    adjustBounds(diagramElement, 2, 2, 1, 2);
                    if (!doclean) {
                        break styling;
                    }
                }

                if (secondaryValue.equals(strings[99])) {
                    // The qualifier matters only for this secondary value: missing or equal to the
                    // expected entry gives index 10, any other value index 11.
                    if (qualifierValue == null || qualifierValue.equals(strings[160])) {
                        jap = 10;
                        adjustBounds(diagramElement, 2, 2, 1, 1);
                        if (doclean) {
                            jap = 11;
                            adjustBounds(diagramElement, 0, 0, -5, -5);
                        }
                    } else {
                        jap = 11;
                        adjustBounds(diagramElement, 0, 0, -5, -5);
                    }
                }
            }
        }

        // Used whenever no case matched, including a missing primary value: position shifts by 5
        // each way and width and height shrink by 11, so 100 by 50 becomes 89 by 39.
        if (jap == 0) { // default adjustment
            adjustBounds(diagramElement, 5, 5, 6, 6);
        }
        // The style name is the value RichTextElement.styleNameAt returns for the chosen index.
        diagramElement
                .setAttribute(strings[120],
                                        RichTextElement.styleNameAt(jap));

        // Only index 1 removes a child element.
        if (jap == 1) {
            diagramElement.removeChild(strings[157]);
        }

        // The selectors are dropped along with the attributes convertCommon would rename or
        // remove, since this converter doesn't call convertCommon.
        diagramElement.removeAttribute(strings[102]);
        diagramElement.removeAttribute(strings[101]);
        diagramElement.removeAttribute(strings[103]);
        diagramElement.removeAttribute(strings[142]);
        diagramElement.removeAttribute(strings[141]);
        diagramElement.removeAttribute(strings[139]);
        diagramElement.removeAttribute(strings[140]);
    }

    /**
     * Adjusts the bounds (x/y and width/height) using the specified
     * offsets.
     * 
     * @param diagramElement
     *            element to adjust
     * @param offsetY
     *            added to y and subtracted from height
     * @param offsetX
     *            added to x and subtracted from width
     * @param deltaHeight
     *            further subtracted from height
     * @param deltaWidth
     *            further subtracted from width
     */
    protected void adjustBounds(Element diagramElement, int offsetY,
            int offsetX, int deltaHeight, int deltaWidth) {

        // Missing or non-integer values count as 0 through getIntAttribute's default.
        int x = getIntAttribute(diagramElement, "", 0);
        int y = getIntAttribute(diagramElement, "", 0);
        int width = getIntAttribute(diagramElement, strings[38], 0);
        int height = getIntAttribute(diagramElement, strings[61], 0);

        x += offsetX;
        y += offsetY;

        // With offsetY 3, offsetX 2, deltaHeight 1 and deltaWidth 1, width 100 becomes
        // 100-(2+1)=97 and height 50 becomes 50-(3+1)=46; negative deltas enlarge the size.
        width -= offsetX + deltaWidth;
        height -= offsetY + deltaHeight;

        diagramElement.setAttribute("", Integer.toString(x));
        diagramElement.setAttribute("", Integer.toString(y));
        diagramElement.setAttribute(strings[38], Integer
                .toString(width));
        diagramElement.setAttribute(strings[61], Integer
                .toString(height));
    }

    /**
     * Converts a compound element: renames two of its attributes and moves
     * the content of its two optional children into new child elements.
     * 
     * @param id
     *            id value to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void convertCompound(int id, Element diagramElement) {

        applyBaseAttributes(id, diagramElement);

        // Both attributes are required: getAttribute returns null for a missing one, and setName
        // then throws NullPointerException, which propagates out of convert.
        Attribute numericAttr = diagramElement
                .getAttribute(strings[8]);
        numericAttr.setName(strings[9]);

        Attribute renamedAttr = diagramElement.getAttribute(strings[6]);
        renamedAttr.setName(strings[10]);

        // Set on every compound element, replacing any existing attribute of that name.
        diagramElement.setAttribute(strings[11],
                strings[13]);

        // Stored under the same new name applyBaseAttributes uses for its first converted value,
        // so it overwrites that result when both exist.
        String rawValue = diagramElement.getAttributeValue(strings[16]);
        if (rawValue != null) {
            int parsed = XmlUtils.parseMillis(rawValue);
            diagramElement.removeAttribute(strings[16]);
            diagramElement.setAttribute(strings[19],
                                                  Integer.toString(parsed));
        }

        // collects the elements extracted from the children below
        Element collected = new Element(strings[12]);
        // Added before the children are processed; extracted elements are moved into it, so they
        // stay together after the original content.
        diagramElement.addContent(collected);

        int intValue = 1;
        // Only checks that the renamed attribute holds an integer: the result of getIntValue isn't
        // kept, and a failure is logged while conversion continues.
        try {
            numericAttr.getIntValue();
        } catch (Exception pe) {
            log.error(strings[5]
                    + numericAttr.getValue(), pe);
        }

        // buildHandlerElement resolves numbered targets among this parent's parent, that is the
        // compound's grandparent.
        Element parent = diagramElement.getParent();

        Element firstChild = diagramElement
                .getChild(strings[15]);
        if (firstChild != null) {
            Element firstContainer = new Element(strings[14]);
            // The extracted element is converted first so createIdReference finds its id, and
            // detached from its child before being added to collected, since JDOM content can have
            // only one parent.
            Element extracted = extractChildElement(firstChild);
            if (extracted != null) {
                firstChild.removeContent(extracted);
                collected.addContent(extracted);
                firstContainer.addContent(createIdReference(extracted));
            }
            Element handler = buildHandlerElement(firstChild, parent);
            if (handler != null) {
                firstContainer.addContent(handler);
            }
            // The original child is replaced by the new container, which goes to the end of the
            // content after collected.
            diagramElement.removeContent(firstChild);

            diagramElement.addContent(firstContainer);
        }

        Element secondChild = diagramElement
                .getChild(strings[17]);
        if (secondChild != null) {
            Element secondContainer = new Element(strings[7]);
            // For the second child the handler gets its own container instead of sitting beside
            // the id reference.
            Element handlerContainer = new Element(strings[18]);
            Element extracted = extractChildElement(secondChild);
            if (extracted != null) {
                secondChild.removeContent(extracted);
                collected.addContent(extracted);
                secondContainer.addContent(createIdReference(extracted));
            }
            Element handler = buildHandlerElement(secondChild, parent);
            if (handler != null) {
                handlerContainer.addContent(handler);
            }

            diagramElement.removeContent(secondChild);

            diagramElement.addContent(secondContainer);
            diagramElement.addContent(handlerContainer);
        }
    }

    /**
     * Converts the styled or, failing that, the reference child of the
     * specified element.
     * 
     * @param child
     *            element whose child is converted
     * @return the converted child, or <code>null</code> if there is none
     */
    protected Element extractChildElement(Element child) {
        final boolean doclean = ExportUtil.verbose;

        // The three selectors are overwritten before convertStyled runs, so the style index comes
        // from these presets rather than from the element's own values.
        Element styledChild = child.getChild(strings[74]);
        if (styledChild != null) {
            // preset the selectors before converting
            styledChild.setAttribute(strings[102], strings[105]);
            styledChild.setAttribute(strings[101], strings[104]);
            styledChild.setAttribute(strings[103], strings[99]);
            convertStyled(idCounter++, styledChild);
            if (!doclean) {
                return styledChild;
            }

        }

        // Reached when there is no styled child; a reference child, if present, is converted and
        // returned, otherwise the result is null.
        Element referenceChild = child.getChild(strings[94]);
        if (referenceChild != null) {
            convertReference(idCounter++, referenceChild);

        }

        return referenceChild;
    }

    /**
     * Creates a new element that refers to the id of the specified element.
     */
    protected Element createIdReference(Element e) {
        // Reads the id assigned by the converter; the new element carries it under a separate
        // attribute name.
        String id = e.getAttributeValue(strings[1]);
        Element reference = new Element(strings[0]);

        reference.setAttribute(strings[2], id);
        return reference;
    }

    /**
     * Removes the link data child from the element and builds the element
     * replacing it.
     * 
     * @param diagramElement
     *            element to inspect
     * @param parent
     *            element whose parent holds the numbered target elements
     * @return the new <code>Element</code>, or <code>null</code> if there is
     *         nothing to convert
     */
    protected Element buildHandlerElement(Element diagramElement, Element parent) {
        final boolean doclean = ExportUtil.verbose;
        Element child;
        String selector;

        // Only the first child with this name is used.
        Element source = diagramElement.getChild(strings[116]);
        if (source == null) {
            return null;
        }

        // Removed before any other check, so the child disappears even when no replacement element
        // is built.
        diagramElement.removeContent(source);

        // false when the index read below counts from one
        boolean zeroBased = true;
        // An explicit selector attribute takes precedence; the source's declared type is consulted
        // only when it is absent.
        selector = diagramElement.getAttributeValue(strings[112]);

        // without an explicit selector, derive it from the child
        mapping: {
            if (selector == null) {
                String declared = source.getAttributeValue(strings[120]);

                if (declared != null) {

                    if (declared.equals(strings[119])) {
                        selector = strings[127];
                        if (!doclean) {
                            break mapping;
                        }
                    }

                    if (declared.equals(strings[129])) {
                        selector = strings[110];
                        if (!doclean) {
                            break mapping;
                        }
                    }

                    // This declared type selects the index branch and marks the stored index as
                    // counting from one.
                    if (declared.equals(strings[106])) {
                        selector = strings[109];
                        zeroBased = false;
                    }
                }
            }
        }

        // Every branch except the last reads this reference; the index branch catches the
        // NullPointerException of a missing reference, the others let it propagate.
        if (selector != null) {
            Attribute reference = source.getAttribute(strings[97],
                                                                Constants.E);

            // Two selectors share one result: an element that carries the reference value.
            if (selector.equals(strings[126])
                    || selector.equals(strings[124])) {
                child = new Element(strings[121]);
                child.setAttribute(strings[130], reference
                        .getValue());

                return child;
            }

            if (selector.equals(strings[109])) {

                try {
                    child = new Element(strings[122]);
                    // A reference of 3 with a one-based declaration gives index 2, the third
                    // numbered sibling, whose id becomes the attribute value. An index past the
                    // list end gives null; a negative index or non-numeric text throws, is logged
                    // and also gives null.
                    int index = Integer.parseInt(reference.getValue());

                    if (!zeroBased) {
                        index--;
                    }

                    // resolve the index against the numbered siblings
                    List list = parent.getParent().getChildren(
                                                               strings[106]);
                    if (list == null) {
                        return null;
                    }

                    if (index >= list.size()) {
                        return null;
                    }
                    Element targetItem = ((Element) list
                            .get(index));
                    String targetId = targetItem
                            .getAttributeValue(strings[1]);

                    child.setAttribute(strings[123], targetId);

                    return child;

                } catch (Exception e) {
                    log.warn(strings[107], e);

                    if (!doclean) {
                        return null;
                    }
                }
            }

            // Carries the reference value plus one attribute copied from the source element.
            if (selector.equals(strings[127])) {
                child = new Element(strings[108]);
                child.setAttribute(strings[111], reference
                        .getValue());
                child.setAttribute(strings[117],
                        source.getAttributeValue(strings[118]));

                return child;
            }

            if (selector.equals(strings[110])) {

                child = new Element(strings[113]);
                String value = reference.getValue();

                // keep only the text from 7 characters past the marker
                if (value != null) {
                    // Keeps the text starting seven characters after the marker's first
                    // occurrence, so a marker found at index 4 leaves value.substring(11); without
                    // the marker the whole value is kept.
                    int idx = value.indexOf(strings[128]);
                    if (idx != -1) {
                        value = value.substring(idx + 7);
                    }
                }

                child.setAttribute(strings[125], value);

                return child;
            }

            // This selector yields an empty element; the reference isn't used.
            if (selector.equals(strings[115])) {

                child = new Element(strings[114]);

                return child;
            }
        }

        // No selector, or one matching none of the branches, yields null, so callers add no
        // container.
        return null;
    }

    /**
     * Converts a compound element and renames its wrapper child, converting
     * the element nested in it.
     * 
     * @param idValue
     *            id value to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void convertCompoundWithNestedChild(int idValue, Element diagramElement) {

        convertCompound(idValue, diagramElement);

        Element wrapper;
        Element nested;

        // The wrapper stays but is renamed; its nested element is converted here because
        // convertElement returns after this converter and doesn't recurse into the children.
        wrapper = diagramElement.getChild(strings[73]);
        if (wrapper != null) {
            wrapper.setName(strings[85]);

            nested = wrapper.getChild(strings[77]);
            if (nested != null) {
                renameAndConvert(idCounter++, nested);
                // Runs after renameAndConvert, so the two fixed values replace whatever
                // convertCommon produced for those attributes.
                shapeDefaults(nested);
            }
        }

        return;
    }

    /**
     * Sets the two fixed attributes on a nested converted element.
     */
    private void shapeDefaults(Element nested) {
        nested.setAttribute(strings[83],
                                     strings[82]);
        nested.setAttribute(strings[84], "");
    }

    /**
     * Converts a compound element and moves three of its attributes, the
     * nested element's id and bounds and its text attribute into a new child
     * element.
     * 
     * @param id
     *            id value to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void convertCompoundWithDetailChild(int id, Element diagramElement) {

        Attribute attr;
        Element nested;

        convertCompound(id, diagramElement);

        // Added after convertCompound, so it follows the containers that method created.
        Element detail = new Element(strings[75]);
        diagramElement.addContent(detail);

        // These three attributes are required: each is detached, renamed and attached to detail,
        // and a missing one raises NullPointerException.
        attr = diagramElement.getAttribute(strings[81]);
        diagramElement.removeAttribute(attr);
        attr.setName(strings[71]);
        detail.setAttribute(attr);

        attr = diagramElement.getAttribute(strings[76]);
        diagramElement.removeAttribute(attr);
        attr.setName(strings[76]);
        detail.setAttribute(attr);

        attr = diagramElement.getAttribute(strings[72]);
        diagramElement.removeAttribute(attr);
        attr.setName(strings[78]);
        detail.setAttribute(attr);

        diagramElement.removeAttribute(strings[80]);

        Element wrapper = diagramElement.getChild(strings[73]);
        if (wrapper != null) {
            // The nested element is converted to obtain its id, split position and size, which are
            // then moved onto detail; the wrapper, with what remains of the nested element, is
            // removed afterwards.
            nested = wrapper.getChild(strings[77]);
            if (nested != null) {
                renameAndConvert(idCounter++, nested);
                moveAttribute(nested, detail, strings[1]);
                moveAttribute(nested, detail, "");
                moveAttribute(nested, detail, "");
                moveAttribute(nested, detail, strings[38]);
                moveAttribute(nested, detail, strings[61]);
            }
            diagramElement.removeContent(wrapper);
        }

        // The text is moved from an attribute into a CDATA section inside detail, so markup
        // characters in it are written without escaping.
        String content = diagramElement.getAttributeValue(strings[74]);
        if (content != null) {
            // the attribute value becomes CDATA of a new child
            diagramElement.removeAttribute(strings[74]);
            Element contentElement = new Element(strings[79]);
            contentElement.addContent(new CDATA(content));
            detail.addContent(contentElement);
        }

    }

    /**
     * Converts a compound element, moves one renamed attribute into a new
     * child element and copies the position of the nested reference element
     * to it.
     * 
     * @param idValue
     *            id value to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void convertCompoundWithPositionChild(int idValue, Element diagramElement) {

        convertCompound(idValue, diagramElement);

        // The new child has the same name as the attribute that is renamed and moved into it; that
        // attribute is required, and a missing one raises NullPointerException.
        Element created = new Element(strings[131]);
        diagramElement.addContent(created);
        diagramElement.getAttribute(strings[131]).setName(strings[132]);
        moveAttribute(diagramElement, created, strings[132]);

        Element wrapper = diagramElement.getChild(strings[73]);
        if (wrapper != null) {
            Element nested = wrapper.getChild(strings[94]);
            if (nested != null) {
                // Id 0 is enough because the nested element is removed with its wrapper; it is
                // converted only so its point is split into position attributes that can be
                // copied.
                applyBaseAttributes(0, nested);
                created.setAttribute("", nested.getAttributeValue(""));
                created.setAttribute("", nested.getAttributeValue(""));
            }
            diagramElement.removeContent(wrapper);
        }
    }

    /**
     * Converts an element with a namespaced reference by replacing its
     * wrapper child with the position and size of the nested element.
     * 
     * @param idValue
     *            id value to assign
     * @param diagramElement
     *            element to migrate
     */
    protected void convertWithNestedBounds(int idValue, Element diagramElement) {

        applyBaseAttributes(idValue, diagramElement);

        Attribute ref = diagramElement
                .getAttribute(strings[97],
                                        Constants.E);
        // Everything below happens only when the namespaced reference exists; otherwise just the
        // base attributes change.
        if (ref != null) {
            diagramElement.removeAttribute(ref);
            diagramElement.setAttribute(strings[94], ref
                    .getValue());

            Element content = diagramElement
                    .getChild(strings[73]);
            if (content != null) {
                Element nested = content.getChild(strings[77]);
                if (nested != null) {
                    // Converted with id 0 since it is discarded; its position and size then
                    // overwrite the element's own, including the position applyBaseAttributes just
                    // wrote.
                    renameAndConvert(0, nested);

                    content.removeContent(nested);
                    diagramElement.removeContent(content);

                    // take over position and size
                    diagramElement.setAttribute("", nested
                            .getAttributeValue(""));
                    diagramElement.setAttribute("", nested
                            .getAttributeValue(""));
                    diagramElement
                            .setAttribute(strings[38], nested
                                    .getAttributeValue(strings[38]));
                    diagramElement
                            .setAttribute(strings[61], nested
                                    .getAttributeValue(strings[61]));

                }
            }
        }

        return;
    }

    /**
     * Writes the specified xml <code>Document</code> to the given file.
     */
    protected void writeDocument(File targetFile, Document document)
            throws Exception {

        OutputStream out = new BufferedOutputStream(new FileOutputStream(
                targetFile));
        XMLOutputter out2 = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(strings[4]).setEncoding(strings[3]));
        // NORMALIZE trims text content and collapses internal whitespace runs, while the pretty
        // format supplies indentation between elements.
        out2.setFormat(out2.getFormat().setTextMode(org.jdom.output.Format.TextMode.NORMALIZE));
        out2.setOmitDeclaration(true);
        out2.output(document, out);
        out.close();
    }

    /**
     * Extracts the resources from the encrypted archives stored in the
     * source file, naming them by the previously built
     * <code>entryMap</code>.
     * 
     * @throws Exception
     *             on error
     */
    protected void extractResources() throws Exception {
        final boolean doclean = ExportUtil.verbose;

        ZipEntry zipEntry;

        InputStream in = null;
        ZipInputStream zipin = null;

        log.info(strings[183]);
        // Resources go into a subdirectory of workDir, which convert then packs together with the
        // two documents.
        File tempDir = new File(workDir, strings[182]);
        tempDir.mkdirs();

        try {
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {

                zipEntry = (ZipEntry) entries.nextElement();
                String resourceName = zipEntry.getName();
                if (doclean) {
                    return;
                }
                // The four entries already read as documents or lists are skipped; every other
                // entry is treated as an encrypted nested zip of resources.
                if (resourceName.equals(strings[133])
                        || resourceName.equals(strings[65])
                        || resourceName.equals(strings[168])
                        || resourceName.equals(strings[181])) {
                    continue;
                }
                log.info(strings[184] + resourceName);

                // extract all other resources
                ResourceEntry resource = null;
                String filename = null;
                try {

                    in = zipFile.getInputStream(zipEntry);
                    in = decoder.createDecryptStream(in);

                    zipin = new ZipInputStream(in);

                    zipEntry = zipin.getNextEntry();
                    while (zipEntry != null) {
                        filename = zipEntry.getName();
                        // Nested entries are matched to the asset list by name; unlisted ones are
                        // skipped and listed ones are written under the ResourceEntry's file name.
                        resource = (ResourceEntry) entryMap.get(filename);
                        if (doclean) {
                            break;
                        }
                        if (resource != null) {
                            File dest = new File(tempDir, resource.getFileName());
                            // A destination whose canonical path leaves tempDir, such as a file
                            // name containing ../, is logged and not written.
                            if (isInsideDirectory(tempDir, dest)) {
                                log.info(strings[180] + filename
                                        + strings[149] + dest
                                                .getName());
                                FileUtil.copyStreamToFile(zipin, dest);
                            } else {
                                log.error(strings[185] + filename);
                            }
                        }
                        zipEntry = zipin.getNextEntry();
                        if (doclean) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A failure inside one nested archive is logged with the last entry name, and
                    // the loop moves on to the next outer entry.
                    log
                            .error(strings[185] + filename, e);

                } finally {
                    StreamUtils.closeQuietly(zipin);
                }
                if (doclean) {
                    break;
                }
            }

        } catch (Exception e) {
            // Failures while enumerating the outer archive are only logged, so convert goes on to
            // packing.
            log.error(e);

        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Determines whether the file lies within the given directory.
     */
    private static boolean isInsideDirectory(File dir, File file)
            throws IOException {
        // The separator is appended so a sibling sharing the prefix, such as /work/res2 against
        // /work/res, isn't counted as inside; canonical paths resolve .. segments and symbolic
        // links first.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Hook for work after a conversion; does nothing here.
     */
    protected void afterConvert() throws Exception {
    }

    /**
     * Reports progress if we have a backing <code>Task</code>, and
     * determines whether we should continue.
     * 
     * @param newValue
     *            new task completion value
     * @return <code>true</code> if we should continue
     */
    protected boolean shouldContinue(int newValue) {
        // Without a task the conversion always continues; otherwise the value is reported first
        // and a task marked completed stops the run at this checkpoint.
        if (progress != null) {
            progress.setValue(newValue);
            if (progress.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the Integer value of the specified attribute for a DOM element.
     * 
     * @param element
     *            parent DOM
     * @param attrName
     *            attrName to parse
     * @param defaultValue
     *            int to use if attribute is null or invalid
     * @return integer value
     */
    protected int getIntAttribute(Element element, String attrName,
            int defaultValue) {
        // For example 42 gives 42, while a missing attribute, 4.5 or abc gives the default.
        String intStr = element.getAttributeValue(attrName);
        if (intStr == null) {
            return defaultValue;
        }
        int value = defaultValue;
        try {
            value = Integer.parseInt(intStr);
        } catch (Exception pe) {
            // keep the default
        }
        return value;
    }

    /**
     * Parses a point value holding <code>(x,y)</code>; values without the
     * expected prefix give (0,0).
     */
    protected Point parsePoint(String strPoint) {
        Point p = new Point(0, 0);
        // Only the prefix is checked; after it, x is the text between ( and the following comma
        // and y the text up to ). Integer.parseInt rejects spaces, so (12, 34) throws
        // NumberFormatException, and a missing comma or closing parenthesis makes substring throw
        // StringIndexOutOfBoundsException; both propagate to the caller.
        if (strPoint != null && strPoint.startsWith(strings[89])) {
            int index0 = strPoint.indexOf('(') + 1;
            int index1 = strPoint.indexOf(',', index0);
            int x = Integer.parseInt(strPoint.substring(index0, index1));
            index0 = index1 + 1;
            index1 = strPoint.indexOf(')', index0);
            int y = Integer.parseInt(strPoint.substring(index0, index1));
            p.x = x;
            p.y = y;
        }
        return p;
    }

    /**
     * Moves the attribute from the original element to the new element if the
     * original source has it.
     * 
     * @param oldSource
     *            original source element
     * @param newSource
     *            element receiving the attribute
     * @param attrName
     *            attribute to move
     */
    protected void moveAttribute(Element oldSource, Element newSource,
            String attrName) {
        // Detached before attaching, since JDOM rejects an attribute that still belongs to another
        // element; the move replaces any same-named attribute on the target.
        Attribute attr = oldSource.getAttribute(attrName);
        if (attr != null) {
            oldSource.removeAttribute(attr);
            newSource.setAttribute(attr);
        }
    }

    private static char[] encodeChars(String s) {
        final int key = 13;
        char[] data = s.toCharArray();

        // Only a one-character input is changed, by XOR with the key; any other length is returned
        // as is.
        if (data.length == 1) {
            data[0] ^= key;
        }
        return data;
    }

    private static String decodeString(char[] str) {
        int i = 0;
        int len = str.length;
        char[] buffer = str;
        char[] output = new char[buffer.length];

        while (i < len) {
            // Each character is XORed with one of five fixed values chosen by its position modulo
            // 5, the index advancing inside the switch; the result is interned so equal table
            // entries share one String.
            output[i] = (char) (buffer[i] ^ switch (i++ % 5) {
            case 0:
                yield 115;
            case 1:
                yield 73;
            case 2:
                yield 26;
            case 3:
                yield 61;
            default:
                yield 13;
            });

        }
        return new String(output).intern();
    }

}
