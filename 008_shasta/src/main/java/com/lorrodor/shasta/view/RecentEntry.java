/*
 * Holds one recently used record: a name that identifies an item, an optional date, a resource
 * Setting and a server ViewletInfo. writeItem stores the name and date as attributes and the
 * resource and server as child elements. readItem reverses this, and requires the DocumentItem
 * passed in to be a Document2. RecentList creates, renames and serializes these records.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Date;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.util.XmlUtils;

public class RecentEntry implements XmlSerializer {

    private String name;
    private Setting resource;
    private ViewletInfo server;
    private Date date;
    public static final String typeName;
    public static final String nameAttribute;
    public static final String dateAttribute;
    private static final String[] strings;

    static {
        typeName = xorToString("");
        dateAttribute = xorToString("");
        nameAttribute = xorToString("");
        String[] values = new String[4];
        values[0] = xorToString("");
        values[1] = xorToString("");
        values[2] = xorToString("");
        values[3] = xorToString("");
        strings = values;
    }

    public String getTypeName() { return typeName; }

    public String getName() { return name; }
    
    public void setName(String value) { name = value; }

    public ViewletInfo getServer() { return server; }
    
    public void setServer(ViewletInfo value) { server = value; }

    public Setting getResource() { return resource; }
    
    public void setResource(Setting value) { resource = value; }

    public Date getDate() { return date; }
    
    public void setDate(Date value) { date = value; }

    @Override
    public void writeItem(DocumentItem j0, Element node) {
        // The name is always written, but the date only when it is set, so readItem leaves the
        // date null when the attribute is missing.
        node.setAttribute(nameAttribute, name);
        if (date != null)
            node.setAttribute(dateAttribute, XmlUtils.dateToString(date));

        if (resource != null) {
            // The resource child is written before the server child. Each child serializes itself
            // into its own element.
            Element resourceElement = new Element(strings[1]);
            resource.writeItem(j0, resourceElement);
            node.addContent(resourceElement);
        }

        if (server != null) {
            Element serverElement = new Element(strings[0]);
            server.writeItem(j0, serverElement);
            node.addContent(serverElement);
        }
    }

    @Override
    public void readItem(DocumentItem j0, Element node) throws Exception {
        // A missing name becomes the empty string, and a missing date becomes null.
        name = node.getAttributeValue(nameAttribute, "");
        String dateString = node.getAttributeValue(dateAttribute, (String) null);
        date = dateString != null ? XmlUtils.parseDate(dateString) : null;

        // The cast throws ClassCastException when j0 is not a Document2.
        Document2 doc = (Document2) j0;
        Element resourceElement = node.getChild(strings[1]);
        if (resourceElement != null) {
            // The Setting's kind comes from an attribute on the resource element, and the new
            // Setting then reads the rest of that element itself.
            resource = Setting.forKind(doc, resourceElement.getAttributeValue(strings[2]));
            resource.readItem(doc, resourceElement);

            if ((LoggerFactory.stopFlag != 0)) {
                resource = Setting.forKind(doc, strings[3]);
            }
        }
        else {
            // With no resource element a default kind is created, so resource is assigned on every
            // path through readItem. RecentList.readItem calls getResource() on each entry without
            // a null check.
            resource = Setting.forKind(doc, strings[3]);
        }

        Element serverElement = node.getChild(strings[0]);
        if (serverElement != null) {
            // The server is built only when its element exists; otherwise the field keeps whatever
            // value it already had.
            server = new ViewletInfo();
            server.readItem(j0, serverElement);
        }
    }

    private static String xorToString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                // Each character is XORed in place with a key picked by its position mod 5, and
                // the result is interned.
                case 0: chars[i] = (char) (chars[i] ^ 63); break;
                case 1: chars[i] = (char) (chars[i] ^ 118); break;
                case 2: chars[i] = (char) (chars[i] ^ 36); break;
                case 3: chars[i] = (char) (chars[i] ^ 96); break;
                default: chars[i] = (char) (chars[i] ^ 123);
            }
        }
        return new String(chars).intern();
    }
}
