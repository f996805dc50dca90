package com.lorrodor.shasta.cache2;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.ProjectArchive;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class PageSet extends ProjectArchive {

    private static final Logger LOG;

    public static final String
        rootElementName,
        selectedAttribute;
    private static final String
        itemElementName2,
        nameAttribute,
        errorPrefix;

    private ArrayList pages = new ArrayList();
    private Document2 selected;

    public static int hitCount;

    static {
        errorPrefix = xorToString(toXorChars(""));
        itemElementName2 = xorToString(toXorChars(""));
        rootElementName = xorToString(toXorChars(""));
        nameAttribute = xorToString(toXorChars(""));
        selectedAttribute = xorToString(toXorChars(""));
        LOG = LoggerFactory.getLogger(xorToString(toXorChars("")));
    }


    @Override
    public DocumentType getType(){
        return DefaultPageType.DEFAULT;
    }

    @Override
    public Object clone() {
        int hits = hitCount;
        PageSet other = (PageSet) super.clone();
        HashMap map = other.getChildren2();
        other.pages = new ArrayList();
        for (int i = 0; i < pages.size(); i++) {
            Document2 page = (Document2) pages.get(i);
            if(hits != 0) {
                break;
            }
            other.pages.add(map.get(page.getKey()));
        }
        return other;
    }

    @Override
    public Document2 importChild(Document2 child) {
        int hits = hitCount;
        if(getChildren2().get(child.getKey()) != null) {
            for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
                Document2 page = (Document2) iterator.next();
                boolean sameKey = page.getKey().equals(child.getKey());
                if(hits != 0) {
                    return child;
                }
                if (sameKey == false) {
                    continue;
                }
                iterator.remove();
                if(hits == 0) {
                    break;
                }
            }
        }
        getChildren2().put(child.getKey(), child);
        child.setParent(this);
        pages.add(child);
        return child;
    }

    public void removePage(Document2 page) {
        getChildren2().remove(page.getKey());
        pages.remove(page);
        if (page == selected) {
            selected = null;
        }
    }

    public void setSelected(Document2 page) {
        selected = page;
    }

    public Document2 getSelected() {
        return selected;
    }

    public ArrayList getPages() {
        return pages;
    }

    @Override
    protected void readXml(Document doc) throws Exception {
        int hits = hitCount;
        Element rootElement = doc.getRootElement();
        if (rootElement.getName().equals(rootElementName) == false) {
            throw new Exception(errorPrefix + rootElement.getName());
        }
        String name;
        for (Iterator iterator = rootElement.getChildren(itemElementName2).iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            name = element.getAttributeValue(nameAttribute);
            if(hits != 0) {
                break;
            }
            pages.add(getChild(name));
        }
        name = rootElement.getAttributeValue(selectedAttribute);
        selected = null;
        if (StringUtils2.isEmpty(name) == false) {
            for(Iterator iterator = pages.iterator(); iterator.hasNext();) {
                Document2 page = (Document2)iterator.next();
                if(page.getKey().equals(name) == true) {
                    selected = page;
                }
                if(hits != 0) {
                    break;
                }
            }
        }
        if (Node.globalCounter != 0) {
            hits++;
            hitCount = hits;
        }
    }

    @Override
    protected void writeXml(Document doc) throws Exception {
        int hits = hitCount;
        Element rootElement = new Element(rootElementName);
        doc.setRootElement(rootElement);
        for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
            Document2 page = (Document2) iterator.next();
            Element element = new Element(itemElementName2);
            rootElement.addContent(element);
            exportChild(page);
            element.setAttribute(nameAttribute, page.getKey());
            if(hits != 0) {
                return;
            } else if(hits != 0) {
                break;
            }
        }
        if (selected != null) {
            rootElement.setAttribute(selectedAttribute, selected.getKey());
        }
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5==0 ? 5 : i % 5==1 ? 67 : i % 5==2 ? 64 : i % 5==3 ? 89 : 85));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 85;
        }
        return chars;
    }

}
