package com.lorrodor.shasta.xml;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.Namespace;

public class ElementHelper
        implements ElementAccessor {

    public static final Namespace namespace;

    public static final String langAttribute;

    public static final Locale defaultLocale;

    static {
        String[] decoded = new String[4];
        langAttribute = ElementHelper.xorDecode(ElementHelper.xorPrepare(""));
        decoded[0] = ElementHelper.xorDecode(ElementHelper.xorPrepare(""));
        decoded[1] = ElementHelper.xorDecode(ElementHelper.xorPrepare(""));
        decoded[2] = ElementHelper.xorDecode(ElementHelper.xorPrepare(""));
        decoded[3] = ElementHelper.xorDecode(ElementHelper.xorPrepare(""));
        strings = decoded;
        namespace = Namespace.getNamespace(ElementHelper.xorDecode(ElementHelper.xorPrepare("")), ElementHelper.xorDecode(ElementHelper.xorPrepare("")));
        defaultLocale = new Locale(decoded[3]);
    }

    public static Collection getList(Element element) {
        Collection<String> collection = new ArrayList<String>();
        if (element != null) {
            Element listElement = (Element) element.getChild(strings[1], namespace);
            if (listElement != null) {
                for (Element itemElement : (List<Element>) listElement.getChildren(strings[0], namespace)) {
                    collection.add(itemElement.getText());
                }
            }
        }
        return collection;
    }

    public static void setList(Element owner, Collection list) {
        int flag = ControlState.flag;
        owner.removeChild(strings[1], namespace);
        Element listElement = new Element(strings[1], namespace);
        owner.addContent(listElement);
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Element itemElement = new Element(strings[0], namespace);
            itemElement.setText((String) iter.next());
            listElement.addContent(itemElement);
            if (flag != 0) break;
        }
        if (LoggerFactory.stopFlag != 0) {
            flag++;
            ControlState.flag = flag;
        }
    }

    public static void addValue(Element owner, String value) {
        Element listElement = (Element) owner.getChild(strings[1], namespace);
        if (listElement == null) {
            listElement = new Element(strings[1], namespace);
            owner.addContent(listElement);
        }
        List children = listElement.getChildren(strings[0], namespace);
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            Element itemElement = (Element) iter.next();
            if (value.equals(itemElement.getText())) {
                return;
            }
        }
        Element itemElement = new Element(strings[0], namespace);
        itemElement.setText(value);
        listElement.addContent(itemElement);
    }

    public static void setLocalizedValue(Element owner, Locale locale, String value) {
        Element localizedElement = null;
        if (locale == null) {
            locale = defaultLocale;
        }
        Element valueContainer = (Element) owner.getChild(strings[2], namespace);
        if (valueContainer == null) {
            valueContainer = new Element(strings[2], namespace);
            owner.addContent(valueContainer);
        }
        List localizedElements = (List) valueContainer.getChildren(strings[0], namespace);
        Iterator iter = localizedElements.iterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            String lang = element.getAttributeValue(langAttribute, org.jdom.Namespace.XML_NAMESPACE);
            if (locale.toString().equalsIgnoreCase(lang)) {
                localizedElement = element;
                break;
            }
        }
        if (localizedElement == null) {
            localizedElement = new Element(strings[0], namespace);
            localizedElement.setAttribute(langAttribute, locale.toString(), org.jdom.Namespace.XML_NAMESPACE);
            valueContainer.addContent(localizedElement);
        }
        localizedElement.setText(value);
    }

    public static Map getLocalizedMap(Element owner) {
        int flag = ControlState.flag;
        HashMap<Locale, String> valueList = new HashMap<Locale, String>();
        if (owner != null) {
            Element valueContainer = (Element) owner.getChild(strings[2], namespace);
            if (valueContainer != null) {
                for (Element localizedElement : (List<Element>) valueContainer.getChildren(strings[0], namespace)) {
                    String lang = localizedElement.getAttributeValue(langAttribute, org.jdom.Namespace.XML_NAMESPACE);
                    if (!StringUtils.isBlank(lang)) {
                        Locale locale = new Locale(lang);
                        valueList.put(locale, localizedElement.getText());
                    }
                    if (flag != 0) break;
                }
            }
        }
        return valueList;
    }

    public static String getLocalizedValue(Element owner, Locale locale) {
        if (locale == null) {
            locale = defaultLocale;
        }
        if (owner != null) {
            Element valueContainer = (Element) owner.getChild(strings[2], namespace);
            if (valueContainer != null) {
                List<Element> localizedElements = (List<Element>) valueContainer.getChildren(strings[0], namespace);
                for (Element localizedElement : localizedElements) {
                    String lang = localizedElement.getAttributeValue(langAttribute, org.jdom.Namespace.XML_NAMESPACE);
                    if (!locale.toString().equalsIgnoreCase(lang)) continue;
                    return localizedElement.getText();
                }
            }
        }
        return null;
    }

    public static void setLocalizedMap(Element owner, Map values) {
        int flag = ControlState.flag;
        owner.removeChild(strings[2], namespace);
        Element valueContainer = new Element(strings[2], namespace);
        owner.addContent(valueContainer);
        for (Locale locale : (Set<Locale>) values.keySet()) {
            String value = (String) values.get(locale);
            Element localizedElement = new Element(strings[0], namespace);
            localizedElement.setAttribute(langAttribute, locale.toString(), org.jdom.Namespace.XML_NAMESPACE);
            localizedElement.setText(value);
            valueContainer.addContent(localizedElement);
            if (flag != 0) {
                int counter = LoggerFactory.stopFlag;
                counter++;
                LoggerFactory.stopFlag = counter;
                break;
            }
        }
    }

    private static char[] xorPrepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int arrayLength = chars.length;
        char xorConstant = '\u0000';
        for (int i = 0; i < (arrayLength = arrayLength); ++i) {
            switch (i % 5) {
                case 0: {
                    xorConstant = '+';
                    break;
                }
                case 1: {
                    xorConstant = 'a';
                    break;
                }
                case 2: {
                    xorConstant = '\u0003';
                    break;
                }
                case 3: {
                    xorConstant = ')';
                    break;
                }
                default: {
                    xorConstant = 'A';
                }
            }
            chars[i] = (char)(chars[i] ^ xorConstant);
        }
        return new String(chars).intern();
    }

    private static String[] strings;


}
