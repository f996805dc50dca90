package com.lorrodor.shasta.markup;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lorrodor.shasta.util.DateFormatter;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * Provide for reading and writing basic types including dates, colors,
 * opacities, transforms, rectangles and element lists.
 */
public class GeometryAttributes extends StyleAttributes {

    protected static Logger logger = LogManager.getLogger(xorDecode(toXorChars("")));
    private static String[] encodedStrings2 = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    public static String formatDate(Date date) {
        return DateFormatter.format(date);
    }

    public static Date parseDate(String dateString) {
        Date date = null;
        try {
            date = DateFormatter.parse(dateString);
        }
        catch(Exception e) {
            logger.error(e.getMessage());
        }
        return date;
    }

    /**
     * Get the named attribute parsed as a date, or the default when it is absent.
     */
    public static Date getDateAttribute(Element e, String key, Date defaultDate) {
        return getDateAttribute(e, key, null, defaultDate);
    }

    /**
     * Get the named attribute, optionally in the given namespace, parsed as a
     * date, or the default when it is absent.
     */
    public static Date getDateAttribute(Element e, String key, Namespace namespace,
                                        Date defaultDate) {
        String dateString = (namespace == null) ? e.getAttributeValue(key)
                : e.getAttributeValue(key, namespace);
        return (dateString != null) ? parseDate(dateString) : defaultDate;
    }

    /**
     * Get the named attribute and parse it as a color.
     *
     * @param element The element from which the attribute is read.
     * @param attributeName The key for the attribute.
     * @param ifNoAttribute The color returned when the attribute is absent.
     * @return The parsed color, or ifNoAttribute when the attribute is absent.
     */
    public static Color getColorAttribute(Element element, String attributeName, Color ifNoAttribute) {
        String hexColor = element.getAttributeValue(attributeName);
        return (hexColor != null) ? StyleAttributes.parseColor(hexColor) : ifNoAttribute;
    }

    public static String opacityToString(int alpha) {
        return formatNumber(alpha / 255.0);
    }

    public static int parseOpacity(String alphaString) {
        return (int) (Double.parseDouble(alphaString) * 255.0);
    }

    public static String formatTransform(AffineTransform transform) {
        return formatNumber(transform.getScaleX()) + " "
                + formatNumber(transform.getShearY()) + " "
                + formatNumber(transform.getShearX()) + " "
                + formatNumber(transform.getScaleY()) + " "
                + formatNumber(transform.getTranslateX()) + " "
                + formatNumber(transform.getTranslateY());
    }

    /**
     * Parse the numbers of the string into the six matrix values of a transform.
     *
     * @param spaceSeparatedStringOfNumbers The six values for the matrix.
     * @return The parsed transform, or null when parsing fails.
     */
    public static AffineTransform parseTransform(String spaceSeparatedStringOfNumbers) {
        AffineTransform transform = null;
        double[] sixValues = new double[6];
        StreamTokenizer streamTokenizer = new StreamTokenizer(
                new StringReader(spaceSeparatedStringOfNumbers));
        streamTokenizer.parseNumbers();
        int index = 0;
        try {
            while(streamTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
                if(streamTokenizer.ttype != StreamTokenizer.TT_NUMBER) continue;
                sixValues[index] = streamTokenizer.nval;
                index++;
                if(LoggerFactory.stopFlag != 0) break;
            }
            transform = new AffineTransform(sixValues);
        }
        catch(Exception e) {
            logger.error(encodedStrings2[10] + spaceSeparatedStringOfNumbers
                    + encodedStrings2[9] + e.getMessage());
        }
        return transform;
    }

    /**
     * Extract the elements found between the start and end tags in the text,
     * each parsed with the default namespace added to its start tag.
     *
     * @param strictXml The text to scan.
     * @return The list of parsed root elements.
     */
    public static List parseElements(String strictXml) {
        List elements = new ArrayList();
        int start = 0;
        String startTag = encodedStrings2[3];
        String stopTag = encodedStrings2[6];
        do {
            int begin = strictXml.indexOf(startTag, start);
            if ((begin == -1) && (LoggerFactory.stopFlag == 0)) break;
            int end = strictXml.indexOf(stopTag, begin);
            StringBuffer simpleElement = new StringBuffer(strictXml.substring(begin,
                    end + stopTag.length()));
            simpleElement.insert(3, encodedStrings2[4] +
                    XmlUtil.defaultNamespace.getURI() + encodedStrings2[5]);
            // Build a Document.
            try {
                elements.add((new SAXBuilder()).build(new StringReader((simpleElement.
                        toString()))).getRootElement());
            }
            catch(Exception e) {
                logger.error(e);
            }
            start = end;
        }
        while (LoggerFactory.stopFlag == 0);
        return elements;
    }

    public static void setRectangle(Rectangle rectangle, Element e) {
        if(rectangle != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(formatNumber(rectangle.getX()));
            sb.append("");
            sb.append(formatNumber(rectangle.getY()));
            sb.append("");
            sb.append(formatNumber(rectangle.getWidth()));
            sb.append("");
            sb.append(formatNumber(rectangle.getHeight()));
            e.setAttribute(encodedStrings2[7], sb.toString());
        }
    }

    public static void setShape(Shape s, Element e) {
        if(s instanceof Rectangle) {
            e.setAttribute(encodedStrings2[1], encodedStrings2[0]);
            setRectangle((Rectangle) s, e);
            if(LoggerFactory.stopFlag == 0) return;
        }
        if(logger.isInfoEnabled()) logger.info(encodedStrings2[2]);
    }

    public static Shape getShape(Element e) {
        Shape result = null;
        String type = e.getAttributeValue(encodedStrings2[1]);
        String coords = e.getAttributeValue(encodedStrings2[7]);
        if(type.equalsIgnoreCase(encodedStrings2[0])) {
            StringTokenizer values = new StringTokenizer(coords, "");
            int x = Integer.parseInt(values.nextToken());
            int y = Integer.parseInt(values.nextToken());
            int w = Integer.parseInt(values.nextToken());
            int h = Integer.parseInt(values.nextToken());
            result = new Rectangle(x, y, w, h);
        }
        return result;
    }

    public static String stripWhitespace(String text) {
        String result = null;
        if(text != null) {
            Pattern hardSpaces = Pattern.compile(encodedStrings2[8]);
            Matcher m = hardSpaces.matcher(text);
            result = m.replaceAll("");
        }
        return result;
    }

    private static char[] toXorChars(String input) {
        char[] s = input.toCharArray();
        if(s.length == 1) s[0] ^= 0x41;
        return s;
    }

    // Xors each character with a five-byte repeating key.
    private static String xorDecode(char[] input) {
        char[] s = input;
        for(int i = 0, l = s.length; i < l; i++){
            int key;
            switch(i % 5) {
                case 0: key = 104; break;
                case 1: key = 79; break;
                case 2: key = 99; break;
                case 3: key = 89; break;
                default: key = 65; break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        return  (new String(s)).intern();
    }
}
