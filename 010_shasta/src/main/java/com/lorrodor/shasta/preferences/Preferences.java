/*
 * Keeps user preferences as a JDOM document read from, and written to, an XML file in the user
 * data directory. reload finds the file, passes any copy found in the root directory to
 * FileUtils.copyAndDelete, and parses the file, falling back to a blank document. Typed getters
 * and setters walk dotted paths from the root element: the last path item names an attribute, and
 * all earlier items name nested elements. Setters change only the document in memory; save tells
 * the listeners and then writes the whole document to disk. The static block fills the string
 * table and logger before it builds the singleton, because the constructor already loads the file.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class Preferences {

	private static Logger logger;
	private static final String rootElementName;
	private static final String rootAttrName;
    private static final String rootAttrValue;
	private static final String widthAttr;
	private static final String heightAttr;
	private static final String xAttr = "";             
	private static final String yAttr = "";             
	private static final String itemName;
	private static final Preferences instance;

	/**
	 * The document and rootElement are always replaced together by createDocument or reload, and
	 * rootElement is the root of document.
	 */
	private Document document;
	private Element rootElement;
	private File file; 
	private Vector listeners = new Vector();

	/**
	 * This public switch is read by the loops here and in LocaleFileUpdater. When it is set, each
	 * of those loops stops after its first step.
	 */
	public static boolean flag;
	private static final String[] strings; 
	
	static {
		widthAttr = decode(toChars(""));
		itemName = decode(toChars(""));
		rootAttrName = decode(toChars(""));
		rootElementName = decode(toChars(""));
		heightAttr = decode(toChars(""));
		rootAttrValue = decode(toChars(""));
		strings = new String[9];
		
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		strings[5] = decode(toChars(""));
		strings[6] = decode(toChars(""));
		strings[7] = decode(toChars(""));
		strings[8] = decode(toChars(""));
		
		logger =
			LogConfig.getLogger(decode(toChars("")));
		// This must come last: the constructor runs reload, which uses strings and logger.
		instance = new Preferences();
	}
	
	public final static Preferences getInstance() {
		return instance;
	}

	private Preferences() {

		super();
		this.listeners = new Vector();
		// The file is loaded before this instance registers with Application, so the listener
		// never sees an empty document.
		this.reload();
		
		PreferencesAppListener listener =
			new PreferencesAppListener(this);
		
		Application.getInstance().addListener(listener);
	}

	public void reload() {

		this.file = new File(QSystemUtilities.getUserDataDir(),
				strings[6]);

		File homeDirPrefsFile = new File(
				QSystemUtilities.getRootDir(),
				strings[6]);

		// The file in the root directory is handed to copyAndDelete along with the user-data path.
		// If that fails, the error is logged and loading carries on with whatever is in the
		// user-data path.
		if (homeDirPrefsFile.exists()) {

			try {
				FileUtils.copyAndDelete(this.file, homeDirPrefsFile);
			}
			catch (IOException e) {
				logger.error(strings[8] + homeDirPrefsFile + strings[5] + file, e);
			}
		}

		// A blank document is created first, so a missing file still leaves a valid document to
		// add to.
		this.createDocument(); 
		
		try {
			if (this.file != null && this.file.exists()) {
				SAXBuilder builder = new SAXBuilder();
				// Turning off external entities means entity declarations in the file cannot pull
				// other files or URLs into the preferences.
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				this.document = builder.build(this.file);
				this.rootElement = this.document.getRootElement();

                // A file whose root has some other name is thrown away in memory, and the next
                // save overwrites it with the blank document.
                if (this.rootElement == null ||
					!rootElementName.equals(this.rootElement.getName()))
                {
                    this.createDocument();
                }
			}
		}
		catch (Exception e) {
			this.createDocument();
			logger.error(strings[7], e);
		}

		
	}

	public void createDocument () {
		// When the root name has no characters, the current document and root are kept as they
		// are.
		if (rootElementName.length() == 0) return;
		this.rootElement = new Element(Preferences.rootElementName);
		this.rootElement.setAttribute(Preferences.rootAttrName,
									  Preferences.rootAttrValue);

		this.document = new Document(this.rootElement);
	}
	
	public void save() {

		
		// Listeners are told first, with event code 0, so that they can write their state into the
		// document before it is serialised.
		this.notifyListeners(new PreferenceEvent(this, 0));

		try {

			
			// Parent directories are created only when the file itself is missing, which covers a
			// first save into a new user data directory.
			if (!this.file.exists()) {
				FileUtils.createDirectories(this.file.getParentFile());
			}

			XMLOutputter outputter =
				new XMLOutputter(Format.getRawFormat().setIndent(strings[4]).setEncoding(strings[3]));

			// NORMALIZE mode collapses runs of whitespace in text content when the document is
			// written out.
			outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
			FileOutputStream fos = new FileOutputStream(this.file);
			outputter.output(this.document, fos);
			fos.close();
		}
		catch (Exception e) {
			logger.error(strings[2] + file, e);
		}
		
	}

	
	public void addListener(PreferenceListener l) {
		this.listeners.add(l);
	}

	public void removeListener(PreferenceListener l) {
		this.listeners.remove(l);
	}

	public void notifyListeners(PreferenceEvent event) {

		// Listeners are called in the order they were added, and each call finishes before the
		// next begins.
		for (int i = 0; i < this.listeners.size(); ++i) {

			PreferenceListener l =
				(PreferenceListener)this.listeners.get(i);

			l.onChange(event);

			if (Preferences.flag) {
				break;
			}
		}
	}

	public File getFile() {
		return this.file;
	}

	/**
	 * The live root element is returned, so any change a caller makes to it is written out by the
	 * next save.
	 */
	public Element getRootElement() {
		return this.rootElement;
	}

	
	public Element getElement(String path) {
		return this.getElement(path, false);
	}

	
	/**
	 * Each item from the split path is looked up as a child of the current element. With
	 * createIfMissing set, a missing child is added under its parent, so a later save keeps it.
	 * Without it, the first missing child makes the method return null.
	 */
	public Element getElement(String path, boolean createIfMissing) {

		String[] pathItems = path.replace('.', '/').split("");

		Element element = this.rootElement; 
		Element currentElement = element;

		for (int i = 0; currentElement != null && i < pathItems.length; ++i) {

			element = currentElement.getChild(pathItems[i]);

			
			if (element == null && createIfMissing) {
				element = new Element(pathItems[i]);
				currentElement.addContent(element);
			}
			else if (element == null) {
				return null;
			}

			currentElement = element;
		}

		return currentElement;
	}


    public Attribute getAttribute(String path) {
        return this.getAttribute(path, false);
    }

	
	/**
	 * Walks every split item except the last as an element, in the same way as getElement. The
	 * last item is then read as an attribute name on the element reached. When creating, only the
	 * elements are added; the attribute itself is never created here.
	 */
	public Attribute getAttribute(String path, boolean createIfMissing) {

		String[] pathItems = path.replace('.', '/').split("");

        Element element = this.rootElement;
		Element currentElement = element;

		for (int i = 0; currentElement != null && i < pathItems.length - 1; ++i) {

			element = currentElement.getChild(pathItems[i]);

			
			if (element == null && createIfMissing) {
				element = new Element(pathItems[i]);
				currentElement.addContent(element);
			}
			else if (element == null) {
				return null;
			}

			currentElement = element;
		}

        return currentElement == null ? null : currentElement.getAttribute(pathItems[pathItems.length - 1]);
	}

	/**
	 * The with-default getters look the attribute up once to test that it exists, and a second
	 * time inside the getter they call. A value that is present but unparsable therefore gives the
	 * parse fallback, not defaultVal.
	 */
	public String getString(String path, String defaultVal) {

		if (this.getAttribute(path) == null) {
			return defaultVal;
		}
		else {
			return this.getString(path);
		}
	}


	public String getString(String path) {

		Attribute attribute = this.getAttribute(path);

		if (attribute != null) {
			return attribute.getValue();
		}

		return null;
	}


	public boolean getBoolean(String path, boolean defaultVal) {

		if (this.getAttribute(path) == null) {
			return defaultVal;
		}
		else {
			return this.getBoolean(path);
		}		
	}

	public boolean getBoolean(String path) {

		Attribute attribute = this.getAttribute(path);

		if (attribute != null) {

			boolean result = false;
			try {
				String string = attribute.getValue();
				// Boolean.valueOf does not throw: "TRUE" gives true and "yes" gives false. So the
				// catch block is reached only by an exception from getValue.
				result = Boolean.valueOf(string).booleanValue();
			}
			catch (Exception e) {
				logger.error(strings[0] + path + strings[1] + file, e);
			}

			return result;
		}

		return false;
	}

	public int getInt(String path, int defaultVal) {		

		if (this.getAttribute(path) == null) {
			return defaultVal;
		}
		else {
			return this.getInt(path);
		}		
	}

	public int getInt(String path) {
		
		Attribute attribute = this.getAttribute(path);

		if (attribute != null) {

			// Both a missing attribute and an unparsable one give -1. For example, "12" gives 12,
			// while "abc" is logged and gives -1, which cannot be told apart from a stored -1.
			int result = -1;

			try {
				String string = attribute.getValue();
				result = Integer.parseInt(string);
			}
			catch (Exception e) {
				logger.error(strings[0] + path + strings[1] + file, e);
			}

			return result;
		}

		return -1;
	}

	public Color getColor(String path, Color defaultVal) {

		if (this.getAttribute(path) == null) {
			return defaultVal;
		}
		else {
			return this.getColor(path);
		}
	}

	public Color getColor(String path) {
		
		Attribute attribute = this.getAttribute(path);

		if (attribute != null) {

			Color result = null;

			try {
				result = XmlUtils.parseColor(attribute.getValue());
			}
			catch (Exception e) {
				logger.error(strings[0] + path + strings[1] + file, e);
				// Colours that cannot be parsed fall back to black, which setColor would then
				// write back as a hex value through XmlUtils.colorToHex.
				result = Color.BLACK;
			}

			return result;
		}

		return Color.BLACK;
	}

	public Date getDate(String path, Date defaultVal) {

		if (this.getAttribute(path) == null) {
			return defaultVal;
		}
		else {
			return this.getDate(path);
		}
	}

	public Date getDate(String path) {
		
		Attribute attribute = this.getAttribute(path);

		if (attribute != null) {

			Date result = null;

			try {
				result = XmlUtils.parseDate(attribute.getValue());
			}
			catch (Exception e) {
				logger.error(strings[0] + path + strings[1] + file, e);
				// A date that is missing or cannot be parsed gives the current time, so two calls
				// can return different values.
				result = new Date();
			}

			return result;
		}

		return new Date();
	}

	public Point getPoint(String path, Point defaultVal) {

		// The default is used only when the element itself is missing. An element without the x
		// and y attributes gives (0, 0), not defaultVal.
		if (this.getElement(path) == null) {
			return defaultVal;
		}
		else {
			return this.getPoint(path);
		}
	}

	public Point getPoint(String path) {

		Point point = new Point();

		Element element = this.getElement(path, false);

		if (element == null) {
			return point;
		}
		else {

			Attribute x = element.getAttribute(Preferences.xAttr);
			Attribute y = element.getAttribute(Preferences.yAttr);

			if (x != null && y != null) {
				
				try {
					// Both values are parsed before either is assigned. If y fails after x parsed,
					// the point stays (0, 0) and does not take half the stored value.
					int newX = x.getIntValue();
					int newY = y.getIntValue();

					point.x = newX;
					point.y = newY;
				}
				catch (Exception e) {
					logger.error(strings[0] + path + strings[1] + file, e);
				}

				return point;
			}

			return point;
		}
	}

	public Dimension getDimension(String path, Dimension defaultVal) {

		if (this.getElement(path) == null) {
			return defaultVal;
		}
		else {
			return this.getDimension(path);
		}
	}

	public Dimension getDimension(String path) {

		Dimension dimension = new Dimension();

		Element element = this.getElement(path, false);

		if (element == null) {
			return dimension;
		}
		else {

			Attribute width =
				element.getAttribute(Preferences.widthAttr);
			
			Attribute height =
				element.getAttribute(Preferences.heightAttr);

			if (width != null && height != null) {
			
				try {
					// As in getPoint, width and height are assigned only when both parse, so an
					// error leaves the size at 0 by 0.
					int newWidth = width.getIntValue();
					int newHeight = height.getIntValue();

					dimension.width = newWidth;
					dimension.height = newHeight;
				}
				catch (Exception e) {
					logger.error(strings[0] + path + strings[1] + file, e);
				}

				return dimension;
			}

			return dimension;
		}
	}

	public Rectangle getRectangle(String path, Rectangle defaultVal) {

		if (this.getElement(path) == null) {
			return defaultVal;
		}
		else {
			return this.getRectangle(path);
		}
	}

	public Rectangle getRectangle(String path) {

		Rectangle rectangle = new Rectangle();

		Element element = this.getElement(path, false);

		if (element == null) {
			return rectangle;
		}
		else {

			Attribute x = element.getAttribute(Preferences.xAttr); 
			Attribute y = element.getAttribute(Preferences.yAttr); 

			Attribute width =
				element.getAttribute(Preferences.widthAttr);

			Attribute height =
				element.getAttribute(Preferences.heightAttr);

			if (x != null && y != null && width != null && height != null) {

				try {
					int newX = x.getIntValue();
					int newY = y.getIntValue();

					int newWidth = width.getIntValue();
					int newHeight = height.getIntValue();

					// setBounds runs only after all four values have parsed, so any failure
					// returns the empty rectangle (0, 0, 0, 0).
					rectangle.setBounds(newX, newY, newWidth, newHeight);
				}
				catch (Exception e) {
					logger.error(strings[0] + path + strings[1] + file, e);
				}

				return rectangle;
			}

			return rectangle;
		}
	}

	public List getList(String path) {

		List list = new ArrayList();
		Element element = this.getElement(path);

		if (element != null) {

			List children = element.getChildren(itemName);

			if (children != null) {

				Iterator iterator = children.iterator();

				while (iterator.hasNext()) {

					Element child = (Element)iterator.next();
					String childText = child.getText();
					
					// The flag is checked before the add, so when it is set the returned list is
					// empty even if item children exist.
					if (Preferences.flag) {
						break;
					}

					list.add(childText);
				}
			}
		}

		return list;
	}

	/**
	 * Creates any missing elements along the path. setText replaces all existing content of the
	 * element, including child elements.
	 */
	public void setElementText(String path, String value) {

		Element element = this.getElement(path, true);
		element.setText(value);
	}

	public void setAttributeValue(String path, String value) {

		path = path.replaceAll("", "");

		// Splits at the last dot. For "window.main.visible", the element path is "window.main" and
		// the attribute is "visible". A path with no dot puts the attribute on the root element.
		int index = path.lastIndexOf('.');
		String attributeName = null;
		String elementPath = null;
		Element element = this.rootElement;

		if (index != -1) {
			attributeName = path.substring(index + 1);
			elementPath = path.substring(0, index);
		} else {
			attributeName = path;
		}

		if (elementPath != null) {
			element = this.getElement(elementPath, true);
		}

		if (element != null) element.setAttribute(attributeName, value);		
	}

	public void setBoolean(String path, boolean bool) {
		this.setAttributeValue(path, Boolean.toString(bool));
	}

	public void setInt(String path, int number) {
		this.setAttributeValue(path, Integer.toString(number));
	}

	public void setColor(String path, Color color) {
		this.setAttributeValue(path, XmlUtils.colorToHex(color));
	}

	public void setDate(String path, Date date) {
		this.setAttributeValue(path, XmlUtils.dateToString(date));
	}

	public void setPoint(String path, Point point) {

		Element element = this.getElement(path, true); 
		element.setAttribute(Preferences.xAttr, Integer.toString(point.x));
		element.setAttribute(Preferences.yAttr, Integer.toString(point.y));
	}

	public void setDimension(String path, Dimension dimension) {

		Element element = this.getElement(path, true);

		element.setAttribute(Preferences.widthAttr,
							 Integer.toString(dimension.width));

		element.setAttribute(Preferences.heightAttr,
							 Integer.toString(dimension.height));
	}

	public void setRectangle(String path, Rectangle rectangle) {

		Element element = this.getElement(path, true); 
		element.setAttribute(Preferences.xAttr, Integer.toString(rectangle.x));
		element.setAttribute(Preferences.yAttr, Integer.toString(rectangle.y));

		element.setAttribute(Preferences.widthAttr,
							 Integer.toString(rectangle.width));

		element.setAttribute(Preferences.heightAttr,
							 Integer.toString(rectangle.height));
	}

	
	public void setList(String path, List list) {

		Element element = this.getElement(path, true);

		// Clearing the element's whole content removes everything under it, including children
		// other than items. The list then fully replaces what was stored before.
		element.getContent().clear();

		for (int i = 0; i < list.size(); ++i) {
			Element el = new Element(Preferences.itemName);
			// Each entry is cast to String, so a list holding any other type throws a
			// ClassCastException partway through, leaving only the items added before it.
			el.setText((String)list.get(i));
			element.addContent(el);
			
			if (Preferences.flag) {
				break;
			}
		}
	}

	// Turns an encoded string table entry into its characters.
	private static char[] toChars(String s){
		char[] cs = s.toCharArray();
        if (cs.length== 1)
            cs[0] ^= 0x35;
        return cs;
	}

	// Decodes the characters of a string table entry with a repeating key.
	private static String decode(char[] cs){
		// Character i is XORed with the (i % 5)th key. The key for index 4 is 53, which is 0x35,
		// the same value toChars uses for one-character entries, so a one-character entry is XORed
		// twice.
		int sl = cs.length;
        for (int i=0;i<sl;i++){
            switch (i%5) {
            case 0:
                cs[i]=(char)(cs[i]^20);
                break;
            case 1:
                cs[i]=(char)(cs[i]^125);
                break;
            case 2:
                cs[i]=(char)(cs[i]^27);
                break;
            case 3:
                cs[i]=(char)(cs[i]^22);
                break;
            default:
                cs[i]=(char)(cs[i]^53);
            }
        }
        return (new String(cs)).intern();
	}
}
