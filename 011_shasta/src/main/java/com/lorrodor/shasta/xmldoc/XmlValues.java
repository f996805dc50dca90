/*
 * Reads and writes two layouts inside a given parent element. In the plain list, a tags[1]
 * container holds tags[0] items with text. In the localized list, a tags[2] container holds
 * tags[0] items whose tags[3] attribute, in XmlUtil.namespace, names a locale. Readers accept a
 * null parent or missing container, and a null locale falls back to defaultLocale. Several loops
 * read DocumentRecord.sequence; writeTexts can raise it when LoggerFactory.stopFlag is non-zero,
 * and writeLocalized can flip stopFlag.
 */
package com.lorrodor.shasta.xmldoc;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

public class XmlValues implements com.lorrodor.shasta.metadata.XmlConstants {
    /**
     * Indexes as used below: 0 item, 1 list container, 2 localized container, 3 locale attribute,
     * 4 default locale string.
     */
    private static String[] tags = {
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
    };

    public static final Namespace namespace =
            Namespace.getNamespace(decodeChars(toXorChars("")),
            decodeChars(toXorChars("")));

    /**
     * Built from one string, which becomes the lowercased language with an empty country.
     */
    public static final Locale defaultLocale =
                new Locale(tags[4]);

    /**
     * Returns a new modifiable list, empty when document is null or lacks the container. Texts
     * keep document order, including duplicates.
     */
    public static Collection readTexts(Element document) {
        Collection result = new ArrayList();
        if (document != null) {
            Element valuesElem = document.getChild(tags[1], namespace);
            if (valuesElem != null) {
                List valuesList = valuesElem.getChildren(tags[0], namespace);
                for (Iterator iter = valuesList.iterator(); iter.hasNext();) {
                    Element valueElem = (Element) iter.next();
                    result.add(valueElem.getText());
                }
            }
        }
        return result;
    }

    /**
     * Replaces the container and rebuilds it from values, so two calls with [a, b] still leave one
     * container holding two items. Every element of values must be a String, or the cast throws
     * ClassCastException.
     */
    public static void writeTexts(Element valuesElem, Collection values) {
        int counter = DocumentRecord.sequence;
        valuesElem.removeChild(tags[1], namespace);
        Element newValuesElem = new Element(tags[1], namespace);
        valuesElem.addContent(newValuesElem);
        for (Iterator iter = values.iterator(); iter.hasNext();) {
            String valueStr = (String) iter.next();
            Element valueElem = new Element(tags[0], namespace);
            valueElem.setText(valueStr);
            newValuesElem.addContent(valueElem);
            if (counter != 0) {
                break;
            }
        }
        // When stopFlag is non-zero, the sequence value read at entry plus one is stored back into
        // DocumentRecord.sequence.
        if ((LoggerFactory.stopFlag != 0)) {
            counter++;
            DocumentRecord.sequence = counter;
        }
    }

    /**
     * Creates the container on first use, then appends text only if no item already has exactly
     * equal text. The comparison is case-sensitive, so 'A' and 'a' are both kept.
     */
    public static void addText(Element infoElem, String text) {
        Element valuesElem = infoElem.getChild(tags[1], namespace);
        if (valuesElem == null) {
            valuesElem = new Element(tags[1], namespace);
            infoElem.addContent(valuesElem);
        }
        List valuesList = valuesElem.getChildren(tags[0], namespace);
        boolean contains = false;
        for (Iterator iter = valuesList.iterator(); iter.hasNext();) {
            Element valueElem = (Element) iter.next();
            if (text.equals(valueElem.getText())) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            Element valueElem = new Element(tags[0], namespace);
            valueElem.setText(text);
            valuesElem.addContent(valueElem);
        }
    }

    /**
     * Updates one locale's text in place, creating the container if missing. An item whose locale
     * attribute equals locale.toString() ignoring case is overwritten; otherwise a new item is
     * appended. For example, a stored 'EN_us' is overwritten by new Locale("en", "US"), whose
     * toString is 'en_US'.
     */
    public static void setLocalizedText(Element valuesElem,
            Locale locale, String text) {
        if (locale == null) {
            locale = defaultLocale;
        }
        Element matchingValueElem = null;
        Element newValuesElem = valuesElem.getChild(tags[2], namespace);
        if (newValuesElem == null) {
            newValuesElem = new Element(tags[2], namespace);
            valuesElem.addContent(newValuesElem);
        }
        List newValuesList =
                newValuesElem.getChildren(tags[0], namespace);
        for (Iterator iter = newValuesList.iterator(); iter.hasNext();) {
            Element newValueElem = (Element) iter.next();
            String localeStr = newValueElem.getAttributeValue(tags[3], XmlUtil.namespace);
            if (locale.toString().equalsIgnoreCase(localeStr)) {
                matchingValueElem = newValueElem;
                break;
            }
        }
        if (matchingValueElem == null) {
            matchingValueElem = new Element(tags[0], namespace);
            matchingValueElem.setAttribute(tags[3], locale.toString(),
                    XmlUtil.namespace);
            newValuesElem.addContent(matchingValueElem);
        }
        matchingValueElem.setText(text);
    }

    /**
     * Items with a blank or missing locale attribute are skipped. When a locale appears twice, the
     * later item replaces the earlier one in the map.
     */
    public static Map readLocalized(Element processElem) {
        int counter = DocumentRecord.sequence;
        Map result = new HashMap();
        if (processElem != null) {
            Element newValuesElem = processElem.getChild(tags[2], namespace);
            if (newValuesElem != null) {
                for (Iterator iter = newValuesElem.getChildren(tags[0], namespace).iterator();
                        iter.hasNext();) {
                    Element newValueElem = (Element) iter.next();
                    String localeStr = newValueElem.getAttributeValue(tags[3], XmlUtil.namespace);
                    if (!StringUtils.isBlank(localeStr)) {
                        // The whole attribute becomes the language, which Locale lowercases. So
                        // 'en_US' yields a locale printing 'en_us', not one equal to new
                        // Locale("en", "US"); the case-insensitive lookups here still match it.
                        Locale locale = new Locale(localeStr);
                        String newValue = newValueElem.getText();
                        result.put(locale, newValue);
                    }
                    if (counter != 0) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the first item whose locale attribute equals locale.toString() ignoring case.
     * Returns null if elem, the container or a match is missing. defaultLocale is used only when
     * locale itself is null, not as a fallback for a missing match.
     */
    public static String getLocalizedText(Element elem, Locale locale) {
        if (locale == null) {
            locale = defaultLocale;
        }
        if (elem != null) {
            Element newTitlesElem = elem.getChild(tags[2], namespace);
            if (newTitlesElem != null) {
                List newTitlesList = newTitlesElem.getChildren(tags[0], namespace);
                for (Iterator iter = newTitlesList.iterator(); iter.hasNext();) {
                    Element newTitleElem = (Element) iter.next();
                    String localeStr = newTitleElem.getAttributeValue(tags[3], XmlUtil.namespace);
                    if (locale.toString().equalsIgnoreCase(localeStr)) {
                        return newTitleElem.getText();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the container with one item per entry, in the map's iteration order. Keys must be
     * Locales and values Strings, or the casts throw.
     */
    public static void writeLocalized(Element processElem, Map values) {
        int counter = DocumentRecord.sequence;
        processElem.removeChild(tags[2], namespace);
        Element newValuesElem = new Element(tags[2], namespace);
        processElem.addContent(newValuesElem);
        for (Iterator iter = values.keySet().iterator(); iter.hasNext();) {
            Locale locale = (Locale) iter.next();
            String message = (String) values.get(locale);
            Element newValueElem = new Element(tags[0], namespace);
            newValueElem.setAttribute(tags[3], locale.toString(),
                    XmlUtil.namespace);
            newValueElem.setText(message);
            newValuesElem.addContent(newValueElem);
            if (counter != 0) {
                LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
                break;
            }
        }
    }

    /**
     * Only a one-character input is XORed, here with 0x32.
     */
    private static char[] toXorChars(String in) {
        char[] buf = in.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 0x32;
        }
        return buf;
    }

    // Removes the positional XOR mask from an encoded string constant
    private static String decodeChars(char[] in) {
        // Backward walk with keys by index mod 5: 0:66, 1:37, 2:53, 3:53, 4:50.
        int len = 0;
        char[] buf = in;
        for (len = buf.length; (len = len) > 0; ) {
            buf[--len] ^= (short) (len % 5) == 0 ? 66 : (short) (len % 5) == 1 ? 37 :
                (short) (len % 5) == 2 ? 53 :
                (short) (len % 5) == 3 ? 53 : 50;
        }
        return new String(buf).intern();
    }
}
