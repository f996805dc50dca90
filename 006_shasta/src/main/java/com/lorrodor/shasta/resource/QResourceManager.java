/*
 * Looks up localized strings, images and other resources across an ordered list of resource paths;
 * the first path that has an item wins. setResourcePath must run first, since it builds the path
 * list, one ResourceBundle per path for the fixed locale, and an empty image cache per path.
 * Strings pass through replaceVariables, which substitutes values added with addVariable, and
 * getFormattedString then applies MessageFormat. The public breakOnFirst flag, which other classes
 * also read and change, limits getExists and getResourceAsUrl to the first path.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.Flags;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class QResourceManager
{
 
  private static Logger log;
 
 public static QResourceManager getInstance()
 {
  return INSTANCE;
 }
 
 /**
  * The locale is fixed here and no method changes it, so a later LocaleManager.setLocale does not
  * affect bundles this manager loads.
  */
 public QResourceManager(Locale locale)
 {
  this.locale = locale;
  paths       = new ArrayList();
  bundles     = new HashMap();
  imageCache  = new HashMap();
  variables   = new HashMap();
 }
 
 public void setResourcePath(String resourcePath)
 {
  this.resourcePath = resourcePath;
  // getResourcePath returns this converted form, while the tokens below come from the argument as
  // passed.
  this.resourcePath = this.resourcePath.replace('.', '/');
  
  // All three maps are cleared before rebuilding, so no bundle or cached image from an old path
  // outlives it.
  paths.clear();
  bundles.clear();
  imageCache.clear();
  
  StringTokenizer tokenizer = new StringTokenizer(resourcePath, "");
  while (tokenizer.hasMoreTokens())
  {
   String path = tokenizer.nextToken();
   
   ResourceBundle bundle = null;
   // ResourceBundle.getBundle throws MissingResourceException rather than returning null. One
   // missing bundle therefore stops the loop, leaving the earlier paths registered.
   bundle = ResourceBundle.getBundle(path + "" +bundleBaseName + "" + bundleSuffix, locale);
   if (bundle != null)
   {
    paths.add(path);
    bundles.put(path, bundle);
    imageCache.put(path, new HashMap());
   }
  }
 }
 
 public String getResourcePath()
 {
  return resourcePath;
 }
 
 public void addVariable(String name, String value)
 {
  variables.put(name, value);
 }
 
 public String getVariable(String name)
 {
  String value = (String) variables.get(name);
  return value;
 }
 
 public HashMap getVariableMap()
 {
  return variables;
 }
 
 public void setVariableMap(HashMap variables)
 {
  // Copies the entries into a fresh map, so later changes to the argument don't reach this
  // manager; getVariableMap, by contrast, hands out the live map.
  this.variables = new HashMap();
  this.variables.putAll(variables);
 }
 
 public boolean getExists(String key)
 {
  boolean result = false;
  boolean breakOnFirst = QResourceManager.breakOnFirst;
  for(int i = 0; i < paths.size(); i++)
  {
   String path = (String) paths.get(i);
 
   ResourceBundle bundle = (ResourceBundle) bundles.get(path);
   String value = null;
   try
   {
    value = bundle.getString(key);
   }
   catch(MissingResourceException mre)
   {
   }
   if (value != null)
   {
    result = true;
    break;
   }
   // With breakOnFirst set, only the first path is consulted, so a key present only in later
   // bundles reports false.
   if (breakOnFirst) break;
  }
  return result;
 }
 
 /**
  * Returns the value from the first path whose bundle has the key, after variable substitution. If
  * no bundle has it, logs a warning and returns an empty string rather than null.
  */
 public String getString(String key)
 {
 
  String result = "";
  for(int i = 0; i < paths.size(); i++)
  {
   String path = (String) paths.get(i);
 
   ResourceBundle bundle = (ResourceBundle) bundles.get(path);
   String value = null;
   try
   {
    value = bundle.getString(key);
   }
   catch(MissingResourceException mre)
   {
   }
   if (value != null)
   {
    result = value;
    result = replaceVariables(result);
    return result;
   }
  }
  log.warn(strings[3] + key);
  return result;
 }
 
 public String getFormattedString(String key, Object value)
 {
  String result = null;
  Object[] parameters = new Object[1];
  parameters[0] = value;
  // Variables are replaced inside getString before MessageFormat sees the pattern, so a variable
  // value containing {0} is itself formatted.
  result = MessageFormat.format(getString(key), parameters);
  return result;
 }
 
 public String getFormattedString(String key, Object[] parameters)
 {
  String result = null;
  result = MessageFormat.format(getString(key), parameters);
  return result;
 }
 
 public ImageIcon getImage(String image, String resolution)
 {
  StringBuilder builder = new StringBuilder();
  builder.append(image);
  builder.append(resolution);
  // For example, "save" and "24" give "save24", which is then looked up like any other name.
  return getImage(builder.toString());
 }
 
 public ImageIcon getImage(String image)
 {
  // A name without a dot is retried with two suffixes in turn; the second is tried only when the
  // first finds nothing.
  boolean hasExtension = image.indexOf('.') != -1;
  if (!hasExtension)
  {
   ImageIcon icon = null;
   icon = getImage(image + strings[1]);
   if (icon == null)
   {
    icon = getImage(image + strings[0]);
   }
   return icon;
  }
 
  // Every path's cache is checked before any loading, so an image cached under a later path beats
  // an uncached one under an earlier path.
  for(int i = 0; i < paths.size(); i++)
  {
   String path = (String) paths.get(i);
   HashMap images = (HashMap) imageCache.get(path);
   Object temp = images.get(image);
   if (temp != null)
   {
    return (ImageIcon) temp;
   }
  }
 
  ImageIcon icon = null;
  for(int i = 0; i < paths.size(); i++)
  {
   String path = (String) paths.get(i);
   String imageUrlPath = path + "" + imageDir + "" + image;
   try
   {
    URL url = null;
    // A missing resource gives a null URL. Any exception while building the icon counts as not
    // found, and the loop moves on to the next path.
    url = ClassLoader.getSystemResource(imageUrlPath);
    icon = new ImageIcon(url);
   }
   catch (Exception e)
   {
    icon = null;
   }
   if (icon != null)
   {
    // The icon is cached under the path that supplied it. Images that are never found are not
    // cached, so each later request searches again.
    HashMap images = (HashMap) imageCache.get(path);
    images.put(image, icon);
    break;
   }
  }
 
  if (icon == null)
  {
   log.warn(strings[2] + image);
  }
  return icon;
 }
 
 /**
  * The caller owns the returned stream and must close it; null means no path has the resource.
  */
 public InputStream getResourceAsStream(String relativePath)
 {
  InputStream istream = null;
  for(int i = 0; i < paths.size(); i++)
  {
   String path = (String) paths.get(i);
   istream = ClassLoader.getSystemResourceAsStream(path + "" + relativePath);
   if (istream != null)
   {
    break;
   }
  }
  return istream;
 }
 
 public URL getResourceAsUrl(String relativePath)
 {
  URL url = null;
  boolean breakOnFirst = QResourceManager.breakOnFirst;
  for(int i = 0; i < paths.size(); i++)
  {
   String path = (String) paths.get(i);
   url = ClassLoader.getSystemResource(path + "" + relativePath);
   if (url != null)
   {
    break;
   }
   // As in getExists, a set breakOnFirst stops the search after the first path.
   if (breakOnFirst) break;
  }
  return url;
 }
 
 public Locale getLocale()
 {
  return locale;
 }
 
 /**
  * Runs only when the text contains '{'. Each variable whose name occurs anywhere in the text is
  * replaced through String.replaceAll, so both name and value are read as regular-expression
  * syntax and a '$' or '\' in a value is treated specially. Variables are visited in HashMap
  * order.
  */
 protected String replaceVariables(String text)
 {
  if (text.indexOf('{') != -1)
  {
   Set variableSet = variables.keySet();
   Iterator iter = variableSet.iterator();
   while(iter.hasNext())
   {
    String name = (String) iter.next();
    if (text.indexOf("" + name + "") != -1)
    {
     String value = (String) variables.get(name);
     text = text.replaceAll(strings[5] + name + strings[4], value);
    }
   }
  }
  return text;
 }
 
 private static final QResourceManager INSTANCE;
 public static final String bundleBaseName;
 public static final String imageDir;
 public static final String bundleSuffix;

 private Locale locale;
 private String resourcePath;
 private ArrayList paths;
 
 private HashMap bundles;
 private HashMap imageCache;
 
 private HashMap variables;
 
  
  private static final String[] strings = new String[6];
  /**
   * Public mutable switch read by HyperlinkHandler, UrlBuilder and this class, and flipped by
   * LocaleNameComparator.
   */
  public static boolean breakOnFirst = false;
 static
 {
  bundleBaseName = toXorString("");
  imageDir = toXorString("");
  bundleSuffix = toXorString("");
  strings[0] = toXorString("");
  strings[1] = toXorString("");
  strings[2] = toXorString("");
  strings[3] = toXorString("");
  strings[4] = toXorString("");
  strings[5] = toXorString("");
  log = Flags.getLogger(toXorString(""));
  // Creating INSTANCE forces LocaleManager to initialize and takes that manager's resolved locale
  // at that moment.
  INSTANCE = new QResourceManager(LocaleManager.getInstance().getResolvedLocale());
 }
 // Decodes an obfuscated string constant.
 private static String toXorString(String xChars)
 {
  return toXorString(toXorChars(xChars));
 }
 private static char[] toXorChars(String cChars)
 {
  char[] xChars = cChars.toCharArray();
  // A one-character input is first XORed with 0x39; together with key 102 at position 0, that
  // character gets a net XOR of 95.
  if (xChars.length == 1)
  {
   xChars[0] = (char) (xChars[0] ^ 0x39);
  }
  return xChars;
 }
 private static String toXorString(char[] xChars)
 {
  for(int i = 0; i < xChars.length; i++)
  {
   int key;
   switch (i % 5)
   {
    case 0:
     key = 102;
     break;
    case 1:
     key = 24;
     break;
    case 2:
     key = 110;
     break;
    case 3:
     key = 10;
     break;
    default:
     key = 57;
     break;
   }
   xChars[i] = (char) (xChars[i] ^ key);
  }
  return new String(xChars).intern();
 }
}
