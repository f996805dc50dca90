package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;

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
 * This class is parsing/writing various metadata values into/from the metadata XML structure.
 * 
 */
public class XmlValues implements XmlConstants {

    public static final Namespace namespace;
    public static final String localeAttribute;
    
    /**
     * This method extracts a list of strings from the sequence below the given element.
     * 
     * @param e the parent element of the sequence, may be null.
     * @return a collection of String objects contained in this structure.
     */
    public static Collection readStringList(Element e) {
        Collection result = new ArrayList();
        if (e!=null) {
            Element seq = e.getChild(stringTable[0], namespace);
            if (seq!=null) {
                List values = seq.getChildren(stringTable[1], namespace);
                for (Iterator it=values.iterator(); it.hasNext();) {
                    Element value = (Element) it.next();
                    result.add(value.getText());
                }
            }
        }
        return result;
    }

    /**
     * This method replaces the sequence below the given element with a new string list.
     * 
     * @param e the parent element of the sequence.
     * @param svalue a collection of Strings to be saved.
     */
    public static void writeStringList(Element e, Collection svalue) {
        e.removeChild(stringTable[0], namespace);
        Element seq = new Element(stringTable[0], namespace);
        e.addContent(seq);
        for (Iterator it=svalue.iterator(); it.hasNext();) {
            Element value = new Element(stringTable[1], namespace);
            value.setText((String) it.next());
            seq.addContent(value);
            if (XmpMetadata.skipFlag) {
                return;
            }
        }
    }

    /**
     * This method adds a string to the sequence unless it is already present.
     * 
     * @param e the parent element of the sequence.
     * @param value a string to be added to the list.
     */
    public static void addStringIfAbsent(Element e, String value) {
    	boolean skip = XmpMetadata.skipFlag;
        Element seq = e.getChild(stringTable[0], namespace);
        if (seq==null) {
            seq = new Element(stringTable[0], namespace);
            e.addContent(seq);
        }
        boolean flag = true;
        for (Iterator it=seq.getChildren(stringTable[1], namespace).iterator(); it.hasNext(); ) {
            Element entry = (Element) it.next();
            String s = entry.getText();
            if (value.equals(s)) {
                flag = false;
                if (skip) {
                    return;
                }
            }
        }
        if (flag) {
            Element value2 = new Element(stringTable[1], namespace);
            value2.setText(value);
            seq.addContent(value2);
        }
    }
    
    /**
     * This method puts a localized string to an array of values.
     *
     * @param e this parameter is a pointer to parent XML structure.
     * @param locale locale of the specified value, the default locale when null.
     * @param value localized string value.
     */
    public static void putLocalizedText(Element e, Locale locale, String value) {
    	boolean skip = XmpMetadata.skipFlag;
        if (locale==null) locale = defaultLocale;

        Element distHonor = e.getChild(stringTable[2], namespace);
        if (distHonor==null) {
            distHonor = new Element(stringTable[2], namespace);
            e.addContent(distHonor);
        }

        Element lang = null;
        for (Iterator it=distHonor.getChildren(stringTable[1], namespace).iterator(); it.hasNext();) {
            //reuse the existing entry of the same language
            Element langTmp = (Element) it.next();
            String lang2 = langTmp.getAttributeValue(localeAttribute, Namespace.XML_NAMESPACE);
            if (locale.toString().equalsIgnoreCase(lang2)) {
                lang = langTmp;
                break;
            }
        }
        if (lang==null) {
            lang = new Element(stringTable[1], namespace);
            lang.setAttribute(localeAttribute, locale.toString(), Namespace.XML_NAMESPACE);
            distHonor.addContent(lang);
        }
        lang.setText(value);
        if (Node.globalCounter != 0) {
            XmpMetadata.skipFlag = !skip;
        }
    }

    /**
     * This method reads a map of localized values.
     * 
     * @param e this parameter is a pointer to parent XML structure.
     * @return a map of localized values.
     */
    public static Map readLocalizedMap(Element e) {
    	boolean skip = XmpMetadata.skipFlag;
        Map result = new HashMap();
        if (e!=null) {
            Element alt = e.getChild(stringTable[2], namespace);
            if (alt!=null) {
                List langs = alt.getChildren(stringTable[1], namespace);
                for (Iterator it=langs.iterator(); it.hasNext();) {
                    Element langTmp = (Element) it.next();
                    String lang = langTmp.getAttributeValue(localeAttribute, Namespace.XML_NAMESPACE);
                    if (!StringUtils2.isEmpty(lang)) {
                        String value = langTmp.getText();
                        result.put(new Locale(lang), value);
                    }
                    if (skip) {
                        return result;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * This method reads a localized value from an array of localized values.
     * 
     * @param e this parameter is a pointer to parent XML structure.
     * @param locale locale to look for, the default locale when null.
     * @return the text stored for the locale, or null.
     */
    public static String readLocalizedText(Element e, Locale locale) {
        if (locale==null) locale = defaultLocale;
        if (e!=null) {
            Element alt = e.getChild(stringTable[2], namespace);
            if (alt!=null) {
                List langs = alt.getChildren(stringTable[1], namespace);
                for (Iterator it=langs.iterator(); it.hasNext();) {
                    Element langTmp = (Element) it.next();
                    String lang = langTmp.getAttributeValue(localeAttribute, Namespace.XML_NAMESPACE);
                    if (locale.toString().equalsIgnoreCase(lang)) {
                        return langTmp.getText();
                    }
                }
            }
        }
        return null;
    }

    /**
     * This method replaces the stored localized values with the given map.
     * 
     * @param e this parameter is a pointer to parent XML structure.
     * @param values a map of localized values that has to be written/serialized.
     */
    public static void writeLocalizedMap(Element e, Map values) {
    	boolean skip = XmpMetadata.skipFlag;
        e.removeChild(stringTable[2], namespace);
        Element alt = new Element(stringTable[2], namespace);
        e.addContent(alt);
        
        for (Iterator it=values.keySet().iterator(); it.hasNext();) {
            Locale locale = (Locale) it.next();
            String value = (String) values.get(locale);
            
            Element langTmp = new Element(stringTable[1], namespace);
            langTmp.setAttribute(localeAttribute, locale.toString(), Namespace.XML_NAMESPACE);
            langTmp.setText(value);
            alt.addContent(langTmp);
            
            if (skip) {
                return;
            }
        }
    }
    
    static {
        localeAttribute = decode(prepare(""));
        
    	String[] table = new String[4];
        table[0] = decode(prepare(""));
        table[1] = decode(prepare(""));
        table[2] = decode(prepare(""));
        table[3] = decode(prepare(""));
        
        stringTable = table;
        namespace = Namespace.getNamespace(decode(prepare("")), decode(prepare("")));
		defaultLocale = new Locale(table[3]);
    }

    private static char[] prepare(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x1d;
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 1);
                break;
            case 1:
                charArray[i] = (char) (c ^ 99);
                break;
            case 2:
                charArray[i] = (char) (c ^ 68);
                break;
            case 3:
                charArray[i] = (char) (c ^ 38);
                break;
            default:
                charArray[i] = (char) (c ^ 29);
                break;
            }
        }
        return new String(charArray).intern();
    }
    
    private static final String[] stringTable;
    public static final Locale defaultLocale;
}
