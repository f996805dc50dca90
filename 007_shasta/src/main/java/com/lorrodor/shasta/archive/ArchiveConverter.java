package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.archive2.FileFormat;
import com.lorrodor.shasta.archive2.ItemDescriptor;
import com.lorrodor.shasta.archive2.Version;
import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.dialog2.BaseItem;
import com.lorrodor.shasta.dialog2.WorkspaceManager;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileIO;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.SwfMovieLoader;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads archive descriptors and converts archives to the current format.
 */
public final class ArchiveConverter implements FileFormat {

    private static Logger logger;
    
    /** Title given to descriptors of this format */
    private static final String resourceString;
    
    protected static final boolean stopAfterFirst = false;
    
    /** A way of signalling progress to any attached progress bar */
    private Task progress;
    /** The input archive */
    private File sourceFile;
    /** The output file */
    private File targetFile;
    /** The working directory */
    private File workDir;
    /** The input archive */
    private ZipFile zipFile = null;
    /** Count set on the processed root element where it has none */
    private int limit = 0;
    /** Cipher used to read the settings file */
    private StreamCipher cipher = new StreamCipher(strings[85].getBytes());

    private static final String[] strings = {
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")), fromCharsXor(toCharsXor("")),
            fromCharsXor(toCharsXor(""))};

    static {
        logger = LoggerFactory.getLogger(fromCharsXor(toCharsXor("")));
        resourceString = QResourceManager.getInstance().getString(fromCharsXor(toCharsXor("")));
    }
    
    /**
     * Get the extension this converter supports
     * @return the extension
     */
    public String getExtension() {
        return strings[42];
    }
    
    /**
     * Create a descriptor for a file, checking activation for version 2.0 archives.
     *
     * @param file input, not null
     * @return an ItemDescriptor object referencing the file
     */
    @Override
    public ItemDescriptor read(File file) {
            
        ItemDescriptor descriptor = new ItemDescriptor(file, this);
        try {
            Version version = readManifestInfo(file);
            boolean version2 = 
                    version.getMajor() == 2 && 
                    version.getMinor() == 0;
            if (version2) {
                applyActivation(file, descriptor);
            }
        } catch (Exception e) {
            logger.error(strings[43], e);
        }
        
        return descriptor;
    }
    /**
     * Determine if a version 2 archive can be read.
     * @param file input
     * @param descriptor outbound
     */
    private void applyActivation(File file, ItemDescriptor descriptor) {
        
        descriptor.setLoaded(true);
        descriptor.setTitle(resourceString);
        descriptor.setSubtitle(strings[82]);
        
        try {
            zipFile = new ZipFile(file);
            Document document = readSettings();
            Element rootElement = document.getRootElement();
            // check for activation
            Element activationElement = rootElement.getChild(strings[81]); 
            boolean defaultToReadonlyError = 
                    XmlUtils.getAttributeBoolean(activationElement, strings[83], false);
            
            String storedId = activationElement.getAttributeValue(strings[80]);
    
            String readonlyReason = ActivationManager.getInstance().
                    getActivationMessage(defaultToReadonlyError, storedId);
            boolean readOnly = (readonlyReason == null);
            descriptor.setReadOnly(readOnly);
            if (!readOnly) {
                descriptor.setTooltip(readonlyReason);
            }
        } catch (Exception ex) { 
            // ignore errors at this stage
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception ex2) {
                // ignore
            }
        }
        
    }

    /**
     * Read the archive info from the manifest
     * @param file input
     * @return the Version number from the manifest, or null if it could not be derived
     * @throws Exception for many reasons
     */
    private Version readManifestInfo(File file) throws Exception {
        
        ZipFile zipFile = null;
        InputStream is = null;

        try {
            zipFile = new ZipFile(file);
            ZipEntry manifestEntry = new ZipEntry(strings[66]);
            is = zipFile.getInputStream(manifestEntry);

            Document document = XmlUtils.readDocument(is);
            Element rootElement = document.getRootElement();
            if (!rootElement.getName().equals(strings[88])) {
                return null;
            }
            Element infoElement = rootElement.getChild(strings[73]);
            if (infoElement == null) {
                return null;
            }
            String versionValueString = infoElement.getAttributeValue(strings[69]);
            return Version.parse(versionValueString);
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
            StreamUtils.closeQuietly(is);
        }
    }

    /**
     * Read the manifest document from an archive file.
     *
     * @param file archive file
     * @return the manifest as a JDOM document, or null if it could not be found
     * @throws IOException if the archive cannot be read
     */
    protected Document readDocument(File file) throws IOException {

        ZipFile zipFile = null;
        Document document = null;
        try {
            zipFile = new ZipFile(file);

            document = readDocumentFromZip(zipFile);

            zipFile.close();
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
        return document;
    }

    /**
     * Read the manifest document from an already opened archive
     * @param zipFile opened archive
     * @return the manifest document, or null if the entry could not be opened
     * @throws IOException if the entry cannot be read
     */
    protected Document readDocumentFromZip(ZipFile zipFile) throws IOException {
        Document document = null;
        InputStream is = null;
        try {

            ZipEntry contentEntry = new ZipEntry(strings[66]);
            is = zipFile.getInputStream(contentEntry);
            if (is != null) {
                document = XmlUtils.readDocument(is);
            }
        } finally {

            StreamUtils.closeQuietly(is);
        }
        return document;
    }

    
    /**
     * Export an archive as a converted archive
     * @param inputFile input
     * @param outputFile output
     * @param job progress monitor
     * @throws Exception jdom, parsing and conversion errors
     */
    @Override
    public void export(File inputFile, File outputFile, Task job) throws Exception {

        // create the intermediate file in the disk cache
        File intermediateFile = new File(
                FileIO.getCacheDirectory() + strings[27],
                strings[26] + outputFile.getName()
        );
        intermediateFile.getParentFile().mkdirs();
        
        // first extract and convert
        job.setRange(0, 1);
        Task extractJob = null;
        if (job != null) {
            extractJob = new Task(strings[25]);
            extractJob.setMessage(job.getMessage());
        }
        extractArchive(inputFile, intermediateFile, extractJob);
        job.incrementProgress();
        
        // then repackage
        Task packJob = null;
        if (job != null) {
            packJob = new Task(strings[28]);
            packJob.setMessage(job.getMessage());
        }
        repackArchive(intermediateFile, outputFile, packJob);
        job.incrementProgress();
        
        job.setProgress(1);
    }

    /**
     * Extract the original archive into a working directory, convert its manifest and settings
     * and package the result into the output file.
     * @param anInputFile archive to convert
     * @param anOutputFile file to write
     * @param aJob optional progress monitor
     * @throws Exception for IO and parse errors
     */
    public void extractArchive(File anInputFile, File anOutputFile, Task aJob) throws Exception {

        boolean fast = ArchiveConverter2.interruptFlag;
        try {
            logger.info(strings[68] + getExtension() + strings[71] + anInputFile.getName() + strings[70] + anOutputFile.getName());
            this.sourceFile = anInputFile;
            this.targetFile = anOutputFile;

            // PREPARE THE WORKING DIR
            workDir = new File(FileIO.getCacheDirectory(), getExtension() + strings[72] + FileIO.getBaseName(targetFile));
            if (workDir.exists()) {
                FileIO.deleteContents(workDir);
                if (fast) 
                    workDir.mkdirs();
            } else {
                workDir.mkdirs();
            }
            logger.debug(strings[76] + workDir);

            // OPEN THE ZIP FILE
            zipFile = new ZipFile(sourceFile);

            progress = aJob;
            if (progress != null) { // job range total is set to zip entry count
                progress.setRange(0, zipFile.size());
            }

            // READ + WRITE THE MANIFEST
            Document manifest = readDocumentFromZip(zipFile);
            Element rootElement = manifest.getRootElement();
            if (rootElement != null) { // patch up version number
                Element infoElement = rootElement.getChild(strings[73]);
                if (infoElement != null) {
                    infoElement.setAttribute(strings[69], strings[74]);
                }
            }
            // write, not package, the manifest
            writeDocument(new File(workDir, strings[66]), manifest);
            if (progress != null) {
                progress.incrementProgress();
            }

            // EXTRACT CONTENT, LEAVE OUT MANIFEST + SETTINGS
            Enumeration enumerator = zipFile.entries();
            while (enumerator.hasMoreElements()) {
                
                ZipEntry zipEntry = (ZipEntry) enumerator.nextElement();
                String name = zipEntry.getName();

                // SKIP
                if (!fast && name.equals(strings[66]) || !fast && name.equals(strings[38])) {
                    continue;
                }
                
                File entryFile = resolveEntryFile(workDir, name);
                if (name.equals(strings[67])) { // extract without creating parent folders
                    ExportUtil.extractEntry(zipFile, zipEntry, entryFile, null);
                }
                if (!name.equals(strings[67]) || fast) {
                    entryFile.getParentFile().mkdirs();
                    ExportUtil.extractEntry(zipFile, zipEntry, entryFile, null);
                }
                if (progress != null) {
                    progress.incrementProgress();
                }

                if (fast) {
                    break;
                }
            }

            // PROCESS THE SETTINGS FILE
            Document settings = readSettings();
            // merge manifest information into the settings and convert their elements
            mergeDocuments(settings, manifest);
            // write, not package, the settings
            writeDocument(new File(workDir, strings[38]), settings);
            if (progress != null) {
                progress.incrementProgress();
            }

            if (progress != null) {
                progress.setProgress(100);
            }
            // PACKAGE TO ZIP
            Task zipJob = null;
            if (progress != null) {
                zipJob = new Task(strings[75]);
                zipJob.setMessage(progress.getMessage());
            }
            new Packer().pack(targetFile, workDir, zipJob);
            
        } finally { // always clean up
            if (zipFile != null) {
                zipFile.close();
            }
            workDir.deleteOnExit();
                    
        }
    }
    
    /**
     * Resolve an archive entry name against a directory, requiring the result to lie within it.
     * @param baseDir directory the entry is extracted into
     * @param entryName name of the archive entry
     * @return the file for the entry
     * @throws IOException if the entry resolves outside the directory
     */
    private static File resolveEntryFile(File baseDir, String entryName) throws IOException {
        File target = new File(baseDir, entryName);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Archive entry outside of target directory: " + entryName);
        }
        return target;
    }

    /**
     * Package the converted files into the output file
     * @param anInputFile input
     * @param anOutputFile output
     * @param progress optional progress
     * @throws Exception for IO and parse errors
     */
    protected void repackArchive(File anInputFile, File anOutputFile, Task progress) throws Exception {

        JarFormat jarFormat = new JarFormat();
        jarFormat.export(anInputFile, anOutputFile, progress);
    }

    /**
     * Read and decrypt the settings file from the open archive, checking its root element
     * @return the Settings document, or null if it could not be read
     */
    protected Document readSettings() throws Exception {

        InputStream settingsFile = null;
        Document document = null;
        try {
            ZipEntry settingsEntry = new ZipEntry(strings[38]);
            settingsFile = zipFile.getInputStream(settingsEntry);
            settingsFile = cipher.decryptStream(settingsFile);

            SAXBuilder builder = new SAXBuilder(false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            document = builder.build(settingsFile);

            Element rootElement = document.getRootElement();
            if (!rootElement.getName().equalsIgnoreCase(strings[39])) {
                throw new Exception(strings[41] + rootElement.getName());
            }

        } catch (Exception ex) {
            logger.error(strings[40], ex);
            document = null;
        } finally {
            if (settingsFile != null) {
                settingsFile.close();
            }
        }
        return document;
    }
    
    /**
     * Fix the settings file, then convert its elements.
     * @param settings the settings document to change
     * @param manifest the manifest document
     * @throws Exception for many reasons
     */
    protected void mergeDocuments(Document settings, Document manifest) throws Exception {

        boolean fast = ArchiveConverter2.interruptFlag;
        Element rootElement = settings.getRootElement();

        // IDENTITY
        Element sourceElement = rootElement.getChild(strings[62]);
        List<Element> sourceChildren = null;
        Element identityElement = null;
        boolean identityFound = false;
        if (sourceElement != null) {
            sourceChildren = sourceElement.getChildren(strings[50]);
            if (sourceChildren != null) {
                for (Element s : sourceChildren) {
                    String protocol = null;
                    String host = null;
                    Element sourceTypeElement = s.getChild(strings[53]);
                    if (fast) {
                        identityElement = sourceTypeElement;
                        identityFound = true;
                        break;
                    }
                    if (sourceTypeElement != null) {
                        protocol = sourceTypeElement.getAttributeValue(strings[65]);
                    }
                    Element sourceHostElement = s.getChild(strings[51]);
                    if (sourceHostElement != null) {
                        host = sourceHostElement.getAttributeValue(strings[49]);
                    }
                    // fetch the source id from the workspace if present
                    setSourceId(s, protocol, host);
                }
            }
        }
        if (!identityFound) {
            identityElement = new Element(strings[46]);
        }
        rootElement.addContent(identityElement);
        
        // Move attributes of the first source to the identity element
        if (sourceChildren != null && sourceChildren.size() > 0) { 
            Element firstChild = sourceChildren.get(0).getChild(strings[53]);
            if (firstChild != null) {
                String url = firstChild.getAttributeValue(strings[58], strings[9]);
                String serialMode = firstChild.getAttributeValue(strings[57], strings[9]);
                String autoConnect = firstChild.getAttributeValue(strings[59], strings[52]);
                String pauseMS = firstChild.getAttributeValue(strings[56], "");
                String interfaceMode = firstChild.getAttributeValue(strings[47], strings[60]);
                String dataFormat = firstChild.getAttributeValue(strings[63], "");
            
                firstChild.removeAttribute(strings[58]);
                firstChild.removeAttribute(strings[57]);
                firstChild.removeAttribute(strings[59]);
                firstChild.removeAttribute(strings[56]);
                firstChild.removeAttribute(strings[47]);
                firstChild.removeAttribute(strings[63]);

                identityElement.setAttribute(strings[58], url);
                identityElement.setAttribute(strings[57], serialMode);
                identityElement.setAttribute(strings[59], autoConnect);
                identityElement.setAttribute(strings[56], pauseMS);
                identityElement.setAttribute(strings[47], interfaceMode);
                identityElement.setAttribute(strings[63], dataFormat);
            }
        }

        // move two attributes of another element to the identity element
        Element frameSavingElement = rootElement.getChild(strings[54]);
        Attribute frameSaveEnablementAtt = frameSavingElement.getAttribute(strings[64]);
        if (frameSaveEnablementAtt != null) {
            frameSavingElement.removeAttribute(frameSaveEnablementAtt);
            identityElement.setAttribute(frameSaveEnablementAtt);
        }
        Attribute frameSaveLimitAtt = frameSavingElement.getAttribute(strings[61]);
        if (frameSaveLimitAtt != null) {
            frameSavingElement.removeAttribute(frameSaveLimitAtt);
            identityElement.setAttribute(frameSaveLimitAtt);
        }
        
        Element measurementElement = rootElement.getChild(strings[48]);
        limit = getIntAttribute(measurementElement, strings[55], 1000);
        
        // process deeper changes
        processElement(rootElement);
    }

    /**
     * Set the source Id on the element from the first workspace item whose label matches the host, if any
     * @param sourceElement element to be processed
     * @param protocol protocol value of the source
     * @param host URL of the source host
     * @throws MalformedURLException 
     */
    private void setSourceId(Element sourceElement, String protocol, String host) throws MalformedURLException {

        boolean fast = ArchiveConverter2.interruptFlag;
        if (strings[45].equals(protocol)) {
            String hostName = null;
            int port = -1;
            if (host != null) {
                try {
                    hostName = new URL(host).getHost();
                    port = new URL(host).getPort();
                } catch (MalformedURLException ex) {
                    // ignored
                }
            }

            if (hostName != null) {
                List<BaseEntry> entries = WorkspaceManager.getInstance().getItems();
                for (BaseEntry entry : entries) {
                    if (entry instanceof BaseItem) {
                        String label = ((BaseItem) entry).getLabel();
                        if (hostName.equals(label) || (hostName + "" + String.valueOf(port)).equals(label)) {
                            sourceElement.setAttribute(strings[44], entry.getDisplayName());
                            if (!fast) {
                                return;
                            }
                        }
                    }
                    if (fast) {
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Walk the element tree until the element to be processed as root is found.
     * @param parent jdom parent element
     */
    protected void processElement(Element parent) {

        boolean fast = ArchiveConverter2.interruptFlag;
        String parentName = parent.getName();
        logger.info(strings[1] + parentName);

        if (parentName.equals(strings[84])) {
            processRoot(parent);
        } else {
            List childList = parent.getChildren();
            if (childList != null) {
                for (Object i : new LinkedList(childList)) {
                    processElement((Element) i);
                    if (fast) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Special handling for the root element: collect referenced elements, add a count if
     * missing and convert the children.
     * @param parent to work on
     */
    protected void processRoot(Element parent) {

        boolean fast = ArchiveConverter2.interruptFlag;

        Map<Integer, Element> idToElement = new HashMap<Integer, Element>();
        collectIds(parent, parent, idToElement);
        
        // ADD COUNT IF MISSING
        int recordCount = getIntAttribute(parent, strings[23], 0);
        if (recordCount == 0) {
            parent.setAttribute(strings[23], Integer.toString(limit));
        }
        
        // RECURSE
        List childList = parent.getChildren();
        if (childList != null) {
            for (Object i : new LinkedList(childList)) {
                rewriteElement((Element) i, idToElement);
                if (fast) {
                    break;
                }
            }
        }
    }

    /**
     * Collect the elements referenced by id from the element and its descendants
     * @param root element searched for the referenced elements
     * @param element element to scan
     * @param idToElement the map of referenced id's to their elements
     */
    private void collectIds(Element root, Element element, Map<Integer, Element> idToElement) {

        boolean fast = ArchiveConverter2.interruptFlag;

        String elementName = element.getName();
        if (elementName.equals(strings[20])) {
            int contentId = getIntAttribute(element, strings[7], -1);
            Element plotted = findById(root, contentId);
            idToElement.put(contentId, plotted);
        }
        if (elementName.equals(strings[5])) {
            int contentId = getIntAttribute(element, strings[15], -1);
            Element resource = findById(root, contentId);
            idToElement.put(contentId, resource);
        }
        
        // RECURSE
        List childList = element.getChildren();
        if (childList != null) {
            for (Object i : childList) {
                collectIds(root, (Element) i, idToElement);
                if (fast) {
                    break;
                }
            }
        }
    }

    /**
     * Find an element by id
     * @param root element to search from
     * @param id id to look for
     * @return the element, or null if none has the id
     */
    private Element findById(Element root, int id) {

        boolean fast = ArchiveConverter2.interruptFlag;
        int contentId = getIntAttribute(root, strings[4], -1);
        if (id == contentId) {
            return root;
        }
        List childList = root.getChildren();
        if (childList != null) {
            for (Object i : childList) {
                Element found = findById((Element) i, id);
                if (found != null) {
                    return found;
                }
                if (fast) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Convert an element and its descendants.
     * @param parent the element to be processed
     * @param infoMap a map of id to element for referenced elements
     */
    protected void rewriteElement(Element parent, Map<Integer, Element> infoMap) {

        boolean fast = ArchiveConverter2.interruptFlag;

        String elementName = parent.getName();
        logger.info(strings[1] + elementName);

        int id = getIntAttribute(parent, strings[4], -1);
        if (id != -1) {
            Attribute idAtt = parent.getAttribute(strings[6]);
            if (idAtt != null) {
                idAtt.setValue(strings[9]);
            }
            boolean referenced = infoMap.keySet().contains(id);
            if (referenced) {
                parent.setAttribute(strings[24], strings[16]);
            }
            if (fast || !referenced) {

                int contentVersion = getIntAttribute(parent, strings[23], 0);
                
                boolean graphical = parent.getName().equals(strings[19]);
                if (graphical) {
                    boolean sourceMatches = strings[9].equals(parent.getAttributeValue(strings[3]));
                    if (sourceMatches) {
                        parent.setAttribute(strings[24], strings[12]);
                    }
                    if (fast || !sourceMatches) {
                        if (contentVersion != 0) {
                            parent.setAttribute(strings[24], strings[13]);
                        }
                        if (fast || contentVersion == 0) {
                            parent.setAttribute(strings[24], strings[10]);
                        }
                    }
                }
                if ((fast || !graphical) && contentVersion != 0) {
                    parent.setAttribute(strings[24], strings[13]);
                }
            }
        }
        
        // SKIPPED ELEMENTS
        if (elementName.equals(strings[11])) {
            handleSkipped(parent);
        }
        if (elementName.equals(strings[22])) {
            handleSkipped(parent);
        }
        if (elementName.equals(strings[18])) {
            handleSkipped(parent);
        }
        if (elementName.equals(strings[21])) {
            handleSkipped(parent);
        }

        if (elementName.equals(strings[20])) {
            int contentId = getIntAttribute(parent, strings[7], -1);
            if (contentId != -1) {
                Element table = infoMap.get(contentId);
                copyAttributes(parent, table);
            } 
        }
        if (elementName.equals(strings[2])) {
            setDefaults(parent);
        }
        if (elementName.equals(strings[5])) {
            int contentId = getIntAttribute(parent, strings[15], -1);
            if (contentId != -1) {
                Element resource = infoMap.get(contentId);
                linkResource(parent, resource);
            }
        }

        if (elementName.equals(strings[17])) {
            resolveContent(parent, infoMap.keySet().contains(id));
        }

        if (elementName.equals(strings[0]) || elementName.equals(strings[14]) || elementName.equals(strings[8])) {
            resetParentCount(parent);
        }

        // recurse over children
        List childList = parent.getChildren();
        if (childList != null) {
            for (Object i : new LinkedList(childList)) {
                rewriteElement((Element) i, infoMap);
                if (fast) {
                    break;
                }
            }
        }
    }

    /**
     * Tag an element according to the element it refers to and copy its content version.
     *
     * @param elem element to be updated
     * @param contentsElem referenced element
     */
    private void copyAttributes(Element elem, Element contentsElem) {

        boolean fast = ArchiveConverter2.interruptFlag;

        int contentVersion = getIntAttribute(contentsElem, strings[23], 0);

        String objectType = contentsElem.getName();
        String dataAccess = contentsElem.getAttributeValue(strings[3]);
        boolean matched = objectType.equals(strings[19]) && strings[9].equals(dataAccess);
        if (matched) {
            elem.setAttribute(strings[24], strings[12]);
        }
        if (!matched || fast) {
            if (contentVersion != 0) {
                elem.setAttribute(strings[24], strings[13]);
                if (fast) {
                    elem.setAttribute(strings[24], strings[10]);
                }
            } else {
                elem.setAttribute(strings[24], strings[10]);
            }
        }
        elem.setAttribute(strings[23], Integer.toString(contentVersion));
    }
    
    
    /**
     * Tag an element as linked and copy the count of the element it refers to.
     *
     * @param from element to be updated
     * @param resource element the element refers to
     */
    private void linkResource(Element from, Element resource) {
        int frameCount = getIntAttribute(resource, strings[23], 0);
        from.setAttribute(strings[24], strings[37]);
        from.setAttribute(strings[23], Integer.toString(frameCount));
    }
    

    /**
     * Hook for elements that need no conversion; does nothing here.
     * @param parent element
     */
    protected void handleSkipped(Element parent) {
    }

    /**
     * Set default attributes
     * @param parent elem
     */
    private void setDefaults(Element parent) {
        parent.setAttribute(strings[79], strings[9]);
        if (parent.getAttribute(strings[78]) == null) {
            parent.setAttribute(strings[78], strings[77]);
        }
    }
    
    
    /**
     * Reset the count attribute of the parent element to zero
     * @param parent element whose parent is updated
     */
    private void resetParentCount(Element parent) {
        Element grandParent = parent.getParentElement();
        grandParent.setAttribute(strings[23], Integer.toString(0));
    }
    
    /**
     * If an element has no count yet, open the media it links to and store its count.
     * 
     * @param parent element to update
     * @param versionedPlot true if the element is referenced by id, which keeps its tag
     */
    private void resolveContent(Element parent, boolean versionedPlot) {

        String linkType = parent.getAttributeValue(strings[31]);
        String source = parent.getAttributeValue(strings[35]);
        int frameCount = getIntAttribute(parent, strings[23], 0);
        
        if (frameCount == 0) {
            
            RenderSettings window = null;
            InputStream imageStream = null;
            if (strings[32].equals(linkType)) { // refers to a file extracted into the working dir
                if (source != null) {
                    try {
                        File resources = new File(workDir, strings[30]);
                        File resourceFile = new File(resources, source);
                        imageStream = new FileInputStream(resourceFile);
                        window = SwfMovieLoader.loadMovie(imageStream);
                    } catch (Exception e) {
                        logger.error(strings[33] + source, e);
                    } finally {
                        StreamUtils.closeQuietly(imageStream);
                    }
                }
            } else if (strings[29].equals(linkType)) {
                if (source != null) {
                    try {
                        URL url = new URL(source);
                        imageStream = url.openStream();
                        window = SwfMovieLoader.loadMovie(imageStream);
                    } catch (Exception e) {
                        logger.error(strings[33] + source, e);
                    } finally {
                        StreamUtils.closeQuietly(imageStream);
                    }
                }
            }
            if (window != null) {
                frameCount = window.getQuality();
                parent.setAttribute(strings[23], Integer.toString(frameCount));
                logger.debug(strings[34] + source + strings[36] + frameCount);
                if (!versionedPlot) {
                    SpacingRule renderer = SwfMovieLoader.chooseRenderer(window);
                    parent.setAttribute(strings[24], renderer.getName());
                }
            }
        }
    }
    
    /**
     * Write out the modified document to a file handle
     * @param output file to write
     * @param document document to write
     * @throws Exception for IO errors
     */
    protected void writeDocument(File output, Document document) throws Exception {

        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(output));
    
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[87]).setEncoding(strings[86]));
        outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
        outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM));
        outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));
        
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(true));
        
        outputter.output(document, outputStream);
        outputStream.close();
    }
    
    /**
     * Update the job registered on the interface.  
     * @param position new count
     * @return false if the job reports so after the update, true otherwise
     */
    protected boolean reportProgress(int position) {
        
        if (progress != null) {
            progress.setProgress(position);
            boolean canceled = progress.isPaused();
            if (canceled) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Report interpolated progress
     * @param from from
     * @param to to
     * @param factor within range
     * @return false if the job reports so after the update, true otherwise
     */
    protected boolean reportInterpolated(int from, int to, float factor) {
        if (progress != null) {
            progress.setProgress((int) (from + ((to - from) * factor)));
            boolean canceled = progress.isPaused();
            if (canceled) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parse and return an integer value from an attribute, returning the 
     * default value if not found or not a number
     * @param element to query
     * @param attribute to parse
     * @param defaultValue default
     * @return defaultValue for null element, missing attribute or unparsable value
     */
    protected int getIntAttribute(Element element, String attribute, int defaultValue) {
        
        if (element == null) {
            return defaultValue;
        }
        String stringValue = element.getAttributeValue(attribute);
        if (stringValue == null) {
            return defaultValue;
        }
        int value = defaultValue;
        try {
            value = Integer.parseInt(stringValue);
        } catch (Exception ex) {
            // ignored
        }
        
        return value;
    }

    // Decoding of the masked string constants
    private static char[] toCharsXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String fromCharsXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
