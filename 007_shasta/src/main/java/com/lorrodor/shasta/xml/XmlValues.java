/*
 * Stores two kinds of values as children of a JDOM parent element, all in the fixed namespace. A
 * plain text list is kept as strings[0] items under a strings[1] container. Localized texts are
 * kept as strings[0] items under a strings[2] container, each tagged with a langAttributeName
 * attribute in the XML namespace. The set methods either rebuild a whole container or update one
 * item in place, creating the container when absent; the get methods accept a null parent or a
 * missing container and then return an empty result or null.
 */
package com.lorrodor.shasta.xml;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Methods for manipulating strings, string arrays, and localized string values
 * in an XML data model.
 */
public final class XmlValues
    implements XmlConstantsSource {


    // Private ----------------------------------------------------------------

    private static final String langAttributeName =
        decode("");

    /**
     * Index 0 names the item element, 1 the text-list container, 2 the localized-text container,
     * and 3 the language of defaultLocale.
     */
    private static final String[] strings = new String[] {
       decode(""), decode(""), decode(""), decode("")
    };


    // Fields =================================================================

    /** The namespace associated with the XML elements in the document. */
    public static final Namespace namespace =
        Namespace.getNamespace(decode(""),
                               decode(""));

    /**
     * The default locale (language and country) used when setting and fetching
     * localized text values.
     */
    public static final Locale defaultLocale = new Locale(strings[3]);


    // Public methods =========================================================

    public static Collection<String> getTextList(Element parent) {
        // Item texts come back in document order with duplicates kept; a null parent or a missing
        // container gives an empty list.
        Collection<String> textList = new ArrayList<String>();
        if (parent != null) {
            Element container = parent.getChild(strings[1], namespace);
            if (container != null) {
                List<Element> valueElements =
                    container.getChildren(strings[0], namespace);
                for (Element valueElement : valueElements) {
                    textList.add(valueElement.getText());
                }
            }
        }
        return textList;
    }

    public static void setTextList(Element parent, Collection<?> textList) {
        // Only one existing container is removed, since JDOM's removeChild removes the first
        // match, and the new container is appended at the end of the parent. Each entry is cast to
        // String, so any other type throws ClassCastException partway, leaving the items already
        // added.
        parent.removeChild(strings[1], namespace);
        Element container =
            new Element(strings[1], namespace);
        parent.addContent(container);
        Iterator<?> it = textList.iterator();
        while (it.hasNext()) {
            String s = (String) it.next();
            Element valueElement =
                new Element(strings[0], namespace);
            valueElement.setText(s);
            container.addContent(valueElement);
        }
    }

    public static void addTextIfAbsent(Element parent, String text) {
        Element container =
            parent.getChild(strings[1], namespace);
        if (container == null) {
            container = new Element(strings[1], namespace);
            parent.addContent(container);
        }
        // The comparison is exact and case-sensitive, and text must not be null, since equals is
        // called on it.
        Iterator<?> it = (container.getChildren(strings[0], namespace)).
            iterator();
        while (it.hasNext()) {
            Element valueElement = (Element) it.next();
            if (text.equals(valueElement.getText())) {
                return;
            }
        }
        Element valueElement =
            new Element(strings[0], namespace);
        valueElement.setText(text);
        container.addContent(valueElement);
    }

    public static void setLocalizedText(Element parent, Locale locale,
            String value) {
        // A null locale falls back to defaultLocale here and in getLocalizedText, so both methods
        // agree on the key.
        if (locale == null) {
            locale = defaultLocale;
        }

        Element container =
            parent.getChild(strings[2], namespace);
        if (container == null) {
            container = new Element(strings[2], namespace);
            parent.addContent(container);
        }

        List<?> valueElements =
            container.getChildren(strings[0], namespace);
        Element element = null;
        Iterator<?> it = valueElements.iterator();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            String elementLocale =
                e.getAttributeValue(langAttributeName,
                                    org.jdom.Namespace.XML_NAMESPACE);
            // Items match by locale.toString() ignoring case, so Locale("en", "US") matches an
            // attribute of en_us. Only the first match is updated; a later duplicate is left
            // alone.
            if (locale.toString().equalsIgnoreCase(elementLocale)) {
                element = e;
                break;
            }
        }

        if (element == null) {
            element = new Element(strings[0], namespace);
            element.setAttribute(langAttributeName, locale.toString(),
                    org.jdom.Namespace.XML_NAMESPACE);
            container.addContent(element);
        }

        element.setText(value);
    }

    public static Map<Locale, String> getLocalizedTexts(Element parent) {
        Map<Locale, String> values = new HashMap<Locale, String>();
        if (parent != null) {
            Element container =
                parent.getChild(strings[2], namespace);
            if (container != null) {
                Iterator<?> it = (container.getChildren(strings[0], namespace)).
                    iterator();
                while (it.hasNext()) {
                    Element valueElement = (Element) it.next();
                    String language =
                        valueElement.getAttributeValue(langAttributeName,
                                                       org.jdom.Namespace.XML_NAMESPACE);
                    // Items without a language are skipped, and a later item with the same
                    // language overwrites an earlier one in the map. The whole attribute becomes
                    // the Locale's language, so en_US yields a Locale whose toString() is en_us,
                    // with no country.
                    if (!StringUtils2.isEmpty(language)) {
                        values.put(new Locale(language),
                                   valueElement.getText());
                    }
                }
            }
        }
        return values;
    }

    /**
     * Returns the first item whose attribute equals locale.toString() ignoring case. Returns null
     * when none matches, the parent is null or the container is absent.
     */
    public static String getLocalizedText(Element parent, Locale locale) {
        if (locale == null) {
            locale = defaultLocale;
        }

        if (parent != null) {
            Element container =
                parent.getChild(strings[2], namespace);
            if (container != null) {
                Iterator<?> it = (container.getChildren(strings[0], namespace)).
                    iterator();
                while (it.hasNext()) {
                    Element valueElement = (Element) it.next();
                    String elementLocale =
                        valueElement.getAttributeValue(langAttributeName,
                                                       org.jdom.Namespace.XML_NAMESPACE);
                    if (locale.toString().equalsIgnoreCase(elementLocale)) {
                        return valueElement.getText();
                    }
                }
            }
        }

        return null;
    }

    public static void setLocalizedTexts(Element parent,
            Map<?, ?> values) {
        // The old container is dropped and rebuilt from the map, so languages missing from values
        // disappear. Keys must be Locales and values Strings or the casts throw, and item order
        // follows the map's iteration order.
        parent.removeChild(strings[2], namespace);
        Element container =
            new Element(strings[2], namespace);
        parent.addContent(container);

        Iterator<?> it = values.keySet().iterator();
        while (it.hasNext()) {
            Locale locale = (Locale) it.next();
            String value = (String) values.get(locale);
            Element element = new Element(strings[0], namespace);
            element.setAttribute(langAttributeName, locale.toString(),
                    org.jdom.Namespace.XML_NAMESPACE);
            element.setText(value);
            container.addContent(element);
        }
    }


    // Private methods --------------------------------------------------------

    private static char[] toXorChars(String value) {
        // A one-character string is first XORed with 36; combined with xorDecode's position-0 key
        // of 7, its character changes by 36 ^ 7 = 35 in all. Longer strings pass through
        // unchanged.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 36);
        }
        return chars;
    }

    private static String xorDecode(char tab[]) {
        final int limit = tab.length;
        for (int i = 0; limit > i; ++i) {
            // Each character is XORed with a key picked by position modulo 5, cycling 7, 11, 109,
            // 32, 36, and the result is interned.
            tab[i] = (char) (tab[i] ^ ((i % 5 == 0) ? 7
                                     : ((i % 5 == 1) ? 11
                                     : ((i % 5 == 2) ? 109
                                     : ((i % 5 == 3) ? 32
                                      : 36)))));
        }
        return new String(tab).intern();
    }

    private static String decode(String s) {
        return xorDecode(toXorChars(s));
    }

}
