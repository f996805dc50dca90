package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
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
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Class for storing and retrieving application preferences. Preferences are
 * kept in an XML document that is read from and written to a file in the user
 * data directory. Values are addressed by paths of element names; '.' may be
 * used in place of '/'.
 *
 * If the preferences file does not exist yet, it is copied from another
 * directory depending on the application label.
 */
public class PreferencesStore {

	static private Logger logger;
	static {
		logger = LogUtil.getLogger(xorDecode(toXorChars("")));
	}

	static private final String rootName = xorDecode(toXorChars(""));
	static private final String attributeName = xorDecode(toXorChars(""));

	/** Value of the attribute set on a new root element. */
	static private final String attributeValue = xorDecode(toXorChars(""));

	static private final String widthName = xorDecode(toXorChars(""));

	static private final String heightName = xorDecode(toXorChars(""));

	static private final String xName = "";

	static private final String yName = "";

	static private final String itemName = xorDecode(toXorChars(""));

	private static final String[] strings = new String[]{
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
	};

	private static final PreferencesStore INSTANCE = new PreferencesStore();

	public static final PreferencesStore getInstance() {
		return INSTANCE;
	}

	private Document document;
	private Element root;
	private File file;
	private Vector listeners = new Vector();
	public static boolean loopBreak = false;

	private PreferencesStore() {
		listeners = new Vector();
		load();
		Application.getInstance().addListener(new ModeChangeListener(this));
	}

	/** read from the persistent storage. */
	public void load() {

		file = new File(QSystemUtilities.getUserDataDirectory(), strings[2]);

		// conditional copying of preferences file if not existing
		if (!file.exists()) {
			File sourceFile = null;
			String sourceFileDesc = "";
			if (Application.getInstance().getLabel().equals(strings[8])) {
				File candidate = new File(QSystemUtilities.getLogDirectory(), strings[2]);
				if (candidate.exists()) {
					sourceFile = candidate;
					sourceFileDesc = strings[7];
				}
			} else if (Application.getInstance().getLabel().equals(strings[4])) {
				File candidate = new File(QSystemUtilities.getPluginsDirectory(), strings[2]);
				if (candidate.exists()) {
					sourceFile = candidate;
					sourceFileDesc = strings[9];
				}
			}
			if (sourceFile != null) {
				logger.info(strings[3] + sourceFileDesc);
				try {
					FileUtils.copyFile(file, sourceFile);
				} catch (IOException e) {
					logger.error(strings[5], e);
				}
			}
		}

		resetDocument();

		try {
			if (file.exists()) {
				SAXBuilder builder = new SAXBuilder();
				// external entities are not loaded
				builder.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				this.document = builder.build(file);

				this.root = document.getRootElement();
				if (root == null || !rootName.equals(root.getName())) {
					resetDocument();
				}
			}
		} catch (Exception e) {
			// create empty document on malformed XML input
			resetDocument();
			logger.error(strings[6], e);
		}
	}

	/** Creates and empty document with the default document name. */
	public void resetDocument() {
		this.root = new Element(rootName);
		root.setAttribute(attributeName, attributeValue);
		document = new Document(root);
	}

	/** save to the persistent storage. */
	public void save() {
		notifyListeners(new PreferenceEvent(this, PreferenceEvent.SAVED));

		try {
			if (!file.exists()) {
				FileUtils.ensureDirectory(file.getParentFile());
			}
			XMLOutputter outputter = new XMLOutputter(strings[12], true, strings[10]);
			outputter.setTextNormalize(true);
			outputter.setTextTrim(true);
			outputter.setTrimAllWhite(true);
			FileOutputStream fos = new FileOutputStream(file);
			outputter.output(this.document, fos);
			fos.close();
		} catch (Exception e) {
			logger.error(strings[11] + file, e);
		}
	}

	/** reset to default by deleting preferences file and loading from defaults. */
	public void resetToDefaults() {
		file = new File(QSystemUtilities.getUserDataDirectory(), strings[2]);
		// delete user data preferences file
		file.delete();
		resetDocument();
		load();
	}

	/** Adds a preference change listener. */
	public void addListener(PreferenceListener listener) {
		listeners.add(listener);
	}

	/** Removes a preference change listener. */
	public void removeListener(PreferenceListener listener) {
		listeners.remove(listener);
	}

	/** A hook to fire events to the registered listeners. */
	public void notifyListeners(PreferenceEvent event) {
		for (int i = 0; i < listeners.size(); i++) {
			((PreferenceListener) listeners.get(i)).preferenceChanged(event);
			if (loopBreak) break;
		}
	}

	/** Return the file name obj is persisted to. */
	public File getFile() {
		return file;
	}

	/** Returns the root element in the underlying document. */
	public Element getRoot() {
		return root;
	}

	/** Returns the element with a given name path or null if not existing. */
	public Element getElement(String namePath) {
		return getElement(namePath, false);
	}

	/**
	 * Returns the element with a given name path and creates them in the document
	 * if they do not exist when the forceElement flag set to true.
	 */
	public Element getElement(String elementPath, boolean forceElement) {

		String[] names = elementPath.replace('.', '/').split("");
		Element currentElement = root;
		for (int i = 0; i < names.length; i++) {
			Element childElement = currentElement.getChild(names[i]);
			if (childElement == null && forceElement) {
				childElement = new Element(names[i]);
				currentElement.addContent(childElement);
			} else if (childElement == null) {
				return null;
			}
			currentElement = childElement;
		}
		return currentElement;
	}

	/** Returns the nested attribute or null if not existing. */
	public Attribute getAttribute(String attributePath) {
		return getAttribute(attributePath, false);
	}

	/**
	 * Returns the attribute with a given name path and creates the parent elements
	 * in the document if they do not exist when the forceElement flag is set to
	 * true.
	 */
	public Attribute getAttribute(String attributePath, boolean forceElements) {

		String[] names = attributePath.replace('.', '/').split("");
		Element currentElement = root;
		for (int i = 0; i < names.length - 1; i++) {
			Element childElement = currentElement.getChild(names[i]);
			if (childElement == null && forceElements) {
				childElement = new Element(names[i]);
				currentElement.addContent(childElement);
			} else if (childElement == null) {
				return null;
			}
			currentElement = childElement;
		}
		return currentElement.getAttribute(names[names.length - 1]);
	}

	/** Returns the string value at a given key path or a default value. */
	public String getStringOr(String attributePath, String def) {
		return (getAttribute(attributePath) == null) ? def : getString(attributePath);
	}

	/** Returns the string value at a given key path or null if not existing. */
	public String getString(String attributePath) {
		Attribute attr = getAttribute(attributePath);
		return (attr != null) ? attr.getValue() : null;
	}

	/** Returns the boolean value at a given key path or a default value. */
	public boolean getBooleanOr(String attributePath, boolean def) {
		return (getAttribute(attributePath) == null) ? def : getBoolean(attributePath);
	}

	/** Returns the boolean value at a given key path or false if not existing. */
	public boolean getBoolean(String attributePath) {
		boolean ret = false;
		Attribute attr = getAttribute(attributePath);
		if (attr != null) {
			try {
				ret = Boolean.valueOf(attr.getValue()).booleanValue();
			} catch (Exception e) {
				logger.error(strings[0] + attributePath + strings[1] + file, e);
			}
		}
		return ret;
	}

	/** Returns the int value at a given key path or -1 if not existing. */
	public int getInt(String attributePath) {
		return getIntOr(attributePath, -1);
	}

	/** Returns the int value at a given key path or a default. */
	public int getIntOr(String attributePath, int def) {
		int ret = def;
		Attribute attr = getAttribute(attributePath);
		if (attr != null) {
			try {
				ret = Integer.parseInt(attr.getValue());
			} catch (Exception e) {
				logger.error(strings[0] + attributePath + strings[1] + file, e);
			}
		}
		return ret;
	}

	/** Returns the float value at a given key path or 0 if not existing. */
	public float getFloat(String attributePath) {
		return getFloatOr(attributePath, 0.0f);
	}

	/** Returns the float value at a given key path or a default. */
	public float getFloatOr(String attributePath, float def) {
		float ret = def;
		Attribute attr = getAttribute(attributePath);
		if (attr != null) {
			try {
				ret = Float.parseFloat(attr.getValue());
			} catch (Exception e) {
				logger.error(strings[0] + attributePath + strings[1] + file, e);
			}
		}
		return ret;
	}

	/** Returns the Color value at a given key path or a default value. */
	public Color getColorOr(String attributePath, Color def) {
		return (getAttribute(attributePath) == null) ? def : getColor(attributePath);
	}

	/** Returns the Color value at a given key path or black if not existing. */
	public Color getColor(String attributePath) {
		Attribute attr = getAttribute(attributePath);
		if (attr != null) {
			try {
				return XmlValueConverter.parseColor(attr.getValue());
			} catch (Exception e) {
				logger.error(strings[0] + attributePath + strings[1] + file, e);
			}
		}
		return Color.BLACK;
	}

	/** Returns the Date value at a given key path or a default value. */
	public Date getDateOr(String attributePath, Date def) {
		return (getAttribute(attributePath) == null) ? def : getDate(attributePath);
	}

	/** Returns the Date value at a given key path or the current date if not existing. */
	public Date getDate(String attributePath) {
		Attribute attr = getAttribute(attributePath);
		if (attr != null) {
			try {
				return XmlValueConverter.parseDate(attr.getValue());
			} catch (Exception e) {
				logger.error(strings[0] + attributePath + strings[1] + file, e);
			}
		}
		return new Date();
	}

	/** Returns the Point value at a given key path or a default value. */
	public Point getPointOr(String elementPath, Point def) {
		return (getElement(elementPath) == null) ? def : getPoint(elementPath);
	}

	/** Returns the Point value at a given key path or 0/0 if not existing. */
	public Point getPoint(String elementPath) {
		Point p = new Point();
		Element e = getElement(elementPath, false);
		if (e == null) {
			return p;
		}
		Attribute ax = e.getAttribute(xName);
		Attribute ay = e.getAttribute(yName);
		if (ax != null && ay != null) {
			try {
				int x = ax.getIntValue();
				int y = ay.getIntValue();
				p.x = x;
				p.y = y;
			} catch (Exception ex) {
				logger.error(strings[0] + elementPath + strings[1] + file, ex);
			}
		}
		return p;
	}

	/** Returns the Dimension value at a given key path or a default value. */
	public Dimension getDimensionOr(String elementPath, Dimension def) {
		return (getElement(elementPath) == null) ? def : getDimension(elementPath);
	}

	/** Returns the Dimension value at a given key path or 0/0 if not existing. */
	public Dimension getDimension(String elementPath) {
		Dimension d = new Dimension();
		Element e = getElement(elementPath, false);
		if (e == null) {
			return d;
		}
		Attribute aw = e.getAttribute(widthName);
		Attribute ah = e.getAttribute(heightName);
		if (aw != null && ah != null) {
			try {
				int w = aw.getIntValue();
				int h = ah.getIntValue();
				d.width = w;
				d.height = h;
			} catch (Exception ex) {
				logger.error(strings[0] + elementPath + strings[1] + file, ex);
			}
		}
		return d;
	}

	/** Returns the Rectangle value at a given key path or a default value. */
	public Rectangle getRectangleOr(String elementPath, Rectangle def) {
		return (getElement(elementPath) == null) ? def : getRectangle(elementPath);
	}

	/** Returns the Rectangle value at a given key path or 0/0 if not existing. */
	public Rectangle getRectangle(String elementPath) {
		Rectangle r = new Rectangle();
		Element e = getElement(elementPath, false);
		if (e == null) {
			return r;
		}
		Attribute ax = e.getAttribute(xName);
		Attribute ay = e.getAttribute(yName);
		Attribute aw = e.getAttribute(widthName);
		Attribute ah = e.getAttribute(heightName);
		if (ax != null && ay != null && aw != null && ah != null) {
			try {
				int x = ax.getIntValue();
				int y = ay.getIntValue();
				int w = aw.getIntValue();
				int h = ah.getIntValue();
				r.setBounds(x, y, w, h);
			} catch (Exception e1) {
				logger.error(strings[0] + elementPath + strings[1] + file, e1);
			}
		}
		return r;
	}

	/** Returns the String List at a given key path or an empty List if not existing. */
	public List getList(String elementPath) {
        List list = new ArrayList();
		Element e = getElement(elementPath);
		if (e != null) {
			List children = e.getChildren(itemName);
			if (children != null) {
                for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                    String text = ((Element) iterator.next()).getText();
                    if (loopBreak) return list;
                    list.add(text);
                }
			}
		}
		return list;
	}

	/**
	 * Sets the text of the element with a given path to a given value by creating
	 * the necessary elements in the document.
	 */
	public void setString(String elementPath, String value) {
		getElement(elementPath, true).setText(value);
	}

	/**
	 * Sets a attribute value with a given path by creating the necessary elements in
	 * the document.
	 *
	 * @param attributePath Dot notation corresponding to an element path and
	 *                      attribute name, or just the attribute name for an
	 *                      attribute of the document root.
	 */
	public void setAttributeValue(String attributePath, String attributeValue) {
		String path = attributePath.replaceAll("", "");
		int lastDot = path.lastIndexOf('.');
		// get attribute name and path
		String attributeName;
		String elementPath = null;
		if (lastDot != -1) {
			attributeName = path.substring(lastDot + 1);
			elementPath = path.substring(0, lastDot);
		} else {
			attributeName = path;
		}
		// set attribute value
		Element parentElement = root;
		if (elementPath != null) {
			parentElement = getElement(elementPath, true);
		}
		parentElement.setAttribute(attributeName, attributeValue);
	}

	/** Sets a boolean value with a given path. */
	public void setBoolean(String attributePath, boolean value) {
		setAttributeValue(attributePath, Boolean.toString(value));
	}

	/** Sets an int value with a given path. */
	public void setInt(String attributePath, int value) {
		setAttributeValue(attributePath, Integer.toString(value));
	}

	/** Sets a float value with a given path. */
	public void setFloat(String attributePath, float value) {
		setAttributeValue(attributePath, Float.toString(value));
	}

	/** Sets a Color value with a given path. */
	public void setColor(String attributePath, Color value) {
		setAttributeValue(attributePath, XmlValueConverter.colorToString(value));
	}

	/** Sets a Date value with a given path. */
	public void setDate(String attributePath, Date value) {
		setAttributeValue(attributePath, XmlValueConverter.dateToString(value));
	}

	/** Sets a Point value with the given path. */
	public void setPoint(String elementPath, Point p) {
		Element e = getElement(elementPath, true);
		e.setAttribute(xName, Integer.toString(p.x));
		e.setAttribute(yName, Integer.toString(p.y));
	}

	/** Sets a Dimension value with the given path. */
	public void setDimension(String elementPath, Dimension d) {
		Element e = getElement(elementPath, true);
		e.setAttribute(widthName, Integer.toString(d.width));
		e.setAttribute(heightName, Integer.toString(d.height));
	}

	/** Sets a Rectangle value with the given path. */
	public void setRectangle(String elementPath, Rectangle r) {
		Element e = getElement(elementPath, true);
		e.setAttribute(xName, Integer.toString(r.x));
		e.setAttribute(yName, Integer.toString(r.y));
		e.setAttribute(widthName, Integer.toString(r.width));
		e.setAttribute(heightName, Integer.toString(r.height));
	}

	/** Sets a List of Strings with the given path. */
	public void setList(String elementPath, List list) {
		Element listElement = getElement(elementPath, true);
		listElement.getContent().clear();
		for (int i = 0; i < list.size(); i++) {
			Element childElement = new Element(itemName);
			childElement.setText((String) list.get(i));
			listElement.addContent(childElement);
			if (loopBreak) { break; }
		}
	}

	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) cs[0] ^= 0x5A;
		return cs;
	}

	private static String xorDecode(char[] cs) {
		int n = cs.length;
		char[] res = cs;
		for (int i = 0; i < n; i++) {
			res[i] = (char) (res[i] ^ (char) (i % 5 == 0 ? 0x13 : i % 5 == 1 ? 0x2D : i % 5 == 2 ? 0x5D : i % 5 == 3 ? 0x7F : 0x5A));
		}
		return new String(res).intern();
	}

}
