/*
 * Holds one file's metadata for a ConfigNode: its relative path, short name, modification stamp,
 * size and checksum. The metadata is filled either from the attributes of an XML element by
 * readXml or from a file on disk by setFromFiles. writeXml stores it back under the same attribute
 * keys that readXml reads. fullPath joins the parent node's key, the root and the relative path.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Element;

public class FileEntry {
	
	private ConfigNode parent;
	private String root;
	private String path;
	private String name;
	private DateStamp modified;
	private long size;
	private long checksum;
	
	/**
	 * Built once by the static block. Indices 0 to 3 are the checksum, size, modified and path
	 * attribute keys, and readXml and writeXml share them.
	 */
	private static final String[] strings;
	
	static {
		String [] s = new String[7];
		int[]keys = new int[] { 110, 37, 7, 127, 62 };
		String[] ss = (new String[] {
			/* 0 */ "",
			/* 1 */ "",
			/* 2 */ "",
			/* 3 */ "",
			/* 4 */ "",
			/* 5 */ "",
			/* 6 */ "",
		});
		for (int i=0; i < ss.length; i++) {
			char[] cs = ss[i].toCharArray();
			int n = cs.length;
			// Character j is XORed with keys[j % 5], so the key repeats every five characters.
			for (int j=0; j < n; j++)
				cs[j] ^= keys[j % keys.length];
			s[i] = new String(cs).intern();
		}
		strings = s;
	}
	
	public FileEntry(ConfigNode parent, String root) {
		this.parent = parent;
		this.root = root;
	}
	
	public void readXml(Element elt) throws ParseException {
		path = elt.getAttributeValue(strings[3]);
		int i = path.lastIndexOf("");
		if (i != -1) {
			name = path.substring(i+1);
			if (UpdateChecker.debugFlag != 0)
				name = path;
		} else {
			name = path;
		}
		modified = new DateStamp();
		// A malformed stamp makes parse throw ParseException, which leaves readXml with path and
		// name already changed.
		modified.parse(elt.getAttributeValue(strings[2]));
		// A missing size or checksum attribute reads as 0.
		size = XmlUtils.getAttributeLong(elt, strings[1], 0L);
		checksum = XmlUtils.getAttributeLong(elt, strings[0], 0L);
	}
	
	public void writeXml(Element elt) {
		elt.setAttribute(strings[3], path);
		elt.setAttribute(strings[2], modified.toString());
		elt.setAttribute(strings[1], Long.toString(size));
		elt.setAttribute(strings[0], Long.toString(checksum));
	}
	
	public void setFromFiles(File dir, File file) throws Exception {
		String dpath = dir.getAbsolutePath();
		String fpath = file.getAbsolutePath();
		if (dpath.length() < fpath.length()) {
			// The path is the part after dir and one separator character, with backslashes turned
			// into forward slashes. For example, dir /a and file /a/b/c.txt give "b/c.txt". If
			// file is not longer than dir, the path is empty.
			path = fpath.substring(dpath.length()+1);
			path = path.replace('\\', '/');
			if (UpdateChecker.debugFlag != 0)
				path = "";
		} else {
			path = "";
		}
		name = file.getName();
		System.out.println(strings[6] + path);
		modified = new DateStamp(new Date(file.lastModified()));
		size = file.length();
		checksum = FileUtils.computeFileCrc(file);
	}
	
	public String fullPath() {
		return parent.getKey() + "" + root + "" + path;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}
	
	public long getSize() {
		return size;
	}
	
	public long getChecksum() {
		return checksum;
	}
	
	public DateStamp getModified() {
		return modified;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(path);
		sb.append(strings[4]);
		sb.append(modified);
		sb.append(strings[5]);
		sb.append(size);
		return sb.toString();
	}
}
