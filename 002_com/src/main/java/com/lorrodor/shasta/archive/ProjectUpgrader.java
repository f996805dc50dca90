/*
 * Converts a zipped project archive into a new project package and then hands that package to a
 * second importer. The archive holds a plain XML entry, an encrypted main document, an encrypted
 * resource listing and encrypted nested ZIP entries. convertArchive reads these in a fixed order.
 * convertResources builds the resource list, convertEntries extracts and de-duplicates the nested
 * files into a work directory, and convertDocument reshapes the main document tree element by
 * element. The results are then written, packed and passed on. All steps share instance state: the
 * open zipFile, resourceEntries, sequenceEntries, the id counters and workDir. Each step must
 * therefore run after the one that fills the state it reads.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.Constants;

import com.lorrodor.shasta.cache.CursorFill;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.document.FileFormat;
import com.lorrodor.shasta.document.FileInfo;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PanelView;
import com.lorrodor.shasta.view.ProductInfo;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Scale;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Window2;
import com.lorrodor.shasta.view.ZoomLevel3;
import com.lorrodor.yodeler.QSoundConverter;
import com.lorrodor.yodeler.QSoundMP3Converter;
import com.lorrodor.yodeler.QSoundManager;
import com.lorrodor.yodeler.QSoundUtilities;
import com.lorrodor.yodeler.QSoundWaveConverter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UTFDataFormatException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Implements the FileFormat contract through getName, getInfo and convert. Every conversion stores
 * its progress, files, counters and lookup lists in instance fields. Two conversions running at
 * once on one instance would overwrite each other's state, so an instance serves one conversion at
 * a time.
 */
public class ProjectUpgrader implements FileFormat {
    /**
     * Seven resource file names, A through G. copyResourceFiles copies each of them from the
     * shared data directory into the work directory. D is also written onto every converted button
     * and A onto every title element.
     */
    private static final String resourceFileA;
    private static final String resourceFileB;
    private static final String resourceFileC;
    private static final String resourceFileD;
    private static final String resourceFileE;
    private static final String resourceFileF;
    private static final String resourceFileG;
    /**
     * elementNameH renames kept image triggers inside sequences. attributeNameI is both the
     * element name that convertElement sends to convertTrigger and the attribute that holds a kept
     * trigger's file name. attributeNameJ records a placement chosen from a trigger's position
     * string.
     */
    private static final String elementNameH;
    private static final String attributeNameI;
    private static final String attributeNameJ;

    /**
     * Compile-time constant. With the value false, every if (DEBUG) branch is dead and every loop
     * guarded by !DEBUG runs to completion. Setting it true makes most loops stop after one item,
     * and stops the resource loop before anything is added.
     */
    protected final static boolean DEBUG = false;
    private static Logger log;

    /**
     * Read once during class initialisation from QResourceManager and used as the display name
     * that checkActivation puts on FileInfo.
     */
    private static final String projectTitle;

    /**
     * Source of ids for converted elements. convertArchive resets it to zero, and each converter
     * takes the next value with a post-increment. Ids therefore rise in the order elements are
     * visited, starting with the sequences numbered by collectSequences.
     */
    private int elementCounter = 0;
    /**
     * convertResources sets this from zero, one per resource. convertSound keeps counting from
     * where that left off, so converted sound files get numbers after the last resource number and
     * don't collide with resource names.
     */
    private int soundCounter = 0;

    /**
     * May be null. reportProgress and reportFraction skip all progress calls in that case and
     * always report "continue".
     */
    private Task progressMonitor;
    private File inputFile;
    private File outputFile;
    private File workDir;
    private File resourceDir;
    /**
     * Built by convertResources and changed by convertEntries, which redirects duplicate targets
     * and sets the included flag. findResourceByName matches the path and findResourceByFile
     * matches the target.
     */
    private LinkedList<FileRecord> resourceEntries;
    /**
     * Rebuilt by each collectSequences call. findSequenceById searches it when buttons and
     * animations need timing data for their enclosing sequence.
     */
    private LinkedList<TagInfo> sequenceEntries;
    /**
     * Shared archive handle. convertArchive and checkActivation open it. readMainDocument,
     * readImages, convertResources and convertEntries all read through it, so it must be open
     * before any of them is called.
     */
    private ZipFile zipFile = null;
    private Attribute lastAttribute;
    /**
     * Both maps are keyed by the original file name and hold the converted file name. Each image
     * or sound is converted once per run, and later references reuse the stored name.
     */
    private HashMap<String, String> imageNames; 
    private HashMap<String, String> soundNames;
    /**
     * imageCount is the number of elements below the root and serves as the denominator of element
     * progress. stepIndex counts elements visited so far by convertElement.
     */
    private int imageCount;
    private int stepIndex;
    /**
     * Field initialisers run at construction, after the static block, so the string table is
     * already filled when this key is taken from it. The decoder wraps every encrypted entry
     * stream.
     */
    private CryptoHelper entryDecoder = new CryptoHelper(strings[207].getBytes());

    /**
     * Filled once by the static block. All element and attribute names, messages and fixed values
     * below are looked up in it by index.
     */
    private static final String[] strings;

    // decodes the named constants and the string table
    static {
        resourceFileE = decodeString(decodeChars(""));
        resourceFileG = decodeString(decodeChars(""));
        elementNameH = decodeString(decodeChars(""));
        resourceFileD = decodeString(decodeChars(""));
        resourceFileB = decodeString(decodeChars(""));
        attributeNameI = decodeString(decodeChars(""));
        resourceFileF = decodeString(decodeChars(""));
        resourceFileA = decodeString(decodeChars(""));
        resourceFileC = decodeString(decodeChars(""));
        attributeNameJ = decodeString(decodeChars(""));
        // The table has 318 slots, and the highest index used in this class is 317.
        String[] values = new String[318];
        for (int index = 0; index < values.length; index++) {
            values[index] = decodeString(decodeChars(""));
        }
        strings = values;
        log = LoggerFactory.getLogger(decodeString(decodeChars("")));
        // The title is looked up through QResourceManager during class initialisation, so that
        // manager must be usable before this class is first touched.
        projectTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }
    
    /**
     * Returns a fixed table entry. convertArchive also uses it in its log line and as the prefix
     * of the work directory name.
     */
    @Override
    public String getName() {
        return strings[208];
    }

    /**
     * The FileInfo always comes back, loaded or not. It is filled only when the plain XML entry
     * has the expected child element, and that child's name attribute ends with one fixed suffix
     * and its compatibility attribute equals one fixed value. If the entry or either attribute is
     * missing, the resulting exception falls to the general catch and is only logged, so the file
     * counts as not recognised.
     */
    @Override
    public FileInfo getInfo(File file) {
        FileInfo info = new FileInfo(file, this);
        try {
            Document doc = readDocument(file);
            Element element = doc.getRootElement();
            if (element != null) {
                Element projectElement = element.getChild(strings[154]);
                if (projectElement != null) {
                    String appName = projectElement.getAttributeValue(strings[13]);
                    String compat = projectElement.getAttributeValue(strings[70]);
                    if (appName.endsWith(strings[243]) && compat.equals(strings[245])) {
                        checkActivation(file, info);
                    }
                }
            }
        } catch (UTFDataFormatException exc) {
            // A UTFDataFormatException while parsing the plain entry is taken as a sign of this
            // format too, so the activation check still runs.
            log.info(strings[246]);
            checkActivation(file, info);
        } catch (Exception exc) {
            log.error(strings[244], exc);
        }
        return info;
    }
    
    /**
     * Name, title and the loaded flag are set first, so they remain even if reading the archive
     * fails afterwards. The method opens the shared zipFile field on the given file and closes it
     * in the finally block. It must not run while a conversion is using that field.
     */
    private void checkActivation(File file, FileInfo info) {
        info.setLoaded(true);
        info.setName(projectTitle);
        info.setTitle(strings[272]);
        try {
            zipFile = new ZipFile(file);
            Document doc = readMainDocument();
            Element prodElem = doc.getRootElement().getChild(strings[68]);
            if (prodElem != null) {
                String key = prodElem.getAttributeValue(strings[65]);
                // A product key counts as present only when StringUtils2.isEmpty rejects it. The
                // activation manager then decides whether a message is shown.
                boolean activated = !StringUtils2.isEmpty(key);
                ActivationManager activator = ActivationManager.getInstance();
                String message = activator.getActivationMessage(activated, null);
                // A null message hides the file from listings. Any other message becomes its
                // description.
                boolean hidden = (message == null);
                info.setHidden(hidden);
                if (!hidden) {
                    info.setDescription(message);
                }
            }
        } catch (Exception exc) {
            log.error(strings[271], exc);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception exc) { }
        }
    }
    
    /**
     * Reads through the shared zipFile, which must already be open. Any failure, including a
     * missing product element, gives false rather than an exception.
     */
    public boolean hasActivation() {
        try {
            Document doc = readMainDocument();
            Element prodElem = doc.getRootElement().getChild(strings[68]);
            if (prodElem == null) {
                return false;
            }
            String key = prodElem.getAttributeValue(strings[65]);
            boolean activated = !StringUtils2.isEmpty(key);
            return activated;
            
        } catch (Exception exc) {
            log.error(strings[247]);
            return false;
        }
    }
    
    @Override
    public void convert(File input, File output, Task progress) throws Exception {
        // The intermediate file sits in a fixed subfolder of the temp directory and is named from
        // a fixed prefix plus the output file's name. Two conversions to the same output name
        // share it. Its parent folders are created first.
        File audioFile = new File(FileUtils.getTempDirectory() + strings[315], strings[313] + output.getName());
        audioFile.getParentFile().mkdirs();

        progress.setRange(0, 1);Task subTask;
        
        subTask = null;
        if (progress != null) {
            subTask = new Task(strings[312]);
            subTask.setMessage(progress.getMessage());
        }
        convertArchive(input, audioFile, subTask);
        progress.incrementProgress();

        subTask = null;
        if (progress != null) {
            subTask = new Task(strings[314]);
            subTask.setMessage(progress.getMessage());
        }
        convertAudioFile(audioFile, output, subTask);
        progress.incrementProgress();
        
        // The final setProgress pins the task to the end of its range whatever the increments
        // added up to.
        progress.setProgress(1);
    }

    /**
     * The main pipeline, reported as a percentage of progressMonitor. It reaches 1 after the plain
     * entry is edited, 2 after the resource list, 5 to 18 while entries are extracted, 20 after
     * the main document is read, 20 to 84 for the tree conversion, 84 and 86 for the two writes,
     * 88 for the resource copy and 90 before packing. A pause at any check returns early without
     * packing, and the finally block still closes the archive.
     */
    protected void convertArchive(File input, File output, Task progress) throws Exception {
        // Resetting the counter makes ids start again from zero for each archive, independent of
        // earlier runs on this instance.
        elementCounter = 0;

        try {
            log.info(strings[161] + getName() + strings[160] + input.getName() + strings[157] + output.getName());
            
            this.progressMonitor = progress;

            if (this.progressMonitor != null) {
                this.progressMonitor.setRange(0, 100); 
            }

            this.inputFile = input;
            this.outputFile = output;
            // Fresh maps per run, so file names cached from a previous archive are never reused.
            this.imageNames = new HashMap<String, String>();
            this.soundNames = new HashMap<String, String>();
            
            File tempDir = FileUtils.getTempDirectory();
            // The work directory is named from the format name, a fixed separator and the output's
            // base name. If it already exists, only its contents are cleared. Otherwise it is
            // created.
            this.workDir = new File(tempDir, getName() + strings[159] + FileUtils.getBaseName(outputFile));
            if (this.workDir.exists()) {
                FileUtils.deleteContents(this.workDir);
                if (DEBUG) {
                    workDir.mkdirs();
                }
            } else {
                this.workDir.mkdirs();
            }
            log.debug(strings[162] + workDir);

            this.zipFile = new ZipFile(inputFile);
            // The source folder for copyResourceFiles, a fixed subfolder of the ResourceCache data
            // directory.
            this.resourceDir = new File(ResourceCache.getInstance().getDefaultDataDir(), strings[151]);
    
            // The plain XML entry is read without decryption. Its old child under the name that
            // getInfo inspects is dropped, and a new element is appended that carries the
            // compatibility attribute getInfo compares.
            Document input2 = readXmlEntry(this.zipFile);
            Element rootElement2 = input2.getRootElement();
            if (rootElement2 != null) {
                Element closedWindow = rootElement2.getChild(strings[154]);
                if (closedWindow != null) {
                    rootElement2.removeContent(closedWindow);
                }
                closedWindow = new Element(strings[152]);
                closedWindow.setAttribute(strings[70], strings[153]);
                rootElement2.addContent(closedWindow);
            }

            if (!reportProgress(   1)) return;

            // Must come before convertEntries and convertDocument, because both resolve names
            // through resourceEntries.
            this.convertResources();

            if (!reportProgress(   2)) return;

            if (!this.convertEntries(5, 18)) return;

            // The encrypted main document is read only after the nested entries are extracted,
            // because the tree conversion loads images from the work directory.
            Document input1 = readMainDocument();

            if (!reportProgress(  20)) return;

            if (!this.convertDocument(input1, input2, 20, 84)) return;

            if (!reportProgress( 84)) return;
            // The converted main document and the edited plain document are written under fixed
            // names into the work directory that is packed below.
            writeDocument(new File(workDir, strings[158]), input1);
            if (!reportProgress( 86)) return;
            writeDocument(new File(workDir, strings[156]), input2);

            if (!reportProgress( 88)) return;
            this.copyResourceFiles();
            
            if (!reportProgress( 90)) return;

            if (progressMonitor != null) {
                progressMonitor.setProgress(100);
            }

            Task subTask = null;
            if (this.progressMonitor != null) {
                subTask = new Task(strings[155]);
                subTask.setMessage(progressMonitor.getMessage());
            }
            // Packs the whole work directory, including the written documents, extracted resources
            // and copied files, into the intermediate output.
            ZipCompressor zip = new ZipCompressor();
            zip.compress(this.outputFile, workDir, subTask);
        } finally {
            // The archive is closed whether conversion finished, paused or failed. The work
            // directory is only marked for deletion when the JVM exits.
            this.zipFile.close();
            workDir.deleteOnExit();
        }
    }
        
    /**
     * The second stage is delegated entirely to ActivationFileImporter with the caller's sub-task.
     */
    protected void convertAudioFile(File input, File output, Task progress) throws Exception {
        ActivationFileImporter importer = new ActivationFileImporter();
        importer.convert(input, output, progress);
    }
    
    /**
     * Uses its own ZipFile rather than the shared field, so it is usable from getInfo without
     * disturbing a conversion. It returns null when the plain entry is absent.
     */
    protected Document readDocument(File input) throws IOException {
        ZipFile zip = null;
        Document doc = null;
        try {
            zip = new ZipFile(input);
            doc = readXmlEntry(zip);
            zip.close();
        } finally {
            if (zip != null) {
                zip.close();
            }
        }
        return doc;
    }

    /**
     * ZipFile.getInputStream looks the entry up by name and returns null when no entry has that
     * name. In that case the document stays null.
     */
    protected Document readXmlEntry(ZipFile intput) throws IOException {
        Document doc = null;
        InputStream mainInputStream = null;
        try {
            mainInputStream = intput.getInputStream(new ZipEntry(strings[109]));
            if (mainInputStream != null) {
                doc = XmlValueConverter.readDocument(mainInputStream);
            }
        } finally {
            StreamUtils.closeQuietly(mainInputStream);
        }
        return doc;
    }
    
    /**
     * Reads the encrypted resource listing and builds one FileRecord per child element of the
     * expected name, giving each a new file name. If the root element has another name, the list
     * stays empty without an error. Example: at counter 3, a packed name whose extension is e
     * gives the new name "3" followed by e, unless e matches the one extension that is replaced by
     * a fixed alternative.
     */
    protected void convertResources() throws Exception {
        resourceEntries = new LinkedList<FileRecord>();
        InputStream resourceInputStream = null; 
        try {
            resourceInputStream = zipFile.getInputStream(new ZipEntry(strings[145]));
            resourceInputStream = entryDecoder.createDecryptStream(resourceInputStream);
            // A null stream after wrapping stops the conversion with an exception instead of
            // failing inside the parser.
            if (resourceInputStream == null) {
                throw new Exception(strings[150]);
            } else {
                Element resourceElement = XmlValueConverter.readElement(resourceInputStream);
                if (resourceElement == null) {
                    throw new Exception(strings[144]);
                } else {
                    // The root name is compared without regard to case, and anything else is
                    // silently ignored.
                    if (strings[146].equalsIgnoreCase(resourceElement.getName())) {
                        List fileElements = resourceElement.getChildren(strings[145]);
                        String fileName;
                        String restoredName;
                        String packedName;

                        // synthesize resource file name from its sequence number in ZIP package
                        soundCounter = 0;
                        for (Iterator iterator = fileElements.iterator(); iterator.hasNext(); ) {
                            Element fileElement = (Element)iterator.next();

                            packedName = fileElement.getAttributeValue(strings[108]);
                            fileName = fileElement.getAttributeValue(strings[149]);

                            restoredName = FileUtils.getExtension(packedName);
                            if (DEBUG) break;
                            
                            // The extension is compared in lower case, but any extension that
                            // doesn't match is kept exactly as written.
                            if (restoredName.toLowerCase().equals(strings[148])) {
                                restoredName = strings[147];
                            }
                            restoredName = Integer.toString(soundCounter) + "" + restoredName;
                            
                            // Later lookups find this record by its path through
                            // findResourceByName and by its target through findResourceByFile.
                            FileRecord entry = new FileRecord(fileName, packedName, restoredName);
                            resourceEntries.add(entry);
                            
                            soundCounter++;
                            if (DEBUG) break;
                        }
                    }
                }
            }
        } finally {
            if (resourceInputStream != null) {
                resourceInputStream.close();
            }
        }
    }
    
    /**
     * Each copy is independent. A failure is logged in copyResourceFile and the remaining files
     * are still copied.
     */
    protected void copyResourceFiles() {
        copyResourceFile(resourceFileA);
        copyResourceFile(resourceFileB);
        copyResourceFile(resourceFileC);
        copyResourceFile(resourceFileD);
        copyResourceFile(resourceFileE);
        copyResourceFile(resourceFileF);
        copyResourceFile(resourceFileG);
    }
    
    /**
     * The destination folder path is built by string concatenation onto workDir. A destination
     * that already exists is left untouched.
     */
    private void copyResourceFile(String name) {
        File source = new File(resourceDir, name);
        File target = new File(workDir + strings[310], name);
        if (target.exists()) return;
        try {
            FileUtils.copyFile(target, source);
        } catch (Exception exc) {
            log.error(strings[311] + name + strings[309], exc);
        }
    }

    /**
     * Reads images from a nested ZIP entry into a map keyed by inner entry name.
     * ImageUtils.readRawImage is tried first. After its first null result, every later entry is
     * read with ImageIO, while the entry that failed is skipped rather than retried.
     */
    protected HashMap readImages() throws Exception {
        HashMap images = new HashMap();
        boolean readTrusted = true;
        
        InputStream imageInputStream = null; 
        ZipInputStream imageZipStream = null;
        try {
            imageInputStream = zipFile.getInputStream(new ZipEntry(strings[143]));
            if (imageInputStream != null) {
                imageZipStream = new ZipInputStream(imageInputStream);
                ZipEntry imageEntry = imageZipStream.getNextEntry();
                while (imageEntry != null) {
                    BufferedImage image = null;
                    if (readTrusted) {
                        image = ImageUtils.readRawImage(imageZipStream);
                        if (image == null) {
                            readTrusted = !readTrusted;
                        }
                    } else {
                        image = ImageIO.read(imageZipStream);
                    }

                    if (image != null) {
                        images.put(imageEntry.getName(), image);
                    }
                    imageZipStream.closeEntry();
                    imageEntry = imageZipStream.getNextEntry();
                    if (DEBUG) break;
                }
            }
        } finally {
            if (imageZipStream != null) {
                imageZipStream.close();
            }
            if (imageInputStream != null) {
                imageInputStream.close();
            }
        }
        return images;
    }
    
    /**
     * Decrypts and parses the main document. A root whose name differs, ignoring case, from the
     * expected one raises an exception naming the root that was found.
     */
    protected Document readMainDocument() throws Exception {
        InputStream mainInputStream = null; 
        try {
            mainInputStream = zipFile.getInputStream(new ZipEntry(strings[152]));
            mainInputStream = entryDecoder.createDecryptStream(mainInputStream);
            SAXBuilder builder = new SAXBuilder(false);
            builder.setEntityResolver(new EntityResolver() {
                // Every external entity is answered with empty input, so parsing never reads a DTD
                // from disk or network.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document output = builder.build(mainInputStream);
            Element rootElement = output.getRootElement();
            if (rootElement.getName().equalsIgnoreCase(strings[288])) {
                return output;
            } else {
                throw new Exception(strings[287] + rootElement.getName());
            }
        } finally {
            if (mainInputStream != null) {
                mainInputStream.close();
            }
        }
    }

    /**
     * Reshapes the parsed main document in place. The old root is wrapped under a new project
     * element, and its flat attributes are spread over new child elements. Image references are
     * then rewritten, sequences collected and every element converted recursively. The second
     * document argument is not read here. A false result means the task was paused.
     */
    protected boolean convertDocument(Document output, Document input, int progressStart, int progressEnd) throws Exception {
        Element rootElement = output.getRootElement();
        // The capture namespace declaration is removed from the old root before it is moved under
        // the new project element.
        rootElement.removeNamespaceDeclaration(XmlValueConverter.captureNamespace);
        Element projectElement = new Element(strings[78]);
        // Setting the new root detaches the old one from the document first. JDOM refuses to add
        // an element that still has a parent.
        output.setRootElement(projectElement);
        projectElement.addContent(rootElement);
        // converting project attributes

        Attribute sourceAttribute = rootElement.getAttribute(strings[30]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[13]);
        }
        sourceAttribute = rootElement.getAttribute(strings[59]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[59]);
            projectElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[25]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[25]);
            projectElement.setAttribute(sourceAttribute);
        }
        lastAttribute = rootElement.getAttribute(strings[56]);
        if (lastAttribute != null) {
            rootElement.removeAttribute(lastAttribute);
            lastAttribute.setName(strings[52]);
            projectElement.setAttribute(lastAttribute);
        }
        // The scale attribute is moved when present. Otherwise the project gets the name of
        // Scale.HIGH as default.
        sourceAttribute = rootElement.getAttribute(strings[91]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[91]);
            projectElement.setAttribute(sourceAttribute);
            if (DEBUG) {
                Node.globalCounter++;
                projectElement.setAttribute(strings[91], Scale.HIGH.getName());
            }
        } else {
            projectElement.setAttribute(strings[91], Scale.HIGH.getName());
        }

        // converting project config
        Element configElement = rootElement.getChild(strings[37]);
        if (configElement != null) {
            rootElement.removeContent(configElement);
        }
        // converting project styles
        Element styleElement = rootElement.getChild(strings[39]);
        if (styleElement != null) {
            rootElement.removeContent(styleElement);
            styleElement.setName(strings[63]);
            projectElement.addContent(styleElement);
            sourceAttribute = styleElement.getAttribute(strings[49]);
            if (sourceAttribute != null) {
                Element cdataElement = new Element(strings[28]);
                styleElement.addContent(cdataElement);
                styleElement.removeAttribute(sourceAttribute);
                cdataElement.addContent(new CDATA(sourceAttribute.getValue()));
            }
        }
        
        // converting window frame
        Element frameElement = new Element(strings[102]);
        projectElement.addContent(frameElement);
        sourceAttribute = rootElement.getAttribute(strings[103]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[53]);
            frameElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[15]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[41]);
            frameElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[34]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[42]);
            frameElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[94]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[43]);
            frameElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[46]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[73]);
            frameElement.setAttribute(sourceAttribute);
        }
        
        // converting viewlet attributes
        Element viewletElement = new Element(strings[31]);
        projectElement.addContent(viewletElement);
        sourceAttribute = rootElement.getAttribute(strings[101]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[58]);
            sourceAttribute.setValue(Integer.toString(XmlValueConverter.parseMillis(sourceAttribute.getValue())));
            viewletElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[62]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[62]);
            sourceAttribute.setValue(Integer.toString(toMilliseconds(XmlValueConverter.parseMillis(sourceAttribute.getValue()))));
            viewletElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[17]);
        if (sourceAttribute != null) {
            int oldSize = getIntAttribute(rootElement, strings[17], 8);
            int newSize = toStyleCode(oldSize);
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[17]);
            sourceAttribute.setValue(Integer.toString(newSize));
            viewletElement.setAttribute(sourceAttribute);
        }
        // netMode is true when the mode attribute equals either of two values. Only then are the
        // three shape attributes below moved. Otherwise they stay on the old root.
        boolean netMode = false;
        Attribute modeAttribute = rootElement.getAttribute(strings[55]);
        if (modeAttribute != null) {
            String mode = modeAttribute.getValue(); 
            netMode = strings[40].equals(mode) 
                   || strings[45].equals(mode);
        }
        
        // copying viewlet styles
        Element shapeElement = new Element(strings[29]);
        projectElement.addContent(shapeElement);
        sourceAttribute = rootElement.getAttribute(strings[74]);
        if (netMode && sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[74]);
            shapeElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[69]);
        if (netMode && sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[69]);
            shapeElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[23]);
        if (netMode && sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[23]);
            shapeElement.setAttribute(sourceAttribute);
        }
        // Three shape attributes are always set to the same fixed value, whatever the source
        // contained.
        shapeElement.setAttribute(strings[99], strings[87]);
        shapeElement.setAttribute(strings[24], strings[87]);
        shapeElement.setAttribute(strings[90], strings[87]);
        
        // moving text attributes to textElement
        Element textElement = new Element(strings[20]);
        projectElement.addContent(textElement);
        sourceAttribute = rootElement.getAttribute(strings[51]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[79]);
            textElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[61]);
        if (sourceAttribute != null && !"".equals(sourceAttribute.getValue())) {
            rootElement.removeAttribute(sourceAttribute);
            addTextElement(textElement, strings[80], sourceAttribute.getValue());
        }
        sourceAttribute = rootElement.getAttribute(strings[38]);
        if (sourceAttribute != null && !"".equals(sourceAttribute.getValue())) {
            rootElement.removeAttribute(sourceAttribute);
            addTextElement(textElement, strings[48], sourceAttribute.getValue());
        }
        sourceAttribute = rootElement.getAttribute(strings[72]);
        if (sourceAttribute != null && !"".equals(sourceAttribute.getValue())) {
            rootElement.removeAttribute(sourceAttribute);
            addTextElement(textElement, strings[35], sourceAttribute.getValue());
        }
        
        // moving viewlet attributes to shapeElement
        shapeElement = new Element(strings[82]);
        projectElement.addContent(shapeElement);
        sourceAttribute = rootElement.getAttribute(strings[81]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[59]);
            shapeElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[18]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[25]);
            shapeElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[88]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[92]);
            shapeElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[16]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[27]);
            shapeElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[54]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[75]);
            shapeElement.setAttribute(sourceAttribute);
        }
        
        // converting animation attributes
        sourceAttribute = rootElement.getAttribute(strings[98]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[50]);
            if (sourceAttribute.getValue() != null 
                && sourceAttribute.getValue().equals(strings[76])) {
                sourceAttribute.setValue(strings[32]);
                if (DEBUG) {
                    sourceAttribute.setValue(strings[87]);
                }
            } else {
                sourceAttribute.setValue(strings[87]);
            }
            shapeElement.setAttribute(sourceAttribute);
        }
        
        // converting link-related attributes
        sourceAttribute = rootElement.getAttribute(strings[85]);
        if (sourceAttribute != null) {
            FileRecord resource = findResourceByName(sourceAttribute.getValue());
            rootElement.removeAttribute(sourceAttribute);
            if (resource != null) {
                sourceAttribute.setValue(resource.getTarget());
                shapeElement.setAttribute(sourceAttribute);
            }
        }
        sourceAttribute = rootElement.getAttribute(strings[36]);
        if (sourceAttribute != null) {
            FileRecord resource = findResourceByName(sourceAttribute.getValue());
            rootElement.removeAttribute(sourceAttribute);
            if (resource != null) {
                sourceAttribute.setValue(resource.getTarget());
                shapeElement.setAttribute(sourceAttribute);
            }
        }
        // The resize setting is only interpreted when its flag attribute equals the "on" value.
        // The first supporting attribute set to "on" wins with ResizeMode.ALL. Otherwise the
        // second one, if present, gives ResizeMode.SLIDE and moves under a new name. When the flag
        // has any other value, both supporting attributes stay on the old root.
        sourceAttribute = rootElement.getAttribute(strings[83]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            if (sourceAttribute.getValue().equals(strings[32])) {
                Attribute suppAttribute1 = rootElement.getAttribute(strings[22]); 
                Attribute suppAttribute2 = rootElement.getAttribute(strings[97]);
                if (suppAttribute1 != null) {
                    rootElement.removeAttribute(suppAttribute1);
                }
                if (suppAttribute2 != null) {
                    rootElement.removeAttribute(suppAttribute2);
                }
                if (suppAttribute1 != null
                &&  suppAttribute1.getValue().equals(strings[32])) {
                    shapeElement.setAttribute(strings[93], XmlValueConverter.enumToString(ResizeMode.ALL));
                } else if (suppAttribute2 != null) { 
                    shapeElement.setAttribute(strings[93], XmlValueConverter.enumToString(ResizeMode.SLIDE));
                    suppAttribute2.setName(strings[60]);
                    shapeElement.setAttribute(suppAttribute2);
                }
            }
        }

        // converting html-related attributes
        Element htmlElement = new Element(strings[57]);
        projectElement.addContent(htmlElement);
        String nodeType = rootElement.getAttributeValue(strings[19]);
        if (strings[84].equals(nodeType)) { 
            htmlElement.setAttribute(strings[13], strings[64]);
        } else if (strings[66].equals(nodeType)) {
            htmlElement.setAttribute(strings[13], strings[71]);
            if (DEBUG) {
                htmlElement.setAttribute(strings[13], strings[95]);
            }
        } else {
            htmlElement.setAttribute(strings[13], strings[95]);
        }
        
        // converting triggerBlock element
        Element containerElement = new Element(strings[14]);
        projectElement.addContent(containerElement);
        Element triggerBlock = new Element(strings[21]);
        containerElement.addContent(triggerBlock);
        
        // converting html content element
        Element htmlContainerElement = new Element(strings[89]);
        triggerBlock.addContent(htmlContainerElement);
        // The mode attribute read earlier for netMode is moved here. When it was absent, a fixed
        // default mode is written instead.
        if (modeAttribute != null) {
            rootElement.removeAttribute(modeAttribute);
            modeAttribute.setName(strings[67]);
            htmlContainerElement.setAttribute(modeAttribute);
            if (DEBUG) {
                htmlContainerElement.setAttribute(strings[67], strings[66]);
            }
        } else {
            htmlContainerElement.setAttribute(strings[67], strings[66]);
        }
        sourceAttribute = rootElement.getAttribute(strings[44]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            sourceAttribute.setName(strings[77]);
            htmlContainerElement.setAttribute(sourceAttribute);
        }
        sourceAttribute = rootElement.getAttribute(strings[100]);
        if (sourceAttribute != null) {
            rootElement.removeAttribute(sourceAttribute);
            htmlContainerElement.setAttribute(sourceAttribute);
        }
        
        // converting viewlet video
        Element videoElement = rootElement.getChild(strings[86]);
        if (videoElement != null) {
            rootElement.removeContent(videoElement);
            videoElement.setName(strings[47]);
            triggerBlock.addContent(videoElement);
            Attribute urlAttribute = videoElement.getAttribute(strings[96]);
            if (modeAttribute != null && urlAttribute != null) {
                String urlString = urlAttribute.getValue();
                addExternalLink(triggerBlock, modeAttribute.getValue(), urlString);
            }
        }

        // The old activation element is dropped. A new one written by ProductInfo carries over
        // only the activated flag, derived from whether the key was non-empty, and not the key
        // itself.
        Element activationInfo = rootElement.getChild(strings[68]);
        if (activationInfo != null) {
            rootElement.removeContent(activationInfo);
        }
        
        boolean activated = false;
        if (activationInfo != null) {
            String activationKey = activationInfo.getAttributeValue(strings[65]);
            activated = !StringUtils2.isEmpty(activationKey);
        }
        ProductInfo productInfo = new ProductInfo();
        productInfo.setActivated(activated);
        activationInfo = new Element(strings[68]);
        productInfo.writeItem(null, activationInfo);
        projectElement.addContent(activationInfo);
        
        // Leftover root attributes that have no place in the new structure are removed. Attributes
        // not named anywhere in this method remain on the old root.
        rootElement.removeAttribute(strings[101]);
        rootElement.removeAttribute(strings[33]);
        rootElement.removeAttribute(strings[70]);
        rootElement.removeAttribute(strings[26]);

        // The first 30% of this method's progress range is spent in three steps of ten points
        // each, before the element walk.
        if (!reportFraction(progressStart, progressEnd, 0.1f)) return false;
        
        convertImageReferences(rootElement);

        if (!reportFraction(progressStart, progressEnd, 0.2f)) return false;

        collectSequences(rootElement);
        
        if (!reportFraction(progressStart, progressEnd, 0.3f)) return false;

        // countElements includes the root, so subtracting one leaves the number of elements below
        // it.
        imageCount = countElements(rootElement) - 1;
        stepIndex = 0;
        // The start argument is progressStart plus 30% of progressStart. With 20 and 84 from
        // convertArchive, element progress runs from 26 up toward 84.
        if (!convertElement(rootElement, (int)(progressStart + progressStart*0.3f), progressEnd)) return false;
        
        return true;
    }
    
    /**
     * Recursive count that includes the element itself. Example: a root with two children, one of
     * which has one child, gives 4.
     */
    private int countElements(Element element) {
        int result = 1;
        List children = element.getChildren();
        for (Iterator<Element> childIterator = children.iterator(); childIterator.hasNext(); ) {
            result += countElements(childIterator.next());
            if (DEBUG) break;
        }
        return result;
    }
    
    /**
     * Integer division on the parsed value. Example: 100 gives 60000/600 = 100, and 7 gives
     * 60000/42 = 1428.
     */
    private int toMilliseconds(int tempo) {
        return (60000/(tempo*6));
    }

    /**
     * Maps only the sizes 6, 7, 8, 10 and 14 to distinct ZoomLevel3 codes. Any other size, such as
     * 9 or 12, gets the NORMAL code.
     */
    private int toStyleCode(int size) {
        ZoomLevel3 result;
        switch (size) {
        case 6: 
            result = ZoomLevel3.SMALLEST;
            break;

        case 7:
            result = ZoomLevel3.SMALLER;
            break;

        case 8:
            result = ZoomLevel3.NORMAL;
            break;

        case 10:
            result = ZoomLevel3.LARGER;
            break;

        case 14:
            result = ZoomLevel3.LARGEST;
            break;

        default:
            result = ZoomLevel3.NORMAL;
            break;
        }
        return result.getValue();
    }

    /**
     * Acts only for one mode value. Host and port come from the URL, and a malformed URL or null
     * value leaves nothing to match. The first configuration entry whose value equals the bare
     * host, or the host immediately followed by the port, gives its id to the container. Example:
     * host h with no explicit port gives port -1, so the two candidates are "h" and "h-1".
     */
    private void addExternalLink(Element container, String mode, String value) throws MalformedURLException {
        if (strings[40].equals(mode)) {
            String host = null;
            int port = -1;
            if (value != null) {
                try {
                    host = new URL(value).getHost();
                    port = new URL(value).getPort();
                } catch (MalformedURLException exc) {
                    host = null;
                    port = -1;
                }
            }
            if (host != null) {
                AppContext context = AppContext.getInstance();
                for (Iterator iterator = context.getEntries().iterator(); iterator.hasNext(); ) {
                    SettingItem setting = (SettingItem)iterator.next();
                    if (setting instanceof AbstractConfigEntry) {
                        AbstractConfigEntry configEntry = (AbstractConfigEntry)setting;
                        String url = configEntry.getValue(); 
                        if (host.equals(url)
                        || (host + "" + String.valueOf(port)).equals(url)) {
                            container.setAttribute(strings[254], setting.getUniqueId());
                            return;
                        }
                    }
                    if (DEBUG) break;
                }
            }
        }
    }
    
    /**
     * A null value adds nothing. Otherwise one child element holds the type and the value as
     * attributes.
     */
    private void addTextElement(Element textElement, String type, String value) {
        if (value != null) {
            Element htmlText = new Element(strings[130]);
            textElement.addContent(htmlText);
            htmlText.setAttribute(strings[13], type);
            htmlText.setAttribute(strings[131], value);
        }
    }
    
    /**
     * Walks the whole subtree and rewrites every file attribute whose value is a known resource
     * path to that resource's target file name. Unknown names are left as they are.
     */
    protected void convertImageReferences(Element source) {
        Attribute refAttribute = getFileAttribute(source);
        if (refAttribute != null) {
            String name = refAttribute.getValue();
            if (name != null) {
                FileRecord resource = findResourceByName(name);
                if (resource != null) {
                    log.info(source.getName() + strings[316] + name + strings[317]  + resource.getTarget());
                    refAttribute.setValue(resource.getTarget());
                }
            }
        }
        List children = source.getChildren();
        if (children != null) {
            for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
                convertImageReferences((Element)iterator.next());
                if (DEBUG) break;
            }
        }
    }
    
    /**
     * Only direct children of the given element with the sequence name are collected. Each gets
     * its id from elementCounter before any other element is converted, so these ids are the
     * smallest in the run. findSequenceById later matches on the id recorded by TagInfo.
     */
    protected void collectSequences(Element source) {
        sequenceEntries = new LinkedList<TagInfo>();
        List children = source.getChildren(strings[128]);
        if (children != null) {
            for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
                Element sequence = (Element)iterator.next();
                sequence.setAttribute(strings[108], Integer.toString(elementCounter++));
                TagInfo info = TagInfo.parse(sequence);
                sequenceEntries.add(info);
                if (DEBUG) break;
            }
        }
    }
    
    /**
     * Reports progress before handling an element, then dispatches on its name. Sequences, groups,
     * texts, polygons, triggers and buttons are converted and their children are then visited too.
     * The later kinds return straight away, because their converters handle or rearrange their own
     * children.
     */
    protected boolean convertElement(Element source, int progressStart, int progressEnd) {
        String sourceName = source.getName();
        log.info(strings[203] + sourceName);
        if (!reportFraction(progressStart, progressEnd, (float)stepIndex/imageCount)) return false;
        
        stepIndex++;
        
        if (sourceName.equals(strings[128])) {
            this.convertSequence(source);
        } else if (sourceName.equals(strings[138])) {
            this.convertGroup(elementCounter++, source);
        } else if (sourceName.equals(strings[206])) {
            this.convertText(elementCounter++, source);
        } else if (sourceName.equals(strings[200])) {
            this.convertPolygon(elementCounter++, source);
        } else if (sourceName.equals(attributeNameI)) {
            this.convertTrigger(elementCounter++, source);
        } else if (sourceName.equals(strings[115])) {
            this.convertButton(elementCounter++, source);
        } else if (sourceName.equals(strings[202])) {
            this.convertLabel(elementCounter++, source);
            return true;
        } else if (sourceName.equals(strings[205])) {
            this.convertTimedMedia(elementCounter++, source);
            return true;
        } else if (sourceName.equals(strings[201])) {
            this.convertOption(elementCounter++, source);
            return true;
        } else if (sourceName.equals(strings[199])) {
            this.convertRelation(elementCounter++, source);
            return true;
        } else if (sourceName.equals(strings[198])) {
            this.convertComposite(elementCounter++, source);
            return true;
        } else if (sourceName.equals(strings[171])) {
            this.convertSlide(elementCounter++, source);
            return true;
        } else if (sourceName.equals(strings[204])) {
            this.convertSound(elementCounter++, source);
            return true;
        }
        List children = source.getChildren();
        if (children != null) {
            LinkedList childList = new LinkedList(children);
            // note: list can be updated during processing this loop
            for (Iterator iterator = childList.iterator(); iterator.hasNext(); ) {
                convertElement((Element)iterator.next(), progressStart, progressEnd);
                if (DEBUG) break;
            }
        }
        return true;
    }
    
    /**
     * Turns a slide into a timed group of back image, optional sound placeholder and front image.
     * Timing starts from the start and duration that convertCommonAttributes has just written.
     * Example: a back start of 100 and a duration of 500 with a sound gives a sound start of 600
     * and a length of 30. The front then starts at 630 and the slide lasts 630. Without a sound,
     * the front starts at 600.
     */
    private void convertSlide(int id, Element source) {
        convertCommonAttributes(id, source);
        source.setName(strings[237]);
        source.setAttribute(strings[13], ConnectorTool.displayName);
        Attribute blankAttribute = source.getAttribute(strings[241]);
        if (blankAttribute != null) {
            blankAttribute.setName(strings[240]);
        }
        Element backElement = source.getChild(strings[104]); 
        convertImage(elementCounter++, backElement);
        Element frontElement = source.getChild(strings[238]); 
        convertImage(elementCounter++, frontElement);
        Element soundElement = source.getChild(strings[204]); 
        if (soundElement != null) {
            convertPlaceholder(elementCounter++, soundElement);
            // With a sound present, the front image is moved to the end of the slide's children so
            // it follows the placeholder.
            source.removeContent(frontElement);
            source.addContent(frontElement);
        }
        
        int imageTotal = 0;
        int soundStart = 0;
        int soundDuration = 0;
        int backStart = getIntAttribute(source, strings[106], 0);
        int backDuration = getIntAttribute(source, strings[105], 0);
        int frontStart = backStart+backDuration;
        if (soundElement != null) {
            soundStart = backStart+backDuration;
            soundDuration = 30;
            frontStart = soundStart+soundDuration;
        }
        int slideStart = 0;
        int slideDuration = frontStart + imageTotal;
        source.setAttribute(strings[106], Integer.toString(slideStart));
        source.setAttribute(strings[105], Integer.toString(slideDuration));
        backElement.setAttribute(strings[106], Integer.toString(backStart));
        backElement.setAttribute(strings[105], Integer.toString(backDuration));
        if (soundElement != null) {
            soundElement.setAttribute(strings[106], Integer.toString(soundStart));
            soundElement.setAttribute(strings[105], Integer.toString(soundDuration));
            soundElement.setAttribute(strings[233], strings[87]);
        }
        frontElement.setAttribute(strings[106], Integer.toString(frontStart));
        frontElement.setAttribute(strings[105], Integer.toString(imageTotal));
        blankAttribute = source.getAttribute(strings[239]);
        if (blankAttribute != null) {
            source.removeAttribute(blankAttribute);
        }
    }
    
    /**
     * Converts an image element into a cached image file. A name already converted in this run is
     * reused from imageNames. Otherwise the file must be a resource target that was extracted,
     * meaning not marked included. It is read from the work images folder, wrapped with its two
     * offset attributes, and saved beside it with the CursorFill extension when that cache file
     * doesn't exist yet.
     */
    private void convertImage(int id, Element source) {
        convertCommonAttributes(id, source);
        source.setName(strings[171]);
        source.setAttribute(strings[13], CurvePoint.typeName);
        String result = null;
        Attribute fileAttribute = getFileAttribute(source);
        if (fileAttribute != null) {
            String imageFile = fileAttribute.getValue();
            result = imageNames.get(imageFile);
            if (result == null) {
                FileRecord resource = findResourceByFile(imageFile);
                if (resource != null && !resource.isIncluded()) {
                    File dir = new File(this.workDir, strings[168]);
                    File image = new File(dir, fileAttribute.getValue());
                    try {
                        BufferedImage buffer = ImageUtils.readImage(image);
                        if (buffer != null) {
                            int offsetX = getIntAttribute(source, strings[174], 0);
                            int offsetY = getIntAttribute(source, strings[175], 0);
                            Point offset = new Point(offsetX, offsetY); 
                            File cache = new File(dir, FileUtils.removeExtension(imageFile) + "" + CursorFill.INSTANCE.getExtension2());
                            CachedImage dummy = new CachedImage(buffer, offset);
                            dummy.setFile(cache);
                            if (!cache.exists()) {
                                dummy.save(null);
                                dummy.close();
                                dummy.loadFile(null, cache);
                                dummy.close();
                                result = cache.getName();
                                imageNames.put(imageFile, result);
                                resourceEntries.remove(imageFile);
                            }
                        }
                    } catch (Exception exc) {
                        log.error(strings[172] + imageFile + strings[173]);
                    }
                } else {
                    log.error(strings[169] + imageFile + strings[170]);
                }
            }
        }
        // Any image that could not be resolved or converted points at the cache's default icon, so
        // the converted element always names a file.
        if (result == null) {
            String imageFile = "";
            if (fileAttribute != null) {
                imageFile = fileAttribute.getValue();
            }
            log.debug(strings[167] + imageFile);
            result = ResourceCache.getInstance().getCachedIcon().getName();
        }
        // The new file attribute replaces the original file attribute and the two offsets, which
        // the cached image now carries.
        source.setAttribute(strings[176], result);
        source.removeAttribute(strings[174]);
        source.removeAttribute(strings[175]);
        source.removeAttribute(fileAttribute);
    }
    
    /**
     * The namespaced file attribute is dropped, and the element becomes a placeholder of the
     * PanelView type with its own id.
     */
    private void convertPlaceholder(int id, Element source) {
        source.removeAttribute(strings[127], Bundle.namespace);
        source.setName(strings[225]);
        source.setAttribute(strings[108], Integer.toString(id));
        source.setAttribute(strings[13], PanelView.displayName);
    }
    
    /**
     * Converts a sound element into a new element pointing at a re-encoded audio file. The source
     * is removed from its parent first. If any required child or attribute is missing, or the
     * conversion throws, the sound vanishes from the tree. The new element is appended at the end
     * of the parent, not in the old position.
     */
    private void convertSound(int id, Element source) {
        Element targetElement = source.getParentElement(); 
        targetElement.removeContent(source);
        Element videoElement = source.getChild(strings[261]);
        if (null == videoElement) return;
        Attribute fileAttribute = getFileAttribute(videoElement);
        if (null == fileAttribute) return;
        Attribute timeAttribute = videoElement.getAttribute(strings[268]);
        if (null == timeAttribute) return;
        String soundName = fileAttribute.getValue();
        String newName = soundNames.get(soundName);
        if (newName == null) {
            AudioInputStream audioStream = null;
            AudioInputStream targetStream = null;
            
            try {
                float sampleRate = videoElement.getAttribute(strings[263]).getFloatValue();
                int sampleSize = videoElement.getAttribute(strings[266]).getIntValue();
                int channels = videoElement.getAttribute(strings[262]).getIntValue();
                boolean signed = videoElement.getAttribute(strings[255]).getBooleanValue();
                boolean bigEndian = videoElement.getAttribute(strings[270]).getBooleanValue();
                // The frame length is computed from the duration in milliseconds, the rate and the
                // byte size of a sample. Example: 2000 ms at 22050 Hz and 16 bits gives 2 × 22050
                // × 2 = 88200.
                long frameLength = (long)(videoElement.getAttribute(strings[268]).getLongValue()/1000.0*sampleRate*sampleSize/8);
                AudioFormat audioFormat = new AudioFormat(sampleRate, sampleSize, channels, signed, bigEndian);
                
                File dir = new File(this.workDir, strings[168]);
                File oldFile = new File(dir, soundName);
                InputStream sourceStream = new BufferedInputStream(new FileInputStream(oldFile));
                audioStream = new AudioInputStream(sourceStream, audioFormat, frameLength);

                AudioFormat newFormat = null;
                String suffix = null;
                try {
                    // MP3 output is tried first. Any exception while finding or running that
                    // converter falls back to a wave converter, chosen as unsigned only when the
                    // source encoding is the unsigned one, and with a different suffix.
                    QSoundConverter converter = QSoundManager.getInstance().findConverter(QSoundMP3Converter.ENCODING);
                    newFormat = converter.createConversionFormat(audioFormat, audioFormat.getChannels(), audioFormat.getSampleSizeInBits(), audioFormat.getSampleRate(), audioFormat.isBigEndian(), converter.getEncoding());
                    targetStream = converter.convertAudioStream(audioStream, audioFormat.getChannels(), audioFormat.getSampleSizeInBits(), audioFormat.getSampleRate(), audioFormat.isBigEndian(), converter.getEncoding());
                    suffix = strings[259];
                } catch (Exception exc) {
                    log.debug(strings[256]);
                    AudioFormat.Encoding encoding = (audioFormat.getEncoding() == QSoundWaveConverter.UNSIGNED_ENCODING) ? QSoundWaveConverter.UNSIGNED_ENCODING :  QSoundWaveConverter.SIGNED_ENCODING;
                    QSoundConverter converter = QSoundManager.getInstance().findConverter(encoding);
                    newFormat = converter.createConversionFormat(audioFormat, audioFormat.getChannels(), audioFormat.getSampleSizeInBits(), audioFormat.getSampleRate(), audioFormat.isBigEndian(), converter.getEncoding());
                    targetStream = converter.convertAudioStream(audioStream, audioFormat.getChannels(), audioFormat.getSampleSizeInBits(), audioFormat.getSampleRate(), audioFormat.isBigEndian(), converter.getEncoding());
                    suffix = strings[258];
                }
                // The file number continues the shared soundCounter sequence after the resource
                // numbers.
                File newFile = new File(dir, soundCounter++ + "" + suffix);
                log.info(strings[257] + soundName + strings[157] + newFile.getName());
                QSoundUtilities.writeStreamToFile(targetStream, newFormat, newFile);
                StreamUtils.closeQuietly(audioStream);
                StreamUtils.closeQuietly(targetStream);
                newName = newFile.getName();
                soundNames.put(soundName, newName);
                // Once written, the raw source file and the file named by a second child element
                // are deleted from the work folder, so only the converted audio is packed.
                oldFile.delete();
                videoElement = source.getChild(strings[265]);
                if (videoElement != null) {
                    fileAttribute = getFileAttribute(videoElement);
                    if (fileAttribute != null) {
                        String otherName = fileAttribute.getValue();
                        oldFile = new File(dir, otherName);
                        oldFile.delete();
                    }
                }
            } catch (Throwable exc) {
                log.warn(strings[264] + soundName, exc);
                return;
            } finally {
                StreamUtils.closeQuietly(audioStream);
                StreamUtils.closeQuietly(targetStream);
            }
        }
        if (newName == null) {
            return;
        }
        Element soundElement = new Element(strings[269]);
        soundElement.setAttribute(strings[108], Integer.toString(id));
        soundElement.setAttribute(strings[13], strings[269]);
        soundElement.setAttribute(strings[233], Boolean.TRUE.toString());
        soundElement.setAttribute(strings[267], Boolean.FALSE.toString());
        soundElement.setAttribute(strings[106], "");
        soundElement.setAttribute(strings[105], timeAttribute.getValue());
        soundElement.setAttribute("", "");
        soundElement.setAttribute("", "");
        soundElement.setAttribute(strings[59], "");
        soundElement.setAttribute(strings[25], "");
        soundElement.setAttribute(strings[117], "");
        soundElement.setAttribute(strings[211], strings[260]);
        soundElement.setAttribute(strings[131], newName);
        targetElement.addContent(soundElement);
    }

    /**
     * Gives the element its id and converts three source fields. The position string is split into
     * separate x and y attributes. The duration and start values are parsed as milliseconds into
     * new attribute names. A field that is absent is left untouched.
     */
    protected void convertCommonAttributes(int id, Element source) {
        source.setAttribute(strings[108], Integer.toString(id));
        String xy = source.getAttributeValue(strings[107]);
        if (xy != null) {
            Point position = parsePoint(xy);
            source.removeAttribute(strings[107]);
            source.setAttribute("", Integer.toString(position.x));
            source.setAttribute("", Integer.toString(position.y));
        }
        int z = 0;
        String zAsString = source.getAttributeValue(strings[33]);
        if (zAsString != null) {
            z = XmlValueConverter.parseMillis(zAsString);
            source.removeAttribute(strings[33]);
            source.setAttribute(strings[105], Integer.toString(z));
        }
        String start = source.getAttributeValue(strings[104]);
        if (start != null) {
            int startValue = XmlValueConverter.parseMillis(start);
            source.removeAttribute(strings[104]);
            source.setAttribute(strings[106], Integer.toString(startValue));
        }
    }
    
    /**
     * Prepares a sequence element. An image-type trigger inside it is kept only when its file is
     * an extracted resource. A kept trigger gets a placement from its position string, which is a
     * default when there is no position and one of two values for the two known prefixes, plus
     * coordinates and a fresh id. Width and height are copied from the sequence's grandparent, so
     * a sequence must sit at least two levels below the document root.
     */
    protected void convertSequence(Element source) {
        source.setAttribute(strings[117], strings[128]);
        log.debug(strings[228] + source.getAttributeValue(strings[108]));
        Element trigger = source.getChild(attributeNameI);
        if (trigger != null) {
            String type = trigger.getAttributeValue(strings[235]);
            if (type != null && type.equals(strings[231])) {
                trigger.setName(elementNameH);
                boolean keep = false;
                Attribute fileAttribute = getFileAttribute(trigger);
                if (fileAttribute != null) {
                    String fileName = fileAttribute.getValue();
                    if (fileName != null) {
                        FileRecord resource = findResourceByFile(fileName);
                        if (resource != null && ! resource.isIncluded()) {
                            keep = true;
                            trigger.removeAttribute(fileAttribute);
                            trigger.setAttribute(attributeNameI, fileName);
                            trigger.removeAttribute(strings[235]);
                            String xy = trigger.getAttributeValue(strings[107]);
                            if (xy == null) {
                                // Only positions starting with the first prefix are parsed by
                                // parsePoint. Positions with the second prefix get the placement
                                // value but coordinates of 0 and 0.
                                trigger.setAttribute(attributeNameJ, strings[66]);
                            } else if (xy.startsWith(strings[113])) {
                                trigger.setAttribute(attributeNameJ, strings[232]);
                            } else if (xy.startsWith(strings[229])) { 
                                trigger.setAttribute(attributeNameJ, strings[236]);
                            }
                            if (xy != null) {
                                Point position = parsePoint(xy);
                                trigger.setAttribute("", Integer.toString(position.x));
                                trigger.setAttribute("", Integer.toString(position.y));
                            }
                            trigger.removeAttribute(strings[107]);
                            trigger.setAttribute(strings[108], Integer.toString(elementCounter++));
                        }
                    }
                }
                // Triggers of the image type that didn't qualify are removed. Triggers of other
                // types stay untouched.
                if (!keep) {
                    source.removeContent(trigger);
                }
            }
        }
        Attribute attribute = source.getAttribute(strings[11]); 
        if (attribute != null) {
            attribute.setName(strings[6]);
        }
        attribute = source.getAttribute(strings[234]);
        if (attribute != null) {
            attribute.setName(strings[233]);
        }
        String start = source.getAttributeValue(strings[33]);
        if (start != null) {
            int startValue = XmlValueConverter.parseMillis(start);
            source.removeAttribute(strings[33]);
            source.setAttribute(strings[105], Integer.toString(startValue));
        }
        source.removeAttribute(strings[33]);
        source.removeAttribute(strings[230]);
        source.setAttribute("", "");
        source.setAttribute("", "");
        source.setAttribute(strings[59], source.getParentElement().getParentElement().getAttributeValue(strings[59]));
        source.setAttribute(strings[25], source.getParentElement().getParentElement().getAttributeValue(strings[25]));
    }
    
    /**
     * Renames the style attributes to their new names and drops two old ones. When there is a
     * style but no border attribute, a border attribute is added. Any link handler child is turned
     * into a link element against the parent and wrapped in a new handler element.
     */
    protected void convertShape(int id, Element source) {
        convertCommonAttributes(id, source);
        
        Attribute attribute = source.getAttribute(strings[11]);
        if (attribute != null) {
            attribute.setName(strings[6]);
        }
        attribute = source.getAttribute(strings[3]); 
        if (attribute != null) {
            attribute.setName(strings[0]);
        }
        Attribute styleAttribute = source.getAttribute(strings[5]);
        if (styleAttribute != null) {
            styleAttribute.setName(strings[7]);
        }
        attribute = source.getAttribute(strings[9]);
        if (attribute != null) {
            attribute.setName(strings[12]);
        } else if (styleAttribute != null) {
            source.setAttribute(strings[12], "");
        }
        source.removeAttribute(strings[8]);
        source.removeAttribute(strings[10]);
        
        Element parent = source.getParentElement();
        Element linkElement = extractLink(source, parent);
        
        if (linkElement != null) {
            Element handlerElement = new Element(strings[2]);
            source.addContent(handlerElement);
            handlerElement.addContent(linkElement);
        }
    }
    
    /**
     * Groups only differ from shapes by the new element name set before the shape conversion.
     */
    protected void convertGroup(int id, Element source) {
        source.setName(strings[132]);
        convertShape(id, source);
    }
    
    /**
     * Both font sizes are parsed as floats, doubled and truncated. Example: "10.5" becomes 21, and
     * an unparseable value is logged and becomes 20 from the default of 10.
     */
    protected void convertText(int id, Element source) {
        convertShape(id, source);
        
        Attribute attribute = source.getAttribute(strings[217]);
        if (attribute != null) {
            attribute.setName(strings[59]);
            float value = 10.0f;
            try {
                value = Float.parseFloat(attribute.getValue());
            } catch (NumberFormatException exc) {
                log.error(strings[218] + attribute.getValue());
            }
            attribute.setValue(Integer.toString((int)(value*2)));
        }
        attribute = source.getAttribute(strings[216]);
        if (attribute != null) {
            attribute.setName(strings[25]);
            float value = 10.0f;
            try {
                value = Float.parseFloat(attribute.getValue());
            } catch (NumberFormatException exc) {
                log.error(strings[219] + attribute.getValue());
            }
            attribute.setValue(Integer.toString((int)(value*2)));
        }
    }
    
    /**
     * Width and height come from the bounding box of the point list, with coordinates truncated to
     * integers. Example: points (0,0), (30,10) and (10,40) give 30 by 40.
     */
    protected void convertPolygon(int id, Element source) {
        convertShape(id, source);
        
        String pointString = source.getAttributeValue(strings[121]);
        if (pointString != null) {
            Collection points = XmlValueConverter.parsePoints(pointString);
            if (points != null) {
                int[] x = new int[points.size()];
                int[] y = new int[points.size()];
                int i = 0;
                for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
                    Point2D point = (Point2D)iterator.next();
                    x[i] = (int)point.getX();
                    y[i] = (int)point.getY();
                    i++;
                    if (DEBUG) break;
                }
                Polygon poly = new Polygon(x, y, points.size());
                Rectangle bounds = poly.getBounds();
                source.setAttribute(strings[59], Integer.toString(bounds.width));
                source.setAttribute(strings[25], Integer.toString(bounds.height));
            }
        }
    }
    
    /**
     * A trigger survives only when its file is a resource target that was extracted, meaning not
     * marked included. Otherwise it is removed from its parent, and the id the caller already took
     * from elementCounter goes unused. Kept triggers get a plain file attribute, common
     * attributes, a size rename and any link handler.
     */
    protected void convertTrigger(int id, Element source) {
        Attribute fileAttribute = getFileAttribute(source);
        String fileName = null;
        boolean keep = false;
        if (fileAttribute != null) {
            fileName = fileAttribute.getValue();
            if (fileName != null) {
                FileRecord resource = findResourceByFile(fileName);
                if (resource != null && ! resource.isIncluded()) {
                    keep = true;
                }
            }
        }
        if (!keep) {
            log.debug(strings[1] + fileName + strings[4]);
            Element parent = source.getParentElement();
            parent.removeContent(source);
            return;
        }
        
        source.removeAttribute(fileAttribute);
        source.setAttribute(attributeNameI, fileName);

        convertCommonAttributes(id, source);
        
        Attribute attribute = source.getAttribute(strings[3]); 
        if (attribute != null) {
            attribute.setName(strings[0]);
        }
        
        Element parent = source.getParentElement();
        Element linkElement = extractLink(source, parent);
        
        if (linkElement != null) {
            Element handlerElement = new Element(strings[2]);
            source.addContent(handlerElement);
            handlerElement.addContent(linkElement);
        }
    }
    
    /**
     * Classifies the button from its type, path and mode into a kind code for TextViewlet. Each
     * kind shrinks or grows the bounds by a fixed inset. A flat type gets code 1. The button type
     * gets one code per path. An unknown path under the button type keeps code 0 but still counts
     * as a button. Any other type also gets code 0.
     */
    protected void convertButton(int id, Element source) {
        boolean flat = false;
        boolean button = false;
        convertCommonAttributes(id, source);
        source.setName(strings[215]);
        Attribute attribute = source.getAttribute(strings[11]);
        if (attribute != null) {
            attribute.setName(strings[6]);
        }
        
        String type = source.getAttributeValue(strings[296]);
        String mode = source.getAttributeValue(strings[300]);
        String path = source.getAttributeValue(strings[303]);
        
        int align = 0;
        String cursor = strings[302];
        if (type == null) {
            align = 0;
        } else if (type.equals(strings[292])) {
            align = 1;
            adjustBounds(source, 2, 2, 1, 1);
            cursor = strings[292];
            flat = true;
        } else if (type.equals(strings[304])) {
            if (path == null) {
                align = 11;
                adjustBounds(source, 0, 0, -5, -5);
            } else if (path.equals(strings[295])) {
                align = 4;
                adjustBounds(source, 2, 2, 1, 1);
            } else if (path.equals(strings[305])) {
                align = 5;
                adjustBounds(source, 3, 2, 1, 1);
            } else if (path.equals(strings[301])) {
                align = 2;
                adjustBounds(source, 2, 2, 1, 1);
            } else if (path.equals(strings[294])) {
                align = 3;
                adjustBounds(source, 2, 2, 1, 1);
            } else if (path.equals(strings[290])) {
                align = 6;
                adjustBounds(source, 2, 1, 1, 1);
            } else if (path.equals(strings[291])) {
                align = 7;
                adjustBounds(source, 2, 0, 1, 1);
            } else if (path.equals(strings[299])) {
                align = 8;
                adjustBounds(source, 2, 2, 1, 2);
            } else if (path.equals(strings[297])) {
                align = 9;
                adjustBounds(source, 2, 2, 1, 2);
            } else if (path.equals(strings[66])) {
                if (mode == null || mode.equals(strings[306])) {
                    align = 10;
                    adjustBounds(source, 2, 2, 1, 1);
                } else {
                    align = 11;
                    adjustBounds(source, 0, 0, -5, -5);
                }
            }
            cursor = strings[304];
            button = true;
        }
        
        // Code 0 gets the widest inset and one timing mode, and every other code gets the other
        // mode. Example: x=10, y=20, w=100, h=40 with insets 5,5,6,6 becomes x=15, y=25, w=89,
        // h=29.
        if (align == 0) {
            adjustBounds(source, 5, 5, 6, 6);
            source.setAttribute(strings[211], strings[289]);
            if (DEBUG) {
                source.setAttribute(strings[211], strings[62]);
            }
        } else { 
            source.setAttribute(strings[211], strings[62]);
        }

        source.setAttribute(strings[67], TextViewlet.getKindName(align));
        source.setAttribute(strings[117], cursor);
        source.setAttribute(strings[293], resourceFileD);
        
        // Flat buttons lose one child element that the other kinds keep.
        if (flat) {
            source.removeChild(strings[298]);
        }
        source.removeAttribute(strings[296]);
        source.removeAttribute(strings[300]);
        source.removeAttribute(strings[303]);

        source.removeAttribute(strings[5]);
        source.removeAttribute(strings[9]);
        source.removeAttribute(strings[8]);
        source.removeAttribute(strings[10]);
     
        convertCdataText(source);
        
        // Inside a sequence with children, the button starts at zero and takes one timing mode.
        // While the sequence's index is below its depth, a real button with a reference starts at
        // that index instead. A flat button whose sequence has a body switches to another mode.
        Element parentSequence = source.getParentElement();
        if (parentSequence != null) {
            if (parentSequence.getName().equals(strings[128])) {
                TagInfo info = findSequenceById(parentSequence.getAttributeValue(strings[108]));
                if (info != null && info.hasChildren()) {
                    source.setAttribute(strings[106], Integer.toString(0));
                    source.setAttribute(strings[211], strings[289]);
                    if (info.getIndex() < info.getDepth()) {
                        if (button && info.hasRef()) {
                            source.setAttribute(strings[106], Integer.toString(info.getIndex()));
                            return;
                        }
                        if (flat && info.hasBody()) {
                            source.setAttribute(strings[211], strings[214]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rewrites the first CDATA child of the element. For each opening token the reader yields that
     * passes the name check, the regex matcher advances once. Link tokens of a known type become a
     * handler element with a fresh id holding a link element, and the match is replaced by a tag
     * built from that id and the first captured group. Other tokens are replaced by the captured
     * group alone. The CDATA is swapped in place only if the pattern matched at least once.
     */
    private void convertCdataText(Element source) {
        String textBody = null;
        List content = source.getContent();
        if (content == null) return;
        int index = -1;
        for (Iterator iterator = content.iterator(); iterator.hasNext();) {
            Object item = iterator.next();
            index++;
            if (item instanceof CDATA) {
                textBody = ((CDATA)item).getText();
                break;
            }
         }
        if (textBody == null || textBody.equals("")) {
            return;
        }
        
        Matcher matcher = Pattern.compile(strings[224]).matcher(textBody);
        StringBuffer newBody = new StringBuffer(); 
        StringReader sourceReader = new StringReader(textBody);
        TagParser tag;
        boolean found = false;
        try { 
            do  {
                tag = TokenReader.nextToken(new StringBuffer(), sourceReader);
                if (tag != null && tag.getTagName().equals("")) {
                    if (!tag.isClosing()) {
                        // 
                        // process link attributes
                        //
                        String linkType = tag.getAttribute(strings[67]);
                        String linkValue = tag.getAttribute(strings[127]);
                        String tagName = tag.getAttribute(strings[220]);
                        String linkLabel = tag.getAttribute(strings[125]);
                        if (matcher.find()) {
                            found = true;                                
                        }
                        if (tagName.equals(strings[32])) {
                            if (linkType == null) {
                                // Inside a do-while loop, continue jumps to the tag != null check.
                                // Skipped links leave their matched text in place, because
                                // appendTail copies everything after the last replacement.
                                continue;
                            }
                            Element linkElement = null;
                            String type = null;
                            boolean up = true;
                            if (linkType.equals(strings[124])) {
                                type = strings[123];
                            } else
                            if (linkType.equals(strings[45])) {
                                type = strings[77];
                            } else
                            if (linkType.equals(strings[128])) { 
                                up = false;
                                type = strings[122];
                            }
                            // Links are resolved against the button's parent, which matters for
                            // sequence links that look up sibling sequences.
                            linkElement = createLinkElement(source.getParentElement(), up, type, linkValue, linkLabel);
                            if (linkElement != null) {
                                String linkTag = strings[223] + elementCounter + strings[222] + matcher.group(1) +  strings[221];
                                matcher.appendReplacement(newBody, linkTag);
                                Element handlerElement = new Element(strings[126]);
                                handlerElement.setAttribute(strings[108], Integer.toString(elementCounter++));
                                source.addContent(handlerElement);
                                Element bindingElement = new Element(strings[2]);
                                handlerElement.addContent(bindingElement);
                                bindingElement.addContent(linkElement);
                            }
                            continue;
                        }
                        
                        String insert = matcher.group(1);
                        matcher.appendReplacement(newBody, insert);
                    }
                }
            } while (tag != null);
            if (found) {
                matcher.appendTail(newBody);
                content.set(index, new CDATA(newBody.toString()));
            }
        } catch (IOException exc) {
            ExceptionReporter.getInstance().report(exc);
        }
    }

    /**
     * Moves the origin right by l and down by t, and shrinks the width by l+r and the height by
     * t+b. Negative insets enlarge. Example: insets 0,0,-5,-5 keep the position and add 5 to both
     * width and height.
     */
    protected void adjustBounds(Element source, int t, int l, int b, int r) {
        int x = getIntAttribute(source, "", 0); 
        int y = getIntAttribute(source, "", 0); 
        int width = getIntAttribute(source, strings[59], 0); 
        int height = getIntAttribute(source, strings[25], 0); 
        x+= l;
        y+= t;
        width-= l + r;
        height-= t + b;
        source.setAttribute("", Integer.toString(x));
        source.setAttribute("", Integer.toString(y));
        source.setAttribute(strings[59], Integer.toString(width));
        source.setAttribute(strings[25], Integer.toString(height));
    }
    
    /**
     * Converts a timed element. Common attributes are set, renamed and parsed, and a transitions
     * container is added. The start time comes from the enclosing sequence: the larger of index
     * and total when the sequence has a body and a reference and its index is below its depth, and
     * otherwise the total. Show and hide children become begin, end, active and remove elements
     * built from their button or trigger plus any link.
     */
    protected void convertAnimation(int id, Element source) {
        convertCommonAttributes(id, source);
        source.setAttribute(strings[211], strings[242]);
        Attribute attribute = source.getAttribute(strings[280]);
        if (attribute != null) {
            attribute.setName(strings[278]);
        }
        Attribute pointsAttribute = source.getAttribute(strings[275]); 
        if (pointsAttribute != null) {
            pointsAttribute.setName(strings[121]);
        }

        source.setAttribute(strings[233], strings[32]);
        String duration = source.getAttributeValue(strings[282]);
        if (duration != null) {
            int value = XmlValueConverter.parseMillis(duration);
            source.removeAttribute(strings[282]);
            source.setAttribute(strings[105], Integer.toString(value));
        }
        Element transitions = new Element(strings[286]);
        source.addContent(transitions);
        
        try {
            // The value is parsed only so that a non-numeric value is logged. The result is
            // discarded.
            attribute.getIntValue();
        } catch (Exception exc) {
            log.error(strings[279] + attribute.getValue(), exc);
        }
        
        Element parent = source.getParentElement();
        TagInfo info = findSequenceById(parent.getAttributeValue(strings[108])); 
        // The parent's duration is set to zero whether or not sequence data is found.
        parent.setAttribute(strings[105], Integer.toString(0));
        if (info != null) {
            if (info.hasBody() && info.hasRef() && info.getIndex() < info.getDepth()) {
                source.setAttribute(strings[106], Integer.toString(Math.max(info.getIndex(), info.getTotal())));
                if (DEBUG) {
                    source.setAttribute(strings[106], Integer.toString(info.getTotal()));
                }
            } else {
                source.setAttribute(strings[106], Integer.toString(info.getTotal()));
            }
        }

        Element showElement = source.getChild(strings[274]);
        if (showElement != null) {
            Element beginElement = new Element(strings[276]);
            Element showButton = extractChild(showElement);
            if (showButton != null) {
                showButton.setAttribute(strings[117], strings[281]);
                showElement.removeContent(showButton);
                // Buttons taken from the show child go into the transitions container. Triggers
                // are moved up to the parent instead.
                if (showButton.getName().equals(strings[215])) {
                    showButton.setAttribute(strings[13], Window2.buttonLabel);
                    transitions.addContent(showButton);
                    if (DEBUG) {
                        parent.addContent(showButton);
                    }
                } else {
                    parent.addContent(showButton);
                }
                beginElement.addContent(buildTiming(showButton));
            }
            Element beginLink = extractLink(showElement, parent);
            if (beginLink != null) {
                beginElement.addContent(beginLink);
            }
            source.removeContent(showElement);
            source.addContent(beginElement);
        }

        Element hideElement = source.getChild(strings[284]);
        if (hideElement != null) {
            Element endElement = new Element(strings[277]);
            Element activeElement = new Element(strings[283]);
            Element removeElement = new Element(strings[285]);

            Element cancelButton = extractChild(hideElement);
            if (cancelButton != null) {
                cancelButton.setAttribute(strings[117], strings[273]);
                cancelButton.setAttribute(strings[13], Window2.cancelLabel);
                hideElement.removeContent(cancelButton);
                transitions.addContent(cancelButton);
                // buildTiming makes a new element on each call, so each of the three containers
                // gets its own copy of the timing.
                endElement.addContent(buildTiming(cancelButton));
                activeElement.addContent(buildTiming(cancelButton));
                removeElement.addContent(buildTiming(cancelButton));
            }
            
            Element beginLink = extractLink(hideElement, parent);
            if (beginLink != null) {
                activeElement.addContent(beginLink);
            }
            // The first extractLink call removed the first handler child, so this call finds the
            // next one if there is one, and otherwise gets null.
            Element removeLink = extractLink(hideElement, parent);
            if (removeLink != null) {
                removeElement.addContent(removeLink);
            }

            source.removeContent(hideElement);
            source.addContent(endElement);
            source.addContent(activeElement);
            source.addContent(removeElement);

        }
    }

    /**
     * Prefers a button child. The three attributes preset here steer convertButton into its
     * button-type branch with a fixed path. Without a button, a trigger child is converted
     * instead, and it is still returned even when convertTrigger removed it from its parent.
     * Either result is then flagged as auto-start with a fixed mode.
     */
    protected Element extractChild(Element source) {
        Element result = source.getChild(strings[115]);
        if (result != null) {
            result.setAttribute(strings[296], strings[304]);
            result.setAttribute(strings[300], strings[308]);
            result.setAttribute(strings[303], strings[66]);
            
            this.convertButton(elementCounter++, result);
        } else {
            result = source.getChild(attributeNameI);
            if (result != null) {
                this.convertTrigger(elementCounter++, result);
            }
        }
        if (result != null) {
            result.setAttribute(strings[233], strings[32]);
            result.setAttribute(strings[211], strings[307]);
        }
        return result;
    }

    /**
     * The timing element refers to the source by id. A button keeps its own duration, defaulting
     * to zero, while anything else gets a fixed mode and a fixed 2000.
     */
    protected Element buildTiming(Element source) {
        String idRef = source.getAttributeValue(strings[108]);
        int value = getIntAttribute(source, strings[105], 0);
        Element result = new Element(strings[213]);
        result.setAttribute(strings[212], idRef);
        if (source.getName().equals(strings[215])) {
            result.setAttribute(strings[211], strings[62]);
            result.setAttribute(strings[105], Integer.toString(value));
            if (DEBUG) {
                result.setAttribute(strings[211], strings[214]);
                result.setAttribute(strings[105], Integer.toString(2000));
            }
        } else {
            result.setAttribute(strings[211], strings[214]);
            result.setAttribute(strings[105], Integer.toString(2000));
        }
        return result;
    }

    /**
     * Takes the first handler child off the element. Its link type comes from the element's own
     * attribute, or else from the handler's type, which maps three known values. A sequence link
     * also switches the lookup to non-up. The target value and label come from the handler.
     */
    protected Element extractLink(Element source, Element parent) {
        Element trigger = source.getChild(strings[126]);
        if (trigger == null) return null;
        source.removeContent(trigger);
        boolean parentLink = true;
        String linkType = source.getAttributeValue(strings[129]);
        if (linkType == null) {
            String triggerType = trigger.getAttributeValue(strings[67]);
            if (triggerType != null) {
                if (triggerType.equals(strings[124])) {
                    linkType = strings[123];
                } else if (triggerType.equals(strings[45])) {
                    linkType = strings[77];
                } else if (triggerType.equals(strings[128])) {
                    parentLink = false;
                    linkType = strings[122];
                }
            } 
        }
        return createLinkElement(parent, parentLink, linkType, trigger.getAttributeValue(strings[127], Bundle.namespace), trigger.getAttributeValue(strings[125]));
    }

    /**
     * Builds the link element for one of six known types and returns null for an unknown or null
     * type. A sequence link treats the value as an index into the sequences under the parent's
     * parent. When not up, the index is reduced by one. Example: value "3" with up false picks the
     * third sequence's id. An index past the end, a non-number or a negative index, such as "0"
     * with up false, gives null.
     */
    private Element createLinkElement(Element parent, boolean up, String type, String value, String tag) {
        Element result = null;
        if (type != null) {
            if (type.equals(strings[114])) {
                result = new Element(strings[183]);
            } else
            if (type.equals(strings[196])) {
                result = new Element(strings[190]);
                result.setAttribute(strings[186], value);
            } else
            if (type.equals(strings[122])) {
                try {
                    result = new Element(strings[187]);
                    int index = Integer.parseInt(value);
                    if (!up) {
                        index-= 1;
                    }
                    List children = parent.getParentElement().getChildren(strings[128]);
                    if (children == null || index >= children.size()) {
                        return null;
                    }
                    value = ((Element)children.get(index)).getAttributeValue(strings[108]);
                    result.setAttribute(strings[197], value);
                } catch (Exception exc) {
                    log.warn(strings[188], exc);
                    if (!DEBUG) {
                        return null;
                    }
                }
            } else
            if (type.equals(strings[123])) {
                // A label link without its label is dropped rather than built half empty.
                if (tag == null) {
                    return null;
                }
                result = new Element(strings[195]);
                result.setAttribute(strings[185], value);
                result.setAttribute(strings[194], tag);
            } else
            if (type.equals(strings[77])) {
                result = new Element(strings[192]);
                if (value != null) {
                    int pos = value.indexOf(strings[184]);
                    if (pos != -1) {
                        // When the marker appears in the value, everything before a point seven
                        // characters after the marker's start is dropped.
                        value = value.substring(pos + 7);
                    }
                }
                result.setAttribute(strings[189], value);
            } else
            if (type.equals(strings[191])) {
                result = new Element(strings[193]);
            }
        }
        return result;
    }

    /**
     * Converts as an animation, then turns the inner trigger into a fresh element with its own id.
     * A converted group gives it position and size. The trigger then gets three state children
     * with identical black colours and zero sizes, and the group itself is removed. The group is
     * dereferenced after its null check, so the trigger must contain one.
     */
    protected void convertLabel(int id, Element source) {
        convertAnimation(id, source);
        
        Element trigger = source.getChild(strings[111]);
        if (trigger != null) {
            trigger.setName(strings[136]);
            trigger.setAttribute(strings[108], Integer.toString(elementCounter++));
            trigger.setAttribute(strings[117], strings[137]);
            Element group = trigger.getChild(strings[138]);
            if (group != null) {
                convertGroup(elementCounter++, group);
            } 
            String xy = group.getAttributeValue("");
            if (xy != null) {
                trigger.setAttribute("", xy);
            }
            xy = group.getAttributeValue("");
            if (xy != null) {
                trigger.setAttribute("", xy);
            }
            xy = group.getAttributeValue(strings[59]);
            if (xy != null) {
                trigger.setAttribute(strings[59], xy);
            }
            xy = group.getAttributeValue(strings[25]);
            if (xy != null) {
                trigger.setAttribute(strings[25], xy);
            }
            trigger.setAttribute(strings[0], strings[139]);
            trigger.setAttribute(strings[12], "");
            String color = XmlValueConverter.colorToString(Color.BLACK);
            String size = XmlValueConverter.floatToString(0.0f);
            String borderColor = XmlValueConverter.colorToString(Color.BLACK);
            String borderSize = XmlValueConverter.intToString(0);
            trigger.removeAttribute(strings[6]);
            trigger.removeAttribute(strings[0]);
            trigger.removeAttribute(strings[7]);
            trigger.removeAttribute(strings[12]);
            trigger.removeContent(group);
            Element backElement = new Element(strings[133]);
            Element textElement = new Element(strings[134]);
            Element overElement = new Element(strings[135]);
            if (color != null) {
                backElement.setAttribute(strings[6], color);
                textElement.setAttribute(strings[6], color);
                overElement.setAttribute(strings[6], color);
            }
            if (size != null) {
                backElement.setAttribute(strings[0], size);
                textElement.setAttribute(strings[0], size);
                overElement.setAttribute(strings[0], size);
            }
            if (borderColor != null) {
                backElement.setAttribute(strings[7], borderColor);
                textElement.setAttribute(strings[7], borderColor);
                overElement.setAttribute(strings[7], borderColor);
            }
            if (borderSize != null) {
                backElement.setAttribute(strings[12], borderSize);
                textElement.setAttribute(strings[12], borderSize);
                overElement.setAttribute(strings[12], borderSize);
            }
            trigger.addContent(backElement);
            trigger.addContent(textElement);
            trigger.addContent(overElement);
        }
    }
    
    /**
     * Converts as an animation and adds a media element. Three attributes move onto it, renamed as
     * needed, and a fourth is dropped. The id, position and size of the inner group move onto it
     * too, and the trigger is removed. A link attribute becomes CDATA text inside the media
     * element.
     */
    protected void convertTimedMedia(int id, Element source) {
        convertAnimation(id, source);
        
        Element mediaElement = new Element(strings[177]);
        source.addContent(mediaElement);
        Attribute attribute = source.getAttribute(strings[179]);
        if (attribute != null) {
            source.removeAttribute(attribute);
            attribute.setName(strings[23]);
            mediaElement.setAttribute(attribute);
        }
        attribute = source.getAttribute(strings[178]);
        if (attribute != null) {
            source.removeAttribute(attribute);
            attribute.setName(strings[178]);
            mediaElement.setAttribute(attribute);
        }
        
        attribute = source.getAttribute(strings[181]);
        if (attribute != null) {
            source.removeAttribute(attribute);
            attribute.setName(strings[180]);
            mediaElement.setAttribute(attribute);
        }
        source.removeAttribute(strings[182]);
        
        Element trigger = source.getChild(strings[111]);
        if (trigger != null) {
            Element group = trigger.getChild(strings[138]);
            if (group != null) {
                this.convertGroup(elementCounter++, group);
                moveAttribute(group, mediaElement, strings[108]);
                moveAttribute(group, mediaElement, "");
                moveAttribute(group, mediaElement, "");
                moveAttribute(group, mediaElement, strings[59]);
                moveAttribute(group, mediaElement, strings[25]);
            }
            source.removeContent(trigger);
        }
    
        String link = source.getAttributeValue(strings[115]);
        if (link != null) {
            source.removeAttribute(strings[115]);
            Element textElement = new Element(strings[131]);
            textElement.addContent(new CDATA(link));
            mediaElement.addContent(textElement);
        }
    }
    
    /**
     * The toggle attribute must be present, because it is renamed without a null check. The inner
     * trigger gets common attributes only so that its coordinates can be copied onto the toggle,
     * and the whole trigger is then removed.
     */
    protected void convertOption(int id, Element source) {
        convertAnimation(id, source);
       
        Element toggleElement = new Element(strings[112]);
        source.addContent(toggleElement);
        source.getAttribute(strings[112]).setName(strings[110]);
        moveAttribute(source, toggleElement, strings[110]);
        
        Element trigger = source.getChild(strings[111]);
        if (trigger != null) {
            Element triggerInner = trigger.getChild(attributeNameI);
            if (triggerInner != null) {
                this.convertCommonAttributes(0, triggerInner);
                toggleElement.setAttribute("", triggerInner.getAttributeValue(""));
                toggleElement.setAttribute("", triggerInner.getAttributeValue(""));
            }
            source.removeContent(trigger);
        }
    }

    /**
     * Only an element with a file attribute is rearranged. Its inner group is converted, renamed
     * as a trigger carrying that file, and given a fixed size and a handler holding a fixed link.
     * It is appended to the element's parent. convertElement walks a copy of the parent's child
     * list, so this new sibling is not visited again.
     */
    protected void convertRelation(int id, Element source) {
        convertCommonAttributes(id, source);
        source.setAttribute(strings[211], strings[242]);
        Attribute attr = getFileAttribute(source);
        if (attr != null) {
            source.removeAttribute(attr);
            Element trigger = source.getChild(strings[111]); 
            if (trigger != null) {
                Element group = trigger.getChild(strings[138]);
                if (group != null) {
                    this.convertGroup(elementCounter++, group);
                    trigger.removeContent(group);
                    source.removeContent(trigger);
                    source.getParentElement().addContent(group);
                    group.setName(attributeNameI);
                    group.setAttribute(attributeNameI, attr.getValue());
                    group.setAttribute(strings[0], XmlValueConverter.floatToString(1.0f));
                    Element handler = new Element(strings[2]);
                    group.addContent(handler);
                    handler.addContent(new Element(strings[183]));
                }
            }
        }
    }

    /**
     * Requires both a button inside the expected child and a title child. Neither lookup is
     * checked for null. The button is converted and tagged, each step child is rebuilt, and the
     * title child becomes a title element.
     */
    private void convertComposite(int id, Element source) {
        convertAnimation(id, source);
        source.setName(strings[116]);
        Element button = source.getChild(strings[118]).getChild(strings[115]);
        this.convertButton(elementCounter++, button);
        button.setAttribute(strings[117], strings[119]);
        button.setAttribute(strings[105], "");
        
        List steps = source.getChildren(strings[120]); 
        for (Iterator iterator = steps.iterator(); iterator.hasNext();) {
            this.convertStep((Element)iterator.next());
            if (DEBUG) break;
        }
        addTitleElement(source.getChild(strings[114]));
    }

    /**
     * Builds a title element that consumes two ids: one for itself and one for the inner trigger
     * whose coordinates it copies. The source is removed from its parent. Titles go into a show
     * group under the parent, which is created on first use and reused for later titles.
     */
    private void addTitleElement(Element source) {
        Element title = new Element(strings[163]);
        title.setAttribute(strings[108], Integer.toString(elementCounter++));
        title.setAttribute(strings[115], QResourceManager.getInstance().getString(strings[114]));
        title.setAttribute(strings[117], strings[142]);
        title.setAttribute(strings[166], resourceFileA);
        Element titleHandler = new Element(strings[2]);
        Element hidePassive = new Element(strings[164]); 
        titleHandler.addContent(hidePassive);
        title.addContent(titleHandler);
        Element parent = source.getParentElement();
        parent.removeContent(source);
        Element source2 = source.getChild(attributeNameI);
        this.convertCommonAttributes(elementCounter++, source2);
        title.setAttribute("", source2.getAttributeValue(""));
        title.setAttribute("", source2.getAttributeValue(""));
        Element showGroup = parent.getChild(strings[165]);
        if (showGroup == null) {
            showGroup = new Element(strings[165]);
            parent.addContent(showGroup);
        }
        showGroup.addContent(title);
    }
    
    /**
     * The step's reference attribute must exist, because its value is read after removal. The
     * button and trigger children are each moved into wrappers at the end of the step.
     */
    private void convertStep(Element source) {
        source.setName(strings[226]);
        Attribute attribute = source.getAttribute(strings[227]);
        source.removeAttribute(attribute);
        wrapElement(source.getChild(strings[115]));
        wrapTransition(source.getChild(attributeNameI), attribute.getValue());
    }
    
    /**
     * The element moves to the end of its parent inside a new wrapper, so its position among
     * siblings changes.
     */
    private void wrapElement(Element source) {
        Element parent = source.getParentElement();
        parent.removeContent(source);
        Element wrapper = new Element(strings[210]);
        this.convertButton(elementCounter++, source);
        source.setAttribute(strings[117], strings[209]);
        source.setAttribute(strings[105], "");
        wrapper.addContent(source);
        parent.addContent(wrapper);
    }
    
    /**
     * Like wrapElement, but the trigger is renamed and tagged with the step's reference before
     * wrapping.
     */
    private void wrapTransition(Element source, String ref) {
        Element parent = source.getParentElement();
        parent.removeContent(source);
        Element wrapper = new Element(strings[120]);
        this.convertCommonAttributes(elementCounter++, source);
        source.setName(strings[140]);
        source.setAttribute(strings[117], strings[142]);
        source.setAttribute(strings[141], ref);
        wrapper.addContent(source);
        parent.addContent(wrapper);
    }
    
    /**
     * Each setTextMode call replaces the previous mode, so only TRIM_FULL_WHITE is in effect when
     * writing. The XML declaration is left out.
     */
    protected void writeDocument(File output, Document source) throws Exception {
        OutputStream stream = new BufferedOutputStream(new FileOutputStream(output));
        XMLOutputter writer = new XMLOutputter(Format.getRawFormat().setIndent(strings[253]).setEncoding(strings[252]));
        writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.NORMALIZE));
        writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.TRIM));
        writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));
        writer.setFormat(writer.getFormat().setOmitDeclaration(true));
        writer.output(source, stream);
        stream.close();
    }
    
    /**
     * Extracts the files inside each encrypted nested ZIP entry into the work images folder,
     * skipping the four document and listing entries. A first pass counts the entries for
     * progress. Only inner files whose name is a known resource path are written, under the
     * resource's target name. A failed copy, or a target file missing at the end, marks the
     * resource as included, and the image converters then treat it as not available.
     */
    protected boolean convertEntries(int progressStart, int progressEnd) throws Exception {
        
        log.info(strings[250]);
        
        File imageDir = new File(this.workDir, strings[168]);
        imageDir.mkdirs();
        
        int entryCount = 0;
        int entryTotal = 0;
        // Both loops apply the same filter, so when entryTotal is zero the second loop has no
        // entry to divide by.
        for (Enumeration entries = this.zipFile.entries(); entries.hasMoreElements() && !DEBUG; ) {
            String entryName = ((ZipEntry)entries.nextElement()).getName();
            if (entryName.equals(strings[109])) continue;
            if (entryName.equals(strings[152])) continue;
            if (entryName.equals(strings[143])) continue;
            if (entryName.equals(strings[145]) && ! DEBUG) continue;
            entryTotal++;
        }
        
        entryCount = 0;
        for (Enumeration entries = this.zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry sourceEntry = (ZipEntry)entries.nextElement();
            String entryName = sourceEntry.getName();
            if (entryName.equals(strings[109])) continue;
            if (entryName.equals(strings[152])) continue;
            if (entryName.equals(strings[143])) continue;
            if (entryName.equals(strings[145]) && ! DEBUG) continue;
            
            entryCount++;
            log.info(strings[249] + entryName);
            
            InputStream inputStream = null; 
            ZipInputStream zipInputStream = null;

            try { 
                inputStream = this.zipFile.getInputStream(sourceEntry);
                inputStream = entryDecoder.createDecryptStream(inputStream);
                zipInputStream = new ZipInputStream(inputStream);
    
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                while (zipEntry != null) {
                    
                    String zipName = zipEntry.getName();
                    FileRecord fileEntry = this.findResourceByName(zipName);
                    if (fileEntry != null) {
                        log.info(strings[248] + zipName + strings[157] + fileEntry.getTarget());
        
                        File outputFile = null;
                        try { 
                            outputFile = new File(imageDir, fileEntry.getTarget());
                            if (fileEntry != null) {
                                FileUtils.copyStreamToFile(zipInputStream, outputFile);
                            }
                            // Extracted images are compared by checksum with resources handled
                            // earlier, and then pixel by pixel. Example: if B has the same pixels
                            // as A, B's file is deleted and B's record points at A's target. The
                            // checksum is stored on the record only after the search, so a record
                            // is never compared with itself.
                            if (ResourceDocumentType.INSTANCE.acceptsFile(outputFile)) { // image files to be compared
                                BufferedImage image = ImageUtils.readImage(outputFile);
                                long rawSize = ImageUtils.checksum(image);
                                for (Iterator iterator = resourceEntries.iterator(); iterator.hasNext(); ) {
                                    FileRecord currentEntry = (FileRecord)iterator.next();
                                    
                                    //
                                    // skip entries without a checksum or with a different one
                                    //
                                    if (currentEntry.getLastModified() == null) continue;
                                    if (rawSize != currentEntry.getLastModified()) continue;
    
                                    BufferedImage sourceImage = image;
                                    BufferedImage recordImage = ImageUtils.readImage(new File(imageDir, currentEntry.getTarget()));
                                    if (ImageUtils.imagesEqual(sourceImage, recordImage)) {
                                        outputFile.delete();
                                        fileEntry.setTarget(currentEntry.getTarget());
                                        break;
                                    }
                                }
                                fileEntry.setLastModified(rawSize);
                            }
                            
                        } catch (Exception exc) {
                            fileEntry.setIncluded(true);
                            log.error(strings[251] + zipName + strings[157] + fileEntry.getTarget(), exc);
                            outputFile.delete();
                        }
                    }
                    zipEntry = zipInputStream.getNextEntry();
                    if (DEBUG) break;
                }
            } finally {
                StreamUtils.closeQuietly(zipInputStream);
            }
            
            if (!reportFraction(progressStart, progressEnd, (float)entryCount/entryTotal)) return false;
            
            if (DEBUG) break;    
        }
            
        for (Iterator iterator = resourceEntries.iterator(); iterator.hasNext(); ) {
            FileRecord fileEntry = (FileRecord)iterator.next();
            File file = new File(imageDir, fileEntry.getTarget());
            boolean exists = file.exists();
            if (!exists) fileEntry.setIncluded(true);
            if (DEBUG) break;  
        }
        return true;
    }
    
    protected void cleanup() throws Exception {
    }
    
    //
    // common tools
    //
    
    protected boolean reportProgress(int percent) {
        // Returns false once the task reports a pause. Every caller treats that as a signal to
        // stop.
        if (this.progressMonitor != null) {
            this.progressMonitor.setProgress(percent);
            if (this.progressMonitor.isPaused()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a ratio onto the given span and truncates. Example: 5 to 18 at 0.5 gives 5 + 6.5 =
     * 11.5, reported as 11.
     */
    protected boolean reportFraction(int start, int finish, float ratio) {
        if (this.progressMonitor != null) {
            this.progressMonitor.setProgress((int)(start + (finish - start)*ratio)); 
            if (this.progressMonitor.isPaused()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both a missing attribute and a value that does not parse as an integer give the default.
     */
    protected static int getIntAttribute(Element element, String name, int defaultValue) {
        String valueAsString = element.getAttributeValue(name);
        if (valueAsString == null) {
            return defaultValue;
        }
        int result = defaultValue;
        try {
            result = Integer.parseInt(valueAsString);
        } catch (Exception exc) {
        }
        return result;
    }
    
    /**
     * Only strings with the expected prefix are parsed. The x value runs from after the first
     * parenthesis to the first comma, or to a space when there is no comma, and the y value runs
     * to the closing parenthesis. Both are truncated. Example: "(12.7, 30.9)" after the prefix
     * gives 12 and 30. Without a separator the result stays at 0 and 0.
     */
    protected Point parsePoint(String pointString) {
        Point result = new Point(0, 0);
        if (pointString != null && pointString.startsWith(strings[113])) {
            int first = pointString.indexOf('(') + 1;
            int last = pointString.indexOf(',', first);
            if (last == -1) {
                last = pointString.indexOf(' ', first);
            }
            if (last != -1) {
                double x = Double.parseDouble(pointString.substring(first, last));
                first = last + 1;
                last = pointString.indexOf(')', first);
                double y = Double.parseDouble(pointString.substring(first, last));
                result.x = (int)x;
                result.y = (int)y;
            }
        }
        return result;
    }

    /**
     * Looks in three places in a fixed order: the bundle namespace, then no namespace, then the
     * file namespace. The first match wins.
     */
    private Attribute getFileAttribute(Element element) {
        Attribute fileAttribute = element.getAttribute(strings[127], Bundle.namespace);
        if (fileAttribute == null) {
            fileAttribute = element.getAttribute(strings[127]);
        }
        if (fileAttribute == null) {
            fileAttribute = element.getAttribute(strings[127], Bundle.fileNamespace);
        }
        return fileAttribute;
    }
    
    /**
     * Does nothing when the attribute is absent. It is detached before being attached, for the
     * same single-parent rule of JDOM.
     */
    protected void moveAttribute(Element source, Element target, String name) {
        Attribute attribute = source.getAttribute(name);
        if (attribute != null) {
            source.removeAttribute(attribute);
            target.setAttribute(attribute);
        }
    }

    /**
     * Linear search that returns the first record whose path equals the name, or null.
     */
    private FileRecord findResourceByName(String path) {
        FileRecord result = null;
        for (Iterator iterator = resourceEntries.iterator(); iterator.hasNext() && !DEBUG; ) {
            FileRecord entry = (FileRecord)iterator.next();
            if (entry.getPath().equals(path)) {
                result = entry;
                break;
            }
        }
        return result;
    }
    
    /**
     * Same search by target file name. Targets can change in convertEntries, so results depend on
     * the lookup happening after extraction.
     */
    private FileRecord findResourceByFile(String fileName) {
        FileRecord result = null;
        for (Iterator iterator = resourceEntries.iterator(); iterator.hasNext() && !DEBUG; ) {
            FileRecord entry = (FileRecord)iterator.next();
            if (entry.getTarget().equals(fileName)) {
                result = entry;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first recorded sequence whose name equals the given id, or null. A null id
     * matches nothing, because equals is called on the stored name.
     */
    private TagInfo findSequenceById(String id) {
        TagInfo result = null;
        for (Iterator iterator = sequenceEntries.iterator(); iterator.hasNext() && !DEBUG; ) {
            TagInfo entry = (TagInfo)iterator.next();
            if (entry.getName().equals(id)) {
                result = entry;
                break;
            }
        }
        return result;
    }
    
    /**
     * XORs every character with a five-entry key, cycling by position. The result is interned, so
     * equal decoded strings share one instance.
     */
    private static String decodeString(char[] chars) {
        for (int i1 = 0, i2 = chars.length; i1 < i2; i1++) {
            chars[i1]^= new int[] {0x68, 0x2c, 0xe, 0x63, 0x11}[i1%5];
        }
        return new String(chars).intern(); 
    }

    private static char[] decodeChars(String source) {
        char[] result = source.toCharArray();
        // Only a one-character input gets an extra XOR. Longer inputs pass through unchanged.
        if (result.length == 1) {
            result[0]^= 0x11;
        }
        return result;
    }

}
