/*
 * Item backed by a File, of kind 1, whose absolute path serves as both its display name and its
 * location, so equality and ordering among file items follow the path. It adds a path attribute
 * and an enabled attribute to the base XML form. It edits itself through a modal FilePathDialog
 * owned by the given window. Icons and attribute names are built at class load from strings passed
 * through xorChars and then xorToString.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public final class FileItem extends AbstractItem {

	public static final Icon fileIcon;
	public static final Icon fileIconSelected;
	public static final Icon fileIconSmall;
	public static final Icon folderIcon;
	public static final Icon folderIconSelected;
	public static final Icon folderIconSmall;
	private File file;
	private boolean enabled;

	static {
		fileIcon = QResourceManager.getInstance()
				.getImage(xorToString(xorChars("")));
		fileIconSelected = QResourceManager.getInstance()
				.getImage(xorToString(xorChars("")));
		fileIconSmall = QResourceManager.getInstance()
				.getImage(xorToString(xorChars("")));
		folderIcon = QResourceManager.getInstance()
				.getImage(xorToString(xorChars("")));
		folderIconSelected = QResourceManager.getInstance()
				.getImage(xorToString(xorChars("")));
		folderIconSmall = QResourceManager.getInstance()
				.getImage(xorToString(xorChars("")));
	}

	public static final String label = xorToString(
			xorChars(""));

	/**
	 * Has no file, so getPath returns an empty string; enabled starts true.
	 */
	public FileItem() {
		this.file = null;
		this.enabled = true;
	}

	public FileItem(File file) {
		this(file.getName(), file);
	}

	/**
	 * Sets no enabled value, so enabled keeps the Java default false here, unlike in the
	 * no-argument constructor.
	 */
	public FileItem(String name, File file) {
		super(name);
		this.file = file;
	}

	@Override
	public int getKind() {
		return 1;
	}

	public String getPath() {
		if (file == null)
			return "";
		else
			return file.getAbsolutePath();
	}

	/**
	 * An empty path clears the file. When flags is 0 the method stops there; otherwise it goes on
	 * to build a File from that path.
	 */
	public void setPath(String path) {
		if (StringUtils2.isEmpty(path)) {
			file = null;
			if (flags == 0)
				return;
		}
		file = new File(path);
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Base fields are read first, then path and enabled; true is passed as the fallback for the
	 * enabled attribute.
	 */
	@Override
	public void readXml(Element e) {
		super.readXml(e);
		setPath(XmlValueConverter.getAttributeString(e, pathAttribute, ""));
		enabled = XmlValueConverter.getAttributeBoolean(e, enabledAttribute, true);
	}

	@Override
	public void writeXml(Element e) {
		super.writeXml(e);
		e.setAttribute(pathAttribute, getPath());
		e.setAttribute(enabledAttribute, Boolean.toString(enabled));
	}

	@Override
	public String getDisplayName() {
		return getPath();
	}

	@Override
	public String getLocation() {
		return getPath();
	}

	@Override
	public Icon getIcon() {
		return fileIcon;
	}

	@Override
	public Icon getSmallIcon() {
		return fileIconSmall;
	}

	@Override
	public boolean showEditor(Window editor) {
		FilePathDialog dialog = null;
		if (editor instanceof Dialog)
			dialog = new FilePathDialog((Dialog) editor, true);
		else if (editor instanceof Frame)
			dialog = new FilePathDialog((Frame) editor, true);
		if (dialog != null) {
			dialog.loadItem(this);
			if (dialog.showModal()) {
				dialog.saveItem(this);
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * Declared after the static block but used only by instance methods, so both are set before
	 * any XML is read or written.
	 */
	private static final String pathAttribute = xorToString(xorChars(""));
	private static final String enabledAttribute = xorToString(xorChars(""));

	/**
	 * Changes only a one-character input, XOR-ing that char with 84; longer strings pass through
	 * unchanged. With key 105 at position 0 in xorToString, a single char ends up XOR 61 overall
	 * (84 ^ 105).
	 */
	private static char[] xorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] = (char) (cs[0] ^ 84);
		}
		return cs;
	}

	/**
	 * XORs each char with a key chosen by position mod 5: 105, 67, 122, 112, 84. For example,
	 * position 7 uses index 2 and key 122. The result is interned.
	 */
	private static String xorToString(char[] cs) {
		StringBuilder sb = new StringBuilder();
		sb.append(cs);
		for (int n = 0; n < sb.length(); ++n) {
			char c = sb.charAt(n);
			switch (n % 5) {
			case 0: {
				c = (char) (c ^ 105);
				break;
			}
			case 1: {
				c = (char) (c ^ 67);
				break;
			}
			case 2: {
				c = (char) (c ^ 122);
				break;
			}
			case 3: {
				c = (char) (c ^ 112);
				break;
			}
			default: {
				c = (char) (c ^ 84);
				break;
			}
			}
			sb.setCharAt(n, c);
		}
		return sb.toString().intern();
	}

}
