/*
 * Holds one metadata tree of three nested elements (root, container, description) and exposes its
 * properties as attributes or child elements of the description element in DATA_NAMESPACE.
 * Instances come only from create or fromElement, which both call bindElement, so the element
 * fields are set before any accessor runs. Owner, identifier and dates are attributes; string
 * lists and per-locale text are child elements whose inner structure XmlValues reads and writes.
 * XmpIO builds an instance from a parsed packet's root and, for writing, takes the live tree back
 * through getRootElement.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;

public class XmpMetadata implements XmlConstants {
    /**
     * After binding, descriptionElement is a child of containerElement, which is a child of
     * rootElement.
     */
    protected Element rootElement;
    protected Element containerElement;
    protected Element descriptionElement;
    /**
     * Static, so one value is shared across the program; PacketIO and XmlValues read it, and
     * XmlValues.putLocalizedText can change it.
     */
    public static boolean skipFlag;
    
    public static XmpMetadata create() {
        return fromElement(null);
    }
    
    /**
     * With null, builds an empty skeleton and stamps the created date with the current time. It
     * also sets the identifier to the full id when Application.getInstance() is non-null. With an
     * element, stored values are kept and nothing is stamped.
     */
    public static XmpMetadata fromElement(Element element) {
        XmpMetadata instance = new XmpMetadata();
        instance.bindElement(element);
        if (element==null) {
            instance.setCreatedDate(new Date());
            if (Application.getInstance()!=null) {
                instance.setIdentifier(Application.getInstance().getFullId());
            }
        }
        return instance;
    }
    
    /**
     * Private, so every instance passes through bindElement before use.
     */
    private XmpMetadata() {
    }
    
    /**
     * A given element is cloned, so later edits never reach the caller's tree. It must contain a
     * container child holding a description child, or a getChild result is null and the next
     * dereference throws NullPointerException. DATA_NAMESPACE is declared on the description
     * element in both branches.
     */
    public void bindElement(Element element) {
        if (element!=null) {
            rootElement = (Element) element.clone();
            containerElement = rootElement.getChild(stringTable[6], XmlValues.namespace);
            descriptionElement = containerElement.getChild(stringTable[4], XmlValues.namespace);
        } else {
            rootElement = new Element(stringTable[7], ROOT_NAMESPACE);
            containerElement = new Element(stringTable[6], XmlValues.namespace);
            rootElement.addContent(containerElement);
            descriptionElement = new Element(stringTable[4], XmlValues.namespace);
            containerElement.addContent(descriptionElement);
        }
        descriptionElement.addNamespaceDeclaration(DATA_NAMESPACE);
    }
    
    public Element getRootElement() {
        return rootElement;
    }

    public Element getDescriptionElement() {
        return descriptionElement;
    }

    /**
     * Getters pass create=false, so reading never adds elements and may pass null to XmlValues,
     * whose readers then return an empty collection or map, or null. Setters pass true so the
     * child exists before writing.
     */
    protected Element getOrCreateChild(String name, boolean create) {
        Element child = descriptionElement.getChild(name, DATA_NAMESPACE);
        if (child==null && create) {
            child = new Element(name, DATA_NAMESPACE);
            descriptionElement.addContent(child);
        }
        return child;
    }
    
    public Collection getStringList() {
        Element dcElement = getOrCreateChild(stringTable[5], false);
        return XmlValues.readStringList(dcElement);
    }

    /**
     * Replaces the whole sequence, keeping any duplicates in the collection, unlike
     * addStringValue.
     */
    public void setStringList(Collection strings) {
        Element dcElement = getOrCreateChild(stringTable[5], true);
        XmlValues.writeStringList(dcElement, strings);
    }

    public Date getCreatedDate() {
        return XmlValueConverter.getAttributeDate(descriptionElement, stringTable[3], DATA_NAMESPACE, new Date());
    }

    /**
     * Null when the attribute was never set, such as on an instance from create() with no
     * Application instance.
     */
    public String getIdentifier() {
        return descriptionElement.getAttributeValue(stringTable[8], DATA_NAMESPACE);
    }
    
    /**
     * Keys are Locale objects built from each entry's language attribute. Entries without one are
     * left out, and the map is empty when the child is absent.
     */
    public Map getLocalizedValues() {
        Element dcElement = getOrCreateChild(stringTable[4], false);
        return XmlValues.readLocalizedMap(dcElement);
    }
    
    /**
     * Argument order is the reverse of putLocalizedText. A null locale means
     * XmlValues.defaultLocale. An entry whose language matches ignoring case has its text
     * replaced; otherwise a new entry is appended.
     */
    public void setLocalizedValue(String text, Locale locale) {
        Element dcElement = getOrCreateChild(stringTable[4], true);
        XmlValues.putLocalizedText(dcElement, locale, text);
    }

    /**
     * Reads the stringTable[2] child, separate from getLocalizedValue's, so the two per-locale
     * sets are independent. Returns null when the child or the locale entry is missing.
     */
    public String getAlternateValue(Locale locale) {
        Element dcElement = getOrCreateChild(stringTable[2], false);
        return XmlValues.readLocalizedText(dcElement, locale);
    }

    public String getLocalizedValue(Locale locale) {
        Element dcElement = getOrCreateChild(stringTable[4], false);
        return XmlValues.readLocalizedText(dcElement, locale);
    }

    public void setAlternateValue(String text, Locale locale) {
        Element dcElement = getOrCreateChild(stringTable[2], true);
        XmlValues.putLocalizedText(dcElement, locale, text);
    }

    /**
     * Nothing in this class updates this attribute on edits; only setModifiedDate writes it.
     */
    public Date getModifiedDate() {
        return XmlValueConverter.getAttributeDate(descriptionElement, stringTable[1], DATA_NAMESPACE, new Date());
    }

    public String getOwner() {
        return descriptionElement.getAttributeValue(stringTable[0], DATA_NAMESPACE);
    }
    
    /**
     * Keywords StringUtils2.isEmpty rejects are skipped, so no list child is created for them. A
     * keyword already present as an exact, case-sensitive match is not added again.
     */
    public void addStringValue(String keyword) {
        if (!StringUtils2.isEmpty(keyword)) {
            Element dcElement = getOrCreateChild(stringTable[5], true);
            XmlValues.addStringIfAbsent(dcElement, keyword);
        }
    }

    /**
     * Stored as text through XmlValueConverter.dateToString in the same attribute getCreatedDate
     * reads back.
     */
    public void setCreatedDate(Date date) {
        descriptionElement.setAttribute(stringTable[3], XmlValueConverter.dateToString(date), DATA_NAMESPACE);
    }

    /**
     * Overwrites any identifier, including the one stamped by fromElement(null).
     */
    public void setIdentifier(String identifier) {
        descriptionElement.setAttribute(stringTable[8], identifier, DATA_NAMESPACE);
    }
    
    public void setModifiedDate(Date date) {
        descriptionElement.setAttribute(stringTable[1], XmlValueConverter.dateToString(date), DATA_NAMESPACE);
    }

    public void setOwner(String owner) {
        descriptionElement.setAttribute(stringTable[0], owner, DATA_NAMESPACE);
    }

	static {
		// Fills the nine names used above. Index 0 is the owner attribute, 1 the modified-date
		// attribute, 2 the alternate child, 3 the created-date attribute and 4 the description
		// element and localized child. Index 5 is the string-list child, 6 the container, 7 the
		// root and 8 the identifier attribute. Each goes through the same five-key XOR loop chosen
		// by index mod 5.
		String[] table = new String[9];
		
        char[] charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 105);
                break;
            case 1:
                charArray[i] = (char) (c ^ 40);
                break;
            case 2:
                charArray[i] = (char) (c ^ 50);
                break;
            case 3:
                charArray[i] = (char) (c ^ 58);
                break;
            default:
                charArray[i] = (char) (c ^ 56);
                break;
            }
        }
        
        String result = new String(charArray).intern();
        table[0] = result;
        
        charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 105);
                break;
            case 1:
                charArray[i] = (char) (c ^ 40);
                break;
            case 2:
                charArray[i] = (char) (c ^ 50);
                break;
            case 3:
                charArray[i] = (char) (c ^ 58);
                break;
            default:
                charArray[i] = (char) (c ^ 56);
                break;
            }
        }
        
        result = new String(charArray).intern();
        table[1] = result;
        
        charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 105);
                break;
            case 1:
                charArray[i] = (char) (c ^ 40);
                break;
            case 2:
                charArray[i] = (char) (c ^ 50);
                break;
            case 3:
                charArray[i] = (char) (c ^ 58);
                break;
            default:
                charArray[i] = (char) (c ^ 56);
                break;
            }
        }
        
        result = new String(charArray).intern();
        table[2] = result;
        
        charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 105);
                break;
            case 1:
                charArray[i] = (char) (c ^ 40);
                break;
            case 2:
                charArray[i] = (char) (c ^ 50);
                break;
            case 3:
                charArray[i] = (char) (c ^ 58);
                break;
            default:
                charArray[i] = (char) (c ^ 56);
                break;
            }
        }
        
        result = new String(charArray).intern();
        table[3] = result;
        
        charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 105);
                break;
            case 1:
                charArray[i] = (char) (c ^ 40);
                break;
            case 2:
                charArray[i] = (char) (c ^ 50);
                break;
            case 3:
                charArray[i] = (char) (c ^ 58);
                break;
            default:
                charArray[i] = (char) (c ^ 56);
                break;
            }
        }
        
        result = new String(charArray).intern();
        table[4] = result;
        
        charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 105);
                break;
            case 1:
                charArray[i] = (char) (c ^ 40);
                break;
            case 2:
                charArray[i] = (char) (c ^ 50);
                break;
            case 3:
                charArray[i] = (char) (c ^ 58);
                break;
            default:
                charArray[i] = (char) (c ^ 56);
                break;
            }
        }
        
        result = new String(charArray).intern();
        table[5] = result;
        
        charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 105);
                break;
            case 1:
                charArray[i] = (char) (c ^ 40);
                break;
            case 2:
                charArray[i] = (char) (c ^ 50);
                break;
            case 3:
                charArray[i] = (char) (c ^ 58);
                break;
            default:
                charArray[i] = (char) (c ^ 56);
                break;
            }
        }
        
        result = new String(charArray).intern();
        table[6] = result;
        
        charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 105);
                break;
            case 1:
                charArray[i] = (char) (c ^ 40);
                break;
            case 2:
                charArray[i] = (char) (c ^ 50);
                break;
            case 3:
                charArray[i] = (char) (c ^ 58);
                break;
            default:
                charArray[i] = (char) (c ^ 56);
                break;
            }
        }
        
        result = new String(charArray).intern();
        table[7] = result;
        
        charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 105);
                break;
            case 1:
                charArray[i] = (char) (c ^ 40);
                break;
            case 2:
                charArray[i] = (char) (c ^ 50);
                break;
            case 3:
                charArray[i] = (char) (c ^ 58);
                break;
            default:
                charArray[i] = (char) (c ^ 56);
                break;
            }
        }
        
        result = new String(charArray).intern();
        table[8] = result;
        
        // Assigned last, so the final field only ever refers to the filled table.
        stringTable = table;
    }

    private static final String stringTable[];
}
