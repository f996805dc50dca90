/*
 * Describes a profile entry that holds a file and an enabled flag, and persists both as attributes
 * on a JDOM element next to whatever ProfileItem saves. A missing file maps to an empty path, and
 * an empty path maps back to no file, so save and load round-trip. showEditor opens a modal
 * FolderDialog over a Dialog or Frame parent, copies the fields into it, and copies them back only
 * when the dialog is accepted. The attribute names and icons are resolved once in a static block.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public class FileResource extends ProfileItem
{
	public static final Icon defaultIcon;
	public static final Icon normalIcon;
	public static final Icon selectedIcon;
	public static final Icon disabledIcon;
	public static final Icon rolloverIcon;
	public static final Icon pressedIcon;

	public static final String typeKey;
	private static final String pathAttribute;
	private static final String flagAttribute;
	
	static
	{
		flagAttribute = decode(prepare(""));
		typeKey = decode(prepare(""));
		pathAttribute = decode(prepare(""));
		QResourceManager r = QResourceManager.getInstance();
		defaultIcon = r.getImage(decode(prepare("")));
		r = QResourceManager.getInstance();
		normalIcon = r.getImage(decode(prepare("")));
		r = QResourceManager.getInstance();
		selectedIcon = r.getImage(decode(prepare("")));
		r = QResourceManager.getInstance();
		disabledIcon = r.getImage(decode(prepare("")));
		r = QResourceManager.getInstance();
		rolloverIcon = r.getImage(decode(prepare("")));
		r = QResourceManager.getInstance();
		pressedIcon = r.getImage(decode(prepare("")));
	}
	// Flips the single character of one-character keys before decoding
	private static char[] prepare(String s)
	{
		char[] c = s.toCharArray();
		if (c.length == 1) c[0] ^= 1;
	    return c;
	}
	// Decodes an obfuscated resource key
	private static String decode(char[] c)
	{
	    for (int ik = 0; ik < c.length; ik++) c[ik] ^= (ik % 5) == 0 ? 40 : (ik % 5) == 1 ? 111 : (ik % 5) == 2 ? 46 : (ik % 5) == 3 ? 77 : 1;
	    return new String(c).intern();
	}

	/** Members */
	private File file;
	private boolean enabled;
	
	// -- Constructor --

	public FileResource()
	{
		// Only this constructor sets enabled to true.
		file = null;
		enabled = true;
	}

	public FileResource(File file)
	{
		// file.getName() dereferences file, so passing null here throws a NullPointerException.
		this(file.getName(), file);
	}

	/**
	 * enabled is not assigned here, so it keeps the boolean field default of false until
	 * setEnabled or load sets it.
	 */
	public FileResource(String name, File file)
	{
		super(name);
		this.file = file;
	}

	// -- Attributes --

	public String getPath()
	{
		// A null file becomes an empty string, so save writes an empty path attribute, and load
		// then hands that empty string to setPath, which turns it back into null.
		return file == null ? "" : file.getAbsolutePath();
	}

	public void setPath(String path)
	{
		// Any path that TextUtils.isEmpty accepts clears the file instead of creating a File with
		// that name.
		if(TextUtils.isEmpty(path))
			file = null;
		else
			file = new File(path);
	}

	public File getFile()
	{
		return file;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	// -- Enabled --
	
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	// -- Serialization --
	
	@Override
	public void load(Element e)
	{
		super.load(e);

		// Missing attributes fall back to an empty path, which gives no file, and to enabled being
		// true.
		setPath(XmlUtils.getAttributeString(e, pathAttribute, ""));
		enabled = XmlUtils.getAttributeBoolean(e, flagAttribute, true);
	}

	@Override
	public void save(Element e)
	{
		super.save(e);

		e.setAttribute(pathAttribute, getPath());
		// Boolean.toString writes "true" or "false", which load reads back with
		// getAttributeBoolean.
		e.setAttribute(flagAttribute, Boolean.toString(enabled));
	}

	// -- Overrides --
	
	@Override
	public String getPathText()
	{
		return getPath();
	}

	@Override
	public Icon getIcon()
	{
		return defaultIcon;
	}

	@Override
	public Icon getAltIcon()
	{
		return selectedIcon;
	}

	@Override
	public boolean showEditor(Window parent)
	{
		// view stays null for any other kind of Window, in which case nothing is shown and the
		// method returns false.
		FolderDialog view = null;
		
		// Open
		if(parent instanceof Dialog)
			view = new FolderDialog((Dialog)parent, true);
		else
		if(parent instanceof Frame)
			view = new FolderDialog((Frame)parent, true);
		
		// Show
		if(view != null)
		{
			view.populateFields(this);
			// Fields are copied back only when showModal returns true, so cancelling leaves this
			// item unchanged.
			if(view.showModal())
			{
				view.applyFields(this);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public int getKind()
	{
		return 1;
	}
}
