package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Represents a file entry in the application's configuration data.
 *
 */

public class FileEntry extends NamedItem
{
	////////////////////////////////////
	// Constants
	////////////////////////////////////

	public static final Icon fileIcon = ResourceManager.getInstance().loadIcon(decode(toXorChars("")));
	public static final Icon warningIcon = ResourceManager.getInstance().loadIcon(decode(toXorChars("")));
	public static final Icon deleteIcon = ResourceManager.getInstance().loadIcon(decode(toXorChars("")));
	public static final String titleKey = decode(toXorChars(""));

	private static final String pathKey = decode(toXorChars(""));
	private static final String enabledKey = decode(toXorChars(""));

	////////////////////////////////////
	// Private Data
	////////////////////////////////////

	private String path;
	private boolean enabled;

	////////////////////////////////////
	// Constructor(s)
	////////////////////////////////////
	
	/**
	 * Creates an empty file entry.
	 */
	public FileEntry()
	{
		path = "";
		enabled = true;
	}
	
	/**
	 * Creates a file entry from an abstract path.
	 * 
	 * @param path The path of the file.
	 */
	public FileEntry(File path)
	{
		this(path.getName(), path.getAbsolutePath());
	}
	
	/**
	 * Creates a file entry from its name and full path.
	 * 
	 * @param name The name of the file.
	 * @param path The full path of the file.
	 */
	public FileEntry(String name, String path)
	{
		super(name);
		this.path = path;
	}

	/**
	 * Gets the file's full path.
	 *
	 * @return A string that contains the file's path.
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * Sets the file's full path.
	 *
	 * @param path A string that contains the file's path.
	 */
	public void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * Indicates whether this item is enabled.
	 *
	 * @return true if the item is enabled, and
	 * false otherwise.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Sets whether this item is enabled.
	 *
	 * @param enabled true if the item is enabled, and
	 * false otherwise.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Reads this object's data from a given DOM tree.
	 *
	 * @param base The data's root element.
	 */
	@Override
	public void readXml(Element base)
	{
		super.readXml(base);

		path = XmlUtil.getStringAttribute(base, pathKey, "");
		enabled = XmlUtil.getBooleanAttribute(base, enabledKey, true);
	}

	/**
	 * Writes this object's data to a given an XML node.
	 *
	 * @param base The data's root element.
	 */
	@Override
	public void writeXml(Element base)
	{
		super.writeXml(base);

		base.setAttribute(pathKey, path);
		base.setAttribute(enabledKey, Boolean.toString(enabled));
	}

	/**
	 * Gets the item's title.
	 *
	 * @return A string that contains the item's title.
	 */
	@Override
	public String getLabel()
	{
		return getPath();
	}

	/**
	 * Gets the item's icon.
	 *
	 * @return The item's icon.
	 */
	@Override
	public Icon getIcon()
	{
		return fileIcon;
	}

	/**
	 * Gets the item's selected icon.
	 *
	 * @return The item's selected icon.
	 */
	@Override
	public Icon getSelectedIcon()
	{
		return deleteIcon;
	}

	/**
	 * Edits this item.
	 * 
	 * @return true if the edit operation was accepted. false otherwise.
	 */
	@Override
	public boolean edit(Window owner)
	{
		//
		// First we create an appropriate modal dialog.
		//
		ItemEditDialog dlg=null;
		if (owner instanceof Dialog)
			dlg = new ItemEditDialog((Dialog)owner, true);
		else if (owner instanceof Frame)
			dlg = new ItemEditDialog((Frame)owner, true);

		//
		// Execute the dialog.
		//
		if (dlg != null) {
			dlg.loadItem(this);
			if (dlg.showModal()) {
				dlg.saveItem(this);
				return true;
			}
		}

		return false;
	}

	@Override
	public int getType()
	{
		return 1;
	}

	private static char[] toXorChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 8;
		return cs;
	}

	private static String decode(char[] cs)
	{
		for (int n = 0, len = cs.length; n < len; n++) {
			char current = cs[n];
			switch (n % 5) {
			case 0: current ^= 84; break;
			case 1: current ^= 76; break;
			case 2: current ^= 32; break;
			case 3: current ^= 44; break;
			default: current ^= 8; break;
			}
			cs[n] = current;
		}
		return new String(cs).intern();
	}
}
