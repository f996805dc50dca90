/*
 * Reads and writes a document kept as a ZIP archive with a header entry, a data entry, an index
 * entry and one entry per contained item. Loading scans every entry, writes each item entry to a
 * file in a per-document directory, then loads nested projects and reads header, index and data in
 * that order so index and data code can look up items. Saving renumbers a loaded document and
 * writes header, data, then index followed by the item entries. Subclasses supply the data XML
 * through readDocument and writeDocument, and can turn on encryption of the data entry by
 * returning a key from getKey.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.metadata.DocumentInfo;
import com.lorrodor.shasta.metadata.MetadataIo;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.UuidPrinter;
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
 * Base class of documents stored as a ZIP archive holding an XML header,
 * a data entry, an index and the files of the contained items.
 */
public abstract class Project extends AbstractDocument2
  {
  /**
   * Entry, element and attribute names used in the archive and its XML; all are set once by the
   * static initializer.
   */
  public static final String
      HEADER_ENTRY,
      DATA_ENTRY,
      INDEX_ENTRY,
      SAVE_ENTRY,
      ITEM_ELEMENT,
      INDEX_ROOT,
      HEADER_ROOT,
      VERSION_ELEMENT,
      VERSION_ATTR,
      TITLE_ATTR,
      FORMAT_ATTR,
      CREATED_ATTR,
      HEADER_ATTR,
      MODIFIED_ATTR,
      PROGRAM_ATTR,
      WIDTH_ATTR,
      HEIGHT_ATTR,
      REVISION_ATTR,
      UUID_ATTR,
      THUMBNAIL_ELEMENT;

  /**
   * Namespace for the extra attributes written on the metadata info element; the legacy namespace
   * is only set up here and not read elsewhere in this class.
   */
  public static final Namespace
      NAMESPACE,
      LEGACY_NAMESPACE;

  /**
   * Parent folder for the item directories of top-level projects; created on demand by getDir.
   */
  public static final File DEFAULT_DIR;
  private static Logger log;
  /**
   * Set only when getKey returns a key; when null the data entry is read and written as plain XML.
   */
  private CryptoHelper cipher;
  /**
   * Contained items keyed by their name, filled by loadItem while loading and by insertItem while
   * editing.
   */
  private HashMap<String, DocumentItem> items = new HashMap<String, DocumentItem>();
  /**
   * Items whose index element and archive entry writeIndex writes; removeItem adds to it and
   * saveStream clears it.
   */
  private HashMap<String, DocumentItem> pendingItems = new HashMap<String, DocumentItem>();
  /**
   * Lazily created by getDir and reset to null by close, so a new directory is made after a
   * document is closed.
   */
  private File dir;
  private String title = "";
  private String description = "";
  private String appVersion = AppConfig.getInstance().getFullTitle();
  private Date created = new Date();
  private Date modified = new Date();
  private String comment = "";
  private int width = 0;
  private int height = 0;
  private BufferedImage thumbnail = null;
  /**
   * Starts at 1 and is raised by one on each save of a loaded document.
   */
  private int revision = 1;
  private String uuid = UuidPrinter.nextUuid();
  private VersionNumber format;
  /**
   * Messages, names and prefixes used by the methods below, indexed by position; index 1 is the
   * prefix of item entry names and 15 the name of the default folder.
   */
  private static final String[] strings = new String[16];

  // String constants are stored masked and unmasked when the class is loaded
  static
    {
    HEADER_ATTR = unmask(toChars(""));
    INDEX_ENTRY = unmask(toChars(""));
    HEADER_ENTRY = unmask(toChars(""));
    REVISION_ATTR = unmask(toChars(""));
    UUID_ATTR = unmask(toChars(""));
    HEADER_ROOT = unmask(toChars(""));
    PROGRAM_ATTR = unmask(toChars(""));
    FORMAT_ATTR = unmask(toChars(""));
    TITLE_ATTR = unmask(toChars(""));
    INDEX_ROOT = unmask(toChars(""));
    VERSION_ATTR = unmask(toChars(""));
    WIDTH_ATTR = unmask(toChars(""));
    HEIGHT_ATTR = unmask(toChars(""));
    THUMBNAIL_ELEMENT = unmask(toChars(""));
    MODIFIED_ATTR = unmask(toChars(""));
    VERSION_ELEMENT = unmask(toChars(""));
    SAVE_ENTRY = unmask(toChars(""));
    ITEM_ELEMENT = unmask(toChars(""));
    CREATED_ATTR = unmask(toChars(""));
    DATA_ENTRY = unmask(toChars(""));

    strings[0] = unmask(toChars(""));
    strings[1] = unmask(toChars(""));
    strings[2] = unmask(toChars(""));
    strings[3] = unmask(toChars(""));
    strings[4] = unmask(toChars(""));
    strings[5] = unmask(toChars(""));
    strings[6] = unmask(toChars(""));
    strings[7] = unmask(toChars(""));
    strings[8] = unmask(toChars(""));
    strings[9] = unmask(toChars(""));
    strings[10] = unmask(toChars(""));
    strings[11] = unmask(toChars(""));
    strings[12] = unmask(toChars(""));
    strings[13] = unmask(toChars(""));
    strings[14] = unmask(toChars(""));
    strings[15] = unmask(toChars(""));

    // Both namespaces are built from a prefix and a URI, each unmasked the same way as the other
    // constants.
    NAMESPACE = Namespace.getNamespace(unmask(toChars("")), unmask(toChars("")));
    LEGACY_NAMESPACE = Namespace.getNamespace(unmask(toChars("")), unmask(toChars("")));
    // Depends on strings being filled above, so the array setup must stay before this line.
    DEFAULT_DIR = new File(FileUtils.getTempDirectory(), strings[15]);
    log = LoggerFactory.getLogger(unmask(toChars("")));
    }

  /**
   * The cipher is built from the bytes of the key a subclass supplies, and the format starts as
   * the current settings version of the document type.
   */
  public Project()
    {
    String key = getKey();
    if( key != null )
      cipher = new CryptoHelper(key.getBytes());
    format = getType().getSettings();
    }
  
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }

  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }

  public String getAppVersion() { return appVersion; }
  public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

  public Date getCreated() { return created; }
  public void setCreated(Date created) { this.created = created; }

  public Date getModified() { return modified; }
  public void setModified(Date modified) { this.modified = modified; }

  public String getComment() { return comment; }
  public void setComment(String comment) { this.comment = comment; }

  public int getWidth() { return width; }
  public void setWidth(int width) { this.width = width; }

  public int getHeight() { return height; }
  public void setHeight(int height) { this.height = height; }

  public BufferedImage getThumbnail() { return thumbnail; }
  public void setThumbnail(BufferedImage thumbnail) { this.thumbnail = thumbnail; }

  public int getRevision() { return revision; }

  public String getUuid() { return uuid; }
  public void resetUuid() { uuid = UuidPrinter.nextUuid(); }

  public VersionNumber getFormat() { return format; }
  public void setFormat(VersionNumber version) { format = version; }

  /**
   * Two projects match only when they have the same class and type and equal UUID, revision,
   * created and modified dates.
   */
  @Override
  public boolean equals(Object obj)
    {
    if( this == obj ) return true;
    if( !isDirty() ) return false;
    if( obj == null || obj.getClass() != getClass() ) return false;
    final Project other = (Project) obj;
    if( !getType().equals(other.getType()) ) return false;
    if( !getUuid().equals(other.getUuid()) ) return false;
    if( getRevision() != other.getRevision() ) return false;
    if( !getCreated().equals(other.getCreated()) ) return false;
    if( !getModified().equals(other.getModified()) ) return false;
    return true;
    }

  /**
   * Gives the copy its own cipher, its own items map with cloned items that point back to the copy
   * as parent, and an empty pending map.
   */
  @Override
  public Object clone()
    {
    boolean startstop = verbose;
    Project obj = (Project)super.clone();
    String key = obj.getKey();
    if( key != null )
      {
      obj.cipher = new CryptoHelper(key.getBytes());
      if( startstop )obj.cipher = null;
      }
    else
      obj.cipher = null;
    
    obj.items = new HashMap<String, DocumentItem>();
    Iterator<String> it = items.keySet().iterator();
    while( true )
      {
      if( !it.hasNext() )
        {
        obj.pendingItems = new HashMap<String, DocumentItem>();
        break;
        }
      String label = it.next();
      DocumentItem item = (DocumentItem)items.get(label).clone();
      item.setParent(obj);
      obj.items.put(label, item);
      if( startstop )break;
      }

    // Dates are mutable, so they are copied to keep edits on the clone from reaching this
    // document.
    if( created != null ) obj.created = (Date)created.clone();
    if( modified != null )obj.modified = (Date)modified.clone();
    
    return obj;
    }
  
  /**
   * Creates the working directory once and returns the same one afterwards; read-only or unnamed
   * documents use a fixed stem plus the type extension as base name.
   */
  public File getDir()
    {
    if( dir == null )
      {
      if( !DEFAULT_DIR.exists() ) DEFAULT_DIR.mkdirs();
      File parent = null;
      String basename;
      if( isReadOnly() || StringUtils2.isEmpty(getName()) )
        basename = strings[13] + getType().getExtension2();
      else
        basename = getName();
      // Dots become underscores, so a name such as "report.v2" gives the base name "report_v2".
      basename = basename.replace('.','_');
      parent = DEFAULT_DIR;
      // A project nested inside another project places its directory inside the parent project's
      // directory rather than the default folder.
      DocumentItem node = getParent();
      if( node != null && node instanceof Project )
        parent = ((Project)getParent()).dir;
      dir = FileUtils.createUniqueDirectory(parent,basename);
      log.debug( strings[14] + getName() + strings[12] + dir );
      }
    return dir;
    }
  public void setDir(File dir) { this.dir = dir; }

  /**
   * Any failure to open the archive or parse its header, including a null version when the header
   * root or version element is missing, is logged and reported as incompatible.
   */
  @Override
  public Compatibility checkCompatibility(File file)
    {
    try
      {
      return checkCompatibility(readHeaderVersion(file));
      }
    catch( Exception e )
      {
      log.error(strings[11], e);
      }
    return Compatibility.INCOMPATIBLE;
    }

  /**
   * The file is recorded before reading so that later code sees it even if loading fails; the
   * stream is closed here whatever happens.
   */
  @Override
  public void loadFile(Task job, File file) throws Exception
    {
    setFile(file);
    InputStream is = null;
    try
      {
      is = new BufferedInputStream(new FileInputStream(file));
      loadStream(job, is);
      }
    finally
      {
      IoUtils.closeQuietly(is);
      }
    }

  /**
   * Scans the archive in one pass, buffering the header, index and data entries in memory and
   * extracting item entries straight to files.
   */
  @Override
  public void loadStream(Task job, InputStream is) throws Exception
    {
    super.loadStream(job, is);
    ZipInputStream zip = null;
    try
      {
      // Item entries carry this prefix; the rest of the entry name becomes the item name.
      final String itemPrefix = strings[1];
      ZipEntry entry;
      ByteArrayInputStream header = null;
      ByteArrayInputStream index = null;
      ByteArrayInputStream data = null;

      zip = new ZipInputStream(is);
      entry = zip.getNextEntry();
      while( entry != null )
        {
        if( !entry.isDirectory() )
          {
          // Directory entries and entries matching no known name or prefix are skipped.
          if( entry.getName().equals(HEADER_ENTRY) )
            header = IoUtils.bufferStream(zip, false);
          else if( entry.getName().equals(INDEX_ENTRY) )
            index = IoUtils.bufferStream(zip, false);
          else if( entry.getName().equals(DATA_ENTRY) )
            data = IoUtils.bufferStream(zip, false);
          else if( entry.getName().startsWith(itemPrefix) )
            loadItem(entry.getName().substring(itemPrefix.length()), zip);
          }
        entry = zip.getNextEntry();
        }

      // Close the archive before the extracted items are processed
      IoUtils.closeQuietly(zip);
      // Closing here frees the input before nested projects open their own files; the later close
      // in finally repeats it without harm.
      IoUtils.closeQuietly(is);

      // Load nested documents from their extracted files
      Iterator<String> it = items.keySet().iterator();
      // Nested projects are loaded from the files just extracted, before the index is read, so
      // their content is ready when the index addresses them.
      while(it.hasNext())
        {
        DocumentItem item = items.get(it.next());
        if( item instanceof Project )
          item.loadFile(null, item.getFile());
        }

      // Read purpose-specific content after items are ready
      if( header != null )
        readHeader(header);
      // The index resolves items by name, so it must be read after all item entries have been
      // extracted.
      if( index != null )
        readIndex(job, index);
      if( data != null )
        readDataEntry(data);
      }
    catch( Exception e )
      {
      // On any failure the partly loaded state is released through close and the error is passed
      // on to the caller.
      log.error( strings[0], e );
      close();
      throw e;
      }
    finally
      {
      IoUtils.closeQuietly(zip);
      IoUtils.closeQuietly(is);
      }
    }

  /**
   * Hook for subclasses to add content to the metadata info element before the common attributes
   * are set.
   */
  protected void writeHeaderExtras(Element header) { }

  protected abstract void readDocument(Document doc) throws Exception;
  protected abstract void writeDocument(Document doc) throws Exception;

  /**
   * Subclasses return a key to have the data entry encrypted; the default null leaves it plain.
   */
  protected String getKey() { return null; }

  /**
   * Only major numbers count: with this type at major 2, a file at major 2 is compatible, 3 gives
   * FUTURE_VERSION and 1 gives PAST_VERSION.
   */
  protected Compatibility checkCompatibility(VersionNumber other)
    {
    int thisMajor = getType().getSettings().getMajor();
    int otherMajor = other.getMajor();
    if( thisMajor == otherMajor )
      return Compatibility.COMPATIBLE;
    if( thisMajor < otherMajor )
      return Compatibility.FUTURE_VERSION;
    return Compatibility.PAST_VERSION;
    }

  /**
   * Reads only the header entry through random access, returning null when the root or version
   * element is missing.
   */
  private VersionNumber readHeaderVersion(File file) throws Exception
    {
    ZipFile zip = null;
    InputStream is = null;
    try
      {
      zip = new ZipFile(file);
      is = zip.getInputStream(new ZipEntry(HEADER_ENTRY));
      Document doc = XmlUtils.readDocument(is);
      Element root = doc.getRootElement();
      if( !root.getName().equals(HEADER_ROOT) )
        return null;

      Element element = root.getChild(VERSION_ELEMENT);
      if( element == null )
        return null;
      return VersionNumber.parse(element.getAttributeValue(VERSION_ATTR));
      }
    finally
      {
      if( zip != null )
        zip.close();
      IoUtils.closeQuietly(is);
      }
    }

  /**
   * Reads the optional format version, then takes dates, program version, title, description and
   * comment from the metadata block.
   */
  private void readHeader(InputStream is) throws Exception
    {
    Document doc = XmlUtils.readDocument(is);
    Element root = doc.getRootElement();
    Element element = root.getChild(VERSION_ELEMENT);
    if( element != null )
      format = VersionNumber.parse(element.getAttributeValue(VERSION_ATTR));
    DocumentInfo info = DocumentInfo.createEmpty();
    MetadataIo.readInto(info, root);
    setCreated(info.getCreated());
    setModified(info.getModified());
    setAppVersion(info.getAuthor());
    setTitle(info.getDescription((Locale) null));
    String description = info.getTitle((Locale) null);
    if( description != null )
      setDescription(description);
    // Only the first keyword is kept, as the comment.
    Collection<String> keywords = info.getKeywords();
    if( keywords != null && keywords.size() > 0 )
      {
      String comment = keywords.iterator().next();
      setComment(comment);
      }

    // Extra attributes are read in NAMESPACE; a missing UUID gives an empty string and a missing
    // revision, width or height gives 0.
    element = info.getInfo();
    if( element != null )
      {
      uuid = element.getAttributeValue(UUID_ATTR, NAMESPACE, "");
      revision = XmlUtils.getAttributeIntNs(element, REVISION_ATTR, NAMESPACE, 0);
      setWidth(XmlUtils.getAttributeIntNs(element, WIDTH_ATTR, NAMESPACE, 0));
      setHeight(XmlUtils.getAttributeIntNs(element, HEIGHT_ATTR, NAMESPACE, 0));

      Element thumbnail = element.getChild(THUMBNAIL_ELEMENT, NAMESPACE);
      if( thumbnail != null )
        {
        // A thumbnail element whose image cannot be read leaves the current thumbnail unchanged.
        BufferedImage image = XmlUtils.readImageAttribute(thumbnail);
        if( image != null )
          setThumbnail(image);
        }
      }
    }

  /**
   * Builds the header in memory because a stored entry needs its size and CRC before any data is
   * written.
   */
  private void writeHeader(ZipOutputStream zip) throws Exception
    {
    DocumentInfo info = DocumentInfo.createEmpty();
    info.setCreated(getCreated());
    info.setModified(getModified());
    info.setAuthor(getAppVersion());
    info.setDescription(getTitle(), null);
    info.setTitle(getDescription(), null);
    Element header = info.getInfo();
    // Subclass extras are added first, so the common attributes set below replace any attribute of
    // the same name.
    writeHeaderExtras(header);
    header.addNamespaceDeclaration(NAMESPACE);
    header.setAttribute(UUID_ATTR, uuid, NAMESPACE);
    header.setAttribute(REVISION_ATTR, Integer.toString(revision), NAMESPACE);
    header.setAttribute(WIDTH_ATTR, Integer.toString(width), NAMESPACE);
    header.setAttribute(HEIGHT_ATTR, Integer.toString(height), NAMESPACE);
    BufferedImage image = getThumbnail();
    if( image != null )
      {
      // An existing thumbnail element, such as one added by writeHeaderExtras, is reused instead
      // of adding a second one.
      Element thumbnail = header.getChild(THUMBNAIL_ELEMENT, NAMESPACE);
      if( thumbnail == null )
        {
        thumbnail = new Element(THUMBNAIL_ELEMENT, NAMESPACE);
        header.addContent(thumbnail);
        }
      XmlUtils.writeImageAttribute(thumbnail, image);
      }

    info.addKeyword(getComment());
    try
      {
      // The buffer holds the root marker, the version element with the current type settings, then
      // the metadata, then a closing marker.
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      XmlUtils.writeStringToStream(buffer, HEADER_ROOT);
      Element versionElement = new Element(VERSION_ELEMENT);
      versionElement.setAttribute(VERSION_ATTR, getType().getSettings().toString());
      XmlUtils.writeDocumentToStream(new Document(versionElement), buffer, true, true, null);
      MetadataIo.write(info, buffer, false, true);
      XmlUtils.writeCDataToStream(buffer, HEADER_ROOT);

      byte[] data = buffer.toByteArray();
      buffer.close();

      // ZipOutputStream requires size, compressed size and CRC on a STORED entry before
      // putNextEntry, so all three are filled from the complete buffer.
      CRC32 crc = new CRC32();
      crc.update(data);
      ZipEntry entry = new ZipEntry(HEADER_ENTRY);
      entry.setMethod(ZipEntry.STORED);
      entry.setSize(data.length);
      entry.setCompressedSize(data.length);
      entry.setCrc(crc.getValue());
      zip.putNextEntry(entry);

      InputStream dataIn = new ByteArrayInputStream(data);
      IoUtils.copy(dataIn, zip);
      }
    finally
      {
      // Runs even when writing fails so the archive is not left inside an open entry.
      zip.closeEntry();
      }
    }

  /**
   * Decrypts first when a cipher is set, then parses the XML and hands it to the subclass.
   */
  private void readDataEntry(InputStream is) throws Exception
    {
    if( cipher != null )
      is = cipher.createDecryptStream(is);
    // The parser does not validate and has external general and parameter entities turned off, so
    // entity references are not resolved from outside the stream.
    SAXBuilder builder = new SAXBuilder(false);
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    Document doc = builder.build(is);
    readDocument(doc);
    }

  /**
   * Lets the subclass fill a fresh XML document, then writes it to the data entry, through the
   * cipher when one is set.
   */
  private void writeDataEntry(ZipOutputStream zip) throws Exception
    {
    EncryptingOutputStream encryptor = null;
    OutputStream out;
    try
      {
      Document doc = new Document();
      writeDocument(doc);
      ZipEntry entry = new ZipEntry(DATA_ENTRY);
      zip.putNextEntry(entry);

      // Raw format with the indent and encoding taken from the string table, so no extra
      // whitespace is added to the output.
      XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[2]).setEncoding(strings[3]));
      if( cipher != null )
        {
        encryptor = cipher.createEncryptStream(zip);
        out = encryptor;
        outputter.output(doc, out);
        }
      else
        {
        out = zip;
        outputter.output(doc, out);
        }
      }
    finally
      {
      // Finishing the encrypting stream before closing the entry flushes its last bytes into the
      // data entry rather than after it.
      if( encryptor != null )
        encryptor.finish();
      zip.closeEntry();
      }
    }

  /**
   * Each child element of the index root names an item through an attribute; a missing name gives
   * an empty string, and elements whose item is unknown or not an XmlSerializer are skipped.
   */
  private void readIndex(Task job, InputStream is) throws Exception
    {
    Document doc = XmlUtils.readDocument(is);
    Element root = doc.getRootElement();
    List children = root.getChildren();

    // Progress counts one step per index element.
    if( job != null )
      {
      job.setIndeterminate(false);
      job.setMaximum(children.size());
      }
    Iterator it = children.iterator();
    while(it.hasNext())
      {
      Element element = (Element)it.next();
      String name = element.getAttributeValue(strings[4], "");
      DocumentItem item = getItem(name);

      if( item instanceof XmlSerializer )
        ((XmlSerializer)item).readItem(this, element);

      if( job != null )
        job.incrementProgress();
      }
    }

  /**
   * Writes the index entry with one element per pending serializable item, then one archive entry
   * per pending item holding that item's saved stream.
   */
  private void writeIndex(Task job, ZipOutputStream zip) throws Exception
    {
    boolean startstop = verbose;
    Document doc = new Document();
    Element root = new Element(INDEX_ROOT);
    doc.setRootElement(root);
    Element element;
    Iterator<String> it = pendingItems.keySet().iterator();
    DocumentItem item;
    boolean persistable = false;
    boolean stopped = false;

    while(it.hasNext())
      {
      String key = it.next();
      item = pendingItems.get(key);
      element = new Element(ITEM_ELEMENT);

      persistable = item instanceof XmlSerializer;
      if( startstop )
        {
        stopped = true;
        break;
        }
      if( persistable )
        {
        ((XmlSerializer)item).writeItem(this, element);
        root.addContent(element);
        }
      }
    boolean more = persistable;
    if( !stopped )
      {
      try
        {
        // The whole index is written before any item entry, so it comes first among the
        // item-related entries in the archive.
        zip.putNextEntry(new ZipEntry(INDEX_ENTRY));
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[2]).setEncoding(strings[3]));
        // Text is normalized, so runs of whitespace in text content are collapsed on output.
        outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
        outputter.output(doc, zip);
        }
      finally
        {
        zip.closeEntry();
        }
      if( job != null )
        {
        job.setIndeterminate(false);
        job.setMaximum(pendingItems.size());
        }
      it = pendingItems.keySet().iterator();
      more = it.hasNext();
      }
    while( more )
      {
      String key = it.next();
      item = pendingItems.get(key);

      if( job != null )
        job.incrementProgress();

      // The entry name is the item prefix followed by the item name, matching what loadStream
      // strips off.
      zip.putNextEntry(new ZipEntry(strings[1] + item.getName()));
      try
        {
        // The item writes into the shared archive stream; closeEntry in finally ends its entry
        // even if it fails.
        item.saveStream(null, zip);
        }
      finally
        {
        zip.closeEntry();
        }
      if( startstop )
        return;
      more = it.hasNext();
      }
    }

  /**
   * Null names return null instead of reaching the map.
   */
  @Override
  public DocumentItem getItem(String name)
    {
    if( name == null )
      return null;
    return items.get(name);
    }

  /**
   * Returns an existing item of the same name without reading the stream; unknown extensions and
   * names that resolve outside the directory return null and leave the entry unread.
   */
  private DocumentItem loadItem(String name, InputStream is) throws Exception
    {
    DocumentItem item = items.get(name);
    if( item != null )
      return item;
    String extension = FileUtils.getExtension(name);
    // The extension picks the document type whose handler builds the item.
    DocumentType fileType = DocumentManager.getInstance().findHandlerByName(extension);

    if( fileType == null )
      return null;
    item = fileType.createDocument();
    item.setName(name);
    item.setParent(this);
    // getDir may create the working directory here on the first item.
    File file = new File(getDir(), name);
    // Entry names that resolve outside the item directory are skipped
    if( !file.getCanonicalPath().startsWith(getDir().getCanonicalPath() + File.separator) )
      return null;
    item.setFile(file);
    OutputStream out = null;
    try
      {
      out = new BufferedOutputStream(new FileOutputStream(file));
      IoUtils.copy(is, out);
      // The item is only registered after its file is written, so a failed copy leaves no entry in
      // the map.
      items.put(name, item);
      }
    finally
      {
      IoUtils.closeQuietly(out);
      }
    return item;
    }

  /**
   * Closes every item, empties the map and forgets the directory, so the next getDir makes a new
   * one.
   */
  @Override
  public void close()
    {
    super.close();
    Iterator<String> it = items.keySet().iterator();
    while(it.hasNext())
      {
      DocumentItem node = items.get(it.next());
      node.close();
      }
    items.clear();
    dir = null;
    }

  /**
   * Saves into a temporary file first and then hands it to FileUtils with the target file before
   * deleting the temporary file.
   */
  @Override
  public void save(Task job) throws Exception
    {
    OutputStream out = null;
    try
      {
      File file = getFile();
      String base = FileUtils.removeExtension(getName());
      // File.createTempFile rejects prefixes shorter than three characters, so short or missing
      // names fall back to a fixed base from the string table.
      if( base == null || base.length() < 3 )
        base = strings[9];
      File tmp = File.createTempFile(base, null, FileUtils.getTempDirectory());
      log.debug(strings[10] + file);
      log.debug(strings[8] + tmp);
      out = new BufferedOutputStream(new FileOutputStream(tmp));
      saveStream(job, out);
      // The stream is closed before the copy so all buffered bytes are on disk; the later close in
      // finally does nothing more.
      IoUtils.closeQuietly(out);
      FileUtils.copyFile(file, tmp);
      tmp.delete();
      }
    finally
      {
      IoUtils.closeQuietly(out);
      }
    }

  /**
   * Writes header, data and index in that order; the archive is finished but the caller's stream
   * stays open, because ZipOutputStream.finish does not close it.
   */
  @Override
  public void saveStream(Task job, OutputStream os) throws Exception
    {
    ZipOutputStream zip = null;
    try
      {
      zip = new ZipOutputStream(os);
      // A document that was loaded gets a new revision number, a fresh UUID, the current time as
      // modified date and the current program title.
      if( isLoaded() )
        {
        revision++;
        resetUuid();
        modified = new Date();
        appVersion = AppConfig.getInstance().getFullTitle();
        }
      pendingItems.clear();
      writeHeader(zip);
      writeDataEntry(zip);
      writeIndex(job, zip);
      super.saveStream(job, os);
      }
    finally
      {
      if( zip != null )
        {
        zip.flush();
        // finish writes the archive's central directory; without it the output would not be a
        // readable ZIP.
        zip.finish();
        }
      }
    }

  /**
   * Drops the current directory and items before loading the new file, so nothing from the
   * previous document remains.
   */
  @Override
  public void open(File file) throws Exception
    {
    super.open(file);
    dir = null;
    close();
    loadFile(null, file);
    }

  /**
   * Returns the live map itself, so changes by the caller affect this project.
   */
  public HashMap<String, DocumentItem> getItems()
    {
    return items;
    }

  /**
   * An item owned by another parent is first added here, which may clone it or return an equal
   * existing item, and the result is recorded as pending under its name.
   */
  @Override
  public void removeItem(DocumentItem item)
    {
    if( item == null ) return;
    if( item.getParent() != this )
      item = addItem(item);
    pendingItems.put(item.getName(), item);
    }

  /**
   * Always forces the equality check, so adding an item equal to an existing one returns the
   * existing one.
   */
  @Override
  public DocumentItem addItem(DocumentItem item)
    {
    return insertItem(item, true);
    }

  /**
   * The title becomes the item name and must carry an extension, or insertItem throws.
   */
  public CachedImage addImage(BufferedImage image, String title)
    {
    CachedImage item = new CachedImage(image);
    item.setName(title);
    return (CachedImage)addItem(item);
    }

  /**
   * Names without an extension are rejected; with force set, an equal existing item is returned
   * instead of a new one.
   */
  public DocumentItem insertItem(DocumentItem item, boolean force)
    {
    if( StringUtils2.isEmpty(FileUtils.getExtension(item.getName())) )
      throw new IllegalArgumentException(strings[5]);
    if( force )
      {
      DocumentItem otherItem = findEqualItem(item);
      if( otherItem != null )
        return otherItem;
      }
    // The label is picked before cloning, so the clone's file gets a name not yet used as a key in
    // items.
    String label = uniqueName(item.getName());
    // The caller's object is never stored; the clone is reparented and opened on its own file in
    // the working directory.
    item = (DocumentItem)item.clone();
    item.setParent(this);
    try
      {
      File file = new File(getDir(), label);
      item.open(file);
      }
    catch( Exception e )
      {
      // Checked failures from opening are wrapped with a message naming the label and this
      // document.
      throw new RuntimeException( strings[7] + label + strings[6] + getName(), e );
      }
    // Stored under the clone's name after open, which may differ from the label used for the file.
    items.put(item.getName(), item);
    return item;
    }

  /**
   * Linear scan by equals in map order; the first match is returned, or null if none.
   */
  protected DocumentItem findEqualItem(DocumentItem item)
    {
    Iterator<String> it = items.keySet().iterator();
    while(it.hasNext())
      {
      DocumentItem next = items.get(it.next());
      if( next.equals(item) ) return next;
      }
    return null;
    }

  /**
   * Tries the plain name first, then adds 2, 3 and so on between base and extension until the name
   * is not a key in items.
   */
  public String uniqueName(String baseName)
    {
    String base = FileUtils.removeExtension(baseName);
    String ext = FileUtils.getExtension(baseName);
    int n = 1;
    while( true )
      {
      String name = base + (n == 1 ? "" : n + "") + "" + ext;
      if( !items.containsKey(name) )
        return name;
      n++;
      }
    }

  /**
   * Single-character inputs get one extra XOR with 0x79 before unmask; longer ones pass through
   * unchanged.
   */
  private static char[] toChars(String s)
    {
    char[] cs = s.toCharArray();
    if( cs.length == 1 )
      cs[0] ^= 0x79;
    return cs;
    }

  /**
   * XORs each character with a key chosen by its position modulo 5; index 7 uses the key of
   * position 2, which is 35, and index 5 wraps back to 6.
   */
  private static String unmask(char[] cs)
    {
    for( int i = 0; i < cs.length; i++ )
      {
      int key;
      switch( i % 5 )
        {
        case 0:
            key = 6;
            break;
        case 1:
            key = 104;
            break;
        case 2:
            key = 35;
            break;
        case 3:
            key = 80;
            break;
        default:
            key = 121;
            break;
        }
      cs[i] = (char)(cs[i] ^ key);
      }
    // The result is interned, so equal constants share one String instance.
    return new String(cs).intern();
    }
  }
