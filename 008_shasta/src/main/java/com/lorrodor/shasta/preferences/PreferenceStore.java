/*
 * Keeps application preferences as a JDOM tree that load fills from an XML file in the user data
 * directory and save writes back. A key has its dots turned into slashes and is split by
 * PATH_SPLIT_PATTERN into segments: all but the last segment name nested elements, and the last
 * names an attribute. Points, dimensions, rectangles and string lists instead occupy a whole
 * element. Getters fall back to a default when a key is missing, and setters create missing
 * elements on the way. The single instance is built during class initialization, loads at once,
 * and registers a listener with AppConfig that saves. save notifies PreferenceListeners before
 * writing, so values they set are included.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.XmlUtils;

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

public class PreferenceStore {

	private static Logger logger;

	/**
	 * The root name a parsed file must carry; reset also uses it for a fresh root.
	 */
	private static final String ROOT_ELEMENT_NAME;

	private static final String ROOT_ATTRIBUTE_NAME;

	private static final String ROOT_ATTRIBUTE_VALUE;

	/**
	 * Width and height attribute names, shared by the dimension and rectangle methods so both read
	 * the same stored layout.
	 */
	private static final String WIDTH_ATTRIBUTE;

	private static final String HEIGHT_ATTRIBUTE;

	private static final String X_ATTRIBUTE = "";

	private static final String Y_ATTRIBUTE = "";

	/**
	 * Child element name used for each entry of a string list.
	 */
	private static final String ITEM_ELEMENT_NAME;

	private static final String PATH_SPLIT_PATTERN = "";

	/**
	 * Assigned last in the static block, after every constant the constructor's load needs.
	 */
	private final static PreferenceStore instance;

	/**
	 * Read by every getter and changed in place by every setter; only save puts it on disk.
	 */
	private Document document;

	private Element rootElement;

	/**
	 * Recomputed by load and deleteAndReload.
	 */
	private File file;

	/**
	 * PreferenceListener instances, notified by fireEvent in registration order.
	 */
	private Vector listeners;

	private static final String[] STRINGS;

	static {
		ROOT_ATTRIBUTE_NAME = decodeString(prepareChars(""));
		ITEM_ELEMENT_NAME = decodeString(prepareChars(""));
		ROOT_ELEMENT_NAME = decodeString(prepareChars(""));
		ROOT_ATTRIBUTE_VALUE = decodeString(prepareChars(""));
		WIDTH_ATTRIBUTE = decodeString(prepareChars(""));
		HEIGHT_ATTRIBUTE = decodeString(prepareChars(""));
		STRINGS = new String[]{decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				decodeString(prepareChars(""))};
		logger = LoggerFactory.getLogger(decodeString(prepareChars("")));
		instance = new PreferenceStore();
	}

	/**
	 * Runs during class initialization: the tree is filled from disk before the
	 * FlushOnExitListener is added, and that listener calls save whenever AppConfig notifies it.
	 */
	private PreferenceStore() {
		listeners = new Vector();
		load();
		AppConfig.getInstance().addListener(new FlushOnExitListener(this));
	}

	public static final PreferenceStore getInstance() {
		return instance;
	}

	/**
	 * Recomputes the file path, looks elsewhere when the file is missing, then rebuilds the tree.
	 * Every failure path ends with an empty root rather than an exception.
	 */
	public void load() {
		file = new File(QSystemUtilities.getUserDataDir(),
				STRINGS[2]);
		if(!file.exists()) {
			File file2 = null;
			java.lang.String s = "";
			// The other location depends on the application short name: one name checks the temp
			// directory, another the support directory, and any other name skips the search.
			if(AppConfig.getInstance().getShortName().equals(STRINGS[7])) {
				File file1 = new File(QSystemUtilities.getTempDir(), STRINGS[2]);
				if(file1.exists()) {
					file2 = file1;
					s = STRINGS[3];
				}
			} else if(AppConfig.getInstance().getShortName().equals(STRINGS[9])) {
				File file3 = new File(QSystemUtilities.getSupportDir(), STRINGS[2]);
				if(file3.exists()) {
					file2 = file3;
					s = STRINGS[8];
				}
			}
			// Only a found file reaches FileUtils.copyFile. A copy error is logged, and loading
			// continues with whatever file then exists.
			if(file2 != null) {
				logger.info((new StringBuilder()).append(STRINGS[6]).append(s).toString());
				try {
					FileUtils.copyFile(file, file2);
				} catch(IOException ioexception) {
					logger.error(STRINGS[5], ioexception);
				}
			}
		}
		// Resetting first means a missing file yields an empty tree rather than one kept from an
		// earlier load.
		reset();
		try {
			if(file.exists()) {
				SAXBuilder saxbuilder = new SAXBuilder();
				// Do not resolve external entities referenced by the preferences file
				saxbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				document = saxbuilder.build(file);
				rootElement = document.getRootElement();
				// A root with a different name is replaced by an empty tree in memory. The file
				// itself stays until the next save overwrites it.
				if(rootElement == null || !(ROOT_ELEMENT_NAME).equals(rootElement.getName())) {
					reset();
				}
			}
		} catch(Exception exception) {
			// Parse and I/O errors are logged and swallowed, so getters then return their
			// defaults.
			reset();
			logger.error(STRINGS[4], exception);
		}
	}

	/**
	 * Replaces the tree with a bare root carrying the fixed attribute. It does nothing when
	 * ROOT_ELEMENT_NAME is empty, since JDOM rejects an empty element name.
	 */
	public void reset() {
		if (ROOT_ELEMENT_NAME.length() == 0) return;
		rootElement = new Element(ROOT_ELEMENT_NAME);
		rootElement.setAttribute(ROOT_ATTRIBUTE_NAME, ROOT_ATTRIBUTE_VALUE);
		document = new Document(rootElement);
	}

	/**
	 * Listeners run before anything is written, and one that throws ends save before any file is
	 * touched. Write errors are only logged.
	 */
	public void save() {
		fireEvent(new PreferenceEvent(this, 0));
		try {
			// Parent directories are created only when the file does not yet exist; an existing
			// file is overwritten.
			if(!file.exists()) {
				FileUtils.createDirectories(file.getParentFile());
			}
			XMLOutputter xmloutputter = new XMLOutputter(Format.getRawFormat().setIndent(STRINGS[10])
					.setEncoding(STRINGS[12]).setTextMode(Format.TextMode.NORMALIZE));
			FileOutputStream fileoutputstream = new FileOutputStream(file.getAbsoluteFile());
			xmloutputter.output(document, fileoutputstream);
			fileoutputstream.close();
		} catch(Exception exception) {
			logger.error((new StringBuilder()).append(STRINGS[11]).append(file).toString(), exception);
		}
	}

	/**
	 * Deletes the user file and loads again. Because the file is now missing, load repeats its
	 * search of the other location.
	 */
	public void deleteAndReload() {
		file = new File(QSystemUtilities.getUserDataDir(), STRINGS[2]);
		file.delete();
		reset();
		load();
	}

	public void addListener(PreferenceListener preferencelistener) {
		listeners.add(preferencelistener);
	}

	public void removeListener(PreferenceListener preferencelistener) {
		listeners.remove(preferencelistener);
	}

	/**
	 * Calls listeners in order on the caller's thread. An exception from onChange propagates and
	 * skips the rest.
	 */
	public void fireEvent(PreferenceEvent preferenceevent) {
		boolean flag = guard;
		int i = 0;
		do {
			if(i >= listeners.size()) {
				break;
			}
			PreferenceListener preferencelistener = (PreferenceListener) listeners
					.get(i);
			preferencelistener.onChange(preferenceevent);
			i++;
			if(flag) {
				break;
			}
		} while(true);
	}

	public File getFile() {
		return file;
	}

	public Element getRootElement() {
		return rootElement;
	}

	public Element getElement(String s) {
		return findElement(s, false);
	}

	/**
	 * Walks from the root one segment at a time. With flag true, each missing child is added: for
	 * segments a then b on an empty tree, it adds a under the root and b under a, then returns b.
	 * With flag false, the first missing segment gives null.
	 */
	public Element findElement(String s, boolean flag) {
		s = s.replace('.', '/');
		String as[] = s.split(PATH_SPLIT_PATTERN);
		Element element = rootElement;
		for(int i = 0; element != null && i < as.length; i++) {
			Element element1 = element.getChild(as[i]);
			if(element1 == null && flag) {
				element1 = new Element(as[i]);
				element.addContent(element1);
			} else if(element1 == null) {
				return null;
			}
			element = element1;
		}

		return element;
	}

	public Attribute getAttribute(String s) {
		return findAttribute(s, false);
	}

	/**
	 * Uses the same walk as findElement over all but the last segment, then looks that segment up
	 * as an attribute. For segments a, b, c it returns attribute c of element a/b.
	 */
	public Attribute findAttribute(String s, boolean flag) {
		String s1 = s;
		s1 = s1.replace('.', '/');
		String as[] = s1.split(PATH_SPLIT_PATTERN);
		Element element = rootElement;
		for(int i = 0; element != null && i < as.length - 1; i++) {
			Element element1 = element.getChild(as[i]);
			if(element1 == null && flag) {
				element1 = new Element(as[i]);
				element.addContent(element1);
			} else if(element1 == null) {
				return null;
			}
			element = element1;
		}

		return element == null ? null : element.getAttribute(as[as.length - 1]);
	}

	/**
	 * The default is used only when the attribute is absent; a present but empty value is returned
	 * as is.
	 */
	public String getStringOrDefault(String s, String s1) {
		Attribute attribute = getAttribute(s);
		if(attribute == null) {
			return s1;
		} else {
			return getString(s);
		}
	}

	public String getString(String s) {
		String s1 = null;
		Attribute attribute = getAttribute(s);
		if(attribute != null) {
			s1 = attribute.getValue();
		}
		return s1;
	}

	public boolean getBooleanOrDefault(String s, boolean flag) {
		Attribute attribute = getAttribute(s);
		if(attribute == null) {
			return flag;
		} else {
			return getBoolean(s);
		}
	}

	/**
	 * Boolean.valueOf does not throw, so any value other than true (in any case) yields false.
	 */
	public boolean getBoolean(String s) {
		boolean flag = false;
		Attribute attribute = getAttribute(s);
		if(attribute != null) {
			try {
				flag = Boolean.valueOf(attribute.getValue()).booleanValue();
			} catch(Exception exception) {
				logger.error((new StringBuilder()).append(STRINGS[1]).append(s).append(STRINGS[0]).append(file).toString(), exception);
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * A missing or non-integer value gives -1.
	 */
	public int getInt(String s) {
		return getIntOrDefault(s, -1);
	}

	/**
	 * The default is returned both when the attribute is missing and when it is not an integer.
	 * For example, 12px logs an error and returns i.
	 */
	public int getIntOrDefault(String s, int i) {
		int j = i;
		Attribute attribute = getAttribute(s);
		if(attribute != null) {
			try {
				j = Integer.parseInt(attribute.getValue());
			} catch(Exception exception) {
				logger.error((new StringBuilder()).append(STRINGS[1]).append(s).append(STRINGS[0]).append(file).toString(), exception);
				j = i;
			}
		}
		return j;
	}

	/**
	 * A missing or unparsable value gives 0.0.
	 */
	public float getFloat(String s) {
		return getFloatOrDefault(s, 0.0F);
	}

	public float getFloatOrDefault(String s, float f) {
		float f1 = f;
		Attribute attribute = getAttribute(s);
		if(attribute != null) {
			try {
				f1 = Float.parseFloat(attribute.getValue());
			} catch(Exception exception) {
				logger.error((new StringBuilder()).append(STRINGS[1]).append(s).append(STRINGS[0]).append(file).toString(), exception);
				f1 = f;
			}
		}
		return f1;
	}

	/**
	 * Only absence selects the given color. A present but unparsable value goes through getColor
	 * and comes back black, not the given default.
	 */
	public Color getColorOrDefault(String s, Color color) {
		Attribute attribute = getAttribute(s);
		if(attribute == null) {
			return color;
		} else {
			return getColor(s);
		}
	}

	/**
	 * Parsing is done by XmlUtils.parseColor; a missing or failing value gives black.
	 */
	public Color getColor(String s) {
		Color color = Color.BLACK;
		Attribute attribute = getAttribute(s);
		if(attribute != null) {
			try {
				color = XmlUtils.parseColor(attribute.getValue());
			} catch(Exception exception) {
				logger.error((new StringBuilder()).append(STRINGS[1]).append(s).append(STRINGS[0]).append(file).toString(), exception);
				color = Color.BLACK;
			}
		}
		return color;
	}

	/**
	 * Only absence selects the given date. A present but unparsable value yields the current time
	 * from getDate.
	 */
	public Date getDateOrDefault(String s, Date date) {
		Attribute attribute = getAttribute(s);
		if(attribute == null) {
			return date;
		} else {
			return getDate(s);
		}
	}

	/**
	 * Falls back to the current time, so two calls for a missing key can return different dates.
	 */
	public Date getDate(String s) {
		Date date = new Date();
		Attribute attribute = getAttribute(s);
		if(attribute != null) {
			try {
				date = XmlUtils.parseDate(attribute.getValue());
			} catch(Exception exception) {
				logger.error((new StringBuilder()).append(STRINGS[1]).append(s).append(STRINGS[0]).append(file).toString(), exception);
				date = new Date();
			}
		}
		return date;
	}

	/**
	 * Checks only the element, not its attributes, so an element lacking a coordinate returns
	 * (0,0) from getPoint rather than point.
	 */
	public Point getPointOrDefault(String s, Point point) {
		Element element = getElement(s);
		if(element == null) {
			return point;
		} else {
			return getPoint(s);
		}
	}

	/**
	 * The whole key names an element that holds both coordinate attributes. Both are parsed before
	 * either field is set, so a non-integer y leaves the point at (0,0) rather than half filled.
	 */
	public Point getPoint(String s) {
		Point point = new Point();
		Element element = findElement(s, false);
		if(element == null) {
			return point;
		}
		Attribute attribute = element.getAttribute(X_ATTRIBUTE);
		Attribute attribute1 = element.getAttribute(Y_ATTRIBUTE);
		if(attribute != null && attribute1 != null) {
			try {
				int i = attribute.getIntValue();
				int j = attribute1.getIntValue();
				point.x = i;
				point.y = j;
			} catch(Exception exception) {
				logger.error((new StringBuilder()).append(STRINGS[1]).append(s).append(STRINGS[0]).append(file).toString(), exception);
				return point;
			}
		}
		return point;
	}

	public Dimension getDimensionOrDefault(String s, Dimension dimension) {
		Element element = getElement(s);
		if(element == null) {
			return dimension;
		} else {
			return getDimension(s);
		}
	}

	/**
	 * Needs both width and height. If either is missing or not an integer, the result is 0 by 0.
	 */
	public Dimension getDimension(String s) {
		Dimension dimension = new Dimension();
		Element element = findElement(s, false);
		if(element == null) {
			return dimension;
		}
		Attribute attribute = element.getAttribute(WIDTH_ATTRIBUTE);
		Attribute attribute1 = element.getAttribute(HEIGHT_ATTRIBUTE);
		if(attribute != null && attribute1 != null) {
			try {
				int i = attribute.getIntValue();
				int j = attribute1.getIntValue();
				dimension.width = i;
				dimension.height = j;
			} catch(Exception exception) {
				logger.error((new StringBuilder()).append(STRINGS[1]).append(s).append(STRINGS[0]).append(file).toString(), exception);
				return dimension;
			}
		}
		return dimension;
	}

	public Rectangle getRectangleOrDefault(String s, Rectangle rectangle) {
		Element element = getElement(s);
		if(element == null) {
			return rectangle;
		} else {
			return getRectangle(s);
		}
	}

	/**
	 * All four attributes must exist. Every getIntValue runs before setBounds, so one bad value
	 * leaves an empty rectangle at the origin.
	 */
	public Rectangle getRectangle(String s) {
		Rectangle rectangle = new Rectangle();
		Element element = findElement(s, false);
		if(element == null) {
			return rectangle;
		}
		Attribute attribute = element.getAttribute(X_ATTRIBUTE);
		Attribute attribute1 = element.getAttribute(Y_ATTRIBUTE);
		Attribute attribute2 = element.getAttribute(WIDTH_ATTRIBUTE);
		Attribute attribute3 = element.getAttribute(HEIGHT_ATTRIBUTE);
		if(attribute != null && attribute1 != null && attribute2 != null
				&& attribute3 != null) {
			try {
				rectangle.setBounds(attribute.getIntValue(),
						attribute1.getIntValue(), attribute2.getIntValue(),
						attribute3.getIntValue());
			} catch(Exception exception) {
				logger.error((new StringBuilder()).append(STRINGS[1]).append(s).append(STRINGS[0]).append(file).toString(), exception);
				return rectangle;
			}
		}
		return rectangle;
	}

	/**
	 * Gathers the text of each item child in document order into a new list; a missing element
	 * gives an empty list. When guard is true, it returns before adding anything.
	 */
	public List getStringList(String s) {
		boolean flag = guard;
		java.util.ArrayList arraylist = new ArrayList();
		Element element = getElement(s);
		if(element != null) {
			List list = element.getChildren(ITEM_ELEMENT_NAME);
			if(list != null) {
				Iterator iterator = list.iterator();
				do {
					if(!iterator.hasNext()) {
						break;
					}
					Element element1 = (Element) iterator.next();
					String s1 = element1.getText();
					if(flag) {
						return arraylist;
					}
					arraylist.add(s1);
				} while(!flag);
			}
		}
		return arraylist;
	}

	public void setString(String s, String s1) {
		setAttributeValue(s, s1);
	}

	/**
	 * Splits at the last dot: the part before it is an element path, created as needed, and the
	 * part after is the attribute name. So a.b.c sets attribute c on element a/b, and a key with
	 * no dot sets an attribute on the root.
	 */
	public void setAttributeValue(String s, String s1) {
		s = s.replaceAll("", "");
		int i = s.lastIndexOf('.');
		String s2 = null;
		Element element = rootElement;
		String s3;
		if(i != -1) {
			s3 = s.substring(i + 1);
			s2 = s.substring(0, i);
		} else {
			s3 = s;
		}
		if(s2 != null) {
			element = findElement(s2, true);
		}
		if (element != null) element.setAttribute(s3, s1);
	}

	public void setBoolean(String s, boolean flag) {
		setAttributeValue(s, Boolean.toString(flag));
	}

	public void setInt(String s, int i) {
		setAttributeValue(s, Integer.toString(i));
	}

	public void setFloat(String s, float f) {
		setAttributeValue(s, Float.toString(f));
	}

	public void setColor(String s, Color color) {
		setAttributeValue(s, XmlUtils.colorToHex(color));
	}

	public void setDate(String s, Date date) {
		setAttributeValue(s, XmlUtils.dateToString(date));
	}

	/**
	 * Unlike the scalar setters, the whole key is an element path. Its coordinate attributes are
	 * overwritten in place, matching what getPoint reads.
	 */
	public void setPoint(String s, Point point) {
		Element element = findElement(s, true);
		element.setAttribute(X_ATTRIBUTE, Integer.toString(point.x));
		element.setAttribute(Y_ATTRIBUTE, Integer.toString(point.y));
	}

	public void setDimension(String s, Dimension dimension) {
		Element element = findElement(s, true);
		element.setAttribute(WIDTH_ATTRIBUTE, Integer.toString(dimension.width));
		element.setAttribute(HEIGHT_ATTRIBUTE, Integer.toString(dimension.height));
	}

	public void setRectangle(String s, Rectangle rectangle) {
		Element element = findElement(s, true);
		element.setAttribute(X_ATTRIBUTE, Integer.toString(rectangle.x));
		element.setAttribute(Y_ATTRIBUTE, Integer.toString(rectangle.y));
		element.setAttribute(WIDTH_ATTRIBUTE, Integer.toString(rectangle.width));
		element.setAttribute(HEIGHT_ATTRIBUTE, Integer.toString(rectangle.height));
	}

	/**
	 * Removes all existing content of the element, then adds one item child per entry in list
	 * order, so the stored list is replaced rather than merged. Each entry is cast to String.
	 */
	public void setStringList(String s, List list) {
		boolean flag = guard;
		Element element = findElement(s, true);
		element.getContent().clear();
		for(int i = 0; i < list.size(); i++) {
			Element element1 = new Element(ITEM_ELEMENT_NAME);
			element1.setText((String) list.get(i));
			element.addContent(element1);
			if(flag) {
				break;
			}
		}

	}

	/**
	 * Only a one-character input has that character XORed before decodeString runs. Longer input
	 * passes through unchanged.
	 */
	private static char[] prepareChars(String s) {
		char ac[] = s.toCharArray();
		if(ac.length == 1)
			ac[0] = (char) (ac[0] ^ 0x5d);
		return ac;
	}

	// XOR-decodes an encoded string with a repeating five-value key
	private static String decodeString(char ac[]) {
		int j = ac.length;
		for(int i = 0; i < j; i++)
			switch(i % 5) {
			case 0:
				ac[i] = (char) (ac[i] ^ 0x13);
				break;

			case 1:
				ac[i] = (char) (ac[i] ^ 0x21);
				break;

			case 2:
				ac[i] = (char) (ac[i] ^ 0x4d);
				break;

			case 3:
				ac[i] = (char) (ac[i] ^ 0x17);
				break;

			default:
				ac[i] = (char) (ac[i] ^ 0x5d);
				break;
			}

		// Interning lets equal decoded results share one String instance.
		return (new String(ac)).intern();
	}

	/**
	 * When true, fireEvent and setStringList handle only their first element, getStringList
	 * returns an empty list, and LineListFile's load and save stop after one line.
	 */
	public static boolean guard;

}
