/*
 * Keeps the program's settings as a JDOM XML tree that is read from a file in the platform cache
 * directory and written back to that file. A single instance is built at class initialisation. Its
 * constructor loads the file and registers an exit hook that calls save. Every typed getter and
 * setter goes through getElement, which walks the tree from the root by the pieces of a key and
 * can create missing children. Getters parse element text or attributes. Setters format values
 * back into them. Registered listeners receive a SAVED event just before each write.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;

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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class Settings {
    private static Logger log;
    private static final String rootName;
    private static final String versionAttribute;
    private static final String versionValue;
    private static final String widthAttribute;
    private static final String heightAttribute;
    private static final String xAttribute = "";
    private static final String yAttribute = "";
    private static final String itemName;
    /**
     * The shared instance returned by getInstance; it is assigned last in the static initializer.
     */
    private static final Settings INSTANCE;
    /**
     * The document always wraps root; load and reset replace both together.
     */
    private Document document;
    private Element root;
    /**
     * The cache-directory path that load sets and save writes to.
     */
    private File file;
    /**
     * Listeners are called in the order they were added.
     */
    private Vector listeners = new Vector();
    /**
     * Read once at the start of notifyListeners, getList and setList; when true, each of those
     * stops after its first step.
     */
    public static boolean interrupted;
    /**
     * Log messages and file settings filled in by the static initializer; index 5 names the
     * settings file in both directories.
     */
    private static String[] strings;

    public final static Settings getInstance() {
        return INSTANCE;
    }

    /**
     * Runs once from the static initializer, so the file is read before any caller can reach the
     * instance.
     */
    private Settings() {
        this.listeners = new Vector();
        this.load();
        Application.getInstance().addExitListener(new SettingsSaveListener(this));
    }

    /**
     * Points file at the cache directory and then rebuilds the tree from it. Any problem leaves an
     * empty tree holding only the version attribute.
     */
    public void load() {
        this.file = new File(Platform.getCacheDir(), strings[5]);
        final File file = new File(Platform.getDataDir(), strings[5]);
        // When a settings file exists in the data directory, FileUtil.moveFile is given both
        // paths. A failure is only logged, and loading goes on.
        if (file.exists()) {
            try {
                FileUtil.moveFile(this.file, file);
            }
            catch (IOException ex) {
                Settings.log.error(strings[2] + file + strings[3] + this.file, ex);
            }
        }
        // Resetting before parsing means a missing file, or one that fails to parse, still leaves
        // a usable tree.
        this.reset();
        try {
            if (this.file != null && this.file.exists()) {
                this.document = new SAXBuilder().build(this.file);
                this.root = this.document.getRootElement();
                // A file whose root element has some other name is discarded, not merged.
                if (this.root == null || !Settings.rootName.equals(this.root.getName())) {
                    this.reset();
                }
            }
        }
        catch (Exception ex2) {
            // Any parse or I/O error is logged and swallowed, so load never throws.
            this.reset();
            Settings.log.error(strings[4], ex2);
        }
    }

    /**
     * Drops every stored value. Listeners and the file path stay as they are.
     */
    public void reset() {
        this.root = new Element(Settings.rootName);
        this.root.setAttribute(Settings.versionAttribute, Settings.versionValue);
        this.document = new Document(this.root);
    }

    public void save() {
        // Listeners run before the write, so any value they put into the tree ends up in the file.
        this.notifyListeners(new SettingsEvent(this, 0));
        try {
            if (!this.file.exists()) {
                // The parent directory must exist before FileOutputStream can create the file.
                FileUtil.ensureDirectory(this.file.getParentFile());
            }
            // The outputter takes strings[6] and strings[8], with new lines turned on. The three
            // trim settings then normalise whitespace in text as it is written.
            final XMLOutputter outputter = new XMLOutputter(strings[6], true, strings[8]);
            outputter.setTextNormalize(true);
            outputter.setTextTrim(true);
            outputter.setTrimAllWhite(true);
            final FileOutputStream fileOutputStream = new FileOutputStream(this.file);
            outputter.output(this.document, fileOutputStream);
            fileOutputStream.close();
        }
        catch (Exception ex) {
            // Errors are logged, not thrown, so a failed save on exit does not stop the
            // application.
            Settings.log.error(strings[7] + this.file, ex);
        }
    }

    public void addListener(SettingsListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(SettingsListener listener) {
        this.listeners.remove(listener);
    }

    public void notifyListeners(SettingsEvent e) {
        final boolean flag = Settings.interrupted;
        int n = 0;
        // The size is read again on each pass, so a listener added during notification is also
        // called.
        while (n < this.listeners.size()) {
            ((SettingsListener)this.listeners.get(n)).onChange(e);
            ++n;
            // When interrupted was true on entry, only the first listener is called.
            if (flag) {
                break;
            }
        }
    }

    public File getFile() {
        return this.file;
    }

    public Element getRoot() {
        return this.root;
    }

    public Element getElement(final String s) {
        return this.getElement(s, false);
    }

    /**
     * Walks down from root, taking one child element for each piece of the split key. With create
     * true, a missing child is added and the walk continues. Otherwise the first missing child
     * makes the method return null.
     */
    public Element getElement(final String s, final boolean create) {
        final String[] split = s.replace('.', '/').split("");
        Element child = this.root;
        for (int i = 0; i < split.length; ++i) {
            Element element = child.getChild(split[i]);
            if (element == null && create) {
                element = new Element(split[i]);
                child.addContent(element);
            }
            else if (element == null) {
                return null;
            }
            child = element;
        }
        return child;
    }

    /**
     * Each two-argument getter returns its default only when the element is absent. If the element
     * exists but cannot be parsed, the one-argument getter's fallback is returned instead.
     */
    public String getString(final String s, final String s2) {
        if (this.getElement(s) == null) {
            return s2;
        }
        return this.getString(s);
    }

    public String getString(final String s) {
        final Element element = this.getElement(s);
        if (element != null) {
            // Surrounding whitespace is trimmed, so a value stored with leading or trailing spaces
            // reads back without them.
            return element.getTextTrim();
        }
        return null;
    }

    public boolean getBoolean(final String s, final boolean b) {
        if (this.getElement(s) == null) {
            return b;
        }
        return this.getBoolean(s);
    }

    public boolean getBoolean(final String s) {
        final Element element = this.getElement(s);
        if (element != null) {
            try {
                // Boolean.valueOf gives true only for "true" in any case, and false for all other
                // text. Unreadable values therefore come back as false.
                return Boolean.valueOf(element.getTextTrim());
            }
            catch (Exception ex) {
                Settings.log.error(Settings.strings[1] + s + Settings.strings[0] + this.file, ex);
            }
        }
        return false;
    }

    public int getInt(final String s, final int i) {
        if (this.getElement(s) == null) {
            return i;
        }
        return this.getInt(s);
    }

    public int getInt(final String s) {
        final Element element = this.getElement(s);
        if (element != null) {
            try {
                // Example: for text "abc", parseInt throws and -1 is returned, so getInt(key, 5)
                // also gives -1 and not 5.
                return Integer.parseInt(element.getTextTrim());
            }
            catch (Exception ex) {
                Settings.log.error(Settings.strings[1] + s + Settings.strings[0] + this.file, ex);
            }
        }
        return -1;
    }

    public Color getColor(final String s, final Color color) {
        if (this.getElement(s) == null) {
            return color;
        }
        return this.getColor(s);
    }

    public Color getColor(final String s) {
        final Element element = this.getElement(s);
        if (element != null) {
            try {
                return GeometryAttributes.parseColor(element.getTextTrim());
            }
            catch (Exception ex) {
                Settings.log.error(Settings.strings[1] + s + Settings.strings[0] + this.file, ex);
            }
        }
        // Black is returned when the element is missing or its text is not a valid colour.
        return Color.BLACK;
    }

    public Date getDate(final String s, final Date date) {
        if (this.getElement(s) == null) {
            return date;
        }
        return this.getDate(s);
    }

    public Date getDate(final String s) {
        final Element element = this.getElement(s);
        if (element != null) {
            try {
                return GeometryAttributes.parseDate(element.getTextTrim());
            }
            catch (Exception ex) {
                Settings.log.error(Settings.strings[1] + s + Settings.strings[0] + this.file, ex);
            }
        }
        // A missing or unparsable date gives the current time.
        return new Date();
    }

    public Point getPoint(final String s, final Point point) {
        if (this.getElement(s) == null) {
            return point;
        }
        return this.getPoint(s);
    }

    /**
     * Reads the x and y attributes, not the element text. If either attribute is missing, the
     * result is (0,0).
     */
    public Point getPoint(final String s) {
        final Point point = new Point();
        final Element element = this.getElement(s, false);
        if (element == null) {
            return point;
        }
        final Attribute attribute = element.getAttribute(Settings.xAttribute);
        final Attribute attribute2 = element.getAttribute(Settings.yAttribute);
        if (attribute != null && attribute2 != null) {
            try {
                final int intValue = attribute.getIntValue();
                final int intValue2 = attribute2.getIntValue();
                // The fields are assigned only after both attributes parse, so a bad y leaves the
                // point at (0,0), not half set.
                point.x = intValue;
                point.y = intValue2;
            }
            catch (Exception ex) {
                Settings.log.error(Settings.strings[1] + s + Settings.strings[0] + this.file, ex);
            }
            return point;
        }
        return point;
    }

    public Dimension getDimension(final String s, final Dimension dimension) {
        if (this.getElement(s) == null) {
            return dimension;
        }
        return this.getDimension(s);
    }

    /**
     * Works like getPoint, using the width and height attributes. Any missing or bad value gives a
     * 0×0 size.
     */
    public Dimension getDimension(final String s) {
        final Dimension dimension = new Dimension();
        final Element element = this.getElement(s, false);
        if (element == null) {
            return dimension;
        }
        final Attribute attribute = element.getAttribute(Settings.widthAttribute);
        final Attribute attribute2 = element.getAttribute(Settings.heightAttribute);
        if (attribute != null && attribute2 != null) {
            try {
                final int intValue = attribute.getIntValue();
                final int intValue2 = attribute2.getIntValue();
                dimension.width = intValue;
                dimension.height = intValue2;
            }
            catch (Exception ex) {
                Settings.log.error(Settings.strings[1] + s + Settings.strings[0] + this.file, ex);
            }
            return dimension;
        }
        return dimension;
    }

    public Rectangle getRectangle(final String s, final Rectangle rectangle) {
        if (this.getElement(s) == null) {
            return rectangle;
        }
        return this.getRectangle(s);
    }

    public Rectangle getRectangle(final String s) {
        final Rectangle rectangle = new Rectangle();
        final Element element = this.getElement(s, false);
        if (element == null) {
            return rectangle;
        }
        final Attribute attribute = element.getAttribute(Settings.xAttribute);
        final Attribute attribute2 = element.getAttribute(Settings.yAttribute);
        final Attribute attribute3 = element.getAttribute(Settings.widthAttribute);
        final Attribute attribute4 = element.getAttribute(Settings.heightAttribute);
        if (attribute != null && attribute2 != null && attribute3 != null && attribute4 != null) {
            try {
                // All four attributes are parsed before setBounds runs, so one bad value leaves
                // the rectangle fully empty.
                rectangle.setBounds(attribute.getIntValue(), attribute2.getIntValue(), attribute3.getIntValue(), attribute4.getIntValue());
            }
            catch (Exception ex) {
                Settings.log.error(Settings.strings[1] + s + Settings.strings[0] + this.file, ex);
            }
            return rectangle;
        }
        return rectangle;
    }

    /**
     * Collects the text of each item child, in document order. A missing element gives an empty
     * list, never null.
     */
    public List getList(final String s) {
        final boolean flag = Settings.interrupted;
        final List<String> list = new ArrayList<String>();
        final Element element = this.getElement(s);
        if (element != null) {
            final List children = element.getChildren(Settings.itemName);
            if (children != null) {
                final Iterator iterator = children.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    // getText keeps surrounding whitespace, unlike the trimmed scalar getters.
                    final String text = ((Element)iterator.next()).getText();
                    // When interrupted was true on entry, the method returns before the first text
                    // is added, so the list is empty.
                    if (flag) {
                        return list;
                    }
                    list.add(text);
                } while (!flag);
            }
        }
        return list;
    }

    public void setBoolean(final String s, final boolean value) {
        this.setString(s, Boolean.toString(value));
    }

    public void setInt(final String s, final int value) {
        this.setString(s, Integer.toString(value));
    }

    public void setString(final String s, final String text) {
        // Creates every missing element along the path, then replaces the element's text.
        this.getElement(s, true).setText(text);
    }

    public void setColor(final String s, final Color color) {
        this.setString(s, GeometryAttributes.formatColor(color));
    }

    public void setDate(final String s, final Date date) {
        this.setString(s, GeometryAttributes.formatDate(date));
    }

    public void setPoint(final String s, final Point point) {
        // The values go into x and y attributes, and any text already on the element is left in
        // place.
        final Element element = this.getElement(s, true);
        element.setAttribute(Settings.xAttribute, Integer.toString(point.x));
        element.setAttribute(Settings.yAttribute, Integer.toString(point.y));
    }

    public void setDimension(final String s, final Dimension dimension) {
        final boolean flag = Settings.interrupted;
        final Element element = this.getElement(s, true);
        element.setAttribute(Settings.widthAttribute, Integer.toString(dimension.width));
        element.setAttribute(Settings.heightAttribute, Integer.toString(dimension.height));
        if (BaseAction.flag) {
            Settings.interrupted = !flag;
        }
    }

    public void setRectangle(final String s, final Rectangle rectangle) {
        final boolean flag = Settings.interrupted;
        final Element element = this.getElement(s, true);
        element.setAttribute(Settings.xAttribute, Integer.toString(rectangle.x));
        element.setAttribute(Settings.yAttribute, Integer.toString(rectangle.y));
        element.setAttribute(Settings.widthAttribute, Integer.toString(rectangle.width));
        element.setAttribute(Settings.heightAttribute, Integer.toString(rectangle.height));
        if (flag) {
            BaseAction.flag = !BaseAction.flag;
        }
    }

    /**
     * Replaces the element's whole content with one item child per list entry. Each entry must be
     * a String, or the cast fails.
     */
    public void setList(final String s, final List list) {
        final boolean flag = Settings.interrupted;
        final Element element = this.getElement(s, true);
        // Clearing first removes old items and any text, so a shorter list does not leave stale
        // entries behind.
        element.getContent().clear();
        int i = 0;
        while (i < list.size()) {
            final Element element2 = new Element(Settings.itemName);
            element2.setText((String)list.get(i));
            element.addContent(element2);
            ++i;
            // When interrupted was true on entry, only the first entry is written.
            if (flag) {
                break;
            }
        }
    }

    /**
     * Only a string of exactly one character has that character XORed with '_' before decode
     * handles it.
     */
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '_';
        }
        return charArray;
    }

    // XORs each character with a key that cycles over five values.
    private static String decode(final char[] array) {
        final int n = array.length;
        final char[] array2 = array;
        int n2 = 0;
        while (n2 < n) {
            array2[n2] ^= (char)((n2 % 5 == 0) ? 'g' : ((n2 % 5 == 1) ? 'G' : ((n2 % 5 == 2) ? '%' : ((n2 % 5 == 3) ? 'r' : '_'))));
            ++n2;
        }
        // decode changes the array it is given in place, then returns an interned String.
        return new String(array2).intern();
    }

    static {
        // Field values and messages must be set before INSTANCE is created, because the
        // constructor's load reads strings[5] and may log.
        final int n = 9;
        final String[] array = new String[n];
        rootName = decode(toChars(""));
        itemName = decode(toChars(""));
        versionAttribute = decode(toChars(""));
        versionValue = decode(toChars(""));
        widthAttribute = decode(toChars(""));
        heightAttribute = decode(toChars(""));
        array[0] = decode(toChars(""));
        array[1] = decode(toChars(""));
        array[2] = decode(toChars(""));
        array[3] = decode(toChars(""));
        array[4] = decode(toChars(""));
        array[5] = decode(toChars(""));
        array[6] = decode(toChars(""));
        array[7] = decode(toChars(""));
        array[8] = decode(toChars(""));
        Settings.strings = array;
        Settings.log = LogManager.getLogger(decode(toChars("")));
        // Creating the instance last makes sure load sees the strings and logger already set.
        INSTANCE = new Settings();
    }
}
