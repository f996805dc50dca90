package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogFactory;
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
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Class that provides an easy-to-use configuration store in xml format.
 * Case-sensitive. The file is kept in the user data directory.
 */
public final class XmlPreferences {


	private static Logger log = LogFactory.getLogger(decode(prepare("")));
	
	private static final String rootElementName = decode(prepare(""));
	private static final String versionAttributeName = decode(prepare(""));
	private static final String versionValue = decode(prepare(""));

	private static final String widthAttributeName = decode(prepare(""));
	private static final String heightAttributeName = decode(prepare(""));
	private static final String xAttributeName = "";
	private static final String yAttributeName = "";
	private static final String itemElementName = decode(prepare(""));

	private static final String[] strings = {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
	};

	private static final XmlPreferences instance = new XmlPreferences();


	public final static XmlPreferences getInstance() {
		return instance;
	}
	
	
	private Document document;

	private Element rootElement;

	private File file;

	private Vector<SettingsChangeListener> listeners = new Vector<SettingsChangeListener>();

    
    
	/**
	 * Constructor.
	 */
	private XmlPreferences() {
        listeners = new Vector<SettingsChangeListener>();
		load();
		BaseApplication.getInstance().addEventListener(new PreferencesSaveListener(this));
	}

    
    
	/**
	 * Load a new configuration store file. Sets the file location to the default location
	 */
	public void load() {
		this.file = new File(QSystemUtilities.getUserDataDir(), strings[5]);
		File test = null;
		// Without a file of its own, copy one over from the vendor-specific location
		if (!this.file.exists())
		{
			String vendorName = ""; //$NON-NLS-1$
			if(BaseApplication.getInstance().getVendor().equals(strings[7]))
			{
			    test = new File(QSystemUtilities.getLibraryDir(), strings[5]);
			    vendorName = strings[12];
			    if(!test.exists())
			        test = null;
			}
			else if(BaseApplication.getInstance().getVendor().equals(strings[6]))
			{
			    test = new File(QSystemUtilities.getLogsDir(), strings[5]);
			    vendorName = strings[9];
	            if(!test.exists())
	                test = null;
			}
			if(test != null)
			{
				log.info(strings[11] + vendorName);
	            try {
	                FileUtils.copyFile(this.file, test);
	            }
	            catch(IOException exception) {
	                log.error(strings[13], exception);
	            }
	        }
		}
		reset();
		try {
			if (this.file.exists()) {
				final SAXBuilder saxBuilder = new SAXBuilder();
				saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				document = saxBuilder.build(this.file);
				rootElement = document.getRootElement();
				if ((rootElement == null)
						|| (rootElementName.equals(rootElement.getName()) == false)) {
					reset();
				} else if (test != null) {
					// After a copy, drop the element that holds this attribute
					final Attribute attribute = getAttribute(strings[8]);
					if (attribute != null) {
						final Element parent = attribute.getParent();
						if (parent != null) {
							parent.getParent().removeContent(parent);
						}
					}
				}
			}
		} catch (Exception ex) {
			reset();
			log.error(strings[10], ex);
		}
	}

	
	
	/**
	 * Reset configuration store, clearing all properties (but not changing the file location).
	 */
	public void reset() {
		rootElement = new Element(rootElementName);
		rootElement.setAttribute(versionAttributeName, versionValue);
		document = new Document(rootElement);
	}


	
	/**
	 * Save the configuration store to it's file.
	 */
	public void save()  {
	    
	    notifyListeners(new PreferencesEvent(this, PreferencesEvent.DEFAULT_KIND));
		try {
			if (!file.exists()) {
				FileUtils.ensureDirectory(file.getParentFile());
			}
			final XMLOutputter outputter = new XMLOutputter(strings[2], true, strings[3]);
			outputter.setTextNormalize(true);
			outputter.setTextTrim(true);
			outputter.setTrimAllWhite(true);
			FileOutputStream fos = new FileOutputStream(file);
			outputter.output(document, fos);
			fos.close();
		} catch (Exception ex) {
			log.error(strings[4] + file, ex);
		}
	}
    
    
	
    /**
     * Delete the file.
     * Deletes the file in the user data directory, then resets and reloads the store.
     */
    public void deleteFile() {
		this.file = new File(QSystemUtilities.getUserDataDir(), strings[5]);
        file.delete();
        reset();
        load();
    }
    
    
    
    /**
     * Adds Settings Change Listener.
     */
    public void addListener(SettingsChangeListener listener) {
    	listeners.add(listener);
    }
    
    
    
    /**
     * Removes Settings Change Listener.
     */
    public void removeListener(SettingsChangeListener listener) {
    	listeners.remove(listener);
    }
    
    
    
    /**
     * Notifies Listeners that there has been a change.
     */
    public void notifyListeners(PreferencesEvent arg) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onSettingsChanged(arg);
		}
    }
    
    
    
    /**
     * Get the current file location.
     *
     * @return the file
     */
	public File getFile() {
		return file;
	}


	/**
	 * Get the root element.
	 *
	 * @return the root element
	 */
	public Element getRootElement() {
		return rootElement;
	}

	
	public Element getElement(String key) {
        return getElement(key, false);
    }

	/**
	 * Get the element that lies at the end of the specified dot delimited path.
	 *
	 * @param key the dot delimited key
	 */
	public Element getElement(String key, boolean buildPath) {

		key = key.replace('.', '/');
		final String[] keyParts = key.split("");

		Element parent = rootElement;

		for (int i = 0; i < keyParts.length; i++) {
			Element child = parent.getChild(keyParts[i]);

			if (child == null && buildPath) {
				child = new Element(keyParts[i]);
				parent.addContent(child);
			} else if (child == null) {
				return null;
			}
			parent = child;
		}
		return parent;

	}
	
	
	
	/**
	 * Get the attribute with the specified dot delimited key.
	 *
	 * @param key the dot delimited key
	 */
	public Attribute getAttribute(String key) {
		return getAttribute(key, false);
	}


	
	/**
	 * Get the attribute with the specified dot delimited key.
	 *
	 * @param key the dot delimited key
	 */
	public Attribute getAttribute(String key, boolean buildPath) {
		key = key.replace('.', '/');
		final String[] keyParts = key.split("");

		Element parent = rootElement;

		for (int i = 0; i < (keyParts.length - 1); i++) {
			Element child = parent.getChild(keyParts[i]);

			if (child == null && buildPath) {
				child = new Element(keyParts[i]);
				parent.addContent(child);
			} else if (child == null) {
				return null;
			}
			parent = child;
		}
		return parent.getAttribute(keyParts[keyParts.length - 1]);
	}

	
	
	/**
	 * Return the default string if the attribute value is null.
	 *
	 * @param key the key
	 * @param defaultValue the default value if null
	 * @return the string
	 */
	public String getString(String key, String defaultValue) {
		Attribute a = getAttribute(key);
		if (a == null) {
			return defaultValue;
		} else {
			return getString(key);
		}
	}
	
	
	
	/**
	 * Gets the string associated with the key or null if the attribute does not exist.
	 *
	 * @param key the key
	 * @return the string
	 */
	public String getString(String key) {
		final Attribute attr = getAttribute(key);
		if (attr != null) {
			return attr.getValue();
		} else {
			return null;
		}

	}
    
    
	
	/**
	 * Read and parse a boolean value from the preferences.
	 *
     * @param key the key
     * @param defaultValue the default value
     * @return true if this is a boolean true else false
	 */
    public boolean getBoolean(String key, boolean defaultValue) {
		Attribute a = getAttribute(key);
		if (a == null) {
			return defaultValue;
		} else {
			return getBoolean(key);
		}
    }
    


	/**
	 * Gets the boolean value associated with the key.
	 *
	 * @param key the key
	 * @return true if this is a boolean true else false
	 */
	public boolean getBoolean(String key) {
		final Attribute attr = getAttribute(key);
		if (attr != null) {
			try {
				return Boolean.valueOf(attr.getValue());
			} catch (Exception ex) {
				log.error(strings[0] + key + strings[1] + file, ex);
				return false;
			}
		} else {
			return false;
		}
	}

	
	
    /**
	 * Gets the int value associated with the key or -1 if the attribute or value does not exist.
	 *
	 * @param key the key
	 * @return the integer
	 */
	public int getInt(String key) {
		return getInt(key, -1);
	}

	
	
    /**
	 * Return the default integer if the attribute value is null. The default value
	 * is returned if the value cannot be parsed.
	 *
	 * @param key the key
	 * @param defaultValue the default value
	 * @return the integer
	 */
	public int getInt(String key, int defaultValue) {
		Attribute a = getAttribute(key);
		if (a == null)
			return defaultValue;
		try {
			return Integer.parseInt(a.getValue());
		} catch (Exception ex) {
			log.error(strings[0] + key + strings[1] + file, ex);
			return defaultValue;
		}
	}

	
	
	/**
	 * Return zero if the attribute value is null. Zero is also
	 * returned if the value cannot be parsed.
	 *
	 * @param key the key
	 * @return the float
	 */
	public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    
    
    /**
	 * Return the default float if the attribute value is null. The default value
	 * is returned if the value cannot be parsed.
	 *
	 * @param key the key
	 * @param defaultValue the default value
	 * @return the float
	 */
	public float getFloat(String key, float defaultValue) {
		Attribute a = getAttribute(key);
		if (a == null)
			return defaultValue;
		try {
			return Float.parseFloat(a.getValue());
		} catch (Exception ex) {
			log.error(strings[0] + key + strings[1] + file, ex);
			return defaultValue;
		}
	}

    
    
    /**
     * Return the default Color if the attribute value is null.
     *
     * @param key the key
     * @param defaultValue the default value
     * @return the color
     */
    public Color getColor(String key, Color defaultValue) {
		Attribute a = getAttribute(key);
		if (a == null) {
			return defaultValue;
		} else {
			return getColor(key);
		}
    }
    


    /**
     * Gets the color associated with the key or black if the attribute or value does not exist.
     *
     * @param key the key
     * @return the color
     */
    public Color getColor(String key) {
        final Attribute attr = getAttribute(key);
        if (attr != null) {
            try {
				return XmlUtils.parseColor(attr.getValue());
			} catch (Exception ex) {
				log.error(strings[0] + key + strings[1] + file, ex);
			}
        }
        return Color.BLACK;
    }
    
    
    
    /**
     * Return the default Date if the attribute value is null.
     *
     * @param key the key
     * @param defaultValue the default value
     * @return the date
     */
    public Date getDate(String key, Date defaultValue) {
		Attribute a = getAttribute(key);
		if (a == null) {
			return defaultValue;
		} else {
			return getDate(key);
		}
    }
    
    
	
    /**
	 * Return the Date attribute value. The current date
	 * is returned if the value is missing or cannot be parsed.
	 *
	 * @param key the key
	 * @return the date
	 */
	public Date getDate(String key) {
		Attribute a = getAttribute(key);
		if (a != null) {
			try {
				return XmlUtils.parseDate(a.getValue());
			} catch (Exception ex) {
				log.error(strings[0] + key + strings[1] + file, ex);
			}
		}
		return new Date();
    }
    


    /**
     * Return the default Point if the attribute value is null.
     *
     * @param key the key
     * @param defaultValue the default value
     * @return the point
     */
    public Point getPoint(String key, Point defaultValue) {
		Element e = getElement(key);
		if (e == null) {
			return defaultValue;
		} else {
			return getPoint(key);
		}
    }
    
    
	
    /**
	 * Return the point from an element. The default value
	 * is returned if the value cannot be parsed.
	 *
	 * @param key the key
	 * @return the point
	 */
	public Point getPoint(String key) {
		final Point no = new Point();
		final Element e = getElement(key, false);
		if (e == null) {
			return no;
		}
		final Attribute xa = e.getAttribute(xAttributeName);
		final Attribute ya = e.getAttribute(yAttributeName);
		if ((xa == null) || (ya == null)) {
			return no;
		}
		try {
			final int x = xa.getIntValue();
			final int y = ya.getIntValue();
			no.x = x;
			no.y = y;
		} catch (Exception ex) {
			log.error(strings[0] + key + strings[1] + file, ex);
		}
		return no;
    }
    
    
    
	/**
     * Return the default Dimension if the attribute value is null.
     *
     * @param key the key
     * @param defaultValue the default value
     * @return the dimension
     */
    public Dimension getDimension(String key, Dimension defaultValue) {
		Element e = getElement(key);
		if (e == null) {
			return defaultValue;
		} else {
			return getDimension(key);
		}
    }
    
    
	
    /**
	 * Return the dimension from an element. The default value
	 * is returned if the value cannot be parsed.
	 *
	 * @param key the key
	 * @return the dimension
	 */
	public Dimension getDimension(String key) {
		final Dimension no = new Dimension();
		final Element e = getElement(key, false);
		if (e == null) {
			return no;
		}
		final Attribute xa = e.getAttribute(widthAttributeName);
		final Attribute ya = e.getAttribute(heightAttributeName);
		if ((xa == null) || (ya == null)) {
			return no;
		}
		try {
			final int x = xa.getIntValue();
			final int y = ya.getIntValue();
			no.width = x;
			no.height = y;
		} catch (Exception ex) {
			log.error(strings[0] + key + strings[1] + file, ex);
		}
		return no;
    }
	
	
	
    /**
     * Return the default Rectangle if the attribute value is null.
     *
     * @param key the key
     * @param defaultValue the default value
     * @return the Rectangle
     */
    public Rectangle getRectangle(String key, Rectangle defaultValue) {
		Element e = getElement(key);
		if (e == null) {
			return defaultValue;
		} else {
			return getRectangle(key);
		}
    }
    
    
	
    /**
	 * Return the rectangle from an element. The default value
	 * is returned if the value cannot be parsed.
	 *
	 * @param key the key
	 * @return the rectangle
	 */
	public Rectangle getRectangle(String key) {
		final Rectangle rect = new Rectangle();
		final Element e = getElement(key, false);
		if (e == null) {
			return rect;
		}
		final Attribute xa = e.getAttribute(xAttributeName);
		final Attribute ya = e.getAttribute(yAttributeName);
		final Attribute wa = e.getAttribute(widthAttributeName);
		final Attribute ha = e.getAttribute(heightAttributeName);
		if ((xa == null) || (ya == null) || (wa == null) || (ha == null)) {
			return rect;
		}
		try {
			rect.setBounds(xa.getIntValue(), ya.getIntValue(), wa.getIntValue(), ha.getIntValue());
		} catch (Exception ex) {
			log.error(strings[0] + key + strings[1] + file, ex);
		}
		return rect;
    }
    
    
    
    /**
     * Gets the list of strings associated with the key.
     *
     * @param key the key
     * @return the List of strings or an empty list if the node does not exist.
     */
    public List<String> getStringList(String key) {
        final List<String> list = new ArrayList<String>();
        final Element e = getElement(key);
        if (e != null) {
            final List<Element> children = e.getChildren(itemElementName);
            if (children != null) {
                for (final Element el : children) {
                    list.add(el.getText());
                }
            }
        }
        return list;
    }

    

	/**
	 * Sets the key to the specified string. Missing nodes on the path are
	 * created.
	 *
	 * @param key the dot delimited key
	 * @param value the string value
	 */
	public void setString(String key, String value) {
		getElement(key, true).setText(value);
	}
	
	
	
	/**
	 * Sets the attribute at the key to the specified string. Missing parent nodes are
	 * created.
	 *
	 * @param key the dot delimited key
	 * @param value the string value
	 */
	public void setString2(String key, String value) {
		key = key.replaceAll("", ""); //$NON-NLS-1$
		final int lastIndex = key.lastIndexOf('.');
		final String attributeName = (lastIndex != -1) ? key.substring(lastIndex + 1) : key;
		final String subKey = (lastIndex != -1) ? key.substring(0, lastIndex) : null;

		Element e = rootElement;
		if (subKey != null) {
			e = getElement(subKey, true);
		}
		e.setAttribute(attributeName, value);
	}

    
    
	/**
	 * Sets the key to the specified boolean. Missing parent nodes are
	 * created.
	 *
	 * @param key the dot delimited key
	 * @param value the boolean value
	 */
	public void setBoolean(String key, boolean value) {
		setString2(key, Boolean.toString(value));
	}

	

	/**
	 * Sets the key to the specified integer. Missing parent nodes are
	 * created.
	 *
	 * @param key the dot delimited key
	 * @param value the string value
	 */
	public void setInt(String key, int value) {
		setString2(key, Integer.toString(value));
	}

	

	/**
	 * Sets the key to the specified float. Missing parent nodes are
	 * created.
	 *
	 * @param key the dot delimited key
	 * @param value the float value
	 */
	public void setFloat(String key, float value) {
		setString2(key, Float.toString(value));
	}

	

    /**
     * Sets the key to the specified Color. Missing parent nodes are
     * created.
     *
     * @param key the dot delimited key
     * @param value the string value
     */
    public void setColor(String key, Color value) {
        setString2(key, XmlUtils.colorToHex(value));
    }

    

	/**
	 * Sets the key to the specified Date. Missing parent nodes are
	 * created.
	 *
	 * @param key the dot delimited key
     * @param date The Date to store
	 */
	public void setDate(String key, Date date) {
		setString2(key, XmlUtils.dateToString(date));
	}

	

	/**
	 * Sets the key to the specified Point. Missing nodes on the path are
	 * created.
	 *
	 * @param key the dot delimited key 
     * @param value the string value
	 */
	public void setPoint(String key, Point value) {
		final Element e = getElement(key, true);
		e.setAttribute(xAttributeName, Integer.toString(value.x));
		e.setAttribute(yAttributeName, Integer.toString(value.y));
	}

	

	/**
	 * Sets the key to the specified Dimension. Missing nodes on the path are
	 * created.
	 *
	 * @param key the dot delimited key 
     * @param value the string value
	 */
	public void setDimension(String key, Dimension value) {
		final Element e = getElement(key, true);
		e.setAttribute(widthAttributeName, Integer.toString(value.width));
		e.setAttribute(heightAttributeName, Integer.toString(value.height));
	}
	
	
	
	/**
	 * Sets the key to the specified Rectangle. Missing nodes on the path are
	 * created.
	 *
	 * @param key the dot delimited key 
     * @param value the string value
	 */
	public void setRectangle(String key, Rectangle value) {
		final Element e = getElement(key, true);
		e.setAttribute(xAttributeName, Integer.toString(value.x));
		e.setAttribute(yAttributeName, Integer.toString(value.y));
		e.setAttribute(widthAttributeName, Integer.toString(value.width));
		e.setAttribute(heightAttributeName, Integer.toString(value.height));
	}

	

    /**
     * Sets the key to the specified List of strings. Missing nodes on the path are
     * created.
     *
     * @param key the dot delimited key
     * @param value the list of string values
     */
    public void setStringList(String key, List<?> value) {
        final Element e = getElement(key, true);
        e.getContent().clear();
        for (int i = 0; i < value.size(); i++) {
            final Element ie = new Element(itemElementName);
            ie.setText(((String) value.get(i)));
            e.addContent(ie);
        }
    }



	/**
	 * First step of decoding an obfuscated string constant.
	 */
	private static char[] prepare(String s) {
		final char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 2;
		}
		return cs;
	}



	/**
	 * Second step of decoding an obfuscated string constant.
	 */
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 109;
					break;
				default:
					mask = 2;
					break;
			}
			cs[i] = (char) (cs[i] ^ mask);
		}
		return new String(cs).intern();
	}

}
