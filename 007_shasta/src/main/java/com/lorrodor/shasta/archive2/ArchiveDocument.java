package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.FinishingCipherOutputStream;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.UuidPrinter;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.metadata.ItemMetadata;
import com.lorrodor.shasta.metadata.MetadataFiles;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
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

/**
 * Base class for documents stored as a zip archive holding a header, a content XML, a child index and child files.
 */
public abstract class ArchiveDocument extends AbstractDocument2 {

	private static char[] toXorChars(String sb) {
		char[] ar = sb.toCharArray();
		if (ar.length == 1) {
			ar[0] ^= 72; // ascii H
		}
		return ar;
	}

	private static String xorToString(char[] xorChars) {
		int i = 0;
		for (int n = xorChars.length; i < n; i++) {
			int ikey = 0;
			switch (i % 5) {
			case 3:
				ikey = 11; // ascii vertical tab
				break;

			case 2:
				ikey = 8; // ascii backspace
				break;

			case 1:
				ikey = 36; // ascii $
				break;

			case 0:
				ikey = 13; // ascii carriage return
				break;

			default:
				ikey = 72;
				break;
			}
			xorChars[i] = (char) (xorChars[i] ^ (char) ikey);
		}
		return new String(xorChars).intern();
	}

	/**
	 * Filename where the header is stored within the file.
	 */
	public static final String headerEntry = xorToString(toXorChars("")); //$NON-NLS-1$
	/**
	 * Filename where the content XML is stored within the file.
	 */
	public static final String contentEntry = xorToString(toXorChars("")); //$NON-NLS-1$
	/**
	 * Filename where the child index XML is stored within the file.
	 */
	public static final String childIndexEntry = xorToString(toXorChars("")); //$NON-NLS-1$

	public static final String extraEntry = xorToString(toXorChars("")); //$NON-NLS-1$

	/**
	 * Root element name for the child index XML.
	 */
	public static final String childIndexRoot = xorToString(toXorChars("")); //$NON-NLS-1$
	/**
	 * Root element name for the header XML.
	 */
	public static final String headerRoot = xorToString(toXorChars("")); //$NON-NLS-1$

	public static final String spareEntry = xorToString(toXorChars("")); //$NON-NLS-1$
	/**
	 * Attribute name storing the unique ID for the document.
	 */
	public static final String uidAttr = xorToString(toXorChars("")); //$NON-NLS-1$

	public static final String typeAttr = xorToString(toXorChars("")); //$NON-NLS-1$

	public static final String sizeAttr = xorToString(toXorChars("")); //$NON-NLS-1$
	/**
	 * Attribute name storing the format version.
	 */
	public static final String versionAttr = xorToString(toXorChars("")); //$NON-NLS-1$

	public static final String spareAttr = xorToString(toXorChars("")); //$NON-NLS-1$
	/**
	 * Attribute name storing the offset.
	 */
	public static final String offsetAttr = xorToString(toXorChars("")); //$NON-NLS-1$

	public static final String nameAttr = xorToString(toXorChars("")); //$NON-NLS-1$
	/**
	 * Attribute name storing the current revision number of the document.
	 */
	public static final String revisionAttr = xorToString(toXorChars("")); //$NON-NLS-1$
	/**
	 * Element name to store child records within the child index.
	 */
	public static final String childElement = xorToString(toXorChars("")); //$NON-NLS-1$

	public static final String thumbnailEntry = xorToString(toXorChars("")); //$NON-NLS-1$
	/**
	 * Attribute name storing the zoom.
	 */
	public static final String scaleAttr = xorToString(toXorChars("")); //$NON-NLS-1$

	/**
	 * Element name holding the thumbnail image in the header.
	 */
	public static final String thumbnailElement = xorToString(toXorChars("")); //$NON-NLS-1$

	/**
	 * Element name holding the format version in the header.
	 */
	public static final String versionElement = xorToString(toXorChars("")); //$NON-NLS-1$

	/**
	 * XML namespace.
	 */
	public static final Namespace namespace;
	public static final Namespace altNamespace;
	private static final String[] lookupStrings = { //
			xorToString(toXorChars("")), xorToString(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			xorToString(toXorChars("")), xorToString(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			xorToString(toXorChars("")), xorToString(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			xorToString(toXorChars("")), xorToString(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			xorToString(toXorChars("")), xorToString(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			xorToString(toXorChars("")), xorToString(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			xorToString(toXorChars("")), xorToString(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			xorToString(toXorChars("")), xorToString(toXorChars("")) //$NON-NLS-1$ //$NON-NLS-2$
	};

	/**
	 * Root of the working directories where extracted files reside.
	 */
	public static final File storageDir = new File(FileUtils.getTempDirectory(), lookupStrings[15]);

	private static Logger log = LoggerFactory.getLogger(xorToString(toXorChars("")));

	private StreamCipher streamCipher;
	/**
	 * All child documents.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Node> children = new HashMap();
	/**
	 * Children to be written on the next save.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Node> pendingChildren = new HashMap();
	/**
	 * Working directory where extracted child files reside.
	 */
	private File cacheDir;
	/**
	 * The original name without an extension.
	 */
	private String name = "";
	/**
	 * User comment.
	 */
	private String comment = "";
	/**
	 * Version of the application that was used to save the document.
	 */
	private String appVersion = BaseApplication.getInstance().getFullTitle();
	/**
	 * Time instant when the document was created.
	 */
	private Date createdDate = new Date();
	/**
	 * Time instant when the document was last modified.
	 */
	private Date modifiedDate = new Date();
	/**
	 * Subject metadata.
	 */
	private String subject = "";
	/**
	 * Zoom setting.
	 */
	private int zoom = 0;
	/**
	 * The current offset.
	 */
	private int offset = 0;
	/**
	 * Thumbnail image stored in the header.
	 */
	private BufferedImage thumbnail = null;
	/**
	 * Revision number of the document.
	 */
	private int revision = 1;
	/**
	 * A unique identifier for the document that is renewed whenever the revision increases.
	 */
	private String uid = UuidPrinter.nextUuid();
	/**
	 * Version that the document was saved with.
	 */
	private Version formatVersion;

	static {
		namespace = Namespace.getNamespace(xorToString(toXorChars("")), xorToString(toXorChars("")));//$NON-NLS-1$ //$NON-NLS-2$
		altNamespace = Namespace.getNamespace(xorToString(toXorChars("")), xorToString(toXorChars("")));//$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Default constructor.
	 */
	public ArchiveDocument() {
		String key = getCipherKey();
		if (key != null) {
			streamCipher = new StreamCipher(key.getBytes());
		}
		formatVersion = getType().getOptions();
	}

	/**
	 * @return unique name of the document, without an extension.
	 */
	public String getName4() {
		return name;
	}

	/**
	 * @return nice display name for user interface purposes. If a name is not set, a filename without its extension is
	 *         returned.
	 */
	public String getDisplayName() {
		String rv = getName4();
		if (StringUtils2.isEmpty(rv)) {
			rv = FileUtils.removeExtension(getKey());
		}
		return rv;
	}

	/**
	 * @param name
	 *            Name without an extension.
	 */
	public void setName2(String name) {
		this.name = name;
	}

	/**
	 * @return user comment associated with the document.
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment
	 *            User comment.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the version of the application that was used to save the document.
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion
	 *            the version of the application that saved the document.
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @return the time instant when the file was created.
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param date
	 *            the time instant when the file was created.
	 */
	public void setCreatedDate(Date date) {
		this.createdDate = date;
	}

	/**
	 * @return the time instant when the file was last modified.
	 */
	public Date getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * @param modifiedDate
	 *            the time instant when the file was last modified.
	 */
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * @return the subject.
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Returns the version that the format is saved with.
	 */
	public Version getFormatVersion() {
		return formatVersion;
	}

	/**
	 * @return the zoom
	 */
	public int getZoom() {
		return zoom;
	}

	/**
	 * @param value
	 *            the zoom to set
	 */
	public void setZoom(int value) {
		this.zoom = value;
	}

	/**
	 * @return the current offset.
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param value
	 *            the offset to set.
	 */
	public void setOffset(int value) {
		offset = value;
	}

	/**
	 * Returns the thumbnail image stored with the document.
	 */
	public BufferedImage getThumbnail() {
		return thumbnail;
	}

	/**
	 * @param thumbnail
	 *            the thumbnail to set
	 */
	public void setThumbnail(BufferedImage thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * @return the current revision of the document.
	 */
	public int getRevision() {
		return revision;
	}

	public String getUid() {
		return uid;
	}

	public void resetUid() {
		uid = UuidPrinter.nextUuid();
	}

	/**
	 * @param v
	 *            the version that the format is saved with.
	 */
	public void setFormatVersion(Version v) {
		formatVersion = v;
	}

	/**
	 * @param obj
	 *            the object to compare.
	 * @return <code>true</code> if the type, unique ID, revision and dates are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!isOpen()) {
			return false;
		}
		if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		ArchiveDocument HydrogenObj = (ArchiveDocument) obj;
		if (!getType().equals(HydrogenObj.getType())) {
			return false;
		}
		if (!getUid().equals(HydrogenObj.getUid())) {
			return false;
		}
		if (getRevision() != HydrogenObj.getRevision()) {
			return false;
		}
		if (!getCreatedDate().equals(HydrogenObj.getCreatedDate())) {
			return false;
		}
		if (!getModifiedDate().equals(HydrogenObj.getModifiedDate())) {
			return false;
		}
		return true;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public Object clone() {
		final boolean DEBUG = strictMode;
		ArchiveDocument rv = (ArchiveDocument) super.clone();
		String key = rv.getCipherKey();
		if (key != null) {
			rv.streamCipher = new StreamCipher(key.getBytes());
			if (DEBUG) {
				rv.streamCipher = null;
			}
		} else {
			rv.streamCipher = null;
		}
		rv.children = new HashMap();

		Node rc;
		copyChildren: {
			for (String key1 : children.keySet()) {
				rc = (Node) children.get(key1).clone();
				rc.setParent(rv);
				rv.children.put(key1, rc);
				if (DEBUG) {
					break copyChildren;
				}
			}
			// Pending children are not cloned.
			rv.pendingChildren = new HashMap();
		}

		if (createdDate != null) {
			rv.createdDate = (Date) createdDate.clone();
		}
		if (modifiedDate != null) {
			rv.modifiedDate = (Date) modifiedDate.clone();
		}
		return rv;
	}

	/**
	 * Documents that encrypt their content stream override this.
	 *
	 * @return the key used to encrypt the content stream. Return <b>null</b> for no encryption.
	 */
	protected String getCipherKey() {
		return null;
	}

	/**
	 * @return the working directory where extracted files reside.
	 */
	public File getCacheDir() {
		if (cacheDir == null) {
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
			String nameHint = null;
			if (!isDirty() && !StringUtils2.isEmpty(getKey())) {
				nameHint = getKey();
			} else {
				nameHint = lookupStrings[2] + getType().getExtension();
			}
			nameHint = nameHint.replace('.', '_');

			File parent = storageDir;

			Node d = getParent();
			if (d != null && d instanceof ArchiveDocument) {
				parent = ((ArchiveDocument) getParent()).cacheDir;
			}
			cacheDir = FileUtils.createUniqueDirectory(parent, nameHint);
			log.debug(lookupStrings[4] + getKey() + lookupStrings[3] + cacheDir);
		}
		return cacheDir;
	}

	/**
	 * @param file
	 *            the working directory where extracted files reside.
	 */
	public void setCacheDir(File file) {
		cacheDir = file;
	}

	/**
	 * Test if the version contained in the file matches the version supported by the document.
	 */
	@Override
	public Compatibility checkCompatibility(File file) {
		try {
			return compareVersion(readFormatVersion(file));
		} catch (Exception e) {
			log.error(lookupStrings[14], e);
		}
		return Compatibility.INCOMPATIBLE;
	}

	/**
	 * Loads the document from a zip stream.
	 *
	 * @param job
	 *            running job on which status is tracked.
	 * @param stream
	 *            raw input stream.
	 * @throws Exception
	 *             with a detailed technical description of the problem.
	 * @see java.io.InputStream
	 */
	@Override
	public void loadStream(Job job, InputStream stream) throws Exception {
		boolean DEBUG = strictMode;
		super.loadStream(job, stream);
		ZipInputStream zipIn = null;
		InputStream headerIn = null;
		InputStream childrenIn = null;
		InputStream contentIn = null;

		try {
			String root = lookupStrings[6];
			zipIn = new ZipInputStream(stream);

			ZipEntry entry = zipIn.getNextEntry();
			readEntries: {
				for (; entry != null; entry = zipIn.getNextEntry()) {
					if (DEBUG) {
						break readEntries;
					}
					if (entry.isDirectory()) {
						continue;
					}
					if (entry.getName().equals(headerEntry)) {
						headerIn = StreamUtils.bufferAsStream(zipIn, false);
					} else if (entry.getName().equals(childIndexEntry)) {
						childrenIn = StreamUtils.bufferAsStream(zipIn, false);
					} else if (entry.getName().equals(contentEntry)) {
						contentIn = StreamUtils.bufferAsStream(zipIn, false);
					} else if (entry.getName().startsWith(root)) {
						readChild(entry.getName().substring(root.length()), zipIn);
					}
				}
				StreamUtils.closeQuietly(zipIn);
				StreamUtils.closeQuietly(stream);
			}

			// Load any child documents that we can.
			Node child;
			loadChildren: {
				for (String key : children.keySet()) {
					child = children.get(key);
					if (DEBUG) {
						break loadChildren;
					}
					if (child instanceof ArchiveDocument) {
						child.loadFile(null, child.getFile());
					}
				}
				if (headerIn != null) {
					readHeader(headerIn);
				}
			}
			if (childrenIn != null) {
				readChildren(job, childrenIn);
			}
			if (contentIn != null) {
				readContentXml(contentIn);
			}
		} catch (Exception e) {
			log.error(lookupStrings[5], e);
			refresh();
			throw e;
		} finally {
			StreamUtils.closeQuietly(zipIn);
			StreamUtils.closeQuietly(stream);
		}
	}

	/**
	 * Closes all child documents, then this document.
	 */
	@Override
	public void close() {
		for (String key : children.keySet()) {
			children.get(key).close();
			if (strictMode) {
				return;
			}
		}
		super.close();
	}

	@Override
	public void refresh() {
		boolean DEBUG = strictMode;
		super.refresh();
		for (String key : children.keySet()) {
			children.get(key).refresh();
			if (DEBUG) {
				return;
			}
		}
		children.clear();
		cacheDir = null;
	}

	@Override
	public void execute(Job job) throws Exception {
		BufferedOutputStream bufOut = null;
		try {
			File outFile = getFile();
			String prefix = FileUtils.removeExtension(getKey());
			if (prefix == null || prefix.length() < 3) {
				prefix = lookupStrings[12];
			}
			File temp = File.createTempFile(prefix, null, FileUtils.getTempDirectory());
			log.debug(lookupStrings[11] + outFile);
			log.debug(lookupStrings[10] + temp);
			bufOut = new BufferedOutputStream(new FileOutputStream(temp));
			saveToStream(job, bufOut);
			StreamUtils.flushAndCloseQuietly(bufOut);
			FileUtils.copyFile(outFile, temp);
			temp.delete();
		} finally {
			StreamUtils.flushAndCloseQuietly(bufOut);
		}
	}

	/**
	 * Writes the document to a raw stream.
	 *
	 * @param job
	 *            running job on which status is tracked.
	 * @param stream
	 *            output stream.
	 * @throws Exception
	 *             with a detailed technical description of the problem.
	 * @see java.io.OutputStream
	 */
	@Override
	public void saveToStream(Job job, OutputStream stream) throws Exception {
		ZipOutputStream zipOut = null;
		try {
			zipOut = new ZipOutputStream(stream);
			if (isLocked()) {
				revision++;
				resetUid();
				modifiedDate = new Date();
				appVersion = BaseApplication.getInstance().getFullTitle();
			}
			pendingChildren.clear();

			writeHeader(zipOut);
			writeContentXml(zipOut);
			writeChildren(job, zipOut);
			super.saveToStream(job, stream);
		} finally {
			if (zipOut != null) {
				zipOut.flush();
				zipOut.finish();
			}
		}
	}

	/**
	 * Saves the document to a new file and reloads it from there.
	 *
	 * @param file
	 *            new file.
	 */
	@Override
	public void saveFile(File file) throws Exception {
		super.saveFile(file);
		cacheDir = null;
		refresh();
		loadFile(null, file);
	}

	/**
	 * @return A hashmap of all child nodes contained by this node.
	 */
	public HashMap<String, Node> getChildren2() {
		return children;
	}

	/**
	 * Marks the child document to be written on the next save. If the child does not belong to this document, the
	 * child or an equivalent document is added first.
	 *
	 * @param child
	 *            the child document to mark.
	 */
	@Override
	public void removeChild(Node child) {
		if (child != null) {
			if (child.getParent() != this) {
				child = addChild(child);
			}

			pendingChildren.put(child.getKey(), child);
		}
	}

	/**
	 * Adds a copy of the child, or returns an equal child that is already contained.
	 *
	 * @param child
	 *            the child to add.
	 * @return the contained child.
	 */
	@Override
	public Node addChild(Node child) {
		return insertChild(child, true);
	}

	/**
	 * Adds an extra image resource to the list of child files.
	 *
	 * @param image
	 *            image to add.
	 * @param name
	 *            name of the image.
	 *
	 * @return new child image.
	 */
	public FileResource addImage(BufferedImage image, String name) {
		FileResource rv = new FileResource(image);
		rv.setName(name);
		return (FileResource) addChild(rv);
	}

	/**
	 * If the specified document is not a contained in the child list, the document is added. Child documents must
	 * always store files with unique names in a common directory.
	 *
	 * @param node
	 *            the child node to add.
	 * @param reuseEqual
	 *            if <code>false</code>, an equivalent document may still be added.
	 * @return the equivalent node.
	 */
	public Node insertChild(Node node, boolean reuseEqual) {
		if (StringUtils2.isEmpty(FileUtils.getExtension(node.getKey()))) {
			throw new IllegalArgumentException(lookupStrings[7]);
		}
		if (reuseEqual) {
			Node rv = findEqualChild(node);
			if (rv != null) {
				// No insertion, return existing child.
				return rv;
			}
		}
		String name = uniqueName(node.getKey());
		node = (Node) node.clone();
		node.setParent(this);
		try {
			node.saveFile(new File(getCacheDir(), name));
		} catch (Exception e) {
			throw new RuntimeException(lookupStrings[9] + name + lookupStrings[8] + getKey(), e);
		}
		children.put(node.getKey(), node);
		return node;
	}

	/**
	 * @return a unique filename for the child file node.
	 */
	public String uniqueName(String rough) {
		String rv = null;
		int index = 1;
		String root = FileUtils.removeExtension(rough);
		String ext = FileUtils.getExtension(rough);
		String indexStr = null;
		while (true) {
			indexStr = index == 1 ? "" : "" + index;
			rv = root + indexStr + "" + ext;
			if (!children.containsKey(rv)) {
				break;
			}
			index++;
		}
		return rv;
	}

	/**
	 * @param key
	 *            unique identifier of the child document.
	 * @return the child document or <b>null</b> if no child was found.
	 */
	@Override
	public Node getChild(String key) {
		if (key == null) {
			return null;
		}
		return children.get(key);
	}

	/**
	 * Imports the stream to the cache directory. The file is not opened.
	 *
	 * @param name
	 *            of the child node.
	 * @param in
	 *            open stream from which data will be read.
	 * @return the child node.
	 */
	private Node readChild(String name, InputStream in) throws Exception {
		Node rv = children.get(name);
		if (rv != null) {
			return rv;
		}
		String nameExt = FileUtils.getExtension(name);
		FileType type = AppController.getInstance().findHandleByName(nameExt);
		if (type == null) {
			type = ProjectRoot.INSTANCE;
		}
		rv = type.newDocument();
		rv.setName(name);
		rv.setParent(this);

		File file = new File(getCacheDir(), name);
		if (!isWithinDirectory(getCacheDir(), file)) {
			throw new IOException("Entry lies outside the cache directory: " + name); //$NON-NLS-1$
		}
		rv.setFile(file);
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			StreamUtils.copyStream(in, out);
			children.put(name, rv);
		} finally {
			StreamUtils.flushAndCloseQuietly(out);
		}
		return rv;
	}

	/**
	 * @return <code>true</code> if the file resolves to a location below the directory.
	 */
	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * A hook for subclasses to handle an element of the header metadata.
	 *
	 * @param e
	 *            raw element from the XML file.
	 */
	protected void loadExtra(Element e) {
	}

	/**
	 * Reads document-specific content from an XML tree produced by the storage algorithm.
	 *
	 * @param doc
	 *            XML document Java representation.
	 */
	protected abstract void readContent(Document doc) throws Exception;

	/**
	 * Writes document-specific content to an XML tree for the storage algorithm.
	 *
	 * @param doc
	 *            XML document Java representation.
	 */
	protected abstract void writeContent(Document doc) throws Exception;

	/**
	 * Compares the major version of the file with the major version supported by the document.
	 *
	 * @param version
	 *            version associated with the file.
	 * @return comparison of the file version to the version supported by the document.
	 */
	protected Compatibility compareVersion(Version version) {
		int my = getType().getOptions().getMajor();
		int test = version.getMajor();
		if (my == test) {
			return Compatibility.COMPATIBLE;
		} else if (my < test) {
			return Compatibility.FUTURE_VERSION;
		} else {
			return Compatibility.PAST_VERSION;
		}
	}

	/**
	 * @return the version as saved to the file.
	 */
	private Version readFormatVersion(File file) throws Exception {
		ZipFile zipFile = null;
		InputStream headerIn = null;
		try {
			zipFile = new ZipFile(file);
			headerIn = zipFile.getInputStream(new ZipEntry(headerEntry));
			Document xmlDoc = XmlUtils.readDocument(headerIn);
			Element root = xmlDoc.getRootElement();
			if (!root.getName().equals(headerRoot)) {
				return null;
			}
			Element version = root.getChild(versionElement);
			if (version == null) {
				return null;
			}
			return Version.parse(version.getAttributeValue(versionAttr));
		} finally {
			if (zipFile != null) {
				zipFile.close();
			}
			StreamUtils.closeQuietly(headerIn);
		}
	}

	private void readHeader(InputStream in) throws Exception {
		Document xmlDoc = XmlUtils.readDocument(in);
		Element root = xmlDoc.getRootElement();

		Element version = root.getChild(versionElement);
		if (version != null) {
			formatVersion = Version.parse(version.getAttributeValue(versionAttr));
		}

		// Read the metadata.
		ItemMetadata tree = ItemMetadata.create();
		MetadataFiles.mergeFromElement(tree, root);

		loadExtra(tree.getDataElement());
		setModifiedDate(tree.getModified());
		setAppVersion(tree.getPublisher());

		setName2(tree.getTitle((Locale) null));
		String comment = tree.getDescription((Locale) null);
		if (comment != null) {
			setComment(comment);
		}

		Collection<String> subjectList = tree.getKeywords();
		if (subjectList != null && subjectList.size() > 0) {
			setSubject(subjectList.iterator().next());
		}

		// Read the application-specific header attributes.
		Element header = tree.getDataElement();
		if (header != null) {
			uid = header.getAttributeValue(uidAttr, namespace, "");
			revision = XmlUtils.getAttributeIntNs(header, revisionAttr, namespace, 0);

			setZoom(XmlUtils.getAttributeIntNs(header, scaleAttr, namespace, 0));
			setOffset(XmlUtils.getAttributeIntNs(header, offsetAttr, namespace, 0));
			Element imgElement = header.getChild(thumbnailElement, namespace);
			if (imgElement != null) {
				BufferedImage image = XmlUtils.readImageAttribute(imgElement);
				if (image != null) {
					setThumbnail(image);
				}
			}
		}
	}

	private void writeHeader(ZipOutputStream zipOut) throws Exception {
		ItemMetadata tree = ItemMetadata.create();

		tree.setCreated(getCreatedDate());
		tree.setModified(getModifiedDate());
		tree.setPublisher(getAppVersion());
		tree.setTitle(getName4(), null);
		tree.setDescription(getComment(), null);

		Element header = tree.getDataElement();
		loadExtra(header);

		// Write the application-specific header attributes.
		header.addNamespaceDeclaration(namespace);
		header.setAttribute(uidAttr, uid, namespace);
		header.setAttribute(revisionAttr, Integer.toString(revision), namespace);
		header.setAttribute(scaleAttr, Integer.toString(zoom), namespace);
		header.setAttribute(offsetAttr, Integer.toString(offset), namespace);
		BufferedImage image = getThumbnail();
		if (image != null) {
			Element imgElement = header.getChild(thumbnailElement, namespace);
			if (imgElement == null) {
				imgElement = new Element(thumbnailElement, namespace);
				header.addContent(imgElement);
			}
			XmlUtils.writeImageAttribute(imgElement, image);
		}
		tree.addKeyword(getSubject());
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			XmlUtils.writeStringToStream(bos, headerRoot);
			Document version = new Document(new Element(versionElement));
			version.getRootElement().setAttribute(versionAttr, getType().getOptions().toString());
			XmlUtils.writeDocumentToStream(version, bos, true, true, null);
			MetadataFiles.writeMetadata(tree, bos, false, true);
			XmlUtils.writeCDataToStream(bos, headerRoot);
			byte[] buffer = bos.toByteArray();
			bos.close();
			CRC32 crc = new CRC32();
			crc.update(buffer);
			ZipEntry spare = new ZipEntry(headerEntry);
			spare.setMethod(ZipEntry.STORED);
			spare.setSize(buffer.length);
			spare.setCompressedSize(buffer.length);
			spare.setCrc(crc.getValue());
			zipOut.putNextEntry(spare);
			StreamUtils.copyStream(new ByteArrayInputStream(buffer), zipOut);
		} finally {
			zipOut.closeEntry();
		}
	}

	private void readContentXml(InputStream in) throws Exception {
		if (streamCipher != null) {
			in = streamCipher.decryptStream(in);
		}
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		readContent(builder.build(in));
	}

	private void writeContentXml(ZipOutputStream zipOut) throws Exception {
		FinishingCipherOutputStream out = null;
		try {
			Document doc = new Document();
			writeContent(doc);

			zipOut.putNextEntry(new ZipEntry(contentEntry));
			XMLOutputter o = new XMLOutputter(Format.getRawFormat().setIndent(lookupStrings[0]).setEncoding(lookupStrings[1]));
			if (streamCipher != null) {
				out = streamCipher.encryptStream(zipOut);
				o.output(doc, out);
			} else {
				o.output(doc, zipOut);
			}
		} finally {
			if (out != null) {
				out.finish();
			}
			zipOut.closeEntry();
		}
	}

	private void readChildren(Job job, InputStream in) throws Exception {
		boolean DEBUG = strictMode;
		Document xmlDoc = XmlUtils.readDocument(in);
		Element root = xmlDoc.getRootElement();
		List<Element> childList = root.getChildren();
		if (job != null) {
			job.setIndeterminate(false);
			job.setMax(childList.size());
		}
		Node child;
		for (Element childElement : childList) {
			child = getChild(childElement.getAttributeValue(lookupStrings[13], ""));
			if (child instanceof XmlSerializer) {
				((XmlSerializer) child).readXml(this, childElement);
			}
			if (job != null) {
				job.incrementCount();
			}
			if (DEBUG) {
				break;
			}
		}
	}

	private void writeChildren(Job job, ZipOutputStream zipOut) throws Exception {
		boolean doAll = strictMode;
		Document xmlDoc = new Document();
		Element root = new Element(childIndexRoot);
		xmlDoc.setRootElement(root);
		Node child = null;
		Element childRecord;
		boolean hitOnce = false;
		writeAll: {
			for (String key : pendingChildren.keySet()) {
				child = pendingChildren.get(key);
				childRecord = new Element(childElement);
				hitOnce = child instanceof XmlSerializer;
				if (doAll) {
					break writeAll;
				}
				if (hitOnce) {
					((XmlSerializer) child).writeXml(this, childRecord);
					root.addContent(childRecord);
				}
			}
			try {
				zipOut.putNextEntry(new ZipEntry(childIndexEntry));
				XMLOutputter o = new XMLOutputter(Format.getRawFormat().setIndent(lookupStrings[0]).setEncoding(lookupStrings[1]));
				o.setFormat(o.getFormat().setTextMode(Format.TextMode.NORMALIZE));
				o.setFormat(o.getFormat().setTextMode(Format.TextMode.TRIM));
				o.setFormat(o.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));
				o.output(xmlDoc, zipOut);
			} finally {
				zipOut.closeEntry();
			}
			if (job != null) {
				job.setIndeterminate(false);
				job.setMax(pendingChildren.size());
			}
			for (String key : pendingChildren.keySet()) {
				child = pendingChildren.get(key);
				if (job != null) {
					job.incrementCount();
				}
				zipOut.putNextEntry(new ZipEntry(lookupStrings[6] + child.getKey()));
				try {
					child.saveToStream(null, zipOut);
				} finally {
					zipOut.closeEntry();
				}
				if (doAll) {
					break;
				}
			}
		}
	}

	/**
	 * Scans all files for an equal document.
	 *
	 * @param inputNode
	 *            equal node in the tree.
	 * @return an equal node already in the tree or <b>null</b> if the node does not exist.
	 */
	protected Node findEqualChild(Node inputNode) {
		Node rv = null;
		Node node = null;
		for (String key : children.keySet()) {
			node = children.get(key);
			if (node.equals(inputNode)) {
				return node;
			}
		}
		return rv;
	}
}
