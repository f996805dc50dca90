/*
 * Keeps a document and its contained item nodes in one ZIP archive. The archive holds a stored XML
 * header entry, an XML content entry (encrypted when getKey returns a key), an XML list entry, and
 * item entries whose names share one prefix. Reading runs exportFile into importStream.
 * importStream buffers the header, list and content entries and extracts each prefixed entry into
 * a per-document cache directory through loadItem; it then loads nested archive items and parses
 * the header, list and content in that order. Writing runs importData into exportStream, which
 * fills a temp file that is then passed to FileUtils.copyFile with the document file. Subclasses
 * supply readContent, writeContent and, optionally, getKey and readExtras.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.knowledge.Metadata;
import com.lorrodor.shasta.knowledge.MetadataStore;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.EncryptedOutputStream;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.UuidPrinter;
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
 * A document is a composite node consisting of a collection of documents stored in a ZIP file.
 */
public abstract class ArchiveDocument extends BaseDocument {
	/**
	 * Entry, element and attribute names used in the archive and its header XML. All are assigned
	 * in the static initializer, before any instance exists.
	 */
	public static final String HEADER_ENTRY;
	public static final String CONTENT_ENTRY;
	public static final String LIST_ENTRY;
	public static final String DOC_ELEMENT;
	public static final String ITEM_ELEMENT;
	public static final String LIST_ROOT;
	public static final String HEADER_ROOT;
	public static final String HEADER_CHILD;
	public static final String TYPE_ATTR;
	public static final String ITEMS_ELEMENT;
	public static final String FORMAT_NAME;
	public static final String VERSION_NAME;
	public static final String BUILD_NAME;
	public static final String PROPS_ELEMENT;
	public static final String KEY_NAME;
	public static final String WIDTH_ATTR;
	public static final String HEIGHT_ATTR;
	public static final String REVISION_ATTR;
	public static final String UID_ATTR;
	public static final String THUMBNAIL_ELEMENT;
	public static final Namespace NAMESPACE;
	public static final Namespace NAMESPACE_ALT;
	// Default cache directory for extracted contents.
	public static final File CACHE_DIR;

	/**
	 * Assigned at the end of the static initializer, after the names it is built from, so methods
	 * log through it only once the class is initialized.
	 */
	private static Logger LOG;

	/**
	 * Message and name fragments looked up by index. 0 and 1 frame the addItem failure message, 2
	 * the missing-extension message, 3 and 5 the XML indent and encoding, 4 the item entry prefix,
	 * 6 the cache name prefix, 7 to 10 and 12 log text and the temp fallback name, 11 the list
	 * name attribute, and 13 the cache directory name.
	 */
	private static final String[] strings;

	// Encryption keys and ciphers object.
	private CipherStreams cipher;
	// Collection of contained nodes.
	private HashMap<String, Node> items = new HashMap<String, Node>();
	// Staged contained nodes.
	private HashMap<String, Node> stagedItems = new HashMap<String, Node>();
	// Cache directory for extracted contents.
	private File dir;
	// Metadata fields for applicaiton data.
	private String title = "";
	private String author = "";
	/**
	 * Reset to the application's current id on every save of a dirty document.
	 */
	private String generator = Application.getInstance().getFullId(); 
	private Date created = new Date();
	private Date modified2 = new Date();
	private String keywords = "";
	private int width = 0;
	private int height = 0;
	private BufferedImage thumbnail = null;
	// Revision and GUUID.
	private int revision = 1; 
	/**
	 * A fresh id for every instance; readHeader overwrites it from the file, and exportStream
	 * regenerates it whenever a dirty document is saved.
	 */
	private String uid = UuidPrinter.nextUuid();
	// Format version of the document.
    private Version type;

	/**
	 * A cipher exists only when getKey returns non-null; the base getKey returns null, so content
	 * stays plain unless a subclass overrides it. The format version starts as the handler type's
	 * major and minor settings until readHeader replaces it.
	 */
	public ArchiveDocument() {
		String key = getKey();
		if( key != null ) {
			cipher = new CipherStreams( key.getBytes() );
		}
		// Use the file type's version as default.
		VersionNumber version = getType().getSettings();
		type = new Version(version.getMajor(), version.getMinor());
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle( String title ) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor( String author ) {
		this.author = author;
	}

	public String getGenerator() {
		return generator;
	}

	public void setGenerator( String generator ) {
		this.generator = generator;
	}
	
	public Date getCreated() {
		return created;
	}
	
	public void setCreated( Date created ) {
		this.created = created;
	}
	
	public Date getModified() {
		return modified2;
	}

	public void setModified( Date modified ) {
		this.modified2 = modified;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords( String keywords ) {
		this.keywords = keywords;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth( int width ) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight( int height ) {
		this.height = height;
	}

	public BufferedImage getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail( BufferedImage thumbnail ) {
		this.thumbnail = thumbnail;
	}

	public int getRevision() {
		return revision;
	}
	
	public String getUid() {
		return uid;
	}
	
	/**
	 * Regenerate GUUID of the document.
	 */
	public void regenerateUid() {
		this.uid = UuidPrinter.nextUuid();
	}

    /**
     * @return the type
     */
    public Version getFormatVersion() {
        return type;
    }

    public void setFormatVersion( Version type ) {
        this.type = type;
    }
    
	/**
	 * Unless the other object is this same instance, an unmodified document never equals anything.
	 * A modified one equals only an object of the exact same class with the same type, uid,
	 * revision, and created and modified dates. findEqual relies on this comparison when choosing
	 * an item to reuse.
	 */
	@Override
	public boolean equals(Object obj) {
		if( this == obj ) return true;
		if( !isModified() ) return false;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		ArchiveDocument node = (ArchiveDocument) obj;
		if( !getType().equals(node.getType()) ) return false;
		if( !getUid().equals( node.getUid() ) ) return false;
		if( getRevision() != node.getRevision() ) return false;
		if( !getCreated().equals( node.getCreated() ) ) return false;
		if( !getModified().equals( node.getModified() ) ) return false;
		return true;
	}

	/**
	 * Gives the copy its own cipher built from the key, its own item map holding cloned items
	 * reparented to the copy, an empty staged map, and copied dates. When toggleFlag is set on
	 * entry, the cipher is left null, only the first item in map order is cloned, and the staged
	 * map is not replaced.
	 */
	@Override
	public Object clone() {
		final boolean toggled = toggleFlag;
		ArchiveDocument node = (ArchiveDocument)super.clone();
		// Encryption keys and ciphers object.
		String key = node.getKey();
		if( key != null ) {
			node.cipher = new CipherStreams( key.getBytes() );
			if (toggled)
				node.cipher = null;
		}
		else {
			node.cipher = null;
		}
		// Collection of contained nodes.
		node.items = new HashMap<String, Node>();
		boolean interrupted = false;
		for( Iterator<String> it = items.keySet().iterator(); it.hasNext(); ) {
			String name = it.next();
			Node item = items.get( name );
			Node item2 = (Node)item.clone();
			item2.setParent( node );
			node.items.put( name, item2 );
			if (toggled) {
				interrupted = true;
				break;
			}
			if (toggled)
				continue;
		}
		// Staged contained nodes.
		if( !interrupted ) {
			node.stagedItems = new HashMap<String, Node>();
		}
		// Metadata fields for applicaiton data.
		if( created != null ) {
			node.created = (Date)created.clone();
		}
		if( modified2 != null ) {
			node.modified2 = (Date)modified2.clone();
		}
		return node;
	}
	
	/**
	 * Creates the cache directory lazily and remembers it until setDir or clearState resets it.
	 * The base name is the prefix plus the type key when the document is read-only or unnamed,
	 * otherwise the document name, with dots turned into underscores, so a name like "a.b" becomes
	 * "a_b". A nested archive places its directory inside its parent's current directory field.
	 */
	public File getDir()
	{
		if( dir == null ) {
			if( !CACHE_DIR.exists() ) {
				CACHE_DIR.mkdirs();
			}
			String name = isReadOnly() || StringUtils2.isEmpty( getName() )
					? ( strings[6] + getType().getKey() ) : getName();
			name = name.replace('.', '_');
			// Nested documents are cached inside the parent's directory.
			File parentDir = CACHE_DIR;
			Node parent = getParent();
			if( parent != null && parent instanceof ArchiveDocument ) {
				parentDir = ((ArchiveDocument)getParent()).dir;
			}
			dir = FileUtils.createUniqueDirectory( parentDir, name );
		}
		return dir;
	}

	/**
	 * Set directory to use as cache.
	 * @param dir Directory to use as cache. Use <code>null</code> to reset
	 * cache. 
	 */
	public void setDir( File dir ) {
		this.dir = dir;
	}

	/**
	 * Reads only the header's type, never the whole archive. A missing header root or type child
	 * makes readType return null; isCompatible then throws on it, and the catch turns that into
	 * false, just like any read or parse error.
	 */
	@Override
	public boolean canOpen( File file ) {
		try {
			Version type = readType( file );
			if( !isCompatible( type ) ) {
				return false;
			}
		} catch( Exception e ) {
            LOG.error( strings[12], e );
			return false;
		}
		return true;
	}
	
	/**
	 * Despite its name, this reads: it records the file, then streams its bytes through
	 * importStream, which loads the archive into this document. The input is closed here as well
	 * as inside importStream.
	 */
	@Override
	public void exportFile( Task op, File file ) throws Exception {
		setFile( file );
		BufferedInputStream input = null;
		try {
			input = new BufferedInputStream( new FileInputStream( file ) );
			importStream( op, input );
		}
		finally {
			StreamUtils.closeQuietly( input );
		}
	}
	
	/**
	 * All entries are buffered or extracted before anything is parsed, so the header, list and
	 * content can be handled in a fixed order whatever their order in the ZIP. Items must exist
	 * first because readList finds them by name through getChild. Directory entries and entries
	 * with unknown names are skipped. On any failure the extracted state is cleared and the
	 * exception is rethrown.
	 */
	@Override
	public void importStream( Task op, InputStream input ) throws Exception {
		super.importStream( op, input );
		ZipInputStream stream = null;
		try {
			// Items storage for contained documents.
			final String docPrefix = strings[4];
			// Cache streams for re-reading.
			ByteArrayInputStream headerStream = null;
			ByteArrayInputStream listStream = null;
			ByteArrayInputStream docStream = null;
			// Load enclosed archive.
			stream = new ZipInputStream( input );
			// Load all entries.
			for( ZipEntry entry = stream.getNextEntry(); entry != null; entry = stream.getNextEntry() ) {
				// Do not load directory entries.
				if( entry.isDirectory() )
					continue;
				if( entry.getName().equals( HEADER_ENTRY ) ) {
					// Read header for further processing.
					headerStream = StreamUtils.bufferAsStream( stream, false );
				}
				else if( entry.getName().equals( LIST_ENTRY ) ) {
					// Read list of items for further processing.
					listStream = StreamUtils.bufferAsStream( stream, false );
				}
				else if( entry.getName().equals( CONTENT_ENTRY ) ) {
					// Read document for further processing.
					docStream = StreamUtils.bufferAsStream( stream, false );
				}
				else if( entry.getName().startsWith( docPrefix ) ) {
					// Extract the item into the cache directory.
					loadItem( entry.getName().substring( docPrefix.length() ), stream );
				}
			}
			// Close all streams.
			StreamUtils.closeQuietly( stream );
			// Closed here so the archive is released before nested documents load their own cached
			// files; the finally block closes both streams again.
			StreamUtils.closeQuietly( input );
			// Perform node import for contained items.
			for( String name : items.keySet() ) {
				// Only nested archive documents are parsed now, from the file loadItem wrote into
				// the cache; other items are left as raw cached files.
				Node node = items.get( name );
				if( node instanceof ArchiveDocument ) {
					node.loadFile( null, node.getFile() );
				}
			}
			// Read header from the cached buffer.
			if( headerStream != null ) {
				readHeader( headerStream );
			}
			// Read list of document with all extra information.
			if( listStream != null ) {
				readList( op, listStream );
			}
			// Load document from the cached buffer.
			if( docStream != null ) {
				readDocument( docStream );
			}
		}
		catch( Exception e ) {
            LOG.error( strings[7], e );
			clearState();
			throw e;
		}
		finally {
			StreamUtils.closeQuietly( stream );
			StreamUtils.closeQuietly( input );
		}
	}

	/**
	 * Lets each item clear its data before the map is emptied. dir is set to null so the next
	 * getDir creates a fresh unique directory instead of reusing stale extracted files.
	 */
	@Override
	public void clearState() {
		super.clearState();
		// Delete decompressed contents from the cache.
		for( String name : items.keySet() ) {
			items.get( name ).clearData();
		}
		items.clear();
		dir = null;
	}

	/**
	 * Despite its name, this writes the archive. It goes to a temp file first, so a failure during
	 * exportStream leaves the document file as it was. The temp prefix falls back to a fixed name
	 * when the base name is null or shorter than three characters, because File.createTempFile
	 * rejects shorter prefixes. When LoggerFactory.stopFlag is non-zero afterwards, toggleFlag is
	 * set to the opposite of its value on entry.
	 */
	@Override
	public void importData( Task op ) throws Exception {
		final boolean toggled = toggleFlag;
		BufferedOutputStream output = null;
		try {
			File file = getFile();
			// Write data to a temporary file.
			String name = FileUtils.removeExtension( getName() );
			if( name == null || name.length() < 3 ) {
                name = strings[10];
			}
			File temp = File.createTempFile( name, null, FileUtils.getTempDirectory() );
            LOG.debug( strings[9] + file );
            LOG.debug( strings[8] + temp );
			// Use buffered streams to minimize disk accesses.
			output = new BufferedOutputStream( new FileOutputStream( temp ) );
			// Copy the streams and force writing to disk.
			exportStream( op, output );
			// Flushed and closed before the copy so that every ZIP byte, including the central
			// directory written by finish, is on disk; the finally block's repeat call then has
			// nothing left to do.
			StreamUtils.flushAndCloseQuietly( output );
			FileUtils.copyFile( file, temp );
			temp.delete();
		}
		finally {
			StreamUtils.flushAndCloseQuietly( output );
		}
		if (LoggerFactory.stopFlag != 0)
			toggleFlag = !toggled;
	}
	
	/**
	 * Revision, uid, modified date and generator change only when the document is dirty; a clean
	 * save rewrites the same identity. The header is written first, then the content, then the
	 * list and item entries.
	 */
	@Override
	public void exportStream( Task op, OutputStream output ) throws Exception {
		ZipOutputStream stream = null;
		try {
			stream = new ZipOutputStream( output );
			// Increment revision and generate uid.
			if( isDirty() ) {
				revision++;
				regenerateUid();
				modified2 = new Date();
				generator = Application.getInstance().getFullId();
			} 
			stagedItems.clear();
			// Export documentation records.
			writeHeader( stream );
			writeDocument( stream );
			writeList( op, stream );
			super.exportStream( op, output );
		}
		finally {
			// finish writes the ZIP central directory without closing the caller's stream, so
			// importData keeps ownership of output.
			if( stream != null ) {
				stream.flush();
				// Finish stream without closing the underlying output.
				stream.finish();
			}
		}
	}

	/**
	 * The cache and items are dropped before reloading, so nothing extracted for a previous file
	 * survives into the new one.
	 */
	@Override
	public void openFile( File file ) throws Exception {
		super.openFile( file );
		dir = null;
		// Delete temporary data and re-load it from disk.
		clearState();
		exportFile( null, file );
	}

	/**
	 * @return the items
	 */
	public HashMap<String, Node> getItems() {
		return items;
	}

	/**
	 * Stages the node in stagedItems, keyed by name, as the set writeList iterates. A node owned
	 * by another parent is first copied in through addChild, which may instead return an existing
	 * equal item. A null node is ignored.
	 */
	@Override
	public void removeChild( Node node ) {
		if( node != null ) {
			if( node.getParent() != this ) {
				// Nodes of other documents are added as items first.
				node = addChild( node );
			}
			stagedItems.put( node.getName(), node );
		}
	}

	@Override
	public Node addChild( Node node ) {
		return addItem( node, true );
	}

	/**
	 * Add an image as a contained item.
	 */
	public ImageFile addImage( BufferedImage image, String name ) {
		ImageFile node = new ImageFile( image );
		node.setName( name );
		return (ImageFile)addChild( node );
	}

	/**
	 * The name must carry an extension, otherwise IllegalArgumentException is thrown; loadItem
	 * later relies on that extension to pick a handler. With reuse on, the first equal item is
	 * returned unchanged. Otherwise a clone is parented here, saved into the cache under a unique
	 * name and stored under the clone's own name. A save failure is rethrown unchecked with the
	 * item and document names.
	 */
	public Node addItem( Node node, boolean reuse ) {
		if( StringUtils2.isEmpty( FileUtils.getExtension( node.getName() ) ) ) {
            throw new IllegalArgumentException( strings[2] );
		}
		// Reuse existing objects as items.
		if( reuse ) {
			Node existing = findEqual( node );
			if( existing != null )
				return existing;
		}
		// Generate unique name.
		String name = uniqueName( node.getName() );
		// Clone the node and attach it to this document.
		Node node2 = (Node)node.clone();
		node2.setParent( this );
		try {
			node2.setFile( new File( getDir(), name ) );
			node2.save( null );
		}
		catch( Exception e ) {
            throw new RuntimeException( strings[0] + name
					+ strings[1] + getName(), e );
		}
		items.put( node2.getName(), node2 );
		return node2;
	}

	/**
	 * Tries the base name and extension as given, then inserts 2, 3 and so on between them until
	 * the result is not a key in items. With base "pic", extension ".png" and "pic.png" already
	 * taken, the first candidate is rejected and "pic2.png" is returned. Staged names are not
	 * checked.
	 */
	public String uniqueName( String name ) {
		final String baseName = FileUtils.removeExtension( name );
		final String extension = FileUtils.getExtension( name );
		int number = 1;
		String name2 = null;
		do {
			String suffix = ( number == 1 ? "" : Integer.toString( number ) );
			name2 = baseName + suffix + extension; 
			number++;
		} while( items.containsKey( name2 ) );
		return name2;
	}

	@Override
	public Node getChild( String name ) {
		if( name == null ) {
			return null;
		}
		return items.get( name );
	}
	
	/**
	 * Decompress an archive entry into the cache directory and register it as an item.
	 * 
	 * @param name Path and name of the archive contents (entry).
	 * @param input Data input stream.
	 * @return The item, or <code>null</code> if its type is unknown.
	 * @throws Exception Thrown on error.
	 */
	private Node loadItem( String name, InputStream input ) throws Exception {
		// Reuse existing node instances.
		Node node = items.get( name );
		if( node != null )
			return node;
		// Load item by file type. 
		String extension = FileUtils.getExtension( name );
		
		DocumentType fileType = DocumentManager.getInstance().findHandlerByName(
				extension );
		// Returning without reading leaves the entry's bytes unread; the next getNextEntry call
		// skips them.
		if( fileType == null ) {
			return null;
		}
		// Create new node instance.
		node = (Node) fileType.createDocument();
		// Set node parameters. 
		node.setName( name );
		node.setParent( this );
		File baseDir = getDir();
		File file = new File( baseDir, name );
		// The canonical comparison rejects names that resolve outside the cache directory, such as
		// ones containing "..", before any file is opened.
		String basePath = baseDir.getCanonicalPath() + File.separator;
		if( !file.getCanonicalPath().startsWith( basePath ) ) {
			throw new IOException( "Archive entry is outside the cache directory: " + name );
		}
		node.setFile( file );
		// Cache item on disk for speedup.
		BufferedOutputStream output = null;
		try {
			output = new BufferedOutputStream( new FileOutputStream( file ) );
			StreamUtils.copyStream( input, output );
			// Registered only after the copy succeeds, so a failed write leaves no item pointing
			// at a partial file.
			items.put( name, node );
		}
		finally {
			StreamUtils.flushAndCloseQuietly( output );
		}
		return node; 
	}
	
	/**
	 * Hook called with the header info element before the header is written.
	 * 
	 * @param header Header info element.
	 */
	protected void readExtras( Element header ) {
		// Does nothing in the base class.
	}
	
	/**
	 * Read document content.
	 * 
	 * @param document Contents parsed as an XML document.
	 */
	protected abstract void readContent( Document document )  throws Exception;
	
	/**
	 * Write document content.
	 * 
	 * @param document Document to fill with the contents.
	 */
	protected abstract void writeContent( Document document )  throws Exception;
	
	/**
	 * Get format decoding/decryption key.
	 * 
	 * @return Password key string.
	 */
	protected String getKey() {
		return null;
	}
	
	/**
	 * Check type compatibility.
	 * 
	 * @param type Document type information.
	 * @return Compatibility test result.
	 */
	protected boolean isCompatible( Version type ) {
		return getType().getSettings().getMajor() == type.getMajor();
	}
	
	/**
	 * Opens the file with ZipFile and reads the header entry by name. It returns null when the
	 * root name or the type child does not match, and closes the zip and the entry stream whatever
	 * the outcome.
	 */
	private Version readType( File file ) throws Exception {
		ZipFile zip = null;
		InputStream header = null;
		try {
			zip = new ZipFile( file );
			// Load header entry.
			header = zip.getInputStream( new ZipEntry( HEADER_ENTRY ) );
			// Read header information to load application specific information.
			Document document = XmlValueConverter.readDocument( header );
			Element root = document.getRootElement();
			if( !root.getName().equals( HEADER_ROOT ) ) {
				return null;
			}
			// Read type information.
			Element type = root.getChild( HEADER_CHILD );
			if( type == null ) {
				return null;
			}
			String version = type.getAttributeValue( TYPE_ATTR );
			return Version.parse( version );
		}
		finally {
			if( zip != null ) {
				zip.close();
			}
			StreamUtils.closeQuietly( header );
		}
	}
	
	/**
	 * Replaces the format version only when a type child is present. Only the first keyword item
	 * is kept. Without an info element, uid, revision, size and thumbnail keep their current
	 * values; with one, a missing uid becomes "" and missing numbers become 0.
	 */
	private void readHeader( InputStream input ) throws Exception {
		// Read header information to load application specific information.
		Document document = XmlValueConverter.readDocument( input );
		Element root = document.getRootElement();
		// Read type information.
		Element typeElement = root.getChild( HEADER_CHILD );
		if( typeElement != null ) {
			String version = typeElement.getAttributeValue( TYPE_ATTR );
			this.type = Version.parse( version );
		}
		// Read metadata information.
		Metadata metadata = Metadata.createEmpty();
		MetadataStore.updateFromElement( metadata, root );
		setCreated( metadata.getCreated() );
		setModified( metadata.getModified() );
		setGenerator( metadata.getName() );
		setTitle( metadata.getLocalizedDescription( (Locale) null ) );
		String author = metadata.getLocalizedName( (Locale) null );
		if( author != null ) {
			setAuthor( author );
		}
		Collection<String> keywords = metadata.getItems();
		if( keywords != null && keywords.size() > 0 ) {
			setKeywords( keywords.iterator().next() );
		}
		Element info = metadata.getInfoElement();
		if( info != null ) {
			this.uid = info.getAttributeValue( UID_ATTR, NAMESPACE, "" );
			this.revision = XmlValueConverter.getAttributeInt( info, REVISION_ATTR,
					NAMESPACE, 0 );
			setWidth( XmlValueConverter.getAttributeInt( info, WIDTH_ATTR, NAMESPACE, 0 ) );
			setHeight( XmlValueConverter.getAttributeInt( info, HEIGHT_ATTR, NAMESPACE, 0 ) );
			Element thumbnailElement = info.getChild( THUMBNAIL_ELEMENT, NAMESPACE );
			if( thumbnailElement != null ) {
				BufferedImage thumbnail = XmlValueConverter.getImageData( thumbnailElement );
				if( thumbnail != null ) {
					setThumbnail( thumbnail );
				}
			}
		}
	}
	
	/**
	 * The type attribute comes from the handler's settings, not from the version held in this
	 * document. readExtras sees the info element before the namespaced attributes are set, so it
	 * cannot be overwritten by them. The header is fully buffered because a STORED entry must have
	 * its size, compressed size and CRC set before putNextEntry.
	 */
	private void writeHeader( ZipOutputStream stream ) throws Exception {
		// Create header.
		Metadata metadata = Metadata.createEmpty();
		metadata.setCreated( getCreated() );
		metadata.setModified( getModified() );
		metadata.setName( getGenerator() );
		metadata.setLocalizedDescription( getTitle(), null );
		metadata.setLocalizedName( getAuthor(), null );
		Element info = metadata.getInfoElement();
		readExtras( info );
		info.addNamespaceDeclaration( NAMESPACE );
		info.setAttribute( UID_ATTR, uid, NAMESPACE );
		info.setAttribute( REVISION_ATTR, Integer.toString( revision ),
				NAMESPACE );
		info.setAttribute( WIDTH_ATTR, Integer.toString( width ), NAMESPACE );
		info.setAttribute( HEIGHT_ATTR, Integer.toString( height ), NAMESPACE );
        BufferedImage thumbnailImage = getThumbnail();
		if( thumbnailImage != null ) {
			Element thumbnail = info.getChild( THUMBNAIL_ELEMENT, NAMESPACE );
			if( thumbnail == null ) {
				thumbnail = new Element( THUMBNAIL_ELEMENT, NAMESPACE );
				info.addContent( thumbnail );
			}
			XmlValueConverter.setImageData( thumbnail, thumbnailImage );
		}
		metadata.addItem( getKeywords() );
		// Write to cache buffer.
		try {
			// Buffer header record.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			XmlValueConverter.writeString( output, HEADER_ROOT );
			// Write extra type information.
			Element type = new Element( HEADER_CHILD );
			type.setAttribute( TYPE_ATTR, getType().getSettings().toString() );
			Document typeRoot = new Document( type );
			XmlValueConverter.writeDocument( typeRoot, output, true, true, null );
			MetadataStore.writeMetadata( metadata, output, false, true );
			XmlValueConverter.writeWrappedString( output, HEADER_ROOT );
			byte[] data = output.toByteArray();
			output.close();
			// Compute CRC.
			CRC32 crc = new CRC32();
			crc.update( data );
			// Create header entry.
			ZipEntry entry = new ZipEntry( HEADER_ENTRY );
			entry.setMethod( ZipEntry.STORED );
			entry.setSize( data.length );
			entry.setCompressedSize( data.length );
			entry.setCrc( crc.getValue() );
			stream.putNextEntry( entry );
			// Write text .
			StreamUtils.copyStream( new ByteArrayInputStream( data ), stream );
		}
		finally {
			stream.closeEntry();
		}
	}

	/**
	 * Parsing is non-validating, and external general and parameter entities are turned off, so
	 * the content cannot pull in outside files. Decryption happens only when a key produced a
	 * cipher.
	 */
	private void readDocument( InputStream input ) throws Exception {
		// Input document is encrypted.
		if( cipher != null ) {
			input = cipher.openDecryptingStream( input );
		}
		SAXBuilder builder = new SAXBuilder( false );
		// Do not resolve external entities.
		builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		Document document = builder.build( input );
		readContent( document );
	}
	
	/**
	 * Raw format keeps text whitespace exactly. The encrypting stream is finished before
	 * closeEntry so its trailing bytes land inside the content entry, and neither step closes the
	 * ZIP stream.
	 */
	private void writeDocument( ZipOutputStream stream ) throws Exception {
		EncryptedOutputStream output = null;
		try {
			Document document = new Document();
			writeContent( document );
			ZipEntry entry = new ZipEntry( CONTENT_ENTRY );
			stream.putNextEntry( entry );
			// Output document encrypted.
			// Do not trim whitespaces from the text contents!
			XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[3]).setEncoding(strings[5]));
			if( cipher != null ) {
				output = cipher.openEncryptingStream( stream );
				outputter.output( document, output );
			}
			else {
				outputter.output( document, stream );
			}
		}
		finally {
			// Finish the encrypted output.
			if( output != null ) {
				output.finish();
			}
			// Close the entry at this point.
			stream.closeEntry();
		}
	}

	/**
	 * Items are matched by the name attribute through getChild. Elements naming unknown items, or
	 * items that are not XmlSerializer, are skipped but still advance the progress count, so the
	 * maximum equals the number of elements.
	 */
	@SuppressWarnings("unchecked")
	private void readList( Task op, InputStream input ) throws Exception {
		// Read XML text.
		Document document = XmlValueConverter.readDocument( input );
		Element root = document.getRootElement();
		// Read items list.
        List<Element> items= root.getChildren();
		if( op != null ) {
			op.setIndeterminate( false );
			op.setMaximum( items.size() );
		}
		for( Element element : items ) {
			String name = element.getAttributeValue( strings[11], "" );
			Node node = getChild( name );
			if( node instanceof XmlSerializer ) {
				XmlSerializer serializable = (XmlSerializer)node;
				serializable.readItem( this, element );
			}
			if( op != null ) 
				op.incrementProgress();
		}
	}

	/**
	 * Normally this writes a list entry with one item element per staged XmlSerializer node, then
	 * one entry per staged node under the item prefix. If toggleFlag is set on entry, the first
	 * loop stops at the first staged node and no list entry is written. The second loop then
	 * continues on the same iterator only if that node was an XmlSerializer, and returns after
	 * writing a single item entry.
	 */
	private void writeList( Task op, ZipOutputStream stream ) throws Exception {
		final boolean toggled = toggleFlag;
		Document document = new Document();
		Element root = new Element( LIST_ROOT );
		document.setRootElement( root );
		Iterator<String> it = stagedItems.keySet().iterator();
		boolean written = false;
		boolean interrupted = false;
		// Test each item for support of the XML serialization.
		while( it.hasNext() ) {
			String name1 = it.next();
			Node node = stagedItems.get( name1 );
			Element element = new Element( ITEM_ELEMENT );
			written = (node instanceof XmlSerializer);
			if (toggled) {
				interrupted = true;
				break;
			}
			if( written ) {
				XmlSerializer serializable = (XmlSerializer)node;
				serializable.writeItem( this, element );
				root.addContent( element );
			}
		}
		if( !interrupted ) {
			try {
				ZipEntry entry = new ZipEntry( LIST_ENTRY );
				stream.putNextEntry( entry );
				// Unlike the content entry, list text is normalized, since it holds only generated
				// item records.
				XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[3]).setEncoding(strings[5]));
				// Normalize and trim whitespace.
				outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
				outputter.output( document, stream );
			}
			finally {
				// Close the entry at this point.
				stream.closeEntry();
			}
			// Write document entries.
			if( op != null ) {
				op.setIndeterminate( false );
				op.setMaximum( stagedItems.size() );
			}
			// A fresh iterator is needed because the first loop used up the previous one.
			it = stagedItems.keySet().iterator();
			written = it.hasNext();
		}
		while( written ) {
			String name = it.next();
			Node node = stagedItems.get( name );
			if( op != null ) {
				// Notify user about saving operation.
				op.incrementProgress();
			}
			// Save the entry.
			ZipEntry entry = new ZipEntry( strings[4] + node.getName() );
			stream.putNextEntry( entry );
			try {
				node.writeTo( null, stream );
			}
			finally {
				// Close this entry at this point to allow the best compression.
				stream.closeEntry();
			}
			// When toggleFlag was set on entry, this returns after the first item entry.
			if (toggled)
				return;
			written = it.hasNext();
		}
	}
	
	/**
	 * Linear scan using each item's equals; when several items match, which one is returned
	 * depends on HashMap iteration order.
	 */
	protected Node findEqual( Node node ) {
		for( String name : items.keySet() ) {
			Node item2 = items.get( name );
			if( item2.equals( node ) )
				return item2;
		}
		return null;
	}

	/**
	 * The strings array must be filled before CACHE_DIR is built, because the directory name is
	 * entry 13.
	 */
	static
	{
		THUMBNAIL_ELEMENT = decodeString( decodeChars( "" ) );
		HEIGHT_ATTR = decodeString( decodeChars( "" ) );
		ITEM_ELEMENT = decodeString( decodeChars( "" ) );
		DOC_ELEMENT = decodeString( decodeChars( "" ) );
		REVISION_ATTR = decodeString( decodeChars( "" ) );
		KEY_NAME = decodeString( decodeChars( "" ) );
		TYPE_ATTR = decodeString( decodeChars( "" ) );
		WIDTH_ATTR = decodeString( decodeChars( "" ) );
		VERSION_NAME = decodeString( decodeChars( "" ) );
		HEADER_CHILD = decodeString( decodeChars( "" ) );
		UID_ATTR = decodeString( decodeChars( "" ) );
		HEADER_ENTRY = decodeString( decodeChars( "" ) );
		FORMAT_NAME = decodeString( decodeChars( "" ) );
		LIST_ENTRY = decodeString( decodeChars( "" ) );
		LIST_ROOT = decodeString( decodeChars( "" ) );
		ITEMS_ELEMENT = decodeString( decodeChars( "" ) );
		PROPS_ELEMENT = decodeString( decodeChars( "" ) );
		HEADER_ROOT = decodeString( decodeChars( "" ) );
		BUILD_NAME = decodeString( decodeChars( "" ) );
		CONTENT_ENTRY = decodeString( decodeChars( "" ) );
		String[] decodedStrings = new String[14];
		decodedStrings[0] = decodeString( decodeChars( "" ) );
		decodedStrings[1] = decodeString( decodeChars( "" ) );
		decodedStrings[2] = decodeString( decodeChars( "" ) );
		decodedStrings[3] = decodeString( decodeChars( "" ) );
		decodedStrings[4] = decodeString( decodeChars( "" ) );
		decodedStrings[5] = decodeString( decodeChars( "" ) );
		decodedStrings[6] = decodeString( decodeChars( "" ) );
		decodedStrings[7] = decodeString( decodeChars( "" ) );
		decodedStrings[8] = decodeString( decodeChars( "" ) );
		decodedStrings[9] = decodeString( decodeChars( "" ) );
		decodedStrings[10] = decodeString( decodeChars( "" ) );
		decodedStrings[11] = decodeString( decodeChars( "" ) );
		decodedStrings[12] = decodeString( decodeChars( "" ) );
		decodedStrings[13] = decodeString( decodeChars( "" ) );
		strings = decodedStrings;
		NAMESPACE = Namespace.getNamespace( decodeString( decodeChars( "" ) ),
				decodeString( decodeChars( "" ) ) );
		NAMESPACE_ALT = Namespace.getNamespace( decodeString( decodeChars( "" ) ),
				decodeString( decodeChars( "" ) ) );
		CACHE_DIR = new File( FileUtils.getTempDirectory(), strings[13] );
		LOG = DebugLog.getLogger( decodeString( decodeChars( "" ) ) );
	}
	
    // Obfuscation helpers.
    private static char[] decodeChars( String input )
    {
        char[] output = input.toCharArray();
        if( output.length == 1 )
        {
            output[0] ^= 0x76;
        }
        return output;
    }

    /**
     * XORs each character in place with a mask chosen by its position modulo 5: 71, 70, 61 and 21
     * for remainders 0 to 3, and the default 118 for remainder 4. A six-character array uses 71,
     * 70, 61, 21, 118, 71. The result is interned, so equal constants share one instance.
     */
    private static String decodeString( char[] input )
    {
        int count = input.length;
        for( int i = 0; i < count; i++ )
        {
            int mask = 118;
            switch( i % 5 )
            {
            case 3:
                mask = 21;
                break;
            case 2:
                mask = 61;
                break;
            case 1:
                mask = 70;
                break;
            case 0:
                mask = 71;
                break;
            }
            input[i] ^= mask;
        }
        return (new String( input )).intern();
    }
}
