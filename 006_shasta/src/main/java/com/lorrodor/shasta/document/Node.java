package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.Operation;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A node of a project tree.
 */
public interface Node extends XmlSerializer, Cloneable {

    static final String encodedKey = buildEncodedKey();
    
	static String buildEncodedKey() {
		return new StringBuffer()
	    	.append("")
	    	.toString().intern();
    }

	/**
	 * Get type of this node.
	 */
	public NodeType getType();

	public Node getParent();

	public void setParent(Node destination);

	public Object clone();

	/**
	 * Get name of this node.
	 */
	public String getName();

	public void setPath(String name);

	/**
	 * Get path of the document.
	 */
	public String getPath();

	public void exportFile(Operation op, File destination) throws Exception;

	public void importStream(Operation op, InputStream in) throws Exception;

	public void importData(Operation op) throws Exception;
	
	public void exportStream(Operation op, OutputStream destination) throws Exception;
	
	public void clearState();

	public File getFile();

	public void setFile(File file);

	public void openFile(File file) throws Exception;

	public boolean isModified();

	public boolean isDirty();

	public void setDirty(boolean isDirty);

	public boolean isReadOnly();

	public void setReadOnly(boolean isReadOnly);

	public boolean canOpen(File file);

	/**
	 * Get this Node's version.
	 */
	public int getVersion();

    /**
     * Add a Node child.
     */
    public Node addChild(Node child);

    /**
     * Remove a Node child.
     */
    public void removeChild(Node child);

    /**
     * Get a Node child by name.
     */
    public Node getChild(String name);
}
