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
 * General utility methods for dealing with XML data and parsing it into
 * objects.
 **/
public abstract class CaptureOptionsPanel
    implements ElementHelper {

	protected static Logger logger = LoggerFactory.getLogger(decodeString(decodeChars("")));

    protected static DecimalFormat decimalFormat;

    static {
        decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        decimalFormat.setMaximumFractionDigits(4);
    }

    /**
     * Convert int into String
     */
    public static String intToString(int val) {
        return Integer.toString(val);
    }

    /**
     * Convert boolean into string
     */
    public static String booleanToString(boolean val) {
        return Boolean.toString(val);
    }

    /**
     * Convert a float to a string, dropping the fraction for whole numbers.
     */
    public static String floatToString(float val) {
        int ival = (int) val;
        if (ival == val) {
            return Integer.toString(ival);
        } else {
            String result = decimalFormat.format(val);
            return result;
        }
    }

    /**
     * Convert a double to a string, dropping the fraction for whole numbers.
     */
    public static String doubleToString(double val) {
        int ival = (int) val;
        if (ival == val) {
            return Integer.toString(ival);
        } else {
            String result = decimalFormat.format(val);
            return result;
        }
    }

    /**
     * Convert a color to a string using hex digits.
     */
    public static String colorToHex(Color color) {

        StringBuffer sb = new StringBuffer("");

        if (color.getRed() < 16) {
            sb.append('0');
        }
        sb.append(Integer.toString(color.getRed(), 16));

        if (color.getGreen() < 16) {
            sb.append('0');
        }
        sb.append(Integer.toString(color.getGreen(), 16));

        if (color.getBlue() < 16) {
            sb.append('0');
        }
        sb.append(Integer.toString(color.getBlue(), 16));

        return sb.toString();

    }

    /**
     * Convert a Point to string.
     */
    public static String pointToString(Point point) {

        String result = point.x + "" + point.y;
        return result;

    }

    /**
     * Convert an Insets object to a string.
     */
    public static String insetsToString(Insets insets) {

        String result = insets.top + ""
            + insets.left + ""
            + insets.bottom + ""
            + insets.right;

        return result;

    }

    /**
     * Convert an Dimension object to a string.
     */
    public static String dimensionToString(Dimension dim) {

        String result = dim.width + ""
            + dim.height;

        return result;

    }

    /**
     * Convert an Rectangle object to a string.
     */
    public static String rectangleToString(Rectangle rect) {

        String result = rect.x + ""
            + rect.y + ""
            + rect.width + ""
            + rect.height;

        return result;

    }



    /**
     * Convert a date object into a string.
     */
    public static String dateToString(Date date) {

        return TimestampUtil.format(date);

    }

    public static String enumToString(Enum<?> val) {

        String result = val.toString().toLowerCase().replace('_', '-');
        return result;

    }

    private static final String[] encodedStrings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};


    /**
     * Format a double value as a string.
     */
	public static String formatDouble(double msec) {

        String result = doubleToString(msec) + "";
        return result;

    }

    /**
     * Convert a Long to a String
     */
    public static String longToString(long val) {
        return floatToString((float) val) + encodedStrings[3];
    }

    /**
     * Convert two parallel arrays into a string of pairs separated by spaces.
     *
     * @param count
     *			The number of pairs to write.
     * @param llist
     *			The array holding the first element of each pair.
     * @param rlist
     *			The array holding the second element of each pair.
     */
    public static String pairsToString(int count, int llist[], int rlist[]) {

    	StringBuffer sb = new StringBuffer();

        for (int k = 0; k < count; k++) {
            sb.append(llist[k]).append("").append(rlist[k]);
            if (k < count - 1) {
                sb.append(" ");
            }
        }

        return sb.toString();

    }

    public static String collectionToString(Collection<?> coll) {

        StringBuffer sb = new StringBuffer();

        for (Iterator<?> it = coll.iterator(); it.hasNext(); ) {
            sb.append(it.next().toString());
            if (it.hasNext()) {
                sb.append("");
            }
        }

        return sb.toString();

    }

    /**
     * Convert an array of floats to a string.
     */
    public static String floatArrayToString(float[] data) {

        StringBuffer sb = new StringBuffer();

        for (int k = 0; k < data.length; k++) {
            sb.append(floatToString(data[k]));
            if (k < data.length - 1) {
                sb.append("");
            }
        }

        return sb.toString();

    }

    public static Color parseColor(String colorString) {
        return parseColorOr(colorString, Color.BLACK);
    }

    public static Color parseColorOr(String colorString, Color defColor) {

        Color color = defColor;

        // Check if the color value is specified in hex.
        if (colorString != null) {
            if (colorString.indexOf("") == 0) {
                try {
                    int colorValue = Integer.parseInt(colorString.substring(1), 16);
                    color = new Color(colorValue);
                } catch (Exception ex) {
                    logger.info(encodedStrings[10] + colorString);
                }
            } else {
                if (logger.isInfoEnabled()) {
                    logger.info(encodedStrings[10] + colorString + encodedStrings[11]);
                }
            }
        }

        return color;
    }

    public static Date parseDate(String dateString) {

        Date date = null;

        try {
            date = TimestampUtil.parse(dateString);
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }

        return date;

    }


    public static int parseMillis(String msString) {

    	boolean inMillis = false;

        if (StringUtils2.isEmpty(msString)) {
            return 0;
        }

        if (msString.endsWith(encodedStrings[3])) {
            msString = msString.substring(0, msString.length() - encodedStrings[3].length());
            inMillis = true;
        } else if (msString.endsWith("")) {
            msString = msString.substring(0, msString.length() - "".length());
        }

        double fval = Double.parseDouble(msString);
        if (inMillis) {
            fval /= 1000.0;
        }
        int timeMillis = (int) (fval * 1000.0);

        return timeMillis;

    }

    public static String[] splitTokens(String data) {

        if (StringUtils2.isEmpty(data)) {
            return null;
        }

        String str[] = data.split("");

        return str;

    }

    /**
     * Parse a string containing pairs of integers (like "123,456 234,567 ...")
     * into a collection of java Point instances.
     */
    public static Collection<Point> parsePoints(String data) {

        Collection<Point> allpoints = new LinkedList<Point>();

        // Skip over whitespace.
        StringTokenizer st = new StringTokenizer(data, " ");
        while (st.hasMoreElements()) {
            String val = st.nextToken();

            // Now parse out the coordinates.
            int index = val.indexOf(',');
            String xstr = val.substring(0, index);
            String ystr = val.substring(index + 1, val.length());

            int x = Integer.parseInt(xstr);
            int y = Integer.parseInt(ystr);

            Point p2 = new Point(x, y);

            allpoints.add(p2);
        }

        return allpoints;

    }


    // ----------------------------------------------------------------------
    // Attribute-related utilities.


    /**
     * Return the string value of the given named attribute.
     *  @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     * @param defVal
     *            The default value to return if the desired attribute is not
     *            present.
     */
    public static String getStringAttribute(Element element, String name, String defVal) {

        String val = getStringAttributeNs(element, name, (Namespace) null, defVal);
        return val;

    }


    public static String getStringAttributeNs(Element element, String name, Namespace ns, String defVal) {


        String val = null;

        if (ns != null) {
            val = element.getAttributeValue(name, ns);
        } else {
            val = element.getAttributeValue(name);
        }

        if (val != null) {
            val = val.trim();
        } else {
            val = defVal;
        }

        return val;

    }

    /**
     * Return the boolean value of the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     * @param defVal
     *            The default value to return if the desired attribute is not
     *            present.
     */
    public static boolean getBooleanAttribute(Element element, String name, boolean defVal) {

        boolean val = getBooleanAttributeNs(element, name, null, defVal);
        return val;

    }


    public static boolean getBooleanAttributeNs(Element element, String name, Namespace ns, boolean defVal) {


        String val = null;

        if (ns != null) {
            val = element.getAttributeValue(name, ns);
        } else {
            val = element.getAttributeValue(name);
        }

        if (val != null) {
            boolean flag = Boolean.valueOf(val).booleanValue();
            return flag;

        } else {
            return defVal;
        }

    }

    /**
     * Return the int value of the given named attribute.
     *  @param element
     *             The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     * @param defVal
     *            The default value to return if the desired attribute is not
     *            present.
     */
    public static int getIntAttribute(Element element, String name, int defVal) {

        int val = getIntAttributeNs(element, name, null, defVal);
        return val;

    }

    public static int getIntAttributeNs(Element element, String name, Namespace ns, int defVal) {


        String val = null;

        if (ns != null) {
            val = element.getAttributeValue(name, ns);
        } else {
            val = element.getAttributeValue(name);
        }

        if (val != null) {
            int intVal = Integer.parseInt(val);
            return intVal;
        } else {
            return defVal;
        }

    }


    /**
     * Return the long value for the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     * @param defVal
     *            The default value to return if the desired attribute is not
     *            present.
     */
    public static long getLongAttribute(Element element, String name, long defVal) {


        long val = getLongAttributeNs(element, name, null, defVal);
        return val;

    }

    public static long getLongAttributeNs(Element element, String name, Namespace ns, long defVal) {


        String val = null;

        if (ns != null) {
            val = element.getAttributeValue(name, ns);
        } else {
            val = element.getAttributeValue(name);
        }

        if (val != null) {
            long longVal = Long.parseLong(val);
            return longVal;
        } else {
            return defVal;
        }

    }


    /**
     * Return the double value of the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     * @param defVal
     *            The default value to return if the desired attribute is not
     *            present.
     */
    public static double getDoubleAttribute(Element element, String name, double defVal) {

        double val = getDoubleAttributeNs(element, name, null, defVal);
        return val;

    }

    public static double getDoubleAttributeNs(Element element, String name, Namespace ns, double defVal) {


        String val = null;

        // Get the value of this attribute, from the namespace if given.
        if (ns != null) {
            val = element.getAttributeValue(name, ns);
        } else {
            val = element.getAttributeValue(name);
        }

        if (val != null) {
            double doubleVal = Double.parseDouble(val);
            return doubleVal;
        } else {
            return defVal;
        }

    }


    /**
     * Return the float value for the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     * @param defVal
     *            The default value to return if the desired attribute is not
     *            present.
     */
    public static float getFloatAttribute(Element element, String name, float defVal) {

        float val = getFloatAttributeNs(element, name, null, defVal);
        return val;

    }

    public static float getFloatAttributeNs(Element element, String name, Namespace ns, float defVal) {


        String val = null;

        // Get the value of this attribute, from the namespace if given.
        if (ns != null) {
            val = element.getAttributeValue(name, ns);
        } else {
            val = element.getAttributeValue(name);
        }

        if (val != null) {
            float floatVal = Float.parseFloat(val);
            return floatVal;
        } else {
            return defVal;
        }

    }


    /**
     * Return the Point value for the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     */
    public static Point getPointAttribute(Element element, String name) {

        String val = element.getAttributeValue(name);

        if (val != null) {
            int index = val.indexOf(',');
            if (index != -1) {
                String xstr = val.substring(0, index);
                String ystr = val.substring(index + 1);

                int x = Integer.parseInt(xstr);
                int y = Integer.parseInt(ystr);

                Point p2 = new Point(x, y);

                return p2;
            }
        }

        return null;
    }


    /**
     * Return the Insets value for the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     */
    public static Insets getInsetsAttribute(Element element, String name) {

        String val = element.getAttributeValue(name);
        if (val != null) {
            StringTokenizer st = new StringTokenizer(val, "");
            int top = Integer.parseInt(st.nextToken());
            int left = Integer.parseInt(st.nextToken());
            int bottom = Integer.parseInt(st.nextToken());
            int right = Integer.parseInt(st.nextToken());
            return new Insets(top, left, bottom, right);
        }

        return null;
    }


    /**
     * Return the Dimension value for the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     */
    public static Dimension getDimensionAttribute(Element element, String name) {

        String val = element.getAttributeValue(name);
        if (val != null) {
            StringTokenizer st = new StringTokenizer(val, "");
            int width = Integer.parseInt(st.nextToken());
            int height = Integer.parseInt(st.nextToken());
            return new Dimension(width, height);
        }

        return null;
    }


    /**
     * Return the Rectangle value for the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     */
    public static Rectangle getRectangleAttribute(Element element, String name) {

        String val = element.getAttributeValue(name);
        if (val != null) {
            StringTokenizer st = new StringTokenizer(val, "");
            int x = Integer.parseInt(st.nextToken());
            int y = Integer.parseInt(st.nextToken());
            int width = Integer.parseInt(st.nextToken());
            int height = Integer.parseInt(st.nextToken());
            return new Rectangle(x, y, width, height);
        }

        return null;
    }



    /**
     * Return the Date value for the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     */
    public static Date getDateAttribute(Element element, String name, Date defValue) {


        Date date = getDateAttributeNs(element, name, null, defValue);
        return date;

    }

    public static Date getDateAttributeNs(Element element, String name, Namespace ns, Date defValue) {


        String val = null;

        if (ns == null) {
            val = element.getAttributeValue(name);
        } else {
            val = element.getAttributeValue(name, ns);
        }

        if (val != null) {
            Date date = parseDate(val);
            return date;
        }

        return defValue;

    }



    /**
     * Return the Color value for the given named attribute.
     *
     * @param element
     *            The element containing the desired value.
     * @param name
     *            The name of the desired attribute.
     */
    public static Color getColorAttribute(Element element, String name, Color defValue) {

        String val = element.getAttributeValue(name);

        if (val != null) {
            Color color = parseColor(val);
            return color;
        }

        return defValue;

    }

    @SuppressWarnings("unchecked")
	public static Enum getEnumAttribute(Element element, String name,
    		Enum<?> defValue) {

        String val = element.getAttributeValue(name);
        Enum result = parseEnum(val, defValue);
        return result;

    }

    @SuppressWarnings("unchecked")
	public static Enum parseEnum(String val, Enum<?> defValue) {

        Enum result = defValue;
        if (val != null) {
            val = val.toUpperCase().replace('-', '_');

            Class defClass = defValue.getClass();
            try {
                Method method = defClass.getDeclaredMethod(encodedStrings[15], String.class);
                result = (Enum) method.invoke(null, val);
            } catch (Throwable ex) {
                // Use the default value
            }
        }

        return result;

    }


    /**
     * Get or create a child element with the given name.
     **/
    public static Element getOrCreateChild(Element element, String childName) {

        Element child = element.getChild(childName);
        if (child == null) {
            child = new Element(childName);
            element.addContent(child);
        }

        return child;

    }

    @SuppressWarnings("unchecked")
	public static Element findChildByAttribute(Element element, String childName, String attName, String val) {

        // Look for the child whose attribute matches the value.
        for (Element childElement : (List<Element>) element.getChildren(childName)) {
            String childVal = childElement.getAttributeValue(attName);
            if (val.equalsIgnoreCase(childVal)) {
                return childElement;
            }
        }

        return null;

    }

    /**
     * Load the given file's contents and return its root element.
     * @param file The file to be read.
     * @return The element of the file's content.
     */
    public static Element loadElement(File file) {

        Element element = null;

        try {
            if (file != null) {
                InputStream istream = new FileInputStream(file);
                element = readElement(istream);
                istream.close();
            }

        } catch (Exception e) {
            throw new WrappedException(e);
        }

        return element;

    }


    @SuppressWarnings("unchecked")
    public static Namespace findNamespaceByUri(Element element, String uri) {

        for (Namespace ns : (List<Namespace>) element.getAdditionalNamespaces()) {
            if (ns.getURI().equals(uri)) {
                return ns;
            }
        }

        return null;

    }


    public static Element readElement(InputStream istream)
        throws IOException {

        Element result = null;

        Document document = readDocument(istream);

        if (document != null) {
            result = document.getRootElement();
            result.detach();
        }

        return result;

    }

    public static Document readDocument(InputStream istream)
        throws IOException {

        Document result = null;

        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        try {
            result = builder.build(istream);
        } catch (JDOMException e) {
            throw new WrappedException(e);
        }

        return result;

    }

    /**
     * Write the given document to a file.
     */
    public static void writeDocumentToFile(Document doc, File file,
					   boolean supportCDATA,
					   boolean omitXmlDeclaration,
					   String encoding)
    {
        FileOutputStream foutStream = null;
        
        try {
            if (file != null) {
                foutStream = new FileOutputStream(file);
            }
            writeDocumentToStream(doc, foutStream, supportCDATA,
                    omitXmlDeclaration, encoding);
            if (foutStream != null) {
                foutStream.close();
            }
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
        } catch (Exception ex) {
            throw new WrappedException(ex);
        }

    }

    public static void writeWrapped(Writer writer, String data, String tabId)
        throws IOException {

        StringBuffer sb = new StringBuffer();
        sb.append(data);
        sb.append(encodedStrings[4]);
        sb.append(tabId);
        sb.append("");

        writer.write(sb.toString());

    }
        
    public static void writeTextToStream (OutputStream outStream, String data)
        throws IOException {
        Writer writer = new BufferedWriter (new OutputStreamWriter(outStream));
        writeText (writer, data);
        writer.flush();
    }


    public static void writeCDataToStream (OutputStream outStream, String data)
        throws IOException {
        Writer writer = new BufferedWriter (new OutputStreamWriter(outStream));
        writeCData (writer, data);
        writer.flush();
    }

    public static void writeText(Writer writer, String data)
        throws IOException {

        writer.write("");
        writer.write(data);
        writer.write(encodedStrings[9]);

    }


    public static void writeCData(Writer writer, String data)
        throws IOException {

        writer.write(encodedStrings[8]);
        writer.write(data);
        writer.write(encodedStrings[9]);

    }

    /**
     * Output the given document to stdout.
     **/
    public static void writeDocumentToStdout(Document doc) {
        writeDocumentToStream(doc, null, true, true, null);
    }

    /**
     * Output the document to the given stream. A null stream directs
     * the document to stdout.
     */
    public static void writeDocumentToStream(Document doc, OutputStream ostream,
					     boolean computeBetweenSpaces,
					     boolean noDeclaration,
					     String encoding)
    {

        if (encoding == null) encoding = encodedStrings[7];
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(encodedStrings[6]).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode((computeBetweenSpaces ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE)));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(noDeclaration));

        try {
            if (ostream != null) {
                outputter.output(doc, ostream);
            } else {
                outputter.output(doc, System.out);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void writeDocumentToWriter (org.jdom.Document doc,
				       Writer writer,
				       boolean computeBetweenSpaces,
				       boolean noDeclaration,
				       String encoding)
    {

        if (encoding == null)
          encoding = encodedStrings[7];
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(encodedStrings[6]).setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode((computeBetweenSpaces ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE)));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(noDeclaration));
        try {
            if (writer != null) {
                outputter.output(doc, writer);
            } else {
                outputter.output(doc, System.out);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Write the document to the given writer with the formatting.
     * @param doc
     *            The document to be written.
     * @param writer
     *            The writer to receive the formatted output.  A null writer defaults
     *            to stdout.
     * @param computeBetweenSpaces
     *            Whether the text should be normalized.
     * @param noDeclaration
     *            Pass true if an XML declaration line should be omitted.
     * @param formatted
     *            Pass true for compact output without indentation or new lines,
     *            with trimmed text.
     * @param encoding
     *            The encoding to be used when writing to the writer.
     **/
    public static void writeDocumentFormatted(Document doc, Writer writer,
					      boolean computeBetweenSpaces,
					      boolean noDeclaration,
					      boolean formatted,
					      String encoding)
    {

        if (encoding == null) encoding = encodedStrings[7];

        String indent = (formatted) ? "" : encodedStrings[6];
        XMLOutputter outputter = new XMLOutputter(!formatted ? Format.getRawFormat().setIndent(indent).setEncoding(encoding) : Format.getRawFormat().setEncoding(encoding));
        outputter.setFormat(outputter.getFormat().setTextMode((computeBetweenSpaces ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE)));
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(noDeclaration));
        if (formatted) {
            outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM));
	}

        try {
            if (writer != null) {
                outputter.output(doc, writer);
            } else {
                outputter.output(doc, System.out);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Return the concatenated contents of all CData sections for an element.
     **/
    public static String getCdataText (Element element) {

    	StringBuffer sb = null;

        List content = element.getContent();
        if (content != null) {
            for (Iterator it = content.iterator(); it.hasNext(); ) {
                Object comp = it.next();

                if (comp instanceof CDATA) {

                    if (sb == null)
                      sb = new StringBuffer();

                    CDATA cd = (CDATA) comp;
                    String text = cd.getText();
                    sb.append(text);
                }
            }
        }

        String result = null;
        if (sb != null)
          result = sb.toString();

        return result;

    }

    public static Element getFirstChild (Element element) {

        Element result = null;
        List children = element.getChildren();
        if (children != null && children.size() > 0) {
            result = (Element) children.get(0);
        }

        return result;

    }

    /**
     * Determine if two XML documents are structurally equal, recursively.
     */
    public static boolean documentsEqual (Document doc1, Document doc2) {

        Element element1 = doc1.getRootElement();
        Element element2 = doc2.getRootElement();

        boolean result = elementsEqual (element1, element2);

        return result;

    }

    /**
     * Determine if two elements are structurally equal, recursively.
     */
    public static boolean elementsEqual (Element element1, Element element2) {

        String name1 = element1.getName();
        String name2 = element2.getName();
        if (!name1.equals(name2)) {
            return false;
        }

        // Compare the attributes.
        List attList1 = element1.getAttributes();
        List attList2 = element2.getAttributes();

        if (attList1.size() != attList2.size())
          return false;

        int k = 0;
        for ( ; ; ) {
            if (k < attList1.size()) {
                Attribute att1 = (Attribute) attList1.get(k);
                Attribute att2 = (Attribute) attList2.get(k);

                // Compare the attribute name.
                String attName1 = att1.getName();
                String attName2 = att2.getName();
                if (!attName1.equals(attName2)) {
                    return false;
                }

                // Compare the attribute value.
                String attVal1 = att1.getValue();
                String attVal2 = att2.getValue();
                if (!attVal1.equals(attVal2)) {
                    return false;
                }
                k++;
            } else {
                break;
            }
        }

        // Compare the text sections, if any.
        String text1 = getCdataText (element1);
        String text2 = getCdataText (element2);
        if (text1 != null && !text1.equals(text2)) {
            return false;
        } else if (text1 == null && text2 != null) {
            return false;
        }

        // Compare the children.
        List children1 = element1.getChildren();
        List children2 = element2.getChildren();

        if (children1.size() != children2.size()) {
            return false;
        }

        k = 0;
        for ( ; ; ) {
            if (k < children1.size()) {
                Element child1 = (Element) children1.get(k);
                Element child2 = (Element) children2.get(k);

                boolean equal = elementsEqual (child1, child2);

                if (!equal) {
                    return false;
                }
                k++;
            } else {
                break;
    		}
        }

        return true;

    }

    // -------------------------------------------------------------------
    // Methods for dealing with JDOM elements that contain encoded images.


    /**
     * Store an image in an element.
     */
    public static void setImage (Element element, BufferedImage bimage)
        throws IOException {

        Base64OutputStream b64_stream = null;
        ByteArrayOutputStream byte_stream = null;

        InputStream istream = null;

        try {
            // Encode the image into a byte stream.
            byte_stream = new ByteArrayOutputStream();
            b64_stream = new Base64OutputStream (byte_stream);
            ImageIO.write (bimage, encodedStrings[13], b64_stream);
        } finally {
            StreamUtils.closeQuietly (istream);
            b64_stream.flush();
            byte_stream.flush();
            b64_stream.close();
            byte_stream.close();
        }

        // Declare the namespace on the element.
        Namespace namespace = defaultNamespace;
        Element rootElement = element;
        rootElement.addNamespaceDeclaration (namespace);

        // Initialize the element itself.
        element.setAttribute (encodedStrings[12], "" + bimage.getWidth(null));
        element.setAttribute (encodedStrings[14], "" + bimage.getHeight(null));

        String data = encodedStrings[1] + byte_stream.toString();
        element.setAttribute (encodedStrings[5], data, namespace);

    }


    public static BufferedImage getImage (Element element)
	throws IOException {

        String data = getDataAttribute (element);
        if (StringUtils2.isEmpty(data))
          return null;

        int index = data.indexOf(encodedStrings[1]);
        index += encodedStrings[1].length();
        String b64_text = data.substring (index, data.length());

        ByteArrayInputStream byte_stream = new ByteArrayInputStream (b64_text.getBytes());
        DecodingInputStream b64_stream = new DecodingInputStream (byte_stream);

        BufferedImage image = ImageUtils.readImage (b64_stream, encodedStrings[2]);
        return image;

    }

    public static void setDataAttribute (Element element, String value) {
        if (!StringUtils2.isEmpty(value)) {
            String title = value;
            Namespace namespace = defaultNamespace;
            element.setAttribute (encodedStrings[5], title, namespace);
        }
    }


    public static void setTitleAttribute (Element element, String title) {
        if (!StringUtils2.isEmpty(title)) {
            Namespace namespace = defaultNamespace;
            element.setAttribute (encodedStrings[0], title, namespace);
        }
    }


    public static void setDataAndTitle (Element element, String value, String title) {

        setDataAttribute (element, value);
        setTitleAttribute (element, title);

    }


    public static String getDataAttribute (Element element) {

        Namespace namespace = defaultNamespace;
        String value = element.getAttributeValue (encodedStrings[5], namespace);

        // Check for attribute in no namespace.
        if (value == null) {
            value = element.getAttributeValue (encodedStrings[5]);
        }

        if (value == null) {
            namespace = legacyNamespace;
            value = element.getAttributeValue (encodedStrings[5], namespace);
        }

        return value;

    }


    public static String getTitleAttribute (Element element) {

        Namespace namespace = defaultNamespace;
        String value = element.getAttributeValue (encodedStrings[0], namespace);


        if (value == null) {
            namespace = legacyNamespace;
            value = element.getAttributeValue (encodedStrings[0], namespace);
        }

        return value;

    }

    /**
     * Write the given element to the given output stream.
     */
    public static void writeElement (Element element, OutputStream ostream)
	throws Exception {

        XMLOutputter outputter = new XMLOutputter();
        outputter.output (element, ostream);

    }
    
    private static char[] decodeChars(String s) {
    	char achar[] = s.toCharArray();
		if(achar.length == 1) {
			int k = achar[0];
			achar[0] = (char)(k ^ 0x7c);
		}
		return achar;
    }
    
    private static String decodeString(char achar[]) {
		int i = 0;
		
		while(achar.length > i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 124;
					break;
			}
			achar[i] = (char)(achar[i] ^ key);
			i++;
		}
		return (new String(achar)).intern();
	}

}
