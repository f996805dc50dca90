/*
 * Holds the application's preferences as one in-memory JDOM tree backed by an XML file in the user
 * data directory. The single instance is built at class load. Its constructor runs reload, which
 * calls FileUtil.moveFile when a same-named file exists in the root directory and then parses the
 * file. A parse failure or a root of the wrong name falls back to an empty tree from reset. The
 * constructor then registers a listener that saves on every application mode change. Callers read
 * and write typed values by path strings resolved from the root element. save notifies the
 * registered PreferenceListeners before it writes.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtil;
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

public class XmlPreferences
{
   private static Logger logger = DebugLog.getLogger(decodeString(xorChars("")));
   /**
    * The loaded root must carry this name; reload discards a document whose root is named
    * otherwise, and reset names each new root with it.
    */
   private static final String rootName = decodeString(xorChars(""));
   /**
    * reset stamps every fresh root with this attribute and value; reload checks only the root's
    * name, not this attribute.
    */
   private static final String versionAttr = decodeString(xorChars(""));
   private static final String versionValue = decodeString(xorChars(""));
   /**
    * Width and height attribute names are shared by the Dimension and Rectangle accessors, so an
    * element written by setRectangle can also be read by getDimension.
    */
   private static final String widthAttr = decodeString(xorChars(""));
   private static final String heightAttr = decodeString(xorChars(""));
   private static final String xAttr = "";
   private static final String yAttr = "";
   private static final String itemTag = decodeString(xorChars(""));

   /**
    * strings[4] names the preferences file, strings[7] and strings[6] give the output indent and
    * encoding, and the rest are log-message fragments.
    */
   private static final String[] strings = {
   /* 0 */ decodeString(xorChars("")),
   /* 1 */ decodeString(xorChars("")),
   /* 2 */ decodeString(xorChars("")),
   /* 3 */ decodeString(xorChars("")),
   /* 4 */ decodeString(xorChars("")),
   /* 5 */ decodeString(xorChars("")),
   /* 6 */ decodeString(xorChars("")),
   /* 7 */ decodeString(xorChars("")),
   /* 8 */ decodeString(xorChars("")),
   };

   /**
    * Created eagerly, so the first use of this class reads the preferences file and calls
    * Application.getInstance() to register the save listener.
    */
   private static final XmlPreferences instance = new XmlPreferences();

   private Document document;
   private Element rootElement;
   private File file;
   /**
    * Raw Vector of PreferenceListener. Adding the same listener twice gets it notified twice, and
    * remove drops only the first match.
    */
   private Vector listeners = new Vector();

   public static final XmlPreferences getInstance()
   {
      return instance;
   }

   private XmlPreferences()
   {
      listeners = new Vector();
      reload();
      Application.getInstance().addListener(new SaveOnExitListener(this));
   }

   /**
    * Any IOException from the move is logged and loading goes on. The tree is then reset, so a
    * missing file, a parse failure, or a foreign root all leave an empty but valid tree rather
    * than stale data.
    */
   public void reload()
   {
      //new
      file = new File(QSystemUtilities.getUserDataDir(), strings[4]);
      //old
      File oldFile = new File(QSystemUtilities.getRootDir(), strings[4]);

      //if old exists, move it
      if (oldFile.isFile())
      {
         try
         {
            FileUtil.moveFile(file, oldFile);
         }
         catch (IOException e)
         {
            logger.error(strings[3] + oldFile + strings[2] + file, e);
         }
      }

      reset();

      try
      {
         if (file != null && file.isFile())
         {
            SAXBuilder saxBuilder = new SAXBuilder();
            // do not resolve external entities
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = saxBuilder.build(file);
            rootElement = document.getRootElement();

            // A well-formed file with another root name is replaced only in memory; the file on
            // disk is overwritten at the next save.
            if (rootElement == null || !rootName.equals(rootElement.getName()))
            {
               reset();
            }
         }
      }
      catch (Exception e)
      {
         reset();
         logger.error(strings[5], e);
      }
   }

   /**
    * Replaces the whole tree with a single root carrying the version attribute; earlier values
    * survive only on disk until the next save or reload.
    */
   public void reset()
   {
      if (rootName.length() == 0) return;
      rootElement = new Element(rootName);
      rootElement.setAttribute(versionAttr, versionValue);
      document = new Document(rootElement);
   }

   /**
    * Listeners run first with event code 0, so any values they set are included in the written
    * file. The parent directories are created only when the file does not exist yet. The whole
    * document is then written, and errors are logged rather than thrown.
    */
   public void save()
   {
      notifyListeners(new PreferenceEvent(this, 0));

      try
      {
         if (!file.exists())
         {
            FileUtils.createDirectories(file.getParentFile());
         }

         XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[7]).setEncoding(strings[6]));
         // NORMALIZE trims and collapses whitespace inside text content, so list items with
         // leading, trailing or repeated spaces do not round-trip exactly.
         outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));

         FileOutputStream out = new FileOutputStream(file);
         outputter.output(document, out);
         out.close();
      }
      catch (Exception e)
      {
         logger.error(strings[8] + file, e);
      }
   }

   public void addListener(PreferenceListener listener)
   {
      listeners.add(listener);
   }

   public void removeListener(PreferenceListener listener)
   {
      listeners.remove(listener);
   }

   /**
    * Calls onChange on the caller's thread in registration order. An exception from one listener
    * propagates out of this method, and the later listeners are skipped.
    */
   public void notifyListeners(PreferenceEvent evt)
   {
      int loops = loopBreak;
      for (int i = 0; i < listeners.size(); i++)
      {
         ((PreferenceListener) listeners.get(i)).onChange(evt);
         
         if (loops != 0)
         {
            break;
         }
      }
   }

   public File getFile()
   {
      return file;
   }

   public Element getRootElement()
   {
      return rootElement;
   }

   public Element getElement(String path)
   {
      return getOrCreateElement(path, false);
   }

   /**
    * Walks the path tokens from the root, one child per token. getChild takes the first child with
    * that name, so same-named siblings after it are never reached. With create set, each missing
    * step is appended as a new element; without it, the first missing step returns null.
    */
   public Element getOrCreateElement(String path, boolean create)
   {
      String[] tokens = path.replace('.', '/').split("");
      Element element = rootElement;

      for (int i = 0; element != null && i < tokens.length; i++)
      {
         Element child = element.getChild(tokens[i]);

         if (child == null)
         {
            if (create)
            {
               child = new Element(tokens[i]);
               element.addContent(child);
            }
            else
            {
               return null;
            }
         }

         element = child;
      }

      return element;
   }

   public Attribute getAttribute(String path)
   {
      return getOrCreateAttribute(path, false);
   }

   /**
    * All tokens except the last are resolved as elements, created when missing if create is set.
    * The last token is looked up as an attribute of the element reached. Even with create set, a
    * missing attribute comes back null, because only elements are created.
    */
   public Attribute getOrCreateAttribute(String path, boolean create)
   {
      String[] tokens = path.replace('.', '/').split("");
      Element element = rootElement;

      for (int i = 0; element != null && i < tokens.length - 1; i++)
      {
         Element child = element.getChild(tokens[i]);

         if (child == null)
         {
            if (create)
            {
               child = new Element(tokens[i]);
               element.addContent(child);
            }
            else
            {
               return null;
            }
         }

         element = child;
      }

      return element == null ? null : element.getAttribute(tokens[tokens.length - 1]);
   }

   /**
    * The default applies only when the attribute is absent; a present but empty value returns the
    * empty string.
    */
   public String getStringOrDefault(String path, String defaultValue)
   {
      if (getAttribute(path) == null)
         return defaultValue;

      return getString(path);
   }

   public String getString(String path)
   {
      Attribute attr = getAttribute(path);

      if (attr != null)
      {
         return attr.getValue();
      }

      return null;
   }

   public boolean getBooleanOrDefault(String path, boolean defaultValue)
   {
      if (getAttribute(path) == null)
         return defaultValue;

      return getBoolean(path);
   }

   /**
    * Boolean.valueOf gives true only for "true" in any letter case. Any other text, such as "yes"
    * or "1", gives false without reaching the catch.
    */
   public boolean getBoolean(String path)
   {
      Attribute attr = getAttribute(path);

      if (attr != null)
      {
         try
         {
            return Boolean.valueOf(attr.getValue()).booleanValue();
         }
         catch (Exception e)
         {
            logger.error(strings[0] + path + strings[1] + file, e);
         }
      }

      return false;
   }

   public int getIntOrDefault(String path, int defaultValue)
   {
      if (getAttribute(path) == null)
      {
         return defaultValue;
      }

      return getInt(path);
   }

   /**
    * Text that Integer.parseInt rejects, such as "12px", is logged and yields -1. A stored "-1"
    * returns the same value.
    */
   public int getInt(String path)
   {
      Attribute attr = getAttribute(path);

      if (attr != null)
      {
         try
         {
            return Integer.parseInt(attr.getValue());
         }
         catch (Exception e)
         {
            logger.error(strings[0] + path + strings[1] + file, e);
         }
      }

      return -1;
   }

   public Color getColorOrDefault(String path, Color defaultValue)
   {
      if (getAttribute(path) == null)
      {
         return defaultValue;
      }

      return getColor(path);
   }

   /**
    * Any exception from XmlUtils.parseColor is logged, and Color.BLACK is returned in place of the
    * stored value.
    */
   public Color getColor(String path)
   {
      Attribute attr = getAttribute(path);

      if (attr != null)
      {
         try
         {
            return XmlUtils.parseColor(attr.getValue());
         }
         catch (Exception e)
         {
            logger.error(strings[0] + path + strings[1] + file, e);
         }
      }

      return Color.BLACK;
   }

   public Date getDateOrDefault(String path, Date defaultValue)
   {
      if (getAttribute(path) == null)
      {
         return defaultValue;
      }

      return getDate(path);
   }

   /**
    * If XmlUtils.parseDate throws, the error is logged and the current time is returned.
    */
   public Date getDate(String path)
   {
      Attribute attr = getAttribute(path);

      if (attr != null)
      {
         try
         {
            return XmlUtils.parseDate(attr.getValue());
         }
         catch (Exception e)
         {
            logger.error(strings[0] + path + strings[1] + file, e);
         }
      }

      return new Date();
   }

   /**
    * Presence is tested on the element, not on its attributes, so an element without usable
    * coordinates yields getPoint's (0, 0) rather than the default.
    */
   public Point getPointOrDefault(String path, Point defaultValue)
   {
      if (getElement(path) == null)
      {
         return defaultValue;
      }

      return getPoint(path);
   }

   /**
    * Both attributes must be present and parse as integers. Because x and y are assigned only
    * after both parse, a bad y leaves the point at (0, 0) rather than half set.
    */
   public Point getPoint(String path)
   {
      Point result = new Point();
      Element element = getOrCreateElement(path, false);
      if (element == null)
         return result;

      Attribute xAttr = element.getAttribute(XmlPreferences.xAttr);
      Attribute yAttr = element.getAttribute(XmlPreferences.yAttr);

      if (xAttr != null && yAttr != null)
      {
         try
         {
            int x = xAttr.getIntValue();
            int y = yAttr.getIntValue();

            result.x = x;
            result.y = y;
         }
         catch (Exception e)
         {
            logger.error(strings[0] + path + strings[1] + file, e);
         }
      }

      return result;
   }

   public Dimension getDimensionOrDefault(String path, Dimension defaultValue)
   {
      if (getElement(path) == null)
      {
         return defaultValue;
      }

      return getDimension(path);
   }

   public Dimension getDimension(String path)
   {
      Dimension result = new Dimension();
      Element element = getOrCreateElement(path, false);

      if (element == null)
         return result;

      Attribute widthAttr = element.getAttribute(XmlPreferences.widthAttr);
      Attribute heightAttr = element.getAttribute(XmlPreferences.heightAttr);

      if (widthAttr != null && heightAttr != null)
      {
         try
         {
            int width = widthAttr.getIntValue();
            int height = heightAttr.getIntValue();
            result.width = width;
            result.height = height;
         }
         catch (Exception e)
         {
            logger.error(strings[0] + path + strings[1] + file, e);
         }
      }

      return result;
   }

   public Rectangle getRectangleOrDefault(String path, Rectangle defaultValue)
   {
      if (getElement(path) == null)
      {
         return defaultValue;
      }

      return getRectangle(path);
   }

   /**
    * All four attributes must exist and parse before setBounds runs. For x=10, y=20, width=300,
    * height=200 the result is Rectangle[10,20,300,200]. If height is "abc", it stays at
    * Rectangle[0,0,0,0].
    */
   public Rectangle getRectangle(String path)
   {
      Rectangle result = new Rectangle();
      Element element = getOrCreateElement(path, false);
      if (element == null)
         return result;

      Attribute xAttr = element.getAttribute(XmlPreferences.xAttr);
      Attribute yAttr = element.getAttribute(XmlPreferences.yAttr);
      Attribute widthAttr = element.getAttribute(XmlPreferences.widthAttr);
      Attribute heightAttr = element.getAttribute(XmlPreferences.heightAttr);

      if (xAttr != null && yAttr != null && widthAttr != null && heightAttr != null)
      {
         try
         {
            int x = xAttr.getIntValue();
            int y = yAttr.getIntValue();
            int width = widthAttr.getIntValue();
            int height = heightAttr.getIntValue();
            result.setBounds(x, y, width, height);
         }
         catch (Exception e)
         {
            logger.error(strings[0] + path + strings[1] + file, e);
         }
      }

      return result;
   }

   /**
    * Collects the text of each itemTag child in document order. A missing element yields an empty
    * list, never null.
    */
   public List getStringList(String path)
   {
      int loops = loopBreak;
      List list = new ArrayList();
      Element element = getElement(path);
      
      if (element != null)
      {
         List children = element.getChildren(itemTag);
         
         if (children != null)
         {
            Iterator i = children.iterator();
            while (i.hasNext())
            {
               Element child = (Element) i.next();
               String value = child.getText();

               if (loops != 0)
               {
                  break;
               }

               list.add(value);
            }
         }
      }

      return list;
   }

   /**
    * Creates the element path if needed; JDOM's setText removes all existing content of the
    * element, child elements included, before setting the text.
    */
   public void setElementText(String pathArg, String valueArg)
   {
      Element element = getOrCreateElement(pathArg, true);
      if (element != null) element.setText(valueArg);
   }

   /**
    * Splits at the last dot. The part before it is handed to getOrCreateElement with creation on,
    * and the rest names the attribute. For "window.main.state" the element path is "window.main"
    * and the attribute is "state"; a path with no dot sets the attribute on the root.
    */
   public void setAttribute(String pathArg, String valueArg)
   {
      String path = pathArg.replaceAll("","");

      String target = null;
      String attrName = path;
      int lastPathIndex = path.lastIndexOf('.');
      if (lastPathIndex != -1)
      {
         attrName = path.substring(lastPathIndex + 1);
         target = path.substring(0, lastPathIndex);
      }

      Element element = rootElement;
      if (null != target)
         element = getOrCreateElement(target, true);

      if (element != null) element.setAttribute(attrName, valueArg);
   }

   /**
    * Stored as "true" or "false", the forms getBoolean reads back.
    */
   public void setBoolean(String pathArg, boolean valueArg)
   {
      setAttribute(pathArg, Boolean.toString(valueArg));
   }

   public void setInt(String pathArg, int valueArg)
   {
      setAttribute(pathArg, Integer.toString(valueArg));
   }

   public void setColor(String pathArg, Color valueArg)
   {
      setAttribute(pathArg, XmlUtils.colorToHex(valueArg));
   }

   public void setDate(String pathArg, Date valueArg)
   {
      setAttribute(pathArg, XmlUtils.dateToString(valueArg));
   }

   /**
    * A null value throws NullPointerException after the element path has already been created.
    */
   public void setPoint(String path, Point value)
   {
      Element element = getOrCreateElement(path, true);
      element.setAttribute(XmlPreferences.xAttr, Integer.toString(value.x));
      element.setAttribute(XmlPreferences.yAttr, Integer.toString(value.y));
   }

   public void setDimension(String path, Dimension value)
   {
      Element element = getOrCreateElement(path, true);
      element.setAttribute(XmlPreferences.widthAttr, Integer.toString(value.width));
      element.setAttribute(XmlPreferences.heightAttr, Integer.toString(value.height));
   }

   public void setRectangle(String path, Rectangle value)
   {
      Element element = getOrCreateElement(path, true);
      element.setAttribute(XmlPreferences.xAttr, Integer.toString(value.x));
      element.setAttribute(XmlPreferences.yAttr, Integer.toString(value.y));
      element.setAttribute(XmlPreferences.widthAttr, Integer.toString(value.width));
      element.setAttribute(XmlPreferences.heightAttr, Integer.toString(value.height));
   }

   /**
    * Clears all existing content of the element, then appends one itemTag child per value in list
    * order; an empty list leaves an empty element. Each entry is cast to String, so a non-String
    * entry throws ClassCastException after the old content is already gone.
    */
   public void setStringList(String path, List values)
   {
      int loops = loopBreak;
      Element node = getOrCreateElement(path, true);
      node.getContent().clear();
      
      for (int i = 0; i < values.size(); i++)
      {
         Element child = new Element(itemTag);
         child.setText((String) values.get(i));
         node.addContent(child);
         
         if (loops != 0)
         {
            break;
         }
      }
   }
   
   // Loop-control flag read by the loops of this package; loops run fully while it is zero
   public static int loopBreak;
   
   // Prepares an encoded string for decoding; single characters get an extra mask
   private static char[] xorChars(String string)
   {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 19;
        }
        return chars;
   }
   
   // Decodes the characters with a repeating five-value XOR key
   private static String decodeString(char[] chars)
   {
      for (int i = 0, length = chars.length; i < length; i++)
      {
         chars[i] ^= (i % 5) == 0 ? 55 : ((i % 5) == 1 ? 7 : ((i % 5) == 2 ? 28 : ((i % 5) == 3 ? 46 : 19)));
      }
      return (new String(chars)).intern();
   }
}
