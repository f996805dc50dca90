/*
 * Holds a document's descriptive metadata and maps it to and from an XMP packet. read parses a
 * stream with XmpIO, copies the standard XMP properties, and then takes custom attributes and a
 * thumbnail child from the description element in NAMESPACE. write builds a fresh packet using the
 * same mapping in reverse. Attribute names, labels, the logger name and the namespace are built
 * once in the static block through unmask and then decode, so they are ready before any read or
 * write runs.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.metadata.XmpIO;
import com.lorrodor.shasta.metadata.XmpMetadata;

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

public class DocumentInfo {
  private static Logger logger;

  private static final String ATTR_VERSION;
  private static final String ATTR_AUTHOR;
  private static final String ATTR_SCALE;
  private static final String ATTR_PAGE_COUNT;
  private static final String ATTR_ROTATION;
  private static final String THUMBNAIL_ELEMENT;
  private static final Namespace NAMESPACE;

  // Labels used by toString and log messages.
  private static final String[] TEXT;

  static {
    // unmask runs first on every literal and decode runs second; both steps work in place on the
    // same char array.
    ATTR_SCALE = decode(unmask(""));
    ATTR_ROTATION = decode(unmask(""));
    ATTR_AUTHOR = decode(unmask(""));
    ATTR_PAGE_COUNT = decode(unmask(""));
    ATTR_VERSION = decode(unmask(""));
    THUMBNAIL_ELEMENT = decode(unmask(""));
    TEXT = new String[] {
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
    };
    logger = LoggerFactory.getLogger(decode(unmask("")));
    NAMESPACE = Namespace.getNamespace(decode(unmask("")), decode(unmask("")));
  }

  /**
   * company has no initializer here; the constructor sets it to empty, as it also does for title
   * and author.
   */
  private String author = "", title = "", subject = "", keywords = "",
      company;
  /**
   * scale starts at 1 in the constructor, but read falls back to 0 when the attribute is absent.
   */
  private int pageCount, rotation, scale;
  private Date created, modified;
  private BufferedImage thumbnail;

  /**
   * The constructor leaves this null, and write calls toString on it, so setVersion must run
   * before write.
   */
  private ActivationRecord version;

  public DocumentInfo() {
    title = "";
    modified = new Date();
    created = new Date();
    company = "";
    pageCount = 0;
    rotation = 0;
    thumbnail = null;
    scale = 1;
    author = "";
  }

  /**
   * The finally block closes the stream whether read returns a value, returns null or throws; the
   * result is null when no XMP metadata could be read.
   */
  public static DocumentInfo loadFile(File file) throws Exception {
    BufferedInputStream stream = null;
    try {
      stream = new BufferedInputStream(new FileInputStream(file));
      return DocumentInfo.read(stream);
    }
    finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  public static DocumentInfo read(InputStream stream) throws Exception {
    XmpMetadata xmp = null;
    try {
      xmp = XmpIO.readMetadata(stream);
    }
    catch (Exception ex) {
      logger.info(TEXT[11]);
      return null;
    }

    if (xmp == null) {
      return null;
    }

    DocumentInfo info = new DocumentInfo();

    // write stores these two dates in the opposite XMP slots, so a packet written by write reads
    // back with each date in its own field; changing one side alone would swap them.
    info.setModified(xmp.getCreatedDate());
    info.setCreated(xmp.getModifiedDate());
    info.setTitle(xmp.getIdentifier());

    info.setSubject(xmp.getAlternateValue((Locale) null));
    // Keywords keep their empty default when the packet has no localized value, whereas subject
    // takes whatever the call returns, null included.
    String keywords = xmp.getLocalizedValue((Locale) null);
    if (keywords != null) {
      info.setKeywords(keywords);
    }
    // Only the first entry of the string list becomes the company; any further entries are
    // ignored.
    Collection values = xmp.getStringList();
    if (values != null && values.size() > 0) {
      Iterator iterator = values.iterator();
      String str = (String) iterator.next();
      info.setCompany(str);
    }
    // Without a description element the custom fields keep their constructor defaults, so version
    // stays null and scale stays 1.
    Element ssElement = xmp.getDescriptionElement();
    if (ssElement != null) {
      String str = ssElement.getAttributeValue(ATTR_VERSION, NAMESPACE, "");
      ActivationRecord version = null;
      // A missing attribute yields an empty string here; if parsing throws or returns null, the
      // version falls back to ActivationRecord(1, 0).
      try {
        version = ActivationRecord.parse(str);
      }
      catch (Exception ex) {
        logger.info(TEXT[12]);
      }
      if (version == null) {
        version = new ActivationRecord(1, 0);
      }
      info.setVersion(version);
      info.setAuthor(ssElement.getAttributeValue(ATTR_AUTHOR, NAMESPACE, ""));
      // Missing integer attributes default to 0; for example, a packet with no scale attribute
      // gives scale 0, not the constructor's 1.
      info.setScale(XmlValueConverter.getAttributeInt(ssElement, ATTR_SCALE, NAMESPACE, 0));
      info.setPageCount(XmlValueConverter.
                        getAttributeInt(ssElement, ATTR_PAGE_COUNT, NAMESPACE, 0));
      info.setRotation(XmlValueConverter.
                       getAttributeInt(ssElement, ATTR_ROTATION, NAMESPACE, 0));
      Element data = ssElement.getChild(THUMBNAIL_ELEMENT, NAMESPACE);
      if (data != null) {
        // The thumbnail is set only when the child element decodes to an image; otherwise the
        // field stays null.
        BufferedImage image = XmlValueConverter.getImageData(data);
        if (image != null) {
          info.setThumbnail(image);
        }
      }
    }

    return info;
  }

  public void write(OutputStream stream) throws Exception {
    int counter = AbstractResource.counter;

    XmpMetadata xmp = XmpMetadata.create();

    xmp.setCreatedDate(getModified());
    xmp.setModifiedDate(getCreated());
    xmp.setIdentifier(getTitle());

    xmp.setAlternateValue(getSubject(), null);
    xmp.setLocalizedValue(getKeywords(), null);

    Element ssElement = xmp.getDescriptionElement();
    // The namespace is declared on the description element so that the prefixed custom attributes
    // are written under it.
    ssElement.addNamespaceDeclaration(NAMESPACE);
    ssElement.setAttribute(ATTR_VERSION, getVersion().toString(), NAMESPACE);
    ssElement.setAttribute(ATTR_AUTHOR, author, NAMESPACE);
    ssElement.setAttribute(ATTR_SCALE, Integer.toString(scale), NAMESPACE);
    ssElement.setAttribute(ATTR_PAGE_COUNT, Integer.toString(pageCount),
                           NAMESPACE);
    ssElement.setAttribute(ATTR_ROTATION, Integer.toString(rotation), NAMESPACE);
    BufferedImage image = getThumbnail();
    // An existing thumbnail child is reused, or a new one is added if there is none; with no
    // thumbnail, no child element is written.
    if (image != null) {
      Element data = ssElement.getChild(THUMBNAIL_ELEMENT, NAMESPACE);
      if (data == null) {
        data = new Element(THUMBNAIL_ELEMENT, NAMESPACE);
        ssElement.addContent(data);
      }
      XmlValueConverter.setImageData(data, image);
    }

    // The company is added as a string-list value, which read takes back as the first entry of
    // that list.
    xmp.addStringValue(this.getCompany());

    XmpIO.writeMetadata(xmp, stream, false, true);
    if (ComponentNode.globalCounter!=0) {
      counter++  ;
      AbstractResource.counter = counter ;
    }
  }

  public ActivationRecord getVersion() {
    return version;
  }

  public void setVersion(ActivationRecord version) {
    this.version = version;
  }

  public Date getCreated() {
    return created;
  }

  public void setCreated(Date created) {
    this.created = created;
  }

  public Date getModified() {
    return modified;
  }

  public void setModified(Date modified) {
    this.modified = modified;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String value) {
    subject = value;
  }

  public String getKeywords() {
    return keywords;
  }

  public void setKeywords(String value) {
    keywords = value;
  }

  public String getCompany() {
    return company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public int getRotation() {
    return rotation;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public int getScale() {
    return scale;
  }

  public void setScale(int Scale) {
    this.scale = Scale;
  }

  public BufferedImage getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(BufferedImage thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public int getPageCount() {
    return pageCount;
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  /**
   * Builds one line per field, each line prefixed by a TEXT label and ending in a newline.
   */
  public String toString() {
    int counter = AbstractResource.counter;
    StringBuffer buffer = new StringBuffer();
    buffer.append(TEXT[3] + created + "\n");
    buffer.append(TEXT[9] + modified + "\n");
    buffer.append(TEXT[6] + title + "\n");
    buffer.append(TEXT[7] + subject + "\n");
    buffer.append(TEXT[10] + keywords + "\n");
    buffer.append(TEXT[4] + company + "\n");
    buffer.append(TEXT[0] + version + "\n");
    buffer.append(TEXT[1] + pageCount + "\n");
    buffer.append(TEXT[8] + rotation + "\n");
    buffer.append(TEXT[5] + scale + "\n");
    buffer.append(TEXT[2] + author + "\n");
    String out = buffer.toString();
    if (counter != 0) {
      ComponentNode.globalCounter++;
    }
    return out;
  }

  // First step of decoding an obfuscated string constant.
  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    // Only a one-character input gets this extra XOR; longer arrays pass through unchanged.
    // Because toCharArray returns a fresh copy, the literal itself is never altered.
    if (chars.length == 1) {
      chars[0] ^= 0x5e;
    }
    return chars;
  }

  // Second step of decoding an obfuscated string constant.
  private static String decode(char[] chars) {
    // XORs each character in place with a key chosen by its index modulo 5, then interns the
    // result so that repeated constants share one instance.
    for (int i = 0; i < chars.length; i++) {
      int k;
      switch (i % 5) {
        case 0: k = 2; break;
        case 1: k = 97; break;
        case 2: k = 54; break;
        case 3: k = 71; break;
        default: k = 94; break;
      }
      chars[i] = (char) (chars[i] ^ k);
    }
    return new String(chars).intern();
  }
}
