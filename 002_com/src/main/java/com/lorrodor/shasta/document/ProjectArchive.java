/*
 * Reads and writes a project as a ZIP archive with a header entry, a data entry, an index entry
 * and one entry per child document. On load, the header, index and data entries are buffered in
 * memory. Child entries are unpacked at once into a per-archive work directory. After the scan,
 * nested archives are loaded, then the header, then the index (which looks up children by key),
 * then the data XML. On save, subclass XML is written before the index, so children registered
 * through exportChild while writeXml runs are the ones the index and child entries carry. The data
 * entry is encrypted and decrypted only when a subclass supplies a key seed.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.metadata.XmpIO;
import com.lorrodor.shasta.metadata.XmpMetadata;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.UuidUtil;
import com.lorrodor.shasta.util.XmlValueConverter;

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
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class ProjectArchive extends AbstractResource
{
    /** Identifies the entry in the ZIP file where the document header is stored.
     */
    public static final String headerEntryName;

    /** Identifies the entry in the ZIP file where the document data is stored.
     */
    public static final String dataEntryName;

    /** Identifies the entry in the ZIP file where the document index is stored.
     */
    public static final String indexEntryName;

    public static final String childEntryName;

    public static final String itemElementName;

    public static final String indexRootName;

    public static final String headerRootName;

    public static final String versionElementName;

    public static final String versionAttrName;

    public static final String nameAttrName;

    public static final String commentAttrName;

    public static final String appVersionAttrName;

    public static final String createdAttrName;

    public static final String modifiedAttrName;

    public static final String authorAttrName;

    public static final String pageIndexAttrName;

    public static final String pageCountAttrName;

    public static final String revisionAttrName;

    public static final String viewModeAttrName;

    public static final String thumbnailElementName;

    /** The default namespace used for the custom header attributes. */
    public static final Namespace defaultNamespace;

    /** The secondary namespace. */
    public static final Namespace secondaryNamespace;

    /** Contains the top-level working directory used for temporary files. */
    public static final File tempDir;

    /**
     * Shared logger; its name comes from the static initializer, so it is null until class loading
     * finishes.
     */
    private static Logger log;

    /**
     * Created only when getKeySeed returns non-null; a null cipher means the data entry is plain
     * XML in both directions.
     */
    private CryptoHelper cipher;
    /**
     * Child documents read from or added to this archive, keyed by document key; each one's parent
     * is set to this archive.
     */
    private HashMap<String, Document2> children = new HashMap<>();
    /**
     * Children to write into the next save; cleared at the start of every saveStream and filled
     * through exportChild.
     */
    private HashMap<String, Document2> exportChildren = new HashMap<>();
    /**
     * Created lazily by getWorkDir and cleared by reset and saveFile, so a later call makes a
     * fresh directory.
     */
    private File workDir;
    private String name = "";
    private String comment = "";
    private String appVersion = Application.getInstance().getFullId();
    private Date created = new Date();
    private Date modified = new Date();
    private String author = "";
    private int pageIndex = 0;
    private int pageCount = 0;
    private BufferedImage thumbnail = null;
    private int revision = 1;
    /**
     * Starts as a random UUID and is replaced on every save of a changed archive, so two saves of
     * the same content differ here.
     */
    private String viewMode = UuidUtil.nextUuid();
    /**
     * Version of the archive format, overwritten by readHeader when the file carries a version
     * element.
     */
    private Version formatVersion;

    // Decoded messages and names used by this class
    private static final String[] labels;

    /**
     * Computes every name constant and the labels table once at class load; the labels array must
     * be filled before tempDir, which uses labels[15], and the indices 0 to 15 used throughout the
     * class must match this table.
     */
    static
    {
        authorAttrName = xorToString(toXorChars(""));
        createdAttrName = xorToString(toXorChars(""));
        revisionAttrName = xorToString(toXorChars(""));
        pageIndexAttrName = xorToString(toXorChars(""));
        dataEntryName = xorToString(toXorChars(""));
        viewModeAttrName = xorToString(toXorChars(""));
        headerEntryName = xorToString(toXorChars(""));
        modifiedAttrName = xorToString(toXorChars(""));
        pageCountAttrName = xorToString(toXorChars(""));
        commentAttrName = xorToString(toXorChars(""));
        versionAttrName = xorToString(toXorChars(""));
        indexEntryName = xorToString(toXorChars(""));
        appVersionAttrName = xorToString(toXorChars(""));
        itemElementName = xorToString(toXorChars(""));
        indexRootName = xorToString(toXorChars(""));
        childEntryName = xorToString(toXorChars(""));
        headerRootName = xorToString(toXorChars(""));
        nameAttrName = xorToString(toXorChars(""));
        versionElementName = xorToString(toXorChars(""));
        thumbnailElementName = xorToString(toXorChars(""));

        String[] def1 = new String[16];
        def1[0] = xorToString(toXorChars(""));
        def1[1] = xorToString(toXorChars(""));
        def1[2] = xorToString(toXorChars(""));
        def1[3] = xorToString(toXorChars(""));
        def1[4] = xorToString(toXorChars(""));
        def1[5] = xorToString(toXorChars(""));
        def1[6] = xorToString(toXorChars(""));
        def1[7] = xorToString(toXorChars(""));
        def1[8] = xorToString(toXorChars(""));
        def1[9] = xorToString(toXorChars(""));
        def1[10] = xorToString(toXorChars(""));
        def1[11] = xorToString(toXorChars(""));
        def1[12] = xorToString(toXorChars(""));
        def1[13] = xorToString(toXorChars(""));
        def1[14] = xorToString(toXorChars(""));
        def1[15] = xorToString(toXorChars(""));
        labels = def1;

        defaultNamespace = Namespace.getNamespace(xorToString(toXorChars("")), xorToString(toXorChars("")));

        secondaryNamespace = Namespace.getNamespace(xorToString(toXorChars("")), xorToString(toXorChars("")));

        tempDir = new File(FileUtils.getTempDirectory(), labels[15]);

        log = LoggerFactory.getLogger(xorToString(toXorChars("")));
    }

    public ProjectArchive()
    {
        // The seed comes from an overridable method, so a subclass override runs before the
        // subclass's own field initializers have executed.
        String seed = getKeySeed();
        if (seed != null)
            cipher = new CryptoHelper(seed.getBytes());
        // New archives default to the current version of their document type until a header says
        // otherwise.
        formatVersion = getType().getVersion();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String value)
    {
        comment = value;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String value)
    {
        appVersion = value;
    }

    public Date getCreated()
    {
        return created;
    }

    public void setCreated(Date value)
    {
        created = value;
    }

    public Date getModified()
    {
        return modified;
    }

    public void setModified(Date value)
    {
        modified = value;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String value)
    {
        author = value;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int value)
    {
        pageIndex = value;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public void setPageCount(int value)
    {
        pageCount = value;
    }

    public BufferedImage getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(BufferedImage image)
    {
        thumbnail = image;
    }

    public int getRevision()
    {
        return revision;
    }

    public String getViewMode()
    {
        return viewMode;
    }

    /**
     * Called by saveStream whenever the archive has changed, giving the saved header a new
     * identifier.
     */
    public void regenerateViewMode()
    {
        viewMode = UuidUtil.nextUuid();
    }

    public Version getFormatVersion()
    {
        return formatVersion;
    }

    public void setFormatVersion(Version value)
    {
        formatVersion = value;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        // When the receiver is not dirty, the method returns false for every object other than
        // itself.
        if (!isDirty())
            return false;

        // Make sure obj is of exactly the same type
        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;

        // Equality is decided by type, view mode, revision and both dates; name, comment and
        // children are not compared.
        ProjectArchive rhs = (ProjectArchive)obj;
        if (!(getType().equals(rhs.getType())))
            return false;
        if (!(getViewMode().equals(rhs.getViewMode())))
            return false;
        if (getRevision() != rhs.getRevision())
            return false;
        if (!(getCreated().equals(rhs.getCreated())))
            return false;
        if (!(getModified().equals(rhs.getModified())))
            return false;
        return true;
    }

    @Override
    public Object clone()
    {
        // super.clone copies fields shallowly, so the cipher, children, exportChildren and dates
        // are replaced below to avoid sharing mutable state with the source.
        ProjectArchive result = (ProjectArchive)super.clone();

        String seed = result.getKeySeed();
        if (seed != null)
        {
            result.cipher = new CryptoHelper(seed.getBytes());
        }
        else
            result.cipher = null;

        result.children = new HashMap<String, Document2>();
        for (String key : children.keySet())
        {
            Document2 child = children.get(key);
            // Each child is cloned and re-parented, so the copy owns its own children and changes
            // to them do not reach the source archive.
            child = (Document2)child.clone();
            child.setParent(result);
            result.children.put(key, child);
        }

        // Pending exports are not carried over; the clone starts with none.
        result.exportChildren = new HashMap<String, Document2>();

        // Date is mutable, so it is copied rather than shared.
        if (created != null)
            result.created = (Date)created.clone();

        if (modified != null)
            result.modified = (Date)modified.clone();

        return result;
    }

    public File getWorkDir()
    {
        // Lazy creation: the first call makes the directory and later calls return the same one
        // until reset or saveFile clears it.
        if (workDir == null)
        {
            if (!tempDir.exists())
                tempDir.mkdirs();

            String filenameSeed = null;
            // Generated archives and archives without a key get a name built from labels[9] and
            // the type name instead of the key.
            if ((isGenerated()) || (StringUtils2.isEmpty(getKey())))
            {
                filenameSeed = labels[9] + getType().getName();
            }
            else
                filenameSeed = getKey();
            // Dots are replaced with underscores, so a key with a file extension does not produce
            // a directory name that looks like it has an extension.
            String baseName = filenameSeed.replace('.', '_');

            File parentDir = tempDir;
            // A child archive nests its work directory inside its parent archive's directory, so
            // unpacked files of nested archives stay under the parent.
            if ((getParent() != null) && (getParent() instanceof ProjectArchive))
                parentDir = ((ProjectArchive)getParent()).workDir;

            workDir = FileUtils.createUniqueDirectory(parentDir, baseName);
            log.debug(labels[8] + getKey() + labels[7] + workDir);
        }
        return workDir;
    }

    public void setWorkDir(File dir)
    {
        workDir = dir;
    }

    @Override
    public Compatibility checkCompatibility(File file)
    {
        try
        {
            // If the header lacks the expected root or version element, readFormatVersion returns
            // null; compareFormat then throws on null, and the catch below reports INCOMPATIBLE.
            Version version = readFormatVersion(file);
            return compareFormat(version);
        }
        catch (Exception e)
        {
            log.error(labels[11], e);
            return Compatibility.INCOMPATIBLE;
        }
    }

    @Override
    public void loadFile(ProgressTask progress, File file) throws Exception
    {
        // The file is recorded before reading, so it is already set when a failure triggers reset
        // and rethrow.
        setFile(file);
        BufferedInputStream stream = null;
        try
        {
            FileInputStream fileStream = new FileInputStream(file);
            stream = new BufferedInputStream(fileStream);
            loadStream(progress, stream);
        }
        finally
        {
            StreamUtils.closeQuietly(stream);
        }
    }

    @Override
    public void loadStream(ProgressTask progress, InputStream inputStream) throws Exception
    {
        // The superclass reads from the same stream first; the ZIP is read from whatever it leaves
        // unread.
        super.loadStream(progress, inputStream);

        String childPrefix = labels[4];

        ZipInputStream zipStream = null;
        try
        {
            ByteArrayInputStream headerStream = null;
            ByteArrayInputStream indexStream = null;
            ByteArrayInputStream dataStream = null;

            // ZipInputStream is sequential, so the header, index and data entries are buffered in
            // memory. Their parsing is deferred until every child has been unpacked.
            zipStream = new ZipInputStream(inputStream);
            ZipEntry entry = zipStream.getNextEntry();
            while (entry != null)
            {
                // Directory entries are skipped. Entries that match none of the known names or the
                // child prefix are ignored.
                if (!entry.isDirectory())
                    if (entry.getName().equals(headerEntryName))
                        headerStream = StreamUtils.bufferAsStream(zipStream, false);
                    else if (entry.getName().equals(indexEntryName))
                        indexStream = StreamUtils.bufferAsStream(zipStream, false);
                    else if (entry.getName().equals(dataEntryName))
                        dataStream = StreamUtils.bufferAsStream(zipStream, false);
                    else if (entry.getName().startsWith(childPrefix))
                        readChild(entry.getName().substring(childPrefix.length()), zipStream);
                entry = zipStream.getNextEntry();
            }

            StreamUtils.closeQuietly(zipStream);
            StreamUtils.closeQuietly(inputStream);

            // Now load all child archives
            for (String key : children.keySet())
            {
                Document2 child = children.get(key);
                if (child instanceof ProjectArchive)
                    child.loadFile(null, child.getFile());
            }

            // Read the header, index and data entries from the archive file
            if (headerStream != null)
            {
                readHeader(headerStream);
            }

            // The index must be read after the child entries, because readIndex finds each indexed
            // item through getChild.
            if (indexStream != null)
            {
                readIndex(progress, indexStream);
            }

            if (dataStream != null)
            {
                readDataXml(dataStream);
            }
        }
        catch (Exception e)
        {
            log.error(labels[10], e);
            reset();
            throw e;
        }
        finally
        {
            StreamUtils.closeQuietly(zipStream);
            StreamUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void reset()
    {
        // Children are reset before the map is cleared, so each child releases its own state as
        // well.
        super.reset();

        for (String key : children.keySet())
        {
            Document2 child = children.get(key);
            child.reset();
        }
        children.clear();
        // Dropping the reference means the next getWorkDir call creates a new unique directory.
        workDir = null;
    }

    @Override
    public void save(ProgressTask progress) throws Exception
    {
        BufferedOutputStream bufferedStream = null;
        try
        {
            File originalFile = getFile();
            // Prefixes shorter than three characters are replaced, because File.createTempFile
            // throws IllegalArgumentException for them.
            String prefix = FileUtils.removeExtension(getKey());
            if ((prefix == null) || (prefix.length() < 3))
                prefix = labels[1];

            File tempFile = File.createTempFile(prefix, null, FileUtils.getTempDirectory());
            log.debug(labels[2] + originalFile);
            log.debug(labels[0] + tempFile);

            FileOutputStream fileStream = new FileOutputStream(tempFile);
            bufferedStream = new BufferedOutputStream(fileStream);
            // The whole archive is written to a temporary file first; the destination is touched
            // only after saveStream completes without an exception.
            saveStream(progress, bufferedStream);
            // The stream is closed before the copy so that all buffered bytes are in the temporary
            // file; the second close in finally then has nothing left to flush.
            StreamUtils.flushAndCloseQuietly(bufferedStream);

            FileUtils.copyFile(originalFile, tempFile);
            tempFile.delete();
        }
        finally
        {
            StreamUtils.flushAndCloseQuietly(bufferedStream);
        }
    }

    @Override
    public void saveStream(ProgressTask progress, OutputStream outputStream) throws Exception
    {
        ZipOutputStream zipStream = null;
        try
        {
            zipStream = new ZipOutputStream(outputStream);

            if (isChanged())
            {
                // Revision, view mode, modified date and application version are updated before
                // writeHeader, so the header records the state of this save.
                revision += 1;
                regenerateViewMode();
                modified = new Date();
                appVersion = Application.getInstance().getFullId();
            }

            // Clearing here means only children passed to exportChild during this save, for
            // example from writeXml, are indexed and written.
            exportChildren.clear();

            // Write the header, data and index entries
            writeHeader(zipStream);
            // Order matters: writeDataXml runs writeXml, which may export children, and writeIndex
            // then writes those exports.
            writeDataXml(zipStream);
            writeIndex(progress, zipStream);

            super.saveStream(progress, outputStream);
        }
        finally
        {
            // finish writes the ZIP central directory without closing the underlying stream, which
            // the caller still owns.
            if (zipStream != null)
            {
                zipStream.flush();
                zipStream.finish();
            }
        }
    }

    @Override
    public void saveFile(File file) throws Exception
    {
        // After writing, the in-memory state is discarded and reloaded from the new file, so
        // children and the work directory match what was saved.
        super.saveFile(file);
        workDir = null;
        reset();
        loadFile(null, file);
    }

    /**
     * Returns the child documents of the receiver, keyed by file name.
     */
    public HashMap<String, Document2> getChildren2()
    {
        return children;
    }

    /**
     * Marks the specified child as an exported child which will be written into this archive
     * when it is saved.
     * @param child the child document
     */
    @Override
    public void exportChild(Document2 child)
    {
        if (child != null)
        {
            // A child owned by another document is first imported, which may clone it or return an
            // equal existing child, so the export map holds only children of this archive.
            if (child.getParent() != this)
                child = importChild(child);

            exportChildren.put(child.getKey(), child);
        }
    }

    /**
     * Adds the specified derived persistable instance as a related file which are stored in
     * the same archive. If the archive already contains a similar file, the existing file
     * is returned.
     * @param child the child document
     */
    @Override
    public Document2 importChild(Document2 child)
    {
        return addChild(child, true);
    }

    /**
     * Creates a new child image.
     * @param image the source image
     * @param name the proposed name of the image
     * @return the child image document
     */
    public CachedImage createImageChild(BufferedImage image, String name)
    {
        CachedImage child = new CachedImage(image);
        child.setKey(name);
        // The cast holds only if importChild returns a CachedImage, which is the case when no
        // equal child of another type already exists.
        return (CachedImage)importChild(child);
    }

    /**
     * Adds a copy of the specified document as a child which is stored in the working
     * directory of this archive.
     * @param child the child document
     * @param replace true to return an existing equal child if one exists
     */
    public Document2 addChild(Document2 child, boolean replace)
    {
        String extension = FileUtils.getExtension(child.getKey());
        // The extension later chooses the handler through findHandlerByName when the child is read
        // back, so a key without one is rejected up front.
        if (StringUtils2.isEmpty(extension))
            throw new IllegalArgumentException(labels[14]);

        if (replace)
        {
            // With replace set, an existing child that compares equal is returned as is and no new
            // file is written.
            Document2 item = findEqualChild(child);
            if (item != null)
                return item;
        }

        String name = uniqueChildName(child.getKey());
        // The caller's document is not stored; a clone is saved into the work directory and owned
        // by this archive.
        child = (Document2)child.clone();
        child.setParent(this);

        try
        {
            File file = new File(getWorkDir(), name);
            // Saving to the work directory gives the clone a backing file. Any failure is wrapped
            // in an unchecked exception that names the child and this archive.
            child.saveFile(file);
        }
        catch (Exception e)
        {
            throw new RuntimeException(labels[13] + name + labels[12] + getKey(), e);
        }
        // The map key is the clone's own key, not the unique name computed above.
        children.put(child.getKey(), child);
        return child;
    }

    /**
     * Returns a unique name for a child document which will be stored in the archive.
     * @param key the base name of the document
     * @return a string containing a unique name
     */
    public String uniqueChildName(String key)
    {
        // Tries the plain name first, then appends 2, 3 and so on; if the first two candidates are
        // taken, the third loop pass returns the name with 3.
        int count = 1;
        String tag = "";
        String fileName = FileUtils.removeExtension(key);
        String extension = FileUtils.getExtension(key);

        while (true)
        {
            tag = count == 1 ? "" : "" + count;

            String value = fileName + tag + "" + extension;

            if (!children.containsKey(value))
                return value;

            count += 1;
        }
    }

    /**
     * Returns the child document with the specified key.
     * @param key the key identifying the instance.
     * @return the instance
     */
    @Override
    public Document2 getChild(String key)
    {
        if (key == null)
            return null;
        else
            return children.get(key);
    }

    /**
     * Returns an already known child unchanged without consuming the entry data. A new child is
     * created only when its path stays inside the work directory and a handler exists for its
     * extension; otherwise it returns null and the entry is skipped.
     */
    private Document2 readChild(String key, InputStream source) throws Exception
    {
        Document2 child = children.get(key);
        if (child != null)
            return child;
        else
        {
            File file = new File(getWorkDir(), key);
            // Keys that resolve outside the work directory, such as ones with parent-directory
            // segments, are rejected before any file is created.
            if (!isInsideDirectory(getWorkDir(), file))
                return null;

            String extension = FileUtils.getExtension(key);
            DocumentType handler = DocumentManager.getInstance().findHandlerByName(extension);
            if (handler == null)
                return null;
            else
            {
                child = handler.createDocument();
                child.setKey(key);
                child.setParent(this);

                // The file is assigned before it is written, so the later loadFile call in
                // loadStream reads the copied bytes from this path.
                child.setFile(file);

                BufferedOutputStream outputStream = null;
                try
                {
                    FileOutputStream fileStream = new FileOutputStream(file);
                    outputStream = new BufferedOutputStream(fileStream);
                    StreamUtils.copyStream(source, outputStream);
                    // The child is registered only after the copy succeeds, so a failed copy
                    // leaves no entry in the map.
                    children.put(key, child);
                }
                finally
                {
                    StreamUtils.flushAndCloseQuietly(outputStream);
                }
                return child;
            }
        }
    }

    /**
     * Compares canonical paths and appends a separator to the directory. With a directory /tmp/a
     * and a file /tmp/ab/x, the base becomes /tmp/a/ and the check returns false, while /tmp/a/x
     * returns true.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns the seed used for encryption/decryption of the data entry. Encryption will be
     * disabled if no seed is provided.
     * @return a string containing the encryption key
     */
    protected String getKeySeed()
    {
        return null;
    }

    protected Compatibility compareFormat(Version format)
    {
        // Only levels are compared. With a type level of 3, a file level of 4 gives
        // FUTURE_VERSION, 2 gives PAST_VERSION and 3 gives COMPATIBLE.
        int level2 = getType().getVersion().getLevel();
        int level1 = format.getLevel();
        if (level2 == level1)
            return Compatibility.COMPATIBLE;
        else if (level2 < level1)
            return Compatibility.FUTURE_VERSION;
        else
            return Compatibility.PAST_VERSION;
    }

    private Version readFormatVersion(File file) throws Exception
    {
        ZipFile zf = null;
        InputStream inputStream = null;
        try
        {
            // Random access via ZipFile reads only the header entry, so a compatibility check does
            // not unpack the whole archive.
            zf = new ZipFile(file);
            ZipEntry entry = new ZipEntry(headerEntryName);
            inputStream = zf.getInputStream(entry);

            Document doc = XmlValueConverter.readDocument(inputStream);

            Element root = doc.getRootElement();
            if (!root.getName().equals(headerRootName))
                return null;

            Element vrs = root.getChild(versionElementName);
            if (vrs == null)
                return null;

            String version = vrs.getAttributeValue(versionAttrName);
            return Version.parse(version);
        }
        finally
        {
            // The ZipFile is closed before the entry stream; closing the ZipFile also closes
            // streams it has handed out.
            if (zf != null)
                zf.close();
            StreamUtils.closeQuietly(inputStream);
        }
    }

    private void readHeader(InputStream input) throws Exception
    {
        Document doc = XmlValueConverter.readDocument(input);

        Element root = doc.getRootElement();
        Element vrs = root.getChild(versionElementName);
        // The version element is optional; when it is absent, formatVersion keeps its existing
        // value.
        if (vrs != null)
        {
            String version = vrs.getAttributeValue(versionAttrName);
            formatVersion = Version.parse(version);
        }

        XmpMetadata metadata = XmpMetadata.create();
        XmpIO.updateFromElement(metadata, root);

        setCreated(metadata.getCreatedDate());
        setModified(metadata.getModifiedDate());
        setAppVersion(metadata.getIdentifier());
        setName(metadata.getAlternateValue((Locale)null));

        String comment = metadata.getLocalizedValue((Locale)null);
        // The comment is set only if present, so an archive without one keeps its current comment;
        // other fields are overwritten even with null.
        if (comment != null)
            setComment(comment);

        Collection<String> authors = metadata.getStringList();
        // Only the first author of the list is kept, matching writeHeader, which adds a single
        // author.
        if ((authors != null) && (authors.size() > 0))
            setAuthor(authors.iterator().next());

        Element descElement = metadata.getDescriptionElement();
        if (descElement != null)
        {
            // Missing attributes fall back to an empty view mode and to zero for revision, page
            // index and page count.
            viewMode = descElement.getAttributeValue(viewModeAttrName, defaultNamespace, "");

            revision = XmlValueConverter.getAttributeInt(descElement, revisionAttrName, defaultNamespace, 0);
            setPageIndex(XmlValueConverter.getAttributeInt(descElement, pageIndexAttrName, defaultNamespace, 0));
            setPageCount(XmlValueConverter.getAttributeInt(descElement, pageCountAttrName, defaultNamespace, 0));

            Element thumbnailElement = descElement.getChild(thumbnailElementName, defaultNamespace);
            if (thumbnailElement != null)
            {
                BufferedImage value = XmlValueConverter.getImageData(thumbnailElement);
                if (value != null)
                    setThumbnail(value);
            }
        }
    }

    private void writeHeader(ZipOutputStream zipStream) throws Exception
    {
        XmpMetadata metadata = XmpMetadata.create();
        metadata.setCreatedDate(getCreated());
        metadata.setModifiedDate(getModified());
        metadata.setIdentifier(getAppVersion());
        metadata.setAlternateValue(getName(), null);
        metadata.setLocalizedValue(getComment(), null);

        Element descrElement = metadata.getDescriptionElement();
        // Subclass extras are added before the standard attributes, so an extra using the same
        // attribute name is overwritten by the values set below.
        loadExtras(descrElement);
        descrElement.addNamespaceDeclaration(defaultNamespace);

        descrElement.setAttribute(viewModeAttrName, viewMode, defaultNamespace);
        descrElement.setAttribute(revisionAttrName, Integer.toString(revision), defaultNamespace);
        descrElement.setAttribute(pageIndexAttrName, Integer.toString(pageIndex), defaultNamespace);
        descrElement.setAttribute(pageCountAttrName, Integer.toString(pageCount), defaultNamespace);

        BufferedImage imageValue = getThumbnail();
        if (imageValue != null)
        {
            Element thumbnailElement = descrElement.getChild(thumbnailElementName, defaultNamespace);
            if (thumbnailElement == null)
            {
                thumbnailElement = new Element(thumbnailElementName, defaultNamespace);
                descrElement.addContent(thumbnailElement);
            }
            XmlValueConverter.setImageData(thumbnailElement, imageValue);
        }
        metadata.addStringValue(getAuthor());

        try
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The header is assembled by hand in one buffer: an opening root tag, the version
            // element, the XMP block and then the closing tag, which readFormatVersion and
            // readHeader parse as one document.
            XmlValueConverter.writeString(buffer, headerRootName);

            Element versionElement = new Element(versionElementName);
            versionElement.setAttribute(versionAttrName, getType().getVersion().toString());
            XmlValueConverter.writeDocument(new Document(versionElement), buffer, true, true, null);

            XmpIO.writeMetadata(metadata, buffer, false, true);
            XmlValueConverter.writeWrappedString(buffer, headerRootName);

            byte[] bytes = buffer.toByteArray();
            buffer.close();

            CRC32 crc = new CRC32();
            crc.update(bytes);

            ZipEntry entry = new ZipEntry(headerEntryName);
            // A STORED entry must have its size, compressed size and CRC set before putNextEntry,
            // or ZipOutputStream rejects it; the bytes are buffered first so these values are
            // known.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(bytes.length);
            entry.setCompressedSize(bytes.length);
            entry.setCrc(crc.getValue());

            zipStream.putNextEntry(entry);
            ByteArrayInputStream source = new ByteArrayInputStream(bytes);
            StreamUtils.copyStream(source, zipStream);
        }
        finally
        {
            // closeEntry runs even on failure, so the stream is positioned to start the next
            // entry.
            zipStream.closeEntry();
        }

    }

    protected abstract void readXml(Document doc) throws Exception;

    protected abstract void writeXml(Document doc) throws Exception;

    /**
     * Allows derived classes to add custom elements to the header XML.
     * @param root
     */
    protected void loadExtras(Element root)
    {
    }

    private void readDataXml(InputStream input) throws Exception
    {
        // The cipher must match the one used by writeDataXml, so a subclass must return the same
        // key seed when reading and writing.
        if (cipher != null)
            input = cipher.createDecryptStream(input);

        // The parser is non-validating and told not to expand external general or parameter
        // entities found in the data entry.
        SAXBuilder builder = new SAXBuilder(false);
        // Do not resolve external entities from archive data
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(input);

        readXml(doc);
    }

    private void writeDataXml(ZipOutputStream zipStream) throws Exception
    {
        EncryptingOutputStream encryptingStream = null;
        try
        {
            Document doc = new Document();
            // The subclass fills the document here; it may also call exportChild, which writeIndex
            // relies on.
            writeXml(doc);

            zipStream.putNextEntry(new ZipEntry(dataEntryName));
            XMLOutputter writer = new XMLOutputter(Format.getRawFormat().setIndent(labels[6]).setEncoding(labels[5]));

            if (cipher != null)
            {
                // Encrypted bytes are written straight into the open ZIP entry, so the entry holds
                // ciphertext and not XML.
                encryptingStream = cipher.createEncryptStream(zipStream);
                writer.output(doc, encryptingStream);
            }
            else
                writer.output(doc, zipStream);
        }
        finally
        {
            if (encryptingStream != null)
                encryptingStream.finish();
            zipStream.closeEntry();
        }
    }

    private void readIndex(ProgressTask progress, InputStream input) throws Exception
    {
        Document doc = XmlValueConverter.readDocument(input);
        Element root = doc.getRootElement();

        // The progress maximum equals the number of item elements, and every element advances it
        // by one, even when no matching child exists.
        List<Element> itemElements = root.getChildren();
        if (progress != null)
        {
            progress.setIndeterminate(false);
            progress.setMaximum(itemElements.size());
        }

        for (Element itemElement : itemElements)
        {
            // Each item names its child through the attribute labels[3]; an unknown key or a child
            // that is not Persistable is skipped.
            String key = itemElement.getAttributeValue(labels[3], "");
            Document2 document = getChild(key);

            if (document instanceof Persistable)
            {
                Persistable item = (Persistable)document;
                item.readXml(this, itemElement);
            }

            if (progress != null)
                progress.incrementCount();
        }
    }

    private void writeIndex(ProgressTask progress, ZipOutputStream zipStream) throws Exception
    {
        Document doc = new Document();

        Element root = new Element(indexRootName);
        doc.setRootElement(root);

        // Only exported children appear in the index, and only those that are Persistable get an
        // item element.
        for (String key : exportChildren.keySet())
        {
            Document2 item = exportChildren.get(key);

            // Write the index of the persistable objects stored in this archive

            Element itemElement = new Element(itemElementName);

            if (item instanceof Persistable)
            {
                ((Persistable)item).writeXml(this, itemElement);
                root.addContent(itemElement);
            }
        }

        // Write the index document into an XML file in the zip archive
        try
        {
            zipStream.putNextEntry(new ZipEntry(indexEntryName));
            XMLOutputter writer = new XMLOutputter(Format.getRawFormat().setIndent(labels[6]).setEncoding(labels[5]));
            // Each setTextMode call replaces the previous mode, so only TRIM_FULL_WHITE is in
            // effect when the index is written.
            writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.NORMALIZE));
            writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.TRIM));
            writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));
            writer.output(doc, zipStream);
        }
        finally
        {
            zipStream.closeEntry();
        }

        // Write all related files into this archive
        if (progress != null)
        {
            progress.setIndeterminate(false);
            progress.setMaximum(exportChildren.size());
        }

        for (String key : exportChildren.keySet())
        {
            Document2 child = exportChildren.get(key);
            if (progress != null)
                progress.incrementCount();
            // The entry name uses the same prefix, labels[4], that loadStream strips to recover
            // the child key, so the names round-trip.
            zipStream.putNextEntry(new ZipEntry(labels[4] + child.getKey()));
            try
            {
                // The child writes itself into the open entry without progress reporting;
                // closeEntry runs even if that fails.
                child.saveStream(null, zipStream);
            }
            finally
            {
                zipStream.closeEntry();
            }
        }
    }

    protected Document2 findEqualChild(Document2 comparison)
    {
        // Linear scan in HashMap order; when several children compare equal, whichever is visited
        // first is returned.
        for (String key : children.keySet())
        {
            Document2 child = children.get(key);
            if (child.equals(comparison))
                return child;
        }
        return null;
    }

    // Decodes the obfuscated string constants of this class
    private static char[] toXorChars(String input)
    {
        // A single-character input gets an extra XOR before the positional pass in xorToString;
        // longer inputs pass through unchanged.
        char[] chars = input.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '\'';
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        // Each character is XORed in place with one of five key characters chosen by its position
        // modulo 5, and the result is interned so equal names share one String instance.
        for (int i = 0, length = chars.length; i < length; i++)
        {
            char target = chars[i];
            char xor;
            switch (i % 5)
            {
            case 0:
                xor = 'b';
                break;
            case 1:
                xor = 0x7F;
                break;
            case 2:
                xor = 'C';
                break;
            case 3:
                xor = 'C';
                break;
            default:
                xor = '\'';
                break;
            }
            chars[i] = (char)(target ^ xor);
        }
        return new String(chars).intern();
    }
}
