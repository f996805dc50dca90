/*
 * A document holding an ordered list of page nodes and an optional active page, stored as XML.
 * Each page sits both in the inherited name-keyed node map and in the pages list, and addChild,
 * removePage and clone keep the two in step. readXml appends a node per child element, found by
 * its id through getChild, then picks the active page by the root's id attribute; writeXml writes
 * one element per page in list order and the active id on the root.
 */
package com.lorrodor.shasta.cache2;

import com.lorrodor.shasta.document.BaseDocument;
import com.lorrodor.shasta.document.DocumentTypeBase;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class PageSet extends BaseDocument {
    private static final Logger logger;

    public static final String rootElementName;
    public static final String activeIdAttribute;
    private static final String pageElementName;
    private static final String idAttribute;
    private ArrayList pages = new ArrayList();
    private Node activePage;

    @Override
    public DocumentTypeBase getDescriptor() {
        return PageFormat2.INSTANCE;
    }

    @Override
    public Object clone() {
        boolean v = dispatchFlag;
        PageSet copy = (PageSet)super.clone();
        // The copy's list is rebuilt by looking up each page name in the copy's own map, so the
        // copy's list and map stay consistent with each other.
        HashMap map = copy.getNodeMap();
        copy.pages = new ArrayList();

        for(int i = 0; i < this.pages.size(); ++i) {
            Node node = (Node)this.pages.get(i);
            if (v) {
                return copy;
            }
            copy.pages.add(map.get(node.getName()));
            if (v) {
                break;
            }
        }

        return copy;
    }

    @Override
    public Node addChild(Node child) {
        boolean v = dispatchFlag;
        // A child whose name is already mapped first has its old entry taken out of the list, so
        // each name appears at most once; adding a new b to [a, b, c] gives [a, c, b].
        if (this.getNodeMap().get(child.getName()) != null) {
            Iterator it = this.pages.iterator();

            while(it.hasNext()) {
                Node node = (Node)it.next();
                boolean matches = node.getName().equals(child.getName());
                if (v) {
                    return child;
                }

                if (matches) {
                    it.remove();
                    if (v) {
                        continue;
                    }
                    break;
                }

                if (v) {
                    break;
                }
            }
        }

        // The map entry for the name is replaced, and the child is appended at the end of the
        // list.
        this.getNodeMap().put(child.getName(), child);
        child.setParent(this);
        this.pages.add(child);
        return child;
    }

    public void removePage(Node node) {
        this.getNodeMap().remove(node.getName());
        this.pages.remove(node);
        // Removing the active page also clears the active selection.
        if (node == this.activePage) {
            this.activePage = null;
        }

    }

    public void setActivePage(Node node) {
        this.activePage = node;
    }

    public Node getActivePage() {
        return this.activePage;
    }

    public ArrayList getPages() {
        // The live list is returned, so changes made through it bypass the map.
        return this.pages;
    }

    @Override
    protected void readXml(Document doc) throws Exception {
        boolean v = dispatchFlag;
        Element rootElement = doc.getRootElement();
        // A wrong root element fails the load with a message naming the root found.
        if (!rootElement.getName().equals(rootElementName)) {
            throw new Exception(errorPrefix + rootElement.getName());
        }

        Iterator it = rootElement.getChildren(pageElementName).iterator();
        String activeId;

        while(true) {
            if (it.hasNext()) {
                Element element = (Element)it.next();
                activeId = element.getAttributeValue(idAttribute);
                if (v) {
                    break;
                }

                // Pages are appended in document order to the existing list, which is not cleared
                // first.
                this.pages.add(this.getChild(activeId));
                if (!v) {
                    continue;
                }
            }

            // The active page is named by an attribute on the root, not on a page element.
            activeId = rootElement.getAttributeValue(activeIdAttribute);
            break;
        }

        this.activePage = null;
        // A missing or empty id leaves no active page; otherwise the scan does not stop at a
        // match, so the last page with that name is chosen.
        if (!TextUtils.isEmpty(activeId)) {
            it = this.pages.iterator();

            while(it.hasNext()) {
                Node node = (Node)it.next();
                if (node.getName().equals(activeId)) {
                    this.activePage = node;
                }

                if (v) {
                    break;
                }
            }
        }

        if (com.lorrodor.shasta.diagram.Node.V) {
            dispatchFlag = !v;
        }

    }

    @Override
    protected void writeXml(Document doc) throws Exception {
        boolean v = dispatchFlag;
        Element root = new Element(rootElementName);
        doc.setRootElement(root);
        Iterator it = this.pages.iterator();

        do {
            if (!it.hasNext()) {
                break;
            }

            Node page = (Node)it.next();
            Element element = new Element(pageElementName);
            root.addContent(element);
            this.removeChild(page);
            element.setAttribute(idAttribute, page.getName());
            if (v) {
                return;
            }
        } while(!v);

        // The active attribute is written only when a page is active, which readXml reads back as
        // no active page.
        if (this.activePage != null) {
            root.setAttribute(activeIdAttribute, this.activePage.getName());
        }

    }

    public static boolean dispatchFlag;
    private static final String errorPrefix;

    static {
        // All five strings and the logger name are decoded once, when the class loads.
        errorPrefix = xorDecode(toXorChars(""));
        rootElementName = xorDecode(toXorChars(""));
        idAttribute = xorDecode(toXorChars(""));
        activeIdAttribute = xorDecode(toXorChars(""));
        pageElementName = xorDecode(toXorChars(""));
        logger = DebugLog.getLogger(xorDecode(toXorChars("")));
    }

    // First step of decoding the encoded string constants.
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        // A one-character input is first XORed with '4'; longer ones are left as they are.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ '4');
        }
        return chars;
    }

    // Second step: XOR each char with a repeating five-char key.
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            // The key repeats every five characters, so positions 0 and 5 both use 'n'.
            switch(i % 5) {
            case 0:
                chars[i] ^= 'n';
                break;
            case 1:
                chars[i] ^= 'f';
                break;
            case 2:
                chars[i] ^= 'G';
                break;
            case 3:
                chars[i] ^= '\b';
                break;
            case 4:
                chars[i] ^= '4';
            }
        }

        return (new String(chars)).intern();
    }
}
