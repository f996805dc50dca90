/*
 * Converts numbers, colours, AWT geometry, dates and enums to and from attribute text, and reads
 * typed attribute values from JDOM elements. It also builds, compares and writes JDOM documents,
 * and stores images and their alt text as element attributes. The get-methods share one pattern:
 * read the attribute, namespaced when a Namespace is given, return the default only when the
 * attribute is absent, and otherwise parse it and let parse exceptions propagate. Shared static
 * state is set up once in the static initializer before any member runs: the strings table, the
 * logger and a DecimalFormat. Many loops also check LoggerFactory.stopFlag and stop early when it
 * is nonzero.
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

import com.lorrodor.shasta.exception.WrappedException;

/**
 * Abstract and made up only of static members, so it is used without instances. NAMESPACE and
 * ALTERNATE_NAMESPACE, used by the image and alt-text methods, come from XmlConstants.
 */
public abstract class AttributeReader implements XmlConstants {

    /**
     * Sixteen entries, each filled once by the static initializer and read by index across the
     * class. For example, index 2 is both the suffix longToString appends and the suffix
     * parseMillis strips.
     */
    private final static String[] strings;
    
    /**
     * Set up in the static initializer with US symbols and at most four fraction digits. Here it
     * formats only the non-integral values in floatToString and doubleToString.
     */
    protected static DecimalFormat decimalFormat;
    
    public static String intToString(int i) { return Integer.toString(i); }
    public static String booleanToString(boolean bool) { return Boolean.toString(bool); }
    
    /**
     * A whole-valued float prints with no fraction: 3.0f gives "3". Others go through
     * decimalFormat, so 2.5f gives "2.5" and 1.23456f gives "1.2346". NaN also takes the
     * decimalFormat branch, because (int)NaN is 0 and 0 is not equal to NaN.
     */
    public static String floatToString(float f) { 
        String rv=null;
        if((int)f == f) 
            rv = Integer.toString((int)f);
        else
            rv = decimalFormat.format(f);
        
        return rv;
    }

    /**
     * Uses the same rule as floatToString: 7.0 gives "7" and 0.125 gives "0.125". Beyond int range
     * the cast saturates, the equality test fails and decimalFormat prints the value.
     */
    public static String doubleToString(double d) { 
        String rv=null;
        if((int)d == d) 
            rv = Integer.toString((int)d);
        else
            rv = decimalFormat.format(d);
        
        return rv;
    }

    /**
     * Produces six lowercase hex digits, two per channel with a leading zero below 16, and ignores
     * alpha. For example, red 10, green 255, blue 0 gives "0aff00".
     */
    public static String colorToHex(Color color) {
        StringBuffer rv = new StringBuffer("");
    
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        if (red < 16) rv.append('0');
        rv.append(Integer.toString(red, 16));
        if (green < 16) rv.append('0');
        rv.append(Integer.toString(green, 16));
        if (blue < 16) rv.append('0');
        rv.append(Integer.toString(blue, 16));
    
        return rv.toString();
    }

    public static String pointToString(Point point) {        
        StringBuffer rv = new StringBuffer();
        rv.append(point.x);
        rv.append("");
        rv.append(point.y);

        return rv.toString();
    }

    /**
     * Writes the four fields in the order top, left, bottom, right. This is the order
     * getAttributeInsets reads back and passes to the Insets constructor.
     */
    public static String insetsToString(Insets insets) {        
        StringBuffer rv = new StringBuffer();
        rv.append(insets.top);
        rv.append("");
        rv.append(insets.left);
        rv.append("");
        rv.append(insets.bottom);
        rv.append("");
        rv.append(insets.right);
        return rv.toString();
    }
    
    /**
     * Writes width then height, which is the token order getAttributeDimension expects.
     */
    public static String dimensionToString(Dimension dim) {        
        StringBuffer rv = new StringBuffer();
        rv.append(dim.width);
        rv.append("");
        rv.append(dim.height);
        return rv.toString();
    }    

    /**
     * Writes x, y, width and height in the order getAttributeRectangle parses them.
     */
    public static String rectangleToString(Rectangle rect) {        
        StringBuffer rv = new StringBuffer();
        rv.append(rect.x);
        rv.append("");
        rv.append(rect.y);
        rv.append("");
        rv.append(rect.width);
        rv.append("");
        rv.append(rect.height);
        return rv.toString();
    }    

    public static String dateToString(Date date) { return DateUtil.format(date); }

    /**
     * Uses toString rather than name(), lower-cases it and turns underscores into hyphens, so
     * TOP_LEFT becomes "top-left". parseEnum undoes both steps.
     */
    public static String enumToString(Enum enum1) { return enum1.toString().toLowerCase().replace('_', '-'); }

    public static String formatDouble(double value) { return doubleToString(value) + ""; }

    /**
     * The long is converted to float and printed by floatToString, then strings[2] is appended.
     * parseMillis recognises that same suffix.
     */
    public static String longToString(long l) { return floatToString((float)l) + strings[2]; }
        
    /**
     * Reads the first size entries of both arrays in step, so each array needs at least size
     * entries or an ArrayIndexOutOfBoundsException is thrown. Pairs are joined by single spaces
     * with no trailing space, and size 0 gives "".
     */
    public static String pairsToString(final int size, int[] is, int[] is_0_) {
        StringBuffer buff = new StringBuffer();  

        for(int i = 0; i < size; ++i) {
            buff.append(is[i]);
            buff.append("");
            buff.append(is_0_[i]);
            
            if (LoggerFactory.stopFlag!=0)
                break;
            
            if (i < (size-1)) buff.append(" ");
            
            if (LoggerFactory.stopFlag!=0)
                break;
        }
        
        return buff.toString();
    }
    
    /**
     * Appends each element's toString in iteration order. A null element throws
     * NullPointerException, and an empty collection gives "".
     */
    public static String collectionToString(Collection coll) {
        StringBuffer rv = new StringBuffer();
        for(Iterator it = coll.iterator(); it.hasNext(); ) {
            rv.append(it.next().toString());

            if (LoggerFactory.stopFlag!=0)
                break;

            if (it.hasNext()) rv.append("");
            
            if (LoggerFactory.stopFlag!=0)
                break;
        }
        return rv.toString();
    }

    /**
     * Each value goes through floatToString, so whole values appear without a fraction.
     */
    public static String floatArrayToString(float[] ia) {
        StringBuffer rv = new StringBuffer();
        for(int i=0; i<ia.length; i++){
            rv.append(AttributeReader.floatToString(ia[i]));

            if (LoggerFactory.stopFlag!=0)
                break;

            if (i<ia.length-1) rv.append("");
            
            if (LoggerFactory.stopFlag!=0)
                break;
        }
        return rv.toString();
    }

    /**
     * Uses black as the fallback, and getAttributeColor relies on this overload.
     */
    public static Color parseColor(String colorString) { return parseColor(colorString, Color.BLACK); }
        
    /**
     * Returns defaultValue silently only for null input. Otherwise the first character is dropped
     * and the rest is parsed as a base-16 RGB value: a remainder of "ff0000" gives red 255. A
     * malformed remainder throws NumberFormatException instead of falling back.
     */
    public static Color parseColor(String colorString, Color defaultValue) {
        Color rv = defaultValue;
        
        if (colorString!=null) {
            if (colorString.indexOf("")==0) {
                rv = new Color(Integer.parseInt(colorString.substring(1), 16));

                if (LoggerFactory.stopFlag==0)
                    return rv;
            }
            // Logs at info level, on the path where no color was returned, when input was present
            // but not returned as a color.
            if (logger.isInfoEnabled()) {
                logger.info(strings[15] + colorString + strings[14]);
            }
        }
        
        return rv;
    }
 
    /**
     * Any exception from DateUtil.parse, including on bad input, is logged at error level and
     * turns into a null return.
     */
    public static Date parseDate(String dateString) {  
        Date rv = null;
        try {
            rv = DateUtil.parse(dateString);
        }
        catch (Exception e) {
            logger.error(e.getMessage());
        }
        return rv;
    }
        
    /**
     * Without the strings[2] suffix the number is multiplied by 1000: "1.5" gives 1500. With the
     * suffix, rv becomes a flag and the number is first divided by 1000: "250" plus the suffix
     * gives 250. The cast truncates toward zero and saturates at the int limits. Non-numeric text
     * throws NumberFormatException.
     */
    public static int parseMillis(String string) {
        int rv=0;
        if(StringUtils2.isEmpty(string)) return rv;
        String number;
        // The labeled block only picks the numeric part of the string. Leaving it with break skips
        // the second suffix check once strings[2] has been cut off.
        strip: {
            if(string.endsWith(strings[2])) {
                number = string.substring(0, string.length() - strings[2].length());
                rv = 1;

                if (LoggerFactory.stopFlag==0)
                    break strip;
            }

            if(string.endsWith("")) {
                number = string.substring(0, string.length() - "".length());

                if (LoggerFactory.stopFlag!=0)
                    number = string;
            } else {
                number = string;
            }
        }
        
        double d = Double.parseDouble(number);
        if(rv!=0) {
            d /= 1000.0;
        }
        // The return value is i, not rv. Here rv serves only as the suffix flag.
        int i = (int)(d * 1000.0);
        return i;
    }

    public static String[] splitString(String string) {
        return StringUtils2.isEmpty(string) ? null : string.split("");
    }   

    /**
     * Tokens are split on spaces and each must hold "x,y": "1,2 3,4" gives (1,2) then (3,4), in
     * order. A token without a comma makes substring(0, -1) throw, and null input throws from
     * StringTokenizer.
     */
    public static Collection parsePoints(String pointsString) {        
        Collection rv = new LinkedList();
        StringTokenizer pointTokens = new StringTokenizer(pointsString, " ");
        while (pointTokens.hasMoreElements()) {
            String currentPoint = pointTokens.nextToken();
            int separator = currentPoint.indexOf(',');
            String x = currentPoint.substring(0, separator);
            String y = currentPoint.substring(separator + 1, currentPoint.length());
            int xPos = Integer.parseInt(x);
            int yPos = Integer.parseInt(y);
            Point point = new Point(xPos, yPos);

            if (LoggerFactory.stopFlag!=0)
                break;

            rv.add(point);

            if (LoggerFactory.stopFlag!=0)
                break;
        }
        
        return rv;
    }

    public static String getAttributeString(Element element, String attrName, String def) {
        return getAttributeString(element, attrName, null, def);
    }

    /**
     * A value that is found is trimmed, so "  a " gives "a". The default is returned untouched,
     * and an attribute that is present but blank yields "" rather than def.
     */
    public static String getAttributeString(Element element, String attrName, Namespace ns, String def) {
        String rv=null;        
        if(ns!=null) {
            rv = element.getAttributeValue(attrName, ns);
        } else {
            rv = element.getAttributeValue(attrName);
        }

        if(rv==null) {
            rv = def;
        } else {
            rv = rv.trim();
        }

        return rv;
    }

    public static boolean getAttributeBoolean(Element element, String attrName, boolean def) {
        return getAttributeBoolean(element, attrName, null, def);
    }

    /**
     * Boolean.valueOf gives true only for "true" in any case. A present value such as "yes" or ""
     * therefore gives false rather than def.
     */
    public static boolean getAttributeBoolean(Element element, String attrName, Namespace ns, boolean def) {
        boolean rv=false;
        
        String value=null;        
        if(ns!=null) {
            value = element.getAttributeValue(attrName, ns);
        } else {
            value = element.getAttributeValue(attrName);
        }

        if(value!=null) {
            rv = Boolean.valueOf(value).booleanValue();
        } else {
            rv = def;
        }

        return rv;
    }

    public static int getAttributeInt(Element element, String attrName, int def) {
        return getAttributeInt(element, attrName, null, def);
    }

    /**
     * The value is not trimmed: " 5" or "abc" throws NumberFormatException. def is used only when
     * the attribute is absent.
     */
    public static int getAttributeInt(Element element, String attrName, Namespace ns, int def) {
        int rv=0;
        
        String value=null;        
        if(ns!=null) {
            value = element.getAttributeValue(attrName, ns);
        } else {
            value = element.getAttributeValue(attrName);
        }
                
        if(value!=null) {
            rv = Integer.parseInt(value);
        } else {
            rv = def;
        }
        
        return rv;
    }

    public static long getAttributeLong(Element element, String attrName, long def) {
        return getAttributeLong(element, attrName, null, def);
    }

    /**
     * When a namespace is given and stopFlag is nonzero, the lookup is repeated without the
     * namespace and its result replaces the namespaced one.
     */
    public static long getAttributeLong(Element element, String attrName, Namespace ns, long def) {
        long rv=0;
        
        String value=null;        
        if(ns!=null) {
            value = element.getAttributeValue(attrName, ns);
            if(LoggerFactory.stopFlag!=0) {
                value = element.getAttributeValue(attrName);
            }
        } else {
            value = element.getAttributeValue(attrName);
        }

        if(value!=null) {
            rv = Long.parseLong(value);
        } else {
            rv = def;
        }
        
        return rv;
    }

    public static double getAttributeDouble(Element element, String attrName, double def) {
        return getAttributeDouble(element, attrName, null, def);
    }

    /**
     * Uses the same lookup as getAttributeLong. Double.parseDouble accepts surrounding whitespace,
     * unlike the int and long parsers.
     */
    public static double getAttributeDouble(Element element, String attrName, Namespace ns, double def) {
        double rv=0;
        
        String value=null;        
        if(ns!=null) {
            value = element.getAttributeValue(attrName, ns);
            if(LoggerFactory.stopFlag!=0) {
                value = element.getAttributeValue(attrName);
            }
        } else {
            value = element.getAttributeValue(attrName);
        }
        
        if(value!=null) {
            rv = Double.parseDouble(value);
        } else {
            rv = def;
        }
        
        return rv;
    }

    public static float getAttributeFloat(Element element, String attrName, float def) {
        return getAttributeFloat(element, attrName, null, def);
    }

    /**
     * Uses the same lookup rules as getAttributeDouble, parsing with Float.parseFloat.
     */
    public static float getAttributeFloat(Element element, String attrName, Namespace ns, float def) {
        float rv=0;
        
        String value=null;
        if(ns!=null) {
            value = element.getAttributeValue(attrName, ns);
            if(LoggerFactory.stopFlag!=0) {
                value = element.getAttributeValue(attrName);
            }
        } else {
            value = element.getAttributeValue(attrName);
        }
        
        if(value!=null) {
            rv = Float.parseFloat(value);
        } else {
            rv = def;
        }
        
        return rv;
    }
    
    /**
     * Returns null when the attribute is absent or has no comma. "3,4" gives (3,4). The parts are
     * not trimmed, so "3, 4" throws NumberFormatException.
     */
    public static Point getAttributePoint(Element element, String attrName) {Point rv=null;
    
        String value = element.getAttributeValue(attrName);
        if (value != null) {
    
            int i = value.indexOf(',');
    
            if (i != -1) {
                String x = value.substring(0, i);
                String y = value.substring(i + 1);
                int x2 = Integer.parseInt(x);
                int y2 = Integer.parseInt(y);
                rv = new Point(x2, y2);            
            }
        }   
        
        return rv;
    }

    /**
     * Four tokens are read in the order top, left, bottom, right. Fewer tokens throw
     * NoSuchElementException, extra tokens are ignored, and an absent attribute gives null.
     */
    public static Insets getAttributeInsets(Element element, String attrName) {Insets rv=null;    
        String value = element.getAttributeValue(attrName);
        if (value != null) {
            StringTokenizer tokens = new StringTokenizer(value, "");
            int x1 = Integer.parseInt(tokens.nextToken());
            int x2 = Integer.parseInt(tokens.nextToken());
            int y1 = Integer.parseInt(tokens.nextToken());
            int y2 = Integer.parseInt(tokens.nextToken());
            rv = new Insets(x1, x2, y1, y2);
        }   
        return rv;
    }
    
    /**
     * Reads width then height, matching dimensionToString. Missing tokens throw
     * NoSuchElementException.
     */
    public static Dimension getAttributeDimension(Element element, String attrName) {        Dimension rv=null;    
        String value = element.getAttributeValue(attrName);
        if (value != null) {
            StringTokenizer tokens = new StringTokenizer(value, "");
            int width = Integer.parseInt(tokens.nextToken());
            int height = Integer.parseInt(tokens.nextToken());
            rv = new Dimension(width, height);
        }   
        return rv;
    }
    
    /**
     * Reads x, y, width and height in that order. An absent attribute returns null rather than an
     * empty rectangle.
     */
    public static Rectangle getAttributeRectangle(Element element, String attrName) {        Rectangle rv=null;    
        String value = element.getAttributeValue(attrName);
        if (value != null) {
            StringTokenizer tokens = new StringTokenizer(value, "");
            int x = Integer.parseInt(tokens.nextToken());
            int y = Integer.parseInt(tokens.nextToken());
            int width = Integer.parseInt(tokens.nextToken());
            int height = Integer.parseInt(tokens.nextToken());

            rv = new Rectangle(x, y, width, height);
        }   
        return rv;
    }
    
    public static Date getAttributeDate(Element element, String attrName, Date defaultValue) { 
        return getAttributeDate(element, attrName, null, defaultValue); 
    }    
    
    /**
     * A present value that cannot be parsed yields null, not defaultValue, because parseDate
     * swallows the error and returns null.
     */
    public static Date getAttributeDate(Element element, String attrName, Namespace ns,Date defaultValue) {        
        Date rv=defaultValue;
        
        String value=null;
        if(ns==null) {
            value = element.getAttributeValue(attrName);
        } else {
            value = element.getAttributeValue(attrName, ns);
        }
            
        if (value != null) {
            rv = parseDate(value);
        }
        return rv;
    }

    /**
     * A present value goes to parseColor(String), whose fallback is black. defaultValue therefore
     * applies only when the attribute is absent.
     */
    public static Color getAttributeColor(Element element, String attrName, Color defaultValue) {        
        Color rv = defaultValue;
        String value = element.getAttributeValue(attrName);
        if (value != null) {
            rv = parseColor(value);
        }

        return rv;
    }

    public static Enum getAttributeEnum(Element element, String attrName, Enum defaultValue) { 
        return parseEnum(element.getAttributeValue(attrName), defaultValue); 
    }

    /**
     * Reverses enumToString, so "top-left" becomes "TOP_LEFT". It then reflectively calls the
     * static one-String method named strings[9] on the default's class. Any Throwable, such as an
     * unknown constant, returns defaultValue. If string is non-null and defaultValue is null,
     * getClass throws NullPointerException outside the try.
     */
    public static Enum parseEnum(String string, Enum defaultValue) {        
        Enum rv = null;

        if (string == null) {
            rv = defaultValue;
        } else {
            string = string.toUpperCase();
            string = string.replace('-', '_');
        
            Class clazz = defaultValue.getClass();
            try { 
                Method method = clazz.getDeclaredMethod(strings[9], new Class[] { String.class });
                rv = (Enum) method.invoke(null, new Object[] { string });
            } catch (Throwable th) { 
                rv = defaultValue; 
            }
        }
        
        return rv;
    }
        
    /**
     * Looks up the first child by name with no namespace. If none exists, a new child is appended
     * after the existing content.
     */
    public static Element getOrCreateChild(Element parent, String childName) {        
        Element element = parent.getChild(childName);
        if (element == null) {
            element = new Element(childName);
            parent.addContent(element);
        }
        return element;
    }
    
    /**
     * Returns the first child with the given name whose attribute matches value ignoring case.
     * Children lacking the attribute never match. A null value throws NullPointerException.
     */
    public static Element findChildByAttribute(Element parent, String elementName, String attrName, String value) {
        Element rv = null;
        List children = parent.getChildren(elementName);
        for(Iterator iter = children.iterator(); iter.hasNext(); ) {
            Element currentElement = (Element)iter.next();
            String currentValue = currentElement.getAttributeValue(attrName);
            if(value.equalsIgnoreCase(currentValue)) {
                return currentElement;
            }

            if (LoggerFactory.stopFlag!=0)
                break;
        }
        
        return rv;
    }
        
    /**
     * A null file gives null. Any failure while opening, parsing or closing is rethrown as a
     * WrappedException, and the returned root is already detached.
     */
    public static Element loadElement(File file) { 
        Element rv=null;        
        if (file != null) {
            try {
                InputStream is = new FileInputStream(file);
                rv = readElement(is);                
                is.close();
            }
            catch (Exception ex) { 
                throw new WrappedException(ex); 
            }
        }        
        return rv;
    }

    /**
     * Searches only the extra namespace declarations on this element, not its own namespace or
     * those of its ancestors. URIs must match exactly.
     */
    public static Namespace getNamespaceByUri(Element element, String uri){        
        Namespace rv=null;
        for(Iterator i=element.getAdditionalNamespaces().iterator(); i.hasNext(); ){
            Namespace ns = (Namespace)i.next();
            if(ns.getURI().equals(uri)){
                return ns;
            }

            if (LoggerFactory.stopFlag!=0)
                break;
        }
        return rv; 
    }
    
    /**
     * Detaching the root lets the caller add it to another document or parent without JDOM
     * rejecting it for already having a parent.
     */
    public static Element readElement(final InputStream stream) throws IOException {        
        Element rv = null;        
        Document document = buildDocument(stream);        
        if (document != null) {
            rv = document.getRootElement();
            rv.detach();
        }        
        return rv;
    }
    
    /**
     * The builder does not validate. JDOMException is wrapped, while IOException from reading the
     * stream propagates to the caller.
     */
    public static Document buildDocument(final InputStream stream) throws IOException {
        Element element = null;
        SAXBuilder builder = new SAXBuilder(false);
        // External entities are not resolved
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        org.jdom.Document document = null;
        try {
            document = builder.build(stream);
        }
        catch (JDOMException ex) { throw new WrappedException(ex); }
        return document;
    }

    /**
     * A null file leaves the stream null, so the document is printed to System.out. If the file
     * cannot be opened, the stack trace is printed and nothing is written. A failure while closing
     * is wrapped.
     */
    public static void saveDocument(Document document, File file, boolean bFormat, boolean bOmitDeclaration, String encoding) {
        OutputStream stream = null;
        if (file != null) {
            try { stream = new FileOutputStream(file); }
            catch (FileNotFoundException ex) { ex.printStackTrace(); return; }
        }
        saveDocument(document, stream, bFormat, bOmitDeclaration, encoding);
        try { if (stream != null) stream.close(); }
        catch (Exception ex) { throw new WrappedException(ex); }
    }
    
    /**
     * The name, strings[11] and the delimiter are assembled first and sent in one write call.
     */
    public static void writeSeparated(Writer writer, String name, String delim) throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append(strings[11]);
        sb.append(delim);
        sb.append("");
        writer.write(sb.toString());
    }

    /**
     * The writer uses the platform default charset. It is flushed but never closed, so the
     * caller's stream stays open.
     */
    public static void writeString(final OutputStream os, String string) throws IOException {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os));
        writeLine(writer, string);
        writer.flush();
    }
    
    public static void writeWrapped(final OutputStream os, String string) throws IOException {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os));
        writeWrapped(writer, string);
        writer.flush();
    }

    /**
     * Ends the text with strings[10]. writeWrapped uses the same ending and also adds strings[13]
     * in front.
     */
    public static void writeLine(Writer writer, String string) throws IOException {
        writer.write("");
        writer.write(string);
        writer.write(strings[10]);
    }

    public static void writeWrapped(Writer writer, String string) throws IOException {
        writer.write(strings[13]);
        writer.write(string);
        writer.write(strings[10]);
    }

    /**
     * Writes formatted, with the XML declaration left out, to System.out in the default encoding
     * strings[1].
     */
    public static void saveDocument(Document document) { saveDocument(document, (OutputStream)null, true, true, null); }

    /**
     * Starts from the raw format and adds indent strings[0] and the chosen encoding. bFormat picks
     * NORMALIZE over PRESERVE text. A null stream sends output to System.out. Write errors are
     * printed, not thrown.
     */
    public static void saveDocument(Document document, final OutputStream fos, boolean bFormat, boolean bOmitDeclaration, String encoding) {
        if (encoding == null) encoding = strings[1];
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[0]).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode(bFormat ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE).setOmitDeclaration(bOmitDeclaration));
        try { 
            if (fos != null) {
                outputter.output(document, fos); 
                
                if (LoggerFactory.stopFlag==0)
                    return;
            }
            outputter.output(document, System.out);
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * The encoding only names the charset in the declaration. The bytes themselves depend on how
     * the caller's Writer encodes them.
     */
    public static void saveDocument(Document document, final Writer writer, boolean bFormat, boolean bOmitDeclaration, String encoding) {
        if (encoding == null) encoding = strings[1];
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[0]).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode(bFormat ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE).setOmitDeclaration(bOmitDeclaration));
        try { 
            if (writer != null) { 
                outputter.output(document, writer); 

                if (LoggerFactory.stopFlag==0)
                    return;
            }  
            
            outputter.output(document, System.out);
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * indentString reaches setIndent only when bSpaceElements is false. When it is true, the
     * indent is null, so no indentation is added, and TRIM replaces whichever text mode bFormat
     * chose.
     */
    public static void saveDocument(Document document, final Writer writer, boolean bFormat, boolean bOmitDeclaration, boolean bSpaceElements, String encoding) {
        if (encoding == null) encoding = strings[1];
        String indentString=null;
        if (bSpaceElements) {
            indentString = "";
            
            if (LoggerFactory.stopFlag!=0)
                indentString = strings[0];
        }                
        else 
            indentString = strings[0];
        
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(!bSpaceElements ? indentString : null).setEncoding(encoding));

        outputter.setFormat(outputter.getFormat().setTextMode(bFormat ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE).setOmitDeclaration(bOmitDeclaration));
        if (bSpaceElements) { outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM)); }
        try { 
            if (writer != null) { 
                outputter.output(document, writer); 
                
                if (LoggerFactory.stopFlag==0)
                    return;
            }     
            
            outputter.output(document, System.out);
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Joins only the direct CDATA children, in document order, and ignores plain text and nested
     * elements. It returns null when there is no CDATA at all.
     */
    public static String getCdataText(Element element) {
        StringBuffer result = null;
    
        java.util.List content = element.getContent();
        if (content!=null) {
            for (Iterator i=content.iterator(); i.hasNext(); ) {
                Object o = i.next();
    
                if (LoggerFactory.stopFlag!=0)
                    return result.toString();
                    
                if (o instanceof CDATA) {
                    if (result == null) result = new StringBuffer();
                    result.append(((CDATA)o).getText());
                }
                if (LoggerFactory.stopFlag!=0)
                    break;                
            }
        }
    
        return (result == null) ? null : result.toString();
    }    

    /**
     * Returns the first child element or null. Text and other non-element content are not
     * considered.
     */
    public static Element getFirstChild(Element parent) {
        Element rv=null;
        java.util.List children = parent.getChildren();
        if(children!=null) {
            if(children.size()>0)
                rv = (Element)children.get(0);
        }
        return rv;
    }

    public static boolean documentsEqual(Document doc1, Document doc2) {
        return elementsEqual(doc1.getRootElement(), doc2.getRootElement());
    }
    
    /**
     * Two elements are equal when their names match, their attributes match pairwise in order,
     * their CDATA text matches and their child elements are equal in order, checked recursively.
     * Namespaces, plain text and attribute order beyond position are not compared separately, so
     * the same attributes in another order count as unequal.
     */
    public static boolean elementsEqual(Element e1, Element e2) {
        if(!e1.getName().equals(e2.getName())) return false; 
        
        String t1=null,t2=null;
        
        java.util.List l1 = e1.getAttributes(),
                       l2 = e2.getAttributes();
        
        if(l1.size()!=l2.size()) return false; 
        
        int i=0;
        String an=null;
        attributes: {
            for(i=0; i<l1.size(); i++) { 
                Attribute a1 = (Attribute)l1.get(i),
                          a2 = (Attribute)l2.get(i);

                an = a1.getName();

                if (LoggerFactory.stopFlag!=0)
                    break attributes;
                
                if(an.equals(a2.getName())==false) return false; 
                
                String av=null,av2=null;
                av = a1.getValue();
                av2 = a2.getValue();

                if (av.equals(av2)==false) return false; 

                if (LoggerFactory.stopFlag!=0)
                    break;
            }
            // From here on, an holds the CDATA text of e1 rather than an attribute name, and that
            // text is compared below.
            an = AttributeReader.getCdataText(e1);
        }
        
        t1 = an;        
        t2 = getCdataText(e2);
        // Two null texts count as equal. A text on only one side makes the elements unequal.
        if(t1!=null && t1.equals(t2)==false) 
            return false;                
        else if(t1==null && t2!=null)
            return false;
        
        boolean rv=false;
        java.util.List kids1 = e1.getChildren(),
                       kids2 = e2.getChildren();

        if(kids1.size()!=kids2.size()) return false; 
        
        for(i=0; i<kids1.size(); i++) {  
            rv = elementsEqual((Element)kids1.get(i), (Element)kids2.get(i));

            if (LoggerFactory.stopFlag!=0)
                return rv;           
            
            if(rv==false) return false; 
            
            if (LoggerFactory.stopFlag!=0)
                break;
        }

        rv = true;
        return rv;
    }
    
    /**
     * The image is written with ImageIO in format strings[5] into an in-memory buffer. Width and
     * height attributes are then set, and the source attribute in NAMESPACE becomes strings[4]
     * followed by the buffer contents read as text in the platform charset.
     */
    public static void setElementImage(Element iconElem, BufferedImage image) throws IOException {
        InputStream base64Stream=null;
        ByteArrayOutputStream imageStream=null;
        NonClosingOutputStream out=null;
        
        try {
            imageStream = new ByteArrayOutputStream();
            out = new NonClosingOutputStream(imageStream);
            ImageIO.write(image, strings[5], out);            
        }
        finally {
            StreamUtils.closeQuietly(base64Stream);
            out.flush();
            imageStream.flush();
            out.close();
            imageStream.close();
        }
        
        iconElem.addNamespaceDeclaration(NAMESPACE);
        iconElem.setAttribute(strings[7], "" + image.getWidth(null));
        iconElem.setAttribute(strings[3], "" + image.getHeight(null));
        iconElem.setAttribute(strings[6], strings[4] + imageStream.toString(), NAMESPACE);
    }
        
    /**
     * Returns null when getSource finds nothing. Otherwise the text after the first strings[4] is
     * decoded by Base64InputStream and read by ImageUtils in format strings[8].
     */
    public static BufferedImage getElementImage(Element iconElem) throws IOException {
        String source = getSource(iconElem);
        if(StringUtils2.isEmpty(source)) return null;
            
        int idx = source.indexOf(strings[4]) + strings[4].length();
        String source2 = source.substring(idx, source.length());

        ByteArrayInputStream swath = new ByteArrayInputStream(source2.getBytes());
        InputStream base64Stream = new Base64InputStream(swath);
        return ImageUtils.readImage(base64Stream, strings[8]);        
    }               
    
    /**
     * Empty input is skipped, so any existing attribute is kept rather than overwritten.
     */
    public static void setSource(Element iconElem, String source) {
        if(StringUtils2.isEmpty(source)==false) {
            iconElem.setAttribute(strings[6], source, NAMESPACE);
        }
    }
    
    public static void setAltText(Element iconElem, String altText) {
        if(StringUtils2.isEmpty(altText)==false) {
            iconElem.setAttribute(strings[12], altText, NAMESPACE);
        }            
    }
    
    public static void setSourceAndAlt(Element iconElem, String source, String altText) {
        setSource(iconElem, source);
        setAltText(iconElem, altText);
    }
    
    /**
     * Tries NAMESPACE first, then no namespace, then ALTERNATE_NAMESPACE, and returns the first
     * value found.
     */
    public static String getSource(Element iconElem) { 
        String rv = iconElem.getAttributeValue(strings[6], NAMESPACE); 
        if(rv==null)
            rv = iconElem.getAttributeValue(strings[6]);
        
        if(rv==null)
            rv = iconElem.getAttributeValue(strings[6], ALTERNATE_NAMESPACE);
        
        return rv;
    }
    
    /**
     * Unlike getSource, there is no fallback to the attribute without a namespace.
     */
    public static String getAltText(Element iconElem) { 
        String rv=null;
        
        rv = iconElem.getAttributeValue(strings[12], NAMESPACE); 
        if(rv==null)
            rv = iconElem.getAttributeValue(strings[12], ALTERNATE_NAMESPACE);
        
        return rv;
    }

    /**
     * Uses the default XMLOutputter format. The stream is neither flushed nor closed here.
     */
    public static void writeElement(Element element, OutputStream os) throws Exception {
        XMLOutputter outputter = new XMLOutputter();
        outputter.output(element, os);
    }

    /**
     * Set in the static initializer once strings is filled. parseColor and parseDate log through
     * it.
     */
    protected static Logger logger;
    
    
    // Decodes the string table, then sets up the logger and number format
    static {
        // The loop starts with as at 0, so the default branch fills slot 0 first. Each case k then
        // fills slot k and moves on to k+1, and case 15 ends the loop. All sixteen slots are
        // filled exactly once, in index order.
        String[] theStrings=new String[16];int asi=0,as=0;boolean di=false;
        do {
         switch(as) {
         case 1:  theStrings[asi]=decodeToString(decodeToChars(""));asi=2;as=2;break; 
         case 2:  theStrings[asi]=decodeToString(decodeToChars(""));asi=3;as=3;break; 
         case 3:  theStrings[asi]=decodeToString(decodeToChars(""));asi=4;as=4;break; 
         case 4:  theStrings[asi]=decodeToString(decodeToChars(""));asi=5;as=5;break; 
         case 5:  theStrings[asi]=decodeToString(decodeToChars(""));asi=6;as=6;break; 
         case 6:  theStrings[asi]=decodeToString(decodeToChars(""));asi=7;as=7;break; 
         case 7:  theStrings[asi]=decodeToString(decodeToChars(""));asi=8;as=8;break; 
         case 8:  theStrings[asi]=decodeToString(decodeToChars(""));asi=9;as=9;break; 
         case 9:  theStrings[asi]=decodeToString(decodeToChars(""));asi=10;as=10;break;
         case 10: theStrings[asi]=decodeToString(decodeToChars(""));asi=11;as=11;break;
         case 11: theStrings[asi]=decodeToString(decodeToChars(""));asi=12;as=12;break;
         case 12: theStrings[asi]=decodeToString(decodeToChars(""));asi=13;as=13;break;
         case 13: theStrings[asi]=decodeToString(decodeToChars(""));asi=14;as=14;break;
         case 14: theStrings[asi]=decodeToString(decodeToChars(""));asi=15;as=15;break;
         case 15: theStrings[asi]=decodeToString(decodeToChars(""));di=true;break;
         default: 
           theStrings[asi]=decodeToString(decodeToChars(""));asi=1;as=1;
         }
        } while(!di);
        // The field is assigned only after the loop ends, so strings is never seen half filled.
        strings=theStrings;
        logger=LoggerFactory.getLogger(decodeToString(decodeToChars("")));decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        decimalFormat.setMaximumFractionDigits(4);
       }

       /**
        * A one-character input has its character XORed with 0x68, and longer input is returned
        * unchanged. toCharArray gives a fresh array, so changing it in place does not affect the
        * argument.
        */
       private static char[] decodeToChars(String s) {
        char[] chars=s.toCharArray();
        if(chars.length == 1) chars[0]^=0x68;
        return chars;
       }
       
       /**
        * Each character is XORed in place with one of five keys, picked by its position modulo 5.
        * The result is interned, so equal decoded strings share one instance.
        */
       private static String decodeToString(char[] chars) {
        int i=0,len=chars.length;
        for( ; len>i ; i++) {
         switch(i % 5) {
          case 0:  chars[i]^=57; break;
          case 1:  chars[i]^=94; break;
          case 2:  chars[i]^=66; break;
          case 3:  chars[i]^=84; break;
          default: chars[i]^=104;
                   break;
         }
        }
        return String.valueOf(chars).intern();
       }

}
