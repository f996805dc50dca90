/*
 * Represents a project as a zip-backed document with an ordered list of child nodes and one
 * optional active node. The same children are also kept by name in the item map that getItems
 * returns, and addChild and removeChild2 update the map and the list together. readDocument and
 * writeDocument convert this state to and from an XML tree: each child element carries a node
 * name, and the root element carries the name of the active node. load fills a new project from a
 * bundled template resource instead.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.document.TextResource;
import com.lorrodor.shasta.document.ZipDocument;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class Project extends ZipDocument {
    private static final Logger logger;
    private static final String NAME_ATTR;
    public static final String ROOT_ELEMENT;
    public static final String ACTIVE_ATTR;
    public static final String TEMPLATE_PATH;
    private static final String CHILD_ELEMENT;
    /**
     * Children in insertion order; the same nodes sit by name in getItems(), and the two must stay
     * consistent.
     */
    private ArrayList children;
    /**
     * The active child, or null when none is set; it can point at any node, not only a listed
     * child.
     */
    private Node active;
    public static boolean verbose;
    private static String[] strings;

    public Project() {
        this.children = new ArrayList();
    }

    @Override
    public String getTypeName2() {
        return Project.strings[1];
    }

    /**
     * Returns null in every case.
     */
    public DocumentType getType() {
        return null;
    }

    /**
     * Builds a project from a bundled template. A TextResource gets fixed text and then reads its
     * content from a resource stream. If the read fails, the error is logged and the resource is
     * still added and made active. The stream is closed quietly in finally on both paths.
     */
    public void load() {
        final TextResource resource = new TextResource();
        resource.setText(Project.TEMPLATE_PATH);
        InputStream resourceStream = null;
        try {
            resourceStream = ResourceManager.getInstance().getResourceStream(Project.strings[3]);
            resource.readFrom(null, resourceStream);
        }
        catch (Exception ex) {
            Project.logger.error(Project.strings[2], ex);
        }
        finally {
            StreamUtils.closeInputQuietly(resourceStream);
        }
        this.addChild(resource);
        this.setActive(resource);
    }

    @Override
    public Object clone() {
        final boolean verbose = Project.verbose;
        final Project project = (Project)super.clone();
        final HashMap items = project.getItems();
        project.children = new ArrayList();
        int i = 0;
        while (i < this.children.size()) {
            final Node node = (Node)this.children.get(i);
            if (verbose) {
                return project;
            }
            project.children.add(items.get(node.getName()));
            ++i;
            if (verbose) {
                break;
            }
        }
        return project;
    }

    @Override
    public Node addChild(final Node node) {
        final boolean verbose = Project.verbose;
        if (this.getItems().get(node.getName()) != null) {
            final Iterator<Node> iterator = this.children.iterator();
            while (iterator.hasNext()) {
                final boolean matches = iterator.next().getName().equals(node.getName());
                if (verbose) {
                    return node;
                }
                if (matches) {
                    iterator.remove();
                    if (!verbose) {
                        break;
                    }
                }
                if (verbose) {
                    break;
                }
            }
        }
        this.getItems().put(node.getName(), node);
        node.setParent(this);
        this.children.add(node);
        return node;
    }

    /**
     * Removes the name from the map and the node from the list by equality; active is cleared only
     * when it is this exact node.
     */
    public void removeChild2(final Node node) {
        this.getItems().remove(node.getName());
        this.children.remove(node);
        if (node == this.active) {
            this.active = null;
        }
    }

    public void setActive(final Node active) {
        this.active = active;
    }

    public Node getActive() {
        return this.active;
    }

    public ArrayList getChildren2() {
        return this.children;
    }

    @Override
    protected void readDocument(final Document document) throws Exception {
        final boolean verbose = Project.verbose;
        final Element rootElement = document.getRootElement();
        if (!rootElement.getName().equals(Project.ROOT_ELEMENT)) {
            throw new Exception(Project.strings[0] + rootElement.getName());
        }
        final Iterator<Element> iterator = rootElement.getChildren(Project.CHILD_ELEMENT).iterator();
        String name;
        while (true) {
            if (iterator.hasNext()) {
                name = iterator.next().getAttributeValue(Project.NAME_ATTR);
                if (verbose) {
                    break;
                }
                this.children.add(this.getChild(name));
                if (!verbose) {
                    continue;
                }
            }
            // The active name is read only after every child element has been processed.
            name = rootElement.getAttributeValue(Project.ACTIVE_ATTR);
            break;
        }
        // A blank or missing active name leaves active null; if several children share the name,
        // the last match wins because the scan does not stop on a match.
        this.active = null;
        if (!StringUtils.isBlank(name)) {
            final Iterator<Node> childIterator = this.children.iterator();
            do {
                if (!childIterator.hasNext()) {
                    break;
                }
                final Node node = childIterator.next();
                if (node.getName().equals(name)) {
                    this.active = node;
                }
            } while (!verbose);
        }
        if (BaseAction.enabled) {
            Project.verbose = !verbose;
        }
    }

    @Override
    protected void writeDocument(final Document document) throws Exception {
        final boolean verbose = Project.verbose;
        final Element element = new Element(Project.ROOT_ELEMENT);
        document.setRootElement(element);
        for (final Node child : (ArrayList<Node>)this.children) {
            final Element childElement = new Element(Project.CHILD_ELEMENT);
            element.addContent(childElement);
            this.removeChild(child);
            childElement.setAttribute(Project.NAME_ATTR, child.getName());
            if (verbose) {
                return;
            }
            if (verbose) {
                break;
            }
        }
        if (this.active != null) {
            element.setAttribute(Project.ACTIVE_ATTR, this.active.getName());
        }
    }

    // Decodes an obfuscated string constant.
    private static String xorString(final char[] chars) {
        // Each char is XORed in place with key[i % 5] and the result is interned.
        final int[] key = { 117, 60, 80, 83, 12 };
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= key[i % key.length];
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character string gets masked; all others pass through unchanged.
     */
    private static char[] xorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xC;
        }
        return chars;
    }

    static {
        // All static names are set here when the class loads, before any instance method can read
        // them.
        logger = LogManager.getLogger(xorString(xorChars("")));
        NAME_ATTR = xorString(xorChars(""));
        ROOT_ELEMENT = xorString(xorChars(""));
        ACTIVE_ATTR = xorString(xorChars(""));
        TEMPLATE_PATH = xorString(xorChars(""));
        CHILD_ELEMENT = xorString(xorChars(""));
        Project.strings = new String[] { xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")) };
    }
}
