/*
 * Converts values between Java objects and the text kept in XML attributes, and wraps JDOM
 * reading, writing and comparison. The ...ToString formatters produce text that the parse and
 * getAttribute readers turn back into objects. Missing attributes fall back to caller defaults,
 * while malformed numbers mostly throw. readDocument parses with external entities off,
 * readElement detaches the root, and the writeDocument overloads share one format setup that
 * writes to System.out when no destination is given. Separators, suffixes and attribute names come
 * from the static strings table, which buildStrings fills once at class initialization through the
 * xor helpers at the end.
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
 * class to load various xml data types from String representation
 */
public abstract class XmlValueConverter implements Named
{
    /**
     * Named through xorDecode and toXorChars directly. Static fields initialize in textual order,
     * so the strings table declared further down is still null while this field is set.
     */
    protected static Logger logger = LoggerFactory.getLogger(
        xorDecode(toXorChars("")));

    /**
     * Shared by floatToString and doubleToString for values that are not whole numbers; at most
     * four fraction digits are kept, so 1.23456 becomes 1.2346.
     */
    protected static DecimalFormat decimalFormat;
    static
    {
        decimalFormat = new DecimalFormat();
        // US symbols fix the decimal separator to a period whatever the default locale is.
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        decimalFormat.setMaximumFractionDigits(4);
    }

    /**
     * conversion
     */
    public static String intToString(int value)
    {
        return Integer.toString(value);
    }

    public static String booleanToString(boolean value)
    {
        return Boolean.toString(value);
    }

    /**
     * Whole values skip the formatter, so 2.0f gives 2 with no fraction. The int cast saturates
     * outside the int range, so 3.0e9f fails the equality check and goes through decimalFormat
     * instead.
     */
    public static String floatToString(float value)
    {
        if((int)value == value)
        {
        	return Integer.toString((int)value);
        }
        return decimalFormat.format(value);
    }

    /**
     * Same rule as floatToString, for doubles: -4.0 gives -4, while 0.125 gives 0.125 because it
     * fits within the four-digit limit.
     */
    public static String doubleToString(double value)
    {
        if((int)value == value) return Integer.toString((int)value);
        return decimalFormat.format(value);
    }

    /**
     * Writes each channel as two lowercase hex digits and pads values below 16 with a leading
     * zero, so Color(10, 200, 255) becomes 0ac8ff; alpha is not written.
     */
    public static String colorToString(Color color)
    {
        StringBuffer buffer = new StringBuffer("");

        if(color.getRed() < 16) buffer.append('0');
        buffer.append(Integer.toString(color.getRed(), 16));

        if(color.getGreen() < 16) buffer.append('0');
        buffer.append(Integer.toString(color.getGreen(), 16));

        if(color.getBlue() < 16) buffer.append('0');
        buffer.append(Integer.toString(color.getBlue(), 16));

        return buffer.toString();
    }

    public static String pointToString(Point point)
    {
        return point.x + "" + point.y;
    }

    /**
     * Fields go out in the order top, left, bottom, right, the same order getAttributeInsets reads
     * them back.
     */
    public static String insetsToString(Insets insets)
    {
        return insets.top + "" + insets.left + ""
            + insets.bottom + "" + insets.right;
    }

    public static String dimensionToString(Dimension dimension)
    {
        return dimension.width + "" + dimension.height;
    }

    public static String rectangleToString(Rectangle rectangle)
    {
        return rectangle.x + "" + rectangle.y + ""
            + rectangle.width + "" + rectangle.height;
    }

    public static String dateToString(Date value)
    {
        return DateFormatter.format(value);
    }


    /**
     * enum as string
     */

    public static String enumToString(Enum value)
    {
        // Lower-cases the constant and turns underscores into hyphens, so TOP_LEFT becomes
        // top-left; parseEnum applies the reverse mapping to read it back.
        return value.toString().toLowerCase().replace('_', '-');
    }

    public static String doubleToPlainString(double value)
    {
        return doubleToString(value) + "";
    }

    /**
     * Appends the same suffix that parseMillis strips, so longToSuffixedString(250) reads back
     * through parseMillis as 250. The long passes through float first, so values above 2^24 may
     * not come back exactly.
     */
    public static String longToSuffixedString(long value)
    {
        return floatToString((float)value) + strings[3];
    }

    /**
     * arrays
     */

    public static String pointArrayToString(int count, int[] xarray, int[] yarray)
    {
        // Writes only the first count entries of both arrays, with a space between pairs and none
        // after the last. A count larger than either array throws ArrayIndexOutOfBoundsException,
        // and a count of zero yields an empty result.
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < count; i++)
        {
            buffer.append(xarray[i]).append("").append(yarray[i]);
            if(i < count - 1) buffer.append(" ");
        }
        return buffer.toString();
    }

    /**
     * Joins the elements' toString values in iteration order, with the separator only between
     * elements. A null element throws NullPointerException, and an empty collection gives an empty
     * result.
     */
    public static String collectionToString(Collection collection)
    {
        StringBuffer buffer = new StringBuffer();
        for(Iterator iter = collection.iterator(); iter.hasNext();)
        {
            buffer.append(iter.next().toString());
            if(iter.hasNext()) buffer.append("");
        }
        return buffer.toString();
    }

    /**
     * Formats each entry through floatToString, so whole numbers lose their fraction; the
     * separator goes only between entries.
     */
    public static String floatArrayToString(float[] array)
    {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < array.length; i++)
        {
            buffer.append(floatToString(array[i]));
            if(i < array.length - 1) buffer.append("");
        }
        return buffer.toString();
    }


    /**
     * parsing
     */

    public static Color parseColor(String string)
    {
        // Black is the fallback for null input, so this never returns null.
        return parseColorOrDefault(string, Color.BLACK);
    }

    /**
     * Drops the first character as a prefix and parses the rest as hexadecimal RGB. new Color(int)
     * ignores bits above the low 24, so the result is always opaque: a prefix followed by ff8000
     * gives Color(255, 128, 0). Null keeps defaultColor, and non-hex text throws
     * NumberFormatException, which is not caught here.
     */
    public static Color parseColorOrDefault(String string, Color defaultColor)
    {
        Color color = defaultColor;
        if(string!=null)
        {
            if(string.indexOf("") == 0)
            {
                color = new Color(Integer.parseInt(string.substring(1), 16));
            }
            else
            {
                if(logger.isInfoEnabled())
                {
                    logger.info(strings[14]
                        + string + strings[15]);
                }
            }
        }
        return color;
    }

    /**
     * Any parse failure is logged at error level and becomes a null result, so callers must check
     * for null rather than catch an exception.
     */
    public static Date parseDate(String stringValue)
    {
        Date date = null;
        try
        {
            date = DateFormatter.parse(stringValue);
        }
        catch(Exception e)
        {
            logger.error(e.getMessage());
        }
        return date;
    }

    /**
     * Returns a whole number truncated to int. Text ending in the suffix from longToSuffixedString
     * comes back unchanged, because the division and the later multiplication by 1000 cancel: 250
     * plus that suffix returns 250. Without that suffix the number is multiplied by 1000, so 1.5
     * returns 1500. Null or empty input returns 0, and text that is not a number throws
     * NumberFormatException.
     */
    public static int parseMillis(String value)
    {
        if(StringUtils2.isEmpty(value))
        {
            return 0;
        }
        String realstring = value;
        boolean hasSuffix = false;
        if(value.endsWith(strings[3]))
        {
            realstring = value.substring(0, value.length()
                - strings[3].length());
            hasSuffix = true;
        }
        else if(value.endsWith(""))
        {
            realstring = value.substring(0, value.length()
                - "".length());
        }
        double doubleValue = Double.parseDouble(realstring);
        if(hasSuffix)
        {
            doubleValue = doubleValue / 1000;
        }
        return (int)(doubleValue * 1000);
    }

    /**
     * Null or empty input gives null rather than an empty array, so callers must check before
     * indexing.
     */
    public static String[] splitValue(String value)
    {
        if(StringUtils2.isEmpty(value))
        {
            return null;
        }
        return value.split("");
    }

    /**
     * Splits on spaces and reads each token as x,y around its first comma, returning Points in
     * input order: 1,2 3,4 gives (1,2) then (3,4). A token without a comma throws
     * StringIndexOutOfBoundsException, a non-integer part throws NumberFormatException, and null
     * input throws NullPointerException.
     */
    public static Collection parsePoints(String value)
    {
        Collection list = new LinkedList();
        StringTokenizer tokenizer = new StringTokenizer(value, " ");
        while(tokenizer.hasMoreElements())
        {
            String pair = tokenizer.nextToken();
            int commapos = pair.indexOf(',');
            String xstring = pair.substring(0, commapos);
            String ystring = pair.substring(commapos + 1, pair.length());
            int x = Integer.parseInt(xstring);
            int y = Integer.parseInt(ystring);
            Point point = new Point(x, y);
            list.add(point);
        }
        return list;
    }


    /**
     * attribute value retrieval
     */

    public static String getAttributeString(Element element, String name, String defaultValue)
    {
        // A null namespace makes the four-argument form look the attribute up without a namespace.
        return getAttributeString(element, name, (Namespace)null, defaultValue);
    }

    /**
     * Only this string reader trims the attribute; the numeric readers below pass the raw text to
     * their parsers. An attribute that is present but blank yields an empty string, not the
     * default.
     */
    public static String getAttributeString(Element element, String name, Namespace namespace,
            String defaultValue)
    {
        String valueString = namespace != null
            ? element.getAttributeValue(name, namespace)
            : element.getAttributeValue(name);
        return valueString != null ? valueString.trim() : defaultValue;
    }

    public static boolean getAttributeBoolean(Element element, String name, boolean defaultValue)
    {
        return getAttributeBoolean(element, name, (Namespace)null, defaultValue);
    }

    /**
     * Boolean.valueOf accepts true in any case and maps every other present value to false, so
     * this reader never throws on bad text; only a missing attribute gives the default.
     */
    public static boolean getAttributeBoolean(Element element, String name, Namespace namespace,
            boolean defaultValue)
    {
        String valueString = namespace != null
            ? element.getAttributeValue(name, namespace)
            : element.getAttributeValue(name);
        return valueString != null ? Boolean.valueOf(valueString).booleanValue() : defaultValue;
    }

    public static int getAttributeInt(Element element, String name, int defaultValue)
    {
        return getAttributeInt(element, name, (Namespace)null, defaultValue);
    }

    /**
     * Integer.parseInt does not skip whitespace, so a value such as ' 5' throws
     * NumberFormatException instead of falling back to the default.
     */
    public static int getAttributeInt(Element element, String name, Namespace namespace, int defaultValue)
    {
        String valueString = namespace != null
            ? element.getAttributeValue(name, namespace)
            : element.getAttributeValue(name);
        return valueString != null ? Integer.parseInt(valueString) : defaultValue;
    }

    public static long getAttributeLong(Element element, String name, long defaultValue)
    {
        return getAttributeLong(element, name, (Namespace)null, defaultValue);
    }

    /**
     * As with the int reader, malformed or padded text throws NumberFormatException rather than
     * returning the default.
     */
    public static long getAttributeLong(Element element, String name, Namespace namespace,
            long defaultValue)
    {
        String valueString = namespace != null
            ? element.getAttributeValue(name, namespace)
            : element.getAttributeValue(name);
        return valueString != null ? Long.parseLong(valueString) : defaultValue;
    }

    public static double getAttributeDouble(Element element, String name, double defaultValue)
    {
        return getAttributeDouble(element, name, (Namespace)null, defaultValue);
    }

    /**
     * Double.parseDouble ignores leading and trailing whitespace, unlike the int and long readers,
     * but other malformed text still throws NumberFormatException.
     */
    public static double getAttributeDouble(Element element, String name, Namespace namespace,
            double defaultValue)
    {
        String valueString = namespace != null
            ? element.getAttributeValue(name, namespace)
            : element.getAttributeValue(name);
        return valueString != null ? Double.parseDouble(valueString) : defaultValue;
    }

    public static float getAttributeFloat(Element element, String name, float defaultValue)
    {
        return getAttributeFloat(element, name, (Namespace)null, defaultValue);
    }

    /**
     * Same rules as the double reader, parsing to float instead.
     */
    public static float getAttributeFloat(Element element, String name, Namespace namespace,
        float defaultValue)
    {
        String valueString = namespace != null
            ? element.getAttributeValue(name, namespace)
            : element.getAttributeValue(name);
        return valueString != null ? Float.parseFloat(valueString) : defaultValue;
    }

    /**
     * Splits the value at its first comma into x and y, so 3,-7 gives Point(3, -7). A missing
     * attribute, or one with no comma, returns null rather than a default. A non-integer part
     * throws NumberFormatException. Only unqualified attributes are searched.
     */
    public static Point getAttributePoint(Element element, String name)
    {
        Point point = null;
        String pointString = element.getAttributeValue(name);
        if(pointString != null)
        {
            int commapos = pointString.indexOf(',');
            if(commapos != -1)
            {
                String xstring = pointString.substring(0, commapos);
                String ystring = pointString.substring(commapos+1);
                int x = Integer.parseInt(xstring);
                int y = Integer.parseInt(ystring);
                point = new Point(x, y);
            }
        }
        return point;
    }

    /**
     * Reads four integer tokens in the order top, left, bottom, right. Fewer tokens throw
     * NoSuchElementException, extra tokens are ignored, and a missing attribute returns null.
     */
    public static Insets getAttributeInsets(Element element, String name)
    {
        Insets insets = null;
        String insetsString = element.getAttributeValue(name);
        if(insetsString != null)
        {
            StringTokenizer tokenizer = new StringTokenizer(insetsString, "");
            int top = Integer.parseInt(tokenizer.nextToken());
            int left = Integer.parseInt(tokenizer.nextToken());
            int bottom = Integer.parseInt(tokenizer.nextToken());
            int right = Integer.parseInt(tokenizer.nextToken());
            insets = new Insets(top, left, bottom, right);
        }
        return insets;
    }

    /**
     * Reads width then height, in the order dimensionToString writes them. Fewer than two tokens
     * throws NoSuchElementException, and a missing attribute returns null.
     */
    public static Dimension getAttributeDimension(Element element, String name)
    {
        Dimension dimension = null;
        String dimensionString = element.getAttributeValue(name);
        if(dimensionString != null)
        {
            StringTokenizer tokenizer = new StringTokenizer(dimensionString, "");
            int width = Integer.parseInt(tokenizer.nextToken());
            int height = Integer.parseInt(tokenizer.nextToken());
            dimension = new Dimension(width, height);
        }
        return dimension;
    }

    /**
     * Reads x, y, width and height, in the order rectangleToString writes them, with the same
     * failure rules as getAttributeInsets.
     */
    public static Rectangle getAttributeRectangle(Element element, String name)
    {
        Rectangle rect = null;
        String rectString = element.getAttributeValue(name);
        if(rectString != null)
        {
            StringTokenizer tokenizer = new StringTokenizer(rectString, "");
            int x = Integer.parseInt(tokenizer.nextToken());
            int y = Integer.parseInt(tokenizer.nextToken());
            int width = Integer.parseInt(tokenizer.nextToken());
            int height = Integer.parseInt(tokenizer.nextToken());
            rect = new Rectangle(x, y, width, height);
        }
        return rect;
    }

    public static Date getAttributeDate(Element element, String name, Date defaultValue)
    {
        return getAttributeDate(element, name, (Namespace)null, defaultValue);
    }

    /**
     * A missing attribute gives defaultValue, but a present value that parseDate cannot read gives
     * null, because parseDate swallows the error.
     */
    public static Date getAttributeDate(Element element, String name, Namespace namespace,
            Date defaultValue)
    {
        String valueString = namespace == null
            ? element.getAttributeValue(name)
            : element.getAttributeValue(name, namespace);
        return valueString != null ? parseDate(valueString) : defaultValue;
    }

    /**
     * A present value goes through parseColor, so its black fallback and its NumberFormatException
     * apply instead of defaultValue. The attribute is looked up without a namespace.
     */
    public static Color getAttributeColor(Element element, String name, Color defaultValue)
    {
        Color color = defaultValue;
        String colorString = element.getAttributeValue(name);
        if(colorString != null)
        {
            color = parseColor(colorString);
        }
        return color;
    }

    public static Enum getAttributeEnum(Element element, String name, Enum defaultValue)
    {
        return parseEnum(element.getAttributeValue(name), defaultValue);
    }

    /**
     * Reverses enumToString by upper-casing and turning hyphens into underscores, so top-left
     * becomes TOP_LEFT. It then reflectively calls a static one-String method, named by a strings
     * table entry, on the default's runtime class. Anything thrown by the lookup or the call
     * returns defaultValue. Null text returns the default, but a null default with non-null text
     * throws NullPointerException at getClass, which sits outside the try.
     */
    public static Enum parseEnum(String valueString, Enum defaultValue)
    {
        if(valueString==null)
            return defaultValue;

        valueString = valueString.toUpperCase();
        valueString = valueString.replace('-', '_');
        Class enumType = defaultValue.getClass();
        try
        {
            Class [] argumentTypes = {String.class};
            Method method = enumType.getDeclaredMethod(strings[8], argumentTypes);
            Object [] arguments = {valueString};
            return (Enum)method.invoke(null, arguments);
        }
        catch (Throwable e)
        {
            return defaultValue;
        }
    }


    /* ---------------------------------------------------------------
     * jdom utils
     * --------------------------------------------------------------- */

    public static Element getOrCreateChild(Element parent, String name)
    {
        // Only the first child with that name is returned. When none exists, a new element without
        // a namespace is appended as the last child, so the parent is changed as a side effect.
        Element child = parent.getChild(name);
        if(child==null)
        {
            child = new Element(name);
            parent.addContent(child);
        }
        return child;
    }

    /**
     * Returns the first child named childName whose attributeName value equals name, ignoring
     * case, or null. Children lacking the attribute never match, and a null name throws
     * NullPointerException.
     */
    public static Element findChildByAttribute(Element parent, String childName,
        String attributeName, String name)
    {
        for(Iterator iter = parent.getChildren(childName).iterator(); iter.hasNext(); )
        {
            Element channelsEl = (Element) iter.next();
            if(name.equalsIgnoreCase(channelsEl.getAttributeValue(attributeName)))
            {
                return channelsEl;
            }
        }
        return null;
    }

    /**
     * A null file returns null without reading anything; any failure to open or parse is rethrown
     * as WrappedException.
     */
    public static Element readElement(File file)
    {
        Element topEl = null;
        if (file!=null)
        {
            try
            {
                InputStream is = new FileInputStream(file);
                topEl = XmlValueConverter.readElement(is);
                is.close();
            }
            catch (Exception e2)
            {
                throw new WrappedException(e2);
            }
        }
        return topEl;
    }

    /**
     * Searches only the additional namespace declarations, not the element's own namespace, and
     * the URI must match exactly; returns null when nothing matches.
     */
    public static Namespace findNamespaceByUri(Element element, String nsToFind)
    {
        for (Iterator iter = element.getAdditionalNamespaces().iterator(); iter
            .hasNext();)
        {
            Namespace additional = (Namespace) iter.next();
            if (additional.getURI().equals(nsToFind))
            {
                return additional;
            }
        }
        return null;
    }

    /**
     * The root is detached so callers can add it to another document or element, since JDOM
     * refuses content that still has a parent.
     */
    public static Element readElement(InputStream source) throws IOException
    {
        Element topEl = null;
        Document doc = XmlValueConverter.readDocument(source);
        if (doc!=null)
        {
            topEl = doc.getRootElement();
            topEl.detach();
        }
        return topEl;
    }

    /**
     * Parses without validation and with external general and parameter entities switched off. The
     * resolver answers any entity lookup with empty input, so nothing outside the stream is read.
     * JDOMException is wrapped in WrappedException, while IOException propagates.
     */
    public static Document readDocument(InputStream source) throws IOException
    {
        Document doc = null;
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setEntityResolver(new EntityResolver()
        {
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });
        try
        {
            doc = builder.build(source);
        }
        catch (JDOMException e)
        {
            throw new WrappedException(e);
        }
        return doc;
    }

    /**
     * Opens the file, hands it to the OutputStream overload and closes it afterwards. If the file
     * cannot be opened, the stack trace is printed and nothing is written; a null destination
     * sends the document to System.out.
     */
    public static void writeDocument(Document doc, File destination, boolean trim,
        boolean omitDeclaration, String encoding)
    {
        OutputStream os = null;
        if(destination!=null)
        {
            try
            {
                os = new FileOutputStream(destination);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return;
            }
        }
        XmlValueConverter.writeDocument(doc, os, trim, omitDeclaration, encoding);
        try
        {
            // without a file the document went to System.out and there is nothing to close
            if(os!=null)
            {
                os.close();
            }
        }
        catch (Exception e)
        {
            throw new WrappedException(e);
        }
    }

    /**
     * Prints to System.out with whitespace normalized, no XML declaration and the default encoding
     * from the strings table.
     */
    public static void writeDocument(Document doc)
    {
        XmlValueConverter.writeDocument(doc, (OutputStream)null, true, true, null);
    }

    /**
     * Builds a raw format with the indent and default encoding from the strings table. A true trim
     * selects NORMALIZE, which collapses whitespace in text; otherwise text is preserved. Output
     * errors are printed to standard error and not rethrown.
     */
    public static void writeDocument(Document doc, OutputStream destination,
        boolean trim, boolean omitDeclaration, String encoding)
    {
        if(encoding==null) encoding = strings[2];
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[1]).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode(trim ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(omitDeclaration));
        try
        {
            if(destination!=null)
            {
                outputter.output(doc, destination);
            }
            else
            {
                outputter.output(doc, System.out);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same format as the OutputStream overload, but the Writer turns characters into bytes itself,
     * so the encoding does not choose the bytes written.
     */
    public static void writeDocument(Document doc, Writer destination,
        boolean trim, boolean omitDeclaration, String encoding)
    {
        if(encoding==null) encoding = strings[2];
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[1]).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode(trim ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(omitDeclaration));
        try
        {
            if(destination!=null)
            {
                outputter.output(doc, destination);
            }
            else
            {
                outputter.output(doc, System.out);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * With enhancedFormat, indentation is switched off, and text mode TRIM replaces the trim
     * choice because it is set after it. Otherwise this behaves like the plain Writer overload.
     */
    public static void writeDocument(Document doc, Writer destination,
        boolean trim, boolean omitDeclaration, boolean enhancedFormat, String encoding)
    {
        if(encoding==null) encoding = strings[2];
        String indent = enhancedFormat ? "" : strings[1];
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(!enhancedFormat ? indent : null).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode(trim ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(omitDeclaration));
        if (enhancedFormat)
        {
            outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM));
        }
        try
        {
            if(destination!=null)
            {
                outputter.output(doc, destination);
            }
            else
            {
                outputter.output(doc, System.out);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Concatenates only the CDATA sections, in document order, and ignores plain text. Returns
     * null when there is no CDATA at all, so an element holding one empty CDATA section stays
     * distinguishable from one with none.
     */
    public static String getCdataText(Element element)
    {
        StringBuffer buffer = null;
        List content = element.getContent();
        if (content != null)
        {
            for (Iterator iter = content.iterator(); iter.hasNext();)
            {
                Object object = iter.next();
                if (object instanceof CDATA)
                {
                    if (buffer == null)
                    {
                        buffer = new StringBuffer();
                    }
                    buffer.append(((CDATA)object).getText());
                }
            }
        }
        if (buffer == null)
        {
            return null;
        }
        return buffer.toString();
    }

    /**
     * Returns the first element child, skipping text and comments, or null when there is none.
     */
    public static Element getFirstChild(Element element)
    {
    	List children = element.getChildren();
    	if(children!=null && children.size() > 0)
    	{
    		return (Element)children.get(0);
    	}
    	return null;
    }

    /**
     * Compares only the root elements, so content outside the root, such as comments or a doctype,
     * is ignored.
     */
    public static boolean isEqualDocument(Document d1, Document d2)
    {
    	return isEqualElement(d1.getRootElement(), d2.getRootElement());
    }

    /**
     * Compares local names, then attributes by position, then CDATA text, and finally child
     * elements recursively in order. Because attributes are compared by position, the same
     * attributes in a different order count as unequal. Namespaces and plain text are not
     * compared, so a x='1' holding text hi equals a x='1' holding text bye.
     */
    public static boolean isEqualElement(Element e1, Element e2)
    {
    	if(!e1.getName().equals(e2.getName()))
    	{
    		return false;
    	}
    	List attrs1 = e1.getAttributes();
    	List attrs2 = e2.getAttributes();
    	if(attrs1.size()!=attrs2.size())
    	{
    		return false;
    	}
    	for (int i = 0; i < attrs1.size(); i++)
    	{
    		Attribute attrA = (Attribute)attrs1.get(i);
    		Attribute attrB = (Attribute)attrs2.get(i);
    		String etw = attrA.getName();
    		if(!etw.equals(attrB.getName()))
    		{
    			return false;
    		}
    		etw = attrA.getValue();
    		if(!etw.equals(attrB.getValue()))
    		{
    			return false;
    		}
    	}
    	String cdata1 = getCdataText(e1);
    	String cdata2 = getCdataText(e2);
    	if(cdata1!=null && !cdata1.equals(cdata2))
    	{
    		return false;
    	}
    	else if(cdata1==null && cdata2!=null)
    	{
    		return false;
    	}
    	List children1 = e1.getChildren();
    	List children2 = e2.getChildren();
    	if(children1.size()!=children2.size())
    	{
    		return false;
    	}
    	for (int i = 0; i < children1.size(); i++)
    	{
    		Element el1 = (Element)children1.get(i);
    		Element el2 = (Element)children2.get(i);
        	if(!isEqualElement(el1, el2))
        	{
        		return false;
        	}
    	}
    	return true;
    }

    /**
     * Encodes the image with ImageIO, in the format named by a strings table entry, streaming
     * through Base64OutputStream into an in-memory sink. The sink is read only after the finally
     * block has flushed and closed both streams. The element then gets the namespace declaration,
     * width and height attributes, and the data attribute holding a marker string followed by the
     * encoded text, which getImageData reverses.
     */
    public static void setImageData(Element element, BufferedImage image)
        throws IOException
    {
        ByteArrayOutputStream sink = null;
        Base64OutputStream encodingStream = null;
        InputStream source = null;

        try
        {
            sink = new ByteArrayOutputStream();
            encodingStream = new Base64OutputStream(sink);
            ImageIO.write(image, strings[11], encodingStream);
        }
        finally
        {
            StreamUtils.closeQuietly(source);
            encodingStream.flush();
            sink.flush();
            encodingStream.close();
            sink.close();
        }

        // add attrs
        element.addNamespaceDeclaration(captureNamespace);
        // Width and height are stored as decimal text; the null observer is enough because the
        // image is already in memory.
        element.setAttribute(strings[10], "" + image.getWidth(null));
        element.setAttribute(strings[12], "" + image.getHeight(null));
        element.setAttribute(strings[9], strings[4]
            + sink.toString(), captureNamespace);
    }

    /**
     * Returns null for a missing or empty data attribute. Everything up to and including the first
     * marker string is dropped, and the rest is Base64-decoded and read by ImageUtils with a
     * format from the strings table.
     */
    public static BufferedImage getImageData(Element element) throws IOException
    {
        BufferedImage result = null;
        String imageString = getDataAttribute(element);
        if(StringUtils2.isEmpty(imageString))
        {
            return null;
        }
        String data = imageString.substring(imageString.indexOf(strings[4])
            + strings[4].length(), imageString.length());
        ByteArrayInputStream sourceStream = new ByteArrayInputStream(data.getBytes());
        result = ImageUtils.readImage(new Base64InputStream(sourceStream), strings[5]);
        return result;
    }

    /**
     * Null or empty values are skipped, leaving any existing attribute unchanged.
     */
    public static void setDataAttribute(Element element, String imageString)
    {
        if(!StringUtils2.isEmpty(imageString))
        {
            element.setAttribute(strings[9], imageString, captureNamespace);
        }
    }

    /**
     * Same skipping rule as setDataAttribute, applied to the name attribute in captureNamespace.
     */
    public static void setNameAttribute(Element element, String nameString)
    {
        if(!StringUtils2.isEmpty(nameString))
        {
            element.setAttribute(strings[0], nameString, captureNamespace);
        }
    }

    public static void setDataAndName(Element element, String imageString, String nameString)
    {
        setDataAttribute(element, imageString);
        setNameAttribute(element, nameString);
    }

    /**
     * Tries captureNamespace first, then no namespace, then fallbackNamespace, and returns the
     * first value found or null.
     */
    public static String getDataAttribute(Element element)
    {
        String iconString = element.getAttributeValue(strings[9],
            captureNamespace);
        if(iconString==null)
        {
            iconString = element.getAttributeValue(strings[9]);
        }
        if(iconString==null)
        {
            iconString = element.getAttributeValue(strings[9],
                fallbackNamespace);
        }
        return iconString;
    }

    /**
     * Unlike getDataAttribute, there is no lookup without a namespace: only captureNamespace and
     * then fallbackNamespace are tried.
     */
    public static String getNameAttribute(Element element)
    {
        String iconString = element.getAttributeValue(strings[0],
            captureNamespace);
        if(iconString==null)
        {
            iconString = element.getAttributeValue(strings[0],
                fallbackNamespace);
        }
        return iconString;
    }

    /**
     * Uses XMLOutputter's default format and lets any error reach the caller.
     */
    public static void writeElement(Element element, OutputStream os)
        throws Exception
    {
        XMLOutputter outputter = new XMLOutputter();
        outputter.output(element, os);
    }

    /**
     * The writer uses the platform default charset and is flushed but not closed, so the caller
     * still owns the stream and may keep writing to it.
     */
    public static void writeString(OutputStream os, String string) throws IOException
    {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os));
        XmlValueConverter.writeRaw(writer, string);
        writer.flush();
    }

    /**
     * Like writeString, but the content goes through writeWrapped, which writes an extra leading
     * string from the table first.
     */
    public static void writeWrappedString(OutputStream os, String string) throws IOException
    {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os));
        XmlValueConverter.writeWrapped(writer, string);
        writer.flush();
    }

    /**
     * Joins the section name, a separator from the strings table and the content into one string,
     * so the writer receives a single write call.
     */
    public static void writeSection(Writer writer, String sectionName, String content)
    	throws IOException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(sectionName);
        buffer.append(strings[7]);
        buffer.append(content);
        buffer.append("");
        writer.write(buffer.toString());
    }

    /**
     * Ends the content with the same closing string from the table that writeWrapped uses.
     */
    public static void writeRaw(Writer writer, String content) throws IOException
    {
        writer.write("");
        writer.write(content);
        writer.write(strings[6]);
    }

    /**
     * Writes an opening string from the table, then the content, then the same closing string as
     * writeRaw.
     */
    public static void writeWrapped(Writer writer, String content) throws IOException
    {
        writer.write(strings[13]);
        writer.write(content);
        writer.write(strings[6]);
    }

    /*
     * obfuscation
     */
    private static final String strings[] = buildStrings();

    /**
     * Fills all sixteen slots with one decode per pass. The switch reads counter before
     * incrementing it, so the first pass sees -1 and falls to default, filling slot 0. Passes with
     * counter 0 through 14 fill slots 1 through 15, and the loop stops once counter reaches 15.
     */
    private static String[] buildStrings()
    {
        String items[] = new String[16];
        int counter = -1;
        String string = "";
        do
        {
            String value = xorDecode(toXorChars(string));
            switch(counter++)
            {
                case 0: items[1] = value; string = "";
                    break;
    
                case 1: items[2] = value; string = "";
                    break;
    
                case 2: items[3] = value; string = "";
                    break;
    
                case 3: items[4] = value; string = "";
                    break;
    
                case 4: items[5] = value; string = "";
                    break;
    
                case 5: items[6] = value; string = "";
                    break;
    
                case 6: items[7] = value; string = "";
                    break;
    
                case 7: items[8] = value; string = "";
                    break;
    
                case 8: items[9] = value; string = "";
                    break;
    
                case 9: items[10] = value; string = "";
                    break;
    
                case 10: items[11] = value; string = "";
                    break;
    
                case 11: items[12] = value; string = "";
                    break;
    
                case 12: items[13] = value; string = "";
                    break;
    
                case 13: items[14] = value; string = "";
                    break;
    
                case 14: items[15] = value; string = "";
                    break;
    
                default: items[0] = value; string = "";
            }
        } while(counter != 15);
        return items;
    }

    /**
     * A one-character array gets a first xor pass with a fixed key before xorDecode; arrays of any
     * other length, empty ones included, come back unchanged. toCharArray returns a fresh array,
     * so changing it leaves the input string alone.
     */
    private static char[] toXorChars(String string)
    {
        char chars[] = string.toCharArray();
        if(chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 36);
            return chars;
        } else
        {
            return chars;
        }
    }

    // xors each char with a key that cycles over five values
    private static String xorDecode(char chars[])
    {
        // Decodes in place, overwriting the caller's array, and interns the result so equal
        // decoded values share one instance.
        int len = chars.length;
        for(int i = 0; i < len; i++)
        {
            char ch = chars[i];
            switch(i % 5)
            {
            case 0:
                ch ^= '\\';
                break;
    
            case 1:
                ch ^= 'n';
                break;
    
            case 2:
                ch ^= 'r';
                break;
    
            case 3:
                ch ^= 'E';
                break;
    
            default:
                ch ^= '$';
                break;
            }
            chars[i] = ch;
        }
        return (new String(chars)).intern();
    }

    
}
