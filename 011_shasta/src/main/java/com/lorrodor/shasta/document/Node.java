/*
 * Contract for a tree item that loads and saves itself through files or streams, knows its parent
 * and name, and keeps name-addressed children. It reports a document type, writes and reads its
 * state as JDOM elements, and exposes clone() as a public method.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Element;

public interface Node extends Cloneable
{
	DocumentType getType();
	
	Node getParent();

	void setParent(Node parent);

	Object clone();

	String getName();
	
	void setName(String name);
	
	boolean isLoaded();
	
	void setLoaded(boolean b);
	
	String getTypeName();

	boolean isValid();
	
	void save(Task task)
	throws Exception;
	
	void loadFile(Task task, File file)
	throws Exception;
	
	void readFrom(Task task, InputStream in)
	throws Exception;
	
	void writeTo(Task task, OutputStream out)
	throws Exception;

	void clearData();

	File getFile();
	
	void setFile(File file);
	
	boolean canLoad(File file);
	
	int getCount();
	
	void writeXml(Element root);
	
	void readXml(Element root);
	
	Node addChild(Node node);
	
	void removeChild(Node node);
	
	Node getChild(String name);

	/**
	 * Static helper used only by the typeLabel initializer below.
	 */
	static String initTypeLabel()
	{
		return decode("".toCharArray()).intern();
	}

		// XOR-decodes an encoded string constant
		static String decode(char[] s)
		{
			// The key index cycles with i % 5, and the array passed in is overwritten in place.
			int[] k = new int[] {18, 22, 18, 96, 51};
			int len = s.length;
			for (int i = 0; i < len; i++)
			{
				s[i] = (char)(((int)s[i])
					^ k[i % 5]);
			}
			return new String(s).intern();
		}

	/**
	 * Interface fields are implicitly public static final, so this value is computed once, when
	 * Node is initialized, and shared by every implementation.
	 */
	String typeLabel = initTypeLabel();
}
