/*
 * Static helpers that turn Java values (numbers, colors, points, insets, dimensions, dates,
 * images) into XML attribute text and back, and that read, write and compare JDOM documents. Typed
 * getters read an attribute, optionally by namespace, and fall back to a caller default when it is
 * absent; parse and format helpers are shared by both directions so written text can be read
 * again. Reading goes through readDocument and readRootElement; writing goes through the
 * writeDocument overloads, which send output to System.out when given no target. All methods share
 * the static decimalFormat, the logger, the strings table, the namespace constants and debugFlag.
 */
package com.lorrodor.shasta.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import com.lorrodor.shasta.exception.WrappedException;

/**
 * Abstract and all-static, so it is used only through its static methods and never instantiated.
 */
public abstract class XmlUtils implements XmlConstants {

	/**
	 * The logger name is built at class init by the same decoding helpers that fill the strings
	 * table; they are static methods, so calling them here does not depend on the strings table
	 * having been assigned yet.
	 */
	protected static Logger logger = LogManager.getLogger(decodeChars(splitChars("")));
	/**
	 * Shared formatter for non-integral numbers, set up once in the static block below.
	 */
	protected static DecimalFormat decimalFormat;
	static {
		decimalFormat = new DecimalFormat();
		// US symbols keep the decimal separator a period whatever the default locale, so written
		// values parse back with Float.parseFloat and Double.parseDouble.
		decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US)); //use English-style decimals with "."
		// At most four fraction digits are written; longer fractions are rounded, e.g. 0.1234567
		// becomes 0.1235.
		decimalFormat.setMaximumFractionDigits(4); 
	}

	/**
	 * Writes whole values without a fraction, e.g. 2.0f gives 2 and -3.0f gives -3; other values
	 * go through decimalFormat, whose grouping comes from the default locale's pattern, so 1234.5
	 * can come out as 1,234.5.
	 */
	public static String toFloatString(float val) {
        // The cast to int saturates beyond the int range, so very large whole values fail this
        // test and are formatted by decimalFormat instead.
        if ((int) val == val) {
            return Integer.toString((int) val);
        } else {
            return decimalFormat.format(val);
        }
    }

    /**
     * Same rule as toFloatString at double precision: 7.0 gives 7, 0.25 gives 0.25.
     */
    public static String toDoubleString(double val) {
        if ((int) val == val) {
            return Integer.toString((int) val);
        } else {
            return decimalFormat.format(val);
        }
    }

    /**
     * Builds a six-digit lowercase RGB hex string with no prefix and ignores alpha; each channel
     * below 16 gets a leading zero so it always takes two digits, e.g. Color(10, 200, 5) gives
     * 0ac805.
     */
    public static String toHexString(Color color) {
        StringBuffer buf = new StringBuffer("");
        if (color.getRed() < 16) {
            buf.append('0');
        }
        buf.append(Integer.toString(color.getRed(), 16));
        if (color.getGreen() < 16) {
            buf.append('0');
        }
        buf.append(Integer.toString(color.getGreen(), 16));
        if (color.getBlue() < 16) {
            buf.append('0');
        }
        buf.append(Integer.toString(color.getBlue(), 16));
        return buf.toString();
    }
    
    /**
     * The x value is written before the y value.
     */
    public static String pointToString(Point point){
    	return point.x + "" + point.y;
    }
    
    /**
     * Order is top, left, bottom, right, the same order getAttributeInsets reads the tokens back
     * in.
     */
    public static String insetsToString(Insets insets){
    	return insets.top + "" + insets.left + "" + insets.bottom + "" + insets.right;
    }
    
    /**
     * Width is written before height, matching the order getAttributeDimension reads.
     */
    public static String dimensionToString(Dimension dimension){
    	return dimension.width + "" + dimension.height;
    }
    
    public static String dateToString(Date date){
    	return DateUtils.format(date);
    }

    public static String numberToString(double number) {
        return toDoubleString(number) + "";
    }

    /**
     * The long is cast to float before formatting, then the strings[7] suffix is added;
     * parseMilliseconds recognises that suffix and returns the number unscaled.
     */
    public static String longToString(long l) {
        return toFloatString((float) l) + strings[7];
    }
    
    /**
     * Only the first count entries of x and y are used, so count must not exceed either array's
     * length or an ArrayIndexOutOfBoundsException results; pairs are separated by single spaces
     * with none after the last.
     */
    public static String pairsToString(int count, int[] x, int[] y){
    	StringBuffer buf = new StringBuffer();
    	for(int i=0; i<count; i++){
    		buf.append(x[i]).append("").append(y[i]);
        	// The space is left out after the final pair, so tokenizing on spaces yields exactly
        	// count tokens.
        	if(i<count-1){
        		buf.append(" ");
        	}
    	}
    	return buf.toString();
    }
    
    /**
     * Uses each element's toString in iteration order; a null element throws NullPointerException.
     */
    public static String collectionToString(Collection c){
    	StringBuffer buf = new StringBuffer();
    	for(Iterator it = c.iterator();it.hasNext();){
    		Object obj = it.next();
    		buf.append(obj.toString());
        	if(it.hasNext()){
        		buf.append("");
        	}
    	}
    	return buf.toString();
    }

    /**
     * Each value is formatted with toFloatString, so whole values appear without a fraction.
     */
    public static String floatArrayToString(float[] values) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            float f = values[i];
            buf.append(toFloatString(f));
            if (i < values.length - 1) {
                buf.append("");
            }
        }
        return buf.toString();
    }

    /**
     * Uses BLACK as the fallback for null or unrecognised input.
     */
    public static Color parseColor(String str) {
        return parseColor(str, Color.BLACK);
    }
    
    /**
     * Returns defaultColor for null input or text that fails the prefix test, logging the latter
     * at info level; otherwise it drops the first character and parses the rest as base-16 RGB,
     * e.g. a remainder of ff8000 gives red 255, green 128, blue 0. Non-hex digits throw
     * NumberFormatException rather than falling back.
     */
    public static Color parseColor(String str, Color defaultColor) {
        Color color = defaultColor;
        if (str == null) {
            return color;
        }
        if(str.indexOf("") == 0) {
            color = new Color(Integer.parseInt(str.substring(1), 16));                   
        } else if(logger.isInfoEnabled()){
            logger.info(strings[14] + str + strings[13]);
        }
        return color;
    }
    
    /**
     * Any exception from DateUtils.parse is logged and swallowed, so malformed input yields null
     * rather than an error.
     */
    public static Date parseDate(String str) {
        Date date = null;
        try {
            date = DateUtils.parse(str);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return date;
    }

    /**
     * Returns a whole number of milliseconds, truncated toward zero by the int cast. Blank input
     * gives 0. With the strings[7] suffix the number is divided and then multiplied by 1000, so
     * 250 with that suffix gives 250; otherwise the number is scaled by 1000, so 1.5 gives 1500.
     * Non-numeric text throws NumberFormatException.
     */
    public static int parseMilliseconds(String value) {
        if(StringUtils.isBlank(value)) {
            return 0;
        }
        boolean secondValue = false;
        String stringSeconds = null;
        if(value.endsWith(strings[7])) {
        	secondValue = true;
            stringSeconds = value.substring(0, value.length() - strings[7].length());
        } else {
	        if(value.endsWith("")) {
	            stringSeconds = value.substring(0, value.length() - "".length());
	        } else {
	        	stringSeconds = value;
	        }
        }
        // Double.parseDouble accepts fractions, and surrounding whitespace, in the remaining text.
        double seconds = Double.parseDouble(stringSeconds);
        if(secondValue) {
            seconds = seconds / 1000;
        }
        return (int) (seconds * 1000);
    }

    /**
     * Blank input returns null rather than an empty array, so callers must check for null.
     */
    public static String[] splitTokens(String value) {
    	if(StringUtils.isBlank(value)){
    		return null;
    	}
        return value.split("");
    }

    /**
     * Splits on spaces into x,y tokens, e.g. "3,4 10,-2" gives Point(3,4) and Point(10,-2) in that
     * order. A null value throws NullPointerException, and a token without a comma makes substring
     * throw because pos is -1.
     */
    public static Collection parsePoints(String value) {
        Collection points = new LinkedList();
        StringTokenizer pairTokens = new StringTokenizer(value, " ");
        while (pairTokens.hasMoreElements()) {
            String pairisString = pairTokens.nextToken();
            // Character 44 is a comma; the token is split at the first one.
            int pos = pairisString.indexOf(44);
            String xString = pairisString.substring(0, pos);
            String yString = pairisString.substring(pos + 1, pairisString.length());
            int x = Integer.parseInt(xString);
            int y = Integer.parseInt(yString);
            Point point = new Point(x, y);
            points.add(point);
        }
        return points;
    }
    
    /**
     * Same as the namespace overload with no namespace, so the attribute is looked up unqualified.
     */
    public static String getAttributeString(Element element, String name, String defaultString) {
        return getAttributeString(element, name, (Namespace) null, defaultString);
    }

    /**
     * A present value is trimmed before it is returned; only a missing attribute yields
     * defaultString, so an empty attribute returns the empty string.
     */
    public static String getAttributeString(Element element, String name, Namespace ns, String defaultString) {
        String value;
        if (ns != null) {
            value = element.getAttributeValue(name, ns);
        } else {
            value = element.getAttributeValue(name);
        }
        if (value != null) {
            return value.trim();
        }
        return defaultString;
    }

    /**
     * Delegates with no namespace.
     */
    public static boolean getAttributeBoolean(Element element, String name, boolean defaultBln) {
        return getAttributeBoolean(element, name, null, defaultBln);
    }

    /**
     * A present attribute is true only for "true" in any letter case; any other present text, such
     * as "yes", gives false rather than the default.
     */
    public static boolean getAttributeBoolean(Element element, String name, Namespace ns, boolean defaultBln) {
        String value;
        if (ns != null) {
            value = element.getAttributeValue(name, ns);
        } else {
            value = element.getAttributeValue(name);
        }
        if (value != null) {
            return Boolean.valueOf(value).booleanValue();
        }

        return defaultBln;
    }

    /**
     * Delegates with no namespace.
     */
    public static int getAttributeInt(Element element, String name, int defaultInt) {
        return getAttributeInt(element, name, null, defaultInt);
    }

    /**
     * The value is not trimmed, so " 5" throws NumberFormatException just as non-numeric text
     * does.
     */
    public static int getAttributeInt(Element element, String name, Namespace ns, int defaultInt) {
        String value;
        if (ns != null) {
            value = element.getAttributeValue(name, ns);
        } else {
            value = element.getAttributeValue(name);
        }
        if (value != null) {
            return Integer.parseInt(value);
        }

        return defaultInt;
    }

    /**
     * Delegates with no namespace.
     */
    public static long getAttributeLong(Element element, String name, long defaultLong) {
        return getAttributeLong(element, name, null, defaultLong);
    }

    /**
     * Non-numeric or out-of-range text throws NumberFormatException; only a missing attribute
     * gives the default.
     */
    public static long getAttributeLong(Element element, String name, Namespace ns, long defaultLong) {
        String value;
        if (ns != null) {
            value = element.getAttributeValue(name, ns);
            if(debugFlag != 0){
            	value = element.getAttributeValue(name);
            }
        } else {
            value = element.getAttributeValue(name);
        }
        if (value != null) {
            return Long.parseLong(value);
        }

        return defaultLong;
    }

    /**
     * Delegates with no namespace.
     */
    public static double getAttributeDouble(Element element, String name, double defaultDouble) {
        return getAttributeDouble(element, name, null, defaultDouble);
    }

    /**
     * Double.parseDouble ignores surrounding whitespace but throws NumberFormatException on other
     * bad text.
     */
    public static double getAttributeDouble(Element element, String name, Namespace ns, double defaultDouble) {
        String value;
        if (ns != null) {
            value = element.getAttributeValue(name, ns);
            if(debugFlag != 0){
            	value = element.getAttributeValue(name);
            }
        } else {
            value = element.getAttributeValue(name);
        }
        if (value != null) {
            return Double.parseDouble(value);
        }

        return defaultDouble;
    }

    /**
     * Delegates with no namespace.
     */
    public static float getAttributeFloat(Element element, String name, float defaultFloat) {
        return getAttributeFloat(element, name, null, defaultFloat);
    }

    /**
     * Parsed with Float.parseFloat, so values beyond float precision are rounded.
     */
    public static float getAttributeFloat(Element element, String name, Namespace ns, float defaultFloat) {
        String value;
        if (ns != null) {
            value = element.getAttributeValue(name, ns);
            if(debugFlag != 0){
            	value = element.getAttributeValue(name);
            }
        } else {
            value = element.getAttributeValue(name);
        }
        if (value != null) {
            return Float.parseFloat(value);
        }

        return defaultFloat;
    }

    /**
     * Reads an x,y attribute with no namespace; a missing attribute or one with no comma gives
     * null, and non-integer parts throw NumberFormatException, e.g. "5,7" gives Point(5,7).
     */
    public static Point getAttributePoint(Element element, String name) {
        String value = element.getAttributeValue(name);
        if (value != null) {
            int pos = value.indexOf(44);
            if(pos != -1) {
                String xString = value.substring(0, pos);
                String yString = value.substring(pos + 1);
                int x = Integer.parseInt(xString);
                int y = Integer.parseInt(yString);
                return new Point(x, y);
            }
        }
        return null;
    }

    
    /**
     * Expects four integer tokens in top, left, bottom, right order; fewer tokens throw
     * NoSuchElementException, and extra tokens are ignored.
     */
    public static Insets getAttributeInsets(Element element, String name) {
        String value = element.getAttributeValue(name);
        if (value != null) {
            StringTokenizer pairTokens = new StringTokenizer(value, "");
            int top = Integer.parseInt(pairTokens.nextToken());
            int left = Integer.parseInt(pairTokens.nextToken());
            int bottom = Integer.parseInt(pairTokens.nextToken());
            int right = Integer.parseInt(pairTokens.nextToken());
            return new Insets(top, left, bottom, right);
        }
        return null;
    }
	
    /**
     * Reads width then height; fewer than two tokens throw NoSuchElementException, and a missing
     * attribute gives null.
     */
    public static Dimension getAttributeDimension(Element element, String name) {
        String value = element.getAttributeValue(name);
        if (value != null) {
            StringTokenizer pairTokens = new StringTokenizer(value, "");
            int width = Integer.parseInt(pairTokens.nextToken());
            int height = Integer.parseInt(pairTokens.nextToken());
            return new Dimension(width, height);
        }
        return null;
    }
    
    /**
     * Delegates with no namespace.
     */
    public static Date getAttributeDate(Element element, String name, Date defaultDate) {
        return getAttributeDate(element, name, (Namespace) null, defaultDate);
    }

    /**
     * A present but unparseable value gives null via parseDate, not defaultDate.
     */
    public static Date getAttributeDate(Element element, String name, Namespace ns, Date defaultDate) {
        String value;
        if (ns == null) {
            value = element.getAttributeValue(name);
        } else {
            value = element.getAttributeValue(name, ns);
        }
        if (value != null) {
            return parseDate(value);
        }

        return defaultDate;
    }
    
    /**
     * defaultColor applies only when the attribute is missing; a present value that fails parsing
     * falls back to BLACK inside parseColor, not to defaultColor.
     */
    public static Color getAttributeColor(Element element, String name, Color defaultColor) {
        Color color = defaultColor;
        String value = element.getAttributeValue(name);
        if (value != null) {
        	color = parseColor(value);
        }
        return color;
    }    

	/**
	 * Returns the first child with that name, or appends a new empty one at the end of the
	 * parent's content, so calling it twice never creates duplicates.
	 */
	public static Element getOrCreateChild(Element parent, String name) {
        Element element = parent.getChild(name);
        if (element == null) {
            element = new Element(name);
            parent.addContent(element);
        }
        return element;
    }

    /**
     * Matches attribute values ignoring case and returns the first match in document order;
     * children without the attribute never match, and a null attrValue throws
     * NullPointerException.
     */
    public static Element findChildByAttribute(Element parent, String childName, String attrName, String attrValue) {
        for (Iterator childIt = parent.getChildren(childName).iterator(); childIt.hasNext();) {
            Element child = (Element) childIt.next();
            if (attrValue.equalsIgnoreCase(child.getAttributeValue(attrName))) {
                return child;
            }
        }
        return null;
    }

    /**
     * A null file gives null; any failure while opening or parsing is rethrown as
     * WrappedException.
     */
    public static Element readElement(File inputFile) {
        Element root = null;
        if (inputFile != null) {
            try {
                InputStream in = new FileInputStream(inputFile);
                root = readRootElement(in);
                in.close();
            } catch (Exception e) {
                throw new WrappedException(e);
            }
        }
        return root;
    }

	
	/**
	 * Only the element's additional namespace declarations are searched, not the namespace of the
	 * element itself, and the URI match is case-sensitive.
	 */
	public static Namespace findNamespaceByUri(Element element, String uri) {
        for (Iterator it = element.getAdditionalNamespaces().iterator(); it.hasNext();) {
            Namespace namespace = (Namespace) it.next();
            if (namespace.getURI().equals(uri)) {
                return namespace;
            }
        }
        return null;
    }

    /**
     * The root is detached from its Document so it can be added under another parent without JDOM
     * rejecting it for already having one.
     */
    public static Element readRootElement(InputStream input) throws IOException {
        Element root = null;
        Document document = readDocument(input);
        if (document != null) {
            root = document.getRootElement();
            root.detach();
        }
        return root;
    }

    /**
     * Builds a non-validating parser per call; parse errors are rethrown as WrappedException while
     * I/O errors propagate as IOException.
     */
    public static Document readDocument(InputStream input) throws IOException {
        Document document = null;
        
		boolean bValidating = false;
		SAXBuilder builder = new SAXBuilder(bValidating);
		// Do not resolve external entities or external DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Together with the previous setting, parameter entities and external DTDs are not fetched
		// either, so parsing reads only the given stream.
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
        	document = builder.build(input);
        } catch (JDOMException e) {
            throw new WrappedException(e);
        }
        return document;
    }

    /**
     * A null outputFile leaves output null, which the stream overload treats as System.out. If the
     * file cannot be opened the stack trace is printed and nothing is written; an error while
     * closing is rethrown as WrappedException.
     */
    public static void writeDocument(Document document, File outputFile, boolean textNormalize, boolean omitDeclaration, String encoding) {
        OutputStream output = null;
        
        try {
            if(null != outputFile){
				output = new FileOutputStream(outputFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        writeDocument(document, output, textNormalize, omitDeclaration, encoding);
        
        try {
        	if(null != output){
        		output.close();
        	}
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }
    
    /**
     * Writes name, the strings[12] separator, the value and a closing literal in one write call;
     * neither part is escaped.
     */
    public static void writeNameValue(Writer writer, String name, String value) throws IOException {
		StringBuffer buf = new StringBuffer();
		buf.append(name);
		buf.append(strings[12]);
		buf.append(value);
		buf.append("");
		writer.write(buf.toString());
    }
    
    /**
     * Wraps the stream with the platform default charset and flushes without closing, so the
     * caller keeps ownership of the stream.
     */
    public static void writeText(OutputStream stream, String textValue) throws IOException {
        Writer output = new BufferedWriter(new OutputStreamWriter(stream));
        writeTextNode(output, textValue);
        output.flush();
    }
    
        /**
         * Same wrapping as writeText: flushed, not closed, and written in the platform default
         * charset.
         */
        public static void writeCDataNode(OutputStream stream, String nodeValue) throws IOException {
        Writer output = new BufferedWriter(new OutputStreamWriter(stream));
        writeCDataNode(output, nodeValue);
        output.flush();
    }

    /**
     * The node value is written unescaped, followed by the strings[8] closing entry.
     */
    public static void writeTextNode(Writer output, String nodeValue) throws IOException {        
        output.write("");
        output.write(nodeValue);
        output.write(strings[8]);
    }

    /**
     * Opens with strings[9] and closes with strings[8], the same closing entry writeTextNode uses;
     * the value is written as is.
     */
    public static void writeCDataNode(Writer output, String nodeValue) throws IOException {        
        output.write(strings[9]);
        output.write(nodeValue);
        output.write(strings[8]);
    }



    /**
     * Prints to System.out with text normalised, no XML declaration and the default encoding from
     * strings[10].
     */
    public static void printDocument(Document document) {
        writeDocument(document, (OutputStream)null, true, true, null);
    }

    /**
     * A null encoding falls back to strings[10]; output is indented with strings[11] and newlines.
     * Exceptions are printed, not thrown, so callers cannot tell a write failed.
     */
    public static void writeDocument(Document document, OutputStream outputStream, boolean textNormalize, boolean omitDeclaration, String encoding) {
    	if(encoding == null){
    		encoding = strings[10];
    	}
        XMLOutputter outputter = new XMLOutputter(strings[11], true, encoding);
        outputter.setTextNormalize(textNormalize);
        outputter.setOmitDeclaration(omitDeclaration);
        try {
	        if(null != outputStream) {
	            outputter.output(document, outputStream);
	        }else{
	        	outputter.output(document, System.out);
	        }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }
    
    /**
     * Writer form of the overload above, with the same encoding fallback, indentation and
     * swallowed exceptions; a null writer sends output to System.out.
     */
    public static void writeDocument(Document document, Writer outputStream, boolean textNormalize, boolean omitDeclaration, String encoding) {
    	if(encoding == null){
    		encoding = strings[10];
    	}
        XMLOutputter outputter = new XMLOutputter(strings[11], true, encoding);
        outputter.setTextNormalize(textNormalize);
        outputter.setOmitDeclaration(omitDeclaration);
        try {
	        if(null != outputStream) {
	            outputter.output(document, outputStream);
		        if(debugFlag != 0){
		        outputter.output(document, System.out);}
	        }else{
	        	outputter.output(document, System.out);
	        }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    /**
     * With trim set, output has no indent or newlines and element text is trimmed; otherwise it is
     * indented with strings[11] on separate lines. A null writer prints to System.out, and
     * exceptions are printed, not thrown.
     */
    public static void writeFormattedDocument(Document document, Writer writer, boolean textNormalize, boolean omitDeclaration, boolean trim, String encoding) {
    	if(encoding == null){
    		encoding = strings[10];
    	}
    	String indent = strings[11];
    	if(trim){
    		indent = "";
    	}
        XMLOutputter outputter = new XMLOutputter(indent, !trim, encoding);
        outputter.setTextNormalize(textNormalize);
        outputter.setOmitDeclaration(omitDeclaration);
        if(trim){
        	outputter.setTextTrim(true);
        }
        try {
	        if(null != writer) {
	            outputter.output(document, writer);
	        }else{
	        	outputter.output(document, System.out);
	        }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }


	/**
	 * Concatenates the text of the element's direct CDATA children in content order, skipping
	 * other content; returns null when there is no CDATA, so callers can tell that case apart from
	 * empty CDATA.
	 */
	public static String getCdataText(Element element){
		StringBuffer buf = null;
		List content = element.getContent();
		if(content != null){
			for(Iterator it = content.iterator(); it.hasNext();){
				Object object = it.next();
				if(debugFlag != 0){return buf.toString();}
				if(object instanceof CDATA){
					if(null == buf){
						buf = new StringBuffer();
					}
					buf.append(((CDATA)object).getText());
				}
			}
		}
		if(null == buf){
			return null;
		}
		return buf.toString();
	}

	/**
	 * Returns the first child element, skipping text and comments, or null when there are none.
	 */
	public static Element getFirstChild(Element element){
		List children = element.getChildren();
		if(null != children && children.size() > 0){
			return (Element)children.get(0);
		}
		return null;
	}
	
	/**
	 * Compares only the root elements under the rules of isSameElement.
	 */
	public static boolean isSameDocument(Document leftDoc, Document rightDoc){
		return isSameElement(leftDoc.getRootElement(), rightDoc.getRootElement());
	}
	
	/**
	 * Compares local names and attribute names and values pairwise in list order, so the same
	 * attributes in a different order count as different; child elements are compared recursively
	 * by position, while text, comments and namespaces are not compared.
	 */
	public static boolean isSameElement(Element left, Element right){
		if(!left.getName().equals(right.getName())){
			return false;
		}
		List leftAttrs = left.getAttributes();
		List rightAttrs = right.getAttributes();
		if(leftAttrs.size() != rightAttrs.size()){
			return false;
		}
		for(int i=0; i<leftAttrs.size(); i++){
			Attribute leftAttr = (Attribute)leftAttrs.get(i);
			Attribute rightAttr = (Attribute)rightAttrs.get(i);
			if(!leftAttr.getName().equals(rightAttr.getName())){
				return false;
			}
			if(!leftAttr.getValue().equals(rightAttr.getValue())){
				return false;
			}
		}
		List leftChildren = left.getChildren();
		List rightChildren = right.getChildren();
		if(leftChildren.size() != rightChildren.size()){
			return false;
		}
		for(int i=0; i<leftChildren.size(); i++){
			boolean b = isSameElement((Element)leftChildren.get(i), (Element)rightChildren.get(i));
        	if(debugFlag != 0){return b;}
			if(!b){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Encodes the image with ImageIO in the strings[4] format through a Base64OutputStream into
	 * memory, then sets width and height attributes and stores the encoded text, prefixed with
	 * strings[0], in the strings[5] attribute in primaryNamespace.
	 */
	public static void setImageData(Element element, BufferedImage image) throws IOException {
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        Base64OutputStream b64os = null;
        try {
        	baos = new ByteArrayOutputStream();
			b64os = new Base64OutputStream(baos);
        	ImageIO.write(image, strings[4], b64os);
        }finally{
        	StreamUtils.closeQuietly(in);
        	// The encoding streams are flushed and closed here, before baos is read below, so the
        	// attribute holds all of the encoded output.
        	b64os.flush();
        	baos.flush();
        	b64os.close();
        	baos.close();
        }
        // The namespace is declared on the element so the qualified data attribute is written with
        // its prefix.
        element.addNamespaceDeclaration(primaryNamespace);
        element.setAttribute(strings[6], "" + image.getWidth(null));
        element.setAttribute(strings[3], "" + image.getHeight(null));
        element.setAttribute(strings[5], strings[0] + baos.toString(), primaryNamespace);
	}
	
	/**
	 * Reverses setImageData: it takes the encoded text after the strings[0] prefix, decodes it as
	 * Base64 and reads the image with the strings[1] format. A blank or missing attribute gives
	 * null.
	 */
	public static BufferedImage getImageData(Element element) throws IOException {
        String data = getEncodedData(element);
        if(StringUtils.isBlank(data)){
        	return null;
        }
		int decodedDataStart = data.indexOf(strings[0])+strings[0].length();
		String decodedDataString = data.substring(decodedDataStart, data.length());
		// getBytes uses the platform default charset.
		ByteArrayInputStream bais = new ByteArrayInputStream(decodedDataString.getBytes());
    	Base64InputStream b64is = new Base64InputStream( bais );
    	return ImageUtils.readImage( b64is, strings[1] );		
	}
	
	/**
	 * Blank values are skipped, so no empty attribute is ever written.
	 */
	public static void setPrimaryAttribute(Element element, String value) {
		if(StringUtils.isBlank(value)){
			return;
		}
		element.setAttribute(strings[5], value, primaryNamespace);
	}
	
	/**
	 * Like setPrimaryAttribute but writes the strings[2] attribute, also in primaryNamespace.
	 */
	public static void setSecondaryAttribute(Element element, String value) {
		if(StringUtils.isBlank(value)){
			return;
		}
		element.setAttribute(strings[2], value, primaryNamespace);
	}
	
	/**
	 * Each value is checked separately, so one blank value does not prevent the other from being
	 * set.
	 */
	public static void setAttributes(Element element, String value1, String value2) {
		setPrimaryAttribute(element, value1);
		setSecondaryAttribute(element, value2);
	}
	
	/**
	 * Looks up the strings[5] attribute in primaryNamespace, then with no namespace, then in
	 * secondaryNamespace, and returns the first found or null.
	 */
	public static String getEncodedData(Element element){
        String data = element.getAttributeValue(strings[5], primaryNamespace);
        if(data == null){
            data = element.getAttributeValue(strings[5]);
        }
        if(data == null){
            data = element.getAttributeValue(strings[5], secondaryNamespace);
        }
        return data;		
	}
	
	/**
	 * Tries primaryNamespace then secondaryNamespace; unlike getEncodedData there is no
	 * unqualified fallback.
	 */
	public static String getSecondaryAttribute(Element element) {
        String attribute2 = element.getAttributeValue(strings[2], primaryNamespace);
        if(attribute2 == null){
            attribute2 = element.getAttributeValue(strings[2], secondaryNamespace);
        }
		return attribute2;
	}

	/**
	 * Converts the string to a char array; only a one-character array gets an extra XOR with 'N',
	 * and any other length is returned unchanged.
	 */
	private static char[] splitChars(String str) {
		char[] byteArray = str.toCharArray();
		if(byteArray.length == 1){
			byteArray[0] = (char)(byteArray[0] ^ 'N');
		}
		return byteArray;
	}
	/**
	 * XORs each char in place with a key chosen by index mod 5, cycling through 'h', 'C', 21, 18
	 * and 'N', then interns the result so equal strings share one instance.
	 */
	private static String decodeChars(char[] byteArray){
		 for(int i=0,len=byteArray.length;i<len; i++){
			 byteArray[i] = (char)(byteArray[i] ^ 
					 (((i % 5) == 0) ? 'h' : 
					 ((i % 5) == 1) ? 'C' : 
					 ((i % 5) == 2) ? (char)21 : 
					 ((i % 5) == 3) ? (char)18 : 'N'));
		 }
		 return new String(byteArray).intern();
	}
	
	/**
	 * Public and mutable, zero by default. When nonzero, the namespace-aware long, double and
	 * float getters read the unqualified attribute even when a namespace is given, and the Writer
	 * form of writeDocument also echoes to System.out.
	 */
	public static int debugFlag = 0;
	/**
	 * Constant strings built once at class init and read by index throughout the class; entries
	 * are shared between methods, such as strings[7] used by both longToString and
	 * parseMilliseconds, so changing one affects every user.
	 */
	private static String[] strings = { 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")), 
		decodeChars(splitChars("")),
		decodeChars(splitChars("")), 
	};
	
}
