/*
 * Implements DocumentItem as an in-memory holder of a JDOM Document, a property map and a map of
 * child items keyed by name. Most other DocumentItem methods do nothing or return fixed values: no
 * file, version 0, not loaded, not dirty, not read-only. serialize builds a fresh Document whose
 * root element is named rootTag and passes it to the given serializer's writeItem. deserialize and
 * deserializeInto hand that root to readItem, so serialize must run first or document is still
 * null. equals compares the documents through XmlUtils, then both maps.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

public class XmlDocumentNode implements DocumentItem
    {
    /**
     * Null until serialize first runs; each serialize call replaces it with a new Document.
     */
    private Document document;

    /**
     * Keys can be any object; setProperty with an existing key overwrites the earlier value.
     */
    private HashMap properties;
    /**
     * Keyed by each child's getName(), so adding a second child with the same name replaces the
     * first.
     */
    private HashMap children;
    private static final String rootTag;

    /**
     * Same cycling five-key XOR scheme as Node.initTag, with this class's own keys.
     */
    static
        {
        // the root element name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
            {
            int key;
            switch (i % 5)
                {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 73;
                    break;
                }
            chars[i] = (char) (chars[i] ^ key);
            }
        rootTag = new String(chars).intern();
        }

    public XmlDocumentNode()
        {
        properties = new HashMap();
        children = new HashMap();
        }

    public void setProperty(Object key, Object data)
        {
        properties.put(key, data);
        }

    public Object getProperty(Object key)
        {
        return properties.get(key);
        }

    @Override
    public DocumentItem getItem(String name)
        {
        // Returns null for an unknown name. Only addItem stores entries, and it takes a
        // DocumentItem, so the cast holds.
        return (DocumentItem) children.get(name);
        }

    @Override
    public void removeItem(DocumentItem child)
        {
        }

    @Override
    public DocumentType getType()
        {
        // The type is fixed for every instance, and getDefaultExtension derives its value from it.
        return MenuSeparator.INSTANCE;
        }

    @Override
    public String getDefaultExtension()
        {
        return getType().getExtension2();
        }


    @Override
    public String getName()
        {
        // Returns rootTag whatever setName was given, because setName ignores its argument. Two
        // instances added to one parent's children map therefore share a key, and the second
        // replaces the first.
        return rootTag;
        }

    @Override
    public void setName(String x)
        {
        }

    @Override
    public void setFile(File x)
        {
        }

    @Override
    public File getFile()
        {
        return null;
        }

    @Override
    public boolean isDirty()
        {
        return false;
        }

    @Override
    public void setDirty(boolean x)
        {
        }

    @Override
    public int getVersion()
        {
        return 0;
        }

    @Override
    public boolean isReadOnly()
        {
        return false;
        }

    @Override
    public boolean isLoaded()
        {
        return false;
        }

    @Override
    public void setLoaded(boolean x)
        {
        }

    @Override
    public DocumentItem getParent()
        {
        return null;
        }

    @Override
    public void setParent(DocumentItem x)
        {
        }

    @Override
    public void loadFile(Task t, File f) throws Exception
        {
        }

    @Override
    public void loadStream(Task t, InputStream in) throws Exception
        {
        }

    @Override
    public void saveStream(Task t, OutputStream out) throws Exception
        {
        }

    @Override
    public void save(Task t) throws Exception
        {
        }

    @Override
    public DocumentItem addItem(DocumentItem x)
        {
        // A null argument throws NullPointerException from getName before anything is stored.
        children.put(x.getName(), x);
        return x;
        }


    @Override
    public void open(File f) throws Exception
        {
        // Both setFile and save are no-ops in this class, so open leaves this object unchanged.
        setFile(f);
        save(null);
        }

    @Override
    public void close()
        {
        }

    public void serialize(XmlSerializer serializer) throws Exception
        {
        document = new Document();
        // Children added before this call are dropped before the new tree is written.
        children.clear();

        Element root = new Element(rootTag);
        document.setRootElement(root);
        // The serializer receives this node and the empty root, and fills in the root element.
        serializer.writeItem(this, root);
        }

    public void deserialize(XmlSerializer serializer) throws Exception
        {
        // Throws NullPointerException if serialize has never been called on this instance.
        Element root = document.getRootElement();
        serializer.readItem(this, root);
        }

    public void deserializeInto(DocumentItem target, XmlSerializer serializer) throws Exception
        {
        // Reads the same root into a different item, so one serialized tree can populate another
        // DocumentItem.
        Element root = document.getRootElement();
        serializer.readItem(target, root);
        }

    @Override
    public Compatibility checkCompatibility(File f)
        {
        // Reports INCOMPATIBLE for every file, including null.
        return Compatibility.INCOMPATIBLE;
        }

    @Override
    public Object clone()
        {
        // Returns null, not a copy.
        return null;
        }

    @Override
    public boolean equals(Object o)
        {
        // instanceof is false for null, so equals(null) returns false without touching any fields.
        if (!(o instanceof XmlDocumentNode))
            return false;

        XmlDocumentNode other = (XmlDocumentNode) o;
        if (!XmlUtils.documentsEqual(document, other.document))
            return false;

        // The map comparisons run only after the documents match, and return on the first
        // difference.
        if (!children.equals(other.children))
            return false;

        if (!properties.equals(other.properties))
            return false;

        return true;
        }

    @Override
    public void writeItem(DocumentItem node, Element nodeElement)
        {
        }

    @Override
    public void readItem(DocumentItem node, Element nodeElement) throws Exception
        {
        }
    }
