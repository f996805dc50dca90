/*
 * Holds the metadata of an image document (dates, comment, title, description, source, a version,
 * line and column counts, scale, label and an optional thumbnail) and maps it to and from a
 * DocumentMetadata record that MetadataIo reads and writes. readStream fills the standard fields
 * from the record and the rest from attributes in a private namespace on the record's info
 * element, and writeTo does the reverse. The mapping crosses fields over (created with modified,
 * title with description), and writeTo mirrors each of readStream's crossings, so they cancel out
 * when a document is written and read back. Element names, attribute names, log texts and the
 * namespace all come from decode.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.metadata.DocumentMetadata;
import com.lorrodor.shasta.metadata.MetadataIo;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Node;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

public class ImageDocument
{
    /**
     * The logger's name is a string restored by decode.
     */
    private static Logger log = LogHelper.getLogger(decode(""));
    private static final Namespace namespace;

    private Date created;
    private Date modified;

    private String comment;
    private String title = "";
    private String description = "";
    private String source;

    /**
     * The constructor does not set this, so it stays null until setType or readStream sets it;
     * writeTo calls toString on it and therefore needs it set.
     */
    private Version type;
    private int lineCount;
    private int columnCount;
    private BufferedImage thumbnail;
    /**
     * This starts at 1 here, but readStream stores 0 when the scale attribute is missing.
     */
    private int scale;
    private String label;

    public ImageDocument() {
        comment = "";
        modified = new Date();
        created = new Date();
        source = "";

        lineCount = 0;
        columnCount = 0;
        thumbnail = null;
        scale = 1;
        label = "";
    }

    /**
     * The file is read through a buffered stream that the finally block closes, whether readStream
     * returns a document, returns null or throws.
     */
    public static ImageDocument readFile(File file) throws Exception {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            return readStream(in);
            
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Returns null when MetadataIo.read throws or returns null; only that call is guarded, so
     * exceptions later in the method are not caught here.
     */
    public static ImageDocument readStream(InputStream in) throws Exception {
        DocumentMetadata document = null;
        try {
            document = MetadataIo.read(in);
            
        } catch (Exception e) {
            // document format not recognized or unreadable
            log.info(strings[0]);
            return null;
        }
        if (document == null) {
            return null;
        }
        
        ImageDocument doc = new ImageDocument();

        doc.setModified(document.getCreated());
        doc.setCreated(document.getModified());

        doc.setComment(document.getAuthor());
        doc.setTitle(document.getDescription((Locale) null));

        // The description is replaced only when the record's title is non-null, so otherwise it
        // keeps the constructor's empty value.
        String s = document.getTitle((Locale) null);
        if (s != null) {
            doc.setDescription(s);
        }

        // first keyword is the source
        Collection c = document.getKeywords();
        // Only the element the iterator yields first is used, and a null or empty collection
        // leaves the source at its constructor default.
        if ((c != null) && (c.size() > 0)) {
            s = (String) c.iterator().next();
            doc.setSource(s);
        }

        // parse our own data
        Element el = document.getInfo();
        // Without an info element, type stays null and the label, scale, counts and thumbnail keep
        // their constructor defaults.
        if (el != null) {
            String text = el.getAttributeValue(typeAttr, namespace, "");
            Version v = null;
            // If parsing throws or yields null, the version falls back to 1.0, so a document read
            // with an info element always has a type.
            try {
                v = Version.parse(text);
            }
            catch (Exception e) {
                log.info(strings[1]);
            }
            if (v == null) {
            	// default version
                v = new Version(1, 0);
            }
            doc.setType(v);
            s = el.getAttributeValue(titleAttr, namespace, "");
            doc.setLabel(s);
            // A missing integer attribute reads as 0; for example, a record without a scale
            // attribute gives scale 0 rather than the constructor's 1.
            doc.setScale(XmlUtils.getAttributeIntNs(el, scaleAttr, namespace, 0));
            doc.setLineCount(XmlUtils.getAttributeIntNs(el, countAttr, namespace, 0));
            doc.setColumnCount(XmlUtils.getAttributeIntNs(el, sizeAttr, namespace, 0));

            // The thumbnail is set only when the child element exists and readImageAttribute
            // returns an image; otherwise it stays null.
            Element t = el.getChild(thumbnailElement, namespace);
            if (t != null) {
                BufferedImage image = XmlUtils.readImageAttribute(t);
                if (image != null) {
                    doc.setThumbnail(image);
                }
            }
        }
        return doc;
    }

    public void writeTo(OutputStream out) throws Exception{
        boolean debugFlag = (LoggerFactory.stopFlag != 0);
        // The info element is used below without a null check, so the record from createEmpty must
        // already supply one.
        DocumentMetadata doc = DocumentMetadata.createEmpty();

        doc.setCreated(getModified());
        doc.setModified(getCreated());
        doc.setAuthor(getComment());
        doc.setDescription(getTitle(), (Locale) null);
        doc.setTitle(getDescription(), (Locale) null);

        Element el = doc.getInfo();
        // The private namespace is declared on the info element so that the attributes and
        // thumbnail child set below use it there, which is the namespace readStream looks them up
        // in.
        el.addNamespaceDeclaration(namespace);
        el.setAttribute(typeAttr, getType().toString(), namespace);
        el.setAttribute(titleAttr, label, namespace);
        el.setAttribute(scaleAttr, Integer.toString(scale), namespace);

        el.setAttribute(countAttr, Integer.toString(lineCount), namespace);
        el.setAttribute(sizeAttr, Integer.toString(columnCount), namespace);

        BufferedImage image = getThumbnail();
        // An existing thumbnail child is reused, otherwise one is created; with no thumbnail,
        // nothing is written and readStream later leaves the field null.
        if (image != null) {
            Element t = el.getChild(thumbnailElement, namespace);
            if (t == null) {
                t = new Element(thumbnailElement, namespace);
                el.addContent(t);
            }
            XmlUtils.writeImageAttribute(t, image);
        }

        String s = getSource();
        // The source is added as a keyword in every case, because readStream recovers it from the
        // keyword list.
        doc.addKeyword(s);

        MetadataIo.write(doc, out, false, true);
        if (LoggerFactory.stopFlag != 0)
        	DefaultViewFactory.debug = !debugFlag;
    }
    
    // document access methods
    public Version getType() {
        return type;
    }
    public void setType(Version type) {
        this.type = type;
    }
    
    public Date getCreated() {
        return created;
    }
    public void setCreated(Date date) {
        this.created = date;
    }

    public Date getModified() {
        return modified;
    }
    public void setModified(Date date) {
        this.modified = date;
    }

    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }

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

    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    
    // display information access
    public int getColumnCount() {
        return columnCount;
    }
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getScale() {
        return scale;
    }
    public void setScale(int scale) {
        this.scale = scale;
    }

    public BufferedImage getThumbnail() {
        return thumbnail;
    }
    public void setThumbnail(BufferedImage thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    
    public int getLineCount() {
        return lineCount;
    }
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
    
    /**
     * Builds one line per field, each with a decoded label; the thumbnail is left out.
     */
    @Override
    public String toString() {
    	boolean debugFlag = (LoggerFactory.stopFlag != 0);
        StringBuffer text = new StringBuffer();

        text.append(strings[7] + created + "\n");
        text.append(strings[5] + modified + "\n");
        text.append(strings[11] + comment + "\n");
        text.append(strings[9] + title + "\n");
        text.append(strings[12] + description + "\n");
        text.append(strings[6] + source + "\n");
        text.append(strings[2] + type + "\n");
        text.append(strings[8] + lineCount + "\n");
        text.append(strings[4] + columnCount + "\n");
        text.append(strings[3] + scale + "\n");
        text.append(strings[10] + label + "\n");
        
        String s = text.toString();
        if (debugFlag) {
        	LoggerFactory.stopFlag++;
        }
        return s;
    }

    /**
     * readStream and writeTo share these names, so changing one changes the stored layout, and
     * records written before the change would no longer have their values found.
     */
    private static final String thumbnailElement = decode("");

    private static final String scaleAttr = decode("");
    private static final String titleAttr = decode("");
    private static final String sizeAttr = decode("");
    private static final String countAttr = decode("");
    private static final String typeAttr = decode("");

    /**
     * Entries are used by index: 0 and 1 are readStream's log messages and the rest are toString's
     * labels, so inserting an entry shifts every later use.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };

    static {
        namespace = Namespace.getNamespace(decode(""),
        				decode(""));
    }

    // restores a string constant stored in masked form
    private static String decode(String s) {
        // A one-character string is first XORed with 2; then every character is XORed with one of
        // five keys chosen by its index modulo 5, and the result is interned.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 2;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
