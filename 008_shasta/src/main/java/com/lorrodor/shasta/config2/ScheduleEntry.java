/*
 * Holds one schedule record and its XML form: name, value, label, an enabled flag, a DateStamp
 * priority, a text body and a list of CdataText children. read and write mirror each other. On a
 * non-root element the scalar fields travel as attributes; on the root element, write adds only
 * namespace declarations and a version attribute, and read skips the attributes. Both paths keep
 * the text in a named child element and each CdataText in its own child element, and compareTo
 * orders records by descending priority.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.update.CdataText;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ScheduleEntry
    implements Comparable
{

    private String name;
    private String value;
    /**
     * Holds a new DateStamp after reading a non-root element, even when the timestamp attribute is
     * absent; it stays null after reading a root element unless setPriority is called, and
     * compareTo and a non-root write then throw NullPointerException.
     */
    private DateStamp priority;
    private LinkedList children;
    private String label;
    private String text;
    private boolean enabled;
    static final Namespace mainNamespace;
    static final Namespace extNamespace;
    static final String version;
    private static final String[] strings;
    static  {
        version = unmask(toChars(""));
        String[] _tmp = new String[8];
        _tmp[0] = unmask(toChars(""));
        _tmp[1] = unmask(toChars(""));
        _tmp[2] = unmask(toChars(""));
        _tmp[3] = unmask(toChars(""));
        _tmp[4] = unmask(toChars(""));
        _tmp[5] = unmask(toChars(""));
        _tmp[6] = unmask(toChars(""));
        _tmp[7] = unmask(toChars(""));
        strings= _tmp;
        mainNamespace = Namespace.getNamespace(unmask(toChars("")), unmask(toChars("")));
        extNamespace = Namespace.getNamespace(unmask(toChars("")), unmask(toChars("")));
    }
    /**
     * Reads the root element, so only the text and children are filled in from the file; name,
     * value, label, enabled and priority keep their previous values.
     */
    public void load(File file)
        throws Exception
    {
        SAXBuilder builder = new SAXBuilder(false);
        // External entities resolve to empty content instead of being fetched.
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        Document d = builder.build(file);
        Element root = d.getRootElement();
        read(root);
    }

    public void read(Element elem) throws Exception {
        int mode = LoggerFactory.stopFlag;
        if (!elem.isRootElement()) {
            // Missing attributes fall back to defaults: an empty string for name, value and label,
            // and true for enabled.
            name = XmlUtils.getAttributeString(elem, strings[0], "");
            value = XmlUtils.getAttributeString(elem, strings[2], "");
            label = XmlUtils.getAttributeString(elem, strings[3], "");
            enabled = XmlUtils.getAttributeBoolean(elem, strings[5], true);
            priority = new DateStamp();
            String ts = elem.getAttributeValue(strings[1]);
            if (ts != null) {
                // The timestamp attribute is optional; when it is absent, the DateStamp keeps
                // whatever state its no-argument constructor gives it.
                priority.parse(ts);
            }
        }
        Element msg = elem.getChild(strings[6]);
        // The text child is required: if getChild finds no match it returns null, and getTextTrim
        // then throws NullPointerException; the text is trimmed at both ends.
        text = msg.getTextTrim();
        children = new LinkedList();
        List separate_vignettes = elem.getChildren(strings[4]);
        if (separate_vignettes == null) {
            return;
        }
        Iterator iter = separate_vignettes.iterator();
        do {
            if (!iter.hasNext()) {
                break;
            }
            Element child = (Element)iter.next();
            CdataText cond = new CdataText();
            // Each matching child becomes one CdataText, appended in document order; with a
            // nonzero stopFlag only the first is read.
            cond.readText(child);
            children.add(cond);
            if (mode != 0)
                break;
        } while (true);
    }

    public void write(Element elem) throws Exception {
        int mode = LoggerFactory.stopFlag;
        attributes: {
            if (elem.isRootElement()) {
                elem.addNamespaceDeclaration(extNamespace);
                elem.addNamespaceDeclaration(mainNamespace);
                elem.setAttribute(strings[7], version, extNamespace);
                if (mode == 0) {
                    break attributes;
                }
            }
            elem.setAttribute(strings[0], name);
            elem.setAttribute(strings[2], value);
            elem.setAttribute(strings[3], label);
            // enabled is written as "true" or "false", which read parses back with true as the
            // fallback.
            elem.setAttribute(strings[5], Boolean.toString(enabled));
            elem.setAttribute(strings[1], priority.toString());
        }
        Element txt = new Element(strings[6]);
        // The text is wrapped as CDATA so markup characters stay literal; because read trims it,
        // leading and trailing whitespace does not survive a write followed by a read.
        txt.addContent(new CDATA(text));
        elem.addContent(txt);
        Iterator iter = children.iterator();
        do {
            if (!iter.hasNext()) {
                break;
            }
            Element xsub = new Element(strings[4]);
            // The element is attached to its parent before writeCdata fills it, which has no
            // effect on the output order.
            elem.addContent(xsub);
            CdataText c = (CdataText)iter.next();
            c.writeCdata(xsub);
            if (mode != 0)
                break;
        } while (true);
    }

    public int compareTo(Object o) {
        ScheduleEntry p = (ScheduleEntry)o;
        // The sign is flipped so that higher priorities come first: if this priority compares as
        // greater and DateStamp returns 1, the result is -1 and this entry sorts ahead.
        int c = priority.compareTo(p.priority);
        return c * -1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String val) {
        label = val;
    }

    public String getName() {
        return name;
    }

    public void setName(String string) {
        name = string;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String string) {
        value = string;
    }

    public void setChildren(LinkedList list) {
        // The list reference itself is stored, so later changes made by the caller show up in
        // write and getChildren.
        children = list;
    }

    public void setText(String string) {
        text = string;
    }

    public LinkedList getChildren() {
        return children;
    }

    public String getText() {
        return text;
    }

    public DateStamp getPriority() {
        return priority;
    }

    public void setPriority(DateStamp _priority) {
        priority = _priority;
    }

    // Decodes a masked string constant (first step).
    private static char[] toChars(String s) {
        char[] _cchars = s.toCharArray();
        if (_cchars.length == 1)
        _cchars[0]^=59;
        return _cchars;
    }

    // Decodes a masked string constant (second step).
    private static String unmask(char[] _tmp1) {
        int _len = _tmp1.length;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^29);
                    break;
                case 1: _tmp1[_i] = (char)(_v^63);
                    break;
                case 2: _tmp1[_i] = (char)(_v^83);
                    break;
                case 3: _tmp1[_i] = (char)(_v^127);
                    break;
                default: _tmp1[_i] = (char)(_v^59);
                    break;
            }
        }
        String _s = new String(_tmp1);
        return _s.intern();
    }

}
