/*
 * Represents a file entry as a NamedItem whose own state is an optional java.io.File and an
 * enabled flag. The path and the flag are stored as JDOM element attributes by readXml and
 * writeXml, after the base class has handled name and id. The label shown for the item is the
 * absolute path. edit opens a modal PathDialog that loads this item's values and writes them back
 * only when the dialog is confirmed. Attribute keys, the default name and the icon resource keys
 * are built once at class load by passing literals through prepare and then decode.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtil;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public class FileItem extends NamedItem {
/**
 * readXml and writeXml both use these attribute names, so a saved element can only be read back
 * while the two stay in step.
 */
private static final String enabledKey = decode(prepare(""));
private static final String pathKey = decode(prepare(""));
public static final String defaultName = decode(prepare(""));

/**
 * Looked up once, when the class loads, from the shared resource manager; getIcon and
 * getSelectedIcon return two of these.
 */
public static final Icon fileIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
public static final Icon fileIconSelected = QResourceManager.getInstance().getImage(decode(prepare("")));
public static final Icon fileIconOpen = QResourceManager.getInstance().getImage(decode(prepare("")));
public static final Icon fileIconMissing = QResourceManager.getInstance().getImage(decode(prepare("")));
public static final Icon fileIconLocked = QResourceManager.getInstance().getImage(decode(prepare("")));
public static final Icon fileIconExtra = QResourceManager.getInstance().getImage(decode(prepare("")));

	/**
	 * Null when no path is set; getPath then reports an empty string.
	 */
	private File file;
	private boolean enabled;
	
	public FileItem() {
		file = null;
		enabled = true;
	}
	public FileItem(File f) {
		// f must be non-null, because its name becomes the item's name.
		this(f.getName(), f);
	}
	public FileItem(String n, File f) {
		super(n);
		file = f;
	}
	@Override
	public int getType() {
		// NamedItem.compareTo orders items of different kinds by this code before it compares
		// names.
		return 1;
	}
	
	public String getPath() {
		if (file == null) {
			return "";
		}
		return file.getAbsolutePath();
	}
	public void setPath(String s) {
		// Empty input clears the file, so an empty path and a null file are the same state.
		if (StringUtil.isEmpty(s)) {
			file = null;
		}
		else {
			file = new File(s);
		}
	}
	public File getFile() {
		return file;
	}
	public void setFile(File f) {
		file = f;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean b) {
		enabled = b;
	}
	
	@Override
	public void readXml(Element element) {
		super.readXml(element);
		// A missing path attribute yields "", which setPath turns into a null file; a missing
		// enabled attribute yields true.
		setPath(XmlUtils.getAttributeString(element, pathKey, ""));
		enabled = XmlUtils.getAttributeBoolean(element, enabledKey, true);
	}
	@Override
	public void writeXml(Element element) {
		super.writeXml(element);
		// When there is no file this writes an empty path, which readXml turns back into a null
		// file.
		element.setAttribute(pathKey, getPath());
		element.setAttribute(enabledKey, Boolean.toString(enabled));
		
	}
	@Override
	public String getLabel() {
		return getPath();
	}
	@Override
	public Icon getIcon() {
		return fileIcon;
	}
	@Override
	public Icon getSelectedIcon() {
		return fileIconOpen;
	}
	
	@Override
	public boolean edit(Window parent) {
		// Only Dialog and Frame owners are handled. Any other Window, or null, leaves dialog null,
		// so the method returns false without showing anything.
		PathDialog dialog = null;
		if (parent instanceof Dialog) {
			dialog = new PathDialog((Dialog) parent, true);
		}
		else if (parent instanceof Frame) {
			dialog = new PathDialog((Frame) parent, true);
		}
		if (dialog != null) {
			dialog.loadItem(this);
			// saveItem runs only when showModal reports confirmation, so a cancelled dialog leaves
			// the item untouched; the return value tells the caller whether values were written
			// back.
			if (dialog.showModal()) {
				dialog.saveItem(this);
				return true;
			}
		}
		return false;
	}
	// First step of literal decoding; literals shorter than two characters get an extra XOR on their first character.
	private static char[] prepare(String s) {
		// Gives decode a fresh array it can change in place. For a one-character input c, this
		// step yields c ^ 0x45, and decode then XORs that with 73, the key for index 0.
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x45;
		}
		return cs;
	}
	// Reverses the XOR encoding of string literals.
	private static String decode(char[] cs) {
		// Each character is XORed with a key picked by index mod 5, so index 6 uses 22. Applying
		// the same keys twice restores the input, and interning makes equal results share one
		// instance.
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 69;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
