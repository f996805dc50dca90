package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.metadata.ItemMetadata;
import com.lorrodor.shasta.metadata.MetadataFiles;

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

/**
 * Container object for encapsulating metadata about a document. Can generate or parse a set
 * of metadata from/to an XML stream/file.
 */
public final class DocumentInfo {
    
    private static final String[] strings = decode(new String[] {
   		"",
   		"",
   		"",
   		"",
   		"",
   		"",
   		"",
   		"",
   		"",
   		"",
   		"",
   		"",
   		"",
   	});
    
	private static final String versionAttr = decode(decodeChars(""));
	private static final String widthAttr = decode(decodeChars(""));
	private static final String dpiAttr = decode(decodeChars(""));
	private static final String thumbnailElement = decode(decodeChars(""));
	private static final String scaleAttr = decode(decodeChars(""));
	private static final String formatAttr = decode(decodeChars(""));
    
    /**
     * Compose an info from the archive-level metadata stored in the specified
     * file.
     * 
     * @param file the archive document file.
     * @return a new composed document info
     * @throws Exception 
     */
    public static DocumentInfo load(File file) throws Exception {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            return load(in);
        } finally {
            if (in != null)
                in.close();
        }
    }
    
    /**
     * Compose an info from the archive-level metadata stored in the specified
     * stream.
     * 
     * @param in the archive document input stream.
     * @return a new composed document info
     * @throws Exception 
     */
    public static DocumentInfo load(InputStream in) throws Exception {
        ItemMetadata guard = null;
        try {
            guard = MetadataFiles.readMetadata(in);
        }
        catch (Exception e) {
            log.info(strings[12]);
            return null;
        }
        if (guard == null)
            return null;
        
        DocumentInfo docInfo = new DocumentInfo();
        docInfo.setModified(guard.getModified());
        docInfo.setCreated(guard.getCreated());
        docInfo.setName(guard.getTitle((Locale) null));
        docInfo.setAuthor(guard.getCreator());
        String s = guard.getDescription((Locale)null);
        if (s != null)
            docInfo.setDescription(s);
        Collection c = guard.getKeywords();
        if (c != null && c.size() > 0)
            docInfo.setPath((String)c.iterator().next());
        
        Element el = guard.getDataElement();
        if (el != null) {
            String v = el.getAttributeValue(versionAttr, namespace, "");
            Version version = null;
            try {
                version = Version.parse(v);
            }
            catch (Exception e) {
                log.info(strings[11]);
            }
            if (version == null)
                version = new Version(1, 0);
            docInfo.setVersion(version);
            docInfo.setFormat(el.getAttributeValue(formatAttr, namespace, ""));
            docInfo.setScale(XmlUtils.getAttributeIntNs(el, scaleAttr, namespace, 0));
            docInfo.setDpi(XmlUtils.getAttributeIntNs(el, dpiAttr, namespace, 0));
            docInfo.setWidth(XmlUtils.getAttributeIntNs(el, widthAttr, namespace, 0));
            Element th = el.getChild(thumbnailElement, namespace);
            if (th != null) {
                BufferedImage img = XmlUtils.readImageAttribute(th);
                if (img != null)
                    docInfo.setThumbnail(img);
            }
        }
        
        return docInfo;
    }
    
    /**
     * Store the document information into the supplied stream.
     * 
     * @param out the stream to save the data into
     */
    public void save(OutputStream out) throws Exception {
        boolean helper_strictMode = AbstractDocument2.strictMode;
        ItemMetadata guard = ItemMetadata.create();
        guard.setModified(getModified());
        guard.setCreated(getCreated());
        guard.setTitle(getName(), null);
        guard.setCreator(getAuthor());
        guard.setDescription(getDescription(), null);
        
        Element el = guard.getDataElement();
        el.addNamespaceDeclaration(namespace);
        el.setAttribute(versionAttr, getVersion().toString(), namespace);
        el.setAttribute(formatAttr, format, namespace);
        el.setAttribute(scaleAttr, Integer.toString(scale), namespace);
        el.setAttribute(dpiAttr, Integer.toString(dpi), namespace);
        el.setAttribute(widthAttr, Integer.toString(width), namespace);
        
        BufferedImage img = getThumbnail();
        if (img != null) {
            Element th = el.getChild(thumbnailElement, namespace);
            if (th == null) {
                th = new Element(thumbnailElement, namespace);
                el.addContent(th);
            }
            XmlUtils.writeImageAttribute(th, img);
        }
        
        guard.addKeyword(getPath());
        
        MetadataFiles.writeMetadata(guard, out, false, true);
        if (BaseAction.invocationCount != 0)
            AbstractDocument2.strictMode = !helper_strictMode;
    }
    
    /** The format version */
    private Version version;
    /** The creation time */
    private Date created;
    /** The last modified time */
    private Date modified;
    /** The name of the document */
    private String name;
    /** The author of the document */
    private String author;
    /** Description of the document */
    private String description;
    /** Path to original document */
    private String path;
    /** The width */
    private int width;
    /** The scale value */
    private int scale;
    /** The thumbnail image */
    private BufferedImage thumbnail;
    /** The format of the document */
    private String format;
    /** The document's dpi */
    private int dpi;
    private static Logger log = LoggerFactory.getLogger(
    		decode(decodeChars("")));
    private static final Namespace namespace = Namespace.getNamespace(
    		decode(decodeChars("")),
    		decode(decodeChars("")));

    /**
     * Creates a new info object with default values.
     */
    public DocumentInfo() {
        this.author = "";
        this.description = "";
        this.name = "";
        this.modified = new Date();
        this.created = new Date();
        this.path = "";
        this.dpi = 0;
        this.width = 0;
        this.thumbnail = null;
        this.scale = 1; //1:1
        this.format = "";
    }

    /**
     * Gets the version.
     *
     * @return the version
     */
    public Version getVersion() {
        return version;
    }

    /**
     * Sets the version.
     *
     * @param version the version
     */
    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * Gets the creation date of the document.
     *
     * @return the created
     */
    public Date getCreated() {
        return created;
    }

    /**
     * Sets the creation date of the document.
     *
     * @param created the created to set
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Gets the date of the last modification to the document's data.
     *
     * @return the modified
     */
    public Date getModified() {
        return modified;
    }

    /**
     * Sets the date of the last modification to the document's data.
     *
     * @param modified the modified to set
     */
    public void setModified(Date modified) {
        this.modified = modified;
    }

    /**
     * Gets the name property.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name property.
     *
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the author of the document.
     *
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Sets the author of the document.
     *
     * @param author the author to set
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Gets the description property.
     *
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description property.
     *
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
     * @return the scale
     */
	public int getScale() {
		return scale;
	}
	
	/**
     * @param scale the scale to set
     */
	public void setScale(int scale) {
		this.scale = scale;
	}
	
	/**
	 * @return the thumb
	 */
	public BufferedImage getThumbnail() {
		return thumbnail;
	}

	/**
	 * @param thumb the thumb to set
	 */
	public void setThumbnail(BufferedImage thumb) {
		this.thumbnail = thumb;
	}

	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * @return the dpi
	 */
	public int getDpi() {
		return dpi;
	}

	/**
	 * @param dpi the dpi to set
	 */
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		boolean helper_strictMode = AbstractDocument2.strictMode;
		StringBuffer sb = new StringBuffer();
		sb.append(strings[10] + created + "\n");
		sb.append(strings[1] + modified + "\n");
		sb.append(strings[4] + name + "\n");
		sb.append(strings[5] + author + "\n");
		sb.append(strings[2] + description + "\n");
		sb.append(strings[8] + path + "\n");
		sb.append(strings[3] + version + "\n");
		sb.append(strings[9] + dpi + "\n");
		sb.append(strings[0] + width + "\n");
		sb.append(strings[7] + scale + "\n");
		sb.append(strings[6] + format + "\n");
		String result = sb.toString();
		if(helper_strictMode)
			BaseAction.invocationCount++;
		return result;
	}
	
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length == 1){
            chars[0] ^= 0x59;
        }
        return chars;
    }
    
    private static String decode(char[] chars) {
    	for(int i = 0; i < chars.length; i++) {
        switch(i % 5) {
            case 0x00: chars[i] ^= 0x27; break;
            case 0x01: chars[i] ^= 0x1b; break;
            case 0x02: chars[i] ^= 0x34; break;
            case 0x03: chars[i] ^= 0x58; break;
            case 0x04: chars[i] ^= 0x59; break;
        }
    	}
        return new String(chars).intern();
    }

    /** Decodes each entry of the string table in place. */
    private static String[] decode(String[] strings) {
        for(int j=0,len=strings.length;j<len;j++){
            strings[j] = decode(decodeChars(strings[j]));
        }
        return strings;
    }
}
