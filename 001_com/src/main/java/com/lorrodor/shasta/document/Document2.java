package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.XmlAttributes;
import com.lorrodor.shasta.xmlio.ExecFlags;
import com.lorrodor.shasta.xmlio.MetadataReader;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 *  Dataobject which holds all the metadata about a document.
 */
public final class Document2 {

  static private Logger log = LogFactory.getLogger(
          unscramble(toScrambledChars("")));

  private static final String VERSION_ATTR = unscramble(toScrambledChars(
          ""));

  private static final String PATH_ATTR = unscramble(toScrambledChars(
          ""));

  private static final String ZOOM_ATTR = unscramble(toScrambledChars(
          ""));

  private static final String PAGE_COUNT_ATTR = unscramble(toScrambledChars(
          ""));

  private static final String PAGE_INDEX_ATTR = unscramble(toScrambledChars(
          ""));

  private static final String THUMBNAIL_ELEMENT = unscramble(toScrambledChars(
          ""));

  private static final Namespace NAMESPACE =
          Namespace.getNamespace(unscramble(toScrambledChars(
                  "")),
                  unscramble(toScrambledChars(
                          "")));


  // header data
  private Date created;
  private Date modified;
  private String title;
  private String author = "";
  private String description = "";
  private String keywords;

  // application extensions
  private FormatOptions version;
  private int pageCount;
  private int pageIndex;
  private BufferedImage thumbnail;
  private int zoom;
  private String path;

  public Document2() {
    title = "";
    modified = new Date();
    created = new Date();
    keywords = "";
    pageCount = 0;
    pageIndex = 0;
    thumbnail = null;
    zoom = 1;
    path = "";
  }

  /**
   * Loads a document from the specified file.
   */
  public static Document2 load(
          final File file) throws Exception {
    InputStream fis = null;

    try {
      fis = new BufferedInputStream(new FileInputStream(file));
      return load(fis);
    } finally {
      if (fis != null) {
        fis.close();
      }
    }
  }

  /**
   * Loads a document from the specified stream.  Returns null if the
   * metadata can not be read.
   */
  public static Document2 load(
          final InputStream dataIn) throws Exception {
    ExecFlags edf = null;

    // read metadata
    try {
      edf = MetadataReader.read(dataIn);

    } catch (Exception e) {
      // no metadata
      log.info(unscramble(toScrambledChars(
              "")));
      return null;
    }

    // handle no metadata
    if (edf == null) {
      return null;
    }

    // create document
    Document2 doc = new Document2();

    // read standard metadata
    doc.setAuthor(edf.getAuthor());
    doc.setTitle(edf.getTitle());
    doc.setCreated(edf.getCreated());
    doc.setModified(edf.getModified((Locale) null));

    String desc = edf.getDescription((Locale) null);
    if (desc != null) {
      doc.setDescription(desc);
    }

    Collection keywords = edf.getKeywords();
    if (keywords != null && keywords.size() > 0) {
      Iterator kwi = keywords.iterator();
      doc.setKeywords((String) kwi.next());
    }

    // read custom metadata
    Element root = edf.getRootElement();
    if (root != null) {
      // read version
      String versionstr = root.getAttributeValue(
              VERSION_ATTR, NAMESPACE, "");
      FormatOptions fv = null;
      try {
        fv = FormatOptions.parse(versionstr);
      } catch (Exception e) {
        log.info(unscramble(toScrambledChars(
                "")));
      }

      // fall back to a default version
      if (fv == null) {
        fv = new FormatOptions(1, 0);
      }
      doc.setVersion(fv);

      // read path
      doc.setPath(root.getAttributeValue(PATH_ATTR, NAMESPACE, ""));

      // read zoom
      doc.setZoom(XmlAttributes.getInt(root, ZOOM_ATTR, NAMESPACE, 0));

      // read page count
      doc.setPageCount(XmlAttributes.getInt(root, PAGE_COUNT_ATTR, NAMESPACE, 0));

      // read page index
      doc.setPageIndex(XmlAttributes.getInt(root, PAGE_INDEX_ATTR, NAMESPACE, 0));

      // read thumbnail
      Element thumbelm = root.getChild(THUMBNAIL_ELEMENT, NAMESPACE);
      if (thumbelm != null) {
        BufferedImage image = XmlAttributes.readImage(thumbelm);
        if (image != null) {
          doc.setThumbnail(image);
        }
      }
    }

    return doc;
  }

  /**
   * Saves the document to a stream.
   */
  public void save(final OutputStream out) throws Exception {
    // create execdf from document
    ExecFlags edf = ExecFlags.create();
    edf.setModified(getModified());
    edf.setCreated(getCreated());
    edf.setTitle(getTitle());
    edf.setAuthor(getAuthor(), null);
    edf.setDescription(getDescription(), null);

    Element root = edf.getRootElement();
    root.addNamespaceDeclaration(NAMESPACE);
    root.setAttribute(VERSION_ATTR, getVersion().toString(), NAMESPACE);
    root.setAttribute(PATH_ATTR, this.path,
            NAMESPACE);
    root.setAttribute(ZOOM_ATTR, Integer.toString(zoom),
            NAMESPACE);
    root.setAttribute(PAGE_COUNT_ATTR, Integer.toString(pageCount),
            NAMESPACE);
    root.setAttribute(PAGE_INDEX_ATTR, Integer.toString(pageIndex),
            NAMESPACE);

    // write thumbnail
    BufferedImage thumbnail = getThumbnail();
    if (thumbnail != null) {
      // get existing thumb element
      Element thumbelm = root.getChild(THUMBNAIL_ELEMENT, NAMESPACE);

      // create a new element if none was found
      if (thumbelm == null) {
        thumbelm = new Element(THUMBNAIL_ELEMENT, NAMESPACE);
        root.addContent(thumbelm);
      }

      // write image data into the thumbnail element
      XmlAttributes.writeImage(thumbelm, thumbnail);
    }

    edf.setKeywords(getKeywords());

    // write to stream
    MetadataReader.write(edf, out, false, true);
  }

  /**
   * Returns the version.
   *
   * @return the version
   */
  public FormatOptions getVersion() {
    return version;
  }

  /**
   * Sets the version.
   *
   * @param version the version to set
   */
  public void setVersion(final FormatOptions version) {
    this.version = version;
  }


  /**
   * @return Returns the created.
   */
  public Date getCreated() {
    return created;
  }

  /**
   * @param created The created to set.
   */
  public void setCreated(final Date created) {
    this.created = created;
  }

  /**
   * @return Returns the modified.
   */
  public Date getModified() {
    return modified;
  }

  /**
   * @param modified The modified to set.
   */
  public void setModified(final Date modified) {
    this.modified = modified;
  }

  /**
   * @return Returns the title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @param title The title to set.
   */
  public void setTitle(final String title) {
    this.title = title;
  }

  /**
   * @return Returns the author.
   */
  public String getAuthor() {
    return author;
  }

  /**
   * @param author The author to set.
   */
  public void setAuthor(final String author) {
    this.author = author;
  }

  /**
   * @return Returns the description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * @param description The description to set.
   */
  public void setDescription(final String description) {
    this.description = description;
  }

  /**
   * @return Returns the keywords.
   */
  public String getKeywords() {
    return keywords;
  }

  /**
   * @param keywords The keywords to set.
   */
  public void setKeywords(final String keywords) {
    this.keywords = keywords;
  }

  /**
   * @return Returns the index.
   */
  public int getPageIndex() {
    return pageIndex;
  }

  /**
   * @param index The index to set.
   */
  public void setPageIndex(final int index) {
    this.pageIndex = index;
  }

  /**
   * @return Returns the zoom.
   */
  public int getZoom() {
    return zoom;
  }

  /**
   * @param zoom The zoom to set.
   */
  public void setZoom(final int zoom) {
    this.zoom = zoom;
  }

  /**
   * @return Returns the thumbnail.
   */
  public BufferedImage getThumbnail() {
    return thumbnail;
  }

  /**
   * @param thumbnail The thumbnail to set.
   */
  public void setThumbnail(final BufferedImage thumbnail) {
    this.thumbnail = thumbnail;
  }

  /**
   * @return Returns the path.
   */
  public String getPath() {
    return path;
  }

  /**
   * @param path The path to set.
   */
  public void setPath(final String path) {
    this.path = path;
  }

  /**
   * @return Returns the pageCount.
   */
  public int getPageCount() {
    return pageCount;
  }

  /**
   * @param pageCount The pageCount to set.
   */
  public void setPageCount(final int pageCount) {
    this.pageCount = pageCount;
  }

  /**
   * Creates a string version of the document.  This method contains no
   * locale specific code.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(unscramble(toScrambledChars("")) + created +
            "\n");
    sb.append(unscramble(toScrambledChars("")) + modified +
            "\n");
    sb.append(unscramble(toScrambledChars("")) + title +
            "\n");
    sb.append(
            unscramble(toScrambledChars("")) + author + "\n");
    sb.append(unscramble(toScrambledChars("")) + description +
            "\n");
    sb.append(unscramble(toScrambledChars("")) + keywords +
            "\n");
    sb.append(unscramble(toScrambledChars("")) + version +
            "\n");
    sb.append(unscramble(toScrambledChars("")) + pageCount +
            "\n");
    sb.append(
            unscramble(toScrambledChars("")) + pageIndex + "\n");
    sb.append(unscramble(toScrambledChars("")) + zoom +
            "\n");
    sb.append(
            unscramble(toScrambledChars("")) + path + "\n");
    return sb.toString();
  }

  private static char[] toScrambledChars(String p_string) {
    char[] scrambled = p_string.toCharArray();
    if (scrambled.length == 1) {
      scrambled[0] = (char) (((int) (scrambled[0])) ^ 33);
    }
    return scrambled;
  }

  private static String unscramble(char[] p_xored) {
    for (int i = 0, n = p_xored.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 29);
          break;
        case 1:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 73);
          break;
        case 2:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 72);
          break;
        case 3:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 52);
          break;
        default:
          p_xored[i] = (char) (((int) p_xored[i]) ^ 33);
          break;
      }
    }

    return new String(p_xored).intern();
  }
}
