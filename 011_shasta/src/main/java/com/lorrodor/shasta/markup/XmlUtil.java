/*
 * Static JDOM helpers that read and write element attributes, parse and format AWT geometry values
 * and numbers, load XML through a non-validating SAXBuilder, write documents through XMLOutputter,
 * and compare element trees. Loading goes from a File or stream through buildDocument, which calls
 * configureBuilder, and readRootElement then detaches the root. Output goes through one of three
 * writer methods, each of which uses System.out when no stream or writer is given. Shared static
 * state is set in the static initializer: the two attribute namespaces and numberFormat, which
 * formatNumber locks before each use. The strings table supplies the attribute names and the tag
 * and indent text.
 */
package com.lorrodor.shasta.markup;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.StringUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Every member is static and the class is abstract, so callers use it through the class rather
 * than through instances.
 */
public abstract class XmlUtil implements com.lorrodor.shasta.util.XmlNamespaces {
    public final static String namespaceUri = xorDecode(toXorChars(""));
    /**
     * Used by the three document writers whenever the caller passes a null encoding.
     */
    public final static String defaultEncoding = xorDecode(toXorChars(""));
    public final static Namespace namespace = Namespace.getNamespace(namespaceUri, xorDecode(toXorChars("")));
    /**
     * DecimalFormat is not thread-safe, so formatNumber locks this shared instance while
     * formatting; the static block gives it US symbols and four fraction digits.
     */
    protected static DecimalFormat numberFormat = new DecimalFormat();
    /**
     * Indexed by position: 0 is the name attribute key and 4 the label attribute key, 1 and 3 are
     * written around tag names, 2 is the indent unit, and 5 is written by writeWrapped. Reordering
     * the entries changes all of these.
     */
    private static String[] strings = new String[]{
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
    };
    /**
     * Both are null until the static block below assigns them; Java runs that block after these
     * field initializers and before any static method can be called.
     */
    public static Namespace defaultNamespace = null;
    public static Namespace fallbackNamespace = null;

    static {
        // Fixed US symbols keep the decimal separator the same under any default locale. With at
        // most four fraction digits, 1.23456 formats as 1.2346.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        numberFormat.setDecimalFormatSymbols(dfs);
        numberFormat.setMaximumFractionDigits(4);
        defaultNamespace = Namespace.getNamespace(xorDecode(toXorChars("")),
            xorDecode(toXorChars("")));
        fallbackNamespace = Namespace.getNamespace(xorDecode(toXorChars("")),
        xorDecode(toXorChars("")));
    }

    /**
     * A null or blank name writes nothing, so no attribute with an empty value is added. The
     * attribute goes into defaultNamespace.
     */
    public static void setNameAttribute(Element e, String name) {
        if (!StringUtils.isBlank(name)) {
            e.setAttribute(strings[0], name, defaultNamespace);
        }
    }

    public static void setLabelAttribute(Element e, String label) {
        if (!StringUtils.isBlank(label)) {
            e.setAttribute(strings[4], label, defaultNamespace);
        }
    }

    public static void setNameAndLabel(Element e, String name, String label) {
        setNameAttribute(e, name);
        setLabelAttribute(e, label);
    }

    /**
     * Tries three places in turn and keeps the first hit: defaultNamespace, then the attribute
     * with no namespace, then fallbackNamespace. It returns null when none of them is present.
     */
    public static String getNameAttribute(Element e) {
        String name = e.getAttributeValue(strings[0], defaultNamespace);
        if (name == null) {
            name = e.getAttributeValue(strings[0]);
        }
        if (name == null) {
            name = e.getAttributeValue(strings[0], fallbackNamespace);
        }
        return name;
    }

    /**
     * Unlike getNameAttribute, this has no no-namespace lookup step, so an unprefixed label
     * attribute is not found.
     */
    public static String getLabelAttribute(Element e) {
        String label = e.getAttributeValue(strings[4], defaultNamespace);
        if (label == null) {
            label = e.getAttributeValue(strings[4], fallbackNamespace);
        }
        return label;
    }

    /**
     * Appends each element's toString with the separator between items, not after the last one. An
     * empty collection gives "", and a null element throws NullPointerException.
     */
    public static String joinToString(Collection values) {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = values.iterator(); it.hasNext();) {
            sb.append(it.next().toString());
            if (it.hasNext()) {
                sb.append("");
            }
        }
        return sb.toString();
    }

    /**
     * Each value goes through formatNumber, so whole values print without a fraction: {2.0f, 0.5f}
     * gives "2" and "0.5", joined by the separator.
     */
    public static String joinFloats(float[] values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            sb.append(formatNumber(values[i]));
            if (i < (values.length - 1)) {
                sb.append("");
            }
        }
        return sb.toString();
    }

    /**
     * A blank or null input returns null rather than an empty array, so callers must check for
     * null. String.split treats its argument as a regular expression.
     */
    public static String[] splitValues(String attr) {
        if (StringUtils.isBlank(attr)) {
            return null;
        }
        return attr.split("");
    }

    /**
     * JDOM's getChild(String) matches only a child in no namespace. A newly created child is
     * appended after any existing content.
     */
    public static Element getOrCreateChild(Element e, String name) {
        Element child = e.getChild(name);
        if (child == null) {
            child = new Element(name);
            e.addContent(child);
        }
        return child;
    }

    /**
     * Returns the first child whose attribute matches, ignoring case. attrValue must not be null;
     * a child that lacks the attribute yields null here, which never matches.
     */
    public static Element findChildByAttribute(Element e, String childName, String attrName, String attrValue) {
        for (Iterator it = e.getChildren(childName).iterator(); it.hasNext();) {
            Element child = (Element)it.next();
            if (attrValue.equalsIgnoreCase(child.getAttributeValue(attrName))) {
                return child;
            }
        }
        return null;
    }

    /**
     * A null file returns null without reading. Any failure while opening, parsing or closing is
     * rethrown as an unchecked WrappedException.
     */
    public static Element loadElement(File file) {
        Element e = null;
        if (file != null) {
            try {
                FileInputStream fin = new FileInputStream(file);
                e = readRootElement(fin);
                fin.close();
            }
            catch (Exception err) {
                throw new WrappedException(err);
            }
        }
        return e;
    }

    /**
     * Searches only the element's additional namespace declarations, not its own namespace, and
     * compares URIs exactly. It returns null when nothing matches.
     */
    public static Namespace findAdditionalNamespace(Element e, String uri) {
        for (Iterator it = e.getAdditionalNamespaces().iterator(); it.hasNext();) {
            Namespace ns = (Namespace)it.next();
            String nsUri = ns.getURI();
            if (nsUri.equals(uri)) {
                return ns;
            }
        }
        return null;
    }

    /**
     * Detaching removes the root from its Document, so the caller can add it as content elsewhere;
     * JDOM refuses to add an element that still has a parent.
     */
    public static Element readRootElement(InputStream is) throws IOException {
        Element e = null;
        Document doc = buildDocument(is);
        if (doc != null) {
            e = doc.getRootElement();
            e.detach();
        }
        return e;
    }

    /**
     * Validation is off, and configureBuilder installs the entity resolver before parsing. Parse
     * errors become WrappedException, while IOException reaches the caller unchanged.
     */
    public static Document buildDocument(InputStream is) throws IOException {
        Document doc = null;
        boolean validate = false;
        SAXBuilder builder = new SAXBuilder(validate);
        configureBuilder(builder);
        try {
            return builder.build(is);
        }
        catch (JDOMException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * With a null file, out stays null and the document is printed to System.out. If the file
     * cannot be opened, the stack trace is printed and nothing is written.
     */
    public static void saveDocument(Document doc, File file, boolean normalize, boolean omitXmlDecl, String encoding) {
        OutputStream out = null;
        if (file != null) {
            try {
                out = new FileOutputStream(file);
            }
            catch (FileNotFoundException err) {
                err.printStackTrace();
                return;
            }
        }
        writeDocumentToStream(doc, out, normalize, omitXmlDecl, encoding);
        try {
            // without a file the document went to System.out, nothing to close
            if (out != null) {
                out.close();
            }
        }
        catch (Exception err) {
            throw new WrappedException(err);
        }
    }

    /**
     * Builds the content, strings[5], the indent and the closing text in one buffer, so the writer
     * receives them in a single write call.
     */
    public static void writeWrapped(Writer writer, String content, String indentStr) throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append(content);
        sb.append(strings[5]);
        sb.append(indentStr);
        sb.append("");
        writer.write(sb.toString());
    }

    /**
     * Creates a new buffered writer in the platform default charset on each call. The flush is
     * what pushes the buffered text into os, and os is left open for later calls.
     */
    public static void writeOpenTagToStream(OutputStream os, String tagName) throws IOException {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os));
        writeOpenTag(writer, tagName);
        writer.flush();
    }

    public static void writeCloseTagToStream(OutputStream os, String tagName) throws IOException {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os));
        writeCloseTag(writer, tagName);
        writer.flush();
    }

    /**
     * Writes the opening text, the tag name, then strings[1]. writeCloseTag uses strings[3] before
     * the name and the same strings[1] after it.
     */
    public static void writeOpenTag(Writer writer, String tagName) throws IOException {
        writer.write("");
        writer.write(tagName);
        writer.write(strings[1]);
    }

    public static void writeCloseTag(Writer writer, String tagName) throws IOException {
        writer.write(strings[3]);
        writer.write(tagName);
        writer.write(strings[1]);
    }

    /**
     * Prints to System.out with normalized text, no XML declaration and the default encoding.
     */
    public static void printDocument(Document doc) {
        writeDocumentToStream(doc, (OutputStream)null, true, true, null);
    }

    /**
     * Starts from JDOM's raw format, then applies the strings[2] indent, the encoding, the text
     * mode and the declaration flag. With an OutputStream, XMLOutputter uses the format encoding
     * to turn characters into bytes. Output exceptions are printed and not rethrown, so the caller
     * gets no failure signal.
     */
    public static void writeDocumentToStream(Document doc, OutputStream out,
                                             boolean normalize, boolean omitXmlDecl, String encoding) {
        if (encoding == null) {
            encoding = defaultEncoding;
        }
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[2]).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode(normalize ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(omitXmlDecl));
        try {
            if (null != out) {
                outputter.output(doc, out);
            }
            else {
                outputter.output(doc, System.out);
            }
        }
        catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Same settings as writeDocumentToStream, but characters go to the Writer, whose own charset
     * decides the bytes; the format encoding only names the encoding in the declaration.
     */
    public static void writeDocumentToWriter(Document doc, Writer writer,
                                             boolean normalize, boolean omitXmlDecl, String encoding) {
        if (encoding == null) {
            encoding = defaultEncoding;
        }
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[2]).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode(normalize ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(omitXmlDecl));
        try {
            if (null != writer) {
                outputter.output(doc, writer);
            }
            else {
                outputter.output(doc, System.out);
            }
        }
        catch (Exception err) {
            err.printStackTrace();
        }
    }

    public static void writeDocumentFormatted(Document doc, Writer writer,
                                             boolean normalize, boolean omitXmlDecl, boolean compact, String encoding) {
        if (encoding == null) {
            encoding = defaultEncoding;
        }
        String indent = compact? "" : strings[2];
        // A null indent in the raw format means no indentation, so compact output stays without
        // added line breaks or indentation.
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(!compact ? indent : null).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode(normalize ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(omitXmlDecl));
        // Compact mode overrides the text mode chosen above: with compact true and normalize
        // false, text is still trimmed.
        if (compact) {
            outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM));
        }
        try {
            if (null != writer) {
                outputter.output(doc, writer);
            }
            else {
                outputter.output(doc, System.out);
            }
        }
        catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * buildDocument calls this for every builder it creates, so external entity lookups during
     * parsing go through EmptyEntityResolver.
     */
    public static void configureBuilder(SAXBuilder builder) {
        builder.setEntityResolver(new EmptyEntityResolver(null));
    }

    // attribute retrieval utils

    public static String getStringAttribute(Element entry, String attrName, String defaultValue) {
        return getStringAttribute(entry, attrName, (Namespace)null, defaultValue);
    }

    /**
     * A null namespace reads the attribute with no namespace. A present value is trimmed, so "  a
     * " gives "a" and an all-space value gives "". The default is returned only when the attribute
     * is absent.
     */
    public static String getStringAttribute(Element entry, String attrName, Namespace namespace, String defaultValue) {
        String value;
        if (namespace != null) {
            value = entry.getAttributeValue(attrName, namespace);
        }
        else {
            value = entry.getAttributeValue(attrName);
        }
        if (value != null) {
            return value.trim();
        }
        return defaultValue;
    }

    public static boolean getBooleanAttribute(Element entry, String attrName, boolean defaultValue) {
        return getBooleanAttribute(entry, attrName, (Namespace)null, defaultValue);
    }

    /**
     * Boolean.valueOf is true only for "true" in any case. Any other present value, such as "yes"
     * or " true", gives false rather than the default.
     */
    public static boolean getBooleanAttribute(Element entry, String attrName, Namespace namespace, boolean defaultValue) {
        String str;
        if (namespace != null) {
            str = entry.getAttributeValue(attrName, namespace);
        }
        else {
            str = entry.getAttributeValue(attrName);
        }
        if (str != null) {
            return Boolean.valueOf(str).booleanValue();
        }
        return defaultValue;
    }

    public static int getIntAttribute(Element entry, String attrName, int defaultValue) {
        return getIntAttribute(entry, attrName, (Namespace)null, defaultValue);
    }

    /**
     * The value is not trimmed, and Integer.parseInt rejects " 5", so a present but malformed
     * value throws NumberFormatException instead of returning the default.
     */
    public static int getIntAttribute(Element entry, String attrName, Namespace namespace, int defaultValue) {
        String str;
        if (namespace != null) {
            str = entry.getAttributeValue(attrName, namespace);
        }
        else {
            str = entry.getAttributeValue(attrName);
        }
        if (str != null) {
            return Integer.parseInt(str);
        }
        return defaultValue;
    }

    public static long getLongAttribute(Element entry, String attrName, long defaultValue) {
        return getLongAttribute(entry, attrName, (Namespace)null, defaultValue);
    }

    /**
     * Same contract as the int version: a present value that Long.parseLong cannot read throws
     * NumberFormatException.
     */
    public static long getLongAttribute(Element entry, String attrName, Namespace namespace, long defaultValue) {
        String str;
        if (namespace != null) {
            str = entry.getAttributeValue(attrName, namespace);
        }
        else {
            str = entry.getAttributeValue(attrName);
        }
        if (str != null) {
            return Long.parseLong(str);
        }
        return defaultValue;
    }

    public static double getDoubleAttribute(Element entry, String attrName, double defaultValue) {
        return getDoubleAttribute(entry, attrName, (Namespace)null, defaultValue);
    }

    /**
     * Double.parseDouble ignores leading and trailing whitespace, so " 2.5 " parses here, whereas
     * the same text would make getIntAttribute throw.
     */
    public static double getDoubleAttribute(Element entry, String attrName, Namespace namespace, double defaultValue) {
        String str;
        if (namespace != null) {
            str = entry.getAttributeValue(attrName, namespace);
        }
        else {
            str = entry.getAttributeValue(attrName);
        }
        if (str != null) {
            return Double.parseDouble(str);
        }
        return defaultValue;
    }

    public static float getFloatAttribute(Element entry, String attrName, float defaultValue) {
        return getFloatAttribute(entry, attrName, (Namespace)null, defaultValue);
    }

    /**
     * Float.parseFloat also ignores surrounding whitespace; any other non-numeric value throws
     * NumberFormatException.
     */
    public static float getFloatAttribute(Element entry, String attrName, Namespace namespace, float defaultValue) {
        String str;
        if (namespace != null) {
            str = entry.getAttributeValue(attrName, namespace);
        }
        else {
            str = entry.getAttributeValue(attrName);
        }
        if (str != null) {
            return Float.parseFloat(str);
        }
        return defaultValue;
    }

    // complex objects

    public static Point getPointAttribute(Element e, String name) {
        // Splits at the first comma: "3,4" gives Point(3, 4). A value with no comma gives null,
        // and "3, 4" throws because parseInt does not accept the leading space.
        String s = e.getAttributeValue(name);
        if (s != null) {
            int ix = s.indexOf(',');
            if (ix != -1) {
                String ts = s.substring(0, ix);
                String ls = s.substring(ix+1);
                int x = Integer.parseInt(ts);
                int y = Integer.parseInt(ls);
                return new Point(x, y);
            }
        }
        return null;
    }

    /**
     * Tokens are read in the order top, left, bottom, right. Fewer than four tokens make nextToken
     * throw NoSuchElementException, and tokens after the fourth are ignored.
     */
    public static Insets getInsetsAttribute(Element e, String name) {
        String s = e.getAttributeValue(name);
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, "");
            int top = Integer.parseInt(st.nextToken());
            int left = Integer.parseInt(st.nextToken());
            int bottom = Integer.parseInt(st.nextToken());
            int right = Integer.parseInt(st.nextToken());
            return new Insets(top, left, bottom, right);
        }
        return null;
    }

    /**
     * Reads width and then height. A single token throws NoSuchElementException, and extra tokens
     * are ignored.
     */
    public static Dimension getDimensionAttribute(Element e, String name) {
        String s = e.getAttributeValue(name);
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, "");
            int width = Integer.parseInt(st.nextToken());
            int height = Integer.parseInt(st.nextToken());
            return new Dimension(width, height);
        }
        return null;
    }

    /**
     * Joins the text of the element's direct CDATA children in document order and skips plain text
     * nodes. It returns null when there is no CDATA child, which callers can tell apart from a
     * CDATA section that is present but empty.
     */
    public static String getCdataText(Element e) {
        StringBuffer sb = null;
        List content = e.getContent();
        if (content != null) {
            for (Iterator it = content.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof CDATA) {
                    if (sb == null) {
                        sb = new StringBuffer();
                    }
                    sb.append(((CDATA)o).getText());
                }
            }
        }
        return (sb == null) ? null : sb.toString();
    }

    /**
     * Returns the first child element, or null if there is none.
     */
    public static Element getFirstChild(Element e) {
        List children = e.getChildren();
        if (children != null && children.size() > 0) {
            return (Element)children.get(0);
        }
        return null;
    }

    /**
     * The int cast detects whole values: 3.0 gives "3", while 2.5 goes through numberFormat and
     * gives "2.5". Values outside the int range saturate the cast, fail the equality test and also
     * go through numberFormat, as does NaN.
     */
    public static String formatNumber(double val) {
        if ((int)val == val) {
            return Integer.toString((int)val);
        }
        else {
            synchronized (numberFormat) {
                return numberFormat.format(val);
            }
        }
    }

    /**
     * The float is widened to double for formatting: 0.1f becomes 0.100000001490116…, and the
     * four-digit limit prints it as "0.1".
     */
    public static String formatNumber(float val) {
        if ((int)val == val) {
            return Integer.toString((int)val);
        }
        else {
            synchronized (numberFormat) {
                return numberFormat.format(val);
            }
        }
    }

    public static String pointToString(Point p) {
        return p.x + "" + p.y;
    }

    /**
     * Field order matches the order getInsetsAttribute reads: top, left, bottom, right.
     */
    public static String insetsToString(Insets ins) {
        return ins.top + "" + ins.left + "" + ins.bottom + "" + ins.right;
    }

    public static String dimensionToString(Dimension d) {
        return d.width + "" + d.height;
    }

    /**
     * Only the root elements are compared, so document-level content outside the root does not
     * affect the result.
     */
    public static boolean documentsEqual(Document d1, Document d2) {
        Element e1 = d1.getRootElement();
        Element e2 = d2.getRootElement();
        return XmlUtil.elementsEqual(e1, e2);
    }

    /**
     * naive element comparison. does not compare namespaces.
     */
    public static boolean elementsEqual(Element e1, Element e2) {
        // names don't match
        if(!e1.getName().equals(e2.getName())) {
            return false;
        }
        // break out attributes, so we can compare exact
        List attrs1 = e1.getAttributes();
        List attrs2 = e2.getAttributes();
        // number of attributes don't match, not a chance
        if (attrs1.size() != attrs2.size()) {
            return false;
        }
        // Attributes are compared by position, so two elements with the same attributes in a
        // different order are unequal.
        for (int i = 0; i < attrs1.size(); i++) {
            Attribute a1 = (Attribute)attrs1.get(i);
            Attribute a2 = (Attribute)attrs2.get(i);
            if (!a1.getName().equals(a2.getName())) {
                return false;
            }
            if (!a1.getValue().equals(a2.getValue())) {
                return false;
            }
        }
        // get children
        List children1 = e1.getChildren();
        // getChildren returns only child elements, so text, CDATA and comments are never compared;
        // elements that differ only in text are equal.
        List children2 = e2.getChildren();
        // number of children don't match, not a chance
        if(children1.size() != children2.size()) {
            return false;
        }
        for(int i = 0; i < children1.size(); i++) {
            Element childE1 = (Element)children1.get(i);
            Element childE2 = (Element)children2.get(i);
            // compare child
            boolean result = XmlUtil.elementsEqual(childE1,childE2);
            if(!result) {
                return false;
            }
        }
        return true;
    }
  
    private static char[] toXorChars(String str) {
        // toCharArray returns a fresh array, so xorDecode can change it in place without touching
        // the literal.
        char[] arr = str.toCharArray();
        // single-character strings get an extra xor on their only char
        if (arr.length == 1) {
            int index = 0;
            arr[index] = (char)(arr[index] ^ (int) '=');
        }
        return arr;
    }

    // decodes the string constants with a five-character repeating xor key
    private static String xorDecode(char[] arr) {
        // Each character is XORed with the key char for its position modulo 5. The result is
        // interned, so equal constants share one String instance.
        int i = 0;
        int len = arr.length;
        while (len > i) {
            arr[i] = (char)(arr[i] ^ ((i % 5) == 0 ? 0x12 : ((i % 5) == 1 ? 6 : ((i % 5) == 2 ? ('\"') : ((i % 5) == 3 ? 'g' : '=')))));
            i++;
        }
        return (new String(arr)).intern();
    }

}
