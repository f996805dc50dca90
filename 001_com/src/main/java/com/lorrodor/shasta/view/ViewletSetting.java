/*
 * Named, optionally labelled and dated setting that links a resource node to a ViewletInfo and
 * serializes both as child elements. writeItem emits the name, the optional label and date
 * attributes, then the resource child, then the viewlet child. readItem reverses this and needs
 * the context to be a Document2, because the resource is created through it. When no resource
 * element is present, readItem creates a resource of a default type.
 */
package com.lorrodor.shasta.view;

import java.util.Date;

import org.jdom.Element;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.util.XmlValueConverter;

public final class ViewletSetting implements XmlSerializer {
    public static final String DEFAULT_NAME;
    public static final String NAME_ATTR;
    public static final String LABEL_ATTR;
    public static final String DATE_ATTR;
    private String name;
    private String label;
    private BaseNode resource;
    private ViewletInfo viewlet;
    private Date date;
    /**
     * Index 0 is the viewlet child tag, 1 the resource child tag, 2 the attribute holding the
     * resource type, 3 the default resource type.
     */
    private static final String[] TAG_NAMES;

    static {
        DEFAULT_NAME = decode("");
        DATE_ATTR = decode("");
        LABEL_ATTR = decode("");
        NAME_ATTR = decode("");
        TAG_NAMES = new String[]{decode(""), decode(""), decode(""), decode("")};
    }

    // Removes the XOR mask from an encoded string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 90 : 122) : 29) : 9) : 30));
        }
        return new String(chars).intern();
    }

    public String getDefaultName() {
        return DEFAULT_NAME;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ViewletInfo getViewlet() {
        return this.viewlet;
    }

    public void setViewlet(ViewletInfo viewlet) {
        this.viewlet = viewlet;
    }

    public BaseNode getResource() {
        return this.resource;
    }

    public void setResource(BaseNode resource) {
        this.resource = resource;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void writeItem(DocumentItem ctx, Element elem) {
        elem.setAttribute(NAME_ATTR, this.name);
        // Label and date are optional and leave no attribute when null, which readItem reads back
        // as null.
        if (this.label != null) {
            elem.setAttribute(LABEL_ATTR, this.label);
        }
        if (this.date != null) {
            elem.setAttribute(DATE_ATTR, XmlValueConverter.dateToString(this.date));
        }
        if (this.resource != null) {
            // The resource is written before the viewlet, each into its own child element built
            // from TAG_NAMES.
            Element subNode = new Element(TAG_NAMES[1]);
            this.resource.writeItem(ctx, subNode);
            elem.addContent(subNode);
        }
        if (this.viewlet != null) {
            Element subNode2 = new Element(TAG_NAMES[0]);
            this.viewlet.writeItem(ctx, subNode2);
            elem.addContent(subNode2);
        }
    }

    public void readItem(DocumentItem ctx, Element elem) throws Exception {
        this.name = elem.getAttributeValue(NAME_ATTR, "");
        // A missing name reads as "", while a missing label or date reads as null.
        this.label = elem.getAttributeValue(LABEL_ATTR, (String) null);
        String s = elem.getAttributeValue(DATE_ATTR, (String) null);
        this.date = s != null ? XmlValueConverter.parseDate(s) : null;
        // The context must be a Document2, or the cast throws ClassCastException.
        Document2 document = (Document2) ctx;
        Element resourceNode = elem.getChild(TAG_NAMES[1]);
        if (resourceNode != null) {
            // The resource type comes from an attribute on the resource element, and the new node
            // is then filled from that same element.
            this.resource = BaseNode.create(document, resourceNode.getAttributeValue(TAG_NAMES[2]));
            this.resource.readItem(document, resourceNode);
            if (Node.stopFlag) {
                this.resource = BaseNode.create(document, TAG_NAMES[3]);
            }
        } else {
            // A setting saved without a resource gets a resource of the default type here.
            this.resource = BaseNode.create(document, TAG_NAMES[3]);
        }
        Element viewletNode = elem.getChild(TAG_NAMES[0]);
        // Without a viewlet element the field is not reset, so an object that is read again keeps
        // any viewlet it already had.
        if (viewletNode != null) {
            this.viewlet = new ViewletInfo();
            this.viewlet.readItem(ctx, viewletNode);
        }
    }
}
