/*
 * Tree node backed by a java.io.File. Leaf and container status, size and name are read from the
 * file on every call, but the modification date is captured once at construction. The label is
 * either a folder label or the file's lowercased extension followed by a type label. getChildren
 * lists a directory once, caches the list, and turns each accepted entry into a
 * PresentationFileNode, a ViewletFileNode or a plain FileNode2.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.Icon;

public class FileNode2 extends TreeNode implements FileEntry {

	protected Date lastModified;

	protected File file;

	private static final Icon fileIcon = QResourceManager.getInstance().getImage(decodeXor(toXorChars("")));

	private static final Icon folderIcon = QResourceManager.getInstance().getImage(decodeXor(toXorChars("")));

	private static final String[] excludedNames = new String[] {
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars(""))
	};
	
	private static final String folderLabel = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));

	private static final String fileTypeLabel = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));

	private String lowerName;
	
	
	public FileNode2(File f) {
		file = f;
		// This is a snapshot, so later changes to the file's timestamp are not seen by
		// getModifiedDate.
		lastModified = new Date(f.lastModified());
	}

	@Override
	public Icon getClosedIcon() {
		// Directories use the folderIcon constant when closed and fileIcon when open. Other files
		// fall back to the superclass icons.
		if (isContainer()) {
			return folderIcon;
		} else {
			return super.getClosedIcon();
		}
	}

	@Override
	public Icon getOpenIcon() {
		if (isContainer()) {
			return fileIcon;
		} else {
			return super.getOpenIcon();
		}
	}

	public Date getModifiedDate() {
		return lastModified;
	}

	public long getSize() {
		return file.length();
	}

	@Override
	public boolean isLeaf() {
		return file.isFile();
	}

	@Override
	public boolean isContainer() {
		return file.isDirectory();
	}

	public String getName() {
		return file.getName();
	}

	public String getLabel() {
		String label;
		
		if (isContainer()) {
			label = folderLabel;
		} else {
			// If FileUtils reports the extension as "PDF", the label is "pdf", then a space, then
			// the type label.
			label = getLowerName()+" "+fileTypeLabel;
		}
		
		return label;
	}

	public File getFile() {
		return file;
	}

	@Override
	public LinkedList getChildren() {
		boolean f = (LoggerFactory.stopFlag != 0);
		// The list is built only on the first call and reused afterwards. A missing, hidden or
		// non-directory file gets an empty list.
		if (children == null) {
			children = new LinkedList();
			if ((file != null) && file.exists() && file.isDirectory()) {
				if (!file.isHidden()) {
					
					File[] files = file.listFiles();
					
					// listFiles returns null on an I/O error, and the null check treats that case
					// as no entries.
					for (int i=0; files != null && i<files.length; ++i) {
						File f2 = files[i];
						
						if (!f2.isHidden() || f) {
							
							// A null extension becomes an empty string, so the comparisons below
							// never call a method on null.
							String extension = FileUtils.getFileExtension(f2);
							if (extension == null) {
								extension = "";
							}
	
							if (!extension.endsWith("")
								&& !extension.equals(excludedNames[2])
								&& (!extension.equals(excludedNames[4])||f)
								&& (!f2.getName().equals(excludedNames[1])||f)
								&& (!f2.getName().equals(excludedNames[0])||f)
								&& (!f2.getName().equals(excludedNames[3])||f)) {
		
								// Node types are tried in priority order. With the stop flag
								// clear, continue gives each file exactly one node: presentation
								// first, then viewlet, then plain.
								if (com.lorrodor.shasta.document.ResourceDocumentType.INSTANCE.acceptsFile(f2)) {
									PresentationFileNode node = new PresentationFileNode(f2);
									addChild(node);
									if (!f) { continue; }
								}
								
								if (ViewletFileNode.isSupported(f2)) {	
									ViewletFileNode node = new ViewletFileNode(f2);
									addChild(node);
									if (!f) { continue; }
								}
								
								FileNode2 node = new FileNode2(f2);
								addChild(node);
								
							}
						}
						
						if (f) { break; }
					}
				}
			}
		}	
			
		return children;
	}
	
	/**
	 * Computed once and cached. FileUtils must return a non-null extension here, because
	 * toLowerCase is called on it directly.
	 */
	protected String getLowerName() {
		if (lowerName == null) {
			String name = FileUtils.getFileExtension(file);
			lowerName = name.toLowerCase();
		}
		return lowerName;
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 39;
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five constants selected by index modulo 5, then interns
	 * the result.
	 */
	private static String decodeXor(char[] chars) {
	  	for (int i=0, n=chars.length; i<n; ++i) {
	  		switch (i%5) {
	  		case 0:
	  			chars[i]^=79;
	  			break;
	  		case 1:
	  			chars[i]^=65;
	  			break;
	  		case 2:
	  			chars[i]^=6;
	  			break;
	  		case 3:
	  			chars[i]^=107;
	  			break;
	  		default:
	  			chars[i]^=39;
	  		}
	  	}
	  	return (new String(chars)).intern();
	}
		  
}
