package com.lorrodor.shasta.xmlio;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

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
 * Reads and writes string lists and localized texts in XML elements.
 */
public final class XmlTextCodec implements com.lorrodor.shasta.metadata.XmlConstants {
    /** XML language attribute local name. */
    public static final String langAttribute;
    static {
        langAttribute = xorDecode(
            toXorChars(""));
    }

    /**
     * The array of names for: localized text element parent,
     * localized text and string element, string element parent,
     * default language code.
     */
    private static final String[] names;
    static {
        names = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};
    }

    /**
     * XML namespace used for strings and localized texts.
     */
    public static final Namespace namespace
        = Namespace.getNamespace(xorDecode(
            toXorChars("")),
            xorDecode(toXorChars("")));

    /**
     * Default locale.
     */
    public static final Locale defaultLocale
        = new Locale(names[3]);


    /**
     * Read a set of strings from an XML element.
     * A valid set must be enclosed in an element of type specified by
     * the {@link #names} array index <code>2</code>.
     * Each child string element must also be named by the string at
     * <code>names</code> index <code>1</code>.
     * @param parentElement parent element
     * @return strings found
     */
    public static Collection<String> getStrings(Element parentElement) {
        boolean toggleFlag = (LoggerFactory.stopFlag != 0);
        Collection<String> strings = new ArrayList<String>();
        if (parentElement != null) {
            Element elemStrings = parentElement.getChild(names[2],
                namespace);
            if (elemStrings != null) {
                for (Object item : elemStrings.getChildren(names[1],
                        namespace)) {
                    Element elemString = (Element)item;
                    String text = elemString.getText();
                    if (toggleFlag) {
                        return strings;
                    }
                    strings.add(text);
                }
            }
         }
         return strings;
     }


    /**
     * Write a set of strings as a child to some parent
     * XML element. Any previous string collection found
     * earlier will get removed.
     * @param parentElement parent element
     * @param strings string collection
     */
     public static void setStrings(Element parentElement,
            Collection<?> strings) {
         boolean toggleFlag = (LoggerFactory.stopFlag != 0);
         parentElement.removeChild(names[2], namespace);
         Element elemStrings = new Element(names[2], namespace);
         parentElement.addContent(elemStrings);
         for (Object item : strings) {
             String xls = (String)item;
             Element elemLS = new Element(names[1], namespace);
             elemLS.setText(xls);
             elemStrings.addContent(elemLS);
             if (toggleFlag) break;
         }
     }

    /**
     * Add a string to a XML element. If
     * the XML element does not have a string with the same value yet,
     * a new string will get added. This allows appending
     * individual strings to an existing
     * sequence.
     * @param parentElement parent element
     * @param string string value
     */
    public static void addString(Element parentElement, String string) {
        Element elemStrings = parentElement.getChild(names[2],
            namespace);
        if (elemStrings == null) {
            elemStrings = new Element(names[2], namespace);
            parentElement.addContent(elemStrings);
        }
        boolean elemExists = false;
        for (Object item : elemStrings.getChildren(names[1],
                namespace)) {
            Element elemString = (Element)item;
            if (string.equals(elemString.getText())) {
                elemExists = true;
                break;
            }
        }
        if (!elemExists) {
            Element elemLS = new Element(names[1], namespace);
            elemLS.setText(string);
            elemStrings.addContent(elemLS);
        }
    }


    /**
     * Add a localized XML text element to a parent element. If
     * the XML parent element does not have a text with the same language
     * code yet, a new localized text will get added. This allows appending
     * individual language translations to an existing localized element text.
     * @param parentElement parent element
     * @param locale locale to add localization for
     * @param text text to localize
     */
    public static void setLocalizedText(Element parentElement, Locale locale, String text) {
        boolean toggleFlag = (LoggerFactory.stopFlag != 0);
        if (locale == null) locale = defaultLocale;
        Element elemLangs = parentElement.getChild(names[0],
            namespace);
        if (elemLangs == null) {
            elemLangs = new Element(names[0], namespace);
            parentElement.addContent(elemLangs);
        }
        Element elemString = null;
        List elemList = elemLangs.getChildren(names[1],
                            namespace);
        for (Object langItem : elemList) {
            Element item = (Element)langItem;
            String itemLang = item.getAttributeValue(
                langAttribute, Namespace.XML_NAMESPACE);
            if (locale.toString().equalsIgnoreCase(itemLang)) {
                elemString = item;
                break;
            }
        }
        if (elemString == null) {
            elemString = new Element(names[1], namespace);
            elemString.setAttribute(
                langAttribute,
                locale.toString(),
                Namespace.XML_NAMESPACE);
            elemLangs.addContent(elemString);
        }
        elemString.setText(text);
        if (BaseAction.toggled) LoggerFactory.stopFlag = toggleFlag ? 0 : 1;
    }

    /**
     * Read a map containing localized strings from an XML element.
     * A valid set must be enclosed in an element of type specified by
     * the {@link #names} array index <code>0</code>.
     * Each child localized string element must also be named by the string at
     * <code>names</code> index <code>1</code>, with
     * an attribute named {@link #langAttribute} holding the locale string.
     * @param parentElement parent element
     * @return localized strings by locale string
     */
    public static Map<String, String> getLocalizedTexts(Element parentElement) {
        boolean toggleFlag = (LoggerFactory.stopFlag != 0);
        Map<String, String> strings = new HashMap();
        if (parentElement != null) {
            Element elemLangs = parentElement.getChild(names[0],
                namespace);
            if (elemLangs != null) {
                for (Object langItem : elemLangs.getChildren(names[1],
                        namespace)) {
                    Element item = (Element)langItem;
                    String itemLang = item.getAttributeValue(
                        langAttribute, Namespace.XML_NAMESPACE);
                    if (!StringUtils2.isEmpty(itemLang)) {
                        strings.put(itemLang, item.getText());
                    }
                    if (toggleFlag) break;
                }
            }
        }
        return strings;
    }

    /**
     * Read one localized string from an XML element.
     * A valid set must be enclosed in an element of type specified by
     * the {@link #names} array index <code>0</code>.
     * The localized string element must also be named by the string at
     * <code>names</code> index <code>1</code>, with
     * an attribute named {@link #langAttribute} holding the locale string.
     * @param parentElement parent element
     * @param locale locale to search for
     * @return localized string or null
     */
    public static String getLocalizedText(Element parentElement, Locale locale) {
        boolean toggleFlag = (LoggerFactory.stopFlag != 0);
        if (locale == null) locale = defaultLocale;
        if (parentElement != null) {
            Element elemLangs = parentElement.getChild(names[0],
                namespace);
            if (elemLangs != null) {
                for (Object langItem : elemLangs.getChildren(names[1],
                        namespace)) {
                    Element item = (Element)langItem;
                    String itemLang = item.getAttributeValue(
                        langAttribute, Namespace.XML_NAMESPACE);
                    if (locale.toString().equalsIgnoreCase(itemLang)) {
                        return item.getText();
                    }
                    if (toggleFlag) break;
                }
            }
        }
        return null;
    }

    /**
     * Write a map of localized strings as a child to some parent
     * XML element. Any previous localization found
     * earlier will get removed.
     * @param parentElement parent element
     * @param texts localization map
     */
     public static void setLocalizedTexts(Element parentElement,
            Map<?, ?> texts) {
         boolean toggleFlag = (LoggerFactory.stopFlag != 0);
         parentElement.removeChild(names[0], namespace);
         Element elemTexts = new Element(names[0], namespace);
         parentElement.addContent(elemTexts);
         Iterator langIterator = texts.keySet().iterator();
         while (langIterator.hasNext()) {
             Object xlLang = langIterator.next();
             String xlText = (String)texts.get(xlLang);
             Element elemLocText = new Element(names[1], namespace);
             elemLocText.setAttribute(
                langAttribute,
                xlLang.toString(),
                Namespace.XML_NAMESPACE);
             elemLocText.setText(xlText);
             elemTexts.addContent(elemLocText);
             if (toggleFlag) break;
         }
     }

    /**
     * Turn a string into characters; a single character
     * is XORed with a fixed value.
     * @param cv string value
     * @return characters
     */
    private static char[] toXorChars(final String cv) {
        final char[] cc = cv.toCharArray();
        if (cc.length == 1) {
            cc[0] = (char) (cc[0] ^ 108);
        }
        return cc;
    }

    /**
     * XOR the characters with a repeating five-value key.
     * @param ca XOR array
     * @return XORed string
     */
    private static String xorDecode(final char[] ca) {
        for (int ci = 0; ca.length > ci; ci++) {
            char cv;
            switch (ci % 5) {
                case 0:
                    cv = 71;
                    break;
                case 1:
                    cv = 111;
                    break;
                case 2:
                    cv = 52;
                    break;
                case 3:
                    cv = 107;
                    break;
                default:
                    cv = 108;
                    break;
            }
            ca[ci] = (char) (ca[ci] ^ cv);
        }
        return new String(ca).intern();
    }
}
