/*
 * Stores string lists and per-locale text as child elements in its own namespace under a parent
 * element that Metadata supplies. Lists sit in one strings[0] container with a strings[1] entry
 * per value; translations sit in a strings[2] container with a strings[1] entry per locale, tagged
 * by the langAttribute attribute in the XML namespace. Readers accept a null parent and return an
 * empty result, while writers need a non-null parent and create containers as needed. Several
 * loops stop after one pass when Metadata.loopFlag is non-zero, and setLocalized can raise that
 * flag.
 */
package com.lorrodor.shasta.knowledge;

import com.lorrodor.shasta.metadata.XmlConstants;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.util.OptionDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

  public class MetadataXml implements XmlConstants {

  public static final Namespace namespace;

  public static final Locale defaultLocale;

  public static final String langAttribute;

  private static final String[] strings;

  static {
    // langAttribute is assigned first and defaultLocale last, because the Locale is built from
    // strings[3] and needs the array in place.
    langAttribute = strings4("");
    strings = new String[] {
            strings4(""),
            strings4(""),
            strings4(""),
            strings4("")
    };
    namespace = Namespace.getNamespace(
            strings4(""), strings4(""));
    // Used wherever a caller passes a null locale.
    defaultLocale = new Locale(strings[3]);
  }

  /**
   * Returns a new list in document order; it is empty when parent is null or has no list
   * container, and changing it does not touch the XML.
   */
  public static Collection getStringList(Element parent) {
    Collection list = new ArrayList();

    if (parent != null) {

      Element listRoot = parent.getChild(strings[0], namespace);
      if (listRoot != null) {

        Collection entries = listRoot.getChildren(strings[1], namespace);
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
          Element element = (Element) iterator.next();
          list.add(element.getText());
        }
      }
    }
    return list;
  }

  /**
   * Replaces the list: the old container is removed and a new one built from list, whose items
   * must be Strings. Example: list [a, b] gives two entries; with loopFlag non-zero only a is
   * written.
   */
  public static void setStringList(Element parent, Collection list) {
    int flowFlag = Metadata.loopFlag;

    parent.removeChild(strings[0], namespace);

    Element listRoot = new Element(strings[0], namespace);
    parent.addContent(listRoot);
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      Element listElement = new Element(strings[1], namespace);
      listElement.setText((String) iterator.next());
      listRoot.addContent(listElement);
      if (flowFlag != 0)
        break;
    }
  }

  /**
   * Creates the container on first use and appends string only when no entry already has equal
   * text, so adding a, b, a leaves two entries; string must be non-null.
   */
  public static void addString(Element parent, String string) {
    Element listRoot;
    listRoot = parent.getChild(strings[0], namespace);
    if (listRoot == null) {
      listRoot = new Element(strings[0], namespace);
      parent.addContent(listRoot);
    }

    Collection children = listRoot.getChildren(strings[1], namespace);
    for (Iterator iterator = children.iterator(); iterator.hasNext();) {
      Element stringElement = (Element) iterator.next();
      if (string.equals(stringElement.getText()))
        return;
    }

    Element listElement = new Element(strings[1], namespace);
    listElement.setText(string);
    listRoot.addContent(listElement);
  }

  /**
   * Updates the entry whose language attribute equals locale.toString() ignoring case, or appends
   * one. Example: Locale(en, US) gives en_US, which also matches an entry tagged EN_us, so one
   * entry per locale is kept.
   */
  public static void setLocalized(Element parent, Locale locale, String value) {
    int flowFlag = Metadata.loopFlag;
    Element translation = null;

    if (locale == null) locale = defaultLocale;

    Element translationsRoot = parent.getChild(strings[2], namespace);
    if (translationsRoot == null) {
      translationsRoot = new Element(strings[2], namespace);
      parent.addContent(translationsRoot);
    }

    Collection translations = translationsRoot.getChildren(strings[1], namespace);
    for (Iterator iterator = translations.iterator(); iterator.hasNext();) {
      Element element = (Element) iterator.next();

      String elementLang = element.getAttributeValue(langAttribute, Namespace.XML_NAMESPACE);
      if (locale.toString().equalsIgnoreCase(elementLang)) {
        translation = element;
        break;
      }
    }

    if (translation == null) {
      translation = new Element(strings[1], namespace);

      translation.setAttribute(langAttribute, locale.toString(), Namespace.XML_NAMESPACE);
      translationsRoot.addContent(translation);
    }

    translation.setText(value);

    // When LoggerFactory.stopFlag is set, loopFlag becomes its value at entry plus one, so the
    // list and map loops in this package run one pass afterwards.
    if (LoggerFactory.stopFlag != 0) {
      flowFlag++;
      Metadata.loopFlag = flowFlag;
    }
  }

  /**
   * Builds a Locale from each entry's language attribute; entries with an empty attribute are
   * skipped, and for repeated tags the later entry wins in the HashMap.
   */
  public static Map getLocalizedMap(Element parent) {
    int flowFlag = Metadata.loopFlag;
    Map result = new HashMap();
    Element translationsRoot;

    if (parent != null) {
      translationsRoot = parent.getChild(strings[2], namespace);
      if (translationsRoot != null) {

        Collection translations = translationsRoot.getChildren(strings[1], namespace);
        for (Iterator iterator = translations.iterator(); iterator.hasNext();) {
          Element element = (Element) iterator.next();

          String elementLang = element.getAttributeValue(langAttribute, Namespace.XML_NAMESPACE);
          if (!OptionDialog.isEmpty(elementLang)) {
            result.put(new Locale(elementLang), element.getText());
          }
          if (flowFlag != 0)
            break;
        }
      }
    }
    return result;
  }

  /**
   * Returns the text of the first entry whose tag matches locale.toString() ignoring case, or null
   * when parent, container or match is missing.
   */
  public static String getLocalized(Element parent, Locale locale) {
    if (locale == null) locale = defaultLocale;
    if (parent != null) {

      Element translationsRoot = parent.getChild(strings[2], namespace);
      if (translationsRoot != null) {

        Collection translations = translationsRoot.getChildren(strings[1], namespace);
        for (Iterator iterator = translations.iterator(); iterator.hasNext();) {
          Element element = (Element) iterator.next();

          String elementLang = element.getAttributeValue(langAttribute, Namespace.XML_NAMESPACE);
          if (locale.toString().equalsIgnoreCase(elementLang))
            return element.getText();
        }
      }
    }
    return null;
  }

  /**
   * Rebuilds the translation container from values, whose keys must be Locales and values Strings;
   * entry order follows the map's key iteration.
   */
  public static void setLocalizedMap(Element parent, Map values) {
    int flowFlag = Metadata.loopFlag;
    parent.removeChild(strings[2], namespace);
    Element translationsRoot = new Element(strings[2], namespace);
    parent.addContent(translationsRoot);
    for (Iterator iterator = values.keySet().iterator(); iterator.hasNext();) {
      Locale lang = (Locale) iterator.next();
      String text = (String) values.get(lang);

      Element translation = new Element(strings[1], namespace);
      translation.setAttribute(langAttribute, lang.toString(), Namespace.XML_NAMESPACE);
      translation.setText(text);

      translationsRoot.addContent(translation);
      if (flowFlag != 0)
        break;
    }
  }

  /**
   * A one-char input is XORed with 0x7b before decodeString applies the position key; longer
   * inputs pass through unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] result;

    result = str.toCharArray();
    if (result.length == 1) result[0] ^= 0x7b;

    return result;
  }

  /**
   * XORs each char in place with a five-entry key cycled by index modulo 5 and interns the result.
   */
  private static String decodeString(char[] str) {
    char[] array = str;
    int count = array.length;
    for (int index = 0; count > index; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 94;
          break;

        case 1:
          key = 70;
          break;

        case 2:
          key = 1;
          break;

        case 3:
          key = 32;
          break;

        default:
          key = 123;
          break;
      }
      array[index] = (char) (array[index] ^ key);
    }

    return new String(array).intern();
  }

  private static String strings4(String array) {
    return MetadataXml.decodeString(MetadataXml.toXorChars(array));
  }
}
