/*
 * Converts numbers, colors, geometry, dates and enums to and from the strings held in JDOM
 * attributes, and reads, writes, prints and compares JDOM documents and elements. Each typed
 * getAttribute method funnels through a namespace-aware variant that uses the caller's default
 * only when the attribute is absent; malformed values either throw or are handled by the parse
 * helpers. The string table, the logger and the decimal formatter are shared static state filled
 * by the static initializers at the bottom. The namespace and legacyNamespace constants come from
 * the implemented XmlNamespaces interface. Images are stored in an element as Base64 text in a
 * data attribute and read back by the matching reader.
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
 * Holds only static members, and being abstract it cannot be instantiated; implementing
 * XmlNamespaces lets the methods name namespace and legacyNamespace without qualification.
 */
public abstract class XmlUtils implements XmlNamespaces {
    /**
     * Set in the last static initializer; parseColorOrDefault logs through it at info level and
     * parseDate at error level.
     */
    protected static Logger logger;

	public static String intToString(int value) {
		return Integer.toString(value);
	}
	
	public static String booleanToString(boolean value) {
		return Boolean.toString(value);
	}

    /**
     * Shared formatter configured in the last static initializer with US symbols and at most four
     * fraction digits, so the decimal separator is '.' whatever the default locale is.
     */
    protected static DecimalFormat decimalFormat;
	/**
	 * Whole values print through Integer.toString, so 3.0f gives "3" while 2.5f goes to the
	 * formatter and gives "2.5"; values beyond the int range fail the cast comparison and also
	 * reach the formatter.
	 */
	public static String floatToString(float value) {
		// only show decimals if necessary
		if (((int)value) == value)
			return Integer.toString((int)value);
		else
			return decimalFormat.format(value);
	}
	
	/**
	 * Same rule as floatToString at double precision: 7.0 becomes "7", while 0.123456 is cut to
	 * four fraction digits as "0.1235".
	 */
	public static String doubleToString(double value) {
		// only show decimals if necessary
		if (((int)value) == value)
			return Integer.toString((int)value);
		else
			return decimalFormat.format(value);
	}
	
	/**
	 * Each channel becomes two lowercase hex digits, with a leading zero below 16, so Color(255,
	 * 8, 0) gives "ff0800"; alpha is not written.
	 */
	public static String colorToHex(Color color){
		StringBuffer buf = new StringBuffer("");
		
			if (color.getRed() < 16){
				buf.append('0');
			}
			buf.append(Integer.toString(color.getRed(),16));
			if (color.getGreen() < 16){
				buf.append('0');
			}
			buf.append(Integer.toString(color.getGreen(),16));
			if (color.getBlue() < 16){
				buf.append('0');
			}
			buf.append(Integer.toString(color.getBlue(), 16));

		
		return buf.toString();
	}
	
	public static String pointToString(Point point) {
		return "" + point.x + 
				""+point.y;
	}
	
	public static String insetsToString(Insets insets) {
		return "" + insets.top + 
				"" + insets.left + 
				"" + insets.bottom + 
				"" + insets.right;
	}
	
	public static String dimensionToString(Dimension dimension) {
		return "" + dimension.width + 
							"" + dimension.height;
	}
	
	public static String rectangleToString(Rectangle rect) {
		return "" + rect.x + 
							"" + rect.y + 
							"" + rect.width + 
							"" + rect.height;
	}

	public static String dateToString(Date date) {
		return DateFormatter.format(date);
	}
	
	/**
	 * Lowercases toString() and turns underscores into hyphens, so a constant FADE_IN becomes
	 * "fade-in"; getAttributeEnum and parseEnum apply the reverse mapping.
	 */
	public static String enumToString(Enum eenum) {
		String s = eenum.toString();
		s = s.toLowerCase().replace('_', '-');
		return s;
	}
	
	/**
	 * Returns exactly what doubleToString returns.
	 */
	public static String doubleToText(double value) {
			return doubleToString(value) + "";
	}
	
	/**
	 * The long is first narrowed to float, so values above 2^24 may lose low digits; the
	 * stringTable[5] suffix is the one parseMillis checks for, so longToString(250) read back
	 * through parseMillis yields 250.
	 */
	public static String longToString(long value) {
		return floatToString((float) value) + stringTable[5];
	}
    
    /**
     * Reads count entries from both arrays, so a count larger than either length throws
     * ArrayIndexOutOfBoundsException; a count of zero or less yields an empty string.
     */
    public static String intPairsToString(int count, int[] first, int[] second) {
        StringBuffer retString = new StringBuffer();
        for (int ii = 0; ii < count; ii++) {
            retString.append( first[ii] ).append( "" ).append( second[ii] );
            if (ii < count - 1)
                retString.append(" ");
        }
        
        return retString.toString();
    }
	
	/**
	 * Uses each element's toString(), so a null element throws NullPointerException; an empty
	 * collection gives an empty string.
	 */
	public static String collectionToString(Collection col) {
		StringBuffer retval = new StringBuffer();
		for (Iterator it = col.iterator(); it.hasNext();) {
			retval.append(it.next().toString());
			if (it.hasNext())
				retval.append("");
		}
		return retval.toString();
	}
	
	/**
	 * Every value goes through floatToString, so integral values lose their decimals here too.
	 */
	public static String floatArrayToString(float[] values) {
		StringBuffer retval = new StringBuffer();
		for (int ii = 0; ii < values.length; ii++) {
			retval.append(floatToString(values[ii]));
			if (ii < values.length - 1)
				retval.append("");
		}
		return retval.toString();
	}
	
	public static Color parseColor(String colorStr) {
        // Black is returned for a null string.
        return parseColorOrDefault(colorStr, Color.BLACK);
	}

    public static Color parseColorOrDefault(String colorStr, Color defaultValue) {
        // A null string returns defaultValue without any logging.
        Color color = defaultValue;
        if (colorStr != null) {
            if (colorStr.indexOf("") == 0) {
                // The first character is dropped and the rest parsed as base-16 RGB, so a
                // remainder of "ff0000" gives red; Color(int) ignores bits above the low 24, and
                // bad hex digits throw an uncaught NumberFormatException.
                colorStr = colorStr.substring(1);
                color = new Color(Integer.parseInt(colorStr, 16));
            } else {
                // The guard avoids building the message string when info logging is off; the
                // default is returned.
                if (logger.isInfoEnabled())
                    logger.info(stringTable[14] + colorStr + stringTable[15]);
            }
        }
        return color;
    }
		
	public static Date parseDate(String text) {
		Date result = null;
		
			// DateFormatter failures are caught and logged, so unparseable text yields null rather
			// than an exception.
			try {
				result = DateFormatter.parse(text);
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		return result;
	}
	
	/**
	 * Null or empty input gives 0; with the stringTable[5] suffix the number is already in
	 * milliseconds, otherwise it is read as seconds, so a seconds value of 1.5 gives 1500.
	 */
	public static int parseMillis(String str) {
		if(TextUtils.isEmpty(str))
			return 0;
		boolean ms = false;
		if (str.endsWith(stringTable[5])) {
			ms = true;
			str = str.substring(0,str.length()-stringTable[5].length());
		} else if (str.endsWith("")) {
			str = str.substring(0, str.length() - "".length());
		}
		// Text that is not a number after the suffix is removed throws NumberFormatException.
		double d = Double.parseDouble(str);
		// Dividing and then multiplying by 1000 returns millisecond input to its own value: 250
		// becomes 0.25 and then 250.
		if (ms)
			d = d / 1000.0;
		// The cast truncates toward zero and clamps at the int range, so 0.0015 seconds gives 1
		// and huge values give Integer.MAX_VALUE.
		return (int) (d * 1000.0);
	}

    public static String[] splitChars(String string) {
        // Input that TextUtils.isEmpty reports as empty returns null rather than an empty array,
        // so callers must check for null.
        if (TextUtils.isEmpty(string)) {
            return null;
        } else {
            return string.split("");
        }
    }
	
	/**
	 * Parses space separated "x,y" pairs into points.
	 */
	public static Collection parsePoints (String pointsString) {
		// A LinkedList keeps the points in input order; an empty string gives an empty list.
		Collection cols = new LinkedList();
        StringTokenizer stringTokenizer = new StringTokenizer(pointsString, " ");
        while (stringTokenizer.hasMoreElements()) {
            String coordinate = stringTokenizer.nextToken();
            
            // Each space-separated token must contain a comma, since without one substring(0, -1)
            // throws StringIndexOutOfBoundsException; "3,4 10,-2" gives Points (3,4) and (10,-2).
            int commaIndex = coordinate.indexOf(',');
            String xStr = coordinate.substring(0, commaIndex);
            String yStr = coordinate.substring(commaIndex + 1, coordinate.length());
            int x = Integer.parseInt(xStr);
            int y = Integer.parseInt(yStr);

            Point p = new Point(x, y);

            cols.add(p);
        }
		return cols;
	}
	
	/** Attribute access methods **/
	public static String getAttributeString (Element elem, String attName, String defVal) {
		// A null namespace makes the Ns variant look the attribute up without a namespace.
		return getAttributeStringNs(elem, attName, null, defVal);
	}
	
	public static String getAttributeStringNs(Element elem, String attName, Namespace ns, String defVal) {
		String attVal;
		if (ns != null)
			attVal = elem.getAttributeValue(attName, ns);
		else
			attVal = elem.getAttributeValue(attName);
		
		// Present values are trimmed, so " a " returns "a"; an empty attribute comes back as an
		// empty string, because the default is used only when the attribute is missing.
		if (attVal != null)
			return attVal.trim();
		else
			return defVal;
	}
	
	public static boolean getAttributeBoolean (Element elem, String attName, boolean defVal) {
		return getAttributeBooleanNs(elem, attName, null, defVal);
	}
	
	public static boolean getAttributeBooleanNs(Element elem, String attName, Namespace ns, boolean defVal) {
		String attVal;
		if (ns != null)
			attVal = elem.getAttributeValue(attName, ns);
		else
			attVal = elem.getAttributeValue(attName);
		
		// Boolean.valueOf is true only for "true" in any letter case; the value is not trimmed, so
		// " true" or "yes" yield false rather than the default.
		if (attVal != null)
			return Boolean.valueOf(attVal).booleanValue();
		else
			return defVal;
	}

	public static int getAttributeInt (Element elem, String attName, int defVal) {
		return getAttributeIntNs(elem, attName, null, defVal);
	}
	
	public static int getAttributeIntNs(Element elem, String attName, Namespace ns, int defVal) {
		String attVal;
		if (ns != null)
			attVal = elem.getAttributeValue(attName, ns);
		else
			attVal = elem.getAttributeValue(attName);
		
		// Malformed or out-of-range text throws NumberFormatException instead of falling back to
		// defVal; since the value is not trimmed, surrounding spaces also throw.
		if (attVal != null)
			return Integer.parseInt(attVal);
		else
			return defVal;
	}
	
	public static long getAttributeLong (Element elem, String attName, long defVal) {
		return getAttributeLongNs(elem, attName, null, defVal);
	}
	
	public static long getAttributeLongNs(Element elem, String attName, Namespace ns, long defVal) {
		String attVal;
		if (ns != null)
			attVal = elem.getAttributeValue(attName, ns);
		else
			attVal = elem.getAttributeValue(attName);
		
		// Same as the int reader: parse errors and surrounding spaces throw NumberFormatException.
		if (attVal != null)
			return Long.parseLong(attVal);
		else
			return defVal;
	}
	
	public static double getAttributeDouble (Element elem, String attName, double defVal) {
		return getAttributeDoubleNs(elem, attName, null, defVal);
	}
	
	public static double getAttributeDoubleNs(Element elem, String attName, Namespace ns, double defVal) {
		String attVal;
		if (ns != null)
			attVal = elem.getAttributeValue(attName, ns);
		else
			attVal = elem.getAttributeValue(attName);
		
		// Double.parseDouble ignores surrounding whitespace, unlike the integer readers; other
		// malformed text throws NumberFormatException.
		if (attVal != null)
			return Double.parseDouble(attVal);
		else
			return defVal;
	}

	public static float getAttributeFloat (Element elem, String attName, float defVal) {
		return getAttributeFloatNs(elem, attName, null, defVal);
	}
	
	public static float getAttributeFloatNs(Element elem, String attName, Namespace ns, float defVal) {
		String attVal;
		if (ns != null)
			attVal = elem.getAttributeValue(attName, ns);
		else
			attVal = elem.getAttributeValue(attName);
		
		// Float.parseFloat follows the same whitespace and error rules as the double reader.
		if (attVal != null)
			return Float.parseFloat(attVal);
		else
			return defVal;
	}
	
	public static Point getAttributePoint (Element elem, String attName)
	{
		// Always read without a namespace.
		String attVal = elem.getAttributeValue(attName);
		if (attVal != null) {
			int commaIndex = attVal.indexOf(',');
			// A value lacking a comma returns null instead of throwing; "5,7" gives Point(5, 7),
			// but spaces or non-numeric parts throw NumberFormatException.
			if (commaIndex == -1){
				return null;
			}
			String xStr = attVal.substring(0, commaIndex);
			String yStr = attVal.substring(commaIndex + 1);
			int x = Integer.parseInt(xStr);
			int y = Integer.parseInt(yStr);
			return new Point(x,y);
		} else {
			return null;
		}
	}
	
	public static Insets getAttributeInsets (Element elem, String attName)
	{
		String insetsString = elem.getAttributeValue(attName);
		if (insetsString != null) {
			StringTokenizer stringTokenizer = new StringTokenizer(insetsString, "");
			// Tokens are read in top, left, bottom, right order, matching insetsToString; fewer
			// than four throw NoSuchElementException and extra tokens are ignored.
			int t = Integer.parseInt(stringTokenizer.nextToken());
            int l = Integer.parseInt(stringTokenizer.nextToken());
            int b = Integer.parseInt(stringTokenizer.nextToken());
            int r = Integer.parseInt(stringTokenizer.nextToken());
			return new Insets(t, l, b ,r);
		} else {
			return null;
		}
	}
	
	
	public static Dimension getAttributeDimension (Element elem, String attName)
	{
		String dimStr = elem.getAttributeValue(attName);
		if (dimStr != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(dimStr, "");
			// Width then height; fewer than two tokens throw NoSuchElementException.
			int x = Integer.parseInt(stringTokenizer.nextToken());
            int y = Integer.parseInt(stringTokenizer.nextToken());
			return new Dimension(x,y);
		} else {
			return null;
		}
	}
	
	public static Rectangle getAttributeRectangle (Element elem, String attName)
	{
		String recStr = elem.getAttributeValue(attName);
		if (recStr != null){
            StringTokenizer stringTokenizer = new StringTokenizer(recStr, "");
			// Order is x, y, width, height, as in rectangleToString.
			int x = Integer.parseInt(stringTokenizer.nextToken());
            int y = Integer.parseInt(stringTokenizer.nextToken());
            int width = Integer.parseInt(stringTokenizer.nextToken());
            int height = Integer.parseInt(stringTokenizer.nextToken());
			return new Rectangle(x,y, width, height);
		} else {
			return null;
		}
	}
	
	public static Date getAttributeDate(Element elem, String attName, Date defVal) {
		return getAttributeDateNs(elem, attName, null, defVal);
	}

	public static Date getAttributeDateNs(Element elem, String attName, Namespace ns, Date defVal) {
		String attVal;
		if (ns == null) {
			attVal = elem.getAttributeValue(attName);
		} else {
			attVal = elem.getAttributeValue(attName, ns);
		}
		// A present but unparseable value produces null through parseDate, not defVal.
		if (attVal != null) {
			return parseDate(attVal);
		} else {
			return defVal;
		}
	}
	
	public static Color getAttributeColor(Element elem, String attName,
			Color defaultColor) {

		String colorString = elem.getAttributeValue(attName);
		if (colorString != null) {
			// parseColor falls back to black, not to defaultColor, so defaultColor applies only
			// when the attribute is missing.
			return parseColor(colorString);
		} else
			return defaultColor;

	}
	
	@SuppressWarnings("unchecked")
    public static Enum getAttributeEnum (Element elem, String attName, Enum defaultEnum) {
		String enumString = elem.getAttributeValue(attName);
        if (enumString == null) {
            return defaultEnum;
        } else {
            // Reverse of enumToString: "fade-in" becomes "FADE_IN" before the lookup.
            enumString = enumString.toUpperCase().replace('-', '_');
            // defaultEnum must be non-null whenever the attribute is present, since its class
            // decides which enum is searched.
            Class enumClass = defaultEnum.getClass();
            Enum retval = defaultEnum;
            try {
                // The static method named by stringTable[8] is found by reflection and invoked
                // with a null receiver; any Throwable, including an unknown constant name, leaves
                // the default in place.
                Method method = enumClass.getDeclaredMethod(stringTable[8], String.class );
                retval = (Enum)method.invoke(null, enumString);
            } catch( Throwable t ) {
                // fall back to the default value
            }
            return retval;
        }
	}

	@SuppressWarnings("unchecked")
    public static Enum parseEnum (String enumString, Enum defaultEnum) {
        if (enumString == null) {
            return defaultEnum;
        }
        // Same mapping and fallback as getAttributeEnum, applied to a raw string; defaultEnum must
        // be non-null once enumString is non-null.
        enumString = enumString.toUpperCase().replace('-', '_');
        Enum retval = defaultEnum;
        try {
            Method method = defaultEnum.getClass().getDeclaredMethod(stringTable[8], String.class );
            retval = (Enum)method.invoke(null, enumString);
        } catch( Throwable t ) {
            // fall back to the default value
        }
        return retval;
	}

	public static Element getOrCreateChild(Element parentElem, String childName) {
		// Only the first child with this name is returned; when none exists a new one is appended
		// at the end of the parent's content, so repeated calls return the same element.
		Element retval = parentElem.getChild(childName);
		if (retval == null) {
			retval = new Element(childName);
			parentElem.addContent(retval);
		}
		return retval;
	}
	
	@SuppressWarnings("unchecked")
    public static Element findChildByAttribute(Element elem, String childName, String attName, String attValue) {
		List children = elem.getChildren(childName);
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			Element childElem = (Element) iterator.next();
			// Calling equalsIgnoreCase on attValue lets children without the attribute compare
			// against null and be skipped, but attValue itself must not be null; the first match
			// in document order wins.
			if(attValue.equalsIgnoreCase(childElem.getAttributeValue(attName))) {
				return childElem;
			}
		}
		return null;
	}
	
	/** Document/Elements read methods **/
	
	public static Element readElementFromFile(File file) {
		Element retval = null;
		
		// A null file returns null; any error while opening or parsing is rethrown as
		// WrappedException.
		if (file != null){
			try {
				 InputStream in = new FileInputStream(file);
				 retval = readElement(in);
                 in.close();
			}
			catch (Exception ex) {
			    throw new WrappedException(ex);
			}
		}
			
		return retval;
	}
	
	@SuppressWarnings("unchecked")
    public static Namespace findNamespaceByUri(Element elem, String uri) {
		// Only additionally declared namespaces are searched, not the element's own, and the first
		// with an equal URI is returned.
		List namespaces = elem.getAdditionalNamespaces();
		for (Iterator iterator = namespaces.iterator(); iterator.hasNext();) {
			Namespace namespace = (Namespace) iterator.next();
			if (namespace.getURI().equals(uri)) {
				return namespace;
			}
		}
		return null;
	}
	
	public static Element readElement(InputStream istream) throws IOException {
		Element doc = null;
		Document result = readDocument(istream);
		if (result != null) {
			doc = result.getRootElement();
			// Detaching frees the root from its Document so it can be added under another parent,
			// which JDOM refuses for attached elements.
			doc.detach();
		}
		return doc;
	}

	public static Document readDocument(InputStream istream) throws IOException {
		Document doc = null;
		// Non-validating builder; the three features below keep external general and parameter
		// entities and external DTDs from being fetched while parsing.
		SAXBuilder sb = new SAXBuilder(false);
		// do not resolve external entities or load external DTDs
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			doc = sb.build(istream);
		} catch (JDOMException e) {
			// Parse errors become WrappedException, while I/O errors propagate as IOException.
			throw new WrappedException(e);
		}
		return doc;
	}

	
	/** Document/Elements write methods **/
	
	public static void writeDocumentToFile(Document doc, File file, boolean prettyPrint,
			boolean print ,String encoding ) {
		OutputStream outstream = null;
		// With a null file the stream stays null and writeDocumentToStream prints the document to
		// System.out instead.
		if (file != null) {
			try {
			  outstream = new FileOutputStream(file);
		    } catch (FileNotFoundException e1){
                // A file that cannot be opened is reported on stderr and nothing is written.
                e1.printStackTrace();
                return;
            }
        }
		writeDocumentToStream(doc, outstream ,prettyPrint,print, encoding);
		try {
			// Close failures are rethrown wrapped, while write failures inside
			// writeDocumentToStream are only printed.
			if (outstream != null)
				outstream.close();
		} catch (Exception ex) {
            throw new WrappedException(ex);
		}
	}
	
	public static void writeWrapped(Writer writer, String elementName, String value) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append(elementName);
		// Element name, the stringTable[11] separator and the value go out in one write call; the
		// value is written as given, with no escaping.
		sb.append(stringTable[11]);
		sb.append(value);
		sb.append("");
		writer.write(sb.toString());
	}
	
	public static void writeStringToStream(OutputStream outstream, String data) throws IOException {
		// OutputStreamWriter without a charset uses the platform default encoding; the writer is
		// flushed but not closed, so outstream stays open for the caller.
		Writer writer = new BufferedWriter (new OutputStreamWriter(outstream));
		writeTextLine(writer, data);
		writer.flush();
	}
	
	public static void writeCDataToStream(OutputStream outstream, String data) throws IOException {
		Writer writer = new BufferedWriter (new OutputStreamWriter(outstream));
		writeCData(writer, data);
		writer.flush();
	}
		
	public static void writeTextLine(Writer writer, String data) throws IOException{
		writer.write("");
		writer.write(data);
		// writeTextLine and writeCData end with the same stringTable[12] terminator; writeCData
		// opens with stringTable[13].
		writer.write(stringTable[12]);
	}
	
	public static void writeCData(Writer writer, String data) throws IOException{
		writer.write(stringTable[13]);
		writer.write(data);
		writer.write(stringTable[12]);
	}

	public static void printDocument(Document doc) {
		// A null stream routes output to System.out, with normalized text and the declaration
		// omitted.
		writeDocumentToStream(doc, null, true, true, null);
	}
	
	public static void writeDocumentToStream(final Document doc, OutputStream outstream,
			final boolean prettyPrint, final boolean print ,String encoding) {
		
		// A null encoding falls back to stringTable[6], which names both the declared encoding and
		// the byte encoding XMLOutputter uses for the stream.
		if(encoding == null)
			encoding = stringTable[6];
		final XMLOutputter xmlOp = new XMLOutputter(Format.getRawFormat().setIndent(stringTable[7]).setEncoding(encoding));

		// prettyPrint picks NORMALIZE, which collapses whitespace inside text, over PRESERVE;
		// indentation with stringTable[7] applies either way.
		xmlOp.setFormat(xmlOp.getFormat().setTextMode(prettyPrint ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE));
		// Passing print as true omits the XML declaration.
		xmlOp.setFormat(xmlOp.getFormat().setOmitDeclaration(print));

		try {
			if (outstream != null) {
				xmlOp.output(doc, outstream);
				// When DebugLog.flag is nonzero the document is also echoed to System.out after
				// the real output.
				if (DebugLog.flag != 0)
					xmlOp.output(doc, System.out);
			} else {
				xmlOp.output(doc, System.out);
			}
		} catch (Exception ex) {
			// Output errors are printed and swallowed, so callers cannot detect a failed write;
			// the stream is not closed here.
			ex.printStackTrace();
		}
	}
	
	public static void writeDocumentToWriter(final Document doc, Writer output,
			final boolean prettyPrint, final boolean print ,String encoding) {
		
		if(encoding == null)
			encoding = stringTable[6];
		// Same formatting as writeDocumentToStream, but since output is a Writer the encoding only
		// affects the declaration text.
		final XMLOutputter xmlOp = new XMLOutputter(Format.getRawFormat().setIndent(stringTable[7]).setEncoding(encoding));

		xmlOp.setFormat(xmlOp.getFormat().setTextMode(prettyPrint ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE));
		xmlOp.setFormat(xmlOp.getFormat().setOmitDeclaration(print));
		try {
			if (output != null) {
				xmlOp.output(doc, output);
				if (DebugLog.flag != 0)
					xmlOp.output(doc, System.out);
			} else {
				xmlOp.output(doc, System.out);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void writeDocumentFormatted(final Document doc, Writer output,
			final boolean textNormalize, final boolean omitDeclaration, final boolean indent,
			String encoding) {
		String indentStr;
		if(encoding == null)
			encoding = stringTable[6];
		if(indent) {
			indentStr = DebugLog.flag != 0 ? stringTable[7] : "";
		} else {
			indentStr = stringTable[7];
		}
		// With indent true the indent is null, giving no indentation, and the text mode is
		// replaced by TRIM below; with indent false the output is indented with stringTable[7] and
		// textNormalize picks NORMALIZE or PRESERVE.
		final XMLOutputter xmlOp = new XMLOutputter(Format.getRawFormat().setIndent(!indent ? indentStr : null).setEncoding(encoding));

		xmlOp.setFormat(xmlOp.getFormat().setTextMode(textNormalize ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE));
		xmlOp.setFormat(xmlOp.getFormat().setOmitDeclaration(omitDeclaration));
		if (indent) {
			// TRIM replaces whatever textNormalize selected and strips whitespace at both ends of
			// text.
			xmlOp.setFormat(xmlOp.getFormat().setTextMode(Format.TextMode.TRIM));
		}
		try {
			if (output != null) {
				xmlOp.output(doc, output);
				if (DebugLog.flag != 0)
					xmlOp.output(doc, System.out);
			} else {
				xmlOp.output(doc, System.out);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
    public static String getCDataText(Element elem) {
		StringBuffer buffer = null;
		List content = elem.getContent();
		if (content != null) {
			for (Iterator iter = content.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if (DebugLog.flag != 0) {
				    return buffer.toString();
				}
				
				// Only CDATA sections are collected, concatenated in order; plain text nodes are
				// ignored, and null is returned when the element has no CDATA.
				if (obj instanceof CDATA) {
					if (buffer == null) {
						buffer = new StringBuffer();
					}
					buffer.append(((CDATA) obj).getText());
				}
			}
		}
		if (buffer == null)
			return null;
		else
			return buffer.toString();
	}
	
	@SuppressWarnings("unchecked")
    public static Element getFirstChild(Element element) {
		// Only element children count, so leading text or comments are skipped; null when there
		// are none.
		List children = element.getChildren();
		if (children != null && children.size() > 0) {
			return (Element) children.get(0);
		} else {
			return null;
		}
	}
	
	public static boolean documentsEqual(Document doc1, Document doc2) {
		// Compares root elements only, so document-level comments, processing instructions and
		// doctype play no part.
		return elementsEqual(doc1.getRootElement(), doc2.getRootElement());
	}
	
	@SuppressWarnings("unchecked")
    public static boolean elementsEqual(Element elem1, Element elem2) {
        /* Check for the same name */
        if (!elem1.getName().equals(elem2.getName())) {
            // JDOM's getName is the local name, so namespaces of the elements are not compared.
            return false;
        }

        /* check if they have the same attributes */
        List attList1 = elem1.getAttributes();
        List attList2 = elem2.getAttributes();
        if (attList1.size() != attList2.size()) {
            return false;
        }
        String content1 = null;
        String content2;
        for (int i = 0; i < attList1.size(); i++) {
            // Attributes are compared pairwise by position, so the same attributes in a different
            // order make the elements unequal.
            Attribute att1 = (Attribute) attList1.get(i);
            Attribute att2 = (Attribute) attList2.get(i);
            if (DebugLog.flag != 0) {
                content1 = att1.getName();
                break;
            }
            // Check that names are the same
            if (!att1.getName().equals(att2.getName())) {
                return false;
            }
            // Check that values are the same
            if (!att1.getValue().equals(att2.getValue())) {
                return false;
            }
        }
        //Check the CDATA content in the element
        if (content1 == null) {
            content1 = getCDataText(elem1);
        }
        // Content is judged only by getCDataText, so differing plain text does not make elements
        // unequal; equal strings or two nulls pass.
        content2 = getCDataText(elem2);
        if (content1 != null) {
        	if (!content1.equals(content2)) {
        		return false;
        	}
        }
        if (content1 == null) {
        	if (content2 != null) {
        		return false;
        	}
        }
        
        // Compare the child elements
        List childList1 = elem1.getChildren();
        List childList2 = elem2.getChildren();
        
        // Check that the numbers of elements are the same
        if (childList1.size() != childList2.size()) {
            return false;
        }
        // Check recursively every child element
        for (int j = 0; j < childList1.size(); j++) {
            // Children are compared in order and recursively, and the first mismatch ends the
            // walk.
            boolean equal = elementsEqual((Element) childList1.get(j), (Element) childList2.get(j));
            if (DebugLog.flag != 0) {
                return equal;
            }
            if (!equal) {
                return false;
            }
        }

        // no differences found, so we return true
        return true;
    }


	
	/**
	 * Write the given image into the element's data attribute,
	 * together with its size
	 */
	public static void writeImageAttribute(Element elem, BufferedImage image) throws IOException {
		// Image bytes in the stringTable[4] format are Base64-encoded into an in-memory buffer,
		// and the attributes are set only after the finally block has flushed and closed both
		// streams.
		Base64OutputStream out = null;
		ByteArrayOutputStream content = null;
		InputStream in = null;
		try {
			content = new ByteArrayOutputStream();
			out = new Base64OutputStream(content);
			
			ImageIO.write(image,stringTable[4],out);	
		} finally {
			StreamUtils.closeQuietly(in);
			out.flush();
			content.flush();
			out.close();
			content.close();
		}
			
		// Declaring namespace on the element lets the namespaced data attribute serialise; width
		// and height go under stringTable[0] and stringTable[3] with no namespace, and the data
		// value is stringTable[2] followed by the Base64 text.
		elem.addNamespaceDeclaration(namespace);
		elem.setAttribute(stringTable[0], ""+image.getWidth(null));
		elem.setAttribute(stringTable[3], ""+image.getHeight(null));
		elem.setAttribute(stringTable[1], stringTable[2] + content.toString(), namespace);
	}
	
	/**
	 * Read the image from this elements data attribute
	 */
	public static BufferedImage readImageAttribute(Element elem) throws IOException {
		// Reverses writeImageAttribute: a missing or empty data attribute gives null; otherwise
		// text up to and including the first stringTable[2] is cut off, the rest decoded from
		// Base64 and read through ImageUtil2 with stringTable[10].
		String str = getDataAttribute(elem);
		if (TextUtils.isEmpty(str))
			return null;
		str = str.substring(str.indexOf(stringTable[2]) + stringTable[2].length(), str.length());
		InputStream in = new ByteArrayInputStream(str.getBytes());
		in = new Base64InputStream(in);
		BufferedImage img = ImageUtil2.readImage(in, stringTable[10]);
		return img;
	}

	public static void setDataAttribute(Element elem, String data) {
		// Values TextUtils.isEmpty reports as empty are skipped, so no empty attribute is written;
		// the same holds for labels.
		if (!TextUtils.isEmpty(data)) {
			elem.setAttribute(stringTable[1], data, namespace);
		}
	}
	
	public static void setLabelAttribute(Element elem, String label) {
		if (!TextUtils.isEmpty(label)) {
			elem.setAttribute(stringTable[9], label, namespace);
		}
	}
	
	public static void setDataAndLabel(Element elem, String data, String label) {
		setDataAttribute(elem, data);
		setLabelAttribute(elem, label);
	}

	public static String getDataAttribute(Element elem) {
		// Lookup order is namespace, then no namespace, then legacyNamespace; the first non-null
		// value wins.
		String data = elem.getAttributeValue(stringTable[1], namespace);
		if (data == null) {
			data = elem.getAttributeValue(stringTable[1]);
		}
		if (data == null) {
			data = elem.getAttributeValue(stringTable[1], legacyNamespace);
		}
		return data;
	}
	
	public static String getLabelAttribute(Element elem) {
		// Unlike the data attribute, labels have no un-namespaced fallback.
		String label = elem.getAttributeValue(stringTable[9], namespace);
		if (label == null) {
			label = elem.getAttributeValue(stringTable[9], legacyNamespace);
		}
		return label;
	}

	/**
	 * Sixteen entries filled by the first static initializer; static initializers run in textual
	 * order before any method can be called from outside, so every entry is set before use.
	 */
	private static final String[] stringTable = new String[16];

    
    public static void writeElement(Element root, OutputStream output) throws Exception {
        // Uses JDOM's default raw format and lets any error propagate, unlike the writeDocument
        // methods that print and swallow failures.
        new XMLOutputter().output(root, output);
    }
    
	private static char[] toXorChars(final String theString) {
        // toCharArray returns a new array, so the in-place XOR in decodeXorChars never touches the
        // source string.
        final char[] theChars = theString.toCharArray();
        // strings shorter than two characters get an extra xor on their first char
        if (theChars.length == 1) {
            theChars[0] ^= 86;
        }
        return theChars;
    }

    private static String decodeXorChars(final char[] theChars) {
        // xor with a repeating five-character key
        final char[] xorChars = { 53, 48, 51, 106, 86 };
        // j is recomputed after each increment as i modulo the key length, so positions 0 to 4 use
        // the key in order and position 5 starts over; the array is changed in place, and
        // interning makes equal results share one instance.
        for (int i = 0, j = 0, n = theChars.length; i < n; i++, j = i % xorChars.length) {
            theChars[i] ^= xorChars[j];
        }
        return new String(theChars).intern();
    }  
    
    static{
        // Each entry is decoded once at class initialisation; later code reads stringTable only by
        // index.
        stringTable[0] = decodeXorChars(toXorChars(""));
        stringTable[1] = decodeXorChars(toXorChars(""));
        stringTable[2] = decodeXorChars(toXorChars(""));
        stringTable[3] = decodeXorChars(toXorChars(""));
        stringTable[4] = decodeXorChars(toXorChars(""));
        stringTable[5] = decodeXorChars(toXorChars(""));
        stringTable[6] = decodeXorChars(toXorChars(""));
        stringTable[7] = decodeXorChars(toXorChars(""));
        stringTable[8] = decodeXorChars(toXorChars(""));
        stringTable[9] = decodeXorChars(toXorChars(""));
        stringTable[10] = decodeXorChars(toXorChars(""));
        stringTable[11] = decodeXorChars(toXorChars(""));
        stringTable[12] = decodeXorChars(toXorChars(""));
        stringTable[13] = decodeXorChars(toXorChars(""));
        stringTable[14] = decodeXorChars(toXorChars(""));
        stringTable[15] = decodeXorChars(toXorChars(""));
    }

    static {
        // Runs after the string table block, so stringTable is already filled; sets the logger and
        // the formatter used by floatToString and doubleToString.
        logger = DebugLog.getLogger(decodeXorChars(toXorChars("")));
        decimalFormat = new DecimalFormat();
		decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// Caps output at four fraction digits, so 1.23456 prints as "1.2346".
		decimalFormat.setMaximumFractionDigits(4);
    }

}
