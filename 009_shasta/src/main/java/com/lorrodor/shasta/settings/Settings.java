/*
 * Keeps the application's settings as a JDOM tree that is read from and written to one file in the
 * platform cache directory, through a single shared instance. The static initializer sets the name
 * constants and message table before it creates that instance; the constructor then loads the file
 * and registers a SettingsSaver, so an application mode change writes the settings. Values are
 * found by path strings that ensureElement resolves from the root; typed getters read element text
 * or attributes, and setters create missing elements on the way. Registered listeners are told
 * through fireChanged, which save calls before it writes.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.XmlUtils;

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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Settings {

   /**
    * Assigned in the static initializer before the instance is built, because load may log.
    */
   private static Logger log;

   public static final Settings getInstance() {
      return instance;
   }

   /**
    * document and rootElement are replaced as a pair by load and createEmpty, so getRoot always
    * reflects the latest load or reset.
    */
   private Document document;
   private Element rootElement;
   private File file;
   private Vector listeners;

   /**
    * Expected root element name; a loaded document whose root has another name is thrown away.
    */
   private static final String
     rootName;

   private static final String
     rootAttrName;

   private static final String
     rootAttrValue;

   private static final String
     widthAttrName;

   private static final String
     heightAttrName;

   private static final String
     xAttrName = "";

   private static final String
     yAttrName = "";

   private static final String
     itemElementName;

   /**
    * Created as the last step of the static initializer; building it earlier would run load while
    * the constants are still null.
    */
   private static final Settings instance;

   private static String[] strings;

   private Settings() {

      listeners = new Vector();

      load();

      Application.getInstance()
        .addListener(new SettingsSaver(this));

   }

   /**
    * A settings file still in the application data directory is first moved toward the cache
    * location; a failed move is only logged and loading goes on.
    */
   public void load() {
      file =
        new File(PlatformUtils.getCacheDir(),
          strings[7]);

      File oldFile =
        new File(
          PlatformUtils.getAppDataDir(),
          strings[7]);

      if (oldFile.exists()) {
         try {
            FileUtil.moveFile(file, oldFile);
         } catch (IOException e) {
            log.error(strings[5] + oldFile + strings[8] + file, e);
         }
      }

      // A fresh tree is made first, so the instance holds a valid document even when the file is
      // missing or cannot be parsed.
      createEmpty();

      try {
         if (file != null && file.exists()) {
            SAXBuilder builder = new SAXBuilder();
            // never resolve external entities from the settings file
            builder.setEntityResolver(new EntityResolver() {
               // Returning an empty source makes any external entity reference expand to nothing
               // instead of failing the parse.
               public InputSource resolveEntity(String publicId, String systemId) {
                  return new InputSource(new StringReader(""));
               }
            });
            document = builder.build(file);
            rootElement =
              document.getRootElement();
            // A wrong root replaces the loaded content with an empty tree, so the next save
            // overwrites the old file.
            if (rootElement == null
              || !rootName.equals(rootElement.getName())) {
               createEmpty();
            }
         }
      } catch (Exception e) {
         // Any parse or I/O failure also falls back to an empty tree, and the error is logged.
         createEmpty();
         log.error(strings[6], e);
      }

   }

   /**
    * Discards the current tree and starts a new one whose root carries a single attribute.
    */
   public void createEmpty() {
      if (rootName.length() == 0) return;
      rootElement = new Element(rootName);
      rootElement.setAttribute(rootAttrName,
        rootAttrValue);
      document = new Document(rootElement);
   }

   public void save() {
      // Listeners run synchronously before the write, so values they put into the tree during the
      // event are included in the file.
      fireChanged(new SettingsEvent(this,
        SettingsEvent.SAVED));
      try {
         // Parent directories are created only when the file does not exist yet.
         if (!file.exists()) {
            FileUtil.createDirectories(file
              .getParentFile());
         }
         // Pretty printing with the indent and encoding taken from the table; NORMALIZE then
         // collapses runs of whitespace in text content.
         XMLOutputter outputter = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(strings[3]).setEncoding(strings[2]));
         outputter.setFormat(outputter.getFormat().setTextMode(org.jdom.output.Format.TextMode.NORMALIZE));
         FileOutputStream stream = new FileOutputStream(
           file.getAbsoluteFile());
         outputter.output(document, stream);
         stream.close();
      } catch (Exception e) {
         // save never throws; a failure is only logged together with the file path.
         log.error(strings[4] + file,
           e);
      }
   }

   /**
    * Vector allows the same listener to be added twice, and removeListener removes only its first
    * occurrence.
    */
   public void addListener(
     SettingsListener event) {
      listeners.add(event);
   }

   public void removeListener(
     SettingsListener event) {
      listeners.remove(event);
   }

   /**
    * Listeners are called on the calling thread in the order they were added.
    */
   public void fireChanged(SettingsEvent event) {
      boolean stopAfterFirst = skipNotify;
      for (int index = 0; index < listeners.size(); index++) {

         ((SettingsListener) listeners.get(index)).onChanged(event);
         if (stopAfterFirst) {
            break;
         }

      }

   }

   public static boolean skipNotify = false;

   public File getFile() {
      return file;
   }

   public Element getRoot() {
      return rootElement;
   }

   /**
    * Read-only lookup: never creates elements and returns null as soon as one part of the path is
    * missing.
    */
   public Element getElement(String source) {
      return ensureElement(source, false);
   }

   /**
    * Walks down from the root taking the first child with each name; with target true, missing
    * children are created and appended, so setters can always write.
    */
   public Element ensureElement(String source,
     boolean target) {
      String[] parts =
      source.replace('.', '/').split("");
      Element current =
      rootElement;

      for (int index = 0; current != null && index < parts.length; index++) {
         Element child =
           current.getChild(parts[index]);
         if (child == null && target) {
            child = new Element(parts[index]);
            current.addContent(child);
         } else if (child == null) {
            return null;
         }
         current = child;
      }
      return current;
   }

   /**
    * Each ...Or getter returns the caller's default only when the element is absent; an element
    * that is present but unreadable yields the plain getter's fallback instead.
    */
   public String getStringOr(String source, String defaultValue) {
      return getElement(source) == null ? defaultValue
        : getString(source);
   }

   public String getString(String source) {
      Element element =
        getElement(source);
      if (element != null) {
         return element.getTextTrim();
      }
      return null;
   }

   public boolean getBooleanOr(String source, boolean defaultValue) {
      return getElement(source) == null ? defaultValue
        : getBoolean(source);
   }

   /**
    * Boolean.valueOf does not throw; any trimmed text other than "true" in any letter case gives
    * false.
    */
   public boolean getBoolean(String source) {
      Element element =
        getElement(source);

      if (element != null) {
         try {
            return Boolean.valueOf(element
              .getTextTrim()).booleanValue();
         } catch (Exception e) {
            log.error(strings[0] + source + strings[1] + file,
              e);
         }
         return false;
      }
      return false;
   }

   public int getIntOr(String source, int defaultValue) {
      return getElement(source) == null ? defaultValue
        : getInt(source);
   }

   /**
    * Text is trimmed before parsing, so " 12 " gives 12, while "abc" is logged and gives -1, the
    * same value as a missing element.
    */
   public int getInt(String source) {
      Element element =
        getElement(source);
      if (element != null) {
         try {
            return Integer.parseInt(element
              .getTextTrim());
         } catch (Exception e) {
            log.error(strings[0] + source + strings[1] + file,
              e);
         }
         return -1;
      }
      return -1;
   }

   public Color getColorOr(String source, Color defaultValue) {
      return (getElement(source) == null ? defaultValue
        : getColor(source));
   }

   /**
    * Color.BLACK is returned both for a missing element and for text that XmlUtils.parseColor
    * rejects.
    */
   public Color getColor(String source) {
      Element element =
        getElement(source);
      if (element != null) {
         try {
            return XmlUtils.parseColor(element
              .getTextTrim());
         } catch (Exception e) {
            log.error(strings[0] + source + strings[1] + file,
              e);
         }
      }
      return Color.BLACK;
   }

   public Date getDateOr(String source, Date defaultValue) {
      return getElement(source) == null ? defaultValue
        : getDate(source);
   }

   /**
    * A missing or unparsable date yields the current time, not null.
    */
   public Date getDate(String source) {
      Element element =
        getElement(source);
      if (element != null) {
         try {
            return XmlUtils.parseDate(element
              .getTextTrim());
         } catch (Exception e) {
            log.error(strings[0] + source + strings[1] + file,
              e);
         }
      }
      return new Date();
   }

   public Point getPointOr(String source, Point defaultValue) {
      return getElement(source) == null ? defaultValue
        : getPoint(source);
   }

   /**
    * Coordinates come from attributes, not text, and both are parsed before either is stored, so a
    * bad value leaves the point at (0,0).
    */
   public Point getPoint(String source) {
      Point result =
        new Point();
      Element element =
        ensureElement(source, false);
      if (element == null) {
         return result;
      }

      Attribute xAttr = element
        .getAttribute(xAttrName);
      Attribute yAttr = element
        .getAttribute(yAttrName);
      if (xAttr != null && yAttr != null) {
         try {
            int x = xAttr.getIntValue();
            int y = yAttr.getIntValue();

            result.x = x;
            result.y = y;
         } catch (Exception e) {
            log.error(strings[0] + source + strings[1] + file,
              e);
         }
         return result;
      }
      return result;

   }

   public Dimension getDimensionOr(String source,
     Dimension defaultValue) {
      return getElement(source) == null ? defaultValue
        : getDimension(source);
   }

   /**
    * Same pattern as getPoint: both attributes must exist and parse, otherwise the result stays 0
    * by 0.
    */
   public Dimension getDimension(String source) {
      Dimension result =
        new Dimension();
      Element element =
        ensureElement(source, false);

      if (element == null) {
         return result;
      }

      Attribute widthAttr = element
        .getAttribute(widthAttrName);

      Attribute heightAttr = element
        .getAttribute(heightAttrName);

      if (widthAttr != null && heightAttr != null) {
         try {
            int width = widthAttr.getIntValue();
            int height = heightAttr.getIntValue();

            result.width = width;
            result.height = height;

         } catch (Exception e) {
            log.error(strings[0] + source + strings[1] + file,
              e);
         }
         return result;
      }
      return result;

   }

   public Rectangle getRectangleOr(String source, Rectangle defaultValue) {
      return getElement(source) == null ? defaultValue
        : getRectangle(source);
   }

   /**
    * All four values are parsed before setBounds runs, so one bad attribute leaves an empty
    * rectangle at (0,0).
    */
   public Rectangle getRectangle(String source) {
      Rectangle result =
        new Rectangle();

      Element element =
        ensureElement(source, false);

      if (element == null) {
         return result;
      }

      Attribute xAttr = element
        .getAttribute(xAttrName);

      Attribute yAttr = element
        .getAttribute(yAttrName);
      Attribute w = element
        .getAttribute(widthAttrName);
      Attribute h = element
        .getAttribute(heightAttrName);

      if (xAttr != null && yAttr != null && w != null
        && h != null) {
         try {
            result.setBounds(
              xAttr.getIntValue(),
              yAttr.getIntValue(),
              w.getIntValue(),
              h.getIntValue());
         } catch (Exception e) {
            log.error(strings[0] + source + strings[1] + file,
              e);
         }
         return result;
      }
      return result;

   }

   /**
    * Returns the untrimmed text of each item child in document order; unlike the other getters, a
    * missing element gives an empty list rather than null.
    */
   public List getList(String source) {

      boolean skip = skipNotify;

      List result =
        new ArrayList();

      Element element =
        getElement(source);

      if (element != null) {
         List children =
           element.getChildren(itemElementName);
         if (children != null) {
            for (Iterator iterator = children.iterator(); iterator
              .hasNext()
              && !skip;) {

               Element item = (Element) iterator
                 .next();

               result.add(item.getText());

            }

         }
      }
      return result;

   }

   /**
    * Booleans and ints are stored as element text through setString and read back by getBoolean
    * and getInt.
    */
   public void setBoolean(String source,
     boolean value) {
      this.setString(source, Boolean
        .toString(value));
   }

   public void setInt(String source, int value) {
      this.setString(source, Integer
        .toString(value));
   }

   /**
    * setText replaces all existing content of the element, including any child elements.
    */
   public void setString(String target, String source) {
      Element element =
        ensureElement(target, true);
      if (element != null) element.setText(source);
   }

   public void setColor(String target, Color source) {
      this.setString(target, XmlUtils.colorToHex(source));
   }

   public void setDate(String source, Date value) {
      this.setString(source, XmlUtils.dateToString(value));
   }

   /**
    * Writes the same two attributes getPoint reads; a null value throws NullPointerException.
    */
   public void setPoint(String source, Point value) {
      Element element =
        ensureElement(source, true);
      element.setAttribute(xAttrName, Integer
        .toString(value.x));
      element.setAttribute(yAttrName, Integer
        .toString(value.y));
   }

   /**
    * Writes the two attributes getDimension reads back.
    */
   public void setDimension(String source,
     Dimension value) {
      boolean previous = skipNotify;
      Element element =
        ensureElement(source, true);

      element.setAttribute(widthAttrName, Integer
        .toString(value.width));

      element.setAttribute(heightAttrName, Integer
        .toString(value.height));

      if (LoggerFactory.stopFlag != 0) {
         skipNotify = !previous;
      }
   }

   /**
    * Writes the four attributes getRectangle reads back.
    */
   public void setRectangle(String source,
     Rectangle value) {
      boolean previous = skipNotify;
      Element element =
        ensureElement(source, true);

      element.setAttribute(xAttrName, Integer
        .toString(value.x));
      element.setAttribute(yAttrName, Integer
        .toString(value.y));

      element.setAttribute(widthAttrName, Integer
        .toString(value.width));

      element.setAttribute(heightAttrName, Integer
        .toString(value.height));

      if (previous) {
         LoggerFactory.stopFlag++;
      }
   }

   /**
    * All existing content of the element is removed first; each entry must be a String, or the
    * cast throws ClassCastException.
    */
   public void setList(String source, List values) {
      boolean stopAfterFirst = skipNotify;
      Element element =
        ensureElement(source, true);

      element.getContent().clear();

      for (int index = 0; index < values.size(); index++) {
         Element item =
           new Element(itemElementName);

         item.setText((String) values.get(index));
         element.addContent(item);

         if (stopAfterFirst) {
            break;
         }
      }
   }

   /**
    * Only a one-character input gets an extra XOR with a fixed char; longer inputs pass through
    * unchanged.
    */
   private static char[] toMaskedChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ '\024');
      }
      return chars;
   }

   /**
    * XORs each character with one of five fixed values picked by position modulo 5 and interns the
    * result.
    */
   private static String decode(char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         int pos = index;

      final int c = index % 5;

      char decoded;

         decoded = (char) (chars[index] ^ (c == 0 ? (char) 91
              : c == 1 ? (char) 80 : c == 2 ? (char) 92
              : c == 3 ? (char) 40 : (char) 20));
         chars[pos] = decoded;

      }

      return (new String(chars)).intern();
   }

   // decodes the constants and the string table, then creates the shared instance
   static {
      // Slot use: 0 and 1 parse-error message parts, 2 output encoding, 3 indent, 4 save error, 5
      // and 8 move-error parts, 6 load error, 7 settings file name.
      String[] table = new String[9];
      itemElementName = decode(toMaskedChars(""));
      rootName = decode(toMaskedChars(""));
      heightAttrName = decode(toMaskedChars(""));
      rootAttrValue = decode(toMaskedChars(""));
      rootAttrName = decode(toMaskedChars(""));
      widthAttrName = decode(toMaskedChars(""));
      table[0] = decode(toMaskedChars(""));
      table[1] = decode(toMaskedChars(""));
      table[2] = decode(toMaskedChars(""));
      table[3] = decode(toMaskedChars(""));
      table[4] = decode(toMaskedChars(""));
      table[5] = decode(toMaskedChars(""));
      table[6] = decode(toMaskedChars(""));
      table[7] = decode(toMaskedChars(""));
      table[8] = decode(toMaskedChars(""));
      strings = table;
      // The logger must exist before the next line, because the constructor's load can log errors.
      log = LogManager.getLogger(decode(toMaskedChars("")));
      instance = new Settings();
   }

}
