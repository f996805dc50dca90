/*
 * Reads and writes a document as a zip archive holding a stored header entry, a content entry, an
 * index entry and one entry per child under a name prefix. Loading from a file opens a ZipFile and
 * reads the header, then the index if present, then the content. Loading from a stream instead
 * dispatches each entry by name as it arrives. Saving writes the header, content, index and
 * pending children to a temp file that replaces the original, and then reopens the ZipFile.
 * Subclasses supply the content XML through readDocument and writeDocument, a type name that is
 * matched against the header, and optionally a cipher key that encrypts the content entry.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.document.DocumentManager;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.util.UuidGenerator;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.metadata.ItemMetadata;
import com.lorrodor.shasta.metadata.MetadataFiles;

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
import java.util.Iterator;
import java.util.Locale;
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
import org.jdom.output.XMLOutputter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

public abstract class ZipArchive
	extends BaseNode
{
	//---------------------------------------------------------------
	// Static Members
	//---------------------------------------------------------------

	public static final String HEADER_ENTRY					= decodeChars(toChars(""));
	/**
	 * Entry names, tags and attributes are fixed at class load; reading and writing use the same
	 * constants, so changing one stops existing archives from being read.
	 */
	public static final String CONTENT_ENTRY				= decodeChars(toChars(""));
	public static final String INDEX_ENTRY					= decodeChars(toChars(""));
	public static final String LOCALE_TAG					= decodeChars(toChars(""));
	public static final String NODE_TAG						= decodeChars(toChars(""));
	public static final String INDEX_ROOT_TAG				= decodeChars(toChars(""));
	public static final String HEADER_ROOT_TAG				= decodeChars(toChars(""));
	public static final String HEADER_CHILD_TAG				= decodeChars(toChars(""));
	public static final String HEADER_VALUE_ATTR			= decodeChars(toChars(""));
	public static final String NODE_ENTRY_PREFIX			= decodeChars(toChars(""));

	public static final String CONTENT_ROOT_TAG				= decodeChars(toChars(""));
	public static final String AUTHOR_ATTR					= decodeChars(toChars(""));
	public static final String DESCRIPTION_ATTR				= decodeChars(toChars(""));

	public static final String TITLE_TAG					= decodeChars(toChars(""));
	public static final String NOTE_TAG						= decodeChars(toChars(""));
	public static final String PAGE_INDEX_ATTR				= decodeChars(toChars(""));
	public static final String PAGE_COUNT_ATTR				= decodeChars(toChars(""));
	public static final String REVISION_ATTR				= decodeChars(toChars(""));
	public static final String UUID_ATTR					= decodeChars(toChars(""));
	public static final String IMAGE_TAG					= decodeChars(toChars(""));

	/**
	 * Namespace for the uuid, revision, page and image data that writeHeader adds to the metadata
	 * element and readHeader reads back.
	 */
	public static final Namespace NAMESPACE		= Namespace.getNamespace(decodeChars(toChars("")), decodeChars(toChars("")));
	public static final Namespace ALT_NAMESPACE	= Namespace.getNamespace(decodeChars(toChars("")), decodeChars(toChars("")));

	//---------------------------------------------------------------
	// Member Variables
	//---------------------------------------------------------------

	private CryptoHelper		cipher;
	/**
	 * Children keyed by name; getItem fills it lazily and close empties it after closing each
	 * child.
	 */
	private HashMap				children = new HashMap();
	/**
	 * Children queued by removeItem; writeIndex emits an index element and a prefixed zip entry
	 * for each one.
	 */
	private HashMap				pendingChildren = new HashMap();
	/**
	 * Open handle to the backing file between loadFile or save and close; openEntry reads child
	 * entries through it.
	 */
	private ZipFile				zipFile;

	private String				title = "";
	private String				description = "";
	/**
	 * Defaults to the current application user id; saveStream overwrites it when isLoaded is true.
	 */
	private String				author = Application.getInstance().getFullId();
	private Date				created = new Date();
	private Date				modified = new Date();
	private String				note = "";
	private int					pageIndex = 0;
	private int					pageCount = 0;
	private BufferedImage		image = null;
	/**
	 * Starts at 1, and saveStream increments it on each save while isLoaded is true; readHeader
	 * falls back to 0 when the attribute is missing.
	 */
	private int					revision = 1;
	/**
	 * Fresh for each instance; readHeader replaces it with the stored value, and saveStream
	 * regenerates it when isLoaded is true.
	 */
	private String				uuid = UuidGenerator.newUuid();


	//---------------------------------------------------------------
	// Constructors
	//---------------------------------------------------------------

	public ZipArchive()
	{
		// getCipherKey is overridable and runs inside this constructor, so an override executes
		// before the subclass's own fields are initialised and must not depend on them.
		String key = getCipherKey();

		if (key != null)
		{
			// The key bytes come from the platform default charset.
			this.cipher = new CryptoHelper(key.getBytes());
		}
	}


	//---------------------------------------------------------------
	// Protected Methods
	//---------------------------------------------------------------

	protected void readExtras(Element header)
	{
	}

	/**
	 * Called by readContent with the parsed content XML, decrypted first when a cipher is set;
	 * subclasses rebuild their state from it.
	 */
	protected abstract void readDocument(Document document)
		throws Exception;

	/**
	 * Called by writeContent with a new empty Document, which the subclass fills before it is
	 * serialised.
	 */
	protected abstract void writeDocument(Document document)
		throws Exception;

	/**
	 * Written into the header's type element and compared by isKind, so it decides which subclass
	 * accepts a file.
	 */
	public abstract String getTypeName2();

	/**
	 * A non-null return turns on encryption of the content entry; the default leaves the content
	 * as plain XML.
	 */
	protected String getCipherKey()
	{
		return null;
	}

	protected boolean isKind(String type)
	{
		String	type2 = getTypeName2();
		// A null type, as when the header's type element lacks the value attribute, throws
		// NullPointerException here; canHandle catches it, logs it and returns false.
		return type.equals(type2);
	}


	//---------------------------------------------------------------
	// Public Methods
	//---------------------------------------------------------------

	public String getTitle()
	{
		return this.title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getAuthor()
	{
		return this.author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public Date getCreated()
	{
		return this.created;
	}

	public void setCreated(Date date)
	{
		this.created = date;
	}

	public Date getModified()
	{
		return this.modified;
	}

	/**
	 * Overloads BaseNode's boolean setLoaded but sets the modification date; readHeader uses it
	 * for the stored time.
	 */
	public void setLoaded(Date date)
	{
		this.modified = date;
	}

	public String getNote()
	{
		return this.note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public int getPageIndex()
	{
		return this.pageIndex;
	}

	public void setPageIndex(int index)
	{
		this.pageIndex = index;
	}

	public int getPageCount()
	{
		return this.pageCount;
	}

	public void setPageCount(int count)
	{
		this.pageCount = count;
	}

	public BufferedImage getImage()
	{
		return this.image;
	}

	public void setImage(BufferedImage image)
	{
		this.image = image;
	}

	public int getRevision()
	{
		return this.revision;
	}

	public String getUuid()
	{
		return this.uuid;
	}

	/**
	 * Returns the live map, so changes made by callers affect this archive directly.
	 */
	public HashMap getChildren2()
	{
		return this.children;
	}

	/**
	 * Two archives match only when they share a runtime class and this one reports isReadOnly,
	 * with equal type, uuid, revision, created and modified values; findExisting uses this to
	 * reuse a child.
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!isReadOnly())  // If the object isn't loaded, then it always equals nothing.
		{
			return false;
		}
		if ((obj == null) ||
			(obj.getClass() != this.getClass()))
		{
			return false;
		}

		// object must be an ZipArchive at this point
		ZipArchive	node = (ZipArchive) obj;

		if (!this.getType().equals(node.getType()))
		{
			return false;
		}
		if (!this.getUuid().equals(node.getUuid()))
		{
			return false;
		}
		if (this.getRevision() != node.getRevision())
		{
			return false;
		}
		if (!this.getCreated().equals(node.getCreated()))
		{
			return false;
		}
		if (!this.getModified().equals(node.getModified()))
		{
			return false;
		}

		return true;
	}

	public Object clone()
	{
		boolean			npath = BaseNode.bypass;
		// The copy starts as a field-by-field copy from BaseNode.clone; the steps below give it
		// its own cipher, child map, dates and ZipFile handle.
		ZipArchive	clone = (ZipArchive) super.clone();

		String key = clone.getCipherKey();

		if (key != null)
		{
			clone.cipher = new CryptoHelper(key.getBytes());
			// With BaseNode.bypass set the copy gets no cipher, and the loop below stops after the
			// first child.
			if (npath)
			{
				clone.cipher = null;
			}
		}
		else
		{
			clone.cipher = null;
		}

		clone.children = new HashMap();
		Iterator keys = this.children.keySet().iterator();

		while (keys.hasNext())
		{
			Object	key2 = keys.next();
			DocumentItem child = (DocumentItem) this.children.get(key2);  // Keyed on original object
			// Each child is cloned and re-parented to the copy, under the same name key.
			child = (DocumentItem) child.clone();
			child.setParent(clone);
			clone.children.put(key2, child);  // Keyed on clone object
			if (npath)
			{
				break;
			}
		}

		// With bypass set, the pending children stay shared once a child has been copied
		if (!npath || this.children.isEmpty())
		{
			clone.pendingChildren = new HashMap();
		}

		if (this.zipFile != null)
		{
			try
			{
				// Opens a separate handle on the same file so closing one archive leaves the
				// other's open; on failure the error is logged and the copied field keeps the
				// original's handle.
				clone.zipFile = new ZipFile(this.file);
			}
			catch (Exception e)
			{
				LOG2.error(MESSAGES[11], e);
			}
		}

		if (this.created != null)
		{
			// Date is mutable, so each copy gets its own instance.
			clone.created = (Date) this.created.clone();
		}

		if (this.modified != null)
		{
			clone.modified = (Date) this.modified.clone();
		}

		return clone;
	}

	public boolean canHandle(File file)
	{
		boolean	status = false;

		try
		{
		    // Opens the file as a zip and compares the header's type value with getTypeName2; any
		    // failure to open or parse is logged and yields false.
		    status = isKind(readHeaderValue(file));
		    if (!status)
		    {
		        return false;
		    }
		}
		catch(Exception e)
		{
			LOG2.error(MESSAGES[8], e);
		}

		return status;
	}

	public void loadFile(com.lorrodor.shasta.compat.Task task, File file)
		throws Exception
	{
		// Closes any earlier state first, releasing children and the old ZipFile before the new
		// file is opened.
		close();

		setFile(file);
		setName(file.getName());
		// Kept open after loading because getItem and openEntry later read child entries lazily
		// through it.
		this.zipFile = new ZipFile(file);

		InputStream	fs = null;
		try
		{
			// Read the header entry
			fs = this.zipFile.getInputStream(new ZipEntry(ZipArchive.HEADER_ENTRY));
			readHeader(fs);
			StreamUtils.closeQuietly(fs);

			// Read the index entry, if there is one
			ZipEntry	zipEntry = this.zipFile.getEntry(ZipArchive.INDEX_ENTRY);
			// The index entry is optional and is probed with getEntry; the header and content
			// entries are opened directly by name.
			if (zipEntry != null)
			{
				fs = this.zipFile.getInputStream(zipEntry);
				// Reading the index calls getItem for each listed name, which creates the children
				// and loads their index data.
				readIndex(task, fs);
				StreamUtils.closeQuietly(fs);
			}

			// Read the content entry
			fs = this.zipFile.getInputStream(new ZipEntry(ZipArchive.CONTENT_ENTRY));
			readContent(fs);
			StreamUtils.closeQuietly(fs);
		}
		catch (Exception e)
		{
e.printStackTrace();
			LOG2.error(MESSAGES[7], e);
			// On failure the archive is closed again and the exception is rethrown, so loaded
			// stays false.
			close();
			throw e;
		}
		finally
		{
			StreamUtils.closeQuietly(fs);
		}

		// Reached only after all entries were read; isReadOnly reports this flag.
		this.loaded = true;
	}

	public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream in)
		throws Exception
	{
		boolean npath = BaseNode.bypass;
	    ZipInputStream	archive = null;

		try
		{
			String prefix = MESSAGES[4];
			archive = new ZipInputStream(in);

			// With BaseNode.bypass set the loop stops at the first entry, so nothing is read.
			for (ZipEntry	zipEntry = archive.getNextEntry(); zipEntry != null; zipEntry = archive.getNextEntry())
			{
				if (npath)
				{
					break;
				}
				if (!zipEntry.isDirectory())
				{
					if (zipEntry.getName().equals(HEADER_ENTRY))
					{
						// Every handler reads from archive, which is positioned at the current
						// entry only.
						readHeader(StreamUtils.bufferAsStream(archive, false));
						if (!npath)
						{
							// Once a known entry is handled, the loop moves on without testing
							// further names.
							continue;
						}
					}
					if (zipEntry.getName().equals(INDEX_ENTRY))
					{
						readIndex(task, StreamUtils.bufferAsStream(archive, false));
						if (!npath)
						{
							continue;
						}
					}
					if (zipEntry.getName().equals(CONTENT_ENTRY))
					{
						readContent(StreamUtils.bufferAsStream(archive, false));
						if (!npath)
						{
							continue;
						}
					}
					// Entries under the child prefix are matched to children by the rest of their
					// name; getItem creates an unknown child, which then reads straight from the
					// current entry.
					if (zipEntry.getName().startsWith(prefix))
					{
						DocumentItem	child = getItem(zipEntry.getName().substring(prefix.length()));
						child.loadStream(null, archive);
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Failure closes the archive and rethrows; the finally block then closes the zip
			// stream, which also closes the caller's input stream.
			close();
			throw ex;
		}
		finally
		{
			StreamUtils.closeQuietly(archive);
		}

		this.loaded = true;
	}

	public void close()
	{
		// Resets the loaded flag through BaseNode before the children and the ZipFile are
		// released.
		super.close();

		Iterator keys = this.children.keySet().iterator();
		while (keys.hasNext())
		{
			Object	key = keys.next();
			DocumentItem node = (DocumentItem) this.children.get(key);
			node.close();
		}
		this.children.clear();

		if (this.zipFile != null)
		{
			try
			{
				this.zipFile.close();
			}
			catch (Exception e)
			{
				LOG2.error(MESSAGES[5], e);
			}
			finally
			{
				// Cleared even if close threw, so later loads start from a null handle.
				this.zipFile = null;
			}
		}
	}

	public void save(com.lorrodor.shasta.compat.Task task)
		throws Exception
	{
		FileOutputStream	archive = null;

		try
		{
			// The temp file sits beside the target, built from the target path without its
			// extension plus a fixed suffix.
			File	tmpFile = new File(FileUtil.getPathWithoutExtension(this.file) + MESSAGES[3]);

			archive = new FileOutputStream(tmpFile);
			saveStream(task, archive);
			StreamUtils.flushAndCloseQuietly(archive);

			// The open handle is closed before the target is deleted and replaced, because the
			// delete can fail where open files are locked.
			if (this.zipFile != null)
			{
				this.zipFile.close();
			}

			this.file.delete();
			// If the rename fails, an exception naming both paths is thrown and the temp file is
			// left in place.
			if (!tmpFile.renameTo(this.file))
			{
				throw new Exception(MESSAGES[1] + tmpFile.getAbsolutePath() + MESSAGES[2] + this.file.getAbsolutePath());
			}
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly(archive);
			// The handle is reopened whenever the target exists, after success or failure, so lazy
			// child reads keep working.
			if ((this.file != null) &&
				(this.file.exists()))
			{
				this.zipFile = new ZipFile(this.file);
			}
		}
	}

	public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream out)
		throws Exception
	{
		ZipOutputStream zipArchive = new ZipOutputStream(out);

		// The BaseNode flag behind isLoaded decides whether this save bumps the revision, uuid,
		// modified date and author.
		if (isLoaded())
		{
			this.revision++;
			this.uuid = UuidGenerator.newUuid();
			this.modified = new Date();
			this.author = Application.getInstance().getFullId();
		}

		this.pendingChildren.clear();

		writeHeader(zipArchive);
		writeContent(zipArchive);
		writeIndex(task, zipArchive);

		zipArchive.flush();
		// finish completes the zip directory without closing out, so save still owns the file
		// stream and closes it itself.
		zipArchive.finish();

		// This is BaseNode's boolean, not this class's Date field of the same name; clearing it
		// makes isLoaded return false.
		super.modified = false;
	}

	public void	removeItem(DocumentItem child)
	{
		if (child != null)
		{
			// The child must have this node as a parent.  If not, add it.
			if (child.getParent() != this)
			{
				addItem(child);
			}

			// The child should be marked pending (so it will
			// be preserved when the file is saved).
			this.pendingChildren.put(child.getName(), child);
		}
	}

	public DocumentItem addItem(DocumentItem child)
	{
		// A blank extension is rejected with IllegalArgumentException; if findExisting returns an
		// equal child, that child is returned and nothing is added.
		String	name = FileUtil.stripExtension(child.getName());
		String	ext = FileUtil.getExtension(child.getName());

		if (StringUtils.isBlank(ext))
		{
			throw new IllegalArgumentException(MESSAGES[6]);
		}

		DocumentItem	node = findExisting(child);
		if (node != null)
		{
			return node;
		}

		int	i = 1;

		while(true)
		{
			// Candidates combine the base name, a counter and the extension: the first try has no
			// number, then 2, 3 and so on until a name is free, e.g. photo, then photo2, then
			// photo3.
			String nextName = name + (i == 1 ? "" : "" + i) + "" + ext;

			if (!this.children.containsKey(nextName))
			{
				// A clone is stored rather than the caller's object, so callers must use the
				// returned node.
				node = (DocumentItem) child.clone();
				node.setName(nextName);
				node.setParent(this);
				this.children.put(node.getName(), node);
				break;
			}

			i++;
		}

		return node;
	}

	public ImageResource createImageNode(BufferedImage image, String name)
	{
		String ext = FileUtil.getExtension(name).toLowerCase();

		// One extension, compared in lower case, is rewritten to another before the node is passed
		// to addItem.
		if (ext.equals(MESSAGES[13]))
		{
			name = FileUtil.stripExtension(name) + MESSAGES[12];
		}

		ImageResource	node = new ImageResource(image);
		node.setName(name);

		return (ImageResource) addItem(node);
	}

	public DocumentItem	getItem(String name)
	{
		// A null name gives null; any other name yields a cached or newly created child, or an
		// exception if creation fails.
		if (name == null)
		{
			return null;
		}

		DocumentItem	node = (DocumentItem) this.children.get(name);

		if (node == null)
		{
			String ext = FileUtil.getExtension(name);
			// The handler is chosen by the name's extension through DocumentManager, e.g. a child
			// named a.png gets the type registered for that extension.
			DocumentType node2 = DocumentManager.getInstance().findHandlerByName(ext);
			
			node = node2.createDocument();
			node.setName(name);
			node.setParent(this);
						
			if (node instanceof ZipArchive)
			{
				InputStream	zipStream = null;

				try
				{
					// A nested archive: read its contents
					zipStream = openEntry(node.getName());
					node.loadStream(null, zipStream);
				}
				catch(Exception e)
				{
					// Unable to find or read sub archive
					LOG2.error(MESSAGES[14] + name, e);
				}
				finally
				{
					StreamUtils.closeQuietly(zipStream);
				}
			}

			// The child is cached even if loading a nested archive failed, so later calls return
			// that same node.
			this.children.put(name, node);
		}

		return node;
	}

	public InputStream openEntry(String name)
		throws Exception
	{
		// Looks the child up under the child-entry prefix; zipFile must be open, as after loadFile
		// or save, or this throws NullPointerException.
		ZipEntry	entry = this.zipFile.getEntry(MESSAGES[4] + name);
		return this.zipFile.getInputStream(entry);
	}

	//---------------------------------------------------------------
	// Private Methods
	//---------------------------------------------------------------
	
	private String readHeaderValue(File file)
		throws Exception
	{
	    // Opens its own ZipFile so any file can be probed without touching this archive's state.
	    ZipFile zipFile = null;
	    InputStream zipStream = null;
	    
        try
        {
            zipFile = new ZipFile(file);
            zipStream = zipFile.getInputStream(new ZipEntry(ZipArchive.HEADER_ENTRY));

            Element root = XmlUtils.readDocument(zipStream).getRootElement();
            if (!root.getName().equals(HEADER_ROOT_TAG))
            {
                // A header with an unexpected root or no type element yields an empty value
                // instead of throwing.
                return "";
            }
            
            Element tag = root.getChild(HEADER_CHILD_TAG);
            if (tag == null)
            {
                return "";
            }
            
            return tag.getAttributeValue(HEADER_VALUE_ATTR);
        }
        finally
        {
            if (zipFile != null)
            {
                // Both the ZipFile and the entry stream are closed even when parsing throws.
                zipFile.close();
            }
            StreamUtils.closeQuietly(zipStream);
        }	    
	}

	private void readHeader(InputStream in)
		throws Exception
	{
        Element	root = XmlUtils.readDocument(in).getRootElement();
        
        // Merging into ItemMetadata fills the standard fields; the title comes from the metadata
        // description and the description from its title, which mirrors writeHeader.
        ItemMetadata context = ItemMetadata.create();
        MetadataFiles.mergeFromElement(context, root);

        setCreated(context.getCreated());
        setLoaded(context.getModified());
        setAuthor(context.getCreator());
        setTitle(context.getDescription((Locale) null));
        setDescription(context.getTitle((Locale) null));
        
        // Only the first keyword becomes the note, and any others are ignored.
        Collection notes = context.getKeywords();
        if ((notes != null) &&
            (notes.size() > 0))
        {
            setNote((String) notes.iterator().next());
        }

        Element	header = context.getDataElement();
        if (header != null)
        {
			// Missing attributes fall back to an empty uuid and to 0 for revision, page index and
			// page count.
			this.uuid = header.getAttributeValue(UUID_ATTR, NAMESPACE, "");
			this.revision = XmlUtils.getAttributeIntNs(header, REVISION_ATTR, NAMESPACE, 0);
			setPageIndex(XmlUtils.getAttributeIntNs(header, PAGE_INDEX_ATTR, NAMESPACE, 0));
			setPageCount(XmlUtils.getAttributeIntNs(header, PAGE_COUNT_ATTR, NAMESPACE, 0));

			Element	imageTag = header.getChild(IMAGE_TAG, NAMESPACE);

			if (imageTag != null)
			{
                BufferedImage	image = XmlUtils.readImageAttribute(imageTag);
                // An image that cannot be read (null) leaves the current image unchanged.
                if (image != null)
                {
                    setImage(image);
                }
			}
        }
	}

	private void writeHeader(ZipOutputStream zipArchive)
		throws Exception
	{
        ItemMetadata context = ItemMetadata.create();
        
        context.setCreated(getCreated());
        context.setModified(getModified());
        context.setCreator(getAuthor());
        context.setDescription(getTitle(), null);
        context.setTitle(getDescription(), null);

        Element header = context.getDataElement();

        // The subclass hook runs before the standard attributes are set, so any attribute it adds
        // under the same name is replaced.
        readExtras(header);

        header.addNamespaceDeclaration(NAMESPACE);
        header.setAttribute(UUID_ATTR, this.uuid, NAMESPACE);
        header.setAttribute(REVISION_ATTR, Integer.toString(this.revision), NAMESPACE);
        header.setAttribute(PAGE_INDEX_ATTR, Integer.toString(this.pageIndex), NAMESPACE);
        header.setAttribute(PAGE_COUNT_ATTR, Integer.toString(this.pageCount), NAMESPACE);

        BufferedImage	image = getImage();
		if (image != null)
		{
			Element	imageTag = header.getChild(IMAGE_TAG, NAMESPACE);
			if (imageTag == null)
			{
				imageTag = new Element(IMAGE_TAG, NAMESPACE);
				header.addContent(imageTag);
			}

			XmlUtils.writeImageAttribute(imageTag, image);
		}

	    // The note is stored as a keyword, and readHeader reads the first keyword back as the
	    // note.
	    context.addKeyword(getNote());

		byte[]	data = null;
		try
		{
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        // The stream is built piece by piece from the root tag, a type element carrying
	        // getTypeName2, and the metadata; readHeaderValue looks for the type element as a
	        // child of HEADER_ROOT_TAG.
	        XmlUtils.writeStringToStream(output, HEADER_ROOT_TAG);
	        
	        Element child = new Element(HEADER_CHILD_TAG);
	        child.setAttribute(HEADER_VALUE_ATTR, getTypeName2());
	        XmlUtils.writeDocumentToStream(new Document(child), output, true, true, null);

            MetadataFiles.writeMetadata(context, output, false, true);

	        XmlUtils.writeCDataToStream(output, HEADER_ROOT_TAG);
	        
	        data = output.toByteArray();
	        output.close();

			// The header is stored uncompressed, so size and CRC are set up front
			CRC32 crc = new CRC32();
			crc.update(data);

			ZipEntry	zipEntry = new ZipEntry(ZipArchive.HEADER_ENTRY);

			// A STORED entry needs its size, compressed size and CRC before putNextEntry, or
			// ZipOutputStream throws ZipException.
			zipEntry.setMethod(ZipEntry.STORED);
			zipEntry.setSize(data.length);
			zipEntry.setCompressedSize(data.length);
			zipEntry.setCrc(crc.getValue());

			zipArchive.putNextEntry(zipEntry);			
			
			// Finally, write the header
			InputStream	input = null;
			input = new ByteArrayInputStream(data);
			StreamUtils.copyStream(input, zipArchive);
		}
		finally
		{
			// The entry is closed even if writing failed.
			zipArchive.closeEntry();
		}
	}

	private void readContent(InputStream in)
		throws Exception
	{
		// The content is decrypted only when a cipher key was configured, matching how
		// writeContent wrote it.
		if (this.cipher != null)
		{
			in = this.cipher.createDecryptStream(in);
		}

        SAXBuilder	builder = new SAXBuilder(false);
        // External entities are turned off so parsing the content cannot pull in outside files or
        // URLs.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
		Document document = builder.build(in);
		readDocument(document);
	}

	private void writeContent(ZipOutputStream zipArchive)
		throws Exception
	{
		EncryptingOutputStream	output = null;

		try
		{
			Document	document = new Document();
	        writeDocument(document);

			zipArchive.putNextEntry(new ZipEntry(ZipArchive.CONTENT_ENTRY));

			// Pretty-printed with a fixed indent and encoding and with normalised text; writeIndex
			// uses the same format.
			XMLOutputter	xmlOutputter = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(MESSAGES[9]).setEncoding(MESSAGES[10]));
			xmlOutputter.setFormat(xmlOutputter.getFormat().setTextMode(org.jdom.output.Format.TextMode.NORMALIZE));

			if (this.cipher != null)
			{
				output = this.cipher.createEncryptStream(zipArchive);
				xmlOutputter.output(document, output);
			}
			else
			{
				xmlOutputter.output(document, zipArchive);
			}
		}
		finally
		{
			if (output != null)
			{
				// finish is called rather than close, which leaves zipArchive open for the entries
				// written after this one.
				output.finish();
			}
			zipArchive.closeEntry();
		}
	}

	private void readIndex(com.lorrodor.shasta.compat.Task task, InputStream in)
		throws Exception
	{
		Document					document = XmlUtils.readDocument(in);
		Element						root = document.getRootElement();
		Iterator					iter = root.getChildren().iterator();

		if (task != null)
		{
			task.setIndeterminate(false);
			// The progress maximum is the number of index elements, and it advances once per
			// element.
			task.setMaximum(root.getChildren().size());
		}

		while (iter.hasNext())
		{
			Element	element = (Element) iter.next();
			String	name = element.getAttributeValue(MESSAGES[0], "");

			// Each element names one child; getItem creates it on demand, and the child then reads
			// its own attributes from the element.
			DocumentItem node = getItem(name);
			node.readItem(this, element);

			if (task != null)
			{
				task.incrementProgress();
			}
		}
	}

	private void writeIndex(com.lorrodor.shasta.compat.Task task, ZipOutputStream zipArchive)
		throws Exception
	{
		// Create the document and prepare all the element nodes
		Document					document = new Document();
		Element						root = new Element(INDEX_ROOT_TAG);
		document.setRootElement(root);

		Iterator					iter = this.pendingChildren.keySet().iterator();
		while(iter.hasNext())
		{
			Object	key = iter.next();
			DocumentItem	child = (DocumentItem) this.pendingChildren.get(key);

			Element	element = new Element(NODE_TAG);
			// Each pending child fills its own node element; BaseNode's version writes only the
			// name.
			child.writeItem(this, element);
			root.addContent(element);
		}

		// Write the index
		try
		{
			zipArchive.putNextEntry(new ZipEntry(ZipArchive.INDEX_ENTRY));

			XMLOutputter	xmlOutputter = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(MESSAGES[9]).setEncoding(MESSAGES[10]));
			xmlOutputter.setFormat(xmlOutputter.getFormat().setTextMode(org.jdom.output.Format.TextMode.NORMALIZE));

			xmlOutputter.output(document, zipArchive);
		}
		finally
		{
			zipArchive.closeEntry();
		}

		// Now write all the children which have been marked as pending
		if (task != null)
		{
			task.setIndeterminate(false);
			task.setMaximum(this.pendingChildren.size());
		}

		Iterator	iter2 = this.pendingChildren.keySet().iterator();
		while (iter2.hasNext())
		{
			Object	key = iter2.next();
			DocumentItem	child = (DocumentItem) this.pendingChildren.get(key);

			if (task != null)
			{
				task.incrementProgress();
			}

			// Child entries are named as the prefix plus the child name, the same form that
			// loadStream and openEntry look up.
			String name = MESSAGES[4] + child.getName();
			zipArchive.putNextEntry(new ZipEntry(name));
			// Children write into the open entry and get no task, so only this loop reports
			// progress.
			child.saveStream(null, zipArchive);
			zipArchive.closeEntry();
		}
	}

	protected DocumentItem	findExisting(DocumentItem node)
	{
		// A linear scan using equals, so for archives a match needs a loaded instance of the same
		// class with matching identity fields.
		Iterator iter = this.children.keySet().iterator();
		while (iter.hasNext())
		{
			Object	key = iter.next();
			DocumentItem node2 = (DocumentItem) this.children.get(key);

			if (node2.equals(node))
			{
				return node2;
			}
		}

		return null;
	}

    private static char[] toChars(final String s)
    {
        final char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            // A single-char input is XORed once with a fixed char before decodeChars; longer
            // arrays are returned unchanged.
            chars[0] ^= 'O';
        }
        return chars;
    }

    private static String decodeChars(final char[] chars)
    {
        for(int i = 0, len = chars.length; i < len; i++)
        {
            char x = chars[i];
            int mask;
            // Same scheme as BaseNode's copy but with its own masks, so strings built here cannot
            // be swapped with BaseNode's.
            switch(i % 5)
            {
            case 0: // '\0'
                mask = 97;
                break;

            case 1: // '\001'
                mask = 86;
                break;

            case 2: // '\002'
                mask = 87;
                break;

            case 3: // '\003'
                mask = 67;
                break;

            default:
                mask = 79;
                break;
            }
            chars[i] = (char)(x ^ mask);
        }

        return (new String(chars)).intern();
    }

	/**
	 * Fifteen strings filled by the static block below and used by index, e.g. 4 is the
	 * child-entry prefix and 0 the name attribute read from index elements.
	 */
	private static final String MESSAGES[] = new String[15];
    static 
    {
	    MESSAGES[0]  = decodeChars(toChars(""));
	    MESSAGES[1]  = decodeChars(toChars(""));
	    MESSAGES[2]  = decodeChars(toChars(""));
	    MESSAGES[3]  = decodeChars(toChars(""));
	    MESSAGES[4]  = decodeChars(toChars(""));
	    MESSAGES[5]  = decodeChars(toChars(""));
	    MESSAGES[6]  = decodeChars(toChars(""));
	    MESSAGES[7]  = decodeChars(toChars(""));
	    MESSAGES[8]  = decodeChars(toChars(""));
	    MESSAGES[9]  = decodeChars(toChars(""));
	    MESSAGES[10] = decodeChars(toChars(""));
	    MESSAGES[11] = decodeChars(toChars(""));
	    MESSAGES[12] = decodeChars(toChars(""));
	    MESSAGES[13] = decodeChars(toChars(""));
	    MESSAGES[14] = decodeChars(toChars(""));
    };
	
	//---------------------------------------------------------------
	// Logging
	//---------------------------------------------------------------

	private static Logger LOG2 = LogManager.getLogger(decodeChars(toChars("")));

}
