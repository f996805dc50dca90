/*
 * Stores a document as a ZIP archive holding a metadata entry, a document XML entry that is
 * encrypted when the subclass supplies a key, a children index, and one entry per child node.
 * readFrom buffers the metadata, index and document entries in memory and extracts child entries
 * into a per-document work directory. It then loads child documents and applies the buffered parts
 * in that order. writeTo bumps the revision of loaded documents and writes metadata, document and
 * children in that order. Subclasses provide the XML body through readDocument and writeDocument,
 * and can add a key and extra metadata.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.metadata.Metadata;
import com.lorrodor.shasta.metadata.MetadataFile;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.CipherStream;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.UuidUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Base class for documents.
 * <p/>
 */

public abstract class BaseDocument extends AbstractDocument
{

    // Children and entries
    public static final String CHILDREN_ELEMENT;
    public static final String CHILD_ELEMENT;
    public static final String CHILDREN_ENTRY;
    public static final String DOCUMENT_ENTRY;
    public static final String METADATA_ROOT;
    public static final String METADATA_ENTRY;
    public static final String PREVIEW_ELEMENT;

    // Attributes and elements
    public static final String WIDTH_ATTR;
    public static final String HEIGHT_ATTR;
    public static final String REVISION_ATTR;
    public static final String UUID_ATTR;
    public static final String VERSION_ATTR;
    public static final String VERSION_ELEMENT;

    public static final String KEY_W;
    public static final String KEY_U;
    public static final String KEY_V;
    public static final String KEY_T;
    public static final String KEY_Y;
    public static final String KEY_X;
    public static final String KEY_N;

    /**
     * Table of messages, prefixes and settings read by index: 0 and 4 are logged on failures, 1
     * prefixes unnamed work directories, 2 is the child-name attribute in the children index, 3
     * prefixes child entry names in the ZIP, 5, 6 and 7 build exception messages, 8 prefixes the
     * save debug line, and 10 and 9 are the first and third XMLOutputter constructor arguments.
     */
    private static final String[] keyStuff;

    public static final Namespace NAMESPACE;
    public static final Namespace SECONDARY_NAMESPACE;

    /**
     * Root under which every top-level work directory is created; nested documents create theirs
     * inside the parent's work directory.
     */
    public static final File BASE_DIR;

    /**
     * Non-null only when getEncryptionKey returned a key; it covers the document entry alone,
     * while metadata and the children index are written unencrypted.
     */
    private StreamCipher cipher;

    private static Logger LOG;

    /**
     * Child nodes keyed by name; their bytes live as files inside the work directory, not in
     * memory.
     */
    private HashMap<String, Node> children = new HashMap<String, Node>();
    /**
     * Nodes whose XML and content writeChildren emits; removeChild adds to it and writeTo clears
     * it.
     */
    private HashMap<String, Node> changedChildren =
        new HashMap<String, Node>();

    /**
     * Created lazily by getWorkDir and deleted recursively by reset, which sets it back to null so
     * the next call makes a fresh one.
     */
    private File workDir;

    // Document default metadata.
    private String description = "";
    private String title = "";
    private String author = com.lorrodor.shasta.app.TheApp.getInstance().getFullTitle();
    private Date createdDate = new Date();
    private Date modifiedDate = new Date();
    private String keyword = "";
    private int width = 0;
    private int height = 0;
    private BufferedImage preview = null;

    /**
     * Starts at 1 for a new document; writeTo adds one on each save of a loaded document and
     * readMetadata overwrites it from the file.
     */
    private int revision = 1;
    /**
     * Replaced by a new value on each save of a loaded document, so uuid plus revision identify
     * one saved state.
     */
    private String uuid = UuidUtils.nextUuid();

    private VersionInfo versionInfo;

    /**
     * The key String is turned into bytes with the platform default charset, so the same key
     * yields the same cipher only on platforms with matching encodings.
     */
    public BaseDocument()
    {
        String key = getEncryptionKey();
        if (key != null) {
            cipher = new StreamCipher(key.getBytes());
        }
        // Defaults to the descriptor's current version; readMetadata replaces it with the version
        // recorded in a loaded file.
        versionInfo = getDescriptor().getVersionInfo();
    }

    /**
     * Returns the description of the document.
     *
     * @return a <code>String</code> value.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the document description.
     *
     * @param description a <code>String</code> value.
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Returns the document title.
     *
     * @return a <code>String</code> value.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Sets the document title.
     *
     * @param title a <code>String</code> value.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Returns the author.
     *
     * @return a <code>String</code> value.
     */
    public String getAuthor()
    {
        return author;
    }

    /**
     * Sets the author.
     *
     * @param author a <code>String</code> value.
     */
    public void setAuthor(String author)
    {
        this.author = author;
    }

    /**
     * Returns the created date.
     *
     * @return a <code>Date</code> value.
     */
    public Date getCreatedDate()
    {
        return createdDate;
    }

    /**
     * Sets the created date.
     *
     * @param createdDate a <code>Date</code> value.
     */
    public void setCreatedDate(Date createdDate)
    {
        this.createdDate = createdDate;
    }

    /**
     * Returns the modified date.
     *
     * @return a <code>Date</code> value.
     */
    public Date getModifiedDate()
    {
        return modifiedDate;
    }

    /**
     * Sets the modified date.
     *
     * @param modifiedDate a <code>Date</code> value.
     */
    public void setModifiedDate(Date modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Only one keyword is held: writeMetadata stores just this one and readMetadata keeps the
     * first keyword of the file.
     */
    public String getKeyword()
    {
        return keyword;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public BufferedImage getPreview()
    {
        return preview;
    }

    public void setPreview(BufferedImage preview)
    {
        this.preview = preview;
    }

    /**
     * No setter exists; the value changes only through writeTo and readMetadata.
     */
    public int getRevision()
    {
        return revision;
    }

    public String getUuid()
    {
        return uuid;
    }

    public VersionInfo getVersionInfo()
    {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo)
    {
        this.versionInfo = versionInfo;
    }

    /**
     * Identity always matches; otherwise two documents are equal only when this one is saved, both
     * have the exact same class, and descriptor, uuid, revision, created date and modified date
     * all match. findExisting relies on this to detect an already added child.
     */
    @Override
    public boolean equals(Object object)
    {
        if (this == object) {
            return true;
        }
        // An unsaved document has no stable uuid or revision yet, so it matches nothing but
        // itself.
        if (!isSaved()) {
            return false;
        }
        if (object == null || object.getClass() != this.getClass()) {
            return false;
        }

        BaseDocument p = (BaseDocument) object;
        if (!getDescriptor().equals(p.getDescriptor())) {
            return false;
        }
        if (!getUuid().equals(p.getUuid())) {
            return false;
        }
        if (getRevision() != p.getRevision()) {
            return false;
        }
        if (!getCreatedDate().equals(p.getCreatedDate())) {
            return false;
        }
        if (!getModifiedDate().equals(p.getModifiedDate())) {
            return false;
        }
        return true;
    }

    /**
     * Creates a clone of this document.
     *
     * @return an <code>Object</code> value
     */
    @Override
    public Object clone()
    {
        boolean booat = flipFlag;

        // super.clone copies fields shallowly, so the maps and Date objects below would be shared
        // with the original unless replaced.
        BaseDocument clone = (BaseDocument) super.clone();
        // The clone gets its own StreamCipher built from its own key instead of reusing the
        // original's instance.
        String key = clone.getEncryptionKey();
        if (key != null) {
            clone.cipher = new StreamCipher(key.getBytes());
            if (booat)
                clone.cipher = null;
        }
        else {
            clone.cipher = null;
        }

        // Each child is cloned and reparented to the new document, so changes to the clone's
        // children do not reach the original tree.
        clone.children = new HashMap<String, Node>();

        Iterator<String> itr = children.keySet().iterator();
        copyChildren:
        {
            for (; itr.hasNext(); ) {
                String name = itr.next();
                Node node = children.get(name);

                Node nodeClone = (Node) node.clone();
                nodeClone.setParent(clone);
                clone.children.put(name, nodeClone);
                if (booat)
                    break copyChildren;
                if (!booat)
                    continue;
            }
            clone.changedChildren = new HashMap<String, Node>();
        }

        // Date is mutable, so both dates are copied to keep setters or callers on one document
        // from altering the other.
        if (createdDate != null)
            clone.createdDate = (Date) createdDate.clone();
        if (modifiedDate != null)
            clone.modifiedDate = (Date) modifiedDate.clone();

        return clone;
    }

    /**
     * Builds the directory name from the document name, or from a fixed prefix plus the type name
     * when the document is read-only or unnamed, and places it under the parent document's work
     * directory when there is one. createUniqueDirectory picks the final name, so two documents
     * with the same name get separate directories.
     */
    private File getWorkDir()
    {
        // Check for work-directory creation.
        if (workDir == null) {
            if (!BASE_DIR.exists()) {
                BASE_DIR.mkdirs();
            }

            // Prepare the work-directory based on the document name.
            String dirName = null;
            if (isReadOnly() || TextUtils.isEmpty(getName())) {
                dirName = keyStuff[1] + getDescriptor().getTypeName();
            }
            else {
                dirName = getName();
            }
            // Dots become underscores, so a document named report.v2 gets a directory named
            // report_v2.
            dirName = dirName.replace('.', '_');

            File parentDir = BASE_DIR;
            Node parent = getParent();
            if (parent != null && parent instanceof BaseDocument) {
                parentDir = ((BaseDocument) getParent()).workDir;
            }
            workDir = FileUtils.createUniqueDirectory(parentDir, dirName);
        }

        return workDir;
    }

    /**
     * Returns false on any exception. When readVersion returns null because the metadata root or
     * version element is not as expected, isVersionCompatible throws on the null version and the
     * catch turns that into false as well.
     */
    @Override
    public boolean isFileUsable(File file)
    {
        try {
            VersionInfo version = readVersion(file);
            if (!isVersionCompatible(version)) {
                return false;
            }
        }
        catch (Exception e) {
            LOG.error(keyStuff[0], e);
            return false;
        }

        return true;
    }

    @Override
    public void loadFrom(Task task, File file) throws Exception
    {
        // The file is recorded before reading so child documents and later saves can rely on
        // getFile.
        setFile(file);
        BufferedInputStream input = null;
        try {
            // Read the document.
            input = new BufferedInputStream(new FileInputStream(file));
            readFrom(task, input);
        }
        finally {
            StreamUtils.closeInput(input);
        }
    }

    /**
     * Child entries are extracted straight to the work directory as they are met, while the three
     * fixed entries are held in memory. They are applied only after the stream is closed and the
     * child documents are loaded, so readChildren can resolve every child by name. Any failure
     * resets the document, removing extracted files, and rethrows.
     */
    @Override
    public void readFrom(Task task, InputStream input) throws Exception
    {
        super.readFrom(task, input);

        ZipInputStream zipInput = null;
        try {


            // Read all the streams from the ZIP file.
            ByteArrayInputStream metadata = null;
            ByteArrayInputStream children = null;
            ByteArrayInputStream doc = null;
            String childPrefix = keyStuff[3];

            zipInput = new ZipInputStream(input);
            ZipEntry entry = zipInput.getNextEntry();
            while (entry != null) {
                // Directory entries and unrecognised names are skipped silently.
                if (!entry.isDirectory()) {
                    if (entry.getName().equals(METADATA_ENTRY)) {
                        metadata = StreamUtils.readToMemory(zipInput, false);
                    }
                    else if (entry.getName().equals(CHILDREN_ENTRY)) {
                        children = StreamUtils.readToMemory(zipInput, false);
                    }
                    else if (entry.getName().equals(DOCUMENT_ENTRY)) {
                        doc = StreamUtils.readToMemory(zipInput, false);
                    }
                    else if (entry.getName().startsWith(childPrefix)) {
                        // Removing the prefix leaves the child's own name; for prefix p and entry
                        // p + "img.png" the child is named img.png.
                        String name = entry.getName().substring(childPrefix.length());
                        loadChild(name, zipInput);
                    }
                }

                entry = zipInput.getNextEntry();
            }

            // Both streams are closed before the child documents are opened, so no file handle is
            // kept on the parent's archive while children load.
            StreamUtils.closeInput(zipInput);
            StreamUtils.closeInput(input);

            Iterator<String> itr = this.children.keySet().iterator();
            for (; itr.hasNext(); ) {
                String name = itr.next();
                Node child = this.children.get(name);
                // Only children that are themselves documents are parsed from their extracted
                // files; other nodes stay as plain files until used.
                if (child instanceof BaseDocument) {
                    child.loadFrom(null, child.getFile());
                }
            }

            if (metadata != null) {
                readMetadata(metadata);
            }

            // The index is applied after the children exist, because readChildren looks each one
            // up through getChild.
            if (children != null) {
                readChildren(task, children);
            }

            if (doc != null) {
                readDocumentEntry(doc);
            }
        }
        catch (Exception e) {
            // Reset discards partial children and the work directory, so a failed load does not
            // leave half-read state behind.
            LOG.error(keyStuff[4], e);
            reset();
            throw e;
        }
        finally {
            StreamUtils.closeInput(zipInput);
            StreamUtils.closeInput(input);
        }
    }

    /**
     * Each child is reset first so nested work directories are removed, then the map is emptied
     * and this document's work directory is deleted. Nulling workDir makes the next getWorkDir
     * call create a new one.
     */
    @Override
    public void reset()
    {
        super.reset();
        Iterator<String> itr = children.keySet().iterator();
        for (; itr.hasNext(); ) {
            String name = itr.next();
            Node child = children.get(name);
            child.reset();
        }
        children.clear();
        if (workDir != null) {
            FileUtils.deleteRecursively(workDir);
        }
        workDir = null;
    }

    /**
     * Writes to the file from getFile, so setFile or loadFrom must have set it; the stream is
     * closed here even if writeTo fails.
     */
    @Override
    public void save(Task task) throws Exception
    {
        BufferedOutputStream output = null;

        try {
            File file = getFile();
            LOG.debug(keyStuff[8] + file);
            output = new BufferedOutputStream(new FileOutputStream(file));
            writeTo(task, output);
        }
        finally {
            com.lorrodor.shasta.util.StreamUtils.closeOutput(output);
        }
    }

    /**
     * For a loaded document, each save increments the revision and sets a new uuid, modified date
     * and author. A document read at revision 3 therefore writes 4. Entries go out as metadata,
     * document, then children. finish completes the ZIP without closing the caller's stream, which
     * save closes itself.
     */
    @Override
    public void writeTo(Task task, OutputStream output) throws Exception
    {
        ZipOutputStream zipOutput = null;
        try {
            zipOutput = new ZipOutputStream(output);
            if (isLoaded()) {
                revision++;
                uuid = UuidUtils.nextUuid();
                modifiedDate = new Date();
                author = com.lorrodor.shasta.app.TheApp.getInstance().getFullTitle();
            }

            changedChildren.clear();

            writeMetadata(zipOutput);
            writeDocumentEntry(zipOutput);
            writeChildren(task, zipOutput);

            super.writeTo(task, output);
        }
        finally {
            if (zipOutput != null) {
                zipOutput.flush();
                zipOutput.finish();
            }
        }
    }

    /**
     * Subclass hook that reads the body from the parsed document entry; it runs last in readFrom,
     * after metadata and children are in place.
     */
    protected abstract void readDocument(Document doc) throws Exception;

    /**
     * Subclass hook that fills an empty Document; its result is written, encrypted when a cipher
     * exists, as the document entry.
     */
    protected abstract void writeDocument(Document doc) throws Exception;

    /**
     * Returns the live map, so changes made by callers alter this document's children directly.
     */
    public HashMap<String, Node> getChildren()
    {
        return children;
    }

    /**
     * A node with another parent is first adopted through addChild, and the adopted node, not the
     * argument, is recorded in changedChildren under its name.
     */
    @Override
    public void removeChild(Node removeChild)
    {
        if (removeChild != null) {
            Node child = removeChild;
            if (child.getParent() != this) {
                child = addChild(removeChild);
            }
            changedChildren.put(child.getName(), child);
        }
    }

    /**
     * Adds a child to the document.
     *
     * @param node a {@link com.lorrodor.shasta.document.Node} value
     */
    @Override
    public Node addChild(Node node)
    {
        return addChildNode(node, true);
    }

    /**
     * The returned node is the stored copy made by addChildNode, or an equal child already
     * present, never src itself.
     */
    public BitmapSource addImage(BufferedImage image, String filePath)
    {
        BitmapSource src = new com.lorrodor.shasta.document.BitmapSource(image);
        src.setName(filePath);
        return (BitmapSource) addChild(src);
    }

    /**
     * The name must have an extension, since loadChild later picks the handler by extension. When
     * alreadyExists is true an equal existing child is returned unchanged. Otherwise the node is
     * cloned, given a unique file name, saved into the work directory and, for documents, reloaded
     * from that file. Any save or load failure is rethrown as a RuntimeException naming the child
     * and this document.
     */
    public Node addChildNode(Node node, boolean alreadyExists)
    {
        String name = FileUtils.removeExtension(node.getName());
        String extension = FileUtils.getFileExtension(node.getName());
        if (TextUtils.isEmpty(extension)) {
            throw new IllegalArgumentException(keyStuff[6]);
        }

        // Check if the child already exists.
        if (alreadyExists) {
            Node prev = findExisting(node);
            if (prev != null) {
                return prev;
            }
        }

        // Create an unique name.
        String childName = null;
        // Index 1 adds no digits: for name pic, the first try is pic plus the extension, then
        // pic2, pic3 and so on until the map has no such key.
        int index = 1;
        for (; ; ) {
            String indexStr = "";
            if (index != 1) {
                indexStr += index;
            }
            childName = name + indexStr + "" + extension;
            if (!children.containsKey(childName)) {
                break;
            }
            index++;
        }

        // Cloning keeps the caller's node untouched; only the copy gets this document as parent
        // and a file in the work directory.
        node = (Node) node.clone();
        node.setParent(this);

        // Write the document to the disk.
        try {
            File childFile = new File(getWorkDir(), childName);
            node.setFile(childFile);
            node.save(null);
            if (node instanceof BaseDocument) {
                BaseDocument dd = (BaseDocument) node;
                // The clone still holds the source document's workDir through the shallow copy;
                // clearing it first stops reset from deleting the source's directory.
                dd.workDir = null;
                dd.reset();
                // Reloading from the saved file makes the stored child match exactly what is on
                // disk, including its saved uuid and revision.
                dd.loadFrom(null, childFile);
            }
        }
        catch (Exception e) {
            throw new RuntimeException(keyStuff[5] + childName + keyStuff[7] + getName(), e);
        }

        // get the child and replace it.
        children.put(node.getName(), node);
        return node;
    }

    /**
     * A null name returns null without touching the map; an unknown name also returns null.
     */
    @Override
    public Node getChild(String name)
    {
        Node child = null;
        if (name == null) {
            return null;
        }
        else {
            child = children.get(name);
        }
        return child;
    }

    /**
     * A child already in the map is returned without reading the stream. Otherwise the entry is
     * written to a file in the work directory, and the child is put in the map only after the copy
     * succeeds. A name outside the directory or with no known handler returns null and leaves the
     * entry unread, so the ZIP reader skips it.
     */
    private Node loadChild(String name, InputStream input) throws Exception
    {
        // Check if the child has been already loaded.
        Node child = children.get(name);
        if (child != null) {
            return child;
        }

        // The child file must stay inside the work-directory.
        File dir = getWorkDir();
        File file = new File(dir, name);
        // Canonical paths resolve segments such as ..; an entry named ../x.doc resolves outside
        // the work directory and is rejected.
        if (!isInsideDirectory(dir, file)) {
            return null;
        }

        // Prepare a new instance of the child.
        String extension = com.lorrodor.shasta.util.FileUtils.getFileExtension(name);
        // The handler is chosen by file extension alone; an extension no handler accepts leaves
        // the entry as unknown.
        DocumentTypeBase handler = DocumentManager.getInstance().findHandlerByName(extension);
        if (handler == null) {
            return null;
        }
        child = handler.createNode();
        child.setName(name);
        child.setParent(this);

        // Write the child to the disk.
        child.setFile(file);
        BufferedOutputStream output = null;
        try {
            output = new BufferedOutputStream(new FileOutputStream(file));
            StreamUtils.copy(input, output);

            // Put the child in the list.
            children.put(name, child);
        }
        finally {
            StreamUtils.closeOutput(output);
        }

        return child;
    }

    /**
     * The separator is appended before comparing so that a directory named work does not appear to
     * contain work2/file; both paths are canonicalised, which may throw IOException.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException
    {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Returns the encryption key for the document (to be overridden by sub-classes).
     *
     * @return a <code>String</code> value
     */
    protected String getEncryptionKey()
    {
        return null;
    }

    // Version handling.
    protected boolean isVersionCompatible(VersionInfo fileVersion)
    {
        return getDescriptor().getVersionInfo().getMajor() == fileVersion.getMajor();
    }

    /**
     * Hook for subclasses to add content to the info element before writeMetadata sets its own
     * uuid, revision, width and height attributes, which overwrite any same-named ones set here.
     */
    protected void customizeMetadata(Element info)
    {
    }

    /**
     * Opens the file with ZipFile to read just the metadata entry, without going through the rest
     * of the archive. Returns null when the root element name or the version element does not
     * match.
     */
    private VersionInfo readVersion(File file) throws Exception
    {
        ZipFile zipFile = null;
        InputStream versionInput = null;
        try {
            zipFile = new ZipFile(file);
            versionInput = zipFile.getInputStream(new ZipEntry(METADATA_ENTRY));

            // Read the values.
            Document document = XmlUtils.readDocument(versionInput);
            Element root = document.getRootElement();
            if (!root.getName().equals(METADATA_ROOT)) {
                return null;
            }
            Element versionElement = root.getChild(VERSION_ELEMENT);
            if (versionElement == null) {
                return null;
            }
            return VersionInfo.parse(versionElement.getAttributeValue(VERSION_ATTR));
        }
        finally {
            // Close the stream.
            if (zipFile != null) {
                zipFile.close();
            }
            StreamUtils.closeInput(versionInput);
        }
    }

    /**
     * Reads the version into versionInfo, then copies the standard metadata fields and the
     * namespaced attributes of the info element into this document. Missing uuid, revision, width
     * or height become an empty string or 0, and a preview is replaced only when one decodes.
     */
    private void readMetadata(InputStream metadata) throws Exception
    {
        // Read the document.
        Document doc = XmlUtils.readDocument(metadata);
        Element root = doc.getRootElement();

        // Version.
        Element versionElem = root.getChild(VERSION_ELEMENT);
        if (versionElem != null) {
            versionInfo = VersionInfo.parse(versionElem.getAttributeValue(VERSION_ATTR));
        }

        Metadata md = Metadata.create();
        MetadataFile.loadInto(md, root);

        setCreatedDate(md.getCreated());
        setModifiedDate(md.getModified());
        setAuthor(md.getAuthor());
        setDescription(md.getDescription((Locale) null));
        setTitle(md.getTitle((Locale) null));
        Collection<String> keys = md.getKeywords();
        if (keys != null && keys.size() > 0) {
            setKeyword(keys.iterator().next());
        }

        Element info = md.getInfo();
        if (info != null) {
            uuid = info.getAttributeValue(UUID_ATTR, NAMESPACE, "");
            revision = XmlUtils.getAttributeIntNs(info, REVISION_ATTR, NAMESPACE, 0);
            setWidth(XmlUtils.getAttributeIntNs(info, WIDTH_ATTR, NAMESPACE, 0));
            setHeight(XmlUtils.getAttributeIntNs(info, HEIGHT_ATTR, NAMESPACE, 0));
            Element previewElem = info.getChild(PREVIEW_ELEMENT, NAMESPACE);
            if (previewElem != null) {
                BufferedImage img = XmlUtils.readImageAttribute(previewElem);
                if (img != null) {
                    setPreview(img);
                }
            }
        }
    }

    /**
     * Builds the metadata from the current fields. The bytes are the root marker, the version
     * document, the metadata body and a closing marker, in that order. They are stored
     * uncompressed with the zip entry closed even on failure.
     */
    private void writeMetadata(ZipOutputStream output) throws Exception
    {
        Metadata md = Metadata.create();

        // Fill the metadata.
        md.setCreated(getCreatedDate());
        md.setModified(getModifiedDate());
        md.setAuthor(getAuthor());
        md.setDescription(getDescription(), null);
        md.setTitle(getTitle(), null);

        Element info = md.getInfo();
        customizeMetadata(info);
        info.addNamespaceDeclaration(NAMESPACE);
        info.setAttribute(UUID_ATTR, uuid, NAMESPACE);
        info.setAttribute(REVISION_ATTR, Integer.toString(revision), NAMESPACE);
        info.setAttribute(WIDTH_ATTR, Integer.toString(width), NAMESPACE);
        info.setAttribute(HEIGHT_ATTR, Integer.toString(height), NAMESPACE);
        BufferedImage preview = getPreview();
        if (preview != null) {
            Element previewElem = info.getChild(PREVIEW_ELEMENT, NAMESPACE);
            if (previewElem == null) {
                previewElem = new Element(PREVIEW_ELEMENT, NAMESPACE);
                info.addContent(previewElem);
            }
            XmlUtils.writeImageAttribute(previewElem, preview);
        }

        // Add keywords.
        md.addKeyword(getKeyword());

        // Write the descriptor.
        try {
            // Write the content to the stream.
            ByteArrayOutputStream metadata = new ByteArrayOutputStream();

            // Write the version first.
            XmlUtils.writeStringToStream(metadata, METADATA_ROOT);
            Element versionElem = new Element(VERSION_ELEMENT);
            versionElem.setAttribute(VERSION_ATTR, getDescriptor().getVersionInfo().toString());
            Document doc = new Document(versionElem);
            XmlUtils.writeDocumentToStream(doc, metadata, true, true, null);
            MetadataFile.write(md, metadata, false, true);
            XmlUtils.writeCDataToStream(metadata, METADATA_ROOT);

            // Write the modified content to the ZIP.
            byte[] bytes = metadata.toByteArray();
            metadata.close();

            // The entry is stored uncompressed, so size and CRC are set up front.
            CRC32 crc = new CRC32();
            crc.update(bytes);
            ZipEntry entry = new ZipEntry(METADATA_ENTRY);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(bytes.length);
            entry.setCompressedSize(bytes.length);
            entry.setCrc(crc.getValue());
            output.putNextEntry(entry);
            StreamUtils.copy(new ByteArrayInputStream(bytes), output);
        }
        finally {
            output.closeEntry();
        }
    }

    /**
     * Decryption wraps the stream only when a cipher exists, so a keyed subclass cannot read a
     * plain document entry and the reverse.
     */
    private void readDocumentEntry(InputStream doc) throws Exception
    {
        if (cipher != null) {
            doc = cipher.decryptStream(doc);
        }
        // The builder does not validate, and both external entity features are switched off before
        // parsing.
        SAXBuilder builder = new SAXBuilder(false);
        // Do not resolve external entities from the document content.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(doc);
        readDocument(document);
    }

    /**
     * Asks the subclass to fill a Document, then writes it as a deflated entry, through the cipher
     * when present. The cipher stream is finished before closeEntry so anything it still writes
     * falls inside this entry.
     */
    private void writeDocumentEntry(ZipOutputStream output) throws Exception
    {
        CipherStream cipherStream = null;
        try {
            Document doc = new Document();
            writeDocument(doc);

            output.putNextEntry(new ZipEntry(DOCUMENT_ENTRY));
            XMLOutputter outputter = new XMLOutputter(keyStuff[10], true, keyStuff[9]);
            outputter.setTextNormalize(true);
            outputter.setTextTrim(true);
            outputter.setTrimAllWhite(true);

            if (cipher != null) {
                cipherStream = cipher.encryptStream(output);
                outputter.output(doc, cipherStream);
            }
            else {
                outputter.output(doc, output);
            }
        }
        finally {
            if (cipherStream != null) {
                cipherStream.finish();
            }
            output.closeEntry();
        }
    }

    /**
     * The index root holds one element per child, naming it by an attribute; a missing attribute
     * gives an empty name. Only children found by name that implement XmlSerializer read their
     * element; others are skipped, though progress still advances for each.
     */
    private void readChildren(Task task, InputStream children) throws Exception
    {

        Document document = XmlUtils.readDocument(children);
        Element root = document.getRootElement();

        List<Element> childElems = root.getChildren();
        if (task != null) {
            task.setIndeterminate(false);
            task.setMaximum(childElems.size());
        }
        for (Element childElem : childElems) {
            String childName = childElem.getAttributeValue(keyStuff[2], "");
            Node child = getChild(childName);
            if (child instanceof XmlSerializer) {
                ((XmlSerializer) child).readXml(this, childElem);
            }
            if (task != null) {
                task.increment();
            }
        }
    }

    /**
     * Builds an index element for each changed child that implements XmlSerializer, writes it as
     * the children entry, then writes every changed child's content as its own prefixed entry via
     * writeTo, one task step per child.
     */
    private void writeChildren(Task task, ZipOutputStream output) throws Exception
    {
        boolean booat = flipFlag;
        Document xmlDoc = new Document();
        Element root = new Element(CHILDREN_ELEMENT);
        xmlDoc.setRootElement(root);
        Iterator<String> itr = changedChildren.keySet().iterator();
        boolean writeNext = false;
        boolean skipIndex = false;
        for (; itr.hasNext(); ) {
            String name = itr.next();
            Node child = changedChildren.get(name);
            Element childElem = new Element(CHILD_ELEMENT);
            writeNext = child instanceof XmlSerializer;
            if (booat) {
                skipIndex = true;
                break;
            }
            if (writeNext) {
                ((XmlSerializer) child).writeXml(this, childElem);
                root.addContent(childElem);
            }
        }

        if (!skipIndex) {
            try {
                output.putNextEntry(new ZipEntry(CHILDREN_ENTRY));
                XMLOutputter outputter = new XMLOutputter(keyStuff[10], true, keyStuff[9]);
                outputter.setTextNormalize(true);
                outputter.setTextTrim(true);
                outputter.setTrimAllWhite(true);
                outputter.output(xmlDoc, output);
            }
            finally {
                output.closeEntry();
            }


            // Write children to streams.
            if (task != null) {
                task.setIndeterminate(false);
                task.setMaximum(changedChildren.size());
            }
            itr = changedChildren.keySet().iterator();
            writeNext = itr.hasNext();
        }
        while (writeNext) {
            String name = itr.next();
            Node child = changedChildren.get(name);
            if (task != null) {
                task.increment();
            }
            output.putNextEntry(new ZipEntry(keyStuff[3] + child.getName()));

            try {
                child.writeTo(null, output);
            }
            finally {
                output.closeEntry();
            }

            if (booat)
                break;
            writeNext = itr.hasNext();
        }
    }

    /**
     * A linear scan using equals, so only saved documents with matching identity fields match;
     * with several matches, HashMap iteration order decides which is returned.
     */
    protected Node findExisting(Node node)
    {
        Iterator<String> itr = children.keySet().iterator();
        for (; itr.hasNext(); ) {
            String name = itr.next();
            Node child = children.get(name);
            if (child.equals(node)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the characters of s, applying an XOR of 33 when s has exactly one character, before
     * decode processes it.
     */
    private static char[] toChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 33;
        return ac;
    }

    // Decodes an encoded string constant.
    private static String decode(char ac[])
    {
        int i = 0;
        for (int j = ac.length; i < j; i++) {
            char c = ac[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 51;
                    break;

                case 1:
                    k = 77;
                    break;

                case 2:
                    k = 32;
                    break;

                case 3:
                    k = 48;
                    break;

                default:
                    k = 33;
                    break;
            }
            ac[i] = (char) (c ^ k);
        }

        return (new String(ac)).intern();
    }

    /**
     * Runs once at class load and assigns every constant, the message table, both namespaces, the
     * base directory and the logger. BASE_DIR keeps the File that MainApplication.appDataDir
     * refers to at that moment; later reassignment of that field is not seen here.
     */
    static
    {
        HEIGHT_ATTR = decode(toChars(""));
        KEY_V = decode(toChars(""));
        KEY_T = decode(toChars(""));
        VERSION_ELEMENT = decode(toChars(""));
        KEY_W = decode(toChars(""));
        KEY_U = decode(toChars(""));
        WIDTH_ATTR = decode(toChars(""));
        KEY_X = decode(toChars(""));
        UUID_ATTR = decode(toChars(""));
        KEY_Y = decode(toChars(""));
        REVISION_ATTR = decode(toChars(""));
        METADATA_ENTRY = decode(toChars(""));
        CHILDREN_ELEMENT = decode(toChars(""));
        PREVIEW_ELEMENT = decode(toChars(""));
        CHILDREN_ENTRY = decode(toChars(""));
        METADATA_ROOT = decode(toChars(""));
        DOCUMENT_ENTRY = decode(toChars(""));
        VERSION_ATTR = decode(toChars(""));
        KEY_N = decode(toChars(""));
        CHILD_ELEMENT = decode(toChars(""));

        String as[] = new String[11];
        as[0] = decode(toChars(""));
        as[1] = decode(toChars(""));
        as[2] = decode(toChars(""));
        as[3] = decode(toChars(""));
        as[4] = decode(toChars(""));
        as[5] = decode(toChars(""));
        as[6] = decode(toChars(""));
        as[7] = decode(toChars(""));
        as[8] = decode(toChars(""));
        as[9] = decode(toChars(""));
        as[10] = decode(toChars(""));
        keyStuff = as;

        NAMESPACE = Namespace.getNamespace(decode(toChars("")), decode(toChars("")));
        SECONDARY_NAMESPACE = Namespace.getNamespace(decode(toChars("")), decode(toChars("")));
        BASE_DIR = com.lorrodor.shasta.main.MainApplication.appDataDir;
        LOG = DebugLog.getLogger(decode(toChars("")));
    }
}
