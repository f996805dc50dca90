package com.lorrodor.shasta.document;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.metadata.ItemMetadata;
import com.lorrodor.shasta.metadata.MetadataFiles;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.UuidUtil;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The base class for all file types that use a zip archive to store a
 * multipart document. The manifest, the content and the resource index are
 * stored as xml entries, while contained items are stored as their own entries
 * of the zip archive.
 */
public abstract class Bundle extends AbstractDocument2 {
	private static final String[] strings;
	public static final String documentEntry;
	public static final String resourcesEntry;
	public static final String metadataEntry;
	public static final String contentEntry;
	public static final String imageEntry;
	public static final String thumbnailEntry;
	public static final String version;

	public static final String resourceElement;
	public static final String resourcesElement;

	public static final Namespace namespace;
	public static final Namespace fileNamespace;

	public static final String headerElement;
	public static final String rootElement;
	public static final String versionElement;
	public static final String versionAttribute;

	public static final String manifestEntry;
	public static final String manifestElement;
	public static final String thumbnailElement;
	public static final String widthAttribute;
	public static final String heightAttribute;
	public static final String revisionAttribute;

	public static final String idAttribute;

	/** Temporary root folder under which the working directories are created. */
	public static final File workRoot;

	private static Logger log;

	private CryptoHelper cipher;
	/** All items contained in the container are tracked in the map. */
	private HashMap<String, DocumentItem> items;
	/** Items to be written into the archive on save. */
	private HashMap<String, DocumentItem> pendingItems;
	private String name2;
	private String description;
	private String appVersion;
	private Date created;
	private Date modified2;
	private String title;

	private int width;
	private int height;
	private BufferedImage thumbnail;
	private int revision;
	private String id;

	private VersionNumber version2;
	/** The final storage directory for the document. */
	private File workingDir;

	public Bundle() {
		items = new HashMap<String, DocumentItem>();
		pendingItems = new HashMap<String, DocumentItem>();
		name2 = "";
		description = "";
		appVersion = Application.getInstance().getFullId();
		created = new Date();
		modified2 = new Date();
		title = "";
		width = 0;
		height = 0;
		thumbnail = null;
		revision = 1;
		id = UuidUtil.nextUuid();

		String key = getKey();
		if (key != null) {
			cipher = new CryptoHelper(key.getBytes());
		}
		version2 = getType().getSettings();
	}

	/**
	 * Returns the user visible name of the document. This name is much like a
	 * title or description.
	 * 
	 * @return the user visible name of the document.
	 */
	public String getName2() {
		return name2;
	}

	/**
	 * Sets the user visible name of the document. This name is much like a
	 * title or description.
	 * 
	 * @param name
	 *            the user visible name of the document. This name is much like
	 *            a title or description.
	 */
	public void setName2(String name) {
		name2 = name;
	}

	/**
	 * Returns the short description. Usually one line or less.
	 * 
	 * @return the description of the document.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the shot description of the document. Usually one line or less.
	 * 
	 * @param description
	 *            the shot description of the document.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified2;
	}

	public void setModified(Date modified) {
		modified2 = modified;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public void setThumbnail(BufferedImage t) {
		thumbnail = t;
	}

	/**
	 * Returns unique, per copy of document information.
	 * 
	 * @return unique.
	 */
	public int getRevision() {
		return revision;
	}

	/**
	 * Returns unique, per file information.
	 * 
	 * @return unique.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the unique, per file information (as read back from the file).
	 * 
	 * @param id
	 *            unique.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Make the document a different one.
	 */
	public void regenerateId() {
		id = UuidUtil.nextUuid();
	}

	/**
	 * Tracks the version of the file format. This allows the file to be
	 * upgraded and future versions to be read and viewed with the application.
	 * 
	 * @return file version.
	 */
	public VersionNumber getVersion2() {
		return version2;
	}

	public void setVersion(VersionNumber version) {
		version2 = version;
	}

	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}

		if (!isReadOnly())
			return false;

		if ((other == null) || other.getClass() != this.getClass())
			return false;

		Bundle o = (Bundle) other;
		if (!getType().equals(o.getType()))
			return false;
		if (!getId().equals(o.getId()))
			return false;
		if (getRevision() != o.getRevision())
			return false;
		if (!getCreated().equals(o.getCreated()))
			return false;
		if (!getModified().equals(o.getModified()))
			return false;
		return true;
	}

	public Object clone() {
		Bundle doc = (Bundle) super.clone();

		String key = doc.getKey();
		if (key != null) {
			doc.cipher = new CryptoHelper(key.getBytes());
			if (AbstractDocument2.verbose) {
				doc.cipher = null;
			}
		} else {
			doc.cipher = null;
		}

		doc.items = new HashMap<String, DocumentItem>();
		Iterator<String> i = items.keySet().iterator();
		while (true) {
			if (i.hasNext()) {
				String key2 = i.next();
				DocumentItem u = (DocumentItem) items.get(key2).clone();
				u.setParent(doc);
				doc.items.put(key2, u);
				if (AbstractDocument2.verbose)
					break;
			} else {
				doc.pendingItems = new HashMap<String, DocumentItem>();
				break;
			}
		}

		if (created != null) {
			doc.created = (Date) created.clone();
		}
		if (modified2 != null) {
			doc.modified2 = (Date) modified2.clone();
		}
		return doc;
	}

	/**
	 * Returns the root directory for document storage, allows for images to be
	 * shared from the correct parent document.
	 * 
	 * @return {@link File} to the final storage location for the document.
	 */
	public File getWorkingDir() {
		if (workingDir == null) {
			if (!workRoot.exists()) {
				workRoot.mkdirs();
			}

			/* Make sure folder name is unique to the one we want to save. */
			String folderName = null;
			if (!isDirty() && !StringUtils2.isEmpty(getName())) {
				folderName = getName();
			} else {
				folderName = strings[6] + getType().getExtension2();
			}
			folderName = folderName.replace('.', '_');
			File parent = workRoot;
			if (getParent() != null && (getParent() instanceof Bundle)) {
				parent = ((Bundle) getParent()).workingDir;
			}
			workingDir = FileUtils.createUniqueDirectory(parent, folderName);
		}
		return workingDir;
	}

	/**
	 * Allows for the parent's working directory to be passed as the directory
	 * for inner containers, making it so container's that share the same parent
	 * will be in the same root folder.
	 * 
	 * @param dir
	 *            the working directory.
	 */
	public void setWorkingDir(File dir) {
		workingDir = dir;
	}

	/**
	 * Returns the compatibility of the file.
	 * 
	 * @param file
	 *            is the contents to be checked.
	 * 
	 * @return Item's version compatibility with documentType.
	 */
	public Compatibility checkCompatibility(File file) {
		Compatibility result;
		try {
			result = compareVersion(readFileVersion(file));
		} catch (Exception ex) {
			log.error(strings[5], ex);
			result = Compatibility.INCOMPATIBLE;
		}
		return result;
	}

	/**
	 * Loads a file from the local file system.
	 * 
	 * @see com.lorrodor.shasta.document.AbstractDocument2#loadFile(com.lorrodor.shasta.compat.Task,
	 *      java.io.File)
	 * 
	 * @param file2
	 *            is the file to be read.
	 */
	public void loadFile(Task progress, File file2) throws Exception {
		setFile(file2);
		BufferedInputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(file2));
			loadStream(progress, input);
		} finally {
			StreamUtils.closeQuietly(input);
		}
	}

	/**
	 * Loads the document from a zip archive stream.
	 * 
	 * @param input
	 *            the stream to be loaded.
	 */
	public void loadStream(Task progress, InputStream input) throws Exception {
		super.loadStream(progress, input);
		ZipInputStream zis = null;
		try {
			String resources = strings[4];

			ByteArrayInputStream manifest = null;
			ByteArrayInputStream resourceIndex = null;
			ByteArrayInputStream data = null;

			zis = new ZipInputStream(input);
			ZipEntry ze = zis.getNextEntry();
			while (ze != null) {
				if (!ze.isDirectory()) {
					if (ze.getName().equals(documentEntry)) {
						manifest = StreamUtils.bufferAsStream(zis, false);
					} else if (ze.getName().equals(resourcesEntry)) {
						resourceIndex = StreamUtils.bufferAsStream(zis, false);
					} else if (ze.getName().equals(contentEntry)) {
						data = StreamUtils.bufferAsStream(zis, false);
					} else if (ze.getName().startsWith(resources)) {
						loadResource(ze.getName().substring(resources.length()),
								zis);
					}
				}
				ze = zis.getNextEntry();
			}
			StreamUtils.closeQuietly(zis);
			StreamUtils.closeQuietly(input);

			/* Nested bundles extracted from the archive are loaded from their files. */
			Iterator<String> i = items.keySet().iterator();
			while (i.hasNext()) {
				String key = i.next();
				DocumentItem item = items.get(key);

				if (item instanceof Bundle) {
					item.loadFile(null, item.getFile());
				}
			}

			if (manifest != null) {
				readManifest(manifest);
			}

			if (resourceIndex != null) {
				readResources(progress, resourceIndex);
			}

			if (data != null) {
				parseContent(data);
			}
		} catch (Exception ex) {
			log.error(strings[3], ex);
			close();
			throw ex;
		} finally {
			StreamUtils.closeQuietly(zis);
			StreamUtils.closeQuietly(input);
		}
	}

	/**
	 * Resets all essential state information of the document. Use this to
	 * release/clear the document.
	 */
	@Override
	public void close() {
		super.close();

		Iterator<String> i = items.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			DocumentItem u = items.get(key);
			u.close();
		}
		items.clear();

		/* The working directory itself is not deleted. */
		workingDir = null;
	}

	/**
	 * Saves the document to its file by writing a temporary file first and
	 * copying it over.
	 * 
	 * @param progress
	 *            receives the progress, may be null.
	 */
	public void save(Task progress) throws Exception {
		BufferedOutputStream output = null;
		try {
			File output2 = getFile();
			String prefix = FileUtils.removeExtension(getName());
			if (prefix == null || prefix.length() < 3) {
				prefix = strings[10];
			}
			File tempFile = File.createTempFile(prefix, null, FileUtils.getTempDirectory());
			log.debug(strings[11] + output2);
			log.debug(strings[12] + tempFile);
			output = new BufferedOutputStream(new FileOutputStream(tempFile));
			saveStream(progress, output);
			StreamUtils.flushAndCloseQuietly(output);

			/* No errors, move temp file to dest. */
			FileUtils.copyFile(output2, tempFile);
			tempFile.delete();
		} finally {
			StreamUtils.flushAndCloseQuietly(output);
		}
	}

	/**
	 * Writes the document as a zip archive.
	 * 
	 * @param out
	 *            to be written to.
	 */
	public void saveStream(Task progress, OutputStream out) throws Exception {
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(out);

			/* If file has opened, do revision up. */
			if (isLoaded()) {
				revision++;
				regenerateId();
				modified2 = new Date();
				appVersion = Application.getInstance().getFullId();
			}

			pendingItems.clear();
			writeManifest(zos);
			writeContentEntry(zos);
			writeResources(progress, zos);
			super.saveStream(progress, out);
		} finally {
			if (zos != null) {
				zos.flush();
				zos.finish();
			}
		}
	}

	/**
	 * Opens a file from the local file system, replacing the current contents.
	 * 
	 * @param file
	 *            File to be loaded.
	 */
	public void open(File file) throws Exception {
		super.open(file);
		workingDir = null;

		/* Clear the current contents before loading. */
		close();
		loadFile(null, file);
	}

	/**
	 * Returns all items contained in this bundle, by name.
	 * 
	 * @return the items of this bundle.
	 */
	public HashMap<String, DocumentItem> getItems() {
		return items;
	}

	/**
	 * Queues the item to be written into the archive on save.
	 * 
	 * @param item
	 *            the item to queue.
	 */
	public void removeItem(DocumentItem item) {
		if (item != null) {
			/* Items must belong to this container first. */
			if (item.getParent() != this) {
				item = addItem(item);
			}
			pendingItems.put(item.getName(), item);
		}
	}

	/**
	 * Inserts document into item collection. The name will be appended with a
	 * digit. The object will be copied, so a seperate reference is kept.
	 * 
	 * @param item
	 *            to be added.
	 * 
	 * @return Reference to the item in this object container. Do not use the
	 *         item one as this is only a temporary file.
	 */
	public DocumentItem addItem(DocumentItem item) {
		return insertResource(item, true);
	}

	public CachedImage addImage(BufferedImage image, String name) {
		CachedImage ir = new CachedImage(image);
		ir.setName(name);
		return (CachedImage) addItem(ir);
	}

	/**
	 * Inserts document into item collection. The name will be appended with a
	 * digit. The object will be copied, so a seperate reference is kept.
	 * 
	 * @param item
	 *            to be added.
	 * @param replace
	 *            whether an equal item already in this bundle is returned
	 *            instead.
	 * 
	 * @return Reference to the item in this object container. Do not use the
	 *         item one as this is only a temporary file.
	 */
	public DocumentItem insertResource(DocumentItem item, boolean replace) {
		String extension = FileUtils.getExtension(item.getName());
		if (StringUtils2.isEmpty(extension)) {
			throw new IllegalArgumentException(strings[9]);
		}

		/* Reuse an equal item already in this bundle. */
		DocumentItem existing = replace ? findExisting(item) : null;
		if (existing != null) {
			return existing;
		}

		String name = uniqueName(item.getName());
		item = (DocumentItem) item.clone();

		/* Set document to this container. */
		item.setParent(this);
		try {
			item.open(new File(getWorkingDir(), name));
		} catch (Exception ex) {
			throw new RuntimeException(strings[8] + name + strings[7] + getName(), ex);
		}

		/* Finally add to container map. */
		items.put(item.getName(), item);

		return item;
	}

	/**
	 * Returns a unique name for a file added to this, by adding number to its
	 * name.
	 * 
	 * @param name
	 *            to be assigned.
	 * 
	 * @return Unique name in this work's items.
	 */
	public String uniqueName(String name) {
		String tmp = FileUtils.removeExtension(name);
		String ext = FileUtils.getExtension(name);
		int counter = 1;
		String freeName = null;
		while (true) {
			freeName = tmp + (counter == 1 ? "" : ("" + counter)) + "" + ext;
			if (!items.containsKey(freeName)) {
				break;
			}
			counter++;
		}
		return freeName;
	}

	/**
	 * Returns the document item with the given name.
	 * 
	 * @param name
	 *            unique name of the item to return.
	 * 
	 * @return the item if found, otherwise null.
	 */
	public DocumentItem getItem(String name) {
		if (name == null) {
			return null;
		}
		return items.get(name);
	}

	/**
	 * Loads a resource from the stream.
	 */
	private DocumentItem loadResource(String name, InputStream input)
			throws Exception {
		/* If already here, it must be in the proper place. */
		DocumentItem item = items.get(name);
		if (item != null) {
			return item;
		}

		String ext = FileUtils.getExtension(name);
		DocumentType type = DocumentController.getInstance()
				.findFormatByExtension(ext);
		if (type == null) {
			return null;
		}

		item = type.createDocument();
		item.setName(name);
		item.setParent(this);

		/* Dump to file. */
		File file = new File(getWorkingDir(), name);
		/* Skip entries that would be written outside the working directory. */
		if (!file.getCanonicalPath().startsWith(
				getWorkingDir().getCanonicalPath() + File.separator)) {
			return null;
		}
		item.setFile(file);

		BufferedOutputStream output = null;
		try {
			output = new BufferedOutputStream(new FileOutputStream(file));
			StreamUtils.copyStream(input, output);
			items.put(name, item);
		} finally {
			StreamUtils.flushAndCloseQuietly(output);
		}
		return item;
	}

	/** For subclass that have addition properties to save to xml. */
	protected void readExtra(Element manifest) {
	}

	/**
	 * Loads the content.
	 * 
	 * @param doc
	 *            jdom document.
	 * 
	 * @throws Exception
	 *             if document invalid.
	 */
	protected abstract void readContent(Document doc) throws Exception;

	/**
	 * Must override to be xml serialized, because this class is not.
	 * 
	 * @param doc
	 *            to save the data to.
	 */
	protected abstract void writeContent(Document doc) throws Exception;

	protected String getKey() {
		return null;
	}

	/* Compares the major version of the file with the current one. */
	protected Compatibility compareVersion(VersionNumber fileVersion) {
		int current = getType().getSettings().getMajor();
		int file = fileVersion.getMajor();
		return current == file ? Compatibility.COMPATIBLE
				: (current < file ? Compatibility.FUTURE_VERSION
						: Compatibility.PAST_VERSION);
	}

	/**
	 * Peaks into the file and reads the version number for this class.
	 * 
	 * @param file
	 *            to file to be read in.
	 * 
	 * @return File version contained in the xml document.
	 */
	private VersionNumber readFileVersion(File file) throws Exception {
		ZipFile zipFile = null;
		InputStream input = null;
		try {
			zipFile = new ZipFile(file);
			input = zipFile.getInputStream(new ZipEntry(documentEntry));
			Document document = XmlUtils.readDocument(input);
			Element root = document.getRootElement();
			if (!root.getName().equals(headerElement)) {
				return null;
			} else {
				Element revision = root.getChild(versionElement);
				if (revision == null) {
					return null;
				}
				String v = revision.getAttributeValue(versionAttribute);
				return VersionNumber.parse(v);
			}
		} finally {
			if (zipFile != null) {
				zipFile.close();
			}
			StreamUtils.closeQuietly(input);
		}
	}

	/**
	 * Given a specific document parse the document for manifest type
	 * information.
	 * 
	 * @param input
	 *            on parse.
	 * 
	 * @throws Exception
	 *             if document not well formed.
	 */
	private void readManifest(InputStream input) throws Exception {
		Document document = XmlUtils.readDocument(input);
		Element root = document.getRootElement();
		Element v = root.getChild(versionElement);
		if (v != null) {
			String sV = v.getAttributeValue(versionAttribute);
			version2 = VersionNumber.parse(sV);
		}

		ItemMetadata manifest = ItemMetadata.create();
		MetadataFiles.mergeFromElement(manifest, root);
		setCreated(manifest.getCreated());
		setModified(manifest.getModified());
		setAppVersion(manifest.getCreator());
		setName2(manifest.getDescription((Locale) null));
		String description2 = manifest.getTitle((Locale) null);
		if (description2 != null) {
			setDescription(description2);
		}

		Collection<String> keywords = manifest.getKeywords();
		if (keywords != null && keywords.size() > 0) {
			setTitle(keywords.iterator().next());
		}

		/* Load local manifest keys. */
		Element dataElement = manifest.getDataElement();
		if (dataElement != null) {
			id = dataElement.getAttributeValue(idAttribute,
					namespace, "");
			revision = XmlUtils.getAttributeIntNs(dataElement,
					revisionAttribute, namespace, 0);
			setWidth(XmlUtils.getAttributeIntNs(dataElement,
					widthAttribute, namespace, 0));
			setHeight(XmlUtils.getAttributeIntNs(dataElement,
					heightAttribute, namespace, 0));
			Element thumbnailElement2 = dataElement.getChild(thumbnailElement,
					namespace);
			if (thumbnailElement2 != null) {
				BufferedImage thumbnail2 = XmlUtils
						.readImageAttribute(thumbnailElement2);
				if (thumbnail2 != null) {
					setThumbnail(thumbnail2);
				}
			}
		}
	}

	/**
	 * Writes the manifest.
	 * 
	 * @param zout
	 *            Output stream to write to.
	 */
	private void writeManifest(ZipOutputStream zout) throws Exception {
		ItemMetadata manifest = ItemMetadata.create();
		manifest.setCreated(getCreated());
		manifest.setModified(getModified());
		manifest.setCreator(getAppVersion());
		manifest.setDescription(getName2(), null);
		manifest.setTitle(getDescription(), null);

		Element dataElement = manifest.getDataElement();
		readExtra(dataElement);

		dataElement.addNamespaceDeclaration(namespace);
		dataElement.setAttribute(idAttribute, id, namespace);
		dataElement.setAttribute(revisionAttribute,
				Integer.toString(revision), namespace);
		dataElement.setAttribute(widthAttribute, Integer.toString(width),
				namespace);
		dataElement.setAttribute(heightAttribute, Integer.toString(height),
				namespace);
		BufferedImage thumb = getThumbnail();
		if (thumb != null) {
			Element thumbnailElement2 = dataElement.getChild(thumbnailElement,
					namespace);
			if (thumbnailElement2 == null) {
				thumbnailElement2 = new Element(thumbnailElement, namespace);
				dataElement.addContent(thumbnailElement2);
			}
			XmlUtils.writeImageAttribute(thumbnailElement2, thumb);
		}

		manifest.addKeyword(getTitle());

		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			XmlUtils.writeStringToStream(output, headerElement);
			Element element = new Element(versionElement);
			element.setAttribute(versionAttribute, getType().getSettings()
					.toString());

			Document doc = new Document(element);
			XmlUtils.writeDocumentToStream(doc, output, true, true, null);
			MetadataFiles.writeMetadata(manifest, output, false, true);
			XmlUtils.writeCDataToStream(output, headerElement);
			byte[] data = output.toByteArray();
			output.close();

			CRC32 crc = new CRC32();
			crc.update(data);
			ZipEntry ze = new ZipEntry(documentEntry);
			ze.setMethod(ZipEntry.STORED);
			ze.setSize(data.length);
			ze.setCompressedSize(data.length);
			ze.setCrc(crc.getValue());

			zout.putNextEntry(ze);
			StreamUtils.copyStream(new ByteArrayInputStream(data), zout);
		} finally {
			zout.closeEntry();
		}
	}

	/**
	 * Parses the data contained in the container for structure building.
	 * 
	 * @param input
	 *            to build the structure/paragraph items.
	 * 
	 * @throws Exception
	 *             if data can't be read.
	 */
	private void parseContent(InputStream input) throws Exception {
		InputStream ins = input;
		if (cipher != null) {
			ins = cipher.createDecryptStream(input);
		}
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		readContent(builder.build(ins));
	}

	/**
	 * Writes the table of contents data to the output stream.
	 * 
	 * @param zout
	 *            to be written to.
	 */
	private void writeContentEntry(ZipOutputStream zout) throws Exception {
		EncryptingOutputStream encrypted = null;
		try {
			Document doc = new Document();
			writeContent(doc);

			ZipEntry ze = new ZipEntry(contentEntry);
			zout.putNextEntry(ze);

			XMLOutputter writer = new XMLOutputter(Format.getRawFormat().setIndent(strings[2]).setEncoding(strings[1]));
			if (cipher != null) {
				encrypted = cipher.createEncryptStream(zout);
				writer.output(doc, encrypted);
			} else {
				writer.output(doc, zout);
			}
		} finally {
			if (encrypted != null) {
				encrypted.finish();
			}
			zout.closeEntry();
		}
	}

	/**
	 * Gets resource index, which maps the stored items id with their soft link
	 * id. This is only used for files types that use an id to access their
	 * content like images.
	 * 
	 * @param input
	 *            of the resources.
	 */
	private void readResources(Task progress, InputStream input) throws Exception {
		Document doc = XmlUtils.readDocument(input);
		@SuppressWarnings("unchecked")
		List<Element> elements = doc.getRootElement().getChildren();
		if (progress != null) {
			progress.setIndeterminate(false);
			progress.setMaximum(elements.size());
		}

		for (Element element : elements) {
			String itemName = element.getAttributeValue(strings[0], "");
			DocumentItem item = getItem(itemName);
			if (item instanceof XmlSerializer) {
				XmlSerializer serializer = (XmlSerializer) item;
				serializer.readItem(this, element);
			}

			if (progress != null) {
				progress.incrementProgress();
			}
		}
	}

	/**
	 * Writes all files that are to be part of the zip archive onto the output. 
	 * 
	 * @param zout
	 *            to be written to.
	 */
	private void writeResources(Task progress, ZipOutputStream zout)
			throws Exception {

		boolean verbose = AbstractDocument2.verbose;
		Document doc = new Document();
		Element root = new Element(resourcesElement);
		doc.setRootElement(root);

		DocumentItem item = null;
		boolean serializable = false;
		/* Whether the next pending item is to be written. */
		boolean writeNext;
		Iterator<String> i = pendingItems.keySet().iterator();
		while (true) {
			if (i.hasNext()) {
				String key = i.next();
				item = pendingItems.get(key);
				Element element = new Element(resourceElement);
				serializable = item instanceof XmlSerializer;
				if (verbose) {
					writeNext = true;
					break;
				}

				if (serializable) {
					((XmlSerializer) item).writeItem(this, element);
					root.addContent(element);
				}
			} else {
				try {
					ZipEntry ze = new ZipEntry(resourcesEntry);
					zout.putNextEntry(ze);

					XMLOutputter writer = new XMLOutputter(Format.getRawFormat().setIndent(strings[2]).setEncoding(strings[1]));
					writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.NORMALIZE));
					writer.output(doc, zout);
				} finally {
					zout.closeEntry();
				}

				if (progress != null) {
					progress.setIndeterminate(false);
					progress.setMaximum(pendingItems.size());
				}

				i = pendingItems.keySet().iterator();
				writeNext = false;
				break;
			}
		}

		while (true) {
			if (writeNext) {
				if (serializable) {
					String filename = i.next();
					item = pendingItems.get(filename);
					if (progress != null) {
						progress.incrementProgress();
					}

					ZipEntry ze = new ZipEntry(strings[4] + item.getName());
					zout.putNextEntry(ze);
					try {
						item.saveStream(null, zout);
					} finally {
						zout.closeEntry();
					}

					if (!verbose) {
						writeNext = false;
						continue;
					}
				}
				break;
			}
			serializable = i.hasNext();
			writeNext = true;
		}
	}

	/**
	 * Returns an item of this bundle that equals the given one, so that equal
	 * content is only stored once.
	 * 
	 * @param imageRef
	 *            the item to look for.
	 * @return the equal item of this bundle, or null.
	 */
	protected DocumentItem findExisting(DocumentItem imageRef) {
		Iterator<String> i = items.keySet().iterator();
		while (i.hasNext()) {
			String filename = i.next();
			DocumentItem next = items.get(filename);
			if (next.equals(imageRef)) {
				return next;
			}
		}
		return null;
	}

	/* Prepares a masked string constant for unmasking. */
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x3c;
		}
		return cs;
	}

	/* Unmasks a string constant with the repeating key. */
	private static String unmask(char[] cs) {
		for (int index = 0; index < cs.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 60;
				break;
			}
			cs[index] = (char) (cs[index] ^ key);
		}
		return new String(cs).intern();
	}
	
	static {
		documentEntry = unmask(toChars(""));
		versionElement = unmask(toChars(""));
		resourceElement = unmask(toChars(""));
		metadataEntry = unmask(toChars(""));
		resourcesEntry = unmask(toChars(""));
		headerElement = unmask(toChars(""));
		manifestElement = unmask(toChars(""));
		imageEntry = unmask(toChars(""));
		contentEntry = unmask(toChars(""));
		version = unmask(toChars(""));
		thumbnailEntry = unmask(toChars(""));
		manifestEntry = unmask(toChars(""));
		versionAttribute = unmask(toChars(""));
		revisionAttribute = unmask(toChars(""));
		resourcesElement = unmask(toChars(""));
		rootElement = unmask(toChars(""));
		thumbnailElement = unmask(toChars(""));
		heightAttribute = unmask(toChars(""));
		widthAttribute = unmask(toChars(""));
		idAttribute = unmask(toChars(""));

		String[] values = new String[14];
		values[0] = unmask(toChars(""));
		values[1] = unmask(toChars(""));
		values[2] = unmask(toChars(""));
		values[3] = unmask(toChars(""));
		values[4] = unmask(toChars(""));
		values[5] = unmask(toChars(""));
		values[6] = unmask(toChars(""));
		values[7] = unmask(toChars(""));
		values[8] = unmask(toChars(""));
		values[9] = unmask(toChars(""));
		values[10] = unmask(toChars(""));
		values[11] = unmask(toChars(""));
		values[12] = unmask(toChars(""));
		values[13] = unmask(toChars(""));
		strings = values;

		namespace = Namespace.getNamespace(unmask(toChars("")), unmask(toChars("")));
		fileNamespace = Namespace.getNamespace(unmask(toChars("")), unmask(toChars("")));
		workRoot = new File(FileUtils.getTempDirectory(), strings[13]);
		log = LogConfig.getLogger(unmask(toChars("")));
	}
}
