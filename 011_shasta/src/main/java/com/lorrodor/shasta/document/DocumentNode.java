/*
 * Holds a JDOM document, a property map and a map of child nodes keyed by child name. write()
 * starts a new document whose root element is named by the shared static rootName, then hands this
 * node and that root to a NodeSerializer to fill. read() and readInto() pass the same root back to
 * a serializer, so a write must come first to set the document. equals compares the document
 * through XmlUtil, then the child and property maps.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.progress.ProgressTask;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

public class DocumentNode implements Node
{
	/**
	 * Null until write() runs, so read() and readInto() throw a NullPointerException if called
	 * before any write.
	 */
	private Document document;
	
	private HashMap properties = new HashMap();
	/**
	 * Keyed by each child's getName(), so adding a second child with the same name replaces the
	 * first.
	 */
	private HashMap children;
	
	public DocumentNode()
	{
		children = new HashMap();
	}
	
	public boolean equals(Object o)
	{
		if (!(o instanceof DocumentNode))
			return false;
		
		DocumentNode dn = (DocumentNode)o;
		// Content comparison is delegated to XmlUtil rather than Document.equals, which would only
		// compare identity.
		if (!XmlUtil.documentsEqual(document, dn.document))
			return false;
		
		if (!children.equals(dn.children))
			return false;
		
		if (!properties.equals(dn.properties))
			return false;
		
		return true;
	}
	
	public String getName()
	{
		// Every instance reports the same name, because rootName is static and is set once when
		// the class loads.
		return rootName;
	}

	public void setName(String name)
	{
		
	}

	public boolean isLoaded()
	{
		return false;
	}
	
	public void setLoaded(boolean b)
	{
		
	}
	
	public Node getParent()
	{
		return null;
	}
	
	public void setParent(Node node)
	{
		
	}
	
	public Object clone()
	{
		return null;
	}
	
	public void putProperty(Object key, Object value)
	{
		properties.put(key, value);
	}
	
	public Object getProperty(Object key)
	{
		return properties.get(key);
	}
	
	public DocumentType getType()
	{
		return DefaultDocumentType.instance;
	}
	
	public String getTypeName()
	{
		// Derived from the default document type's primary extension, so it is the same for every
		// instance.
		return getType().getPrimaryExtension();
	}
	
	public boolean isValid()
	{
		return false;
	}
	
	public void loadFile(ProgressTask task, File file)
	throws Exception
	{
		
	}

	public void readFrom(ProgressTask task, InputStream in)
	throws Exception
	{
		
	}
	
	public void save(ProgressTask task)
	throws Exception
	{
		
	}

	public void writeTo(ProgressTask task, OutputStream out)
	throws Exception
	{
		
	}
	
	public void clearData()
	{
		
	}
	
	public File getFile()
	{
		return null;
	}
	
	public void setFile(File file)
	{
		
	}
	
	public boolean canLoad(File file)
	{
		return false;
	}
	
	/**
	 * Starts a new document with a fresh root element and clears the children
	 * before the serializer writes this node.
	 */
	public void write(NodeSerializer serializer)
	throws Exception
	{
		document = new Document();
		// Clearing here keeps children from an earlier write from surviving into the fresh
		// document.
		children.clear();
		
		// The root element carries the same name that getName() reports.
		Element root = new Element(rootName);
		document.setRootElement(root);
		serializer.writeNode(this, root);
	}

	public void read(NodeSerializer serializer)
	throws Exception
	{
		// Reads into this node from the root built by the last write().
		serializer.readNode(this, document.getRootElement());
	}

	public void readInto(Node node, NodeSerializer serializer)
	throws Exception
	{
		// Uses the same root as read(), but populates a caller-supplied node, so one written
		// document can fill another node.
		Element root = document.getRootElement();
		serializer.readNode(node, root);
	}
	
	public Node addChild(Node node)
	{
		String location = node.getName();
		// Any earlier child under the same name is overwritten, and the node passed in is returned
		// unchanged.
		children.put(location, node);
		return node;
	}
	
	public void removeChild(Node node)
	{
		
	}
	
	public Node getChild(String name)
	{
		return (Node)children.get(name);
	}
	
	public int getCount()
	{
		return 0;
	}
	
	public void writeXml(Element root)
	{
		
	}
	
	public void readXml(Element root)
	{
		
	}
	
	private static String rootName;
	static
	{
		// Runs once at class load, and the result is interned so all instances share one String.
		rootName = decode("".toCharArray()).intern();
	}

		// XOR-decodes an encoded string constant
		private static String decode(char[] s)
		{
			// Each character is combined with the key entry at index i % 5, so the key repeats
			// every five characters.
			int[] k = new int[] {87, 75, 27, 19, 21};
			int len = s.length;
			for (int i = 0; i < len; i++)
			{
				// The passed array is modified in place before being turned into the returned
				// String.
				s[i] = (char)(((int)s[i])
					^ k[i % 5]);
			}
			return new String(s).intern();
		}
}
