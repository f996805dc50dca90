/*
 * Holds descriptive data for a viewlet (a name, an optional timestamp, a Setting binding and
 * optional ViewletInfo details) and writes it to and reads it from an XML element. Name and
 * timestamp are attributes, while binding and details become child elements tagged with entries of
 * XML_NAMES. After readItem the binding is always set: it is created from the kind saved in its
 * element, or replaced by the fallback kind when that element is missing or Page.fallbackMode is
 * non-zero.
 */
package com.lorrodor.shasta.view;

import java.util.Date;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class ViewletMetadata implements XmlSerializer {
    public static final String TYPE_KEY;
    public static final String NAME_ATTRIBUTE;
    public static final String TIMESTAMP_ATTRIBUTE;
    private String name;
    private Setting binding;
    private ViewletInfo details;
    private Date timestamp;
    private static final String[] XML_NAMES;

    public String getTypeKey() {
        return TYPE_KEY;
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public ViewletInfo getDetails() {
        return details;
    }

    public void setDetails(ViewletInfo _details) {
        details = _details;
    }

    public Setting getBinding() {
        return binding;
    }

    public void setBinding(Setting _binding) {
        binding = _binding;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date arg2) {
        timestamp = arg2;
    }

    //
    // Persistable implementation
    //
    public void writeItem(com.lorrodor.shasta.document.DocumentItem document, Element element) {
        element.setAttribute(NAME_ATTRIBUTE, name);
        // The timestamp is written only when set, so readItem turns a missing attribute back into
        // null.
        if (timestamp != null) {
            element.setAttribute(TIMESTAMP_ATTRIBUTE, XmlValueConverter.dateToString(timestamp));
        }
        if (binding != null) {
            // Index 2 of XML_NAMES tags the binding element and index 3 the details element, and
            // readItem uses the same indexes.
            Element element2 = new Element(XML_NAMES[2]);
            binding.writeItem(document, element2);
            element.addContent(element2);
        }
        if (details != null) {
            Element element2 = new Element(XML_NAMES[3]);
            details.writeItem(document, element2);
            element.addContent(element2);
        }
    }

    public void readItem(com.lorrodor.shasta.document.DocumentItem document, Element element) throws Exception {
        // A missing name reads as an empty string, not null.
        name = element.getAttributeValue(NAME_ATTRIBUTE, "");
        timestamp = null;
        String str = element.getAttributeValue(TIMESTAMP_ATTRIBUTE, (String)null);
        if (str != null) {
            timestamp = XmlValueConverter.parseDate(str);
        }
        // The document is cast to Document2, so reading requires that kind of document.
        Document2 project2 = (Document2)document;
        Element element2 = element.getChild(XML_NAMES[2]);
        if (element2 != null) {
            // The kind comes from the attribute named by XML_NAMES[0]; the Setting built for it
            // then reads its own content from the same element.
            binding = Setting.forKind(project2, element2.getAttributeValue(XML_NAMES[0]));
            binding.readItem(project2, element2);
            // When Page.fallbackMode is non-zero, the binding just read is replaced by a new one
            // of the fallback kind XML_NAMES[1].
            if (Page.fallbackMode != 0) {
                binding = Setting.forKind(project2, XML_NAMES[1]);
            }
        } else {
            binding = Setting.forKind(project2, XML_NAMES[1]);
        }
        Element element3 = element.getChild(XML_NAMES[3]);
        if (element3 != null) {
            // Details are replaced only when their element exists; otherwise the previous value
            // stays.
            details = new ViewletInfo();
            details.readItem(document, element3);
        }
    }

    private static String decode(String s)
    {
        char[] arrchar = s.toCharArray();
        int n = arrchar.length;
        for (int i = 0; i < n; ++i) {
            int n2;
            // Each character is XORed with one of five keys picked by index mod 5, and the result
            // is interned.
            arrchar[i] = (char)(arrchar[i] ^ ((n2 = i % 5) == 0 ? 63 : (n2 == 1 ? 83 : (n2 == 2 ? 79 : (n2 == 3 ? 17 : 53)))));
        }
        return new String(arrchar).intern();
    }

    static {
        // Computed once at class load; XML_NAMES holds, by index, the kind attribute name, the
        // fallback kind, the binding tag and the details tag, as readItem and writeItem use them.
        NAME_ATTRIBUTE = decode("");
        TIMESTAMP_ATTRIBUTE = decode("");
        TYPE_KEY = decode("");
        String[] arrstring = new String[4];
        arrstring[0] = decode("");
        arrstring[1] = decode("");
        arrstring[2] = decode("");
        arrstring[3] = decode("");
        XML_NAMES = arrstring;
    }
}
