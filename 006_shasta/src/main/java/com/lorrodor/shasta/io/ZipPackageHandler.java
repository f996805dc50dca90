/*
 * Opens zipped packages that hold a plain XML package document and an encrypted configuration
 * document, reports through getInfo whether a version 2.0 package needs activation, and converts
 * packages into a new archive. convert unpacks into a per-target work directory, where it stamps a
 * new version on the package document, decrypts the configuration with decryptor, reshapes it
 * through mergeDocuments and rewriteElement, extracts the remaining entries, and then packs the
 * directory with ZipCompressor. readConfig reads from the shared zipFile field, so applyActivation
 * and convert open that field before calling it. Element and attribute names are looked up in the
 * strings table built by the static initializer, which also creates the logger and display name.
 * Progress goes to the optional Task held in progressMonitor.
 */
package com.lorrodor.shasta.io;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.FileInfo;
import com.lorrodor.shasta.document.FileFormat;
import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.model.PresetTransition;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.OptionItem;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.view.RecentFileList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads zipped packages, reports their activation state and converts
 * them into the current format.
 */
public class ZipPackageHandler implements FileFormat {

    /**
     * Assigned at the end of the static initializer, after the strings table is filled, so it is
     * ready before any instance method can log.
     */
    private static Logger logger;

    /**
     * Looked up once through QResourceManager during class initialization, and shown as the
     * FileInfo name by applyActivation.
     */
    private static final String displayName;

    protected static final boolean DEBUG_MODE = false;

    /**
     * Set by convert from its Task argument; when it is null, every progress call in this class is
     * skipped and reportProgress and reportProgressFraction return true.
     */
    private Task progressMonitor;
    /**
     * Set by convert. Its work directory and temp-directory name are derived from targetFile, not
     * from this field.
     */
    private File sourceFile;
    private File targetFile;
    /**
     * Per-target scratch directory that convert fills and ZipCompressor packs; it is scheduled for
     * deletion at JVM exit in convert's finally block.
     */
    private File workDir;
    /**
     * Shared archive handle: readConfig reads this field and not a parameter, so applyActivation
     * and convert must assign it before calling readConfig. Both close it when they finish, but
     * the field keeps pointing at the closed ZipFile.
     */
    private ZipFile zipFile = null;

    /**
     * The key bytes come from strings[47] through getBytes() with the platform default charset.
     * This instance initializer runs after the static block, so the strings table is already
     * filled when it is read.
     */
    private CipherStreams decryptor = new CipherStreams(strings[47].getBytes());

    @Override
    public String getName() {
        // This name is also part of the log line and the temp-directory name built in convert.
        return strings[53];
    }

    @Override
    public FileInfo getInfo(File file) {
        // getInfo always returns this FileInfo. Activation details are added only when
        // readManifest finds version 2.0.
        FileInfo info = new FileInfo(file, this);

        try {
            // When readManifest returns null (wrong root element or no manifest child), the
            // getMajor call below throws, and the catch logs it, so the info is returned without
            // activation details.
            Version version = readManifest(file);
            // Both parts must match exactly. For example, 2.0 takes the activation path, while 2.1
            // and 3.0 return the bare FileInfo.
            boolean shastaTwo = version.getMajor() == 2 && version.getMinor() == 0;

            if (shastaTwo) {
                applyActivation(file, info);
            }
        } catch (Exception e) {
            logger.error(strings[52], e);
        }

        return info;
    }

    /**
     * First fills in defaults (loaded, display name, description strings[57]), then lets the
     * activation check override them. An exception from opening the zip, reading the config or
     * querying ActivationManager is swallowed, and the defaults stay in place.
     */
    private void applyActivation(File file, FileInfo info) {
        info.setLoaded(true);
        info.setName(displayName);
        info.setDescription(strings[57]);

        try {
            // Stored in the field rather than a local because readConfig reads zipFile.
            zipFile = new ZipFile(file);

            Document doc = readConfig();
            // If readConfig failed, it returned null, and this call throws into the empty catch
            // below. The same happens when the root has no strings[59] child.
            Element settings = doc.getRootElement().getChild(strings[59]);
            // When the attribute is missing, the value defaults to false.
            boolean needsActivation = XmlValueConverter.getAttributeBoolean(settings, strings[56], false);
            String activationKey = settings.getAttributeValue(strings[58]);
            String message = ActivationManager.getInstance().getActivationMessage(needsActivation, activationKey);
            // ActivationManager signals "no activation needed or already activated" by returning
            // no message. Any non-null message means the package still needs activation.
            boolean activated = message == null;
            // Hidden is true exactly when the package is activated. An unactivated package stays
            // visible, and its description is replaced by the activation message.
            info.setHidden(activated);
            if (!activated) {
                info.setDescription(message);
            }
        } catch (Exception e) {
        } finally {
            // Runs whether or not the activation check succeeded. Exceptions from close are
            // ignored as well.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when the root element is not named strings[62] or has no strings[61] child.
     * Otherwise it returns whatever Version.parse makes of the strings[60] attribute. Errors
     * opening or parsing the archive propagate to the caller.
     */
    private Version readManifest(File file) throws Exception {
        ZipFile zip = null;
        InputStream input = null;

        try {
            zip = new ZipFile(file);
            // ZipFile.getInputStream finds the entry by its name, so a new ZipEntry carrying the
            // right name is enough. If the archive has no such entry, it returns null.
            ZipEntry entry = new ZipEntry(strings[33]);
            input = zip.getInputStream(entry);
            Document document = XmlValueConverter.readDocument(input);
            Element element = document.getRootElement();

            if (!element.getName().equals(strings[62])) {
                return null;
            }

            Element manifest = element.getChild(strings[61]);
            if (manifest == null) {
                return null;
            }

            Version version = Version.parse(manifest.getAttributeValue(strings[60]));
            return version;
        } finally {

            // The archive is closed first, and closing a ZipFile also closes streams it handed
            // out. closeQuietly then deals with the stream, which may already be closed or may be
            // null.
            if (zip != null) {
                zip.close();
            }

            StreamUtils.closeQuietly(input);
        }
    }

    /**
     * Opens the archive only long enough to read the package document. It returns null when the
     * archive lacks the strings[33] entry.
     */
    protected Document openDocument(File sourceFile) throws IOException {

        ZipFile zip = null;
        Document document = null;

        try {
            zip = new ZipFile(sourceFile);
            document = readDocument(zip);
            // Closes on success. The finally block closes again on every path, and a second close
            // of an already closed ZipFile has no effect under the Closeable contract.
            zip.close();

        } finally {
            if (zip != null) {
                zip.close();
            }
        }

        return document;
    }

    /**
     * Reads the strings[33] entry from an archive the caller has already opened and still owns.
     * This method closes only the entry stream, never the ZipFile.
     */
    protected Document readDocument(ZipFile zip) throws IOException {

        Document document = null;
        InputStream input = null;

        try {
            ZipEntry entry = new ZipEntry(strings[33]);
            input = zip.getInputStream(entry);

            // A null stream means the entry does not exist, and then the method returns null
            // instead of throwing.
            if (input != null) {
                document = XmlValueConverter.readDocument(input);
            }
        } finally {
            StreamUtils.closeQuietly(input);
        }

        return document;
    }

    @Override
    public void convert(File sourceFile, File targetFile, Task operation) throws Exception {

        // When XmlZipHelper.verbose is set, the copy loop below stops at its first entry, and
        // several of the rewrite methods take shortened or extra branches.
        boolean keepTempFiles = XmlZipHelper.verbose;

        try {
            logger.info(strings[65] + getName() + strings[69] + sourceFile.getName() + strings[66] + targetFile.getName());

            this.sourceFile = sourceFile;
            this.targetFile = targetFile;

            // The directory name joins getName(), strings[63] and the target's base name, so
            // conversions to different targets use different directories under the temp directory.
            workDir = new File(FileUtils.getTempDirectory(), getName() + strings[63] + FileUtils.getBaseName(this.targetFile));
            // An existing directory is emptied first so that leftovers from an earlier run are not
            // packed into the new archive.
            if (workDir.exists()) {
                FileUtils.deleteContents(workDir);

                if (keepTempFiles) {
                    workDir.mkdirs();
                }
            } else {
                workDir.mkdirs();
            }
            logger.debug(strings[64] + workDir);

            // Assigned to the field, not a local, because readConfig reads zipFile directly.
            zipFile = new ZipFile(this.sourceFile);

            this.progressMonitor = operation;

            if (progressMonitor != null) {
                // The range is the number of archive entries. Each written document and each
                // extracted entry below adds one step.
                progressMonitor.setRange(0, zipFile.size());
            }

            // Read the package document
            Document packageDocument = readDocument(zipFile);

            // Stamp the current version on it and write it out
            Element rootElement = packageDocument.getRootElement();
            if (rootElement != null) {
                Element manifest = rootElement.getChild(strings[61]);

                if (manifest != null) {
                    // Writes the current default version into the same manifest attribute that
                    // readManifest parses, so the converted package no longer reports the old
                    // version.
                    manifest.setAttribute(strings[60], PresetTransition.DEFAULT.getSettings().toString());
                }
            }

            // Written under the same entry name it was read from, so ZipCompressor places it where
            // readDocument and readManifest expect it.
            writeDocument(new File(workDir, strings[33]), packageDocument);

            if (progressMonitor != null) {
                progressMonitor.incrementProgress();
            }

            // Read the encrypted configuration document
            Document configDocument = readConfig();

            mergeDocuments(configDocument, packageDocument);

            writeDocument(new File(workDir, strings[50]), configDocument);

            if (progressMonitor != null) {
                progressMonitor.incrementProgress();
            }

            // Copy the remaining entries over
            Enumeration entries = zipFile.entries();
            // "break copy" leaves the whole block, skipping both the remaining entries and the
            // final setProgress(100).
            copy:
            {
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String fileName = entry.getName();

                    if (keepTempFiles) {
                        break copy;
                    }

                    // Both documents were already written above
                    if (fileName.equals(strings[33]) || fileName.equals(strings[50])) {
                        continue;
                    }

                    File file = new File(workDir, entry.getName());
                    // Skip entries that would end up outside the work directory
                    if (!file.getCanonicalPath().startsWith(workDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    // The strings[67] entry is extracted without first creating a parent
                    // directory. Every other entry has its parent directories created so that
                    // nested paths can be written.
                    if (fileName.equals(strings[67])) {
                        XmlZipHelper.extractEntry(zipFile, entry, new File(workDir, entry.getName()), null);
                    } else {
                        File parent = file.getParentFile();
                        parent.mkdirs();
                        XmlZipHelper.extractEntry(zipFile, entry, new File(workDir, entry.getName()), null);
                    }

                    if (progressMonitor != null) {
                        progressMonitor.incrementProgress();
                    }
                }

                if (progressMonitor != null) {
                    // Progress is set to a fixed 100 here, while setRange above used the entry
                    // count as its upper bound.
                    progressMonitor.setProgress(100);
                }
            }

            // The compressor gets its own Task, named strings[68] and carrying the parent's
            // current message, or null when no monitor was given.
            Task subProgress = null;
            if (progressMonitor != null) {
                subProgress = new Task(strings[68]);
                subProgress.setMessage(progressMonitor.getMessage());
            }

            ZipCompressor compressor = new ZipCompressor();
            // Packs everything in workDir into the target archive, including the two rewritten
            // documents and the extracted entries.
            compressor.compress(this.targetFile, workDir, subProgress);
        } finally {
            // Runs even when the conversion fails. File.deleteOnExit removes a directory only if
            // it is empty when the JVM exits.
            zipFile.close();
            workDir.deleteOnExit();
        }
    }

    /**
     * Requires the zipFile field to be open. It reads the strings[50] entry through the decrypting
     * stream and parses it as XML. The method never throws for a bad document: any failure,
     * including a root element not named strings[48] (compared without case), is logged and null
     * is returned.
     */
    protected Document readConfig() throws Exception {
        InputStream input = null;

        try {
            ZipEntry entry = new ZipEntry(strings[50]);
            input = zipFile.getInputStream(entry);
            // The plain entry stream is replaced by its decrypting wrapper, so the finally block
            // closes the outermost stream.
            input = decryptor.openDecryptingStream(input);

            SAXBuilder builder = new SAXBuilder(false);
            // External entities are never loaded
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Resolving each external entity to an empty reader means that parsing never
                    // opens a file or URL named inside the document.
                    return new InputSource(new StringReader(""));
                }
            });
            Document document = builder.build(input);
            Element rootElement = document.getRootElement();

            if (!rootElement.getName().equalsIgnoreCase(strings[48])) {
                // This exception is caught by the method's own catch, which logs it and returns
                // null.
                throw new Exception(strings[49] + rootElement.getName());
            }

            return document;
        } catch (Exception e) {
            logger.error(strings[51], e);
            return null;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Reshapes the decrypted configuration in place. Profiles under the strings[17] child are
     * linked to recent-file entries, and a new strings[23] element is appended to the root. Six
     * connection attributes move onto it from the first profile's strings[20] element, and two
     * attributes move onto it from the strings[21] element. Then the whole tree goes through
     * rewriteElement. The packageDocument argument is not read here.
     */
    protected void mergeDocuments(Document configDocument, Document packageDocument) throws Exception {
        boolean keepTempFiles = XmlZipHelper.verbose;

        Element configRoot = configDocument.getRootElement();

        Element player = configRoot.getChild(strings[17]);
        List profileNodes = null;
        Element profileNode;

        // Normally this block ends by creating a new strings[23] element. When
        // XmlZipHelper.verbose is set, it leaves early with the first profile's strings[20]
        // element as profileNode instead.
        created:
        {
            if (player != null) {
                profileNodes = player.getChildren(strings[11]);

                if (profileNodes != null) {

                    for (Object item : profileNodes) {
                        Element profile = (Element) item;
                        Element serverLocation = profile.getChild(strings[20]);

                        if (keepTempFiles) {
                            profileNode = serverLocation;
                            break created;
                        }

                        String connectionType = null;
                        if (serverLocation != null) {
                            // The connection type and URL are read from two different children,
                            // strings[20] and strings[18], and either may be missing, in which
                            // case null is passed on.
                            connectionType = serverLocation.getAttributeValue(strings[16]);
                        }

                        String url = null;
                        Element connectionNode = profile.getChild(strings[18]);
                        if (connectionNode != null) {
                            url = connectionNode.getAttributeValue(strings[8]);
                        }

                        // A malformed URL makes linkServer throw MalformedURLException, which ends
                        // mergeDocuments and the whole conversion.
                        linkServer(profile, connectionType, url);
                    }
                }
            }

            profileNode = new Element(strings[23]);
        }

        // Appended before its attributes are set. JDOM elements are live, so the setAttribute
        // calls below still take effect in the document.
        configRoot.addContent(profileNode);

        if (profileNodes != null && profileNodes.size() > 0) {
            // Move the attributes from the first profile's location element to the new element
            Element serverLocation = ((Element) profileNodes.get(0)).getChild(strings[20]);
            // Each value is read with a default before any attribute is removed, since removal
            // loses the value. The defaults are strings[3] for both ports, strings[22] for
            // strings[13], strings[14] for strings[9], and an empty value for strings[12] and
            // strings[10]. As a result, all six attributes always exist on profileNode after this
            // block.
            if (serverLocation != null) {
                String dataPort = serverLocation.getAttributeValue(strings[7],
                        strings[3]);
                String rmiPort = serverLocation.getAttributeValue(strings[15],
                        strings[3]);
                String use = serverLocation.getAttributeValue(strings[13],
                        strings[22]);
                String logon = serverLocation.getAttributeValue(strings[12],
                        "");
                String user = serverLocation.getAttributeValue(strings[9],
                        strings[14]);
                String password = serverLocation.getAttributeValue(strings[10],
                        "");

                serverLocation.removeAttribute(strings[7]);
                serverLocation.removeAttribute(strings[15]);
                serverLocation.removeAttribute(strings[13]);
                serverLocation.removeAttribute(strings[12]);
                serverLocation.removeAttribute(strings[9]);
                serverLocation.removeAttribute(strings[10]);

                profileNode.setAttribute(strings[7], dataPort);
                profileNode.setAttribute(strings[15], rmiPort);
                profileNode.setAttribute(strings[13], use);
                profileNode.setAttribute(strings[12], logon);

                profileNode.setAttribute(strings[9], user);
                profileNode.setAttribute(strings[10], password);
            }
        }

        // The configuration root must have a strings[21] child. Without one, the getAttribute call
        // throws and the conversion fails.
        Element presentationNode = configRoot.getChild(strings[21]);
        Attribute profileSelector = presentationNode.getAttribute(strings[19]);

        if (profileSelector != null) {
            // A JDOM Attribute can belong to only one element at a time, so it is detached here
            // before being attached to profileNode, which keeps the same object and value.
            presentationNode.removeAttribute(profileSelector);
            profileNode.setAttribute(profileSelector);
        }

        Attribute documentType = presentationNode.getAttribute(strings[6]);
        if (documentType != null) {
            presentationNode.removeAttribute(documentType);
            profileNode.setAttribute(documentType);
        }

        // Runs after the attribute moves, so the rewrite sees the final shape of the
        // configuration.
        rewriteElement(configRoot);
    }

    private void linkServer(Element profile, String connectionType, String url) throws MalformedURLException {
        boolean keepTempFiles = XmlZipHelper.verbose;

        if (strings[54].equals(connectionType)) {

            String host = null;
            int port = -1;

            if (url != null) {
                URL serverUrl = new URL(url);
                host = serverUrl.getHost();
                // URL.getPort returns -1 when the URL has no explicit port, so the second title
                // form then becomes the host followed by "-1".
                port = serverUrl.getPort();
            }

            if (host != null) {

                List items = RecentFileList.getInstance().getEntries();

                for (Object item : items) {
                    // Every entry in the list must be a ProfileItem, or this cast throws
                    // ClassCastException. Only OptionItem entries are compared.
                    ProfileItem profileItem = (ProfileItem) item;
                    if (profileItem instanceof OptionItem) {
                        OptionItem optionItem = (OptionItem) profileItem;
                        String title = optionItem.getTitle();

                        if (host.equals(title) || (host + "" + String.valueOf(port)).equals(title)) {
                            profile.setAttribute(strings[55], profileItem.getId());

                            if (!keepTempFiles) {
                                // Stops at the first matching entry, so when several titles match,
                                // the earliest one in the list wins.
                                return;
                            }
                        }
                    }

                    // With XmlZipHelper.verbose set, only the first list entry is ever examined.
                    if (keepTempFiles) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Descends through the configuration until it reaches elements named strings[5], and hands
     * each of those subtrees to rewriteTree, which does not descend further through this method.
     * All other elements are only logged and recursed into.
     */
    protected void rewriteElement(Element element) {
        boolean keepTempFiles = XmlZipHelper.verbose;

        String name = element.getName();
        logger.info(strings[4] + name);

        if (name.equals(strings[5])) {
            rewriteTree(element);
        } else {
            List children = element.getChildren();
            if (children != null) {

                // Iterates over a snapshot because JDOM child lists are live. If a rewrite added
                // or removed children during the loop, iterating the live list would throw
                // ConcurrentModificationException.
                List copy = new LinkedList(children);
                for (Object child : copy) {
                    Element childElement = (Element) child;
                    rewriteElement(childElement);

                    if (keepTempFiles) {
                        break;
                    }
                }
            }
        }
    }

    // Collects the elements referenced by id in the tree, then rewrites its children.
    protected void rewriteTree(Element treeElement) {
        boolean keepTempFiles = XmlZipHelper.verbose;

        // Maps each id found in a strings[40] or strings[41] reference to the element that carries
        // that id in strings[42]. The value is null when no element matches.
        Map<Integer, Element> modelMap = new HashMap<>();

        // The whole tree is scanned before any element is rewritten, so rewriteRefs sees every
        // reference regardless of where in the tree it appears.
        collectIds(treeElement, treeElement, modelMap);

        List children = treeElement.getChildren();

        if (children != null) {

            List copy = new LinkedList(children);
            for (Object child : copy) {
                Element childElement = (Element) child;
                // Only the direct children of the tree element go through rewriteRefs, which then
                // recurses on its own. The tree element itself is not rewritten.
                rewriteRefs(childElement, modelMap);

                if (keepTempFiles) {
                    break;
                }
            }
        }
    }

    // Maps each referenced id to the element of the tree that carries it.
    private void collectIds(Element root, Element parent, Map<Integer, Element> map) {
        boolean keepTempFiles = XmlZipHelper.verbose;

        String name = parent.getName();
        collect:
        {
            // A strings[43] element refers through strings[40]. When that attribute is missing or
            // not numeric, the id is -1, and findById then returns the first element, root first,
            // that also lacks a numeric strings[42], since both sides default to -1.
            if (name.equals(strings[43])) {
                int id = getIntAttribute(parent, strings[40], -1);
                Element model = findById(root, id);
                map.put(id, model);

                if (!keepTempFiles) {
                    break collect;
                }
            }

            // A strings[45] element refers through strings[41], which is handled the same way as
            // the strings[40] reference above.
            if (name.equals(strings[45])) {
                int id = getIntAttribute(parent, strings[41], -1);
                Element target = findById(root, id);
                map.put(id, target);
            }
        }

        List children = parent.getChildren();
        if (children != null) {

            // Recurses into every child, including the children of referencing elements, so nested
            // references are collected too. A later duplicate id overwrites the earlier map entry
            // with the same lookup result.
            for (Object child : children) {
                Element childElement = (Element) child;
                collectIds(root, childElement, map);

                if (keepTempFiles) {
                    break;
                }
            }
        }
    }

    /**
     * Depth-first, pre-order search starting at the given element. The first element whose numeric
     * strings[42] equals id is returned, and the result is null when nothing matches. A missing or
     * non-numeric strings[42] counts as -1.
     */
    private Element findById(Element parent, int id) {
        boolean keepTempFiles = XmlZipHelper.verbose;

        Element result = null;
        int childId = getIntAttribute(parent, strings[42], -1);

        if (id == childId) {
            result = parent;
        } else {

            List children = parent.getChildren();
            if (children != null) {

                for (Object child : children) {
                    Element childElement = (Element) child;
                    result = findById(childElement, id);
                    if (result != null) {
                        break;
                    }

                    if (keepTempFiles) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * First, for elements with a numeric strings[42], it sets the strings[28] attribute and clears
     * strings[34]. It then dispatches on the element name, and finally recurses into the children.
     * For example, a strings[27] element with strings[42]="5" that nobody references, no
     * strings[30] value of strings[3], and strings[26]="3" gets strings[28]=strings[29].
     */
    protected void rewriteRefs(Element element, Map<Integer, Element> models) {
        boolean keepTempFiles = XmlZipHelper.verbose;

        String name = element.getName();
        logger.info(strings[4] + name);
        int id = getIntAttribute(element, strings[42],
                -1);
        state:
        {
            // Elements without a numeric strings[42] skip the whole state block but still go
            // through dispatch and recursion.
            if (id != -1) {
                Attribute clipping = element.getAttribute(strings[34]);
                if (clipping != null) {
                    // An existing strings[34] attribute is overwritten with strings[3]. A missing
                    // one is not added.
                    clipping.setValue(strings[3]);
                }

                // Elements that are referenced from elsewhere in the tree
                if (models.keySet().contains(id)) {
                    // A referenced element gets strings[39] and, outside verbose mode, skips the
                    // version-based choices below.
                    element.setAttribute(strings[28], strings[39]);

                    if (!keepTempFiles) {
                        break state;
                    }
                }

                // A missing or non-numeric strings[26] counts as 0.
                int version = getIntAttribute(element,
                        strings[26], 0);

                // For strings[27] elements, the first rule that holds wins: strings[24] when
                // strings[30] equals strings[3], then strings[29] for a non-zero version,
                // otherwise strings[25].
                if (element.getName().equals(strings[27])) {
                    if (strings[3]
                            .equals(element.getAttributeValue(strings[30]))) {
                        element.setAttribute(strings[28],
                                strings[24]);
                        if (!keepTempFiles) {
                            break state;
                        }
                    }

                    if (version != 0) {
                        element.setAttribute(strings[28],
                                strings[29]);
                        if (!keepTempFiles) {
                            break state;
                        }
                    }

                    element.setAttribute(strings[28],
                            strings[25]);

                    if (!keepTempFiles) {
                        break state;
                    }
                }

                // Reached only by elements not named strings[27], which get strings[29] for a
                // non-zero version and keep their strings[28] otherwise.
                if (version != 0) {
                    element.setAttribute(strings[28],
                            strings[29]);
                }
            }
        }

        dispatch:
        {
            // Four element names go to stripNode, which does nothing in this class and exists for
            // subclasses to override.
            if (name.equals(strings[37])) {
                stripNode(element);

                if (!keepTempFiles) {
                    break dispatch;
                }
            }

            if (name.equals(strings[38])) {
                stripNode(element);

                if (!keepTempFiles) {
                    break dispatch;
                }
            }

            if (name.equals(strings[36])) {
                stripNode(element);
                if (!keepTempFiles) {
                    break dispatch;
                }
            }

            if (name.equals(strings[35])) {
                stripNode(element);
                if (!keepTempFiles) {
                    break dispatch;
                }
            }

            if (name.equals(strings[43])) {
                // The referenced element comes from the map built by collectIds. Its state and
                // version are copied onto this reference by copyVersion.
                int refId = getIntAttribute(element, strings[40], -1);
                if (refId != -1) {
                    Element rootModel = models.get(refId);
                    copyVersion(element, rootModel);
                }

                if (!keepTempFiles) {
                    break dispatch;
                }
            }

            if (name.equals(strings[44])) {
                // Matched only by strings[44] elements. Outside verbose mode, the break leaves the
                // dispatch block before the strings[45] check.
                markEditable(element);

                if (!keepTempFiles) {
                    break dispatch;
                }
            }

            if (name.equals(strings[45])) {
                int refId = getIntAttribute(element, strings[41], -1);
                if (refId != -1) {
                    Element target = models.get(refId);
                    // The target may be null when no element carried the id. copyRef then copies
                    // version 0, since getIntAttribute returns the default for a null element.
                    copyRef(element, target);
                }
            }
        }

        // Now do the children
        List children = element.getChildren();
        if (children != null) {

            // The snapshot matters here as well: a subclass stripNode may change child lists while
            // this loop runs.
            List copy = new LinkedList(children);
            for (Object child : copy) {
                Element childElement = (Element) child;
                rewriteRefs(childElement, models);

                if (keepTempFiles) {
                    break;
                }
            }
        }
    }

    /**
     * Derives the reference's strings[28] from the referenced model. It is strings[24] when the
     * model is a strings[27] element whose strings[30] equals strings[3], otherwise strings[29]
     * for a non-zero model version, otherwise strings[25]. Both outcomes also copy the model's
     * strings[26]. For example, a model with strings[26]="0" gives strings[28]=strings[25] and
     * strings[26]="0".
     */
    private void copyVersion(Element element, Element rootModel) {
        boolean keepTempFiles = XmlZipHelper.verbose;

        int version = getIntAttribute(rootModel, strings[26], 0);

        if (rootModel.getName().equals(strings[27])) {
            if (strings[3]
                    .equals(rootModel.getAttributeValue(strings[30]))) {
                element.setAttribute(strings[28],
                        strings[24]);

                if (!keepTempFiles) {
                    // Copies the version before this early return, so this path leaves strings[26]
                    // the same as the main path at the end does.
                    element.setAttribute(strings[26], Integer.toString(version));
                    return;
                }
            }
        }

        if (version != 0) {
            element.setAttribute(strings[28],
                    strings[29]);

            // In verbose mode, strings[29] is immediately replaced by strings[25].
            if (keepTempFiles) {
                element.setAttribute(strings[28],
                        strings[25]);
            }
        } else {
            element.setAttribute(strings[28],
                    strings[25]);
        }

        element.setAttribute(strings[26], Integer.toString(version));
    }

    /**
     * Marks a strings[45] reference with strings[46] and copies the target's strings[26]. The
     * version is 0 when the target is null, lacks the attribute, or holds a non-numeric value.
     */
    private void copyRef(Element element, Element target) {
        int version = getIntAttribute(target, strings[26], 0);
        element.setAttribute(strings[28],
                strings[46]);
        element.setAttribute(strings[26], Integer.toString(version));
    }

    // Hook for subclasses; does nothing here
    protected void stripNode(Element node) {
    }

    private void markEditable(Element element) {
        // strings[2] is always overwritten with strings[3], while strings[0] gets strings[1] only
        // when it is missing, so an existing strings[0] value is kept.
        element.setAttribute(strings[2], strings[3]);

        if (element.getAttribute(strings[0]) == null) {
            element.setAttribute(strings[0], strings[1]);
        }
    }

    /**
     * Writes the document as bytes in the strings[31] encoding with indent strings[32] and no XML
     * declaration. Any existing file is replaced. The stream is closed after a successful write.
     */
    protected void writeDocument(File file, Document document) throws Exception {
        OutputStream output = new BufferedOutputStream(new FileOutputStream(file));

        XMLOutputter out = new XMLOutputter(Format.getRawFormat().setIndent(strings[32]).setEncoding(strings[31]));

        // NORMALIZE trims each text node and collapses internal whitespace runs to single spaces,
        // so whitespace-only formatting inside text is not preserved.
        out.setFormat(out.getFormat().setTextMode(Format.TextMode.NORMALIZE));
        out.setFormat(out.getFormat().setOmitDeclaration(true));

        out.output(document, output);
        output.close();
    }

    /**
     * Returns false only when a monitor exists and reports that it is paused. Callers treat false
     * as a request to stop.
     */
    protected boolean reportProgress(int p) {
        boolean result = true;

        if (progressMonitor != null) {
            progressMonitor.setProgress(p);

            if (progressMonitor.isPaused()) {
                result = false; // Canceled!
            }
        }

        return result;
    }

    /**
     * Maps a fraction onto a sub-range of the progress bar. For example, pStart 20, pEnd 60 and
     * pFraction 0.5 give 20 + 40 × 0.5 = 40. The cast truncates toward zero, so 0.49 of the same
     * range gives 39.
     */
    protected boolean reportProgressFraction(int pStart, int pEnd, float pFraction) {
        boolean result = true;

        if (progressMonitor != null) {
            progressMonitor.setProgress((int) (pStart + (pEnd - pStart) * pFraction));

            if (progressMonitor.isPaused()) {
                result = false; // Canceled!
            }
        }

        return result;
    }

    /**
     * Returns def when the element is null, the attribute is missing, or the value is not a plain
     * decimal int. For example, "12" gives 12, while "x", " 7" (parseInt does not trim) and values
     * beyond the int range give def.
     */
    protected int getIntAttribute(Element element, String attrName, int def) {
        if (element == null) {
            return def;
        }

        String attrVal = element.getAttributeValue(attrName);
        if (attrVal == null) {
            return def;
        }

        int result;
        try {
            result = Integer.parseInt(attrVal);
        } catch (Exception e) {
            result = def;
        }

        return result;
    }

    /**
     * toCharArray returns a new array. A one-character input is XORed with 'a', and inputs of any
     * other length come back unchanged.
     */
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 'a';
        }

        return chars;
    }

    /**
     * XORs each character in place with a mask chosen by its position modulo 5: 27, 7, 43, 8, then
     * 'a'. For example, position 6 uses 6 % 5 = 1, so mask 7. The result is interned, so equal
     * results share one String instance.
     */
    private static String decodeString(char[] input) {
        int len = input.length;
        char mask;
        char[] chars = input;

        for (int i = 0; i < len; i++) {

            switch (i % 5) {

                case 0:
                    mask = 27;
                    break;

                case 1:
                    mask = 7;
                    break;

                case 2:
                    mask = 43;
                    break;

                case 3:
                    mask = 8;
                    break;

                default:
                    mask = 'a';
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    /**
     * Filled once by the static block below. Every name lookup in this class indexes into it, from
     * 0 up to 69.
     */
    private static final String[] strings;
    static {
        // The saved strings array
        String[] decoded = new String[70];
        // head selects the next switch case and idx the next slot. Starting at head -1 sends the
        // first pass to the default case.
        String[] frame = decoded;
        int idx = 0;
        String tail = "";
        int head = -1;

        // Trace: default stores slot 0 and sets head 0 and idx 1. Each case k stores slot k+1 and
        // moves to head k+1 and idx k+2. Case 68 stores slot 69 and breaks. Each of the 70 slots
        // is therefore written exactly once, in order.
        for (;;) {
            char[] chars = decodeChars(tail);
            String string = decodeString(chars);

            switch (head) {

                case 0:
                    frame[idx] = string;
                    idx = 2;
                    frame = decoded;
                    tail = "";
                    head = 1;
                    continue;

                case 1:
                    frame[idx] = string;
                    idx = 3;
                    frame = decoded;
                    tail = "";
                    head = 2;
                    continue;

                case 2:
                    frame[idx] = string;
                    idx = 4;
                    frame = decoded;
                    tail = "";
                    head = 3;
                    continue;

                case 3:
                    frame[idx] = string;
                    idx = 5;
                    frame = decoded;
                    tail = "";
                    head = 4;
                    continue;

                case 4:
                    frame[idx] = string;
                    idx = 6;
                    frame = decoded;
                    tail = "";
                    head = 5;
                    continue;

                case 5:
                    frame[idx] = string;
                    idx = 7;
                    frame = decoded;
                    tail = "";
                    head = 6;
                    continue;

                case 6:
                    frame[idx] = string;
                    idx = 8;
                    frame = decoded;
                    tail = "";
                    head = 7;
                    continue;

                case 7:
                    frame[idx] = string;
                    idx = 9;
                    frame = decoded;
                    tail = "";
                    head = 8;
                    continue;

                case 8:
                    frame[idx] = string;
                    idx = 10;
                    frame = decoded;
                    tail = "";
                    head = 9;
                    continue;

                case 9:
                    frame[idx] = string;
                    idx = 11;
                    frame = decoded;
                    tail = "";
                    head = 10;
                    continue;

                case 10:
                    frame[idx] = string;
                    idx = 12;
                    frame = decoded;
                    tail = "";
                    head = 11;
                    continue;

                case 11:
                    frame[idx] = string;
                    idx = 13;
                    frame = decoded;
                    tail = "";
                    head = 12;
                    continue;

                case 12:
                    frame[idx] = string;
                    idx = 14;
                    frame = decoded;
                    tail = "";
                    head = 13;
                    continue;

                case 13:
                    frame[idx] = string;
                    idx = 15;
                    frame = decoded;
                    tail = "";
                    head = 14;
                    continue;

                case 14:
                    frame[idx] = string;
                    idx = 16;
                    frame = decoded;
                    tail = "";
                    head = 15;
                    continue;

                case 15:
                    frame[idx] = string;
                    idx = 17;
                    frame = decoded;
                    tail = "";
                    head = 16;
                    continue;

                case 16:
                    frame[idx] = string;
                    idx = 18;
                    frame = decoded;
                    tail = "";
                    head = 17;
                    continue;

                case 17:
                    frame[idx] = string;
                    idx = 19;
                    frame = decoded;
                    tail = "";
                    head = 18;
                    continue;

                case 18:
                    frame[idx] = string;
                    idx = 20;
                    frame = decoded;
                    tail = "";
                    head = 19;
                    continue;

                case 19:
                    frame[idx] = string;
                    idx = 21;
                    frame = decoded;
                    tail = "";
                    head = 20;
                    continue;

                case 20:
                    frame[idx] = string;
                    idx = 22;
                    frame = decoded;
                    tail = "";
                    head = 21;
                    continue;

                case 21:
                    frame[idx] = string;
                    idx = 23;
                    frame = decoded;
                    tail = "";
                    head = 22;
                    continue;

                case 22:
                    frame[idx] = string;
                    idx = 24;
                    frame = decoded;
                    tail = "";
                    head = 23;
                    continue;

                case 23:
                    frame[idx] = string;
                    idx = 25;
                    frame = decoded;
                    tail = "";
                    head = 24;
                    continue;

                case 24:
                    frame[idx] = string;
                    idx = 26;
                    frame = decoded;
                    tail = "";
                    head = 25;
                    continue;

                case 25:
                    frame[idx] = string;
                    idx = 27;
                    frame = decoded;
                    tail = "";
                    head = 26;
                    continue;

                case 26:
                    frame[idx] = string;
                    idx = 28;
                    frame = decoded;
                    tail = "";
                    head = 27;
                    continue;

                case 27:
                    frame[idx] = string;
                    idx = 29;
                    frame = decoded;
                    tail = "";
                    head = 28;
                    continue;

                case 28:
                    frame[idx] = string;
                    idx = 30;
                    frame = decoded;
                    tail = "";
                    head = 29;
                    continue;

                case 29:
                    frame[idx] = string;
                    idx = 31;
                    frame = decoded;
                    tail = "";
                    head = 30;
                    continue;

                case 30:
                    frame[idx] = string;
                    idx = 32;
                    frame = decoded;
                    tail = "";
                    head = 31;
                    continue;

                case 31:
                    frame[idx] = string;
                    idx = 33;
                    frame = decoded;
                    tail = "";
                    head = 32;
                    continue;

                case 32:
                    frame[idx] = string;
                    idx = 34;
                    frame = decoded;
                    tail = "";
                    head = 33;
                    continue;

                case 33:
                    frame[idx] = string;
                    idx = 35;
                    frame = decoded;
                    tail = "";
                    head = 34;
                    continue;

                case 34:
                    frame[idx] = string;
                    idx = 36;
                    frame = decoded;
                    tail = "";
                    head = 35;
                    continue;

                case 35:
                    frame[idx] = string;
                    idx = 37;
                    frame = decoded;
                    tail = "";
                    head = 36;
                    continue;

                case 36:
                    frame[idx] = string;
                    idx = 38;
                    frame = decoded;
                    tail = "";
                    head = 37;
                    continue;

                case 37:
                    frame[idx] = string;
                    idx = 39;
                    frame = decoded;
                    tail = "";
                    head = 38;
                    continue;

                case 38:
                    frame[idx] = string;
                    idx = 40;
                    frame = decoded;
                    tail = "";
                    head = 39;
                    continue;

                case 39:
                    frame[idx] = string;
                    idx = 41;
                    frame = decoded;
                    tail = "";
                    head = 40;
                    continue;

                case 40:
                    frame[idx] = string;
                    idx = 42;
                    frame = decoded;
                    tail = "";
                    head = 41;
                    continue;

                case 41:
                    frame[idx] = string;
                    idx = 43;
                    frame = decoded;
                    tail = "";
                    head = 42;
                    continue;

                case 42:
                    frame[idx] = string;
                    idx = 44;
                    frame = decoded;
                    tail = "";
                    head = 43;
                    continue;

                case 43:
                    frame[idx] = string;
                    idx = 45;
                    frame = decoded;
                    tail = "";
                    head = 44;
                    continue;

                case 44:
                    frame[idx] = string;
                    idx = 46;
                    frame = decoded;
                    tail = "";
                    head = 45;
                    continue;

                case 45:
                    frame[idx] = string;
                    idx = 47;
                    frame = decoded;
                    tail = "";
                    head = 46;
                    continue;

                case 46:
                    frame[idx] = string;
                    idx = 48;
                    frame = decoded;
                    tail = "";
                    head = 47;
                    continue;

                case 47:
                    frame[idx] = string;
                    idx = 49;
                    frame = decoded;
                    tail = "";
                    head = 48;
                    continue;

                case 48:
                    frame[idx] = string;
                    idx = 50;
                    frame = decoded;
                    tail = "";
                    head = 49;
                    continue;

                case 49:
                    frame[idx] = string;
                    idx = 51;
                    frame = decoded;
                    tail = "";
                    head = 50;
                    continue;

                case 50:
                    frame[idx] = string;
                    idx = 52;
                    frame = decoded;
                    tail = "";
                    head = 51;
                    continue;

                case 51:
                    frame[idx] = string;
                    idx = 53;
                    frame = decoded;
                    tail = "";
                    head = 52;
                    continue;

                case 52:
                    frame[idx] = string;
                    idx = 54;
                    frame = decoded;
                    tail = "";
                    head = 53;
                    continue;

                case 53:
                    frame[idx] = string;
                    idx = 55;
                    frame = decoded;
                    tail = "";
                    head = 54;
                    continue;

                case 54:
                    frame[idx] = string;
                    idx = 56;
                    frame = decoded;
                    tail = "";
                    head = 55;
                    continue;

                case 55:
                    frame[idx] = string;
                    idx = 57;
                    frame = decoded;
                    tail = "";
                    head = 56;
                    continue;

                case 56:
                    frame[idx] = string;
                    idx = 58;
                    frame = decoded;
                    tail = "";
                    head = 57;
                    continue;

                case 57:
                    frame[idx] = string;
                    idx = 59;
                    frame = decoded;
                    tail = "";
                    head = 58;
                    continue;

                case 58:
                    frame[idx] = string;
                    idx = 60;
                    frame = decoded;
                    tail = "";
                    head = 59;
                    continue;

                case 59:
                    frame[idx] = string;
                    idx = 61;
                    frame = decoded;
                    tail = "";
                    head = 60;
                    continue;

                case 60:
                    frame[idx] = string;
                    idx = 62;
                    frame = decoded;
                    tail = "";
                    head = 61;
                    continue;

                case 61:
                    frame[idx] = string;
                    idx = 63;
                    frame = decoded;
                    tail = "";
                    head = 62;
                    continue;

                case 62:
                    frame[idx] = string;
                    idx = 64;
                    frame = decoded;
                    tail = "";
                    head = 63;
                    continue;

                case 63:
                    frame[idx] = string;
                    idx = 65;
                    frame = decoded;
                    tail = "";
                    head = 64;
                    continue;

                case 64:
                    frame[idx] = string;
                    idx = 66;
                    frame = decoded;
                    tail = "";
                    head = 65;
                    continue;

                case 65:
                    frame[idx] = string;
                    idx = 67;
                    frame = decoded;
                    tail = "";
                    head = 66;
                    continue;

                case 66:
                    frame[idx] = string;
                    idx = 68;
                    frame = decoded;
                    tail = "";
                    head = 67;
                    continue;

                case 67:
                    frame[idx] = string;
                    idx = 69;
                    frame = decoded;
                    tail = "";
                    head = 68;
                    continue;

                // Final pass: slot 69 is stored, and the switch break falls through to the loop
                // break below.
                case 68:
                    frame[idx] = string;
                    break;

                // Reached only on the first pass, because every other pass sets head to a value
                // between 0 and 68.
                default:
                    frame[idx] = string;
                    idx = 1;
                    frame = decoded;
                    tail = "";
                    head = 0;
                    continue;
            }

            // Reached only after case 68, since every other case continues the loop.
            break;
        }

        // Arrange the prebuilt static strings
        strings = decoded;
        // Created after the strings table, and both here and on the next line the name is built
        // with the same two helpers.
        logger = DebugLog.getLogger(decodeString(decodeChars("")));
        // Looked up during class initialization. An exception thrown here surfaces as
        // ExceptionInInitializerError, and the class cannot be used afterwards.
        displayName = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }
}
