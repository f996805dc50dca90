/*
 * Root node of a project. It keeps its children in a map keyed by name, an attribute map, and a
 * JDOM document that create builds. Most Node methods are no-ops or return fixed values: no
 * parent, file, dirty state or read-only state, and version 0. The serializer passed to create,
 * load and loadNode fills in content through the document's root element.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Node at the root of a project, holding its child nodes by name and a map of attributes.
 */
public class Project implements Node {

    private HashMap nodes;

	/**
	 * Set only by create and null until then, so load and loadNode need create to have run first.
	 */
	private Document document;

	/**
	 * Attributes of this project, stored by key.
	 */
    private HashMap attributes = new HashMap();

	// Name of the root element of the project document, also returned as this node's name.
	private static final String rootElementName = new StringBuffer()
	    .append("").toString().intern();

	public Project() {
		nodes = new HashMap();
	}

    /**
     * Matches only another Project whose document, children and attributes are all equal.
     * XmlValueConverter decides whether the documents are equal.
     */
    public boolean equals(Object obj) {
	    if (!(obj instanceof Project))
	    	return false;
	    Project p = (Project) obj;
	    if (!XmlValueConverter.isEqualDocument(document, p.document))
	        return false;
	    if (!nodes.equals(p.nodes))
	    	return false;
	    if (!attributes.equals(p.attributes))
	        return false;
	    return true;
    }


	/**
	 * Every project reports this same name, so projects kept in one map by name would replace each
	 * other.
	 */
	public String getName() {
		return rootElementName;
	}
	
	public void setAttribute(Object key, Object value) {
		attributes.put(key, value);
	}
	
	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	public NodeType getType() {
		return ProjectType.instance;
	}

	public void setParent(Node n) { }
	public Node getParent() {
		return null;
	}

	public void setPath(String path) { }

	/**
	 * The path comes from the project type's first alias, so setPath has no effect.
	 */
	public String getPath() {
		return getType().getPrimaryName();
	}

	public File getFile() {
		return null;
	}
	
	public void setFile(File file) { }

	public boolean isDirty() {
		return false;
	}

	public void setDirty(boolean dirty) { }

	public boolean canOpen(File file) {
		return false;
	}

	public boolean isReadOnly() {
		return false;
	}

	public void setReadOnly(boolean readOnly) { }

    public void openFile(File file) throws Exception { }

	/**
	 * Replaces the document and drops all children before the serializer writes into the new root
	 * element. Attributes are kept.
	 */
	public void create(XmlSerializer ser) throws Exception  {
		document = new Document();
		nodes.clear();
		Element root = new Element(rootElementName);
		document.setRootElement(root);
     	ser.writeItem(this, root);
	}

	/**
	 * Reads into this project from the root element of the document that create built. If create
	 * has not run, document is null and this throws a NullPointerException.
	 */
	public void load(XmlSerializer ser) throws Exception {
	    ser.readItem(this, document.getRootElement());
	}

	public void loadNode(Node node, XmlSerializer ser) throws Exception {
	    ser.readItem(node, document.getRootElement());
	}

	/**
	 * Implements XmlSerializer interface.
	 */
	public void writeItem(DocumentItem n, Element e) { }
	
	/**
	 * Implements XmlSerializer interface.
	 */
	public void readItem(DocumentItem n, Element e) throws Exception { }

    /**
     * Children are keyed by n.getName(). A second child with the same name replaces the first, and
     * the node passed in is returned.
     */
    public Node addChild(Node n) {
    	nodes.put(n.getName(), n);
        return n;
    }
    
    public void removeChild(Node n) { }

    /**
     * Returns null when no child has that name.
     */
    public Node getChild(String name) {
    	return (Node) nodes.get(name);
    }

	public Object clone() {
		return null;
	}

	public void exportFile(Operation op, File newFile) throws Exception { }

	public void importStream(Operation op, InputStream fis) throws Exception { }

	public void importData(Operation op) throws Exception { }

	public void exportStream(Operation op, OutputStream os) throws Exception { }
	
	public void clearState() { }

	public boolean isModified() {
		return false;
	}

	public int getVersion() {
		return 0;
	}
}
