/*
 * Stores a document as a zip archive holding a stored header entry, an XML data entry (encrypted
 * when a subclass supplies a key), an index entry and one entry per child item under a common
 * prefix. loadFile and loadStream read the header, index and data entries, and subclasses turn the
 * data XML into model state through readDocument. saveStream writes the header, content and index
 * in that order, and subclasses fill the data XML through writeDocument. Child items live in
 * itemMap keyed by unique name and are created lazily by getItem. An open ZipFile is kept after
 * loading or saving so children can be read from it until close releases it.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.xmldoc.DocumentRecord;
import com.lorrodor.shasta.xmldoc.DocumentIo2;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.EncryptedOutputStream;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.util.UuidUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class ZipDocument extends BaseItem {

    /**
     * getCipherKey runs here, inside the superclass constructor and before any subclass field
     * initializers, so an override must not depend on subclass instance fields. With a null key,
     * content is read and written as plain XML.
     */
    public ZipDocument() {
        String key = getCipherKey();
        if (key != null) {
            cipher = new CipherStreams(key.getBytes());
        }
    }

    public abstract String getDocumentType();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {

        this.creator = creator;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getLastSaved() {

        return lastSaved;
    }

    public void setLastSaved(Date lastSaved) {

        this.lastSaved = lastSaved;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {

        this.category = category;
    }

    public int getWidth() {

        return width;
    }

    public void setWidth(int width) {

        this.width = width;
    }

    public int getHeight() {

        return height;
    }

    public void setHeight(int height) {

        this.height = height;
    }

    public BufferedImage getThumbnail() {

        return thumbnail;
    }

    public void setThumbnail(BufferedImage image) {
        thumbnail = image;
    }

    public int getRevision() {
        return revision;
    }

    public String getUuid() {
        return uuid;
    }

    // ---------------------------------------------------------------------
    // Methods inherited from class java.lang.Object
    // ---------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        // Requires this object's loaded flag plus the same runtime class, type, uuid, revision,
        // creation time and last-saved time; getUuid, getCreated and getLastSaved must be non-null
        // on this side.
        if (!isReadOnly()) {
            return false;
        }
        if ((o == null) || (o.getClass() != getClass())) {
            return false;
        }
        ZipDocument that = (ZipDocument) o;
        if (!getType().equals(that.getType())) {
            return false;
        }
        if (!getUuid().equals(that.getUuid())) {
            return false;
        }
        if (getRevision() != that.getRevision()) {
            return false;
        }
        if (!getCreated().equals(that.getCreated())) {
            return false;
        }
        if (!getLastSaved().equals(that.getLastSaved())) {
            return false;
        }
        return true;
    }

    @Override
    public Object clone() {
        // sharedFlag is read once before copying. At zero, its initial value, the cipher is
        // rebuilt from the key rather than shared, every child is deep-copied, and the clone gets
        // an empty itemSet.
        int flag = sharedFlag;
        ZipDocument doc = (ZipDocument) super.clone();
        String key = doc.getCipherKey();
        if (key != null) {
            doc.cipher = new CipherStreams(key.getBytes());
            if (flag != 0) {
                doc.cipher = null;
            }
        }
        else {
            doc.cipher = null;
        }
        // A new map makes the clone's children its own copies, each reparented to the clone, so
        // edits to one document's items don't reach the other's.
        doc.itemMap = new HashMap();
        // Copy each child item and attach the copy to the clone.
        Iterator iterator = itemMap.keySet().iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object name = iterator.next();
                DocumentItem node = (DocumentItem) ((DocumentItem) itemMap.get(name)).clone();
                node.setParent(doc);
                doc.itemMap.put(name, node);
                if (flag != 0) {
                    break;
                }
                if (flag == 0) {
                    continue;
                }
            }
            doc.itemSet = new HashSet();
            break;
        }
        // The clone opens its own ZipFile on the same file instead of sharing the handle, so
        // closing one document leaves the other's archive open; a failure is only logged.
        if (zipFile != null) {
            try {
                doc.zipFile = new ZipFile(file);
            }
            catch (Exception ex) {
                ZipDocument.logger.error(messages[10], ex);
            }
        }
        // Date is mutable, so the timestamps are copied to keep the two documents independent.
        if (created != null) {
            doc.created = (Date) created.clone();
        }
        if (lastSaved != null) {
            doc.lastSaved = (Date) lastSaved.clone();
        }

        return doc;
    }

    @Override
    public boolean canLoad(File file) {
        try {
            String type = readHeaderType(file);
            if (!matchesType(type)) {
                return false;
            }
        }
        catch (Exception ex) {
            ZipDocument.logger.error(messages[1], ex);
            return false;
        }
        return true;
    }

    public void loadFile(com.lorrodor.shasta.compat.Task task, File file) throws Exception {
        // Closing first releases the children and any previous ZipFile before the new archive is
        // opened. The new ZipFile stays open after loading for later getItem and getEntryStream
        // calls.
        close();
        setFile(file);
        setName(file.getName());
        zipFile = new ZipFile(file);
        InputStream is = null;
        try {
            is = zipFile.getInputStream(new ZipEntry(contentEntry));
            readHeader(is);
            StreamUtils.closeQuietly(is);
            ZipEntry entry = zipFile.getEntry(indexEntry);
            if (entry != null) {
                is = zipFile.getInputStream(entry);
                readIndex(task, is);
                StreamUtils.closeQuietly(is);
            }
            is = zipFile.getInputStream(new ZipEntry(dataEntry));
            readContent(is);
            StreamUtils.closeQuietly(is);
        }
        catch (Exception ex) {
            // On failure the partial state is closed and the exception is rethrown, so the loaded
            // flag is set only after every entry was read.
            ex.printStackTrace();
            ZipDocument.logger.error(messages[11], ex);
            close();
            throw ex;
        }
        finally {
            StreamUtils.closeQuietly(is);
        }
        loaded = true;
    }

    public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream is) throws Exception {
        // Entries are handled in the order the stream supplies them. Header, index and data
        // entries are each wrapped by StreamUtils.bufferAsStream before parsing, while prefixed
        // entries are passed to the child that getItem finds or creates.
        ZipInputStream zis = null;

        try {
            // This local hides the itemPrefix field and uses messages[3], the same prefix that
            // getEntryStream and writeIndex use.
            String itemPrefix = messages[3];
            zis = new ZipInputStream(is);
            for (ZipEntry entry = zis.getNextEntry();
                    entry != null; entry = zis.getNextEntry()) {
                if (!entry.isDirectory()) {
                    if (entry.getName().equals(contentEntry)) {
                        readHeader(StreamUtils.bufferAsStream(zis, false));
                    }
                    else if (entry.getName().equals(indexEntry)) {
                        readIndex(task, StreamUtils.bufferAsStream(zis, false));
                    }
                    else if (entry.getName().equals(dataEntry)) {
                        readContent(StreamUtils.bufferAsStream(zis, false));
                    }
                    else {
                        // The child name is the entry name with the prefix removed; entries
                        // matching nothing here are skipped.
                        if (entry.getName().startsWith(itemPrefix)) {
                            DocumentItem item = getItem(entry.getName().substring(itemPrefix.length()));
                            item.loadStream(null, zis);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            close();
            throw ex;
        }
        finally {
            StreamUtils.closeQuietly(zis);
        }
        loaded = true;
    }

    @Override
    public void close() {
        // Each child is closed before the map is cleared, then the archive handle is released.
        // zipFile is nulled even if closing throws, so a later close skips it.
        super.close();
        for (Object name : itemMap.keySet()) {
            DocumentItem i = (DocumentItem) itemMap.get(name);
            i.close();
        }
        itemMap.clear();
        if (zipFile != null) {
            try {
                zipFile.close();
            }
            catch (Exception ex) {
                ZipDocument.logger.error(messages[2], ex);
            }
            finally {
                zipFile = null;
            }
        }
    }

    public void save(com.lorrodor.shasta.compat.Task task) throws Exception {
        FileOutputStream fos = null;

        try {
            // Writes to a temporary file next to the target (path without extension plus
            // messages[9]) and replaces the target only after saveStream has completed.
            File temp = new File(FileUtil.getPathWithoutExtension(file) + messages[9]);
            fos = new FileOutputStream(temp);
            saveStream(task, fos);
            StreamUtils.flushAndCloseQuietly(fos);
            // The held ZipFile is closed first so the target file can be deleted and replaced by
            // the renamed temporary file.
            if (zipFile != null) {
                zipFile.close();
            }
            file.delete();
            if (!temp.renameTo(file)) {
                throw new Exception(messages[7] + temp.getAbsolutePath() + messages[8]
                                    + file.getAbsolutePath());
            }
        }
        finally {
            StreamUtils.flushAndCloseQuietly(fos);
            // The archive is reopened whenever the target exists, so getItem and getEntryStream
            // keep working after a save.
            if ((file != null) && file.exists()) {
                zipFile = new ZipFile(file);
            }
        }
    }

    public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream os) throws Exception {
        // Revision, uuid, save time and creator are refreshed only when the flag behind isLoaded
        // is set; for example, a flagged document at revision 3 is written as revision 4 with a
        // new uuid.
        ZipOutputStream zout = new ZipOutputStream(os);
        if (isLoaded()) {
            revision += 1;
            uuid = UuidUtils.nextUuid();
            lastSaved = new Date();
            creator = Application.getInstance().getNameWithCode();
        }
        itemSet.clear();
        writeHeader(zout);
        writeContent(zout);
        writeIndex(task, zout);
        // finish completes the archive without closing os, so the caller keeps ownership of the
        // stream; save closes its own FileOutputStream.
        zout.flush();
        zout.finish();
        // Cleared only after every entry is written, so an exception during writing leaves the
        // flag as it was.
        modified = false;
    }

    public HashMap getItems() {
        // Returns the live map, so changes made through it alter this document's children
        // directly.
        return itemMap;
    }

    @Override
    public void removeItem(DocumentItem item) {
        if (item != null) {
            if (item.getParent() != this) {
                addItem(item);
            }
            itemSet.add(item);
        }
    }

    @Override
    public DocumentItem addItem(DocumentItem item) {
        // A name without an extension is refused with IllegalArgumentException. If an equal child
        // already exists it is returned and nothing is added; otherwise the stored child is a
        // clone of the argument, renamed and reparented to this document.
        String rawname = FileUtil.stripExtension(item.getName());
        String extension = FileUtil.getExtension(item.getName());
        if (StringUtils.isBlank(extension)) {
            throw new IllegalArgumentException(messages[14]);
        }

        DocumentItem existing = findExisting(item);
        if (existing != null) {
            return existing;
        }

        // Tries the bare name first, then appends 2, 3 and so on before the extension until a free
        // name is found. For example, with pic plus the extension already taken, count 2 tries
        // pic2 plus the extension.
        int count = 1;

        for (;;) {
            String name = rawname + (count == 1 ? "" : ("" + count)) + "" + extension;
            if (!itemMap.containsKey(name)) {
                DocumentItem child = (DocumentItem) item.clone();
                child.setName(name);
                child.setParent(this);
                itemMap.put(child.getName(), child);
                return child;
            }
            count += 1;
        }
    }

    public ImageAsset addImage(BufferedImage image, String name) {
        // A lowercase extension equal to messages[12] is replaced by messages[13]. The asset goes
        // through addItem, so an equal existing child may be returned instead of the new asset.
        String extension = FileUtil.getExtension(name).toLowerCase();
        if (extension.equals(messages[12])) {
            name = FileUtil.stripExtension(name) + messages[13];
        }
        ImageAsset asset = new ImageAsset(image);
        asset.setName(name);
        return (ImageAsset) this.addItem(asset);
    }

    @Override
    public DocumentItem getItem(String name) {
        // An unknown name creates a child through the handler registered for the name's extension
        // and caches it in itemMap, so later calls return the same object. Only ZipDocument
        // children are loaded from their archive entry here. A load failure is logged, and the
        // child is still cached.
        if (name == null) {
            return null;
        }
        DocumentItem child = (DocumentItem) itemMap.get(name);
        if (child == null) {
            String extension = FileUtil.getExtension(name);
            child = DocumentManager.getInstance().findHandlerByName(extension).createDocument();
            child.setName(name);
            child.setParent(this);
            if (child instanceof ZipDocument) {
                InputStream is = null;
                try {
                    is = getEntryStream(child.getName());
                    child.loadStream(null, is);
                }
                catch (Exception ex) {
                    ZipDocument.logger.error(messages[0] + name, ex);
                }
                finally {
                    StreamUtils.closeQuietly(is);
                }
            }
            itemMap.put(name, child);
        }
        return child;
    }

    public InputStream getEntryStream(String name) throws Exception {
        // Looks up the prefixed entry in the open archive, so zipFile must be set, as it is after
        // loadFile or save.
        ZipEntry entry = zipFile.getEntry(messages[3] + name);
        return zipFile.getInputStream(entry);
    }

    /**
     * Hook for subclasses to add content to the header info element; the uuid, revision, size and
     * thumbnail are written after it runs, so this hook cannot override them.
     */
    protected void writeExtras(Element element) {}

    protected abstract void readDocument(Document doc) throws Exception;

    protected abstract void writeDocument(Document doc) throws Exception;

    /**
     * Subclasses return a key to enable encryption of the data entry; the key bytes come from
     * getBytes() in the platform default charset.
     */
    protected String getCipherKey() {
        return null;
    }

    protected boolean matchesType(String name) {
        return name.equals(getDocumentType());
    }

    /**
     * Opens the archive separately from zipFile and parses only the header entry. A root not named
     * headerElement, or one lacking the type child, yields an empty string; an absent type
     * attribute yields null.
     */
    private String readHeaderType(File file) throws Exception {
        ZipFile zip = null;
        InputStream is = null;
        try {
            zip = new ZipFile(file);
            is = zip.getInputStream(new ZipEntry(contentEntry));
            Document doc = XmlUtil.buildDocument(is);
            Element root = doc.getRootElement();
            if (!root.getName().equals(headerElement)) {
                return "";
            }
            Element typeElement = root.getChild(ZipDocument.typeElement);
            if (typeElement == null) {
                return "";
            }
            String value = typeElement.getAttributeValue(typeAttribute);
            return value;
        }
        finally {
            if (zip != null) {
                zip.close();
            }
            StreamUtils.closeQuietly(is);
        }
    }

    private void readHeader(InputStream is) throws Exception {
        Document doc = XmlUtil.buildDocument(is);
        Element root = doc.getRootElement();
        DocumentRecord record = DocumentRecord.create();
        DocumentIo2.fromElement(record, root);
        created = record.getCreated();
        lastSaved = record.getModified();
        creator = record.getName();
        title = record.getTitle((Locale) null);
        description = record.getDescription((Locale) null);

        // Only the first value of the record becomes the category; a null or empty collection
        // keeps the previous category.
        Collection codes = record.getValues();
        if ((codes != null) && (codes.size() > 0)) {
            category = (String) codes.iterator().next();
        }

        Element headerElement = record.getInfo();
        // Missing attributes fall back to an empty uuid and to zero for revision, width and
        // height. The thumbnail is replaced only when the image element decodes to an image.
        if (headerElement != null) {
            uuid = headerElement.getAttributeValue(uuidAttribute, namespace, "");
            revision = XmlUtil.getIntAttribute(headerElement, revisionAttribute, namespace, 0);
            width = XmlUtil.getIntAttribute(headerElement, widthAttribute, namespace, 0);
            height = XmlUtil.getIntAttribute(headerElement, heightAttribute, namespace, 0);

            Element thumb = headerElement.getChild(imageElement, namespace);
            if (thumb != null) {
                BufferedImage image = XmlValueConverter.getImageData(thumb);
                if (image != null) {
                    setThumbnail(image);
                }
            }
        }
    }

    /**
     * The header is assembled by hand in memory: an opening headerElement tag, a small document
     * carrying the type attribute, the record's info, then the closing tag, which is the layout
     * readHeaderType expects.
     */
    private void writeHeader(ZipOutputStream zout) throws Exception {
        DocumentRecord record = DocumentRecord.create();
        record.setCreated(created);
        record.setModified(lastSaved);
        record.setName(creator);
        record.setTitle(title, null);
        record.setDescription(description, null);
        record.addValue(category);
        Element headerElement = record.getInfo();
        writeExtras(headerElement);

        headerElement.setAttribute(uuidAttribute, uuid, namespace);
        headerElement.setAttribute(revisionAttribute, Integer.toString(revision), namespace);
        headerElement.setAttribute(widthAttribute, Integer.toString(width), namespace);
        headerElement.setAttribute(heightAttribute, Integer.toString(height), namespace);
        BufferedImage image = getThumbnail();
        if (image != null) {
            // An existing image child is reused, so repeated writes don't add a second thumbnail.
            Element thumb = headerElement.getChild(imageElement, namespace);
            if (thumb == null) {
                thumb = new Element(imageElement, namespace);
                headerElement.addContent(thumb);
            }
            XmlValueConverter.setImageData(thumb, image);
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XmlUtil.writeOpenTagToStream(baos, ZipDocument.headerElement);
            Element item = new Element(typeElement);
            item.setAttribute(typeAttribute, getDocumentType());
            Document doc = new Document(item);
            XmlUtil.writeDocumentToStream(doc, baos, true, true, null);
            DocumentIo2.writeInfo(record, baos, false, true);
            XmlUtil.writeCloseTagToStream(baos, ZipDocument.headerElement);

            byte[] bytes = baos.toByteArray();
            baos.close();

            CRC32 crc32 = new CRC32();

            crc32.update(bytes);

            // The entry is stored uncompressed (method 0), and ZipOutputStream accepts such an
            // entry only if size, compressed size and CRC are set before putNextEntry. This is why
            // the bytes are built in memory first and the CRC is computed over them.
            ZipEntry entry = new ZipEntry(contentEntry);
            entry.setMethod(0);
            entry.setSize(bytes.length);
            entry.setCompressedSize(bytes.length);
            entry.setCrc(crc32.getValue());
            zout.putNextEntry(entry);
            StreamUtils.copyStream(new ByteArrayInputStream(bytes), zout);
        }
        finally {
            zout.closeEntry();
        }
    }

    private void readContent(InputStream is) throws Exception {
        // The raw entry stream is decrypted only when a cipher was created from getCipherKey,
        // matching writeContent.
        if (cipher != null) {
            is = cipher.openDecryptingStream(is);
        }
        // A non-validating parser.
        SAXBuilder builder = new SAXBuilder(false);
        // Do not resolve external entities from the document.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(is);
        readDocument(doc);
    }

    private void writeContent(ZipOutputStream zout) throws Exception {
        EncryptedOutputStream eos = null;
        try {
            // writeDocument runs before putNextEntry, so if it throws, no data entry is started
            // and closeEntry has nothing to close.
            Document doc = new Document();
            writeDocument(doc);
            ZipEntry entry = new ZipEntry(dataEntry);
            zout.putNextEntry(entry);
            XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(messages[4]).setEncoding(messages[5]));
            outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
            if (cipher != null) {
                eos = cipher.openEncryptingStream(zout);
                outputter.output(doc, eos);
            }
            else {
                outputter.output(doc, zout);
            }
        }
        finally {
            // eos is finished rather than closed, and the entry is then closed on zout itself, so
            // the following entries can still be written.
            if (eos != null) {
                eos.finish();
            }
            zout.closeEntry();
        }
    }

    /**
     * Each child element names an item through the attribute messages[6]. getItem finds or creates
     * that item, loading it from the archive when it is a ZipDocument, and readItem then applies
     * the element. A given task advances one step per element.
     */
    private void readIndex(com.lorrodor.shasta.compat.Task task, InputStream is) throws Exception {
        Document doc = XmlUtil.buildDocument(is);
        Element root = doc.getRootElement();
        List list = root.getChildren();

        if (task != null) {
            task.setIndeterminate(false);
            task.setMaximum(list.size());
        }
        for (Object obj : list) {
            Element src = (Element) obj;
            String name = src.getAttributeValue(messages[6], "");
            DocumentItem item = getItem(name);
            item.readItem(this, src);
            if (task != null) {
                task.incrementProgress();
            }
        }
    }

    /**
     * Two passes over itemSet: first an index element per item, written through each item's
     * writeItem, then one prefixed entry per item holding that item's saveStream output. The set
     * is not changed in between, so both passes visit the items in the same order. Progress counts
     * only the second pass.
     */
    private void writeIndex(com.lorrodor.shasta.compat.Task task, ZipOutputStream zout) throws Exception {
        Document doc = new Document();
        Element root = new Element(indexRootElement);

        doc.setRootElement(root);
        for (DocumentItem item : (HashSet<DocumentItem>) itemSet) {
            Element dest = new Element(itemElement);

            item.writeItem(this, dest);
            root.addContent(dest);
        }
        try {
            ZipEntry entry = new ZipEntry(indexEntry);

            zout.putNextEntry(entry);
            XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(messages[4]).setEncoding(messages[5]));
            outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
            outputter.output(doc, zout);
        }
        finally {
            zout.closeEntry();
        }
        if (task != null) {
            task.setIndeterminate(false);
            task.setMaximum(itemSet.size());
        }
        for (DocumentItem item : (HashSet<DocumentItem>) itemSet) {
            if (task != null) {
                task.incrementProgress();
            }
            ZipEntry entry = new ZipEntry(messages[3] + item.getName());

            zout.putNextEntry(entry);
            item.saveStream(null, zout);
            zout.closeEntry();
        }
    }

    protected DocumentItem findExisting(DocumentItem item) {

        // Linear scan comparing each child with the argument by the child's equals, so the result
        // depends on how the child types define equality.
        for (String cur: (Set<String>) itemMap.keySet()) {
            DocumentItem node = (DocumentItem) itemMap.get(cur);
            if (node.equals(item)) {
                return node;
            }
        }
        return null;
    }

    public static final String metaName = xorString(xorChars(""));

    private static Logger logger = LogManager.getLogger(xorString(xorChars("")));

    public static final String itemElement = xorString(xorChars(""));

    public static final String revisionAttribute = xorString(xorChars(""));

    public static final String fieldElement = xorString(xorChars(""));

    public static final String dataEntry = xorString(xorChars(""));

    public static final String contentEntry = xorString(xorChars(""));

    public static final String documentAttribute = xorString(xorChars(""));

    public static final String indexRootElement = xorString(xorChars(""));

    public static final String indexEntry = xorString(xorChars(""));

    public static final String imageElement = xorString(xorChars(""));

    public static final String typeElement = xorString(xorChars(""));

    public static final String headerElement = xorString(xorChars(""));

    public static final String metaAttribute = xorString(xorChars(""));

    public static final String nameElement = xorString(xorChars(""));

    public static final String typeAttribute = xorString(xorChars(""));

    public static final String extraAttribute = xorString(xorChars(""));

    public static final String heightAttribute = xorString(xorChars(""));

    public static final String widthAttribute = xorString(xorChars(""));

    public static final String uuidAttribute = xorString(xorChars(""));

    public static final String itemPrefix = xorString(xorChars(""));

    /**
     * Shared string table indexed by position. Index 3 is the item entry prefix in loadStream,
     * getEntryStream and writeIndex, and 4 and 5 are the XML indent and encoding in writeContent
     * and writeIndex.
     */
    private static String[] messages = new String[] {
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")) };

    /**
     * Namespace for the uuid, revision, width, height and thumbnail parts of the header info
     * element.
     */
    public static final Namespace namespace = Namespace.getNamespace(xorString(xorChars("")),
            xorString(xorChars("")));

    public static final Namespace extNamespace = Namespace.getNamespace(xorString(xorChars("")),
            xorString(xorChars("")));

    /**
     * Children keyed by unique item name; each name is also the suffix of that child's archive
     * entry.
     */
    private HashMap itemMap = new HashMap();

    /**
     * Items that writeIndex lists in the index and writes as their own entries; removeItem adds to
     * it.
     */
    private HashSet itemSet = new HashSet();

    /**
     * Open handle to the backing archive, set by loadFile and save and released by close.
     */
    private ZipFile zipFile;

    private String title = "";

    private String description = "";

    /**
     * Starts as the application's name with code; saveStream refreshes it whenever it updates the
     * revision.
     */
    private String creator = Application.getInstance().getNameWithCode();

    private CipherStreams cipher;

    private Date created = new Date();

    private Date lastSaved = new Date();

    private String category = "";

    private int width = 0;

    private int height = 0;

    private BufferedImage thumbnail = null;

    /**
     * A new document starts at revision 1 with a fresh uuid, both replaced by readHeader on load.
     */
    private int revision = 1;

    private String uuid = UuidUtils.nextUuid();

    private static char[] xorChars(String source) {
        // Returns the input's characters; a one-character input is XORed once more with this
        // class's own value.
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 23;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String xorString(char[] chars) {
        // XORs each character in place with a key chosen by its position modulo 5, using this
        // class's own keys, then interns the result so equal constants share one instance.
        int limit = chars.length;
        for (int index = 0; index < limit; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 99; break;
                case 1: key = 24; break;
                case 2: key = 125; break;
                case 3: key = 56; break;
                default: key = 23; break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

}
