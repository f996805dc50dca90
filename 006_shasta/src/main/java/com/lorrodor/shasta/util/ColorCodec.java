/*
 * Static helpers that turn AWT geometry, colors, numbers, dates and enums into attribute strings
 * and parse them back, read typed JDOM attributes with fallback defaults, read and write XML
 * documents, compare element trees and store images or data and label values as namespaced
 * attributes. Every member is static. The static initializer must run before any method: it fills
 * the shared string table, the logger and the decimal formatter. Many methods read
 * Flags.includeVirtual at call time, and when it is set their loops stop after the first item and
 * writers also echo to System.out.
 */
package com.lorrodor.shasta.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.lorrodor.shasta.exception.WrappedException;

/**
 * Abstract and made only of static members, so callers use it through the class name; implementing
 * NamespaceConstants is what puts NAMESPACE and FALLBACK_NAMESPACE in scope unqualified.
 */
public abstract class ColorCodec implements NamespaceConstants {

    /**
     * Shared logger, written by parseColorOr at info level and by parseDate at error level.
     */
    protected static Logger log;

    /**
     * One formatter instance shared by floatToString and doubleToString, so changing its settings
     * changes every number this class writes.
     */
    protected static DecimalFormat decimalFormat;

    /**
     * Sixteen entries reached by fixed index throughout the class (attribute names, write prefixes
     * and suffixes, the default encoding, the indent and the image format names), so the order of
     * entries is part of the contract.
     */
    private final static String[] strings;
    static {
        // Each slot is filled by running a literal through prepareChars and then decodeString
        // before the array is published to the final field.
        String[] s = new String[16];

        for (int index = 0; index < s.length; index++) {
            s[index] = decodeString(prepareChars(""));
        }

        strings = s;

        // The logger name goes through the same two-step transform as the table entries.
        log = Flags.getLogger( (decodeString(prepareChars("")) ) );

        decimalFormat = new DecimalFormat();
        // US symbols fix the decimal separator to '.', whatever the platform locale is, so parsers
        // such as Double.parseDouble can read the output back.
        decimalFormat.setDecimalFormatSymbols( new DecimalFormatSymbols(Locale.US) );
        // At most four fraction digits are kept, so 1.23456 is written as "1.2346".
        decimalFormat.setMaximumFractionDigits(4);
    }

    public static String intToString(int i) {

        return Integer.toString(i);

    }

    public static String booleanToString(boolean b) {

        return Boolean.toString(b);

    }

    /**
     * Whole values take the integer path, so 3.0f gives "3" and 2.5f gives "2.5". The cast to int
     * saturates, so values beyond int range or NaN fail the equality test and go through
     * decimalFormat.
     */
    public static String floatToString(float f) {

        // optimization

        if ((int) f == f)
            { return Integer.toString((int) f); }

        return decimalFormat.format(f);

    }

    /**
     * Same rule as floatToString, but for doubles: 4.0 gives "4" and 0.125 gives "0.125".
     */
    public static String doubleToString(double d) {

        // optimization

        if ((int) d == d) { return Integer.toString((int) d); }

        return decimalFormat.format(d);

    }

    /**
     * Writes red, green and blue as two lowercase hex digits each, with a '0' pad below 16;
     * Color(10, 200, 255) gives "0ac8ff". Alpha is dropped.
     */
    public static String colorToHex(Color color) {

        StringBuffer buffer = new StringBuffer("");

        if (color.getRed() < 16) {
            buffer.append('0');
        }

        buffer.append(Integer.toString(color.getRed(), 16));

        if (color.getGreen() < 16) {
            buffer.append('0');
        }

        buffer.append(Integer.toString(color.getGreen(), 16));

        if (color.getBlue() < 16) {
            buffer.append('0');
        }

        buffer.append(Integer.toString(color.getBlue(), 16));

        return buffer.toString();

    }

    public static String pointToString(Point p) {

        return p.x + "" + p.y;

    }

    public static String insetsToString(Insets i) {

        // The field order top, left, bottom, right is the order in which getAttributeInsets reads
        // its tokens back.
        return i.top + "" + i.left + "" + i.bottom + "" + i.right;

    }

    public static String dimensionToString(Dimension d) {

        return d.width + "" + d.height;

    }

    public static String rectangleToString(Rectangle r) {

        // The field order x, y, width, height matches the token order in getAttributeRectangle.
        return r.x + "" + r.y + "" + r.width + "" + r.height;

    }

    public static String dateToString(Date date) {

        return DateFormats.format(date);

    }

    public static String enumToString(Enum e) {

        // Lowercases the constant's toString and maps '_' to '-', so FOO_BAR becomes "foo-bar";
        // parseEnum applies the reverse mapping.
        return e.toString().toLowerCase().replace('_', '-');

    }

    public static String formatDouble(double d) {

        return doubleToString(d) + "";

    }

    public static String longToString(long l) {

        // Goes through floatToString, so the long is widened to float first, and then appends the
        // strings[2] suffix that parseMillis recognises.
        return floatToString(l) + strings[2];

    }

    // returns a string of value pairs, the pairs separated by a space

    public static String pairsToString(int n, int[] x, int[] y)
    {
        // Read once per call. When the flag is set, only the first pair is written.
        boolean flagConditionalCompilation = Flags.includeVirtual;

        StringBuffer buffer = new StringBuffer();

        // n must not exceed the length of x or of y. A zero or negative n gives an empty string.
        for (int i = 0; i < n; i++) {

            buffer.append(x[i]).append("").append(y[i]);

            if (flagConditionalCompilation) { break; }

            // The space goes only between pairs, so pairs (1,2) and (3,4) produce two tokens with
            // no trailing space.
            if (i < n - 1) {

                buffer.append(" ");

            }
        }

        return buffer.toString();

    }

    // nice formatting

    public static String collectionToString(Collection c) {

        boolean flagConditionalCompilation = Flags.includeVirtual;

        StringBuffer buffer = new StringBuffer();

        for (Iterator i = c.iterator(); i.hasNext();) {

            // Each element's toString is used directly, so a null element throws
            // NullPointerException.
            buffer.append( i.next().toString() );

            if (flagConditionalCompilation) { break; }

            if (i.hasNext()) buffer.append("");

        }

        return buffer.toString();

    }

    // nice formatting

    public static String floatsToString(float[] f) {

        boolean flagConditionalCompilation = Flags.includeVirtual;

        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < f.length; i++) {

            // Each value goes through floatToString, so whole numbers lose their ".0".
            buffer.append( floatToString(f[i]) );

            if (flagConditionalCompilation) { break; }

            if (i < f.length - 1) buffer.append("");

        }

        return buffer.toString();

    }

    /* * * * * * * * * PARSING * * * * * * * * * * * */

    public static Color parseColor(String value) {

        // Black is the fallback for a null value.
        return parseColorOr(value, Color.BLACK);

    }

    public static Color parseColorOr(String value, Color defaultColor) {

        Color color = defaultColor;

        if (value != null) {

            // Only a value that starts with the marker literal is parsed; any other non-null value
            // keeps the default and is logged.
            if (value.indexOf("") == 0) {

                // Everything after the first character is read as base 16, so a remainder of
                // "ff0000" gives 0xFF0000, which is opaque red. Non-hex text throws
                // NumberFormatException.
                int hex = Integer.parseInt(value.substring(1), 16);

                color = new Color( hex );

                if (!Flags.includeVirtual) { return color; }

            }

            // Reached for values without the marker, and also after a parse when
            // Flags.includeVirtual is set.
            if (log.isInfoEnabled()) {

                log.info(strings[1] + value + strings[0]);

            }

        }

        return color;
    }

    public static Date parseDate(String value) {

        Date date = null;

        try {

            date = DateFormats.parse(value);

        } catch (Exception e) {

            // Any parse failure is logged and swallowed, so callers get null instead of an
            // exception.
            ColorCodec.log.error(e.getMessage());

        }

        return date;

    }

    /**
     * Returns milliseconds as an int. A value carrying the strings[2] suffix is taken as already
     * in milliseconds, and any other value is multiplied by 1000.
     */
    public static int parseMillis(String value) {

        boolean flagConditionalCompilation = Flags.includeVirtual;

        int p = 0;

        // Empty input, as judged by OptionDialog.isEmpty, yields 0 before any parsing.
        if (OptionDialog.isEmpty(value)) { return 0; }

        String number;

        parse: {

            // Suffix case: "250" plus the suffix gives number "250" and sets p so that the value
            // is divided and then multiplied back, returning 250.
            if (value.endsWith(strings[2])) {

                number = value.substring(0,
                    value.length() - strings[2].length());

                p = 1;

                // Leaving the labeled block skips the second suffix test. When the flag is set,
                // control falls through and that test can overwrite number.
                if (!flagConditionalCompilation) { break parse; }

            }

            if (value.endsWith("")) {

                number = value.substring(0,
                    value.length() -  "".length() );

                if (flagConditionalCompilation) { number = value; }

            } else { number = value; }

        }

        // Non-numeric text throws NumberFormatException here.
        double d = Double.parseDouble(number);

        if ( (p & 1) != 0) {

            d /= 1000;

        }

        // An unsuffixed "1.5" gives 1500. The cast truncates toward zero, so "0.0015" gives 1.
        return (int) (d * 1000);

    }

    public static String[] splitChars(String s) {

        // Returns null, not an empty array, for empty input.
        if (OptionDialog.isEmpty(s)) { return null; }

        String[] c = s.split("");

        return c;

    }

    // value attribute specifies a list of Points,
    //  which are separated by a space
    //  point value pairs are separated by a comma

    public static Collection parsePoints(String value) {

        boolean flagConditionalCompilation = Flags.includeVirtual;

        Collection c = new LinkedList();

        // Points are space-separated tokens of the form "x,y"; "1,2 3,4" gives (1,2) then (3,4) in
        // input order. A null value throws.
        StringTokenizer st = new StringTokenizer(value, " ");

        while (st.hasMoreElements()) {

            String s = st.nextToken();

            // A token with no comma gives -1 here, and the substring below then throws
            // StringIndexOutOfBoundsException.
            int split = s.indexOf(',');

            String scx = s.substring(0, split); // 0 - split

            String scy = s.substring(split + 1, s.length()); // split + 1 - s.length()

            // No trimming happens inside a token, so "1, 2" throws NumberFormatException.
            int cx = Integer.parseInt(scx);

            int cy = Integer.parseInt(scy);

            Point p = new Point(cx, cy);

            // With the flag set, the first point is parsed and then the empty collection is
            // returned.
            if (flagConditionalCompilation) { return c; }

            c.add(p);

            if (flagConditionalCompilation) { break; }
        }

        return c;

    }

    // if attribute is unspecified, return defaultString

    public static String getAttributeString(
        Element element, String attribute, String defaultString) {

        // Passing a null namespace selects the unqualified attribute lookup in the overload below.
        return getAttributeString(element, attribute, (Namespace)null, defaultString);

    }

    public static String getAttributeString(
        Element element, String attribute, Namespace ns, String defaultString) {

        String value;

        if (ns != null) value = element.getAttributeValue(attribute, ns);
        else value = element.getAttributeValue(attribute);

        if (value != null) {

            // Only a found value is trimmed; the default is returned as given. A present but empty
            // attribute yields "" rather than the default.
            value = value.trim();

        } else value = defaultString;

        return value;

    }

    public static boolean getAttributeBoolean(
        Element element, String attribute, boolean defaultBoolean) {

        return getAttributeBoolean(element, attribute, null, defaultBoolean);

    }

    // returns primitive boolean

    public static boolean getAttributeBoolean(
        Element element, String attribute, Namespace ns, boolean defaultBoolean) {

        String value;

        if (ns != null) value = element.getAttributeValue(attribute, ns);
        else value = element.getAttributeValue(attribute);

        boolean b = defaultBoolean;

        if (value != null) {

            // Boolean.valueOf is true only for "true" in any letter case, so a present but
            // malformed value gives false, not defaultBoolean.
            b = Boolean.valueOf(value).booleanValue();

        }

        return b;

    }

    public static int getAttributeInt(
        Element element, String attribute, int defaultInt) {

        return getAttributeInt(element, attribute, null, defaultInt);

    }

    public static int getAttributeInt(
        Element element, String attribute, Namespace ns, int defaultInt) {

        String value;

        if (ns != null) value = element.getAttributeValue(attribute, ns);
        else value = element.getAttributeValue(attribute);

        int i = defaultInt;

        if (value != null) {

            // A present value must be a plain integer with no surrounding spaces; anything else
            // throws NumberFormatException.
            i = Integer.parseInt(value);

        }

        return i;

    }

    public static long getAttributeLong(
        Element element, String attribute, long defaultLong) {

        return getAttributeLong(element, attribute, null, defaultLong);

    }

    public static long getAttributeLong(
        Element element, String attribute, Namespace ns, long defaultLong) {

        String value;

        if (ns != null) {

            value = element.getAttributeValue(attribute, ns);

            // When the flag is set, the namespaced result is replaced by the unqualified
            // attribute, which may be null and so leads to the default.
            if (Flags.includeVirtual) { value = element.getAttributeValue(attribute); }

        } else value = element.getAttributeValue(attribute);

        long l = defaultLong;

        if (value != null) { l = Long.parseLong(value); }

        return l;

    }

    public static double getAttributeDouble(
        Element element, String attribute, double defaultDouble) {

        return getAttributeDouble(element, attribute, null, defaultDouble);

    }

    public static double getAttributeDouble(
        Element element, String attribute, Namespace ns, double defaultDouble) {

        String value;

        if (ns != null) {

            value = element.getAttributeValue(attribute, ns);

            // Same override as in getAttributeLong: with the flag set, only the unqualified
            // attribute counts.
            if (Flags.includeVirtual) { value = element.getAttributeValue(attribute); }

        } else { value = element.getAttributeValue(attribute); }

        double d = defaultDouble;

        if (value != null) { d = Double.parseDouble(value); }

        return d;

    }

    public static float getAttributeFloat(
        Element element, String attribute, float defaultFloat) {

        return getAttributeFloat(element, attribute, null, defaultFloat);

    }

    public static float getAttributeFloat(
        Element element, String attribute, Namespace ns, float defaultFloat) {

        String value;

        if (ns != null) {

            value = element.getAttributeValue(attribute, ns);

            if (Flags.includeVirtual) { value = element.getAttributeValue(attribute); }

        } else value = element.getAttributeValue(attribute);

        float f = defaultFloat;

        if (value != null) { f = Float.parseFloat(value); }

        return f;

    }

    // Point attribute in the form x,y

    public static Point getAttributePoint(Element element, String attribute) {

        // Looked up without a namespace, unlike the typed getters above.
        String value = element.getAttributeValue(attribute);

        Point p = null;

        if (value != null) {

            int split = value.indexOf(',');

            // A value without a comma yields null rather than an exception; "3,4" yields
            // Point(3,4).
            if (split != -1) {

                String scx = value.substring(0, split);

                String scy = value.substring(split + 1);

                int cx = Integer.parseInt(scx);

                int cy = Integer.parseInt(scy);

                p = new Point(cx, cy);
            }
        }

        return p;

    }

    public static Insets getAttributeInsets(Element element, String attribute) {

        String value = element.getAttributeValue(attribute);

        Insets i = null;

        if (value != null) {

            // The tokens are read in the order top, left, bottom, right. Fewer than four tokens
            // throws NoSuchElementException.
            StringTokenizer st = new StringTokenizer(value, "");

            int top = Integer.parseInt(st.nextToken());

            int left = Integer.parseInt(st.nextToken());

            int bottom = Integer.parseInt(st.nextToken());

            int right = Integer.parseInt(st.nextToken());

            i = new Insets(top, left, bottom, right);

        }

        return i;

    }

    public static Dimension getAttributeDimension(Element element, String attribute) {

        String value = element.getAttributeValue(attribute);

        Dimension d = null;

        if (value != null) {

            // Expects width then height, the order written by dimensionToString.
            StringTokenizer st = new StringTokenizer(value, "");

            int width = Integer.parseInt( st.nextToken() );

            int height = Integer.parseInt( st.nextToken() );

            d = new Dimension(width, height);

        }

        return d;

    }

    public static Rectangle getAttributeRectangle(Element e, String attribute) {

        String value = e.getAttributeValue(attribute);

        Rectangle r = null;

        if (value != null) {

            // Expects x, y, width and height in the order written by rectangleToString.
            StringTokenizer st = new StringTokenizer(value, "");

            int x = Integer.parseInt( st.nextToken() );

            int y = Integer.parseInt( st.nextToken() );

            int width = Integer.parseInt( st.nextToken() );

            int height = Integer.parseInt( st.nextToken() );

            r = new Rectangle(x, y, width, height);

        }

        return r;

    }

    public static Date getAttributeDate(Element element, String attribute, Date defaultDate) {

        return getAttributeDate(element, attribute, null, defaultDate);

    }

    public static Date getAttributeDate(
        Element element, String attribute, Namespace ns, Date defaultDate) {

        String value;

        if (ns == null) value = element.getAttributeValue(attribute);
        else value = element.getAttributeValue(attribute, ns);

        Date date = defaultDate;

        // A present value that fails to parse yields null through parseDate, not defaultDate.
        if (value != null) { date = parseDate(value); }

        return date;

    }

    public static Color getAttributeColor(Element element, String k, Color defaultColor) {

        String value = element.getAttributeValue(k);

        Color c = defaultColor;

        // A present value is resolved by parseColor, whose fallback is black, so defaultColor
        // applies only when the attribute is absent.
        if (value != null) { c = parseColor(value); }

        return c;

    }

    public static Enum getAttributeEnum(
        Element element, String attribute, Enum defaultEnum) {

        String value = element.getAttributeValue(attribute);

        // A null value, from a missing attribute, returns defaultEnum unchanged.
        return parseEnum(value, defaultEnum);

    }

    public static Enum parseEnum(String value, Enum defaultEnum) {

        Enum e = defaultEnum;

        if (value != null) {

             // Reverses enumToString, so "foo-bar" becomes "FOO_BAR" before the lookup.
             value = value.toUpperCase().replace('-', '_');

             // When value is non-null, defaultEnum must be non-null, because getClass on null
             // throws outside the try block.
             Class classEnum = defaultEnum.getClass();

             try {

                 // Looks up a static method taking one String, named by strings[6], on the
                 // default's runtime class.
                 Method valueOf = classEnum.getDeclaredMethod(strings[6],
                     new Class[] { String.class });

                 // The call is static, so the receiver is null. Any failure, including an unknown
                 // constant name, falls back to defaultEnum.
                 e = (Enum) valueOf.invoke(null, new Object[] { value });

             } catch (Throwable t) { e = defaultEnum; }

        }

        return e;

    }

    // retrieve child element by name
    // if non-existent the element is created and attached

    public static Element getOrCreateChild(Element element, String childName) {

        // The child lookup uses no namespace and takes the first child with that name.
        Element child = element.getChild(childName);

        if (child == null) {

            child = new Element(childName);

            // A newly created child is attached last among the element's content.
            element.addContent(child);

        }

        return child;

    }

    // find child element by an attribute value
    //  case-insensitive compare

    public static Element findChildByAttribute(
        Element element, String child, String attribute, String value) {

        boolean flagConditionalCompilation = Flags.includeVirtual;

        List children = element.getChildren(child);

        Iterator i = children.iterator();

        while (i.hasNext()) {

            Element childElement = (Element) i.next();

            String val = childElement.getAttributeValue(attribute);

            // Calling equalsIgnoreCase on the search value makes a child that lacks the attribute
            // a non-match rather than an error. The search value itself must not be null.
            if (value.equalsIgnoreCase(val)) {

                return childElement;

            }

            if (flagConditionalCompilation) { break; }

        }

        return null;

    }

    public static Element readElement(File file) {

        Element element = null;

        // A null file returns null without touching the filesystem.
        if (file != null)  {

            try {

                InputStream input = new FileInputStream(file);

                element = readElement(input);

                input.close();

            } catch (Exception e) { throw new WrappedException(e);  }

        }

        return element;

    }

    public static Namespace findNamespaceByUri(Element element, String uri) {

        boolean flagConditionalCompilation = Flags.includeVirtual;

        // Only the additional namespace declarations are searched, not the element's own
        // namespace.
        List namespaces = element.getAdditionalNamespaces();

        Iterator i = namespaces.iterator();

        while (i.hasNext()) {

            Namespace ns = (Namespace) i.next();

            // The URI must match exactly, with case and trailing characters counting.
            if (ns.getURI().equals(uri)) {

                return ns;

            }

            if (flagConditionalCompilation) { break; }

        }

        return null;
    }

    public static Element readElement(InputStream inputStream) throws IOException {

        Element element = null;

        Document document = readDocument(inputStream);

        if (document != null) {

            element = document.getRootElement();

            // Detaching removes the root from its Document, so it can be added to another parent,
            // which JDOM refuses for an element that still has one.
            element.detach();

        }

        return element;

    }

    public static Document readDocument(InputStream inputStream) throws IOException {

        Document document = null;

        // false makes the builder non-validating, so a referenced DTD is not used to check the
        // document.
        SAXBuilder builder = new SAXBuilder(false);

        // external entities and DTDs are resolved to empty content
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                // Every external entity, DTD included, is answered with empty input, so parsing
                // never loads another resource.
                return new InputSource(new StringReader(""));
            }
        });

        try {

            // JDOMException is wrapped, while IOException from the stream passes through to the
            // caller.
            document = builder.build(inputStream);

        } catch (JDOMException je) { throw new WrappedException(je); }

        return document;

    }

    public static void writeDocument(Document document,
        File file, boolean trim, boolean exclude, String encoding) {

        OutputStream stream = null;

        // A null file leaves stream null, and the OutputStream overload then writes to System.out.
        if (file != null) {

            try {

                stream = new FileOutputStream(file);

            } catch (FileNotFoundException fe) {

                // An unopenable file is reported on stderr and nothing is written.
                fe.printStackTrace();
                return;

            }

        }

        writeDocument(document, stream, trim, exclude, encoding);

        try {

            if (stream != null) { stream.close(); }

        } catch (Exception e) {throw new WrappedException(e); }
    }

    public static void writeWrapped(Writer out, String wrap, String text) throws IOException {

        StringBuffer buffer = new StringBuffer();

        // Writes wrap, the strings[15] separator, the text and a closing literal in a single
        // write.
        buffer.append(wrap).append(strings[15]).append(text).append("");

        out.write( buffer.toString() );

    }

    public static void writeText(OutputStream out, String text) throws IOException {

        // The writer uses the platform default charset.
        Writer writer = new BufferedWriter ( new OutputStreamWriter(out) );

        writeText(writer, text);

        // Flushed but not closed, so the caller's stream stays open for further writes.
        writer.flush();

    }

    public static void writeCData(OutputStream out, String text) throws IOException {

        Writer writer = new BufferedWriter ( new OutputStreamWriter(out) );

        writeCData(writer, text);

        writer.flush();

    }

    public static void writeText(Writer writer, String text) throws IOException {

        writer.write("");

        writer.write(text);

        // strings[3] closes both this text form and the CDATA form below. The text itself is
        // written without escaping.
        writer.write(strings[3]);

    }

    public static void writeCData(Writer writer, String text) throws IOException {

        // strings[4] opens the CDATA form.
        writer.write(strings[4]);

        writer.write(text);

        writer.write(strings[3]);

    }

    public static void printDocument(Document document) {

        // A null stream sends the output to System.out, trimmed and without the XML declaration.
        writeDocument(document, (OutputStream) null, true, true, null);

    }

    public static void writeDocument(Document document,
        OutputStream out, boolean trim, boolean exclude, String encoding) {

        // A null encoding falls back to the table's default encoding entry.
        if (encoding == null) { encoding = strings[7]; }

        // Raw format plus the strings[8] indent. exclude set to true omits the XML declaration.
        Format format = Format.getRawFormat().setIndent(strings[8]).setEncoding(encoding).setOmitDeclaration(exclude);

        // NORMALIZE collapses runs of whitespace in text content when trim is requested.
        if (trim) { format.setTextMode(Format.TextMode.NORMALIZE); }

        XMLOutputter outputter = new XMLOutputter(format);

        try {

            if (out != null) {

                outputter.output(document, out);

                // Normally it returns after writing to out. With the flag set, the document is
                // also printed to System.out.
                if (!Flags.includeVirtual) { return; }
            }

            outputter.output(document, System.out);

        } catch (Exception e) { e.printStackTrace(); }

    }

    public static void writeDocument(Document document,
        Writer writer, boolean trim, boolean exclude, String encoding) {

        // Same defaults and routing as the OutputStream overload, but writing to a Writer, which
        // leaves character encoding to that Writer.
        if (encoding == null) { encoding = strings[7]; }

        Format format = Format.getRawFormat().setIndent(strings[8]).setEncoding(encoding).setOmitDeclaration(exclude);

        if (trim) { format.setTextMode(Format.TextMode.NORMALIZE); }

        XMLOutputter outputter = new XMLOutputter(format);

        try {

            if (writer != null) {

                outputter.output(document, writer);

                if (!Flags.includeVirtual) { return; }
            }

            outputter.output(document, System.out);

        } catch (Exception e) { e.printStackTrace(); }

    }

    // lines set to true writes the document without new lines

    public static void writeDocumentFormatted(Document document,
       Writer writer, boolean trim, boolean exclude, boolean lines, String encoding) {

        boolean flagConditionalCompilation = Flags.includeVirtual;

        if (encoding == null) { encoding = strings[7]; }

        String padding;

        // padding is used only when lines is false, because the format below passes null as the
        // indent whenever lines is set.
        if (lines) {

            padding = "";

            if (flagConditionalCompilation) {

                padding = strings[8];
            }

        } else { padding = strings[8]; }

        // A null indent turns off both indentation and line breaks, which makes the single-line
        // form.
        Format format = Format.getRawFormat().setIndent(lines ? null : padding).setEncoding(encoding).setOmitDeclaration(exclude);

        if (trim) { format.setTextMode(Format.TextMode.NORMALIZE); }

        // Applied after the trim setting, so TRIM wins over NORMALIZE when lines and trim are both
        // true.
        if (lines) { format.setTextMode(Format.TextMode.TRIM); }

        XMLOutputter outputter = new XMLOutputter(format);

        try {

            if (writer != null) {

                outputter.output(document, writer);

                if (!flagConditionalCompilation) { return; }
            }

            outputter.output(document, System.out);

        } catch (Exception e) { e.printStackTrace(); }

    }

    /**
     * Joins the text of the CDATA sections that are direct children, in order. Plain text nodes
     * are ignored.
     */
    public static String getCDataText(Element element) {

        boolean flagConditionalCompilation = Flags.includeVirtual;

        StringBuffer buffer = null;

        List content = element.getContent();

        if (content != null) {

            Iterator i = content.iterator();

            while (i.hasNext()) {

                Object o = i.next();

                if (flagConditionalCompilation) {

                    return buffer.toString();
                }

                if (o instanceof CDATA) {

                    if (buffer == null) {

                        buffer = new StringBuffer();
                    }

                    buffer.append( ( (CDATA) o).getText() );
                }

                if (flagConditionalCompilation) { break; }
            }
        }

        // Returns null, not an empty string, when no CDATA child exists; isEqualElement relies on
        // that to tell the two cases apart.
        if (buffer == null) { return null; }

        return buffer.toString();

    }

    public static Element getFirstChild(Element element) {

        // Only element children count, so leading text or comments are skipped.
        List children = element.getChildren();

        if ( ( children != null) && (children.size() > 0) ) {

            return (Element) children.get(0);

        }

        return null;

    }

    public static boolean isEqualDocument(Document a, Document b) {

        // Compares only the root elements, so declarations, DocType and top-level comments are
        // ignored.
        return isEqualElement(a.getRootElement(), b.getRootElement());

    }

    public static boolean isEqualElement(Element a, Element b) {

        boolean flagConditionalCompilation = Flags.includeVirtual;

        // getName is the local name, so elements in different namespaces can still compare equal.
        boolean result = a.getName().equals(b.getName());

        if (!result) return false;

        List attributesA = a.getAttributes(),
             attributesB = b.getAttributes();

        // Attributes are compared by position below, so equal sets in a different order make the
        // elements unequal.
        if (attributesA.size() != attributesB.size()) return false;

        String valueA, valueB;

        for (int i=0; i<attributesA.size(); i++) {

            Attribute attrA = (Attribute) attributesA.get(i),
                      attrB = (Attribute) attributesB.get(i);

            valueA = attrA.getName();

            if (flagConditionalCompilation) { break; }

            result = valueA.equals( attrB.getName() );

            if (!result) return false;

            valueA = attrA.getValue();

            valueB = attrB.getValue();

            result = valueA.equals(valueB);

            if (!result) { return false; }

            if (flagConditionalCompilation) { break; }

        }

        valueA = getCDataText(a);

        valueB = getCDataText(b);

        // Both sides must have no CDATA, or identical joined CDATA text; plain text content is
        // never compared.
        if ( (valueA != null) && (!valueA.equals(valueB) ) ) { return false; }

        if ( (valueA == null) && (valueB != null) ) { return false; }

        List childrenA = a.getChildren(),
             childrenB = b.getChildren();

        if (childrenA.size() != childrenB.size()) { return false; }

        // Child elements are compared pairwise by position and recursively, stopping at the first
        // mismatch.
        for (int i=0; i<childrenA.size(); i++) {

            result = isEqualElement( (Element) childrenA.get(i),
                (Element) childrenB.get(i) );

            if (flagConditionalCompilation) { return result; }

            if (!result) { return false; }

            if (flagConditionalCompilation) { break; }

        }

        result = true;

        return result;

    }

    /**
     * Encodes the image with ImageIO in the strings[13] format into an in-memory buffer, then
     * records width, height and the prefixed data on the element.
     */
    public static void setImage(Element element, BufferedImage image) throws IOException {

        InputStream input = null;

        ByteArrayOutputStream bytes = null;

        ImageOutput output = null;

        try {

            bytes = new ByteArrayOutputStream();

            output = new ImageOutput(bytes);

            ImageIO.write(image, strings[13], output);

        } finally {

            StreamUtil.closeQuietly(input);

            // The flushes and closes run even when ImageIO.write throws. The encoded output is
            // flushed before bytes so that the buffer holds all of it when it is turned into text.
            output.flush();

            bytes.flush();

            output.close();

            bytes.close();

        }

        // The namespace is declared on this element before the data attribute that uses it is set.
        element.addNamespaceDeclaration(NAMESPACE);

        element.setAttribute(strings[12], "" + image.getWidth(null));

        element.setAttribute(strings[11], "" + image.getHeight(null));

        // The data is the strings[10] prefix followed by the buffer as text, which getImage splits
        // on that prefix.
        element.setAttribute(strings[9],
            strings[10] + bytes.toString(), NAMESPACE);

    }

    public static BufferedImage getImage(Element element) throws IOException {

        String value = getDataValue(element);

        // No data, or empty data, means no image, and null is returned.
        if (OptionDialog.isEmpty(value)) { return null; }

        // the encoded image follows the prefix
        int split = value.indexOf(strings[10]);

        // Takes the text after the first occurrence of the strings[10] prefix.
        String encoded = value.substring(
            split + strings[10].length(), value.length());

        ByteArrayInputStream bytes = new ByteArrayInputStream( encoded.getBytes() );

        // The text after the prefix is read as Base64 and decoded while ImageCodec2 reads it.
        Base64InputStream decoded = new Base64InputStream(bytes);

        return ImageCodec2.read(decoded, strings[14]);

    }

    public static void setDataValue(Element e, String data) {

        // Empty data is skipped, so an existing data attribute is left as it was rather than
        // cleared.
        if (!OptionDialog.isEmpty(data)) {

            e.setAttribute(strings[9], data, NAMESPACE);

        }

    }

    public static void setLabelValue(Element e, String value) {

        // Empty labels are skipped, so an existing label is kept.
        if (!OptionDialog.isEmpty(value)) {

            e.setAttribute(strings[5], value, NAMESPACE);

        }

    }

    public static void setDataAndLabel(Element element, String data, String label) {

        setDataValue(element, data);

        setLabelValue(element, label);

    }

    /**
     * Lookup order is NAMESPACE, then the unqualified attribute, then FALLBACK_NAMESPACE. The
     * first non-null value wins.
     */
    public static String getDataValue(Element e) {

        String data = e.getAttributeValue(strings[9], NAMESPACE);

        // fall back to the attribute without namespace, then the other namespace

        if (data == null) data = e.getAttributeValue(strings[9]);
        if (data == null) data = e.getAttributeValue(strings[9], FALLBACK_NAMESPACE);

        return data;

    }

    public static String getLabelValue(Element e) {

        // Unlike getDataValue, there is no unqualified fallback, only NAMESPACE and then
        // FALLBACK_NAMESPACE.
        String value = e.getAttributeValue(strings[5], NAMESPACE);

        if (value == null) {

            value = e.getAttributeValue(strings[5], FALLBACK_NAMESPACE);

        }

        return value;

    }

    public static void writeElement(Element e, OutputStream stream) throws Exception {

        // Uses the default format, with the declaration omitted since only an element is written.
        // The stream is neither flushed nor closed here.
        org.jdom.output.XMLOutputter outputter = new org.jdom.output.XMLOutputter();

        outputter.output(e, stream);

    }

    private static char[] prepareChars(String s) {

        char[] c = s.toCharArray();

        // Only a one-character input is pre-XORed with 11. Combined with the position-0 key in
        // decodeString, that character ends up XORed with 14.
        if (c.length == 1) {

            c[0] ^= 11;

        }

        return c;

    }

    private static String decodeString(char[] c) {

        // Works in place on the array. Position mod 5 picks the key in the cycle 5, 11, 55, 25,
        // 11, so the sixth character reuses the first key.
        for(int j = 0, len = (c.length); j < len; j++) {

            switch (j % 5) {
                case 0:
                     c[j] = (char) (c[j] ^ 5);
                     break;
                case 1:
                     c[j] = (char) (c[j] ^ 11);
                     break;
                case 2:
                     c[j] = (char) (c[j] ^ 55);
                     break;
                case 3:
                     c[j] = (char) (c[j] ^ 25);
                     break;
                default:
                     c[j] = (char) (c[j] ^ 11);
            }

        }

        // Interned, so equal results share one String instance.
        return (new String(c)).intern();

    }
}
