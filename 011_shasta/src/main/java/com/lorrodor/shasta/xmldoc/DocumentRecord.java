/*
 * Wraps a root > meta > info element tree and exposes its fields. Scalar fields are attributes on
 * info in dataNamespace, while lists and localized texts are info children handed to XmlValues.
 * wrap clones a given root and looks up its meta and info children. create builds a fresh tree
 * stamped with the current time and, when an Application instance exists, its full id. Getters
 * pass create=false to getOrCreateChild, so reading never adds elements; setters pass true.
 */
package com.lorrodor.shasta.xmldoc;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.util.StringUtils;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

public class DocumentRecord implements com.lorrodor.shasta.metadata.XmlConstants {
    public static final Namespace rootNamespace =
            Namespace.getNamespace("", decodeChars(toXorChars("")));
    public static final Namespace dataNamespace =
            Namespace.getNamespace(decodeChars(toXorChars("")),
            decodeChars(toXorChars("")));

    // Shared counter read by the XML helpers; a non-zero value cuts their loops short
    public static int sequence = 0;
    /**
     * Indexes as used below: 0 title, 1 info element and description child, 2 values, 3 kind, 4
     * name, 5 created, 6 modified, 7 root, 8 meta.
     */
    private static String[] names = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
        };

    protected Element meta;
    protected Element info;
    protected Element root;

    public static DocumentRecord create() {
        return wrap(null);
    }

    /**
     * The creation date and name are filled in only for a null argument, so wrapping an existing
     * tree leaves its attributes as they were.
     */
    public static DocumentRecord wrap(Element wrapped) {
        DocumentRecord info = new DocumentRecord();
        info.init(wrapped);
        if (wrapped == null) {
            info.setCreated(new Date());
            if (Application.getInstance() != null) {
                info.setName(Application.getInstance().getFullId());
            }
        }
        return info;
    }

    private DocumentRecord() {
    }

    /**
     * The element is cloned, so edits through this record never reach the caller's tree. The clone
     * must contain meta with an info child in XmlValues.namespace. Without meta this line-pair
     * throws NullPointerException, and without info every accessor does.
     */
    public void init(Element wrapped) {
        if (wrapped != null) {
            root = (Element) wrapped.clone();
            meta = root.getChild(names[8], XmlValues.namespace);
            info = meta.getChild(names[1], XmlValues.namespace);
        } else {
            root = new Element(names[7], rootNamespace);
            meta = new Element(names[8], XmlValues.namespace);
            root.addContent(meta);
            info = new Element(names[1], XmlValues.namespace);
            meta.addContent(info);
        }
    }

    public Element getRoot() {
        return root;
    }

    public Element getInfo() {
        return info;
    }

    /**
     * When the child is absent, it is created and appended only if create is true; otherwise null
     * is returned. The XmlValues readers turn that null into an empty list, an empty map or a null
     * text.
     */
    protected Element getOrCreateChild(String name, boolean create) {
        Element result = info.getChild(name, dataNamespace);
        if (result == null && create) {
            result = new Element(name, dataNamespace);
            info.addContent(result);
        }
        return result;
    }

    /**
     * Values sit below the names[2] child, where XmlValues looks for its own list container.
     */
    public Collection getValues() {
        return XmlValues.readTexts(getOrCreateChild(names[2], false));
    }

    public void setValues(Collection values) {
        XmlValues.writeTexts(getOrCreateChild(names[2], true), values);
    }

    /**
     * The current time is passed as the fallback value for a missing attribute.
     */
    public Date getCreated() {
        return GeometryAttributes.getDateAttribute(info, names[5], dataNamespace, new Date());
    }

    public String getName() {
        return info.getAttributeValue(names[4], dataNamespace);
    }

    public Map getDescriptions() {
        return XmlValues.readLocalized(getOrCreateChild(names[1], false));
    }

    public void setDescription(String description, Locale locale) {
        XmlValues.setLocalizedText(getOrCreateChild(names[1], true), locale, description);
    }

    /**
     * Titles and descriptions use the same localized layout under different children, names[0] and
     * names[1], keyed by locale.
     */
    public String getTitle(Locale locale) {
        return XmlValues.getLocalizedText(getOrCreateChild(names[0], false), locale);
    }

    public String getDescription(Locale locale) {
        return XmlValues.getLocalizedText(getOrCreateChild(names[1], false), locale);
    }

    public void setTitle(String title, Locale locale) {
        XmlValues.setLocalizedText(getOrCreateChild(names[0], true), locale, title);
    }

    public Date getModified() {
        return GeometryAttributes.getDateAttribute(info, names[6], dataNamespace, new Date());
    }

    public String getKind() {
        return info.getAttributeValue(names[3], dataNamespace);
    }

    /**
     * Blank values are dropped here, and addText skips a value already present, so this path adds
     * no duplicates; setValues can still write any list.
     */
    public void addValue(String value) {
        if (!StringUtils.isBlank(value)) {
            XmlValues.addText(getOrCreateChild(names[2], true), value);
        }
    }

    /**
     * Dates are stored as text from GeometryAttributes.formatDate and read back through
     * getDateAttribute.
     */
    public void setCreated(Date created) {
        String str = GeometryAttributes.formatDate(created);
        info.setAttribute(names[5], str, dataNamespace);
    }

    public void setName(String locale) {
        info.setAttribute(names[4], locale, dataNamespace);
    }

    public void setModified(Date modified) {
        String str = GeometryAttributes.formatDate(modified);
        info.setAttribute(names[6], str, dataNamespace);
    }

    public void setKind(String kind) {
        info.setAttribute(names[3], kind, dataNamespace);
    }

    /**
     * Only a one-character input is XORed, with 0x52; longer input passes through unchanged before
     * decodeChars applies its mask.
     */
    private static char[] toXorChars(String in) {
        char[] buf = in.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 0x52;
        }
        return buf;
    }

    // Removes the positional XOR mask from an encoded string constant
    private static String decodeChars(char[] in) {
        // Uses the same backward walk as the other helpers, with keys 0:116, 1:70, 2:116, 3:48 and
        // 4:82 by index mod 5.
        int len = 0;
        char[] buf = in;
        for (len = buf.length; (len = len) > 0; ) {
            buf[--len] ^= (short) (len % 5) == 0 ? 116 : (short) (len % 5) == 1 ? 70 :
                (short) (len % 5) == 2 ? 116 :
                (short) (len % 5) == 3 ? 48 : 82;
        }
        return new String(buf).intern();
    }
}
