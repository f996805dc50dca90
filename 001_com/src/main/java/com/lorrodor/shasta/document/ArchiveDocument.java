/*
 * Keeps a document as a zip archive with four kinds of entries: a header entry of metadata XML
 * stored uncompressed, a layout entry holding the subclass's own XML (encrypted when getKey
 * returns a key), an index entry with per-item attributes, and one entry per child item under a
 * shared name prefix. Loading makes one forward pass over the zip. It buffers the header, index
 * and layout entries in memory and extracts each item into a per-document content directory. It
 * then loads nested archive documents and reads the header, index and layout, in that order.
 * Saving clears pendingItems, writes the header and layout, and then writes only the items
 * attached through onAttach during those two steps. Subclasses supply readDocument and
 * writeDocument and may override writeExtras, getKey and compareVersion.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.CipherFactory;
import com.lorrodor.shasta.util.EncryptedOutputStream;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IdGenerator;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlAttributes;
import com.lorrodor.shasta.xmlio.ExecFlags;
import com.lorrodor.shasta.xmlio.MetadataReader;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.task.Task;
import com.lorrodor.shasta.resource.LocaleSettings;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Abstract base class for documents stored in zip archives.
 */

public abstract class ArchiveDocument
    extends BaseDocument
{
    /**
     * Fills in fresh-document metadata: an empty default title, the running application's title as
     * appVersion, both dates set to now, revision 1 and a newly generated guid. A cipher is built
     * from getKey's bytes only when getKey returns non-null. formatVersion starts as the document
     * type's current settings and is replaced later if a loaded header carries a version element.
     */
    public ArchiveDocument()
    {
        // The default title is stored in titles under the shared key strings[11], which
        // getDefaultTitle and setDefaultTitle also use.
        titles.put(strings[11], "");
        author = "";
        appVersion = BaseApplication.getInstance().getFullTitle();
        createdDate = new Date();
        modifiedDate = new Date();
        description = "";
        width = 0;
        height = 0;
        thumbnail = null;
        revision = 1;
        guid = IdGenerator.generate();
        String key = getKey();
        if (key != null)
        {
            codec = new CipherFactory(key.getBytes());
        }
        formatVersion = getDocumentType().getSettings();
    }

    public String getDefaultTitle()
    {
        return titles.get(strings[11]);
    }

    /**
     * Returns the default title, or, when StringUtils2 reports it empty, the document's name
     * passed through FileUtils.stripExtension.
     */
    public String getDisplayName2()
    {
        String string = getDefaultTitle();
        if (StringUtils2.isEmpty(string))
        {
            string = FileUtils.stripExtension(getName());
        }
        return string;
    }

    public void setDefaultTitle(String string)
    {
        titles.put(strings[11], string);
    }

    /**
     * Looks up the title under locale.toString(), so an en_US locale looks for the key "en_US". It
     * falls back to the default title only when no entry exists; an entry holding an empty string
     * is returned as it is.
     */
    public String getLocalizedTitle()
    {
        Locale locale = LocaleSettings.getInstance().getLocale();
        String title = titles.get(locale.toString());
        if (title == null)
        {
            title = getDefaultTitle();
        }
        return title;
    }

    /**
     * Returns the live map, so changes made through it change this document's titles. readMetadata
     * replaces the whole map through setTitles.
     */
    public Map<String, String> getTitles()
    {
        return titles;
    }

    public void setTitles(Map<String, String> titles)
    {
        this.titles = titles;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String string)
    {
        author = string;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String string)
    {
        appVersion = string;
    }

    public Date getCreatedDate()
    {
        return createdDate;
    }

    public void setCreatedDate(Date date)
    {
        createdDate = date;
    }

    public Date getModifiedDate()
    {
        return modifiedDate;
    }

    public void setModifiedDate(Date date)
    {
        modifiedDate = date;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String string)
    {
        description = string;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int v)
    {
        width = v;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int v)
    {
        height = v;
    }

    public BufferedImage getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(BufferedImage image)
    {
        thumbnail = image;
    }

    /**
     * There is no setter. revision changes only in saveToStream, which adds one per save of a
     * modified document, and in readMetadata, which takes it from the header.
     */
    public int getRevision()
    {
        return revision;
    }

    public String getGuid()
    {
        return guid;
    }

    /**
     * saveToStream calls this on every save of a modified document, so the guid changes with each
     * saved revision. Because equals compares guids, two otherwise identical copies saved
     * separately stop being equal.
     */
    public void refreshGuid()
    {
        guid = IdGenerator.generate();
    }

    public FormatOptions getFormatVersion2()
    {
        return formatVersion;
    }

    public void setFormatVersion(FormatOptions options)
    {
        formatVersion = options;
    }

    /**
     * A document that is not loaded equals only itself. Otherwise equality needs the same runtime
     * class, the same document type, guid and revision, and equal created and modified dates.
     * Titles, author and content are not compared. findEqualItem relies on this to reuse existing
     * items.
     */
    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }

        if (!isLoaded())
        {
            return false;
        }

        if ((object == null) || (object.getClass() != getClass()))
        {
            return false;
        }

        ArchiveDocument other = (ArchiveDocument)object;
        if (!getDocumentType().equals(other.getDocumentType()))
        {
            return false;
        }
        if (!getGuid().equals(other.getGuid()))
        {
            return false;
        }
        if (getRevision() != other.getRevision())
        {
            return false;
        }
        if (!getCreatedDate().equals(other.getCreatedDate()))
        {
            return false;
        }
        if (!getModifiedDate().equals(other.getModifiedDate()))
        {
            return false;
        }

        return true;
    }

    @Override
    public Object clone()
    {
        // Builds a fresh cipher from the key so the copy does not share one with the original;
        // with no key the copy's codec is null.
        ArchiveDocument copy = (ArchiveDocument)super.clone();

        String key = copy.getKey();
        if (key != null)
        {
            copy.codec = new CipherFactory(key.getBytes());
        }
        else
        {
            copy.codec = null;
        }

        // Each child item is cloned and re-owned by the copy, so changes to the copy's items do
        // not reach the original's map. pendingItems starts empty, so nothing attached to the
        // original is carried into the copy's next save.
        copy.items = new HashMap<String, XmlContext>();
        for (Iterator i = items.keySet().iterator(); i.hasNext();)
        {
            String name = (String)i.next();
            XmlContext item = items.get(name);
            XmlContext itemCopy = (XmlContext)item.clone();
            itemCopy.setOwner(copy);
            copy.items.put(name, itemCopy);
        }
        copy.pendingItems = new HashMap<String, XmlContext>();

        // Date is mutable, so both dates are cloned to keep setTime calls on one document from
        // showing up in the other.
        if (createdDate != null)
        {
            copy.createdDate = (Date)createdDate.clone();
        }
        if (modifiedDate != null)
        {
            copy.modifiedDate = (Date)modifiedDate.clone();
        }

        return copy;
    }

    /**
     * Creates the directory lazily and caches it in contentDir until markUnloaded or openFile
     * resets it. Items are extracted into it by loadItem and opened in it by addItem.
     */
    public File getContentDir()
    {
        if (contentDir == null)
        {
            if (!STORAGE_DIR.exists())
            {
                STORAGE_DIR.mkdirs();
            }

            String name;
            // A fresh or unnamed document gets a name built from strings[3] plus the type's
            // primary extension instead of its own name.
            if (isFresh() || StringUtils2.isEmpty(getName()))
            {
                name =
                    strings[3] + getDocumentType().getPrimaryExtension();
            }
            else
            {
                name = getName();
            }
            // Dots become underscores, so a name such as report.v2.ext gives a directory stem
            // report_v2_ext.
            name = name.replace('.', '_');

            File parent = STORAGE_DIR;
            XmlContext parentContext = getParent();
            // When the parent is itself an archive document, the directory is nested inside the
            // parent's content directory. The parent's field is read directly, so the parent's
            // directory is not created here.
            if ((parentContext != null)
                && (parentContext instanceof ArchiveDocument))
            {
                parent = ((ArchiveDocument)getParent()).contentDir;
            }

            // FileUtils.createUniqueDirectory picks the directory under the chosen parent.
            contentDir = FileUtils.createUniqueDirectory(parent, name);
            log.debug
                (strings[5] + getName() +
                 strings[4] + contentDir);
        }

        return contentDir;
    }

    public void setContentDir(File contentDir)
    {
        this.contentDir = contentDir;
    }

    /**
     * Reads only the header version from the file, without a full load. If the header lacks the
     * expected root or version element, readHeader returns null and compareVersion then fails on
     * it. That failure, like any I/O or parse error, is logged and reported as INCOMPATIBLE.
     */
    @Override
    public Compatibility checkCompatibility(File file)
    {
        try
        {
            FormatOptions formatVersion = readHeader(file);
            return compareVersion(formatVersion);
        }
        catch (Exception ex)
        {
            log.error(strings[10], ex);
            return Compatibility.INCOMPATIBLE;
        }
    }

    @Override
    public void loadFromStream(Task task, InputStream in)
        throws Exception
    {
        super.loadFromStream(task, in);

        ZipInputStream zIn = null;
        try
        {
            InputStream headerIn = null;
            InputStream indexIn = null;
            InputStream layoutIn = null;
            // Item entries are recognised by this prefix; writeItemEntries writes entries under
            // the same prefix.
            String itemPrefix = strings[0];

            // ZipInputStream reads forward only, so the header, index and layout entries are
            // copied into memory while their entry is current and parsed later, once all items
            // exist.
            zIn = new ZipInputStream(in);
            ZipEntry entry = zIn.getNextEntry();
            while (entry != null)
            {
                if (!entry.isDirectory())
                {
                    if (entry.getName().equals(HEADER_ENTRY))
                    {
                        headerIn = StreamUtils.readToMemory(zIn, false);
                    }
                    else if (entry.getName().equals(INDEX_ENTRY))
                    {
                        indexIn = StreamUtils.readToMemory(zIn, false);
                    }
                    else if (entry.getName().equals(LAYOUT_ENTRY))
                    {
                        layoutIn = StreamUtils.readToMemory(zIn, false);
                    }
                    else if (entry.getName().startsWith(itemPrefix))
                    {
                        // The prefix is cut off, so the item is keyed and extracted under its
                        // relative name. loadItem writes the entry's bytes to disk at once, while
                        // the stream is still on that entry.
                        loadItem
                            (entry.getName().substring(itemPrefix.length()), zIn);
                    }
                }

                entry = zIn.getNextEntry();
            }

            // The input is released once the last entry is read, before nested documents load from
            // their extracted files. The finally block repeats these calls for the failure path.
            StreamUtils.closeQuietly(zIn);
            StreamUtils.closeQuietly(in);

            // Nested archive documents can only be loaded after their whole entry has been
            // extracted to disk, so this runs after the zip pass. Each loadFile call is given no
            // task.
            for (Iterator i = items.keySet().iterator(); i.hasNext();)
            {
                String name = (String)i.next();
                XmlContext item = items.get(name);

                if (item instanceof ArchiveDocument)
                {
                    item.loadFile(null, item.getFile());
                }
            }

            if (headerIn != null)
            {
                readMetadata(headerIn);
            }

            // The index is read after extraction because readItemEntries finds items by name in
            // items.
            if (indexIn != null)
            {
                readItemEntries(task, indexIn);
            }

            // The layout comes last, so readDocument in a subclass sees metadata and items already
            // in place.
            if (layoutIn != null)
            {
                readLayout(layoutIn);
            }
        }
        catch (Exception ex)
        {
            // On failure the document and all its items are marked unloaded and the content
            // directory is forgotten before the exception is rethrown.
            log.error(strings[12], ex);
            markUnloaded();
            throw ex;
        }
        finally
        {
            StreamUtils.closeQuietly(zIn);
            StreamUtils.closeQuietly(in);
        }
    }

    @Override
    public void onLoad()
    {
        // Children get onLoad before this document's own onLoad runs.
        for (Iterator i = items.keySet().iterator(); i.hasNext();)
        {
            String name = (String)i.next();
            XmlContext item = items.get(name);
            item.onLoad();
        }

        super.onLoad();
    }

    @Override
    public void markUnloaded()
    {
        // Unloads every child, empties items and drops contentDir, so the next getContentDir call
        // creates a new directory.
        super.markUnloaded();
        for (Iterator i = items.keySet().iterator(); i.hasNext();)
        {
            String name = (String)i.next();
            XmlContext item = items.get(name);
            item.markUnloaded();
        }
        items.clear();
        contentDir = null;
    }

    @Override
    public void saveFile(Task task)
        throws Exception
    {
        OutputStream out = null;
        try
        {
            // The document is first written in full to a temporary file in the cache directory, so
            // a failing save is interrupted while writing that temporary file.
            File file = getFile();
            String baseName = FileUtils.stripExtension(getName());
            // File.createTempFile rejects prefixes shorter than three characters. A name like
            // ab.x, whose stem ab has two characters, is therefore replaced by strings[8].
            if ((baseName == null) || (baseName.length() < 3))
            {
                baseName = strings[8];
            }

            File tmp = File.createTempFile
                (baseName, null, FileUtils.getCacheDirectory());

            log.debug(strings[9] + file);
            log.debug(strings[7] + tmp);

            out = new BufferedOutputStream(new FileOutputStream(tmp));
            saveToStream(task, out);
            // The temporary stream is closed before the copy so all buffered bytes are on disk.
            // The finally block closes it again for the failure path.
            StreamUtils.close(out);
            FileUtils.copyFile(file, tmp);
            tmp.delete();
        }
        finally
        {
            StreamUtils.close(out);
        }
    }

    @Override
    public void saveToStream(Task task, OutputStream out)
        throws Exception
    {
        ZipOutputStream zOut = null;
        try
        {
            zOut = new ZipOutputStream(out);
            // Only a modified document gets a new revision, guid, modified date and application
            // title. A document at revision 3 that is saved after a change is written as revision
            // 4 with a new guid.
            if (isModified())
            {
                revision++;
                refreshGuid();
                modifiedDate = new Date();
                appVersion = BaseApplication.getInstance().getFullTitle();
            }
            // pendingItems is emptied before the header and layout are written. Items that
            // writeExtras or writeDocument attach through onAttach during those steps are exactly
            // the ones writeItemEntries stores, so items not attached again are left out of the
            // saved archive.
            pendingItems.clear();
            writeHeader(zOut);
            writeLayout(zOut);
            writeItemEntries(task, zOut);
            super.saveToStream(task, out);
        }
        finally
        {
            // finish writes the zip's central directory without closing the stream the caller
            // passed in.
            if (zOut != null)
            {
                zOut.flush();
                zOut.finish();
            }
        }
    }

    @Override
    public void openFile(File inFile)
        throws Exception
    {
        // contentDir is cleared before unloading so the file's items are extracted into a new
        // directory, not one left over from an earlier file.
        super.openFile(inFile);
        contentDir = null;
        markUnloaded();
        loadFile(null, inFile);
    }

    /**
     * Returns the live map of loaded or added items keyed by name.
     */
    public HashMap<String, XmlContext> getItems()
    {
        return items;
    }

    /**
     * Records an item to be written by the next save. A context owned elsewhere is first brought
     * into this archive through lookupChild, which reuses an equal item or stores a copy, and the
     * item actually held by this archive is recorded. Pending items are keyed by name, so
     * attaching a second item with the same name replaces the first.
     */
    @Override
    public void onAttach(XmlContext context)
    {
        if (context != null)
        {
            if (context.getParent() != this)
            {
                context = lookupChild(context);
            }

            pendingItems.put(context.getName(), context);
        }
    }

    /**
     * Always allows reuse, so an item equal to one already held is returned instead of being
     * copied again.
     */
    @Override
    public XmlContext lookupChild(XmlContext context)
    {
        return addItem(context, true);
    }

    /**
     * The returned document may be an existing equal item rather than the new wrapper, so callers
     * should use the return value.
     */
    public FileDocument addImage(BufferedImage image, String name)
    {
        FileDocument imageDoc = new FileDocument(image);
        imageDoc.setName(name);
        return (FileDocument)lookupChild(imageDoc);
    }

    public XmlContext addItem(XmlContext context, boolean reuseExisting)
    {
        // An item name without an extension is rejected, since loadItem later picks the handler
        // for an item by its extension.
        if (StringUtils2.isEmpty
            (FileUtils.getExtension(context.getName())))
        {
            throw new IllegalArgumentException(strings[14]);
        }

        // With reuse on, the first item that equals the given one is returned unchanged and
        // nothing new is stored.
        if (reuseExisting)
        {
            XmlContext existingItem = findEqualItem(context);
            if (existingItem != null)
            {
                return existingItem;
            }
        }

        // The given context itself is never stored. A clone is opened on a unique file name inside
        // the content directory and stored instead, keyed by the clone's getName().
        String name = uniqueItemName(context.getName());
        XmlContext itemCopy = (XmlContext)context.clone();
        itemCopy.setOwner(this);
        try
        {
            itemCopy.openFile(new File(getContentDir(), name));
        }
        catch (Exception ex)
        {
            // Checked failures while opening the copy are wrapped unchecked, so addItem and
            // lookupChild declare no exceptions.
            throw new RuntimeException
                (strings[13] +
                 name + strings[15] + getName(),
                 ex);
        }
        items.put(itemCopy.getName(), itemCopy);

        return itemCopy;
    }

    /**
     * Splits the name into stem and extension with FileUtils and tries stem plus extension first,
     * then stem, 2, extension, then stem, 3, extension, and so on; the number 1 is never inserted.
     * With stem S and extension E, if S+E and S+2+E are taken, S+3+E is returned. The loop ends
     * because items holds finitely many names.
     */
    public String uniqueItemName(String name)
    {
        String s1 = FileUtils.stripExtension(name);
        String s2 = FileUtils.getExtension(name);

        for (int i = 1; ; i++)
        {
            String candidate = s1 + ((i == 1) ? "" : (i + "")) + s2;
            if (!items.containsKey(candidate))
            {
                return candidate;
            }
        }
    }

    @Override
    public XmlContext findByName(String name)
    {
        // A null name gives null directly instead of a map lookup.
        if (name == null)
        {
            return null;
        }
        else
        {
            return items.get(name);
        }
    }

    private XmlContext loadItem(String name, InputStream in)
        throws Exception
    {
        XmlContext item;
        // A name already in items returns that item without reading the stream. getNextEntry then
        // skips the entry's data.
        item = items.get(name);
        if (item != null)
        {
            return item;
        }

        String ext = FileUtils.getExtension(name);
        // The handler is chosen by the name's extension; unknown extensions use
        // DocumentTypes.fallback.
        DocumentType handler = DocumentManager.getInstance()
            .findHandlerByName(ext);
        if (handler == null)
        {
            handler = DocumentTypes.fallback;
        }
        item = handler.createDocument();
        item.setName(name);
        item.setOwner(this);
        File dir = getContentDir();
        File file = new File(dir, name);
        // The check compares canonical paths, so a name whose path leaves the content directory,
        // such as one with .. segments, fails with IOException before any file is opened.
        if (!isWithinDirectory(dir, file))
        {
            throw new IOException("Invalid item name: " + name);
        }
        item.setFile(file);

        OutputStream out = null;
        try
        {
            out = new BufferedOutputStream(new FileOutputStream(file));
            StreamUtils.copy(in, out);
            // The item is registered only after its bytes were copied, so a failed copy leaves no
            // entry in items.
            items.put(name, item);
        }
        finally
        {
            StreamUtils.close(out);
        }

        return item;
    }

    /**
     * Appending the separator keeps a sibling directory that shares a prefix from passing. With a
     * base of /x/abc, the file /x/abcd/f does not start with /x/abc/ and is rejected.
     */
    private static boolean isWithinDirectory(File dir, File file)
        throws IOException
    {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    // customization hooks

    protected void writeExtras(Element root)
    {
    }

    /**
     * Receives the parsed layout XML, already decrypted when a key is set, after metadata and
     * items have been read.
     */
    protected abstract void readDocument(Document doc)
        throws Exception;

    /**
     * Fills an empty document that writeLayout then writes, encrypting it when a key is set. Items
     * attached through onAttach here are written with the archive.
     */
    protected abstract void writeDocument(Document doc)
        throws Exception;

    /**
     * null means the layout is stored in plain XML. A subclass returning a key makes the
     * constructor and clone build a cipher from key.getBytes().
     */
    protected String getKey()
    {
        return null;
    }

    /**
     * Compares the document type's current version number with the saved one. With a current
     * version of 3, a saved 5 gives FUTURE_VERSION and a saved 2 gives PAST_VERSION.
     */
    protected Compatibility compareVersion(FormatOptions newSettings)
    {
        int currentVersion =
            getDocumentType().getSettings().getVersionNumber();
        int savedVersion = newSettings.getVersionNumber();

        if (currentVersion == savedVersion)
        {
            return Compatibility.COMPATIBLE;
        }
        else if (currentVersion < savedVersion)
        {
            return Compatibility.FUTURE_VERSION;
        }
        else
        {
            return Compatibility.PAST_VERSION;
        }
    }

    // private

    private FormatOptions readHeader(File file)
        throws Exception
    {
        // Opens the file with random access so only the header entry is read. The method returns
        // null when the root or version element is missing.
        ZipFile zipFile = null;
        InputStream in = null;
        try
        {
            zipFile = new ZipFile(file);
            in = zipFile.getInputStream(new ZipEntry(HEADER_ENTRY));
            Document doc = XmlAttributes.readXml(in);

            Element root = doc.getRootElement();
            if (!root.getName().equals(HEADER_ROOT_ELEMENT))
            {
                return null;
            }

            Element versionElement = root.getChild(VERSION_ELEMENT);
            if (versionElement == null)
            {
                return null;
            }

            FormatOptions formatVersion =
                FormatOptions.parse(versionElement.getAttributeValue
                                    (VERSION_ATTR));
            return formatVersion;
        }
        finally
        {
            if (zipFile != null)
            {
                zipFile.close();
            }
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Parses the header XML and copies its values into this document's fields.
     */
    private void readMetadata(InputStream in)
        throws Exception
    {
        Document doc = XmlAttributes.readXml(in);
        Element root = doc.getRootElement();

        // read format version

        Element versionElement = root.getChild(VERSION_ELEMENT);
        // The stored format version replaces the current one only when the header has a version
        // element.
        if (versionElement != null)
        {
            FormatOptions formatVersion =
                FormatOptions.parse(versionElement.getAttributeValue
                                    (VERSION_ATTR));
            this.formatVersion = formatVersion;
        }

        // read document properties

        ExecFlags attributes = ExecFlags.getInstance();
        // Properties are read into the shared instance returned by ExecFlags.getInstance, the same
        // one writeHeader fills before writing.
        MetadataReader.read(attributes, root);

        setCreatedDate(attributes.getCreatedDate());
        setModifiedDate(attributes.getModifiedDate());
        setAppVersion(attributes.getAppVersion());
        setTitles(attributes.getTitles());
        // The author comes from getTitle with a null locale, and the existing author is kept when
        // that returns null.
        String author = attributes.getTitle((Locale)null);
        if (author != null)
        {
            setAuthor(author);
        }
        Collection<String> descriptions = attributes.getDescriptions();
        // Only the first description in the collection's iteration order is kept; with none, the
        // description is left as it was.
        if ((descriptions != null) && (descriptions.size() > 0))
        {
            setDescription(descriptions.iterator().next());
        }

        // read attached Element

        Element extras = attributes.getExtras();
        // Missing attributes fall back to defaults: an empty guid, and 0 for revision, width and
        // height.
        if (extras != null)
        {
            guid = extras.getAttributeValue(GUID_ATTR, NAMESPACE, "");
            revision =
                XmlAttributes.getIntAttribute
                (extras, REVISION_ATTR, NAMESPACE, 0);
            setWidth(XmlAttributes.getIntAttribute
                     (extras, WIDTH_ATTR, NAMESPACE, 0));
            setHeight(XmlAttributes.getIntAttribute
                      (extras, HEIGHT_ATTR, NAMESPACE, 0));

            Element t = extras.getChild(THUMBNAIL_ELEMENT, NAMESPACE);
            if (t != null)
            {
                BufferedImage image = XmlAttributes.readImage(t);
                // The thumbnail is replaced only when an image could be decoded; otherwise the
                // current one stays.
                if (image != null)
                {
                    setThumbnail(image);
                }
            }
        }
    }

    private void writeHeader(ZipOutputStream zOut)
        throws Exception
    {
        // Fills the shared ExecFlags instance from this document's fields before serialising it.
        ExecFlags attributes = ExecFlags.getInstance();

        attributes.setCreatedDate(getCreatedDate());
        attributes.setModifiedDate(getModifiedDate());
        attributes.setAppVersion(getAppVersion());
        attributes.setTitle(getDefaultTitle(), null);
        attributes.setAuthor(getAuthor(), null);

        // write XmlContext-specific information

        Element extras = attributes.getExtras();
        // The subclass hook runs before the attributes below are set, so any attribute it writes
        // under the same name in NAMESPACE is overwritten here.
        writeExtras(extras);

        // write attached Element

        extras.addNamespaceDeclaration(NAMESPACE);
        // A null guid would be passed straight to setAttribute; the constructor and readMetadata
        // both give it a value.
        extras.setAttribute(GUID_ATTR, guid, NAMESPACE);
        extras.setAttribute(REVISION_ATTR, Integer.toString(revision),
                            NAMESPACE);
        extras.setAttribute(WIDTH_ATTR, Integer.toString(width), NAMESPACE);
        extras.setAttribute(HEIGHT_ATTR, Integer.toString(height), NAMESPACE);

        BufferedImage image = getThumbnail();
        if (image != null)
        {
            Element t = extras.getChild(THUMBNAIL_ELEMENT, NAMESPACE);
            if (t == null)
            {
                t = new Element(THUMBNAIL_ELEMENT, NAMESPACE);
                extras.addContent(t);
            }
            XmlAttributes.writeImage(t, image);
        }

        attributes.setDescription(getDescription());

        try
        {
            // serialize the header to memory first, so that size and crc
            // of the stored entry are known before it is written

            ByteArrayOutputStream extraOut = new ByteArrayOutputStream();
            // The header is written as an opening root tag, the version element, the metadata
            // block and a closing tag, in that order, into one byte array.
            XmlAttributes.writeXmlHeader(extraOut, HEADER_ROOT_ELEMENT);

            Element formatVersion = new Element(VERSION_ELEMENT);
            // The document type's current settings are written, not the formatVersion field, so a
            // document read from an older format is stamped with the current version once saved.
            formatVersion.setAttribute(VERSION_ATTR, getDocumentType()
                                       .getSettings().toString());

            Document doc = new Document(formatVersion);
            XmlAttributes.writeXml(doc, extraOut, true, true, null);
            MetadataReader.write(attributes, extraOut, false, true);
            XmlAttributes.writeXmlFooter(extraOut, HEADER_ROOT_ELEMENT);

            byte[] bytes = extraOut.toByteArray();
            extraOut.close();

            CRC32 crc = new CRC32();
            crc.update(bytes);

            ZipEntry entry = new ZipEntry(HEADER_ENTRY);
            // A STORED entry must carry its size, compressed size and CRC before putNextEntry, or
            // ZipOutputStream rejects it. The compressed size equals the plain size because
            // nothing is compressed.
            entry.setMethod(ZipOutputStream.STORED);
            entry.setSize(bytes.length);
            entry.setCompressedSize(bytes.length);
            entry.setCrc(crc.getValue());
            zOut.putNextEntry(entry);
            StreamUtils.copy(new ByteArrayInputStream(bytes), zOut);
        }
        finally
        {
            zOut.closeEntry();
        }
    }

    private void readLayout(InputStream in)
        throws Exception
    {
        // The cipher applies only when getKey returned a key, matching how writeLayout encrypted
        // the entry.
        InputStream source = in;
        if (codec != null)
        {
            source = codec.decryptStream(in);
        }

        // The false argument turns DTD validation off.
        SAXBuilder builder = new SAXBuilder(false);
        // external entities are never fetched
        builder.setEntityResolver(new EntityResolver()
        {
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });
        // The parsed document is handed straight to the subclass, which sees nothing of the zip
        // entry or the cipher.
        readDocument(builder.build(source));
    }

    private void writeLayout(ZipOutputStream zOut)
        throws Exception
    {
        EncryptedOutputStream encryptedOut = null;
        try
        {
            Document doc = new Document();
            // The subclass fills the document before the entry is opened.
            writeDocument(doc);

            ZipEntry entry = new ZipEntry(LAYOUT_ENTRY);
            zOut.putNextEntry(entry);
            // Indent and encoding come from shared strings; writeItemEntries formats the index
            // with the same settings.
            XMLOutputter outputter =
                new XMLOutputter(strings[1],
                                                   true, strings[2]);
            // With a key, the XML goes through an encrypting wrapper around zOut. Otherwise it is
            // written to the entry directly.
            if (codec != null)
            {
                encryptedOut = codec.encryptStream(zOut);
                outputter.output(doc, encryptedOut);
            }
            else
            {
                outputter.output(doc, zOut);
            }
        }
        finally
        {
            // The wrapper is finished before closeEntry so all of its output falls inside the
            // layout entry.
            if (encryptedOut != null)
            {
                encryptedOut.finish();
            }
            zOut.closeEntry();
        }
    }

    /**
     * Reads the index XML and gives each listed item its stored attributes.
     */
    private void readItemEntries(Task task, InputStream in)
        throws Exception
    {
        Document doc = XmlAttributes.readXml(in);
        List children = doc.getRootElement().getChildren();

        // Progress runs from zero to the number of index elements, one step per element.
        if (task != null)
        {
            task.setIndeterminate(false);
            task.setMaximum(children.size());
        }

        for (Iterator i = children.iterator(); i.hasNext();)
        {
            Element element = (Element)i.next();
            // A missing name attribute yields an empty string, which findByName then looks up in
            // items.
            String name = element.getAttributeValue(strings[6], "");

            XmlContext item = findByName(name);
            // Only items implementing Persistable get attributes; unknown names give null and are
            // skipped.
            if (item instanceof Persistable)
            {
                Persistable persistent = (Persistable)item;
                persistent.readAttributes(this, element);
            }

            if (task != null)
            {
                task.incrementValue();
            }
        }
    }

    private void writeItemEntries(Task task, ZipOutputStream zOut)
        throws Exception
    {
        boolean updateEntry = false;

        Document doc = new Document();
        Element root = new Element(INDEX_ROOT_ELEMENT);
        doc.setRootElement(root);

        // Only pending items implementing Persistable get an index element, written by the item
        // itself. Other items are still stored as entries below but get no index attributes.
        for (Iterator i = pendingItems.keySet().iterator(); i.hasNext();)
        {
            String name = (String)i.next();
            XmlContext item = pendingItems.get(name);
            Element element = new Element(ITEM_ELEMENT);
            updateEntry = item instanceof Persistable;

            if (updateEntry)
            {
                Persistable persistent = (Persistable)item;
                persistent.writeAttributes(this, element);
                root.addContent(element);
            }
        }

        try
        {
            // The index entry is written before the item entries, though loadFromStream does not
            // depend on that order since it buffers the index.
            zOut.putNextEntry(new ZipEntry(INDEX_ENTRY));
            XMLOutputter outputter = new XMLOutputter(strings[1],
                true, strings[2]);
            outputter.setTextNormalize(true);
            outputter.setTextTrim(true);
            outputter.setTrimAllWhite(true);
            outputter.output(doc, zOut);
        }
        finally
        {
            zOut.closeEntry();
        }

        // Progress counts every pending item, not just the indexed ones.
        if (task != null)
        {
            task.setIndeterminate(false);
            task.setMaximum(pendingItems.size());
        }
        for (Iterator i = pendingItems.keySet().iterator(); i.hasNext();)
        {
            String name = (String)i.next();
            XmlContext item = pendingItems.get(name);

            if (task != null)
            {
                task.incrementValue();
            }

            // Each entry is named with the shared item prefix plus the item's name, which
            // loadFromStream strips back off. The item writes its own bytes straight into the open
            // entry.
            zOut.putNextEntry(new ZipEntry(strings[0] + item.getName()));
            try
            {
                item.saveToStream(null, zOut);
            }
            finally
            {
                zOut.closeEntry();
            }
        }
    }

    /**
     * Scans items in HashMap order and returns the first one whose equals accepts the given item,
     * or null. For archive documents that means the guid, revision and date comparison in equals.
     */
    protected XmlContext findEqualItem(XmlContext item)
    {
        for (Iterator i = items.keySet().iterator(); i.hasNext();)
        {
            String name = (String)i.next();
            XmlContext other = items.get(name);
            if (other.equals(item))
            {
                return other;
            }
        }
        return null;
    }

    /**
     * Titles are keyed by locale string, plus the default title under strings[11].
     */
    private Map<String, String> titles = new HashMap<String, String>();
    private String author;
    private String appVersion;
    private Date createdDate;
    private Date modifiedDate;
    private String description;
    private int width;
    private int height;
    private BufferedImage thumbnail;
    /**
     * Starts at 1, rises with each save of a modified document and is replaced by the header value
     * on load.
     */
    private int revision;
    private String guid;
    private FormatOptions formatVersion;
    /**
     * Every child item this archive owns, keyed by name; their files sit in contentDir.
     */
    private HashMap<String, XmlContext> items = new HashMap<String, XmlContext>();
    /**
     * Items attached since the current save cleared this map; only these are written by
     * writeItemEntries.
     */
    private HashMap<String, XmlContext> pendingItems = new HashMap<String, XmlContext>();
    /**
     * Created lazily by getContentDir; null after markUnloaded or openFile until it is next
     * needed.
     */
    private File contentDir;
    /**
     * null when getKey returns null, which leaves the layout entry unencrypted.
     */
    private CipherFactory codec;

    // extra namespaces

    public static final Namespace NAMESPACE;
    public static final Namespace EXTRA_NAMESPACE;

    // metadata elements

    public static final String HEADER_ROOT_ELEMENT;
    public static final String VERSION_ELEMENT;
    public static final String VERSION_ATTR;
    public static final String THUMBNAIL_ELEMENT;
    public static final String DESCRIPTION_ELEMENT;
    public static final String TITLE_ELEMENT;
    public static final String AUTHOR_ATTR;
    public static final String CREATED_ATTR;
    public static final String MODIFIED_ATTR;
    public static final String APP_VERSION_ATTR;
    public static final String GUID_ATTR;
    public static final String REVISION_ATTR;
    public static final String WIDTH_ATTR;
    public static final String HEIGHT_ATTR;

    // index elements

    public static final String INDEX_ROOT_ELEMENT;
    public static final String ITEM_ELEMENT;

    // zip entry names

    public static final String HEADER_ENTRY;
    public static final String LAYOUT_ENTRY;
    public static final String INDEX_ENTRY;
    public static final String CONTENT_ENTRY;

    /**
     * Root under the cache directory for content directories of documents without an archive
     * parent.
     */
    public static final File STORAGE_DIR;

    private static Logger log;

    /**
     * Shared literals used by index across the class, such as index 0 as the item entry prefix and
     * index 11 as the default-title key.
     */
    private static final String[] strings = new String[17];

    /**
     * Runs once when the class loads, before any constructor can read strings. strings is filled
     * before STORAGE_DIR, which uses strings[16].
     */
    static
    {
        // shared strings

        strings[0] = unscramble(toScrambledChars(""));
        strings[1] = unscramble(toScrambledChars(""));
        strings[2] = unscramble(toScrambledChars(""));
        strings[3] = unscramble(toScrambledChars(""));
        strings[4] = unscramble(toScrambledChars(""));
        strings[5] = unscramble(toScrambledChars(""));
        strings[6] = unscramble(toScrambledChars(""));
        strings[7] = unscramble(toScrambledChars(""));
        strings[8] = unscramble(toScrambledChars(""));
        strings[9] = unscramble(toScrambledChars(""));
        strings[10] = unscramble(toScrambledChars(""));
        strings[11] = unscramble(toScrambledChars(""));
        strings[12] = unscramble(toScrambledChars(""));
        strings[13] = unscramble(toScrambledChars(""));
        strings[14] = unscramble(toScrambledChars(""));
        strings[15] = unscramble(toScrambledChars(""));
        strings[16] = unscramble(toScrambledChars(""));

        // metadata elements

        HEADER_ROOT_ELEMENT = unscramble(toScrambledChars(""));

        VERSION_ELEMENT = unscramble(toScrambledChars(""));

        VERSION_ATTR = unscramble(toScrambledChars(""));

        THUMBNAIL_ELEMENT = unscramble(toScrambledChars(""));

        DESCRIPTION_ELEMENT = unscramble(toScrambledChars(""));

        TITLE_ELEMENT = unscramble(toScrambledChars(""));

        AUTHOR_ATTR = unscramble(toScrambledChars(""));

        CREATED_ATTR = unscramble(toScrambledChars(""));

        MODIFIED_ATTR = unscramble(toScrambledChars(""));

        APP_VERSION_ATTR = unscramble(toScrambledChars(""));

        GUID_ATTR = unscramble(toScrambledChars(""));

        REVISION_ATTR = unscramble(toScrambledChars(""));

        WIDTH_ATTR = unscramble(toScrambledChars(""));

        HEIGHT_ATTR = unscramble(toScrambledChars(""));

        // index elements

        INDEX_ROOT_ELEMENT = unscramble(toScrambledChars(""));

        ITEM_ELEMENT = unscramble(toScrambledChars(""));

        // zip entry names

        HEADER_ENTRY = unscramble(toScrambledChars(""));

        INDEX_ENTRY = unscramble(toScrambledChars(""));

        LAYOUT_ENTRY = unscramble(toScrambledChars(""));

        CONTENT_ENTRY = unscramble(toScrambledChars(""));

        NAMESPACE = Namespace
            .getNamespace
            (unscramble(toScrambledChars(""))
             ,
             unscramble(toScrambledChars(""))
             );

        EXTRA_NAMESPACE = Namespace
            .getNamespace
            (unscramble(toScrambledChars(""))
             ,
             unscramble(toScrambledChars(""))
             );

        STORAGE_DIR = new File
            (FileUtils.getCacheDirectory(),
             strings[16]);

        log = LogFactory.getLogger
            (unscramble(toScrambledChars("")));
    }

    // string decoding

    private static char[] toScrambledChars(String string)
    {
        // Only one-character strings get an extra XOR with 0x78 before unscramble; longer and
        // empty strings pass through unchanged.
        char[] chars = string.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String unscramble(char[] chars)
    {
        // XORs each character in place with a key chosen by its position modulo 5, cycling through
        // 40, 22, 85, 90 and 120. Position 7, for example, gives 7 % 5 = 2 and uses key 85. The
        // result is interned, so equal constants share one String instance.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
